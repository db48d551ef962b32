/*
 * Turns API result broadcasts into EventBus events for the screens that made the calls. A success
 * broadcast is decompressed, and the api flag names a field of ServiceApi; that field's value
 * supplies the Type used to parse the response. The decompressed text is then posted in an
 * EventBusModel tagged with the success flag and the caller. Reflection or decompression errors,
 * and every failure broadcast, go through doFailure, which posts a failure-tagged model instead.
 * The receiver registers itself on the default EventBus when constructed.
 */
package com.fennovel.app.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

@Deprecated
public class MainBroadcastReciver extends BroadcastReceiver {
	public MainBroadcastReciver() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		switch (action) {
			case "com.fennovel.app.service.AssistProcessService.API_SUCCESS": {
				LogUtil.e("lun", "-----API_SUCCESS----");
				String flag = intent.getStringExtra("api_flag");
				String data = intent.getStringExtra("api_data");
				String caller = intent.getStringExtra("api_caller");

				try {
					String response = ZipUtils.uncompress(data);
					LogUtil.e("Terran", String.format("response长度：%d  %s", response.length(), response));
					// api_flag must equal a declared field name of ServiceApi; the field is read
					// from a fresh instance, so both static and instance fields resolve.
					Class<?> cls = Class.forName("com.fennovel.app.protocol.ServiceApi");
					Field protocol = cls.getDeclaredField(flag);
					Object o = cls.newInstance();
					// Subscribers compare this success flag, built from the api flag, with the
					// flag of the call they made, and also check the caller.
					EventBusModel model = new EventBusModel<>(C.message.getSuccessFlag(flag));
					model.caller = caller;
					model.json = response;
					model.cls = (Type) protocol.get(o);
					EventBus.getDefault().post(model);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					doFailure(flag, caller, "暂时无法获取数据");
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					doFailure(flag, caller, "暂时无法获取数据");
				} catch (InstantiationException e) {
					e.printStackTrace();
					doFailure(flag, caller, "暂时无法获取数据");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					doFailure(flag, caller, "暂时无法获取数据");
				} catch (IOException e) {
					e.printStackTrace();
					doFailure(flag, caller, "暂时无法获取数据");
				}

			}
			break;
			// The error text from api_failure_rsp is passed through unchanged as the model's json.
			case "com.fennovel.app.service.AssistProcessService.API_FAILURE":
				LogUtil.e("lun", "-----API_FAILURE----");
				String flag = intent.getStringExtra("api_flag");
				String error = intent.getStringExtra("api_failure_rsp");
				String caller = intent.getStringExtra("api_caller");
				LogUtil.e("response_erro:", error);
				doFailure(flag, caller, error);
		}
	}

	/**
	 * Empty handler; greenrobot EventBus 2 refuses to register a subscriber that has no onEvent
	 * method, so the constructor's register call depends on it.
	 */
	public void onEventMainThread(EventBusModel model) {

	}

	/**
	 * Failure models carry the error text in json and a PackageModel type in cls, so subscribers
	 * can handle failures the same way for every api.
	 */
	private void doFailure(String flag, String caller, String error) {
		EventBusModel model = new EventBusModel<>(C.message.getFailureFlag(flag));
		model.caller = caller;
		model.json = error;
		model.cls = new TypeToken<PackageModel>() {
		}.getType();
		EventBus.getDefault().post(model);
	}

}
