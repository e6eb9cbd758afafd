// Stand-in for Tencent XG push's text message (only its type is used).
package com.tencent.android.tpush;

/**
 * Empty here; XG's message gives title, content and custom content.
 */
public class XGPushTextMessage {
}
