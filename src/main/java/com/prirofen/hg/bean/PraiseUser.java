/*
 * Extends User with three fields of its own, destid, desttype and ct, which are set only through
 * setters; the four-argument constructor forwards nickname, headimg, isVip and autoid to User in
 * that same order.
 */
package com.prirofen.hg.bean;

/*
* 赞了你用户的bean类
* 
*/
public class PraiseUser extends User{
	private String destid;
	private String desttype;
	/**
	 * Shadows User's private ct, so getCt and setCt on a PraiseUser use this field, and toString
	 * below prints only these three fields.
	 */
	private String ct;

	public PraiseUser(){}
	public PraiseUser(String nickname, String headimg, String isVip,String autoid ) {
		super(nickname, headimg, isVip,autoid);
	}
	
	public String getDestid(){
		return destid;
	}
	public void setDestid(String destid){
		this.destid = destid;
	}
	public String getDesttype(){
		return desttype;
	}
	public void setDesttype(String desttype){
		this.desttype = desttype;
	}
	@Override
	public String getCt(){
		return ct;
	}
	@Override
	public void setCt(String ct){
		this.ct = ct;
	}
	@Override
	public String toString() {
		return "PraiseUser [destid=" + destid + ", desttype=" + desttype + ", ct=" + ct + "]";
	}
	
}
