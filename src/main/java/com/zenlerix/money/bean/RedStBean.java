/*
 * Groups several double money totals for one user together with an id, a user id and a creation
 * string, all plain fields behind getters and setters.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.main.BaseBean;

public class RedStBean extends BaseBean{
	private int Id ;
	private int UserId;
	private double HBMoney; //红包总金额
	private double YYMoney; //阅读红包金额
	private double HYMoney; //好友关注红包金额
	private String Created ;
	private double GZMoney; //公众号总金额
	
	/**
	 * Nothing here computes one total from the others; HBMoney is not derived from the parts, so
	 * each value has to be set on its own.
	 */
	public double getGZMoney() {
		return GZMoney;
	}
	public void setGZMoney(double gZMoney) {
		GZMoney = gZMoney;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public double getHBMoney() {
		return HBMoney;
	}
	public void setHBMoney(double hBMoney) {
		HBMoney = hBMoney;
	}
	public double getYYMoney() {
		return YYMoney;
	}
	public void setYYMoney(double yYMoney) {
		YYMoney = yYMoney;
	}
	public double getHYMoney() {
		return HYMoney;
	}
	public void setHYMoney(double hYMoney) {
		HYMoney = hYMoney;
	}
	public String getCreated() {
		return Created;
	}
	public void setCreated(String created) {
		Created = created;
	}
}
