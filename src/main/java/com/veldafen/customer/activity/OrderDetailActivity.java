package com.veldafen.customer.activity;

import android.app.Activity;

/** Skeleton: to be written by its area. */
public class OrderDetailActivity extends Activity {
}
