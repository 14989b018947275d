/*
 * Holds one comment record as ten String fields, filled either all at once by the full constructor
 * or one by one through setters after the empty constructor, and read back through the matching
 * getters. Nothing is validated or converted, so null or any text is stored exactly as given.
 */
package com.prirofen.hg.bean;

public class Comment {
	private String content;
	private String destid;
	private String nickname;
	private String headimg;
	/**
	 * Kept as text like every field of this class, so a check against it must compare strings, not
	 * booleans.
	 */
	private String isself;
	private String cardno;
	private String desttype;
	private String autoid;
	private String isvip;
	private String ct;
	/**
	 * Leaves all ten fields null until setters are called.
	 */
	public Comment() {
		super();
	}
	/**
	 * Every parameter is a String, so two swapped arguments still compile; callers must follow
	 * this order, which matches the field order above.
	 */
	public Comment(String content, String destid, String nickname,
			String headimg, String isself, String cardno, String desttype,
			String autoid, String isvip, String ct) {
		super();
		this.content = content;
		this.destid = destid;
		this.nickname = nickname;
		this.headimg = headimg;
		this.isself = isself;
		this.cardno = cardno;
		this.desttype = desttype;
		this.autoid = autoid;
		this.isvip = isvip;
		this.ct = ct;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDestid() {
		return destid;
	}
	public void setDestid(String destid) {
		this.destid = destid;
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
	
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getDesttype() {
		return desttype;
	}
	public void setDesttype(String desttype) {
		this.desttype = desttype;
	}
	public String getAutoid() {
		return autoid;
	}
	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}
	public String getIsvip() {
		return isvip;
	}
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	@Override
	public String toString() {
		// Concatenation prints a null field as the word null instead of throwing.
		return "Comment [content=" + content + ", destid=" + destid
				+ ", nickname=" + nickname + ", headimg=" + headimg
				+ ", isself=" + isself + ", cardno=" + cardno + ", desttype="
				+ desttype + ", autoid=" + autoid + ", isvip=" + isvip + ", ct="
				+ ct + "]";
	}
	
}
