/*
 * Home page content response that adds three arrays, ads, icons and banners, to the inherited
 * response fields.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 *
 * 获取首页内容
 */
public class HomeDataPoji extends StandResponcePoji implements Serializable{
	private static final long serialVersionUID = 8847757307097397168L;
	private HomeHeadPoji[] ads;
	private HomeIncoPoji[] icons;
	private HomeBannerPoji[] banners;
	/**
	 * Each getter returns the stored array itself, so changing its elements also changes this
	 * object.
	 */
	public HomeHeadPoji[] getAds() {
		return ads;
	}
	public void setAds(HomeHeadPoji[] ads) {
		this.ads = ads;
	}
	public HomeIncoPoji[] getIcons() {
		return icons;
	}
	public void setIcons(HomeIncoPoji[] icons) {
		this.icons = icons;
	}
	public HomeBannerPoji[] getBanners() {
		return banners;
	}
	public void setBanners(HomeBannerPoji[] banners) {
		this.banners = banners;
	}
	
}
