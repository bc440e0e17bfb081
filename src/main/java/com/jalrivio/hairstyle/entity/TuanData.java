/*
 * Holds one deal entry as strings, with prices and purchase count kept unparsed, so any price
 * comparison or discount arithmetic has to convert them first. Two positional constructors fill
 * overlapping but different field sets, and a third leaves everything null for setters; the class
 * does not implement Serializable.
 */
package com.jalrivio.hairstyle.entity;

/**
 * 团
 */
public class TuanData {
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 原价
	 */
	private String list_price;
	/**
	 * 团购价
	 */
	private String current_price;
	/**
	 * 热卖
	 */
	private String is_popular;

	/**
	 * app里需要跳转的界面
	 */
	private String deal_h5_url;
	/**
	 * 是否需要预约
	 */
	private String is_reservation_required;
	/**
	 * 图片
	 */
	private String s_image_url;
	/**
	 * 适用商家
	 */
	private String regions;
	/**
	 * 适用地址
	 */
	private String addr;
	/**
	 * 购买量
	 */
	private String purchase_count;

	/**
	 * Stored as text, so a caller sorting by sales must parse it and handle null, which objects
	 * from the ten-argument constructor carry.
	 */
	public String getPurchase_count() {
		return purchase_count;
	}

	public void setPurchase_count(String purchase_count) {
		this.purchase_count = purchase_count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * list_price and current_price are independent strings; nothing checks that the current price
	 * is below the list price, or that either parses as a number.
	 */
	public String getList_price() {
		return list_price;
	}

	public void setList_price(String list_price) {
		this.list_price = list_price;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}

	public String getIs_popular() {
		return is_popular;
	}

	public void setIs_popular(String is_popular) {
		this.is_popular = is_popular;
	}

	public String getDeal_h5_url() {
		return deal_h5_url;
	}

	public void setDeal_h5_url(String deal_h5_url) {
		this.deal_h5_url = deal_h5_url;
	}

	public String getIs_reservation_required() {
		return is_reservation_required;
	}

	public void setIs_reservation_required(String is_reservation_required) {
		this.is_reservation_required = is_reservation_required;
	}

	public String getS_image_url() {
		return s_image_url;
	}

	public void setS_image_url(String s_image_url) {
		this.s_image_url = s_image_url;
	}

	public String getRegions() {
		return regions;
	}

	public void setRegions(String regions) {
		this.regions = regions;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * Sets is_popular and is_reservation_required but leaves purchase_count null.
	 */
	public TuanData(String title, String description, String list_price,
			String current_price, String is_popular, String deal_h5_url,
			String is_reservation_required, String s_image_url,
			String regions, String addr) {
		super();
		this.title = title;
		this.description = description;
		this.list_price = list_price;
		this.current_price = current_price;
		this.is_popular = is_popular;
		this.deal_h5_url = deal_h5_url;
		this.is_reservation_required = is_reservation_required;
		this.s_image_url = s_image_url;
		this.regions = regions;
		this.addr = addr;
	}

	/**
	 * Takes purchase_count in the fifth position where the ten-argument form takes is_popular, and
	 * leaves is_popular and is_reservation_required null; since all parameters are Strings, only
	 * the argument count, nine versus ten, selects this constructor, and a misplaced argument
	 * still compiles.
	 */
	public TuanData(String title, String description, String list_price,
			String current_price, String purchase_count,
			String deal_h5_url, String s_image_url, String regions, String addr) {
		super();
		this.title = title;
		this.description = description;
		this.list_price = list_price;
		this.current_price = current_price;
		this.purchase_count = purchase_count;
		this.deal_h5_url = deal_h5_url;
		this.s_image_url = s_image_url;
		this.regions = regions;
		this.addr = addr;
	}

	/**
	 * Leaves all eleven fields null for setter-based filling.
	 */
	public TuanData() {
		
	}

}
