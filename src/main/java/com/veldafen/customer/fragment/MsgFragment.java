package com.veldafen.customer.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

/** Skeleton: to be written by its area. */
public class MsgFragment extends Fragment {

}
