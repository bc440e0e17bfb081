/*
 * Groups the praise count, the pictures and the comments of one style, all set once by the
 * constructor and never changed.
 */
package com.jalrivio.hairstyle.entity;

import java.util.List;

/**
 * 发型详情：赞数、图片和评论
 */
public class HairData {
	/**
	 * The count is kept as text and is never parsed here.
	 */
	private String praise;
	/**
	 * Either list is null, not empty, when the server sent none.
	 */
	private List<PicData> pics;
	private List<Comment> comments;

	public String getPraise() {
		return praise;
	}

	public List<PicData> getPics() {
		return pics;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public HairData(String praise, List<PicData> pics, List<Comment> comments) {
		super();
		this.praise = praise;
		this.pics = pics;
		this.comments = comments;
	}

}
