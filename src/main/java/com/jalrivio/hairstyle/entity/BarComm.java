/*
 * Carries one review record as five strings with no parsing or checks, built either all at once
 * through the five-argument constructor or empty and then filled by setters.
 */
package com.jalrivio.hairstyle.entity;

/**
 * 美发店评论结构
 */
public class BarComm {
	private String id;
	private String user_nickname;
	/**
	 * Kept as a string, so a caller comparing or averaging ratings must parse it first and handle
	 * a null or non-numeric value.
	 */
	private String review_rating;
	private String text_excerpt;
	private String created_time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getReview_rating() {
		return review_rating;
	}
	public void setReview_rating(String review_rating) {
		this.review_rating = review_rating;
	}
	public String getText_excerpt() {
		return text_excerpt;
	}
	public void setText_excerpt(String text_excerpt) {
		this.text_excerpt = text_excerpt;
	}
	
	
	public String getCreated_time() {
		return created_time;
	}
	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
	

	public BarComm(String id, String user_nickname, String review_rating,
			String text_excerpt, String created_time) {
		super();
		this.id = id;
		this.user_nickname = user_nickname;
		this.review_rating = review_rating;
		this.text_excerpt = text_excerpt;
		this.created_time = created_time;
	}
	/**
	 * Leaves every field null until the setters run.
	 */
	public BarComm(){
		
	}
	
}
