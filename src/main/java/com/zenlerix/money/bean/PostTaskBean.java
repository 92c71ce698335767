/*
 * Models one post-reading task with its identity, text, counts, prices, reward, sharing settings
 * and click count, behind getters and setters that neither check nor derive anything. Each string
 * field starts as an empty string, so its getter returns "" rather than null until a setter passes
 * null. Numeric fields start at zero.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.main.BaseBean;

import java.io.Serializable;

/**
 * 赚金币之看贴吧
 * */

public class PostTaskBean extends BaseBean implements Serializable{

	/**
	 * Fixed at 1 so serialized copies stay readable after compatible class changes; renaming or
	 * retyping a field still makes data serialized before that change unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int PostID;
	private String Title = "";
	private String Content = "";
	private int BrowseNum;
	private String Created = "";
	private int Status;
	private double Reward; //奖励
	/**
	 * Prices and rewards are doubles, so amounts like 0.1 are stored approximately; round when
	 * displaying or comparing them.
	 */
	private double TotalPrice;
	private double ViewPrice;
	private int SurplusViewNum;
	private int Sorting;
	private String MainImg = "";
	private int IsShare;
	
	private double ShareReward;
	/**
	 * The explicit 0 is Java's default for an int, so it changes nothing at construction.
	 */
	private int ShareType = 0;
	private int ClickNum; //点击量
	
	public double getShareReward() {
		return ShareReward;
	}
	public void setShareReward(double shareReward) {
		ShareReward = shareReward;
	}
	public int getShareType() {
		return ShareType;
	}
	public void setShareType(int shareType) {
		ShareType = shareType;
	}
	public int getPostID() {
		return PostID;
	}
	public void setPostID(int postID) {
		PostID = postID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public int getBrowseNum() {
		return BrowseNum;
	}
	public void setBrowseNum(int browseNum) {
		BrowseNum = browseNum;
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
	public double getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}
	public double getViewPrice() {
		return ViewPrice;
	}
	public void setViewPrice(double viewPrice) {
		ViewPrice = viewPrice;
	}
	public int getSurplusViewNum() {
		return SurplusViewNum;
	}
	public void setSurplusViewNum(int surplusViewNum) {
		SurplusViewNum = surplusViewNum;
	}
	public int getSorting() {
		return Sorting;
	}
	public void setSorting(int sorting) {
		Sorting = sorting;
	}
	public String getMainImg() {
		return MainImg;
	}
	public void setMainImg(String mainImg) {
		MainImg = mainImg;
	}
	public int getIsShare() {
		return IsShare;
	}
	public void setIsShare(int isShare) {
		IsShare = isShare;
	}
	public double getReward() {
		return Reward;
	}
	public void setReward(double reward) {
		Reward = reward;
	}
	public int getClickNum() {
		return ClickNum;
	}
	public void setClickNum(int clickNum) {
		ClickNum = clickNum;
	}
	
	
}
