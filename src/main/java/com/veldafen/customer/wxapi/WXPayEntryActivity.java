package com.veldafen.customer.wxapi;

import android.app.Activity;

/** Skeleton: to be written by its area. */
public class WXPayEntryActivity extends Activity {
}
