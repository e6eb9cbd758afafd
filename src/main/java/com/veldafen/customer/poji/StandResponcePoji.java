/*
 * Base response shape that the response classes here extend: result, error, message and timespan.
 * The fields are protected, so subclasses read them directly. Because this class is Serializable,
 * its fields are written along with each subclass's own fields.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class StandResponcePoji implements Serializable{
	
	private static final long serialVersionUID = -2235597054210874961L;
	protected int result;
	protected int error;
	protected String message;
	protected String timespan;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTimespan() {
		return timespan;
	}
	public void setTimespan(String timespan) {
		this.timespan = timespan;
	}

}
