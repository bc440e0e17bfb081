/*
 * Carries four string ids (eid, msg_faxingUser_listid, msg_ToUser_listid, pl_listid) and has no
 * logic of its own. The four-argument constructor takes them in field order, so swapping two
 * arguments still compiles; the no-argument constructor leaves all four null for callers that fill
 * them through the setters.
 */
package com.jalrivio.hairstyle.entity;

public class ZanPinLun {
	private String eid;
	private String msg_faxingUser_listid;
	private String msg_ToUser_listid;
	private String pl_listid;
	
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public String getMsg_faxingUser_listid() {
		return msg_faxingUser_listid;
	}
	public void setMsg_faxingUser_listid(String msg_faxingUser_listid) {
		this.msg_faxingUser_listid = msg_faxingUser_listid;
	}
	public String getMsg_ToUser_listid() {
		return msg_ToUser_listid;
	}
	public void setMsg_ToUser_listid(String msg_ToUser_listid) {
		this.msg_ToUser_listid = msg_ToUser_listid;
	}
	public String getPl_listid() {
		return pl_listid;
	}
	public void setPl_listid(String pl_listid) {
		this.pl_listid = pl_listid;
	}
	public ZanPinLun(String eid, String msg_faxingUser_listid,
			String msg_ToUser_listid, String pl_listid) {
		super();
		this.eid = eid;
		this.msg_faxingUser_listid = msg_faxingUser_listid;
		this.msg_ToUser_listid = msg_ToUser_listid;
		this.pl_listid = pl_listid;
	}
	public ZanPinLun() {
		super();
	}
	
	
}
