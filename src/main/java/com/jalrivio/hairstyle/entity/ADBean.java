/*
 * Holds image, link and name strings, plus an optional package name and an int, as plain mutable
 * fields with no validation; callers read and replace each value through its getter and setter.
 */
package com.jalrivio.hairstyle.entity;

public class ADBean {

	private String adImage = null;
	private String adLink = null;
	private String adName = null;
	
	
		/**
		 * Stays null when the three-argument constructor is used; only the four-argument
		 * constructor or setPackagename fills it.
		 */
		private String packagename=null;  
	
	/**
	 * Starts at -1 and no constructor changes it, so it reads -1 until setCatHas is called.
	 */
	private int catHas = -1;
    public ADBean(String adImage, String adLink, String adName) {
		this.adImage = adImage;
		this.adLink = adLink;
		this.adName = adName;
	}
    
	public ADBean(String adImage, String adLink, String adName,String pnname) {
		this.adImage = adImage;
		this.adLink = adLink;
		this.adName = adName;
		this.packagename=pnname;
	}
	public String getAdImage() {
		return adImage;
	}
	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}
	public String getAdLink() {
		return adLink;
	}
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}
	public String getAdName() {
		return adName;
	}
	public void setAdName(String adName) {
		this.adName = adName;
	}
	
	public int getCatHas() {
		return catHas;
	}
	public void setCatHas(int catHas) {
		this.catHas = catHas;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	
	
	
}
