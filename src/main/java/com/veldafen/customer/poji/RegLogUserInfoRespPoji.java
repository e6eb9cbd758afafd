/*
 * User info response that adds nick, gender, icon and two int counters to the inherited response
 * fields.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 * 获取用户信息返回参数
 */
public class RegLogUserInfoRespPoji extends StandResponcePoji implements Serializable{
	/**
	 * Its fields and accessors match UpdateUserPoji one for one, but the two are separate classes,
	 * so one cannot be cast to the other.
	 */
	private static final long serialVersionUID = 919090737270361845L;
	private String nick;
	private GenderPoji gender ;
	private String icon;
	/**
	 * Both counters default to 0 when not set.
	 */
	private int red_envelope_count ;
	private int followed_artist_count;
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public GenderPoji getGender() {
		return gender;
	}
	public void setGender(GenderPoji gender) {
		this.gender = gender;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getRed_envelope_count() {
		return red_envelope_count;
	}
	public void setRed_envelope_count(int red_envelope_count) {
		this.red_envelope_count = red_envelope_count;
	}
	public int getFollowed_artist_count() {
		return followed_artist_count;
	}
	public void setFollowed_artist_count(int followed_artist_count) {
		this.followed_artist_count = followed_artist_count;
	}
	
	
}
