package com.jalrivio.hairstyle.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamTool {

	/**
	 * GETs the path, with raw spaces sent as %20. Only the connect phase is bounded, at 6000 ms.
	 * Returns null for a malformed path or any I/O failure, including an error status.
	 */
	public static InputStream getInputStream(String path, Context context) {
		try {
			URL url = new URL(path.replaceAll(" ", "%20"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(6 * 1000);
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			copyStream(inStream, outStream);
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}

	/**
	 * Copies every byte; neither stream is closed.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
	}
}
