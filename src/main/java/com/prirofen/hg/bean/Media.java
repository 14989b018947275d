/*
 * Holds one media post as twenty-two String fields and declares Android's Parcelable interface.
 * Twenty of them are set by the full constructor in declaration order. The remaining two, ispraise
 * and iscomment, are declared at the end of the class, are reachable only through their own
 * setters and stay null otherwise. toString covers the twenty constructor fields, and nothing here
 * parses or validates a value, so each one is stored exactly as given.
 */
package com.prirofen.hg.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Media  implements Parcelable  {
	private String imgs;
	private String exctypecolor;
	private String memo;
	private String restriction;
	private String status;
	private String praisenum;
	private String mark;
	private String autoid;
	/**
	 * The only field with an underscore; its getter and setter keep it, as getMemo_content and
	 * setMemo_content.
	 */
	private String memo_content;
	private String ct;
	private String content;
	private String commentnum;
	private String rec;
	private String title;
	private String typeid;
	private String say;
	private String cardno;
	private String video;
	private String exctypename;
	private String top;
	/**
	 * Leaves all twenty-two fields null.
	 */
	public Media() {
		super();
	}
	/**
	 * Takes twenty String parameters in field order; a swapped pair still compiles, so keep to
	 * this order. ispraise and iscomment are not among them.
	 */
	public Media(String imgs, String exctypecolor, String memo,
			String restriction, String status, String praisenum, String mark,
			String autoid, String memo_content, String ct, String content,
			String commentnum, String rec, String title, String typeid,
			String say, String cardno, String video, String exctypename,
			String top) {
		super();
		this.imgs = imgs;
		this.exctypecolor = exctypecolor;
		this.memo = memo;
		this.restriction = restriction;
		this.status = status;
		this.praisenum = praisenum;
		this.mark = mark;
		this.autoid = autoid;
		this.memo_content = memo_content;
		this.ct = ct;
		this.content = content;
		this.commentnum = commentnum;
		this.rec = rec;
		this.title = title;
		this.typeid = typeid;
		this.say = say;
		this.cardno = cardno;
		this.video = video;
		this.exctypename = exctypename;
		this.top = top;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getExctypecolor() {
		return exctypecolor;
	}
	public void setExctypecolor(String exctypecolor) {
		this.exctypecolor = exctypecolor;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getRestriction() {
		return restriction;
	}
	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPraisenum() {
		return praisenum;
	}
	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getAutoid() {
		return autoid;
	}
	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}
	public String getMemo_content() {
		return memo_content;
	}
	public void setMemo_content(String memo_content) {
		this.memo_content = memo_content;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}
	public String getRec() {
		return rec;
	}
	public void setRec(String rec) {
		this.rec = rec;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getSay() {
		return say;
	}
	public void setSay(String say) {
		this.say = say;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getExctypename() {
		return exctypename;
	}
	public void setExctypename(String exctypename) {
		this.exctypename = exctypename;
	}
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}
	@Override
	public String toString() {
		// Lists the twenty constructor fields in order; ispraise and iscomment are not printed,
		// and null fields show as null.
		return "Media [imgs=" + imgs + ", exctypecolor=" + exctypecolor
				+ ", memo=" + memo + ", restriction=" + restriction
				+ ", status=" + status + ", praisenum=" + praisenum
				+ ", mark=" + mark + ", autoid=" + autoid + ", memo_content="
				+ memo_content + ", ct=" + ct + ", content=" + content
				+ ", commentnum=" + commentnum + ", rec=" + rec + ", title="
				+ title + ", typeid=" + typeid + ", say=" + say + ", cardno="
				+ cardno + ", video=" + video + ", exctypename=" + exctypename
				+ ", top=" + top + "]";
	}
	/**
	 * Returning 0 reports no special contents such as file descriptors to the Parcelable
	 * machinery.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	/**
	 * Declared after the Parcelable methods and not set by either constructor, so it is null until
	 * setIspraise is called.
	 */
	private String ispraise;
	/**
	 * Same as ispraise: only setIscomment assigns it.
	 */
	private String iscomment;

	public String getIspraise() {
		return ispraise;
	}

	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}

	public String getIscomment() {
		return iscomment;
	}

	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}
	
	
}
