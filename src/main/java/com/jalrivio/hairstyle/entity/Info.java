/*
 * Collects width, height and three strings through a single five-argument constructor; with no
 * empty constructor, every instance starts with all five values given, and the setters can change
 * them afterwards.
 */
package com.jalrivio.hairstyle.entity;

public class Info {
	/**
	 * width and height are plain ints with no range check, so zero or negative values are stored
	 * as given.
	 */
	private int width;
	private int height;
	private String model;
	private String versonname;
	private String oid;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVersonname() {
		return versonname;
	}

	public void setVersonname(String versonname) {
		this.versonname = versonname;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public Info(int width, int height, String model, String versonname, String oid) {
		super();
		this.width = width;
		this.height = height;
		this.model = model;
		this.versonname = versonname;
		this.oid = oid;
	}

}
