/*
 * One class stands both for a whole profile and for a month group inside it. Which fields are set
 * depends on the constructor: a profile has u plus either month groups with their times or a flat
 * style list, and a month group has time and listhair. Unset fields read as null.
 */
package com.jalrivio.hairstyle.entity;

import java.util.List;

/**
 * 用户主页：资料和按月分组的分享。一个月份组本身也是一个 User（time 和 listhair）。
 */
public class User {
	private User_info u;
	/**
	 * The month groups, and their times in the same order.
	 */
	private List<User> list;
	private List<String> times;
	private String time;
	private List<HairStyle> listhair;

	public User_info getU() {
		return u;
	}

	public List<User> getList() {
		return list;
	}

	public List<String> getTimes() {
		return times;
	}

	public String getTime() {
		return time;
	}

	public List<HairStyle> getListhair() {
		return listhair;
	}

	/**
	 * One month group: its time ("YYYY/MM") and the styles shared in it.
	 */
	public User(String time, List<HairStyle> listhair) {
		super();
		this.time = time;
		this.listhair = listhair;
	}

	public User(User_info u, List<User> list, List<String> times) {
		super();
		this.u = u;
		this.list = list;
		this.times = times;
	}

	/**
	 * A profile whose styles come in one flat list, with no month groups or times.
	 */
	public User(User_info u, List<HairStyle> listhair) {
		super();
		this.u = u;
		this.listhair = listhair;
	}

}
