/*
 * Holds one category group: its id, its name and its categories, with a display flag the caller
 * sets later. It is Serializable with a fixed serialVersionUID, and the group id has no getter.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分类组：组名和组内的分类
 */
public class CategoryData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupid;
	private String groupname;
	/**
	 * The list is kept as the same reference the constructor was given, not a copy.
	 */
	private List<Category> list;
	/**
	 * 0 until setFlag is called; not 0 means the group is shown opened.
	 */
	private int flag;

	public String getGroupname() {
		return groupname;
	}

	public List<Category> getList() {
		return list;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public CategoryData(String groupid, String groupname, List<Category> list) {
		super();
		this.groupid = groupid;
		this.groupname = groupname;
		this.list = list;
	}

}
