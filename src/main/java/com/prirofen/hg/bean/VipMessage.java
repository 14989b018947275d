/*
 * Plain data holder for a member's profile: birthday, real name, sex, ID document type and number,
 * phone, e-mail and address. Every field is a String with a getter and setter, and nothing here
 * checks a format, not even the birthday's yyyy-MM-dd layout.
 */
package com.prirofen.hg.bean;

/**
 * 会籍资料
 */
public class VipMessage {

	private String birthday;	//生日，格式yyyy-MM-dd
	private String realname;	//真实姓名
	private String sex;
	private String cardidtype;	//证件类型
	/**
	 * StringUtils has matchID and matchPassport for checking the two document forms; this class
	 * checks neither.
	 */
	private String cardid;	//证件号
	private String tel;	//手机号
	private String email;
	private String address;	//地址

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCardidtype() {
		return cardidtype;
	}

	public void setCardidtype(String cardidtype) {
		this.cardidtype = cardidtype;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
