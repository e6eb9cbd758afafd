// Stand-in for Tencent XG push's registration result (only its type is used).
package com.tencent.android.tpush;

/**
 * Empty here; XG's result carries the token and account.
 */
public class XGPushRegisterResult {
}
