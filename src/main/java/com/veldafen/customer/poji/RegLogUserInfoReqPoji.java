/*
 * Holds a user's account, password, mobile, nick, icon, gender and firstLog. Account, password,
 * mobile and icon have getters only, so they are filled by deserialization or reflection. Nick,
 * gender and firstLog can also be changed in code, and firstLog reads 0 until set.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class RegLogUserInfoReqPoji implements Serializable {
	private static final long serialVersionUID = -9034462730898455542L;
	private String account;
	private String password;
	private String mobile;
	private String nick;
	private String icon;
	private GenderPoji gender;
	private int firstLog;

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIcon() {
		return icon;
	}

	public GenderPoji getGender() {
		return gender;
	}

	public void setGender(GenderPoji gender) {
		this.gender = gender;
	}

	public int getFirstLog() {
		return firstLog;
	}

	public void setFirstLog(int firstLog) {
		this.firstLog = firstLog;
	}
}
