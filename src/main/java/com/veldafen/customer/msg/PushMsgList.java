/*
 * Serializable list of push messages, convertible to JSON, kept newest first, with a count of
 * unread ones.
 */
package com.veldafen.customer.msg;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class PushMsgList implements Serializable {
	private static final long serialVersionUID = -8899707340448490737L;

	private ArrayList<PushMsgData> pushmsglist = new ArrayList<PushMsgData>();

	public void addPushMsg(PushMsgData msg) {
		// Inserting at index 0 keeps the newest first: adding A then B gives [B, A].
		pushmsglist.add(0, msg);
	}

	public ArrayList<PushMsgData> getPushmsglist() {
		return pushmsglist;
	}

	public void setPushmsglist(ArrayList<PushMsgData> pushmsglist) {
		this.pushmsglist = pushmsglist;
	}
	
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public int getUnreadMsgCount() {
		int counter = 0;
		for (PushMsgData msgItem : pushmsglist) {
			if (!msgItem.isHaveBeenRead()) {
				counter++;
			}
		}
		return counter;
	}
}
