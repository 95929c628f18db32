/*
 * Static helpers for null-tolerant file checks, lenient integer parsing, quiet closing, MD5 hex
 * digests and reading a stream or file fully into memory. Each helper catches its expected
 * exception and signals failure through its return value instead of throwing.
 */
package com.melronia.elverel;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
  private Utils() {}
  
  public static boolean exist(File file) {
    return file != null && file.exists();
  }
  
  /**
   * Any failure returns default_ret unchanged, including a null input or text like "12a".
   */
  public static int parseInt(String s, int default_ret) {
    int result = default_ret;
    try {
      result = Integer.parseInt(s);
    } catch(Exception e) {
      
    }
    return result;
  }
  /**
   * A null argument counts as success. Only an IOException from close gives false.
   */
  public static boolean close(Closeable io) {
    boolean success = true;
    try {
      if (io != null) {
        io.close();
      }
    } catch (IOException ex) {
      success = false;
    }
    return success;
  }
	public static String md5(byte[] bs) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bs);
			byte messageDigest[] = algorithm.digest();
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending into "ffffff..". A
				// byte of 0x0A yields "a", which is padded to "0a", so the 16 digest bytes always
				// give 32 characters.
				String m = (Integer.toHexString(0xFF & messageDigest[i]));
				if (m.length() > 1)
					hexString.append(m);
				else
					hexString.append('0').append(m);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}
		// Reached only when the MD5 algorithm is unavailable.
		return null;
	}
	/**
	 * Returns null when the file cannot be opened. A read error inside dataFromStream gives an
	 * empty array instead.
	 */
	public static byte[] dataFromFile(File file) {
		byte[] rombytes = null;
		try {
			rombytes=(Utils.dataFromStream(new FileInputStream(file)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return rombytes;
	}
	/**
	 * Reads 1024-byte chunks until read returns -1. The stream is closed in every case, and an
	 * IOException yields an empty array rather than partial data.
	 */
	public static byte[] dataFromStream(InputStream stream) {
		int len;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			while (-1 != (len = stream.read(buffer))) {
				output.write(buffer, 0, len);
			}
			return output.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.close(stream);
		}
		return (new byte[0]);
	}
}
