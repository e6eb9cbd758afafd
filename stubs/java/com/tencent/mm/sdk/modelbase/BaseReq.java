// Stand-in for the WeChat SDK's base request.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; WeChat's BaseReq has transaction and openId.
 */
public abstract class BaseReq {
}
