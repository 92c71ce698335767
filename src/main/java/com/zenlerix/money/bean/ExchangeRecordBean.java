/*
 * Carries one record of a user and an amount, with the user's identity, a money value, a creation
 * string and an int type, all stored exactly as given.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.main.BaseBean;

public class ExchangeRecordBean extends BaseBean{
	private String UserID;
	private String UserNick;
	private String UserImg;
	/**
	 * Money is a double, so decimal amounts such as 0.1 are held only approximately; round or
	 * format before display or comparison.
	 */
	private double Money;
	private String Created;
	private int Type;
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserNick() {
		return UserNick;
	}
	public void setUserNick(String userNick) {
		UserNick = userNick;
	}
	public String getUserImg() {
		return UserImg;
	}
	public void setUserImg(String userImg) {
		UserImg = userImg;
	}
	public double getMoney() {
		return Money;
	}
	public void setMoney(double money) {
		Money = money;
	}
	public String getCreated() {
		return Created;
	}
	public void setCreated(String created) {
		Created = created;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	
	
}
