/*
 * Personal info update response that adds nick, gender, icon and two int counters to the inherited
 * response fields. It has the same field set as RegLogUserInfoRespPoji.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 * 更新个人信息的响应体
 */
public class UpdateUserPoji extends StandResponcePoji implements Serializable {
	private static final long serialVersionUID = -5499692543496891686L;
	private String nick;
	private GenderPoji gender;
	private String icon;
	/**
	 * red_envelope_count and followed_artist_count are plain ints with no range check, so a
	 * negative value passed to a setter is kept as is.
	 */
	private int red_envelope_count;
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
