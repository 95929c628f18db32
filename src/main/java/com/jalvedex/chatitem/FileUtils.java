package com.jalvedex.chatitem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {
	private FileUtils() {
	}

	/**
	 * Deletes everything inside the directory and keeps the directory.
	 */
	public static void clearDir(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				clearDir(f);
			if (!f.delete())
				Logger.w("can't delete %s", f);
		}
	}

	public static boolean exist(File f) {
		return f != null && f.exists();
	}

	/**
	 * The file's bytes, or null when it can't be read.
	 */
	public static byte[] dataFromFile(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeBytesToFile(File f, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			Logger.e(e, "Failed to write " + f);
			return false;
		}
	}
}
