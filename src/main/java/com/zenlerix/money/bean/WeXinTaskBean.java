/*
 * Models one follow-an-account task with identity, name and number strings, an introduction,
 * counts, prices, status, ordering and a follow flag, all behind getters and setters with no
 * checks or derived values. Only MainImg starts as an empty string; every other string starts null
 * and every number at zero.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.main.BaseBean;

import java.io.Serializable;

/**
 * 赚金币之关注微信
 * */

public class WeXinTaskBean extends BaseBean implements Serializable{
	
	/**
	 * Fixed at 1 so serialized copies stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private int WecID;
	
	private String WeChatName;
	private String WeChatNo;
	private String Introduce;
	private int AttentionNum;
	private String Created;
	private int Status;
	/**
	 * TotalPrice is an int here while AttentionPrice is a double, so the two price fields have
	 * getters and setters of different types.
	 */
	private int TotalPrice;
	private String MainImg = "";
	private double AttentionPrice;//关注后得钱
	private int SurplusAttentionNum;//剩余关注数量
	private int Sorting;
	/**
	 * IsAttention is an int flag; the class stores any value and gives no meaning to particular
	 * numbers.
	 */
	private int IsAttention;
	
	
	public int getWecID() {
		return WecID;
	}
	public void setWecID(int wecID) {
		WecID = wecID;
	}
	public String getWeChatName() {
		return WeChatName;
	}
	public void setWeChatName(String weChatName) {
		WeChatName = weChatName;
	}
	public String getIntroduce() {
		return Introduce;
	}
	public void setIntroduce(String introduce) {
		Introduce = introduce;
	}
	public int getAttentionNum() {
		return AttentionNum;
	}
	public void setAttentionNum(int attentionNum) {
		AttentionNum = attentionNum;
	}
	public String getCreated() {
		return Created;
	}
	public void setCreated(String created) {
		Created = created;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(int totalPrice) {
		TotalPrice = totalPrice;
	}
	public double getAttentionPrice() {
		return AttentionPrice;
	}
	public void setAttentionPrice(double attentionPrice) {
		AttentionPrice = attentionPrice;
	}
	public int getSurplusAttentionNum() {
		return SurplusAttentionNum;
	}
	public void setSurplusAttentionNum(int surplusAttentionNum) {
		SurplusAttentionNum = surplusAttentionNum;
	}
	public int getSorting() {
		return Sorting;
	}
	public void setSorting(int sorting) {
		Sorting = sorting;
	}
	public String getWeChatNo() {
		return WeChatNo;
	}
	public void setWeChatNo(String weChatNo) {
		WeChatNo = weChatNo;
	}
	public String getMainImg() {
		return MainImg;
	}
	public void setMainImg(String mainImg) {
		MainImg = mainImg;
	}
	public int getIsAttention() {
		return IsAttention;
	}
	public void setIsAttention(int isAttention) {
		IsAttention = isAttention;
	}
}
