/*
 * Turns JSON responses about hairstyle posts, categories, cities, users, follow lists, group-buy
 * deals, salons, reviews, salon pictures, topics, messages, rankings and an advertisement into the
 * entity objects of com.jalrivio.hairstyle.entity. Most parsers take one path:
 * StreamTool.getInputStream supplies a stream for the path and context, and inputStream2JSONObject
 * or inputStream2JSONArray turns it into JSON. When the object cannot be parsed, getJson fetches
 * the same path again with a plain HTTP GET. Methods that create their own list return null on an
 * exception. The overloads that take a caller's list append to it and, on an exception, hand it
 * back holding whatever was added before the failure.
 */
package com.jalrivio.hairstyle.util;

import android.content.Context;

import com.jalrivio.hairstyle.entity.ADBean;
import com.jalrivio.hairstyle.entity.BarComm;
import com.jalrivio.hairstyle.entity.Barber;
import com.jalrivio.hairstyle.entity.Category;
import com.jalrivio.hairstyle.entity.CategoryData;
import com.jalrivio.hairstyle.entity.CityData;
import com.jalrivio.hairstyle.entity.CityObject;
import com.jalrivio.hairstyle.entity.Comment;
import com.jalrivio.hairstyle.entity.HairData;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.MMessage;
import com.jalrivio.hairstyle.entity.PicData;
import com.jalrivio.hairstyle.entity.TuanData;
import com.jalrivio.hairstyle.entity.User;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZhuanTiData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls share no state; each result object is built fresh per call, except the
 * lists that callers pass in to be extended.
 */
public class DataService {
	
	/**
	 * Opens an HttpURLConnection to path with GET and reads the whole body through
	 * getByteArrayDataFromStream. A malformed URL or any I/O error is printed and yields null
	 * instead of an exception; this includes an HTTP error status, which makes getInputStream
	 * throw. The call blocks until the body is read, and Android refuses network calls on the main
	 * thread, so callers must run it off that thread.
	 */
	public static byte[] getByteArrayDataFromServer(String path) {
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// 6 * 1000 gives a 6000 ms limit for establishing the connection; reading the body has
			// its own separate setting, which is left unchanged here.
			conn.setConnectTimeout(6 * 1000);
			// Getting the input stream is what actually sends the request and waits for the
			// response headers.
			InputStream is = conn.getInputStream();
			return getByteArrayDataFromStream(is);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after one of the catch blocks has run; the successful path returns from
		// inside the try.
		return null;

	}

	/**
	 * Copies the stream in chunks into an in-memory buffer until read returns -1, so the result
	 * holds every byte in order. An empty stream gives a zero-length array, not null, while a read
	 * failure returns null.
	 */
	private static byte[] getByteArrayDataFromStream(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// read may deliver fewer bytes than the buffer holds, so only len bytes are written
			// each pass; for example, a 2500-byte body read in full chunks is written as 1024,
			// 1024 and 452 before -1 ends the loop.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the connection's stream whether the copy succeeded
				// or failed; the byte stream needs no real release, but closing it does no harm.
				is.close();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * Fallback used when the stream route fails: downloads the body again, decodes it and parses
	 * it as a single JSON object. It returns null both when the download fails and when the text
	 * is not a JSON object, so callers cannot tell these two cases apart.
	 */
	public static JSONObject getJson(String path) {
		byte[] data = getByteArrayDataFromServer(path);
		String str = null;
		JSONObject json = null;
		if(data != null) {
			// new String(byte[]) uses the platform default charset, which is UTF-8 on Android; a
			// body sent in another encoding would be decoded wrongly before parsing.
			str = new String(data);
			try {
				json = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
		}
		
		return json;
	}
	
	/**
	 * Reads the whole stream with StreamTool.read and parses it as a JSON object. A read failure
	 * is printed and returns null. So does text that is not an object, such as a top-level array.
	 * Most callers treat this null as the signal to retry with getJson.
	 */
	public static JSONObject inputStream2JSONObject(InputStream inputStream) {
		byte[] data = null;
		JSONObject json = null;
		try {
			data = StreamTool.read(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here matters: without it, the null data below would make new String throw.
			return null;
		}
		String str = new String(data);
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		
		return json;
	}
	
	/**
	 * Array counterpart of inputStream2JSONObject for responses whose top level is a JSON array.
	 * Read and parse failures both come back as null.
	 */
	public static JSONArray inputStream2JSONArray(InputStream inputStream) throws Exception {
		byte[] data = null;
		JSONArray json = null;
		try {
			data = StreamTool.read(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String str = new String(data);
		try {
			json = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		
		return json;
	}

	/**
	 * Builds a fresh list of HairStyle posts from the object's data array, turning each nested
	 * user_info into a User_info. A missing key in any item throws, and the catch then discards
	 * the whole list and returns null rather than a partial page. An empty data array gives an
	 * empty list. If both the stream route and the HTTP route fail, json stays null, the block is
	 * skipped, and an empty list is also returned.
	 */
	public static List<HairStyle> parseJsonFromString(String path,Context context) {
		
		List<HairStyle> data = new ArrayList<HairStyle>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		// With no stream the method returns null at once, without trying getJson.
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				// Second attempt for the same path: if the stream content could not be read or was
				// not a JSON object, the body is fetched directly over HTTP and parsed again.
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				// getJSONArray throws when data is missing or is not an array, which sends control
				// to the catch.
				JSONArray array = json.getJSONArray("data");
				int len = array.length();
				for(int i = 0; i < len; i++) {
					// The cast needs every element of data to be an object; any other element
					// throws ClassCastException, which is caught like a JSON error.
					JSONObject obj = (JSONObject) array.get(i);
					String eid = obj.getString("eid");
					String cids = obj.getString("cids");
					String title = obj.getString("title");
					String uid = obj.getString("uid");
					String mTime = obj.getString("mTime");
					String pic_total = obj.getString("pic_total");
					String praise = obj.getString("praise");
					// The JSON keys xiaotu and thumb feed the small and middle image values
					// respectively, so the Java names differ from the keys here.
					String smallimage = obj.getString("xiaotu");
					String middleimage = obj.getString("thumb");
					String is_new = obj.getString("is_new");
					
					// Every post must carry a user_info object with all thirteen keys read below;
					// a single absent key fails the whole page.
					JSONObject uobj = obj.getJSONObject("user_info");
					String username = uobj.getString("username");
					String openid = uobj.getString("openid");
					String lastupdate = uobj.getString("lastUpdate");
					String avatar = uobj.getString("avatar");
					String female = uobj.getString("female");
					String reg_time = uobj.getString("reg_time");
					String useraddr = uobj.getString("useraddress");
					String barber = uobj.getString("barber");
					String shopaddress = uobj.getString("shopaddress");
					String tellphone = uobj.getString("tellphone");
					String Email = uobj.getString("Email");
					String attention_nums = uobj.getString("attention_nums");
					String fens_nums = uobj.getString("fens_nums");
					
					// The constructor order differs from the order the keys are read, for example
					// lastupdate comes before openid, and uid comes from the post, not from
					// user_info. When editing, follow the constructor's positions, not the read
					// order.
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
					// This 11-argument form carries is_new. The search parsers use a 10-argument
					// form without it, and the trends parsers use a 13-argument form that adds
					// method, attention and comm.
					HairStyle n = new HairStyle(eid,cids,title,uid,mTime,pic_total,praise,smallimage,middleimage,u,is_new);
					data.add(n);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, even on the last item, replaces the list with null, so callers never
			// receive a partly filled list from this overload.
			data = null;
		}
		return data;
	}
	
	/**
	 * Paging overload: appends the same HairStyle entries to the caller's list and returns that
	 * list. On an exception, items added before the failure stay in the list and it is still
	 * returned, so a bad item midway yields a partly extended page. Passing null for data gives
	 * null back, because either no add happens or the first add throws and is caught.
	 */
	public static List<HairStyle> parseJsonFromString(
			List<HairStyle> data, String path, Context context) {
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray array = json.getJSONArray("data");
				int len = array.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String eid = obj.getString("eid");
					String cids = obj.getString("cids");
					String title = obj.getString("title");
					String uid = obj.getString("uid");
					String mTime = obj.getString("mTime");
					String pic_total = obj.getString("pic_total");
					String praise = obj.getString("praise");
					String smallimage = obj.getString("xiaotu");
					String middleimage = obj.getString("thumb");
					String is_new = obj.getString("is_new");
					
					JSONObject uobj = obj.getJSONObject("user_info");
					String username = uobj.getString("username");
					String openid = uobj.getString("openid");
					String lastupdate = uobj.getString("lastUpdate");
					String avatar = uobj.getString("avatar");
					String female = uobj.getString("female");
					String reg_time = uobj.getString("reg_time");
					String useraddr = uobj.getString("useraddress");
					String barber = uobj.getString("barber");
					String shopaddress = uobj.getString("shopaddress");
					String tellphone = uobj.getString("tellphone");
					String Email = uobj.getString("Email");
					String attention_nums = uobj.getString("attention_nums");
					String fens_nums = uobj.getString("fens_nums");
					
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
					HairStyle n = new HairStyle(eid,cids,title,uid,mTime,pic_total,praise,smallimage,middleimage,u,is_new);
					data.add(n);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same object passed in is returned, so callers may ignore the return value, unless
		// the stream was null, in which case null comes back.
		return data;
	}

	/**
	 * Reads a top-level JSON array of groups, each with groupid, groupName and a detail array, and
	 * returns one CategoryData per group in server order. There is no getJson retry here: if the
	 * stream cannot be parsed as an array, json is null, the length call throws, and the catch
	 * returns null.
	 */
	public static List<CategoryData> parseJsonCategoryDataFromString(String path,Context context) {
		List<CategoryData> data = new ArrayList<CategoryData>();
		
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			JSONArray json = inputStream2JSONArray(inputStream);
			int len = json.length();
			for(int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) json.get(i);
				String groupid = obj.getString("groupid");
				String groupname = obj.getString("groupName");
				// detail must exist for every group; an empty array is accepted and produces a
				// group with an empty category list.
				JSONArray array = obj.getJSONArray("detail");
				List<Category> cate = new ArrayList<Category>();
				for(int j = 0; j < array.length(); j++) {
					JSONObject ob = (JSONObject) array.get(j);
					String cid = ob.getString("cid");
					String ctitle = ob.getString("ctitle");
					String c_pic = ob.getString("c_pic");
					String cgroupid = ob.getString("groupid");
					// Each Category takes the groupid stored in its own detail entry, read
					// separately from the enclosing group's id.
					Category c = new Category(cgroupid,cid,ctitle,c_pic);
					cate.add(c);
				}
				CategoryData cd = new CategoryData(groupid,groupname,cate);
				data.add(cd);
			}
			
			// On every successful parse, an extra entry with id "00", a fixed title and a null
			// category list is added after the server groups. A successful result therefore has at
			// least one element, and consumers must handle that entry's null list.
			CategoryData recommendData = new CategoryData("00","编辑推荐",null);
			data.add(recommendData);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}
	
	/**
	 * Search results come in an object whose msg must be "1"; any other value returns null rather
	 * than an empty list. No getJson retry is made, so a stream that fails to parse leaves jobj
	 * null, the msg lookup throws, and the result is also null.
	 */
	public static List<HairStyle> parseJsonFromSearchString(String path, Context context) {
		List<HairStyle> data = new ArrayList<HairStyle>();
		
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			JSONObject jobj = inputStream2JSONObject(inputStream);
			String msg = jobj.getString("msg");
			// Comparing the literal string "1" means msg must be the exact text "1"; a numeric 1
			// in the JSON is also accepted, because getString converts it to "1".
			if(msg.equals("1")) {
				JSONArray array = jobj.getJSONArray("data");
				int len = array.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject)array.get(i);
					String eid = obj.getString("eid");
					String cids = obj.getString("cids");
					String title = obj.getString("title");
					String uid = obj.getString("uid");
					String mTime = obj.getString("mTime");
					String pic_total = obj.getString("pic_total");
					String praise = obj.getString("praise");
					String smallimage = obj.getString("xiaotu");
					String middleimage = obj.getString("thumb");
					
					JSONObject uobj = obj.getJSONObject("user_info");
					String username = uobj.getString("username");
					String openid = uobj.getString("openid");
					String lastupdate = uobj.getString("lastUpdate");
					String avatar = uobj.getString("avatar");
					String female = uobj.getString("female");
					String reg_time = uobj.getString("reg_time");
					String useraddr = uobj.getString("useraddress");
					String barber = uobj.getString("barber");
					String shopaddress = uobj.getString("shopaddress");
					String tellphone = uobj.getString("tellphone");
					String Email = uobj.getString("Email");
					String attention_nums = uobj.getString("attention_nums");
					String fens_nums = uobj.getString("fens_nums");
					
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
					// Search items use the 10-argument HairStyle, because is_new is not read for
					// them.
					HairStyle n = new HairStyle(eid,cids,title,uid,mTime,pic_total,praise,smallimage,middleimage,u);
					data.add(n);
				}
				
			}else {
				data = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}
	
	/**
	 * Paging form of search whose body is a bare JSON array of posts, with no msg wrapper. Entries
	 * are appended to the caller's list. If the array cannot be parsed, it is null, the length
	 * call throws, and the catch returns the caller's list unchanged.
	 */
	public static List<HairStyle> parseJsonFromSearchListString(
			List<HairStyle> data, String path, Context context) {
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
				// Unlike the object-based parsers, nothing falls back to getJson here, because
				// that helper only returns objects.
				JSONArray array = inputStream2JSONArray(inputStream);
				int len = array.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject)array.get(i);
					String eid = obj.getString("eid");
					String cids = obj.getString("cids");
					String title = obj.getString("title");
					String uid = obj.getString("uid");
					String mTime = obj.getString("mTime");
					String pic_total = obj.getString("pic_total");
					String praise = obj.getString("praise");
					String smallimage = obj.getString("xiaotu");
					String middleimage = obj.getString("thumb");
					
					JSONObject uobj = obj.getJSONObject("user_info");
					String username = uobj.getString("username");
					String openid = uobj.getString("openid");
					String lastupdate = uobj.getString("lastUpdate");
					String avatar = uobj.getString("avatar");
					String female = uobj.getString("female");
					String reg_time = uobj.getString("reg_time");
					String useraddr = uobj.getString("useraddress");
					String barber = uobj.getString("barber");
					String shopaddress = uobj.getString("shopaddress");
					String tellphone = uobj.getString("tellphone");
					String Email = uobj.getString("Email");
					String attention_nums = uobj.getString("attention_nums");
					String fens_nums = uobj.getString("fens_nums");
					
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
					HairStyle n = new HairStyle(eid,cids,title,uid,mTime,pic_total,praise,smallimage,middleimage,u);
					data.add(n);
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Like parseJsonFromString, but each item also carries method, attention and discussTotal,
	 * which go into the 13-argument HairStyle; is_new is not read. Any exception turns the result
	 * into null, and an unparseable body gives an empty list.
	 */
	public static List<HairStyle> parseJsonFromTrendsString(String androidId,
			String path, Context context) {
		List<HairStyle> data = new ArrayList<HairStyle>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray array = json.getJSONArray("data");
				int len = array.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String eid = obj.getString("eid");
					String cids = obj.getString("cids");
					String method = obj.getString("method");
					String title = obj.getString("title");
					String uid = obj.getString("uid");
					String mTime = obj.getString("mTime");
					String pic_total = obj.getString("pic_total");
					String praise = obj.getString("praise");
					String smallimage = obj.getString("xiaotu");
					String middleimage = obj.getString("thumb");
					String attention = obj.getString("attention");
					// The discussTotal value is kept as comm and passed to the HairStyle
					// constructor right after attention.
					String comm = obj.getString("discussTotal");
					
					JSONObject uobj = obj.getJSONObject("user_info");
					String username = uobj.getString("username");
					String openid = uobj.getString("openid");
					String lastupdate = uobj.getString("lastUpdate");
					String avatar = uobj.getString("avatar");
					String female = uobj.getString("female");
					String reg_time = uobj.getString("reg_time");
					String useraddr = uobj.getString("useraddress");
					String barber = uobj.getString("barber");
					String shopaddress = uobj.getString("shopaddress");
					String tellphone = uobj.getString("tellphone");
					String Email = uobj.getString("Email");
					String attention_nums = uobj.getString("attention_nums");
					String fens_nums = uobj.getString("fens_nums");
					
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
					// Argument order: method follows cids and comes before title, and attention
					// and comm come just before the User_info.
					HairStyle n = new HairStyle(eid,cids,method,title,uid,mTime,pic_total,praise,smallimage,middleimage,attention,comm,u);
					data.add(n);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A single bad item discards every trend already parsed, because the list is replaced
			// with null.
			data = null;
		}
		return data;
	}

	/**
	 * Appending variant of parseJsonFromTrendsString. A failure keeps the entries already appended
	 * and returns the caller's list.
	 */
	public static List<HairStyle> parseJsonListTrendsListFromString(
			String androidId, List<HairStyle> data, String path, Context context) {
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray array = json.getJSONArray("data");
				int len = array.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String eid = obj.getString("eid");
					String cids = obj.getString("cids");
					String method = obj.getString("method");
					String title = obj.getString("title");
					String uid = obj.getString("uid");
					String mTime = obj.getString("mTime");
					String pic_total = obj.getString("pic_total");
					String praise = obj.getString("praise");
					String smallimage = obj.getString("xiaotu");
					String middleimage = obj.getString("thumb");
					String attention = obj.getString("attention");
					String comm = obj.getString("discussTotal");
					
					JSONObject uobj = obj.getJSONObject("user_info");
					String username = uobj.getString("username");
					String openid = uobj.getString("openid");
					String lastupdate = uobj.getString("lastUpdate");
					String avatar = uobj.getString("avatar");
					String female = uobj.getString("female");
					String reg_time = uobj.getString("reg_time");
					String useraddr = uobj.getString("useraddress");
					String barber = uobj.getString("barber");
					String shopaddress = uobj.getString("shopaddress");
					String tellphone = uobj.getString("tellphone");
					String Email = uobj.getString("Email");
					String attention_nums = uobj.getString("attention_nums");
					String fens_nums = uobj.getString("fens_nums");
					
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
					HairStyle n = new HairStyle(eid,cids,method,title,uid,mTime,pic_total,praise,smallimage,middleimage,attention,comm,u);
					data.add(n);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads the detail object under data: its praise value, its own nested data array of comments
	 * and its p_pic_data array of pictures, all combined into one HairData. An empty comment or
	 * picture array is stored as null instead of an empty list, so consumers must null-check both.
	 * If either array key is missing, getJSONArray throws and the whole result becomes null.
	 */
	public static HairData parseJsonHairDataFromString(String path, Context context) {
		HairData data = null;
		List<PicData> ps = new ArrayList<PicData>();
		List<Comment> cs = new ArrayList<Comment>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				// Here data is an object, not an array as in the list parsers; an array under this
				// key makes getJSONObject throw.
				JSONObject jsondata = json.getJSONObject("data");
				
				String praise = jsondata.getString("praise");
				
				// The comment list sits under a second data key inside the outer data object.
				JSONArray commentArray = jsondata.getJSONArray("data");
				int commentCount = commentArray.length();
				if(commentCount != 0) {
					for(int j = 0; j < commentCount; j++) {
						JSONObject objj = (JSONObject) commentArray.get(j);
						String oid = objj.getString("oid");
						String ip = objj.getString("ip");
						String time = objj.getString("time");
						String nick = objj.getString("nick");
						String commentUserID = objj.getString("commentUserID");
						String content = objj.getString("content");
						String listid = objj.getString("listid");
						String avatar = objj.getString("avatar");
						
						Comment n = new Comment(oid,ip,time,nick,commentUserID,content,listid,avatar);
						cs.add(n);
					}
				}else {
					// Empty arrays become null; for example, zero comments and three pictures
					// yield HairData(praise, list of 3 PicData, null).
					cs = null;
				}
				
				// Pictures are read after comments, so a malformed comment fails the call before
				// any picture is looked at.
				JSONArray pictureArray = jsondata.getJSONArray("p_pic_data");
				int pictureCount = pictureArray.length();
				if(pictureCount != 0) {
					for(int i = 0; i < pictureCount; i++) {
						JSONObject obj = (JSONObject)pictureArray.get(i);
						String pic = obj.getString("pic");
						String detail = obj.getString("detail");
						String step = obj.getString("step");
						String width = obj.getString("width");
						String height = obj.getString("height");
						String yuantu = obj.getString("yuantu");
						String xiaotu = obj.getString("xiaotu");
						
						PicData n = new PicData(pic,detail,step,width,height,yuantu,xiaotu);
						ps.add(n);
					}
				}else {
					ps = null;
				}
				
				// Built only when json was obtained; otherwise data stays null and null is
				// returned.
				data = new HairData(praise,ps,cs);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The data object maps keys to arrays of city names. Key "0" fills the second list given to
	 * CityObject, and every other key fills the first. Each name is paired with the value
	 * PinyinUtils.getAlpha returns for it.
	 */
	public static CityObject parseJsonCityDataFromString(String path, Context context) {
		CityObject co = null;
		List<CityData> citys = new ArrayList<CityData>();
		List<CityData> remen = new ArrayList<CityData>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONObject js = json.getJSONObject("data");
				// Keys are visited in the order the JSONObject iterator yields them, and each
				// key's cities are appended in array order.
				Iterator<?> iterator = js.keys();
				while(iterator.hasNext()) {
					String key = (String) iterator.next();
					JSONArray array = js.getJSONArray(key);
					// The key is compared as a string, so the key "0" is singled out and every
					// other key, whatever its text, goes to the first list.
					if(key.equals("0")) {
						for(int i = 0; i < array.length(); i++) {
							// Each array element is cast to String, so a non-string entry throws
							// ClassCastException and the catch returns null.
							String city = (String) array.get(i);
							CityData c = new CityData(city,PinyinUtils.getAlpha(city));
							remen.add(c);
						}
					}else {
						for(int i = 0; i < array.length(); i++) {
							String city = (String) array.get(i);
							CityData c = new CityData(city,PinyinUtils.getAlpha(city));
							citys.add(c);
						}
					}
					
					// Rebuilt on every key with the same two list objects, so the last
					// construction holds every city. If data has no keys, it is never built and
					// null is returned.
					co = new CityObject(citys,remen);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			co = null;
		}
		
		return co;
	}

	/**
	 * Parses a profile from the data object, including QQ and noid in the 16-argument User_info,
	 * and reads its share history when data.msg is "0". fx_data is an array of arrays, and each
	 * object inside holds a time and a data array of brief posts. Each object adds its time to
	 * times and a User(time, posts) to ulist at the same index, so the two lists stay parallel.
	 * For example, two groups with two and one objects give three times and three User entries.
	 */
	public static User parseJsonUserFromString(String path, Context context) {
		User user = null;
		List<User> ulist = new ArrayList<User>();
		List<String> times = new ArrayList<String>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			System.out.println("==========");
			if(json != null && !json.equals("")) {
				// Unlike the follow-list parsers, this profile uses the snake_case counter keys
				// attention_nums and fens_nums, and it also requires QQ and noid.
				JSONObject object = json.getJSONObject("data");
				String uid = object.getString("uid");
				String username = object.getString("username");
				String openid = object.getString("openid");
				String lastupdate = object.getString("lastUpdate");
				String avatar = object.getString("avatar");
				String female = object.getString("female");
				String reg_time = object.getString("reg_time");
				String useraddr = object.getString("useraddress");
				String barber = object.getString("barber");
				String shopaddress = object.getString("shopaddress");
				String tellphone = object.getString("tellphone");
				String Email = object.getString("Email");
				String attention_nums = object.getString("attention_nums");
				String fens_nums = object.getString("fens_nums");
				String qq = object.getString("QQ");
				String noid = object.getString("noid");
				User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
						tellphone,Email,reg_time,useraddr,attention_nums,fens_nums,qq,noid);
				
				// msg is read from inside data, not from the top level, and the profile is built
				// before the check, so it is present in both branches.
				String msg = object.getString("msg");
				if(msg.equals("0")) {
					JSONArray fxData = object.getJSONArray("fx_data");
					int len = fxData.length();
					for(int i = 0; i < len; i++) {
						// Each element of fx_data must itself be an array; a plain object there
						// makes the cast throw and turns the whole result into null.
						JSONArray group = (JSONArray) fxData.get(i);
						
						for(int j = 0; j < group.length(); j++) {
							JSONObject oj = (JSONObject) group.get(j);
							String time = oj.getString("time");
							System.out.println("time==="+time);
							times.add(time);
							List<HairStyle> h = new ArrayList<HairStyle>();
							JSONArray jarry = oj.getJSONArray("data");
							int le = jarry.length();
							for(int jj = 0; jj < le; jj++) {
								JSONObject jsons = (JSONObject) jarry.get(jj);
								String eid = jsons.getString("eid");
								String title = jsons.getString("title");
								String mTime = jsons.getString("mTime");
								String smallimage = jsons.getString("xiaotu");
								String middleimage = jsons.getString("thumb");
								
								// Only eid, title, mTime and both image URLs are read, using the
								// 5-argument HairStyle; its argument order puts middleimage before
								// smallimage.
								HairStyle hs = new HairStyle(eid,title,mTime,middleimage,smallimage);
								h.add(hs);
							}
							
							User us = new User(time,h);
							ulist.add(us);
						}
						
					}

					user = new User(u,ulist,times);
				}else {
					// Any msg other than "0" still yields the profile, with null post and time
					// lists, so callers must null-check both lists.
					user = new User(u,null,null);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	/**
	 * Unlike parseJsonUserFromString, the msg check comes first, and a value other than "0" gives
	 * null rather than a profile without posts. The counters come from the camelCase keys
	 * attentionNums and fensNums. Here fx_data is a flat array whose entries supply only eid,
	 * title and thumb.
	 */
	public static User parseJsonUserShareFromString(String path, Context context) {
		User user = null;
		List<HairStyle> h = new ArrayList<HairStyle>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONObject object = json.getJSONObject("data");
				String msg = object.getString("msg");
				if(msg.equals("0")) {
					
					String uid = object.getString("uid");
					String username = object.getString("username");
					String openid = object.getString("openid");
					String lastupdate = object.getString("lastUpdate");
					String avatar = object.getString("avatar");
					String female = object.getString("female");
					String reg_time = object.getString("reg_time");
					String useraddr = object.getString("useraddress");
					String barber = object.getString("barber");
					String shopaddress = object.getString("shopaddress");
					String tellphone = object.getString("tellphone");
					String Email = object.getString("Email");
					String attention_nums = object.getString("attentionNums");
					String fens_nums = object.getString("fensNums");
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
					
					
					JSONArray array = object.getJSONArray("fx_data");
					int len = array.length();
					for(int i = 0; i < len; i++) {
						JSONObject obj = (JSONObject) array.get(i);

						String eid = obj.getString("eid");
						String title = obj.getString("title");
						String middleimage = obj.getString("thumb");
						// The 3-argument HairStyle keeps only the id, title and thumbnail that a
						// share grid needs.
						HairStyle hs = new HairStyle(eid,title,middleimage);
						h.add(hs);
					}
	
					// Built only on the "0" branch, from the profile and the flat post list.
					user = new User(u,h);
				}else {
					user = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	/**
	 * Success is flagged by a top-level userinfo key equal to "1", not msg. The profile then comes
	 * from data, using the camelCase counter keys. Any other value, a failed parse or an exception
	 * gives null.
	 */
	public static User_info parseJsonUserInfoFromString(String path, Context context) {
		User_info u = null;
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			
			if(json != null && !json.equals("")) {
				// A response without a userinfo key throws JSONException here, which also ends in
				// null.
				String msg = json.getString("userinfo");
				if(msg.equals("1")) {
					JSONObject object = json.getJSONObject("data");
					String uid = object.getString("uid");
					String username = object.getString("username");
					String openid = object.getString("openid");
					String lastupdate = object.getString("lastUpdate");
					String avatar = object.getString("avatar");
					String female = object.getString("female");
					String reg_time = object.getString("reg_time");
					String useraddr = object.getString("useraddress");
					String barber = object.getString("barber");
					String shopaddress = object.getString("shopaddress");
					String tellphone = object.getString("tellphone");
					String Email = object.getString("Email");
					String attention_nums = object.getString("attentionNums");
					String fens_nums = object.getString("fensNums");
					u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
				}else {
					u = null;
				}
				
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			u = null;
		}
		
		return u;
	}

	/**
	 * Returns one User_info per entry of data when msg is "1", using the camelCase counter keys.
	 * Any other msg gives null, while an empty data array gives an empty list.
	 */
	public static List<User_info> parseJsonAttentionInfoFromString(String path, Context context) {
		List<User_info> list = new ArrayList<User_info>(); 
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				String msg = json.getString("msg");
				if(msg.equals("1")) {
					
					JSONArray arry = json.getJSONArray("data");
					int len = arry.length();
					for(int i = 0; i < len; i++) {
						JSONObject object = (JSONObject) arry.get(i);
						String uid = object.getString("uid");
						String username = object.getString("username");
						String openid = object.getString("openid");
						String lastupdate = object.getString("lastUpdate");
						String avatar = object.getString("avatar");
						String female = object.getString("female");
						String reg_time = object.getString("reg_time");
						String useraddr = object.getString("useraddress");
						String barber = object.getString("barber");
						String shopaddress = object.getString("shopaddress");
						String tellphone = object.getString("tellphone");
						String Email = object.getString("Email");
						String attention_nums = object.getString("attentionNums");
						String fens_nums = object.getString("fensNums");
						User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
								tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
						list.add(u);
						
					}
					
				}else {
					list = null;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Appending variant. Unlike most list overloads, it returns null, not the caller's list, when
	 * msg is not "1". An exception still returns the caller's list with any entries added before
	 * it.
	 */
	public static List<User_info> parseJsonListAttentionInfoFromString(
			List<User_info> list, String path, Context context) {
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				String msg = json.getString("msg");
				if(msg.equals("1")) {
					
					JSONArray arry = json.getJSONArray("data");
					int len = arry.length();
					for(int i = 0; i < len; i++) {
						JSONObject object = (JSONObject) arry.get(i);
						String uid = object.getString("uid");
						String username = object.getString("username");
						String openid = object.getString("openid");
						String lastupdate = object.getString("lastUpdate");
						String avatar = object.getString("avatar");
						String female = object.getString("female");
						String reg_time = object.getString("reg_time");
						String useraddr = object.getString("useraddress");
						String barber = object.getString("barber");
						String shopaddress = object.getString("shopaddress");
						String tellphone = object.getString("tellphone");
						String Email = object.getString("Email");
						String attention_nums = object.getString("attentionNums");
						String fens_nums = object.getString("fensNums");
						User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
								tellphone,Email,reg_time,useraddr,attention_nums,fens_nums);
						list.add(u);
						
					}
					
				}else {
					list = null;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads deals from the top-level deals array, not from data; there is no msg check. A deal is
	 * marked as having a single region only when regions holds exactly one entry. In that case
	 * regions becomes "1" and addr takes that entry. With zero or several entries, regions is "0"
	 * and addr is empty.
	 */
	public static List<TuanData> parseJsonTuangouFromString(String path,Context context) {
		List<TuanData> data = new ArrayList<TuanData>();
		InputStream inputStream = StreamTool.getInputStream(path, context);
		if(inputStream == null) {
			return null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			
			if(json != null && !json.equals("")) {
				// getJSONObject on the array, used just below, throws for a non-object element,
				// with the same effect as the casts elsewhere.
				JSONArray arry = json.getJSONArray("deals");
				int len = arry.length();
				for(int i = 0; i < len; i++) {
					JSONObject object = arry.getJSONObject(i);
					String title = object.getString("title");
					String description = object.getString("description");
					String list_price = object.getString("list_price");
					String current_price = object.getString("current_price");
					String purchase_count = object.getString("purchase_count");
					String deal_h5_url = object.getString("deal_h5_url");
					String s_image_url = object.getString("s_image_url");
					JSONArray ja = object.getJSONArray("regions");
					int le = ja.length();
					String regions;
					String addr;
					// Example: regions ["A"] gives ("1", "A"), while [] or ["A", "B"] gives ("0",
					// "").
					if(le == 1) {
						regions = "1";
						// The cast needs the single element to be a string; a number or object
						// there throws, and the catch returns null for the whole list.
						addr = (String) ja.get(0);
					}else{
						regions = "0";
						addr = "";
					}
					TuanData td = new TuanData(title, description, list_price, current_price, purchase_count, deal_h5_url, s_image_url, regions, addr);
					data.add(td);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}

	/**
	 * Appending variant of parseJsonTuangouFromString. Its parameters put path before the list,
	 * the reverse of the other list overloads. On an exception the deals already appended remain.
	 */
	public static List<TuanData> parseJsonTuangoulistFromString(String path,
			List<TuanData> data, Context context) {
		InputStream inputStream = StreamTool.getInputStream(path, context);
		if(inputStream == null) {
			return null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			
			if(json != null && !json.equals("")) {
				JSONArray arry = json.getJSONArray("deals");
				int len = arry.length();
				for(int i = 0; i < len; i++) {
					JSONObject object = arry.getJSONObject(i);
					String title = object.getString("title");
					String description = object.getString("description");
					String list_price = object.getString("list_price");
					String current_price = object.getString("current_price");
					String purchase_count = object.getString("purchase_count");
					String deal_h5_url = object.getString("deal_h5_url");
					String s_image_url = object.getString("s_image_url");
					JSONArray ja = object.getJSONArray("regions");
					int le = ja.length();
					String regions;
					String addr;
					if(le == 1) {
						regions = "1";
						addr = (String) ja.get(0);
					}else {
						regions = "0";
						addr = "";
					}
					TuanData td = new TuanData(title, description, list_price, current_price, purchase_count, deal_h5_url, s_image_url, regions, addr);
					data.add(td);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Parses a short salon list into the 6-argument Barber: id, name, address, city, distance and
	 * android_regions. Unlike parseJsonBarberFromString, there is no msg check.
	 */
	public static List<Barber> parseJsonChoseBarberFromString(String path,
			Context context) {
		List<Barber> data = new ArrayList<Barber>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray array = json.getJSONArray("data");
				int len = array.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String business_id = obj.getString("business_id");
					String name = obj.getString("name");
					String address = obj.getString("address");
					String city_ch_name = obj.getString("city_ch_name");
					String distance = obj.getString("distance");		
					String android_regions = obj.getString("android_regions");
					
					Barber b = new Barber(business_id, name, address, city_ch_name, distance, android_regions);
					data.add(b);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Appending variant of parseJsonChoseBarberFromString with the same short fields; an exception
	 * returns the caller's list as extended so far.
	 */
	public static List<Barber> parseJsonChoseBarberListFromString(
			List<Barber> data, String path, Context context) {

		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}		
		try {	
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray array = json.getJSONArray("data");
				int len = array.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String business_id = obj.getString("business_id");
					String name = obj.getString("name");
					String address = obj.getString("address");
					String city_ch_name = obj.getString("city_ch_name");
					String distance = obj.getString("distance");		
					String android_regions = obj.getString("android_regions");
					
					Barber b = new Barber(business_id, name, address, city_ch_name, distance, android_regions);
					data.add(b);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Full salon records with 19 fields, read only when msg is "1". Any other msg returns an empty
	 * list rather than null, unlike the search and message parsers. An exception returns null.
	 */
	public static List<Barber> parseJsonBarberFromString(String path,
			Context context) {
		List<Barber> data = new ArrayList<Barber>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				String msg = json.getString("msg");
				if(msg.equals("1")) {
					JSONArray array = json.getJSONArray("data");
					int len = array.length();
					for(int i = 0; i < len; i++) {
						JSONObject obj = (JSONObject) array.get(i);
						String business_id = obj.getString("business_id");
						String business_url = obj.getString("business_url");
						String name = obj.getString("name");
						String telephone = obj.getString("telephone");
						String address = obj.getString("address");
						String avg_rating = obj.getString("avg_rating");
						String average = obj.getString("average");
						String product_grade = obj.getString("product_grade");
						String decoration_grade = obj.getString("decoration_grade");
						String service_grade = obj.getString("service_grade");
						String photos_url = obj.getString("photos_url");
						String longitude = obj.getString("longitude");
						String latitude = obj.getString("latitude");
						String city_ch_name = obj.getString("city_ch_name");
						String bus_info = obj.getString("bus_info");
						String barber_info = obj.getString("barber_info");
						String bh_info = obj.getString("bh_info");
						String distance = obj.getString("distance");		
						String android_regions = obj.getString("android_regions");
						
						// Arguments are passed in the same order as the keys are read above, from
						// business_id through android_regions.
						Barber n = new Barber(business_id, business_url, name, telephone, address, avg_rating, average, product_grade, decoration_grade, service_grade, photos_url, longitude, latitude, city_ch_name, bus_info, barber_info, bh_info, distance, android_regions);
						data.add(n);
						
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Appending variant of parseJsonBarberFromString. A msg other than "1" leaves the caller's
	 * list unchanged and returns it.
	 */
	public static List<Barber> parseJsonBarberListFromString(
			List<Barber> data, String path, Context context) {
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {	
			
			JSONObject json = inputStream2JSONObject(inputStream);	
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				String msg = json.getString("msg");
				if(msg.equals("1")) {
					JSONArray array = json.getJSONArray("data");
					int len = array.length();
					for(int i = 0; i < len; i++) {
						JSONObject obj = (JSONObject) array.get(i);
						String business_id = obj.getString("business_id");
						String business_url = obj.getString("business_url");
						String name = obj.getString("name");
						String telephone = obj.getString("telephone");
						String address = obj.getString("address");
						String avg_rating = obj.getString("avg_rating");
						String average = obj.getString("average");
						String product_grade = obj.getString("product_grade");
						String decoration_grade = obj.getString("decoration_grade");
						String service_grade = obj.getString("service_grade");
						String photos_url = obj.getString("photos_url");
						String longitude = obj.getString("longitude");
						String latitude = obj.getString("latitude");
						String city_ch_name = obj.getString("city_ch_name");
						String bus_info = obj.getString("bus_info");
						String barber_info = obj.getString("barber_info");
						String bh_info = obj.getString("bh_info");
						String distance = obj.getString("distance");		
						String android_regions = obj.getString("android_regions");
						
						Barber n = new Barber(business_id, business_url, name, telephone, address, avg_rating, average, product_grade, decoration_grade, service_grade, photos_url, longitude, latitude, city_ch_name, bus_info, barber_info, bh_info, distance, android_regions);
						data.add(n);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Salon reviews from the data array, five string fields each, with no msg check. An exception
	 * on any review discards the list and returns null.
	 */
	public static List<BarComm> parseJsonBarCommFromString(String path,
			Context context) {
		List<BarComm> bc = new ArrayList<BarComm>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				
				// The loop calls arry.length() on every test instead of caching it; the result is
				// the same because the array is not changed while looping.
				JSONArray arry = json.getJSONArray("data");
				for(int i = 0; i < arry.length(); i++) {
					JSONObject object = (JSONObject) arry.get(i);
					String id = object.getString("id");
					String user_nickname = object.getString("user_nickname");
					String review_rating = object.getString("review_rating");
					String text_excerpt = object.getString("text_excerpt");
					String created_time = object.getString("created_time");
					BarComm b = new BarComm(id, user_nickname, review_rating, text_excerpt, created_time);
					bc.add(b);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bc = null;
		}
		
		return bc;
	}

	/**
	 * Appending form for further review pages. On an exception, reviews parsed before it stay in
	 * the caller's list.
	 */
	public static List<BarComm> parseJsonBarCommListFromString(
			List<BarComm> data, String path, Context context) {
		
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				
				JSONArray arry = json.getJSONArray("data");
				for(int i = 0; i < arry.length(); i++) {
					JSONObject object = (JSONObject) arry.get(i);
					String id = object.getString("id");
					String user_nickname = object.getString("user_nickname");
					String review_rating = object.getString("review_rating");
					String text_excerpt = object.getString("text_excerpt");
					String created_time = object.getString("created_time");
					BarComm b = new BarComm(id, user_nickname, review_rating, text_excerpt, created_time);
					data.add(b);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Topic entries with seven fields read from the data array. Each entry must carry all seven
	 * keys, including categroy, or the whole result is null.
	 */
	public static List<ZhuanTiData> parseJsonZhuanTiFromString(String path,
			Context context) {
		List<ZhuanTiData> data = new ArrayList<ZhuanTiData>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray arry = json.getJSONArray("data");
				int len = arry.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = arry.getJSONObject(i);
					String listid = obj.getString("listid");
					String title = obj.getString("title");
					String categroy = obj.getString("categroy");
					String addtime = obj.getString("addtime");
					String image = obj.getString("image");
					String detail_url = obj.getString("detail_url");
					String detail_des = obj.getString("detail_des");
					
					ZhuanTiData zt = new ZhuanTiData(listid, title, categroy, addtime, image, detail_url, detail_des);
					data.add(zt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}

	/**
	 * Appending variant for further topic pages, with the same seven keys. Entries parsed before a
	 * failure remain in the caller's list.
	 */
	public static List<ZhuanTiData> parseJsonZhuanTiListFromString(
			List<ZhuanTiData> data, String path, Context context) {

		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray arry = json.getJSONArray("data");
				int len = arry.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = arry.getJSONObject(i);
					String listid = obj.getString("listid");
					String title = obj.getString("title");
					String categroy = obj.getString("categroy");
					String addtime = obj.getString("addtime");
					String image = obj.getString("image");
					String detail_url = obj.getString("detail_url");
					String detail_des = obj.getString("detail_des");
					
					ZhuanTiData zt = new ZhuanTiData(listid, title, categroy, addtime, image, detail_url, detail_des);
					data.add(zt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Appends picture URLs from data, which must be an array of plain strings. A non-string
	 * element throws at the cast, and the caller's list is returned with the URLs added before it.
	 */
	public static List<String> parseJsonBarPicListFromString(
			List<String> picurl, String path, Context context) {

		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray arry = json.getJSONArray("data");
				for(int i = 0; i < arry.length(); i++) {
					String url = (String) arry.get(i);
					picurl.add(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picurl;
	}

	/**
	 * Fresh-list form of the picture parser. Here a non-string element or a missing data key
	 * yields null instead of a partial list.
	 */
	public static List<String> parseJsonBarPicFromString(String path, Context context) {
		List<String> picurl = new ArrayList<String>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray arry = json.getJSONArray("data");
				for(int i = 0; i < arry.length(); i++) {
					String url = (String) arry.get(i);
					picurl.add(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			picurl = null;
		}
		return picurl;
	}

	/**
	 * Each message object carries reply fields (content, time, nick_set, avatar, username) and the
	 * target post (listid, title, thumb, praise), plus an author object that becomes a User_info.
	 * A msg other than "1" gives null.
	 */
	public static List<MMessage> parseJsonMyMessageDataFromString(String path,
			Context context) {
		List<MMessage> data = new ArrayList<MMessage>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				String msg = json.getString("msg");
				if(msg.equals("1")) {
					JSONArray arry = json.getJSONArray("data");
					int len = arry.length();
					for(int j = 0; j < len; j++) {
						JSONObject o = (JSONObject) arry.get(j);
						String eid = o.getString("eid");
						String re_content = o.getString("re_content");
						String re_to_time = o.getString("re_to_time");
						String nick_set = o.getString("nick_set");
						// This avatar and username belong to the message itself. The author's are
						// read into avatar1 and username1 below, and the two pairs must not be
						// swapped.
						String avatar = o.getString("avatar");
						String username = o.getString("username");
						
						String listid = o.getString("listid");
						String title = o.getString("title");
						String imgurl = o.getString("thumb");
						String praise = o.getString("praise");
						
						// The author's counters use the snake_case keys attention_nums and
						// fens_nums, unlike the follow-list parsers.
						JSONObject uobj = o.getJSONObject("author");
						String uid = uobj.getString("uid");
						String username1 = uobj.getString("username");
						String openid = uobj.getString("openid");
						String lastupdate = uobj.getString("lastUpdate");
						String avatar1 = uobj.getString("avatar");
						String female = uobj.getString("female");
						String reg_time = uobj.getString("reg_time");
						String useraddr = uobj.getString("useraddress");
						String barber = uobj.getString("barber");
						String shopaddress = uobj.getString("shopaddress");
						String tellphone = uobj.getString("tellphone");
						String Email = uobj.getString("Email");
						String attention_nums = uobj.getString("attention_nums");
						String fens_nums = uobj.getString("fens_nums");
						
						User_info u = new User_info(uid, username1, lastupdate, openid, avatar1, barber, female, shopaddress, tellphone, Email, reg_time, useraddr, attention_nums, fens_nums);
						// The 11-argument MMessage takes the reply fields first, then the post
						// fields, then the author.
						MMessage m = new MMessage(eid, re_content, re_to_time, nick_set, avatar, username,listid,title,imgurl,praise,u);
						data.add(m);
					}
					
				}else {
					data = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Appending variant. A msg other than "1" leaves the caller's list as it was and returns it,
	 * with no else branch setting null.
	 */
	public static List<MMessage> parseJsonListMyMessageDataFromString(
			List<MMessage> data, String path, Context context) {
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				String msg = json.getString("msg");
				if(msg.equals("1")) {
					JSONArray arry = json.getJSONArray("data");
					int len = arry.length();
					for(int j = 0; j < len; j++) {
						JSONObject o = (JSONObject) arry.get(j);
						String eid = o.getString("eid");
						String re_content = o.getString("re_content");
						String re_to_time = o.getString("re_to_time");
						String nick_set = o.getString("nick_set");
						String avatar = o.getString("avatar");
						String username = o.getString("username");
						
						String listid = o.getString("listid");
						String title = o.getString("title");
						String imgurl = o.getString("thumb");
						String praise = o.getString("praise");
						
						JSONObject uobj = o.getJSONObject("author");
						String uid = uobj.getString("uid");
						String username1 = uobj.getString("username");
						String openid = uobj.getString("openid");
						String lastupdate = uobj.getString("lastUpdate");
						String avatar1 = uobj.getString("avatar");
						String female = uobj.getString("female");
						String reg_time = uobj.getString("reg_time");
						String useraddr = uobj.getString("useraddress");
						String barber = uobj.getString("barber");
						String shopaddress = uobj.getString("shopaddress");
						String tellphone = uobj.getString("tellphone");
						String Email = uobj.getString("Email");
						String attention_nums = uobj.getString("attention_nums");
						String fens_nums = uobj.getString("fens_nums");
						
						User_info u = new User_info(uid, username1, lastupdate, openid, avatar1, barber, female, shopaddress, tellphone, Email, reg_time, useraddr, attention_nums, fens_nums);
						MMessage m = new MMessage(eid, re_content, re_to_time, nick_set, avatar, username,listid,title,imgurl,praise,u);
						data.add(m);
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads a single message from the data object when msg is "1". msgId goes through getInt,
	 * which accepts a JSON number or a numeric string and throws otherwise, turning the result
	 * into null.
	 */
	public static MMessage parseJsonXiTongMessageDataFromString(String path,
			Context context) {
		MMessage data = null;
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				String msg = json.getString("msg");
				if(msg.equals("1")) {
					JSONObject jsona = json.getJSONObject("data");
						
						int msgId = jsona.getInt("msgId");
						String msgTime = jsona.getString("msgTime");
						String msgInfo = jsona.getString("msgInfo");
						
						
						// The 3-argument MMessage holds only id, time and text, unlike the
						// 11-argument reply form.
						data = new MMessage(msgId, msgTime, msgInfo);					
				}else {
					data = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Each ranking entry combines post statistics (eid, title, praise, clicks, discuss_nums,
	 * thumb) with its author's user_info into one 20-argument User_info. The list therefore holds
	 * users, each annotated with one post.
	 */
	public static List<User_info> parseJsonRankFromString(String path,
			Context context) {
		List<User_info> data = new ArrayList<User_info>();
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray ja = json.getJSONArray("data");
				int len = ja.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) ja.get(i);
					
					String eid = obj.getString("eid");
					String title = obj.getString("title");
					String uid = obj.getString("uid");
					String praise = obj.getString("praise");
					String clicks = obj.getString("clicks");
					String discuss_nums = obj.getString("discuss_nums");
					String thumb = obj.getString("thumb");
					
					// get followed by a cast is used instead of getJSONObject. If user_info is not
					// an object, the cast throws ClassCastException, which the catch turns into
					// null.
					JSONObject uobj = (JSONObject) obj.get("user_info");
					String username = uobj.getString("username");
					String openid = uobj.getString("openid");
					String lastupdate = uobj.getString("lastUpdate");
					String avatar = uobj.getString("avatar");
					String female = uobj.getString("female");
					String reg_time = uobj.getString("reg_time");
					String useraddr = uobj.getString("useraddress");
					String barber = uobj.getString("barber");
					String shopaddress = uobj.getString("shopaddress");
					String tellphone = uobj.getString("tellphone");
					String Email = uobj.getString("Email");
					String attention_nums = uobj.getString("attention_nums");
					String fens_nums = uobj.getString("fens_nums");
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums,eid,title,praise,clicks,discuss_nums,thumb);
					data.add(u);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Appending variant for further ranking pages. On an exception, entries added before the
	 * failure stay in the caller's list.
	 */
	public static List<User_info> parseJsonRankListFromString(
			List<User_info> data, String path, Context context) {
		InputStream inputStream = StreamTool.getInputStream(path,context);
		if(inputStream == null) {
			return null;
		}
		try {
			
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null) {
				json = getJson(path);
			}
			if(json != null && !json.equals("")) {
				JSONArray ja = json.getJSONArray("data");
				int len = ja.length();
				for(int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) ja.get(i);
					
					String eid = obj.getString("eid");
					String title = obj.getString("title");
					String uid = obj.getString("uid");
					String praise = obj.getString("praise");
					String clicks = obj.getString("clicks");
					String discuss_nums = obj.getString("discuss_nums");
					String thumb = obj.getString("thumb");
					
					JSONObject uobj = (JSONObject) obj.get("user_info");
					String username = uobj.getString("username");
					String openid = uobj.getString("openid");
					String lastupdate = uobj.getString("lastUpdate");
					String avatar = uobj.getString("avatar");
					String female = uobj.getString("female");
					String reg_time = uobj.getString("reg_time");
					String useraddr = uobj.getString("useraddress");
					String barber = uobj.getString("barber");
					String shopaddress = uobj.getString("shopaddress");
					String tellphone = uobj.getString("tellphone");
					String Email = uobj.getString("Email");
					String attention_nums = uobj.getString("attention_nums");
					String fens_nums = uobj.getString("fens_nums");
					User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,
							tellphone,Email,reg_time,useraddr,attention_nums,fens_nums,eid,title,praise,clicks,discuss_nums,thumb);
					data.add(u);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Looks up an advertisement for app_id in the list array served at HttpUrl.adBPath, fetched
	 * through a new DataLoader. It takes the first entry whose app_id matches and whose brand is
	 * "2". If none exists, a second scan takes the first brand "2" entry with app_id "10086".
	 * Unlike the static parsers it catches nothing, so a body that is not a JSON object makes
	 * jsonObject null and getJSONArray throws NullPointerException to the caller.
	 */
	public ADBean getAdBlinkData(Context context, String app_id) throws Exception{
		ADBean adBean = null;
		// A null or empty app_id returns null before any request is made.
		if (app_id == null || "".equals(app_id)) {
			return adBean;
		} else {
			DataLoader dataLoader = new DataLoader(context);
			
			InputStream is = dataLoader.getData(HttpUrl.adBPath);
			// A null stream from DataLoader also returns null.
			if (is != null) {

				JSONObject jsonObject = inputStream2JSONObject(is);
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonOb = jsonArray.getJSONObject(i);
					// A matching app_id with another brand does not stop the scan; only a brand
					// "2" entry produces a bean and breaks out.
					if (app_id.equals(jsonOb.getString("app_id"))) {
						if ("2".equals(jsonOb.getString("brand"))) {
							adBean = new ADBean(jsonOb.getString("img"),
									jsonOb.getString("url"),
									jsonOb.getString("advertisement"),
									jsonOb.getString("packagename"));
							break;
						}

					}

				}
				
				if (adBean == null) { //特例
					// Runs only when the first scan found nothing. For example, an app_id present
					// only with brand "1" still falls through to this pass.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonOb = jsonArray.getJSONObject(i);
						if ("10086".equals(jsonOb.getString("app_id"))) {
							if ("2".equals(jsonOb.getString("brand"))) {
								adBean = new ADBean(jsonOb.getString("img"),
										jsonOb.getString("url"),
										jsonOb.getString("advertisement"),
										jsonOb.getString("packagename"));
								break;
							}

						}

					}
				}
				
			}

		}
		// Null when neither scan found a brand "2" entry, so callers must handle the case of no
		// advertisement.
		return adBean;
	}


}
