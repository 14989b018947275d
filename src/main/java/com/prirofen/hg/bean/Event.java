/*
 * Holds one activity record as eighteen String fields and declares Android's Parcelable interface.
 * It can be built empty and filled by setters, or filled at once by the eighteen-argument
 * constructor, whose parameter order differs from the field declaration order near the end.
 * toString reports only part of the record, so its output is not a full dump of the object.
 */
package com.prirofen.hg.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {
	private String acttitle;
	private String commentnum;
	private String status;
	private String restriction;
	private String typeid;
	private String praisenum;
	private String img;
	private String ispraise;
	private String autoid;
	private String ct;
	private String top;
	private String actnum;
	//活动时间
	private String acttime;
	//活动地点
	private String actplace;
	//是否报名
	private String isact;
	//详情
	private String actdesc;
	/**
	 * Declared after the activity details, but passed to the constructor right after acttime.
	 */
	private String endtime;
	private String iscomment;
	
	public String getActdesc() {
		return actdesc;
	}

	public void setActdesc(String actdesc) {
		this.actdesc = actdesc;
	}

	public String getActtime() {
		return acttime;
	}

	public void setActtime(String acttime) {
		this.acttime = acttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getActplace() {
		return actplace;
	}

	public void setActplace(String actplace) {
		this.actplace = actplace;
	}

	public String getIsact() {
		return isact;
	}

	public void setIsact(String isact) {
		this.isact = isact;
	}

	/**
	 * Leaves every field null.
	 */
	public Event() {
		super();
	}

	/**
	 * The last six parameters run acttime, endtime, actplace, isact, iscomment, actdesc, which is
	 * not the order the fields are declared in. All are Strings, so a misplaced argument compiles
	 * and silently lands in the wrong field.
	 */
	public Event(String acttitle, String commentnum, String status,
			String restriction, String typeid, String praisenum, String img,
			String ispraise, String autoid, String ct, String top,
			String actnum,String acttime,String endtime,String actplace,String isact,String iscomment,String actdesc) {
		super();
		this.acttitle = acttitle;
		this.commentnum = commentnum;
		this.status = status;
		this.restriction = restriction;
		this.typeid = typeid;
		this.praisenum = praisenum;
		this.img = img;
		this.ispraise = ispraise;
		this.autoid = autoid;
		this.ct = ct;
		this.top = top;
		this.actnum = actnum;
		this.acttime = acttime;
		this.endtime = endtime;
		this.actplace = actplace;
		this.isact = isact;
		this.iscomment = iscomment;
		this.actdesc = actdesc;
	}

	public String getActtitle() {
		return acttitle;
	}

	public void setActtitle(String acttitle) {
		this.acttitle = acttitle;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRestriction() {
		return restriction;
	}

	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIspraise() {
		return ispraise;
	}

	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}

	public String getAutoid() {
		return autoid;
	}

	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getActnum() {
		return actnum;
	}

	public void setActnum(String actnum) {
		this.actnum = actnum;
	}

	public String getIscomment() {
		return iscomment;
	}

	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}

	@Override
	public String toString() {
		// Prints only the eleven fields from acttitle to top; actnum, acttime, endtime, actplace,
		// isact, actdesc and iscomment are left out of the text.
		return "Event [acttitle=" + acttitle + ", commentnum=" + commentnum
				+ ", status=" + status + ", restriction=" + restriction
				+ ", typeid=" + typeid + ", praisenum=" + praisenum + ", img="
				+ img + ", ispraise=" + ispraise + ", autoid=" + autoid
				+ ", ct=" + ct + ", top=" + top + "]";
	}

	/**
	 * Returning 0 reports no special contents such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
