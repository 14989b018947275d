/*
 * Holds one discussion post as fifteen String fields and declares Android's Parcelable interface.
 * An instance is built empty and filled through setters, or filled at once by the fifteen-argument
 * constructor, whose parameters follow the field order. No field is checked, parsed or defaulted,
 * so values such as praisenum and commentnum stay text.
 */
package com.prirofen.hg.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Discuss implements Parcelable {
	private String imgs;
	private String nickname;
	private String headimg;
	private String isself;
	/**
	 * Stored as a String; code that treats it as a number must parse it and store the result back
	 * as text through setPraisenum.
	 */
	private String praisenum;
	private String ispraise;
	private String autoid;
	private String ct;
	private String content;
	private String commentnum;
	private String title;
	private String iscomment;
	private String cardno;
	private String tagname;
	private String isvip;
			
	/**
	 * Leaves all fifteen fields null.
	 */
	public Discuss() {
		super();
	}

	/**
	 * All fifteen parameters are Strings, so a swapped pair still compiles; pass them in this
	 * order, which matches the declarations above.
	 */
	public Discuss(String imgs, String nickname, String headimg, String isself,
			String praisenum, String ispraise, String autoid, String ct,
			String content, String commentnum, String title, String iscomment,
			String cardno, String tagname, String isvip) {
		super();
		this.imgs = imgs;
		this.nickname = nickname;
		this.headimg = headimg;
		this.isself = isself;
		this.praisenum = praisenum;
		this.ispraise = ispraise;
		this.autoid = autoid;
		this.ct = ct;
		this.content = content;
		this.commentnum = commentnum;
		this.title = title;
		this.iscomment = iscomment;
		this.cardno = cardno;
		this.tagname = tagname;
		this.isvip = isvip;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getIsself() {
		return isself;
	}

	public void setIsself(String isself) {
		this.isself = isself;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIscomment() {
		return iscomment;
	}

	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public String getIsvip() {
		return isvip;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	@Override
	public String toString() {
		// Includes all fifteen fields in declaration order, with null fields printed as null.
		return "Discuss [imgs=" + imgs + ", nickname=" + nickname
				+ ", headimg=" + headimg + ", isself=" + isself
				+ ", praisenum=" + praisenum + ", ispraise=" + ispraise
				+ ", autoid=" + autoid + ", ct=" + ct + ", content=" + content
				+ ", commentnum=" + commentnum + ", title=" + title
				+ ", iscomment=" + iscomment + ", cardno=" + cardno
				+ ", tagname=" + tagname + ", isvip=" + isvip + "]";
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
}
