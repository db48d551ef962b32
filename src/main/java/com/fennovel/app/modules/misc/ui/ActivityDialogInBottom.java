package com.fennovel.app.modules.misc.ui;

import android.os.Bundle;

import com.fennovel.app.remote.ActivityDialogInBottom2;

import java.util.ArrayList;

/**
 * The bottom menu of ActivityDialogInBottom2 for callers that pass "menulist" as a string
 * ArrayList. It returns the tapped index as "dialogPosition" with RESULT_OK.
 */
public class ActivityDialogInBottom extends ActivityDialogInBottom2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ArrayList<String> menuList = getIntent().getStringArrayListExtra("menulist");
		if (menuList != null) {
			// This must run before super.onCreate so the parent already sees the array; a missing
			// list is left as it is.
			getIntent().putExtra("menulist", menuList.toArray(new String[0]));
		}
		super.onCreate(savedInstanceState);
	}
}
