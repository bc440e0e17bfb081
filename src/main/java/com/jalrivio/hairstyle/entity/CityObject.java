/*
 * Pairs two CityData lists, list and listremen, in one serializable object; the only constructor
 * takes both, and either may be null.
 */
package com.jalrivio.hairstyle.entity;

import java.io.Serializable;
import java.util.List;

public class CityObject implements Serializable{
	
	private static final long  serialVersionUID=1l;
	
	/**
	 * Package-private rather than private, so classes in this package can read or replace the
	 * lists without the setters.
	 */
	List<CityData> list;
	List<CityData> listremen;
	
	public List<CityData> getList() {
		return list;
	}
	public void setList(List<CityData> list) {
		this.list = list;
	}
	public List<CityData> getListremen() {
		return listremen;
	}
	public void setListremen(List<CityData> listremen) {
		this.listremen = listremen;
	}
	public CityObject(List<CityData> list, List<CityData> listremen) {
		super();
		this.list = list;
		this.listremen = listremen;
	}
	

}
