/*
 * Holds one topic's fields as strings, all set once by the constructor. listid is stored but has
 * no getter; the others can be read back.
 */
package com.jalrivio.hairstyle.entity;

/**
 * 专题
 */
public class ZhuanTiData {
	private String listid;
	private String title;
	/**
	 * "1" to "5", spelled as the server spells the key.
	 */
	private String categroy;
	private String addtime;
	private String image;
	private String detail_url;
	private String detail_des;

	public String getTitle() {
		return title;
	}

	public String getCategroy() {
		return categroy;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getImage() {
		return image;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public String getDetail_des() {
		return detail_des;
	}

	/**
	 * The arguments follow field order, so the category comes third and the description last.
	 */
	public ZhuanTiData(String listid, String title, String categroy,
			String addtime, String image, String detail_url, String detail_des) {
		super();
		this.listid = listid;
		this.title = title;
		this.categroy = categroy;
		this.addtime = addtime;
		this.image = image;
		this.detail_url = detail_url;
		this.detail_des = detail_des;
	}

}
