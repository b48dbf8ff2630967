package com.drabero.listenter;

import android.net.Uri;

/**
 * Fragment 与所在 Activity 通信的接口
 */
public interface OnFragmentInteractionListener {
	void onFragmentInteraction(Uri uri);
}
