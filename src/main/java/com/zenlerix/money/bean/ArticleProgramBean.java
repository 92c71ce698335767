/*
 * Holds a name and a type as two strings, read and written only through plain getters and setters
 * with no checks.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.main.BaseBean;

import java.io.Serializable;

public class ArticleProgramBean extends BaseBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String Name; //节目名称
	private String Type; //节目类型
	
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
}
