/*
 * Declares no fields beyond its serialization version id.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class RedPacInfoPoji implements Serializable {
	private static final long serialVersionUID = 6690489968220125063L;
}
