/*
 * Holds one attribute combination of a product as six strings: the goods id, the name and value of
 * each of two attributes, and the stock for that combination. It is built empty and filled by
 * setters, or filled at once by the six-argument constructor.
 */
package com.prirofen.hg.bean;

public class CommodityAttribute {
	/**
	 * 商品id
	 */
	private String goodsid;//商品id
	/**
	 * 第一个商品属性的名称
	 */
	private String att1name;//第一个商品属性的名称
	/**
	 *  第一个商品属性的值
	 */
	private String attvalue1;// 第一个商品属性的值
	/**
	 * 第二个商品属性的名称
	 */
	private String att2name;//第二个商品属性的名称
	/**
	 * 第二个商品属性的值
	 */
	private String attvalue2;//第二个商品属性的值
	/**
	 * 商品属性库存
	 */
	private String attstock;
	public CommodityAttribute() {
		super();
	}
	/**
	 * Arguments follow the field order, name before value for each attribute, unlike the Commodity
	 * constructor, where the first value precedes its name.
	 */
	public CommodityAttribute(String goodsid, String att1name,
			String attvalue1, String att2name, String attvalue2, String attstock) {
		super();
		this.goodsid = goodsid;
		this.att1name = att1name;
		this.attvalue1 = attvalue1;
		this.att2name = att2name;
		this.attvalue2 = attvalue2;
		this.attstock = attstock;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getAtt1name() {
		return att1name;
	}
	public void setAtt1name(String att1name) {
		this.att1name = att1name;
	}
	public String getAttvalue1() {
		return attvalue1;
	}
	public void setAttvalue1(String attvalue1) {
		this.attvalue1 = attvalue1;
	}
	public String getAtt2name() {
		return att2name;
	}
	public void setAtt2name(String att2name) {
		this.att2name = att2name;
	}
	public String getAttvalue2() {
		return attvalue2;
	}
	public void setAttvalue2(String attvalue2) {
		this.attvalue2 = attvalue2;
	}
	public String getAttstock() {
		return attstock;
	}
	public void setAttstock(String attstock) {
		this.attstock = attstock;
	}
	@Override
	public String toString() {
		// Prints all six fields; a null one shows as the word null.
		return "CommodityAttribute [goodsid=" + goodsid + ", att1name="
				+ att1name + ", attvalue1=" + attvalue1 + ", att2name="
				+ att2name + ", attvalue2=" + attvalue2 + ", attstock="
				+ attstock + "]";
	}
	
	
}
