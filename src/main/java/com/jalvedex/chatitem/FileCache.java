/*
 * Base for a directory-backed cache of byte arrays: subclasses decide how a key maps to a file
 * name and what extra setup and teardown happen. initCache must run before any lookup, because it
 * is what picks the cache directory. Loads and saves then read or write the file named for the key
 * inside that directory.
 */
package com.jalvedex.chatitem;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public abstract class FileCache {
	private String cacheDirName;
	protected Context m_context;
	protected File m_cacheDir;
	/**
	 * Starts true and becomes false only in initCache; close sets it back.
	 */
	protected boolean m_closed = true;

	public FileCache(String cacheName, Context context) {
		this.cacheDirName = cacheName;
		this.m_context = context;
	}

	/**
	 * Clear the cache directory
	 */
	public boolean clearCache() {
		FileUtils.clearDir(m_cacheDir);
		return true;
	}

	public void close() {
		doClose();
		m_closed = true;
	}

	protected abstract void doClose();

	protected abstract boolean doInitCache();

	public File getCacheDir() {
		return m_cacheDir;
	}

	public String getCacheDirName() {
		return cacheDirName;
	}

	public File getCacheFile(String key) {
		return new File(m_cacheDir, keyToStoreName(key));
	}

	public Context getContext() {
		return m_context;
	}

	/**
	 * Prepares the cache directory, then initialises the cache if the directory exists.
	 */
	public boolean initCache() {
		prepareCacheDir();
		m_closed = false;
		// Short-circuit: doInitCache runs only when the directory exists, and the cache is marked
		// open even if this returns false.
		return FileUtils.exist(m_cacheDir) && doInitCache();
	}

	protected abstract String keyToStoreName(String key);

	public byte[] loadBytesWithKey(String key) {
		File file = getCacheFile(key);
		return FileUtils.dataFromFile(file);
	}

	protected void prepareCacheDir() {
		if (AppConfig.useExternalStorage) {
			m_cacheDir = new File(Environment.getExternalStorageDirectory(),
					cacheDirName);
			if (!m_cacheDir.exists()) {
				m_cacheDir.mkdirs();
			}
			Logger.i("cache dir in external storage");
		} else {
			// Context.getDir creates the private directory when it is absent, so only the external
			// branch needs mkdirs.
			m_cacheDir = m_context.getDir(cacheDirName,
					Context.MODE_PRIVATE);
			Logger.i("cache dir in phone storage");
		}
		if (!m_cacheDir.exists())
			Logger.w("cache dir %s, doesn't exist", m_cacheDir);
	}

	public boolean saveBytesWithKey(String key, byte[] data) {
		File file = getCacheFile(key);
		return FileUtils.writeBytesToFile(file, data);
	}
}
