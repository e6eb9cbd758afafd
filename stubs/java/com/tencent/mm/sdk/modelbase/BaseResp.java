// Stand-in for the WeChat SDK's base response: errCode 0 paid, -1 error, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/**
	 * Only errCode; WeChat's BaseResp also has errStr and transaction.
	 */
	public int errCode;
}
