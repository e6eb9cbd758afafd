/*
 * Holds one activity entry: id, title, content, image URL, amount, valid-to date, joined and
 * joiner count, all read-only. valid_to stays a string, with no date parsing here. The int fields
 * read 0 when never filled.
 */
package com.veldafen.customer.poji.activity.rep;

import java.io.Serializable;

public class Rep_Item_Activity implements Serializable {
	private static final long serialVersionUID = 6037136954386181587L;
	private int activity_id;
	private String title;
	private String content;
	private String image_url;
	private double amount;
	private String valid_to;
	private int joined;
	private int joiner_count;

	public int getActivity_id() {
		return activity_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage_url() {
		return image_url;
	}

	public double getAmount() {
		return amount;
	}

	public String getValid_to() {
		return valid_to;
	}

	public int getJoined() {
		return joined;
	}

	public int getJoiner_count() {
		return joiner_count;
	}
}
