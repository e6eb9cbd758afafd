/*
 * Has no fields of its own; it is only a Serializable type with a fixed version id.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class QueryParamPoji implements Serializable {
	private static final long serialVersionUID = -6896171934740194017L;
}
