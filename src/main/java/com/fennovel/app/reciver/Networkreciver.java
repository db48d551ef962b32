/*
 * Reacts to connectivity broadcasts by reading the mobile and Wi-Fi network info; when both exist
 * and neither is connected it shows a long toast and posts an EventBusModel. If either info is
 * null, nothing is reported.
 */
package com.fennovel.app.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.EventBusModel;

import de.greenrobot.event.EventBus;

/**
 * 网络状态
 */
public class Networkreciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo myInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (myInfo != null && wifiInfo != null) {
			if (!myInfo.isConnected() && !wifiInfo.isConnected()) {
				Toast.makeText(context, LanguageUtil.getInstance().getString("protocol_network_none"), Toast.LENGTH_LONG).show();
				EventBusModel model = new EventBusModel<>();
				// Subscribers recognise this event by this class name as flag plus type 404, with
				// the localized no-network text as msg.
				model.flag = Networkreciver.class.getName();
				model.type = 404;
				model.msg = LanguageUtil.getInstance().getString("protocol_network_none");
				EventBus.getDefault().post(model);
			}
		}
	}
}
