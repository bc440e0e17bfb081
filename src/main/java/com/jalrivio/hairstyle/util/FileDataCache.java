package com.jalrivio.hairstyle.util;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存：每个 URL 一个文件，放在应用的缓存目录下。
 */
public class FileDataCache {

	private File cacheDir;

	public FileDataCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "data");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The cache file of the url, which may not exist yet; its directory does.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
