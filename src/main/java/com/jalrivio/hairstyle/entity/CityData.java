/*
 * Models a city entry that may hold child CityData entries in list, forming a tree; the
 * constructors set different subsets of cityname, py and list, leaving the rest null.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;
import java.util.List;

public class CityData implements Serializable {

	private static final long serialVersionUID = 1l;
	/**
	 * Null unless a list-taking constructor or setList supplies it, so code walking the tree must
	 * check for null at each level.
	 */
	private List<CityData> list;
	private String cityname;
	private String py;

	public List<CityData> getList() {
		return list;
	}

	public CityData(String cityname, String py, List<CityData> list) {
		super();
		this.cityname = cityname;
		this.py = py;
		this.list = list;
	}

	public CityData(List<CityData> list) {
		super();
		this.list = list;
	}

	public void setList(List<CityData> list) {
		this.list = list;
	}

	public CityData() {
		super();
	}

	public CityData(String cityname, String py) {
		super();
		this.cityname = cityname;
		this.py = py;
	}

	public CityData(String cityname) {
		super();
		this.cityname = cityname;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	/**
	 * Prints only cityname and py and leaves out list, so printing a deep or cyclic tree does not
	 * recurse.
	 */
	@Override
	public String toString() {
		return "CityData [cityname=" + cityname + ",py=" + py + "]";
	}

}
