/*
 * Maps a string to a file in a HairStyle directory on external storage, creating that directory
 * when this class is built. Only paths are handed out here; reading and writing the files is left
 * to the caller.
 */
package com.jalrivio.hairstyle.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件缓存：每个 URL 一个文件，放在SD卡的 HairStyle 目录下（设置里的清除缓存清的就是它）。
 */
public class FileDataCache {

	private File cacheDir;

	public FileDataCache(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "HairStyle");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The cache file of the url, which may not exist yet; its directory does.
	 */
	public File getFile(String url) {
		// The name is the string's hashCode, which may be negative, for example "-1234". Equal
		// strings always map to the same file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
