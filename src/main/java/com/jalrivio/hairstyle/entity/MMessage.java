/*
 * Represents one message record as serializable fields: two int ids, strings for content, time and
 * related item details, and an attached User_info in u. Its four constructors fill different
 * subsets, and the short ones store message text and time under re_content and re_to_time. Nothing
 * is derived; each getter returns what a constructor or setter stored.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;

public class MMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id and msgid are ints and default to 0 when a constructor does not set them, so 0 cannot be
	 * told apart from an unset value.
	 */
	private int id;
	private int msgid;
	private String re_content;
	private String re_to_time;
	private String eid;
	private String nick_set;
	private String avatar;
	private String username;
	private String listid;
	private String title;
	private String imgurl;
	private String is_new;
	private String praise;
	/**
	 * Serialized with the message, so it must hold a serializable User_info or null for
	 * serialization to succeed.
	 */
	private User_info u;

	public User_info getU() {
		return u;
	}

	public void setU(User_info u) {
		this.u = u;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	/**
	 * Maps msgId to msgid, msgTime to re_to_time and msgInfo to re_content; for example
	 * MMessage(5, t, s) gives getMsgid() 5, getRe_to_time() t and getRe_content() s, with id left
	 * at 0.
	 */
	public MMessage(int msgId, String msgTime, String msgInfo) {
		super();
		this.msgid = msgId;
		this.re_to_time = msgTime;
		this.re_content = msgInfo;
	}

	public MMessage(int id, int msgId, String msgTime, String msgInfo) {
		super();
		this.id = id;
		this.msgid = msgId;
		this.re_to_time = msgTime;
		this.re_content = msgInfo;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getRe_content() {
		return re_content;
	}

	public void setRe_content(String re_content) {
		this.re_content = re_content;
	}

	public String getRe_to_time() {
		return re_to_time;
	}

	public void setRe_to_time(String re_to_time) {
		this.re_to_time = re_to_time;
	}

	public String getNick_set() {
		return nick_set;
	}

	public void setNick_set(String nick_set) {
		this.nick_set = nick_set;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getListid() {
		return listid;
	}

	public void setListid(String listid) {
		this.listid = listid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Sets the string fields and u but neither int id, so both stay 0, and is_new stays null.
	 */
	public MMessage(String eid, String re_content, String re_to_time,
			String nick_set, String avatar, String username, String listid,
			String title, String imgurl, String praise, User_info u) {
		super();
		this.eid = eid;
		this.re_content = re_content;
		this.re_to_time = re_to_time;
		this.nick_set = nick_set;
		this.avatar = avatar;
		this.username = username;
		this.listid = listid;
		this.title = title;
		this.imgurl = imgurl;
		this.praise = praise;
		this.u = u;
	}

	public MMessage() {
		super();
	}

}
