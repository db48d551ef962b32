/*
 * Shows per-day report rows, each with its date and a ReportView bar whose length is the row's
 * value as a percentage of the largest value. setIgnitionData and setMileageData rebuild
 * mReportList, then fill mTimeList with one number per row at the same index and set mMaxTime from
 * it before refreshing. The mileage unit is read from SharedPre once, when the adapter is built.
 * Miles take precedence over nautical miles, and kilometres are the default.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.IgnitionInfo;
import com.fennovel.app.entitys.MileageInfo;
import com.fennovel.app.views.ReportView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
	private List<ReportData> mReportList = new ArrayList<>();
	private Context mContext;
	private float mMaxTime;
	private ArrayList<Float> mTimeList = new ArrayList<>();
	private String mMileageUnit = "km";
	public ReportAdapter(Context pContext) {
		mContext = pContext;
		if (SharedPre.getInstance(pContext).getMiUnit()) {
			mMileageUnit = "mi";
		} else if (SharedPre.getInstance(pContext).getNmiUnit()) {
			mMileageUnit = "nmi";
		}
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_report, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// Dates are shown with slashes, so "a-b-c" appears as "a/b/c".
		String dateString = mReportList.get(position).date.replace("-", "/");

		holder.report_date.setText(dateString);
		// With values of 3600 and 1800 seconds, mMaxTime is 3600 and the second row gets 50; when
		// every value is 0, 0/0 gives NaN and the int cast yields 0.
		float value = mTimeList.get(position) / mMaxTime;
		holder.report_icon.updateTime((int) (value * 100), mReportList.get(position).data);
	}

	@Override
	public int getItemCount() {
		return mReportList != null ? mReportList.size() : 0;
	}

	public void setIgnitionData(IgnitionInfo info) {
		mReportList.clear();
		// A null info or an empty total leaves the list empty, and mMaxTime then becomes 0.
		if (info != null && info.total.size() > 0) {
			for (int i = 0; i < info.total.size(); i++) {
				ReportData ignitionData = new ReportData();
				ignitionData.date = info.total.get(i).date;
				ignitionData.data = info.total.get(i).ignition;
				mReportList.add(ignitionData);
			}
		}
		ignitionCompare(mReportList);
		notifyDataSetChanged();
	}

	public void setMileageData(MileageInfo info) {
		mReportList.clear();
		if (info != null && info.list.size() > 0) {
			for (int i = 0; i < info.list.size(); i++) {
				ReportData ignitionData = new ReportData();
				ignitionData.date = info.list.get(i).date;
				ignitionData.data = info.list.get(i).total;
				// A "km" suffix is removed so the number can be parsed for conversion.
				if (info.list.get(i).total.contains("km")){
					ignitionData.data = info.list.get(i).total.replace("km", "");
				}
				// Miles use the factor 0.6213 and nautical miles 0.5399568, rounded half up to two
				// places, so "10km" becomes "6.21mi" or "5.40nmi". A non-numeric total throws out
				// of this method on these two paths only.
				if (SharedPre.getInstance(mContext).getMiUnit()) {
					ignitionData.data = "" + new BigDecimal(Double.parseDouble(ignitionData.data) * 0.6213).setScale(2, RoundingMode.HALF_UP);
				} else if (SharedPre.getInstance(mContext).getNmiUnit()) {
					ignitionData.data = "" + new BigDecimal(Double.parseDouble(ignitionData.data) * 0.5399568).setScale(2, RoundingMode.HALF_UP);
				}
				// In kilometre mode the value is not converted, so "10km" ends up as "10km" again.
				ignitionData.data = ignitionData.data+mMileageUnit;
				mReportList.add(ignitionData);
			}
		}
		mileageCompare(mReportList);
		notifyDataSetChanged();
	}

	private void mileageCompare(List<ReportData> list) {
		mTimeList.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String time = list.get(i).data;
				// Strips the unit appended by setMileageData before parsing.
				if (time.contains(mMileageUnit)) {
					time = time.replace(mMileageUnit, "");
				}
				// An unparsable value counts as 0, so mTimeList stays the same length as mReportList.
				try {
					mTimeList.add(Float.parseFloat(time));
				} catch (Exception e) {
					e.printStackTrace();
					mTimeList.add(0f);
				}
			}
			mMaxTime = mTimeList.isEmpty() ? 0 : Collections.max(mTimeList);
		}
	}

	private void ignitionCompare(List<ReportData> list) {
		mTimeList.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String time = list.get(i).data;
				float totalTime = 0;
				// Durations are parsed from text like "2h15min30s", giving 2*3600 + 15*60 + 30 =
				// 8130 seconds; null or one-character values count as 0.
				if (time != null && time.length() > 1) {
					// part of the duration left after the hours
					String rest = time;
					if (time.contains("h")) {
						String[] times = time.split("h");
						Object hour = times[0];
						// For "2h" alone, split drops the trailing empty part, so the minutes part
						// defaults to "0".
						Object minute = times.length > 1 ? times[1] : "0";
						// A bad hour number is skipped, and the remaining minutes and seconds are
						// still added.
						try {
							totalTime += Integer.parseInt(hour.toString()) * 60 * 60;
						} catch (Exception e) {
							e.printStackTrace();
						}
						rest = minute.toString();
					}
					if (rest.contains("min")) {
						String[] times = rest.split("min");
						Object minute = times[0];
						Object second = times.length > 1 ? times[1] : "0";
						try {
							totalTime += Integer.parseInt(minute.toString()) * 60;
						} catch (Exception e) {
							e.printStackTrace();
						}
						rest = second.toString();
					}
					if (rest.contains("s")) {
						// The seconds parse has no try block, so a non-numeric seconds part throws
						// out of setIgnitionData.
						totalTime += Integer.parseInt(rest.replace("s", ""));
					}
				}
				mTimeList.add(totalTime);
			}
			mMaxTime = mTimeList.isEmpty() ? 0 : Collections.max(mTimeList);

		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView report_date;
		ReportView report_icon;
		public ViewHolder(View itemView) {
			super(itemView);
			report_date = itemView.findViewById(R.id.report_date);
			report_icon = itemView.findViewById(R.id.report_icon);
		}
	}

	/**
	 * One row's date string and formatted value.
	 */
	class ReportData {
		public String date;
		public String data;
	}
}
