/*
 * Holds one product record as String fields plus a boolean selection flag, and declares Android's
 * Parcelable interface. The thirteen-argument constructor fills only the product fields from name
 * through attstock. The fields cardno, ct, autoid, goodsnum, payprice, status, orderno and stock
 * stay null, and the flag stays false, until their setters run. Values are kept as text, so prices
 * must be parsed by any code that computes with them.
 */
package com.prirofen.hg.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Commodity implements Parcelable{
	private String name;//商品名称
	private String price;//价格
	private String vipprice;//vip价格
	private String imgs;//图片
	/**
	 * 商品ID
	 */
	private String goodsid;// 商品id
	private String viponly;//是否VIP可购买
	private String memo;//备注
	private String att1value;
	private String att1;
	private String att2;
	private String att2value;
	private String pubtime;
	private String attstock;
	private String cardno;
	private String ct;
	private String autoid;
	private String goodsnum;
	/**
	 * Reads a field that is declared further down, together with status and orderno; Java lets
	 * members refer to fields declared later in the class body.
	 */
	public String getPayprice() {
		return payprice;
	}

	public void setPayprice(String payprice) {
		this.payprice = payprice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	private String payprice;
	private String status;
	private String orderno;
	private String stock;
	
	
	

	/**
	 * Not set by either constructor, so it stays false until setSelected is called.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * The parameter shadows the field, which is why the assignment needs this.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	private boolean isSelected;
	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getGoodsnum() {
		return goodsnum;
	}

	public void setGoodsnum(String goodsnum) {
		this.goodsnum = goodsnum;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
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

	/**
	 * Leaves every String field null and the selection flag false.
	 */
	public Commodity() {
		super();
	}
	
	/**
	 * Returning 0 tells the Parcelable machinery that the object holds no special contents such as
	 * file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	/**
	 * Note the mixed pairing order: att1value comes before att1, while att2 comes before
	 * att2value. Callers must pass values in exactly this positional order; all arguments are
	 * Strings, so a swap still compiles.
	 */
	public Commodity(String name, String price, String vipprice, String imgs,
			String goodsid, String viponly, String memo, String att1value,
			String att1, String att2, String att2value, String pubtime,
			String attstock) {
		super();
		this.name = name;
		this.price = price;
		this.vipprice = vipprice;
		this.imgs = imgs;
		this.goodsid = goodsid;
		this.viponly = viponly;
		this.memo = memo;
		this.att1value = att1value;
		this.att1 = att1;
		this.att2 = att2;
		this.att2value = att2value;
		this.pubtime = pubtime;
		this.attstock = attstock;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVipprice() {
		return vipprice;
	}

	public void setVipprice(String vipprice) {
		this.vipprice = vipprice;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getViponly() {
		return viponly;
	}

	public void setViponly(String viponly) {
		this.viponly = viponly;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAtt1value() {
		return att1value;
	}

	public void setAtt1value(String att1value) {
		this.att1value = att1value;
	}

	public String getAtt1() {
		return att1;
	}

	public void setAtt1(String att1) {
		this.att1 = att1;
	}

	public String getAtt2() {
		return att2;
	}

	public void setAtt2(String att2) {
		this.att2 = att2;
	}

	public String getAtt2value() {
		return att2value;
	}

	public void setAtt2value(String att2value) {
		this.att2value = att2value;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getAttstock() {
		return attstock;
	}

	public void setAttstock(String attstock) {
		this.attstock = attstock;
	}

	@Override
	public String toString() {
		// Prints only the thirteen fields the constructor sets; cardno, ct, autoid, goodsnum,
		// payprice, status, orderno, stock and isSelected do not appear in the output.
		return "Commodity [name=" + name + ", price=" + price + ", vipprice="
				+ vipprice + ", imgs=" + imgs + ", goodsid=" + goodsid
				+ ", viponly=" + viponly + ", memo=" + memo + ", att1value="
				+ att1value + ", att1=" + att1 + ", att2=" + att2
				+ ", att2value=" + att2value + ", pubtime=" + pubtime
				+ ", attstock=" + attstock + "]";
	}
	
	
}
