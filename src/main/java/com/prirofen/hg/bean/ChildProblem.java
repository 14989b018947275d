/*
 * Plain data holder for one help-centre question: the id of its category, its title and its
 * answer, each a String with a getter and setter.
 */
package com.prirofen.hg.bean;

/**
 * 帮助中心某一类型下的问题
 */
public class ChildProblem {

	private String type;	//所属类型编号
	private String title;	//问题
	private String content;	//解答

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
