/*
 * Returns an input stream for a URL, choosing between a cache file from FileDataCache and a fresh
 * HTTP GET. The choice depends on the network state and on the cached file's age. A download is
 * first copied into the cache file and then reopened from disk, so callers read from the file
 * either way.
 */
package com.jalrivio.hairstyle.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataLoader
{
	private Context	context	= null;
	/**
	 * Set by getData and used by getDataFromWeb as its download target, so getDataFromWeb must run
	 * after getData has picked the file for the same URL.
	 */
	private File	file	= null;

	/**
	 * Ages are measured in milliseconds, so with 1 a connected call refetches any cache file more
	 * than 1 ms old; for example, an age of 500 is greater than 1.
	 */
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT	= 1;
	public static final int CONFIG_CACHE_WIFI_TIMEOUT	= 1;

	private FileDataCache fileDataCache;

	public DataLoader(Context context)
	{
		this.context = context;
		fileDataCache = new FileDataCache(context);
	}

	public InputStream getData(String url) throws Exception
	{
		InputStream inputStream = null;
		// A null URL skips every branch and returns null.
		if (url == null)
		{
		}
		else
		{
			file = fileDataCache.getFile(url);

			// network states 1 and 2 are connected; without a connection only the cache is used
			int type = NetworkUtils.getNetworkState(context);
			if (type == 1 || type == 2)
			{
				if (file.exists() && file.isFile())
				{
					long age = System.currentTimeMillis() - file.lastModified();
					if (age < 0)
					{
					}
					else if ((type == 1 && age > CONFIG_CACHE_MOBILE_TIMEOUT) || (type == 2 && age > CONFIG_CACHE_WIFI_TIMEOUT))
					{
						inputStream = getDataFromWeb(url);
					}
					else
					{
						inputStream = new FileInputStream(file);
					}
				}
				else
				{
					inputStream = getDataFromWeb(url);
				}
			}
			else
			{
				if (file.exists() && file.isFile())
				{
					inputStream = new FileInputStream(file);
				}
			}
		}

		return inputStream;
	}

	public InputStream getDataFromWeb(String url) throws Exception
	{
		URL Url = new URL(url);
		HttpURLConnection huc = (HttpURLConnection) Url.openConnection();
		huc.setRequestMethod("GET");
		huc.setConnectTimeout(6 * 1000);
		InputStream inputStream = huc.getInputStream();
		// Writes over the cache file chosen by the last getData call.
		OutputStream os = new FileOutputStream(file);
		try
		{
			StreamTool.copyStream(inputStream, os);
		}
		catch (Exception e)
		{
			// a broken download is not kept as the cache
			os.close();
			file.delete();
			throw e;
		}
		os.close();
		return new FileInputStream(file);
	}
}
