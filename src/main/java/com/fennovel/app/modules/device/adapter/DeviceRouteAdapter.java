/*
 * Fills route rows from Segment objects with the start and end times in localized templates, the
 * addresses, the distance and a unit label. When a segment's address is an empty string, its
 * coordinates are reverse-geocoded through MapUtil.getAddress, using map settings read from
 * SharedPre and SPUtil. This lookup runs only when the network state is non-zero, and the callback
 * writes the result into the holder captured at bind time.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

public class DeviceRouteAdapter extends BaseViewHolderAdapter<Segment,DeviceRouteAdapter.ViewHoder>{
	public DeviceRouteAdapter(Context context,ImageHelper imageHelper) {
		super(context,imageHelper );
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.device_route_item_new, null);
	}

	@Override
	public ViewHoder createAndBindViewHolder(View view, int position) {
		ViewHoder holder=new ViewHoder() ;
		holder.start_text_time=(TextView) view.findViewById(R.id.start_text_time);
		holder.start_address=(TextView) view.findViewById(R.id.start_address);		
		holder.end_text_time=(TextView) view.findViewById(R.id.end_text_time);
		holder.end_address=(TextView) view.findViewById(R.id.end_address);	
		holder.distance_text=(TextView) view.findViewById(R.id.distance_text);
		holder.stop_text=(TextView) view.findViewById(R.id.stop_text);
		return holder;
	}

	@Override
	public void bindDataToView(final ViewHoder holder, Segment segment, int position) {
		
		// Each localized template receives the segment's time string as its format argument.
		holder.start_text_time.setText(String.format(LanguageUtil.getInstance().getString("item_start_time_text"), segment.startTime));		
		holder.end_text_time.setText(String.format(LanguageUtil.getInstance().getString("item_end_time_text"), segment.endTime));
		
		// Only an exactly empty string starts a lookup; any other value, null included, is passed
		// straight to setText.
		if(!"".equals(segment.startAddr)){
			holder.start_address.setText(segment.startAddr);
		}else{
			// The stored coordinate strings are parsed as doubles, so a non-numeric value throws
			// NumberFormatException during binding.
			final MyLatLng startLat= CommUtil.getMapFactoryInstance().buildMyLatLng(Double.parseDouble(segment.startLat),Double.parseDouble(segment.startLng));
			// With network state 0 no lookup runs, and the address view keeps whatever text it
			// already held.
			if (Functions.getNetworkState(mCtx) != 0) {
				MapUtil.getAddress(mCtx, Constant.API_HOST, SharedPre.getInstance(mCtx).getMapoption(),
						startLat, new SPUtil(mCtx).getString("FLAG", "") , 
						SharedPre.getInstance(mCtx).getParseaddressoption(), SharedPre.getInstance(mCtx).getGoogleKey(),
						new OnGetAddressCallback() {
					@Override
					public void onGetAddress(String add) {
						// A null or empty geocoding result shows the localized "no address" text
						// instead.
						if(add != null && !"".equals(add)){
							holder.start_address.setText(add);
						}else{
							holder.start_address.setText(mLanguageUtil.getString("main_device_null_addr"));
						}
						
					}
				});
			}
		}
		
		if(!"".equals(segment.endAddr)){
			holder.end_address.setText(segment.endAddr);
		}else{
			final MyLatLng endLat=CommUtil.getMapFactoryInstance().buildMyLatLng(Double.parseDouble(segment.endLat),Double.parseDouble(segment.endLng));
			
			if (Functions.getNetworkState(mCtx) != 0) {
				MapUtil.getAddress(mCtx, Constant.API_HOST, SharedPre.getInstance(mCtx).getMapoption(),
						endLat, new SPUtil(mCtx).getString("FLAG", "") , 
						SharedPre.getInstance(mCtx).getParseaddressoption(), SharedPre.getInstance(mCtx).getGoogleKey(),
						new OnGetAddressCallback() {
					@Override
					public void onGetAddress(String add) {
						if (add != null && !"".equals(add)) {
							// Here add is already known to be non-empty, so the inner conditional
							// always shows add.
							holder.end_address.setText("".equals(add) ? mLanguageUtil.getString("main_device_null_addr") : add);
						} else {
							holder.end_address.setText(mLanguageUtil.getString("main_device_null_addr"));
						}
					}
				});
			}
		}
		// The segment supplies the distance already converted to the display unit.
		holder.distance_text.setText(segment.distanceTransferOfUnit);
		
		// The label comes from UnitUtils.getUnit called with an empty string.
		holder.stop_text.setText(UnitUtils.getUnit(""));		
	}

	/**
	 * Holds the six text views of one route row, looked up once in createAndBindViewHolder.
	 */
	class ViewHoder{
		TextView start_text_time;
		TextView start_address;
		TextView end_text_time;
		TextView end_address;
		TextView distance_text;
		TextView stop_text;
	}
}
