/*
 * User summary response: contact and profile strings plus nested items for follows, red envelope,
 * information flags, gender, orders and favors. Unlike the order responses here, every object
 * field starts non-null: strings as empty text and each nested item as a fresh instance. A reader
 * can therefore call into a part that was never filled without a null check. The setters do not
 * guard against null, so passing null undoes that.
 */
package com.veldafen.customer.poji.percenter.rep;

import com.veldafen.customer.poji.StandResponcePoji;

public class RepUserv2Summary extends StandResponcePoji {
	private static final long serialVersionUID = -1162365208049974793L;
	/**
	 * These empty-string defaults mean an unset mobile, email, nick or icon reads back as empty
	 * text, not null.
	 */
	private String mobile = "";
	private String email = "";
	private String nick = "";
	private String icon = "";
	/**
	 * The only field without an explicit initializer, so it starts at the int default of 0.
	 */
	private int is_verify;
	private Rep_Item_FollowPoji follow = new Rep_Item_FollowPoji();
	private Rep_Item_RedEnvelopPoji red_envelop = new Rep_Item_RedEnvelopPoji();
	/**
	 * Spelled infomation in the field, getter and setter. Keep the spelling matched across all
	 * three when changing any of them.
	 */
	private Rep_Item_InformationPoji infomation = new Rep_Item_InformationPoji();
	private Rep_Item_GenderPoji gender = new Rep_Item_GenderPoji() ;
	private Rep_Item_PerOrderPoji order = new Rep_Item_PerOrderPoji();
	private Rep_Item_FavorPoji favor = new Rep_Item_FavorPoji();
	
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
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
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getIs_verify() {
		return is_verify;
	}
	public void setIs_verify(int is_verify) {
		this.is_verify = is_verify;
	}
	public Rep_Item_FollowPoji getFollow() {
		return follow;
	}
	public void setFollow(Rep_Item_FollowPoji follow) {
		this.follow = follow;
	}
	public Rep_Item_RedEnvelopPoji getRed_envelop() {
		return red_envelop;
	}
	public void setRed_envelop(Rep_Item_RedEnvelopPoji red_envelop) {
		this.red_envelop = red_envelop;
	}
	public Rep_Item_InformationPoji getInfomation() {
		return infomation;
	}
	public void setInfomation(Rep_Item_InformationPoji infomation) {
		this.infomation = infomation;
	}
	public Rep_Item_GenderPoji getGender() {
		return gender;
	}
	public void setGender(Rep_Item_GenderPoji gender) {
		this.gender = gender;
	}
	public Rep_Item_PerOrderPoji getOrder() {
		return order;
	}
	public void setOrder(Rep_Item_PerOrderPoji order) {
		this.order = order;
	}
	public Rep_Item_FavorPoji getFavor() {
		return favor;
	}
	public void setFavor(Rep_Item_FavorPoji favor) {
		this.favor = favor;
	}

}
