package com.jalrivio.hairstyle.entity;

import java.util.List;

/**
 * 发型详情：赞数、图片和评论
 */
public class HairData {
	private String praise;
	/**
	 * Either list is null, not empty, when the server sent none.
	 */
	private List<PicData> p;
	private List<Comment> c;

	public String getPraise() {
		return praise;
	}

	public List<PicData> getP() {
		return p;
	}

	public List<Comment> getC() {
		return c;
	}

	public HairData(String praise, List<PicData> p, List<Comment> c) {
		super();
		this.praise = praise;
		this.p = p;
		this.c = c;
	}

}
