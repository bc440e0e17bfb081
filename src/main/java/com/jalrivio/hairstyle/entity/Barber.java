/*
 * Describes one shop record as a serializable set of strings, including values that are numeric in
 * nature such as coordinates, grades and distance, so any arithmetic or sorting needs the caller
 * to parse them. Instances come from one of three constructors: the full nineteen-argument form,
 * an empty one for setter-based filling, and a six-argument form that sets only a subset. No field
 * is derived from another; each getter returns exactly what was last stored.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;

public class Barber implements Serializable {
	/**
	 * Fixed so that serialized Barber objects stay readable after the class is recompiled;
	 * changing it makes previously written instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -6539272738507051088L;

	private String business_id;
	private String business_url;
	private String name;
	private String telephone;
	private String address;
	/**
	 * avg_rating and average are independent fields; nothing here keeps them in step, so setting
	 * one leaves the other unchanged.
	 */
	private String avg_rating;
	private String average;
	private String product_grade;
	private String decoration_grade;
	private String service_grade;
	private String photos_url;
	/**
	 * Longitude and latitude are separate strings; a caller computing a distance must parse both
	 * and decide what to do when either is null or unparseable.
	 */
	private String longitude;
	private String latitude;
	private String city_ch_name;
	private String bus_info;
	private String barber_info;
	private String bh_info;
	/**
	 * Stored as given rather than computed from longitude and latitude, so it changes only through
	 * the constructors or setDistance.
	 */
	private String distance;
	private String android_regions;

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getBusiness_url() {
		return business_url;
	}

	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvg_rating() {
		return avg_rating;
	}

	public void setAvg_rating(String avg_rating) {
		this.avg_rating = avg_rating;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public String getProduct_grade() {
		return product_grade;
	}

	public void setProduct_grade(String product_grade) {
		this.product_grade = product_grade;
	}

	public String getDecoration_grade() {
		return decoration_grade;
	}

	public void setDecoration_grade(String decoration_grade) {
		this.decoration_grade = decoration_grade;
	}

	public String getService_grade() {
		return service_grade;
	}

	public void setService_grade(String service_grade) {
		this.service_grade = service_grade;
	}

	public String getPhotos_url() {
		return photos_url;
	}

	public void setPhotos_url(String photos_url) {
		this.photos_url = photos_url;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCity_ch_name() {
		return city_ch_name;
	}

	public void setCity_ch_name(String city_ch_name) {
		this.city_ch_name = city_ch_name;
	}

	public String getBus_info() {
		return this.bus_info;
	}

	public void setBus_info(String bus_info) {
		this.bus_info = bus_info;
	}

	public String getBarber_info() {
		return this.barber_info;
	}

	public void setBarber_info(String barber_info) {
		this.barber_info = barber_info;
	}

	public String getBh_info() {
		return this.bh_info;
	}

	public void setBh_info(String bh_info) {
		this.bh_info = bh_info;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAndroid_regions() {
		return android_regions;
	}

	public void setAndroid_regions(String android_regions) {
		this.android_regions = android_regions;
	}

	/**
	 * Static access to the serialization id; it returns the constant above and has no effect on
	 * serialization itself.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Assigns the nineteen arguments to fields strictly by position; since every parameter is a
	 * String, swapping two arguments still compiles and silently stores values in the wrong
	 * fields.
	 */
	public Barber(String business_id, String business_url, String name,
			String telephone, String address, String avg_rating,
			String average, String product_grade, String decoration_grade,
			String service_grade, String photos_url, String longitude,
			String latitude, String city_ch_name, String bus_info,
			String barber_info, String bh_info, String distance,
			String android_regions) {
		super();
		this.business_id = business_id;
		this.business_url = business_url;
		this.name = name;
		this.telephone = telephone;
		this.address = address;
		this.avg_rating = avg_rating;
		this.average = average;
		this.product_grade = product_grade;
		this.decoration_grade = decoration_grade;
		this.service_grade = service_grade;
		this.photos_url = photos_url;
		this.longitude = longitude;
		this.latitude = latitude;
		this.city_ch_name = city_ch_name;
		this.bus_info = bus_info;
		this.barber_info = barber_info;
		this.bh_info = bh_info;
		this.distance = distance;
		this.android_regions = android_regions;
	}

	public Barber() {

	}

	/**
	 * Sets only business_id, name, address, city_ch_name, distance and android_regions; the other
	 * thirteen fields stay null, so getters such as getTelephone or getLatitude return null for
	 * objects built this way.
	 */
	public Barber(String business_id, String name, String address,
			String city_ch_name, String distance, String android_regions) {
		super();
		this.business_id = business_id;
		this.name = name;
		this.address = address;
		this.city_ch_name = city_ch_name;
		this.distance = distance;
		this.android_regions = android_regions;
	}

}
