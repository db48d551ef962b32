/*
 * Binds each wire sensor to a row that shows its name and its localized ID label followed by its
 * MAC. replaceData lets WireActivity swap one row in place after an edit.
 */
package com.fennovel.app.modules.device.wire;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.DeviceWireSensorBean;
import com.fennovel.app.remote.transform.JMBaseViewHolder;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;

import java.util.ArrayList;

public class WireAdapter extends JMBaseAdapter<DeviceWireSensorBean, JMBaseViewHolder> {

	private LanguageUtil mLanguageUtil;
	public WireAdapter(LanguageUtil languageUtil) {
		super(R.layout.item_wire, new ArrayList<DeviceWireSensorBean>());
		this.mLanguageUtil = languageUtil;
	}

	@Override
	protected void convert(JMBaseViewHolder helper, DeviceWireSensorBean item) {
		final DeviceWireSensorBean oilInfo = (DeviceWireSensorBean) item;
		helper.setText(R.id.oil_name, oilInfo.sensorName);
		// The label and the MAC are joined by a full-width colon.
		helper.setText(R.id.idMacTv, mLanguageUtil.getString("device_wire_id") + "\uff1a" + oilInfo.sensorMac);
	}

	/**
	 * The position must be an existing index, or set throws IndexOutOfBoundsException; the whole
	 * list is redrawn afterwards rather than just the one row.
	 */
	public void replaceData(int position, DeviceWireSensorBean newData){
		this.getData().set(position, newData);
		notifyDataSetChanged();
	}

}
