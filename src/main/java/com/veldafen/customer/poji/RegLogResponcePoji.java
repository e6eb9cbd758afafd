/*
 * Registration and login response. It adds a first_login flag, an access token, an expiry value
 * and a nested RegLogUserStatePoji user_info to the inherited response fields.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 * 注册用户返回的数据
 */
public class RegLogResponcePoji extends StandResponcePoji implements Serializable{
	private static final long serialVersionUID = 7857799070980642401L;
	 private int first_login;
	 private String access_token;
	 /**
	  * expires is a float, which keeps about seven significant digits, so 123456789 would be
	  * stored as 123456792.
	  */
	 private float expires;
	 private RegLogUserStatePoji user_info;
	public int getFirst_login() {
		return first_login;
	}
	public void setFirst_login(int first_login) {
		this.first_login = first_login;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public float getExpires() {
		return expires;
	}
	public void setExpires(float expires) {
		this.expires = expires;
	}
	public RegLogUserStatePoji getUser_info() {
		return user_info;
	}
	public void setUser_info(RegLogUserStatePoji user_info) {
		this.user_info = user_info;
	}
	 
	
}
