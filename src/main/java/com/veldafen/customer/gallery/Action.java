/*
 * Three public string constants, one for single picking and two for multiple picking.
 */
package com.veldafen.customer.gallery;

public class Action {

	public static final String ACTION_PICK = "luminous.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
	public static final String ACTION_MUL_PICK = "ACTION_MULTIPLE_PICK";
}
