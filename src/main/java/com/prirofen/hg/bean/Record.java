/*
 * Plain data holder for one points record: what it was for, the change in points and the time, all
 * kept as Strings that RecordAdapter puts straight into TextViews.
 */
package com.prirofen.hg.bean;

/**
 * 积分记录
 */
public class Record {

	private String what;	//积分事项
	private String points;	//积分变化
	private String time;	//时间

	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
