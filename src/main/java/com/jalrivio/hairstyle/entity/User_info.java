/*
 * A serializable data holder that pairs one user's profile (ids, name, avatar, contact, address,
 * city, follower counts) with the fields of one post (eid, title, image URL, praise, clicks,
 * discussion count, like and collect markers, flag), so one object can carry a user row joined to
 * a post row. Data goes in through one of several positional constructors or the setters and comes
 * out through the getters; nothing is computed or checked. Each constructor fills a different
 * subset, and every field it skips stays null, or 0 for the int fields. Most counters are held as
 * strings, so callers must parse them before doing any arithmetic.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;

public class User_info implements Serializable{

	/**
	 * A fixed stream version lets instances written by one build of this class be read by another
	 * after fields are added or reordered, instead of failing on a version mismatch.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private String lastupdate;
	private String openid;
	private String avatar;
	private String barber;//美发师or顾客
	private String female;//性别
	private String shopaddress;
	private String tellphone;
	private String Email;
	private String reg_time;
	private String useraddr;//用户自定义地址
	
	/**
	 * Follower and fan counts are stored as text; the constructors and setters accept any string,
	 * including null.
	 */
	private String attention_nums;
	private String fens_nums;
	
	private String city;
	private String QQ;
	private String noid;
	
	

	public String getNoid() {
		return noid;
	}

	public void setNoid(String noid) {
		this.noid = noid;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
    
	/**
	 * Fields from here on describe a post rather than the user, and they are set only by the
	 * constructors that take eid and title, or by the setters.
	 */
	private int id;
	private String eid;
	private String title;
	private String imgurl;
	private String praise;
	private String clicks;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClicks() {
		return clicks;
	}

	public void setClicks(String clicks) {
		this.clicks = clicks;
	}

	public String getDiscuss_nums() {
		return discuss_nums;
	}

	public void setDiscuss_nums(String discuss_nums) {
		this.discuss_nums = discuss_nums;
	}

	public int getB_like() {
		return b_like;
	}

	public void setB_like(int b_like) {
		this.b_like = b_like;
	}

	public int getB_coll() {
		return b_coll;
	}

	public void setB_coll(int b_coll) {
		this.b_coll = b_coll;
	}

	private String discuss_nums;

	/**
	 * b_like and b_coll are ints while praise and clicks are strings; only the constructor ending
	 * in b_coll and b_like, or the setters, move them off 0.
	 */
	private int b_like;//点赞
	
	private int b_coll;//收藏
	 
	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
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

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	/**
	 * No constructor sets flag, so it stays 0 until setFlag is called.
	 */
	private int flag;
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getAttention_nums() {
		return attention_nums;
	}

	public void setAttention_nums(String attention_nums) {
		this.attention_nums = attention_nums;
	}

	public String getFens_nums() {
		return fens_nums;
	}

	public void setFens_nums(String fens_nums) {
		this.fens_nums = fens_nums;
	}

	public String getTellphone() {
		return tellphone;
	}

	public void setTellphone(String tellphone) {
		this.tellphone = tellphone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getBarber() {
		return barber;
	}

	public void setBarber(String barber) {
		this.barber = barber;
	}

	/**
	 * Leaves every reference field null and every int 0, for callers that fill the object through
	 * setters.
	 */
	public User_info() {
		super();
	}

	/**
	 * Profile-only order is uid, username, lastupdate, openid, avatar, and so on; city, QQ, noid
	 * and every post field stay unset.
	 */
	public User_info(String uid, String username, String lastupdate,
			String openid, String avatar, String barber, String female,
			String shopaddress, String tellphone, String email, String reg_time,
			String useraddr, String attention_nums, String fens_nums) {
		super();
		this.uid = uid;
		this.username = username;
		this.lastupdate = lastupdate;
		this.openid = openid;
		this.avatar = avatar;
		this.barber = barber;
		this.female = female;
		this.shopaddress = shopaddress;
		this.tellphone = tellphone;
		Email = email;
		this.reg_time = reg_time;
		this.useraddr = useraddr;
		this.attention_nums = attention_nums;
		this.fens_nums = fens_nums;
	}

	/**
	 * Drops lastupdate and openid and adds city between useraddr and attention_nums; since every
	 * argument is a String, a call written for another constructor's order still compiles but puts
	 * values in the wrong fields.
	 */
	public User_info(String uid, String username, String avatar,
			String barber, String female, String shopaddress, String tellphone,
			String email, String reg_time, String useraddr, String city, String attention_nums,
			String fens_nums) {
		super();
		this.uid = uid;
		this.username = username;
		this.avatar = avatar;
		this.barber = barber;
		this.female = female;
		this.shopaddress = shopaddress;
		this.tellphone = tellphone;
		Email = email;
		this.reg_time = reg_time;
		this.useraddr = useraddr;
		this.city=city;
		this.attention_nums = attention_nums;
		this.fens_nums = fens_nums;
	}


	/**
	 * Same order as the first profile constructor, with QQ and noid appended; city stays null
	 * here.
	 */
	public User_info(String uid, String username, String lastupdate,
			String openid, String avatar, String barber, String female,
			String shopaddress, String tellphone, String email, String reg_time,
			String useraddr, String attention_nums, String fens_nums,
			String qq, String noid) {
		super();
		this.uid = uid;
		this.username = username;
		this.lastupdate = lastupdate;
		this.openid = openid;
		this.avatar = avatar;
		this.barber = barber;
		this.female = female;
		this.shopaddress = shopaddress;
		this.tellphone = tellphone;
		Email = email;
		this.reg_time = reg_time;
		this.useraddr = useraddr;
		this.attention_nums = attention_nums;
		this.fens_nums = fens_nums;
		this.QQ=qq;
		this.noid = noid;
	}
	
		/**
		 * Like the first profile constructor with the int id placed first; that int is what tells
		 * its signature apart from the others.
		 */
		public User_info(int id,String uid, String username, String lastupdate,
				String openid, String avatar, String barber, String female,
				String shopaddress, String tellphone, String email, String reg_time,
				String useraddr, String attention_nums, String fens_nums) {
			super();
			this.id=id;
			this.uid = uid;
			this.username = username;
			this.lastupdate = lastupdate;
			this.openid = openid;
			this.avatar = avatar;
			this.barber = barber;
			this.female = female;
			this.shopaddress = shopaddress;
			this.tellphone = tellphone;
			Email = email;
			this.reg_time = reg_time;
			this.useraddr = useraddr;
			this.attention_nums = attention_nums;
			this.fens_nums = fens_nums;
		}

	/**
	 * Moves openid ahead of avatar, puts lastupdate after email and adds city; for example, the
	 * tenth argument is lastupdate here but email in the constructor that begins uid, username,
	 * lastupdate.
	 */
	public User_info(String uid, String username, String openid,
			String avatar, String barber, String female, String shopaddress,
			String tellphone, String email, String lastupdate, String reg_time,
			String useraddr,String city, String attention_nums, String fens_nums
			) {
		super();
		this.uid = uid;
		this.username = username;
		this.openid = openid;
		this.avatar = avatar;
		this.barber = barber;
		this.female = female;
		this.shopaddress = shopaddress;
		this.tellphone = tellphone;
		Email = email;
		this.lastupdate = lastupdate;
		this.reg_time = reg_time;
		this.useraddr = useraddr;
		this.city = city;
		this.attention_nums = attention_nums;
		this.fens_nums = fens_nums;
	}

	/**
	 * Profile followed by eid, title, imgurl and praise in that order, for a user joined with one
	 * post.
	 */
	public User_info(String uid, String username, String lastupdate,
			String openid, String avatar, String barber, String female,
			String shopaddress, String tellphone, String email, String reg_time,
			String useraddr, String attention_nums, String fens_nums,
			String eid, String title, String imgurl, String praise) {
		super();
		this.uid = uid;
		this.username = username;
		this.lastupdate = lastupdate;
		this.openid = openid;
		this.avatar = avatar;
		this.barber = barber;
		this.female = female;
		this.shopaddress = shopaddress;
		this.tellphone = tellphone;
		Email = email;
		this.reg_time = reg_time;
		this.useraddr = useraddr;
		this.attention_nums = attention_nums;
		this.fens_nums = fens_nums;
		this.eid = eid;
		this.title = title;
		this.imgurl = imgurl;
		this.praise = praise;
		
	}

	/**
	 * Same as the previous constructor plus the two int markers; b_coll comes before b_like in the
	 * argument list, the reverse of the field order.
	 */
	public User_info(String uid, String username, String lastupdate,
			String openid, String avatar, String barber, String female,
			String shopaddress, String tellphone, String email, String reg_time,
			String useraddr, String attention_nums, String fens_nums,
			String eid, String title, String imgurl, String praise,int b_coll,int b_like) {
		super();
		this.uid = uid;
		this.username = username;
		this.lastupdate = lastupdate;
		this.openid = openid;
		this.avatar = avatar;
		this.barber = barber;
		this.female = female;
		this.shopaddress = shopaddress;
		this.tellphone = tellphone;
		Email = email;
		this.reg_time = reg_time;
		this.useraddr = useraddr;
		this.attention_nums = attention_nums;
		this.fens_nums = fens_nums;
		this.eid = eid;
		this.title = title;
		this.imgurl = imgurl;
		this.praise = praise;
		this.b_coll=b_coll;
		this.b_like=b_like;
	}

	/**
	 * The final argument, thumb, is stored in imgurl, which is not a parameter here; praise comes
	 * before clicks and discuss_nums.
	 */
	public User_info(String uid, String username, String lastupdate,
			String openid, String avatar, String barber, String female,
			String shopaddress, String tellphone, String email, String reg_time,
			String useraddr, String attention_nums, String fens_nums,
			String eid, String title,String praise, String clicks,
			String discuss_nums,String thumb) {
		super();
		this.uid = uid;
		this.username = username;
		this.lastupdate = lastupdate;
		this.openid = openid;
		this.avatar = avatar;
		this.barber = barber;
		this.female = female;
		this.shopaddress = shopaddress;
		this.tellphone = tellphone;
		Email = email;
		this.reg_time = reg_time;
		this.useraddr = useraddr;
		this.attention_nums = attention_nums;
		this.fens_nums = fens_nums;
		this.eid = eid;
		this.title = title;
		this.praise = praise;
		this.clicks = clicks;
		this.discuss_nums = discuss_nums;
		this.imgurl=thumb;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFemale() {
		return female;
	}

	public void setFemale(String female) {
		this.female = female;
	}

	
	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getUseraddr() {
		return useraddr;
	}

	public void setUseraddr(String useraddr) {
		this.useraddr = useraddr;
	}
	


	
}
