/*
 * Holds a single int authentication flag for an artist, which reads 0 until setIs_auth is called.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 * 艺术家认证
 */
public class ArtistAuthPoji implements Serializable{
	private static final long serialVersionUID = 1154897875482800612L;
	private int is_auth;

	public int getIs_auth() {
		return is_auth;
	}

	public void setIs_auth(int is_auth) {
		this.is_auth = is_auth;
	}
	
}
