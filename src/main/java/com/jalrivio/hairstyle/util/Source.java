/*
 * Fetches raw bytes from a URI through DataService, decodes them as text and passes the text to
 * the matching DataService parser for hair-style lists, hair data, categories or a user. Each
 * fetch method returns null when no bytes come back, and lets fetch or parse exceptions reach the
 * caller. getMD5 hashes a string and renders the digest as lowercase hex through toHex.
 */
package com.jalrivio.hairstyle.util;

import com.jalrivio.hairstyle.entity.CategoryData;
import com.jalrivio.hairstyle.entity.HairData;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/*获取网络上的数据，json数据
 * 
 * */
public class Source {
	public static List<HairStyle> getSource(String uri) throws Exception {
		byte[] data=null;
		List<HairStyle>mdata=null;
		data=DataService.getByteArrayDataFromServer(uri);
		if (data!=null) {
			// Decodes with the platform default charset, since no charset is given.
			String s=new String(data);
			mdata=DataService.parseJsonFromString(s);
		}
		return mdata;
	}
	/**
	 * Same as above, but also hands mlist to the parser overload that takes a list.
	 */
	public static List<HairStyle> getSource(List<HairStyle>mlist,String uri) throws Exception {
		byte[] data=null;
		List<HairStyle>mdata=null;
		data=DataService.getByteArrayDataFromServer(uri);
		if (data!=null) {
			String s=new String(data);
			mdata=DataService.parseJsonFromString(mlist,s);
		}
		return mdata;
	}
	public static HairData getHairDataSource(String uri)throws Exception{
		byte[] data=null;
		HairData mdata=null;
		data=DataService.getByteArrayDataFromServer(uri);
		if (data!=null) {
			String s=new String(data);
			mdata=DataService.parseJsonHairDataFromString(s);
		}
		return mdata;
	}
	public static List<CategoryData> getCategoryData(String uri)throws Exception{
		byte[] data=null;
		List<CategoryData> mdata=null;
		data=DataService.getByteArrayDataFromServer(uri);
		if (data!=null) {
			String s=new String(data);
			mdata=DataService.parseJsonCategoryDataFromString(s);
		}
		return mdata;
	}
	/**
	 * 获取网络中的用户信息
	 * @param uri
	 * @return
	 * @throws Exception
	 */
	public static User getUserSource(String uri)throws Exception{
		byte[] data=null;
		User mdata=null;
		data=DataService.getByteArrayDataFromServer(uri);
		if (data!=null) {
			String s=new String(data);
			mdata=DataService.parseJsonUserFromString(s);
		}
		return mdata;
	}
	/**
	 * MD5加密  我们采取128位加密，小写
	 * */
	public static String getMD5(String val){
		String m=null;
		try {
			byte[] valByte=val.getBytes();
			MessageDigest md=MessageDigest.getInstance("MD5");
			md.update(valByte);
			m=toHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return m;
	}
	//将字节数据转换成16进制字符串
	private static String toHex(byte buffer[]) {
        // Two hex characters per byte, so a 16-byte MD5 digest gives 32 characters.
        StringBuffer sb = new StringBuffer(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 240 and 15 before shifting avoids sign extension: byte 0xAB (-85) gives
            // 160>>4=10, then 11, producing "ab".
            sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));
            sb.append(Character.forDigit(buffer[i] & 15, 16));
        }
        return sb.toString();
    }

}
