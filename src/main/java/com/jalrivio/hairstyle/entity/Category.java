/*
 * Holds one category entry of four strings and is serializable; the four-argument constructor
 * fills every field, while the empty one leaves all of them null for the setters to fill.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;

/**
 * 分类表
 */
public class Category  implements Serializable{
	/**
	 * Changing this value breaks reading of Category objects serialized under the old value.
	 */
	private static final long serialVersionUID = -7283077265617692099L;
	private String groupid;
	private String cid;
	private String ctitle;
	private String c_pic;
	
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCtitle() {
		return ctitle;
	}
	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}
	
	
	public String getC_pic() {
		return c_pic;
	}
	public void setC_pic(String c_pic) {
		this.c_pic = c_pic;
	}
	public Category(String groupid, String cid, String ctitle, String c_pic) {
		super();
		this.groupid = groupid;
		this.cid = cid;
		this.ctitle = ctitle;
		this.c_pic = c_pic;
	}
	public Category() {
		super();
	}
	
	
}
