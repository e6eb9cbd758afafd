/*
 * Declares no fields, only the Serializable marker and a fixed version id.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class ChatPoji implements Serializable {
	private static final long serialVersionUID = 2072373835665273876L;
}
