/*
 * Holds one eid, set after construction, and the class has no getter for it.
 */
package com.jalrivio.hairstyle.entity;

/**
 * One looked-up key; its eid stays null when no row matched.
 */
public class CollectData {
	private String eid;

	public void setEid(String eid) {
		this.eid = eid;
	}

}
