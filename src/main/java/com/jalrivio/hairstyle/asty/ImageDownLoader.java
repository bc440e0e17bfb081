/*
 * Finds a bitmap for a URL in three steps: the in-memory cache, then the cache file on disk, and
 * only then a download on a pool thread. The result is written to the cache file, decoded and
 * posted to the UI thread through a main-looper handler. There the bitmap is put in the memory
 * cache and handed to the listener with the URL it was asked for. Both caches use the same key
 * derived from the URL, so the disk and memory entries stay paired. Cache lookups run on the
 * calling thread, which means disk decoding happens there too.
 */
package com.jalrivio.hairstyle.asty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.jalrivio.hairstyle.util.FileDataCache;
import com.jalrivio.hairstyle.util.MemoryCache;
import com.jalrivio.hairstyle.util.StreamTool;
import com.jalrivio.hairstyle.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片下载：先取内存缓存，再取文件缓存，都没有就在后台线程下载，下载完在 UI 线程交给监听器。
 * The cache key of a URL is the URL with every non-word character removed.
 */
public class ImageDownLoader {

	private Context context;
	/**
	 * Each instance has its own memory cache, so separate downloaders do not share hits.
	 */
	private MemoryCache memoryCache = new MemoryCache();
	private FileDataCache fileCache;
	private ThreadPoolExecutor threadPool;
	/**
	 * Results are posted through this handler, so the listener and memory-cache writes after a
	 * download always run on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownLoader(Context context) {
		this.context = context;
		fileCache = new FileDataCache(context);
		// The pool has at most three downloads at once. The queue is unbounded, so further
		// requests wait rather than being rejected.
		threadPool = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Idle threads, core ones included, end after 10 seconds, so an unused downloader holds no
		// threads.
		threadPool.allowCoreThreadTimeOut(true);
	}

	/**
	 * Returns the cached bitmap, or null after starting a download whose bitmap (null when it
	 * fails) goes to the listener on the UI thread.
	 */
	public Bitmap downloadImage(String url, onImageLoaderListener listener) {
		return loadImage(url, 0, listener);
	}

	/**
	 * As downloadImage; a size above 0 decodes the picture down to about that many pixels a side.
	 */
	protected Bitmap loadImage(final String url, final int size,
			final onImageLoaderListener listener) {
		// A null or empty URL gives null and starts no download, so the listener is never called
		// for it.
		if (url == null || url.equals("")) {
			return null;
		}
		final String key = url.replaceAll("[^\\w]", "");
		Bitmap bitmap = getBitmap(key, size);
		if (bitmap != null) {
			return bitmap;
		}
		// Nothing tracks downloads already in progress. The same URL requested twice before the
		// first finishes is fetched twice.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The download writes the cache file first and then decodes it, so a later
				// getBitmap can find the file even when this bitmap is not kept.
				final Bitmap bitmap = download(url, fileCache.getFile(key), size);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							// The cache is filled only on the main thread, and a failed download
							// caches nothing.
							memoryCache.put(key, bitmap);
						}
						listener.onImageLoader(bitmap, url);
					}
				});
			}
		});
		return null;
	}

	public Bitmap showCacheBitmap(String key) {
		// A size of 0 decodes at full resolution.
		return getBitmap(key, 0);
	}

	/**
	 * Drops the downloads that have not started yet.
	 */
	public void cancelTask() {
		// Running downloads still finish and still post to their listeners.
		threadPool.getQueue().clear();
	}

	private Bitmap getBitmap(String key, int size) {
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			// The file is decoded on the caller's thread and kept in memory, so the next request
			// for the key skips the disk.
			bitmap = decodeFile(fileCache.getFile(key), size);
			if (bitmap != null) {
				memoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	private Bitmap download(String url, File file, int size) {
		InputStream is = StreamTool.getInputStream(url, context);
		if (is == null) {
			return null;
		}
		try {
			byte[] data = StreamTool.read(is);
			// Any earlier content of the file is overwritten. On a write failure the method
			// returns null, and the listener gets null.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return decodeFile(file, size);
	}

	private Bitmap decodeFile(File file, int size) {
		if (!file.exists()) {
			return null;
		}
		// With a size, for example 240, the decode is sampled down towards 240 by 240. With 0, the
		// full picture is decoded.
		if (size > 0) {
			return Utils.decodeSampled(file.getPath(), size, size);
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}
}
