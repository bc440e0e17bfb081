/*
 * Holds one picture of a style as strings, width and height included. It is Serializable with a
 * fixed serialVersionUID. Only detail and yuantu have getters; the other fields are kept without
 * them.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;

/**
 * 发型的一张图片和它的说明
 */
public class PicData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pic;
	private String detail;
	private String step;
	private String width;
	private String height;
	private String yuantu;
	private String xiaotu;

	public String getDetail() {
		return detail;
	}

	public String getYuantu() {
		return yuantu;
	}

	/**
	 * The seven strings are taken in field order, so their positions at the call site must match.
	 */
	public PicData(String pic, String detail, String step, String width,
			String height, String yuantu, String xiaotu) {
		super();
		this.pic = pic;
		this.detail = detail;
		this.step = step;
		this.width = width;
		this.height = height;
		this.yuantu = yuantu;
		this.xiaotu = xiaotu;
	}

}
