/*
 * Artist block for the product detail page, held by ProductPoji as its artist field. It has an int
 * id, an icon URL and a nick, plus authentication, gender and chat objects. Unlike ProductPoji, it
 * does not extend StandResponcePoji and has no result fields of its own.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 * 商品详情页面 艺术家
 */
public class ProductArtPoji implements Serializable{

	private static final long serialVersionUID = -4517794519569344346L;
	private int artist_id;
	private String icon_url;
	private String nick;
	/**
	 * The nested objects stay null until set, so a caller must check before calling
	 * getAuthentication().getIs_auth().
	 */
	private ArtistAuthPoji authentication;
	private GenderPoji gender;
	private ChatPoji chat ;
	public int getArtist_id() {
		return artist_id;
	}
	public void setArtist_id(int artist_id) {
		this.artist_id = artist_id;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public ArtistAuthPoji getAuthentication() {
		return authentication;
	}
	public void setAuthentication(ArtistAuthPoji authentication) {
		this.authentication = authentication;
	}
	public GenderPoji getGender() {
		return gender;
	}
	public void setGender(GenderPoji gender) {
		this.gender = gender;
	}
	public ChatPoji getChat() {
		return chat;
	}
	public void setChat(ChatPoji chat) {
		this.chat = chat;
	}
	
}
