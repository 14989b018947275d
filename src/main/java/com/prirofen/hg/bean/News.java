/*
 * Holds one news item as plain mutable String fields, filled either all at once through the
 * 17-argument constructor or one at a time through setters after the no-argument constructor.
 * Nothing is validated or converted: each getter returns exactly what was stored, null included,
 * and toString prints every field.
 */
package com.prirofen.hg.bean;

/**
 * 新闻bean类
 *
 */
public class News {
    private String imgs;
    private String memo;
    private String pdid;
    private String status;
    /**
     * Like every field here this is a String, so anything treating it as a number, as with
     * commentnum, must parse it first, and it is null whenever the no-argument constructor was
     * used and the setter never called.
     */
    private String praisenum;
    private String ispraise;
    private String mark;
    private String autoid;
    private String newstype; //新闻类型
    /**
     * The only underscore-named field, so its accessors keep the underscore as getMemo_content and
     * setMemo_content.
     */
    private String memo_content;
    private String ct;
    private String content;
    private String commentnum;
    private String title;
    private String iscomment; //是否评论
    private String say;
    private String video;
	/**
	 * Leaves all 17 fields null until their setters are called.
	 */
	public News() {
	}
	/**
	 * All 17 parameters are String and purely positional, so the compiler cannot catch two
	 * arguments passed in the wrong order; callers must follow this exact sequence, e.g.
	 * memo_content comes after newstype and before ct.
	 */
	public News(String imgs, String memo, String pdid, String status, String praisenum, String ispraise, String mark, String autoid, String newstype, String memo_content, String ct,
			String content, String commentnum, String title, String iscomment, String say, String video) {
		this.imgs = imgs;
		this.memo = memo;
		this.pdid = pdid;
		this.status = status;
		this.praisenum = praisenum;
		this.ispraise = ispraise;
		this.mark = mark;
		this.autoid = autoid;
		this.newstype = newstype;
		this.memo_content = memo_content;
		this.ct = ct;
		this.content = content;
		this.commentnum = commentnum;
		this.title = title;
		this.iscomment = iscomment;
		this.say = say;
		this.video = video;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getPdid() {
		return pdid;
	}
	public void setPdid(String pdid) {
		this.pdid = pdid;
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
	public String getIspraise() {
		return ispraise;
	}
	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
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
	public String getNewstype() {
		return newstype;
	}
	public void setNewstype(String newstype) {
		this.newstype = newstype;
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
	public String getSay() {
		return say;
	}
	public void setSay(String say) {
		this.say = say;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	
	@Override
	public String toString() {
		// Concatenates every field in declaration order, and a null field appears as the text null
		// rather than causing an exception.
		return "News [imgs=" + imgs + ", memo=" + memo + ", pdid=" + pdid
				+ ", status=" + status + ", praisenum=" + praisenum
				+ ", ispraise=" + ispraise + ", mark=" + mark + ", autoid="
				+ autoid + ", newstype=" + newstype + ", memo_content="
				+ memo_content + ", ct=" + ct + ", content=" + content
				+ ", commentnum=" + commentnum + ", title=" + title
				+ ", iscomment=" + iscomment + ", say=" + say + ", video="
				+ video + "]";
	}
	
	
	
}
