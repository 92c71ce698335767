/*
 * Holds one money record for a user with identity, nickname, image, a creation time, a double
 * amount and an int type, stored as given with no checks.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.main.BaseBean;

public class RedRecordBean extends BaseBean{
	private String UserID;
	private String UserNick;
	private String UserImg;
	/**
	 * created and type are lowercase unlike their neighbours, so their setters write through this
	 * to keep the parameter from shadowing the field.
	 */
	private String created;
	private double Money;
	private int type;
	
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
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	
	public double getMoney() {
		return Money;
	}
	public void setMoney(double money) {
		Money = money;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

}
