/*
 * Builds the Messages screen. One entry opens the conversation list through MsgTool; the other
 * first asks MsgTool whether customer service is online, opens a service chat only if it is, and
 * otherwise shows a toast.
 */
package com.veldafen.customer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldafen.customer.R;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.msg.MsgTool;

/**
 * 消息：会话列表与在线客服
 */
public class MsgFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_msg, container, false);
		root.findViewById(R.id.msg_conversation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MsgTool.getInstance().startConversationList(getActivity());
				} catch (Exception e) {
					// Any exception from MsgTool is only printed, so a failed launch leaves the
					// screen as it was instead of crashing.
					e.printStackTrace();
				}
			}
		});
		root.findViewById(R.id.msg_service).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final MsgTool msgTool = MsgTool.getInstance();
					// 客服在线才打开客服会话
					msgTool.requestIsOnline(getActivity(), new MsgTool.RequestIsOnlineListener() {
						@Override
						public void success() {
							msgTool.startServiceChat(getActivity(), "");
						}

						@Override
						public void failed() {
							ToastUtil.show(getActivity(), "客服暂时不在线");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return root;
	}
}
