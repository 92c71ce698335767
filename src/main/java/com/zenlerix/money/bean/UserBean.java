/*
 * Holds a user's account profile, device and network identifiers, income figures and a few status
 * flags in one Serializable object, reached only through getters and setters. No setter validates
 * or derives anything, so each value is whatever was last assigned; ints default to 0 and strings
 * to null because no field has an initializer. Java serialization writes every non-transient
 * field, so marking a field transient drops it from serialized copies.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.main.BaseBean;

import java.io.Serializable;

/**
 * 用户相关bean
 * */

public class UserBean extends BaseBean implements Serializable{
	/**
	 * Kept at 1 so serialized copies survive compatible changes; changing a field's type still
	 * makes older copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private int UserID;
	private String UserNick;
	private int Type;
	private String Account;
	private String Password;
	private String Created;
	private String QQ;
	private String Mobile;
	private int Status;
	private String IMSI;
	private String IP;
	private String IMEI;  //手机唯一标识
	private String ident; //手机+应用  唯一标识
	private String Channel;
	private String SSID;
	private int Gender;
	private String Birthday;
	private int Job;
	
	private String OpenId;//第三方登录id
	/**
	 * Both income figures are doubles, so their amounts are approximate in binary; round before
	 * display or before any equality check.
	 */
	private double TotalMoney;//总收益(金额)
	/**
	 * DayMoeny is the spelling shared by the field, its getter and its setter, so renaming it also
	 * changes the accessor names that callers use.
	 */
	private double DayMoeny;//今日收益(金额)
	private String UserImg; //用户头像地址
	
	private String UA;//手机系统等消息
	private double LJMoney; //红包收益
	/**
	 * Lowercase like ident, so its setter assigns through this.
	 */
	private int newTask; //新手任务完成情况
	
	private String Version;
	private String LastIP;
	/**
	 * Held as an int rather than a boolean, and the class attaches no meaning to particular
	 * values, only reading and writing them.
	 */
	private int Gag; //是否禁言
	
	
	public int getGag() {
		return Gag;
	}
	public void setGag(int gag) {
		Gag = gag;
	}
	public String getLastIP() {
		return LastIP;
	}
	public void setLastIP(String lastIP) {
		LastIP = lastIP;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public double getLJMoney() {
		return LJMoney;
	}
	public void setLJMoney(double lJMoney) {
		LJMoney = lJMoney;
	}
	public String getSSID() {
		return SSID;
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}
	public double getDayMoeny() {
		return DayMoeny;
	}
	public void setDayMoeny(double dayMoeny) {
		DayMoeny = dayMoeny;
	}
	public double getTotalMoney() {
		return TotalMoney;
	}
	public void setTotalMoney(double totalMoney) {
		TotalMoney = totalMoney;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getUserNick() {
		return UserNick;
	}
	public void setUserNick(String userNick) {
		UserNick = userNick;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getCreated() {
		return Created;
	}
	public void setCreated(String created) {
		Created = created;
	}
	public String getQQ() {
		return QQ;
	}
	/**
	 * Parameters like qQ differ from their field only in the case of the first letter, which keeps
	 * the assignment unambiguous without this.
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getIMSI() {
		return IMSI;
	}
	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
	public String getIdent() {
		return ident;
	}
	public void setIdent(String ident) {
		this.ident = ident;
	}
	public String getChannel() {
		return Channel;
	}
	public void setChannel(String channel) {
		Channel = channel;
	}
	public int getGender() {
		return Gender;
	}
	public void setGender(int gender) {
		Gender = gender;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public int getJob() {
		return Job;
	}
	public void setJob(int job) {
		Job = job;
	}
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getUserImg() {
		return UserImg;
	}
	public void setUserImg(String userImg) {
		UserImg = userImg;
	}
	public String getUA() {
		return UA;
	}
	public void setUA(String uA) {
		UA = uA;
	}
	public int getNewTask() {
		return newTask;
	}
	public void setNewTask(int newTask) {
		this.newTask = newTask;
	}
	
	
}
