/*
 * Plain data holder for a help-centre question category: its id and display name, both Strings
 * with a getter and setter.
 */
package com.prirofen.hg.bean;

/**
 * 帮助中心的问题类型
 */
public class Problem {

	private String autoid;	//类型编号
	private String typename;	//类型名称

	public String getAutoid() {
		return autoid;
	}

	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
