/*
 * Callback with one method that receives a string when a refresh is requested.
 */
package com.veldafen.customer.listener;

/**
 * 对话框关闭时候刷新界面的接口
 */
public interface DialogListener {
	public void refreshActivity(String string);
}
