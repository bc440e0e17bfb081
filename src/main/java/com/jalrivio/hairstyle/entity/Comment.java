/*
 * Holds one comment's fields as strings, all set once by the constructor. Only time, nick,
 * commuid, content, listid and avatar can be read back; oid and ip are kept without getters.
 */
package com.jalrivio.hairstyle.entity;

/**
 * 评论
 */
public class Comment {
	private String oid;
	private String ip;
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private String time;
	private String nick;
	/**
	 * The commenter's uid, the commentUserID of the server.
	 */
	private String commuid;
	private String content;
	private String listid;
	private String avatar;

	public String getTime() {
		return time;
	}

	public String getNick() {
		return nick;
	}

	public String getCommuid() {
		return commuid;
	}

	public String getContent() {
		return content;
	}

	public String getListid() {
		return listid;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Arguments are taken in field order, so swapping two strings at a call site compiles fine but
	 * mislabels them.
	 */
	public Comment(String oid, String ip, String time, String nick,
			String commuid, String content, String listid, String avatar) {
		super();
		this.oid = oid;
		this.ip = ip;
		this.time = time;
		this.nick = nick;
		this.commuid = commuid;
		this.content = content;
		this.listid = listid;
		this.avatar = avatar;
	}

}
