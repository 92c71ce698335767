/*
 * Describes one recommended item through identifiers, display strings, and status and ordering
 * ints, all stored as given behind getters and setters with no checks. No field has an
 * initializer, so unset ints read 0 and unset strings read null.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.main.BaseBean;

import java.io.Serializable;

/**
 * 应用推荐相关
 * */

public class RecommendBean extends BaseBean implements Serializable{
	
	
	
	/**
	 * Fixed at 1 so compatible class changes keep older serialized copies readable.
	 */
	private static final long serialVersionUID = 1L;
	
	private int RecId;
	private String Name;
	private String Image;
	private String RecObject;
	private int Type;
	private String CreateTime;
	/**
	 * recStatus, sortOrder and modelID start lowercase while the other fields are capitalized, and
	 * their setters assign through this because the parameter has the field's exact name.
	 */
	private int recStatus;
	private int sortOrder;
	private String Recommended;
	private int modelID; //模块ID
	private int TerminalType;
	
	
	
	public int getTerminalType() {
		return TerminalType;
	}
	public void setTerminalType(int terminalType) {
		TerminalType = terminalType;
	}
	public int getModelID() {
		return modelID;
	}
	public void setModelID(int modelID) {
		this.modelID = modelID;
	}
	public String getRecommended() {
		return Recommended;
	}
	public void setRecommended(String recommended) {
		Recommended = recommended;
	}
	public int getRecId() {
		return RecId;
	}
	public void setRecId(int recId) {
		RecId = recId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getRecObject() {
		return RecObject;
	}
	public void setRecObject(String recObject) {
		RecObject = recObject;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getRecStatus() {
		return recStatus;
	}
	public void setRecStatus(int recStatus) {
		this.recStatus = recStatus;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	
	
}
