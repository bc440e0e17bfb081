/*
 * Each public helper builds a field map and hands it to a form or multipart encoder, and both
 * encoders end in one request method that does the network call. Exceptions are caught in the
 * public methods, so callers only ever see text. Each call opens its own connection, and no state
 * is shared between calls.
 */
package com.jalrivio.hairstyle.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts to the server over plain HTTP and returns the reply text. Fields go up as a form; a file
 * goes up as multipart/form-data, in the part "file". Raw spaces in a URL are sent as %20. Every
 * failure, an error status included, gives "" ("error" for posttitle), never null.
 */
public class HttpPostUtil {

	/**
	 * A comment or a reply: the text goes in the form field "content".
	 */
	public static String post(String url, String content) {
		// One field in a fresh map, so nothing else goes into the form.
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		return uploadSubmit(url, params);
	}

	public static String postLike(String url) {
		// An empty map makes an empty form, so this sends a POST with a zero-length body.
		// postCare, postDelete and postPush do the same.
		return uploadSubmit(url, new HashMap<String, String>());
	}

	public static String postCare(String url) {
		return uploadSubmit(url, new HashMap<String, String>());
	}

	public static String postDelete(String url) {
		return uploadSubmit(url, new HashMap<String, String>());
	}

	public static String postPush(String url) {
		return uploadSubmit(url, new HashMap<String, String>());
	}

	/**
	 * A plain GET, for the user profile of the Weibo sign-in.
	 */
	public static String postUid(String url) {
		try {
			// A null body makes request use GET, so nothing is written to the connection.
			return request(url, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String postlogin(String url, String openid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);
		return uploadSubmit(url, params);
	}

	public static String posttitle(String url, String title, String method) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("method", method);
		// This is the same form post as uploadSubmit, but a failure returns "error" instead of "".
		try {
			return request(url, "application/x-www-form-urlencoded", form(params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "error";
	}

	public static String posttitle_bar(String url, String business_id,
			String user_nickname, String review_rating, String text_excerpt) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("business_id", business_id);
		params.put("user_nickname", user_nickname);
		params.put("review_rating", review_rating);
		params.put("text_excerpt", text_excerpt);
		// Any null argument is dropped from the form rather than sent as empty.
		return uploadSubmit(url, params);
	}

	/**
	 * Fetches the picture at the avatar URL and uploads it as "avatar.jpg".
	 */
	public static String postAvatar(String url, String avatar) {
		try {
			// The picture is fully read into memory before the upload starts. Only the file part
			// is sent, because the field map is null.
			byte[] data = StreamTool.read(StreamTool.getInputStream(avatar, null));
			return multipart(url, null, data, "avatar.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The fields as a form; a null value is left out.
	 */
	public static String uploadSubmit(String url, Map<String, String> params) {
		try {
			return request(url, "application/x-www-form-urlencoded", form(params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String uploadSubmit(String url, File file) {
		// An empty map means the body holds only the file part.
		return uploadSubmit(url, new HashMap<String, String>(), file);
	}

	public static String uploadSubmit(String url, Map<String, String> params, File file) {
		try {
			// The whole file is read into memory first, so its size bounds memory use.
			byte[] data = StreamTool.read(new FileInputStream(file));
			return multipart(url, params, data, file.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String uploadSubmit_bar(String url, Map<String, String> params, File file) {
		// This behaves exactly like uploadSubmit with a file.
		return uploadSubmit(url, params, file);
	}

	private static byte[] form(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		// HashMap gives no fixed order, so the field order in the body can differ between calls.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			// An '&' goes only between fields, so {a=1,b=2} becomes "a=1&b=2" in some order, with
			// no leading separator.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// URLEncoder turns a space into "+" and "&" into "%26", so "a b&c" is sent as
			// "a+b%26c".
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * A multipart post of the fields (null values left out) and the file bytes in the part
	 * "file".
	 */
	private static String multipart(String url, Map<String, String> params,
			byte[] file, String fileName) throws Exception {
		// The boundary carries the current time, which makes it differ between posts but does not
		// check it against the content.
		String boundary = "----hairstyle" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				// Field values are written raw in UTF-8, not URL-encoded, unlike the form path.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n")
						.getBytes("UTF-8"));
			}
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
				.getBytes("UTF-8"));
		// The file bytes follow the part header directly and are followed by CRLF and the closing
		// boundary.
		body.write(file);
		// The trailing "--" marks the last part, so the server stops reading here.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return request(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/**
	 * POSTs the body, or GETs when it is null, and returns the reply as UTF-8 text. Only the
	 * connect phase is bounded, at 6000 ms.
	 */
	private static String request(String path, String contentType, byte[] body) throws Exception {
		// Only spaces are rewritten, so "a b.jpg" becomes "a%20b.jpg"; other characters are passed
		// as given.
		URL url = new URL(path.replaceAll(" ", "%20"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// No read timeout is set, so a server that accepts the connection but never replies can
		// block the call.
		conn.setConnectTimeout(6 * 1000);
		if (body == null) {
			conn.setRequestMethod("GET");
		} else {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Fixed-length mode sends the body without buffering it again and declares its exact
			// length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
		}
		// For an error status, HttpURLConnection throws here, which the public callers turn into
		// "" or "error".
		return new String(StreamTool.read(conn.getInputStream()), "UTF-8");
	}
}
