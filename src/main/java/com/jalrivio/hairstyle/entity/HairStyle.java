/*
 * Holds one hairstyle item as serializable strings plus an attached User_info, and can also wrap
 * another HairStyle together with two int values through hs, flike and fguanzhu. Six constructors
 * each fill a different subset of fields by position and leave the rest null or zero, so which
 * getters return data depends on how the object was built. Nothing is computed or validated; every
 * getter returns the stored value.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;

/**
 * 发型实体类
 */
public class HairStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	private String eid;
	private String cids;
	private String title;
	private String uid;
	private String date;
	private String pic_total;
	private String praise;
	private String smallimage;
	private String middleimage;
	private String is_new;
	private String method;
	private String attention;

	private String comm;
	/**
	 * Serialized along with the HairStyle, so serialization succeeds only if the User_info
	 * instance, and any HairStyle in hs, is itself serializable.
	 */
	private User_info user_info;
	/**
	 * Points to another HairStyle, so objects can be chained; serializing one writes the whole
	 * chain it reaches.
	 */
	private HairStyle hs;
	/**
	 * flike and fguanzhu default to 0 and are set only by the three-argument wrapping constructor
	 * or their setters.
	 */
	private int flike;
	private int fguanzhu;

	public HairStyle getHs() {
		return hs;
	}

	public void setHs(HairStyle hs) {
		this.hs = hs;
	}

	public int getFlike() {
		return flike;
	}

	public void setFlike(int flike) {
		this.flike = flike;
	}

	public int getFguanzhu() {
		return fguanzhu;
	}

	public void setFguanzhu(int fguanzhu) {
		this.fguanzhu = fguanzhu;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public HairStyle(String eid, String title, String smallimage) {
		super();
		this.eid = eid;
		this.title = title;
		this.smallimage = smallimage;
	}

	/**
	 * Takes middleimage before smallimage, the reverse of the ten- and eleven-argument
	 * constructors; both are Strings, so a swapped call compiles and stores each image in the
	 * other's field.
	 */
	public HairStyle(String eid, String title, String date, String middleimage,
			String smallimage) {
		super();
		this.eid = eid;
		this.title = title;
		this.date = date;
		this.middleimage = middleimage;
		this.smallimage = smallimage;
	}

	/**
	 * Differs from the ten-argument constructor only by also setting is_new; with the other one,
	 * is_new stays null.
	 */
	public HairStyle(String eid, String cids, String title, String uid,
			String date, String pic_total, String praise, String smallimage,
			String middleimage, User_info user_info, String is_new) {
		super();
		this.eid = eid;
		this.cids = cids;
		this.title = title;
		this.uid = uid;
		this.date = date;
		this.pic_total = pic_total;
		this.praise = praise;
		this.smallimage = smallimage;
		this.middleimage = middleimage;
		this.user_info = user_info;
		this.is_new = is_new;
	}

	public HairStyle(String eid, String cids, String title, String uid,
			String date, String pic_total, String praise, String smallimage,
			String middleimage, User_info user_info) {
		super();
		this.eid = eid;
		this.cids = cids;
		this.title = title;
		this.uid = uid;
		this.date = date;
		this.pic_total = pic_total;
		this.praise = praise;
		this.smallimage = smallimage;
		this.middleimage = middleimage;
		this.user_info = user_info;
	}

	/**
	 * Takes method third, between cids and title, and also sets attention and comm, but leaves
	 * is_new null.
	 */
	public HairStyle(String eid, String cids,String method, String title, String uid,
			String date, String pic_total, String praise, String smallimage,
			String middleimage,String attention,String comm, User_info user_info) {
		super();
		this.eid = eid;
		this.cids = cids;
		this.method = method;
		this.title = title;
		this.uid = uid;
		this.date = date;
		this.pic_total = pic_total;
		this.praise = praise;
		this.smallimage = smallimage;
		this.middleimage = middleimage;
		this.attention=attention;
		this.comm=comm;
		this.user_info = user_info;
	}
	/**
	 * Wraps an existing HairStyle: only flike, fguanzhu and hs are set, so every string field of
	 * the outer object is null, getEid for example, and the item's own data must be read through
	 * getHs.
	 */
	public HairStyle(int flike,int fguanzhu,HairStyle hs){
		this.flike=flike;
		this.fguanzhu=fguanzhu;
		this.hs=hs;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getCids() {
		return cids;
	}

	public void setCids(String cids) {
		this.cids = cids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPic_total() {
		return pic_total;
	}

	public void setPic_total(String pic_total) {
		this.pic_total = pic_total;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getSmallimage() {
		return smallimage;
	}

	public void setSmallimage(String smallimage) {
		this.smallimage = smallimage;
	}

	public String getMiddleimage() {
		return middleimage;
	}

	public void setMiddleimage(String middleimage) {
		this.middleimage = middleimage;
	}

	public User_info getUser_info() {
		return user_info;
	}

	public void setUser_info(User_info user_info) {
		this.user_info = user_info;
	}

}
