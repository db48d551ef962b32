/*
 * Lists months as rows, each with a title and a DeviceCalendarView grid backed by a new
 * CalandarAdapter built from that row's day list. Route dates arrive as a map from row position to
 * date strings, and each bind passes a row's entry to its grid. The adapter also listens for
 * clicks on every grid. Tapping a day that has a date and is not later in the current month
 * returns that date as the activity's OK result and finishes it.
 */
package com.fennovel.app.modules.device.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.DateBean;
import com.fennovel.app.modules.device.CalendarActivity;
import com.fennovel.app.views.DeviceCalendarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarBaseAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final List<DateBean> baseDate;

    private final CalendarActivity context;

    /**
     * Keyed by row position in baseDate, so it must be rebuilt if the row order changes.
     */
    private Map<Integer, List<String>> routeMap = new HashMap<Integer, List<String>>();

    public CalendarBaseAdapter(CalendarActivity context, List<DateBean> baseDate) {
        this.context = context;
        this.baseDate = baseDate;

    }

    public void setRouteDate(Map<Integer, List<String>> routeDate) {
        routeMap.clear();
        if (routeDate != null) {
            routeMap.putAll(routeDate);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return baseDate.size();
    }

    @Override
    public Object getItem(int position) {
        return baseDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.calendar_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.calendarView = (DeviceCalendarView) v.findViewById(R.id.calendar_view);
            viewHolder.calendarTitle = (TextView) v.findViewById(R.id.calendar_date);
            // Set only when the row is inflated; recycled rows keep the listener.
            viewHolder.calendarView.setOnItemClickListener(this);
            v.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) v.getTag();
        String time = baseDate.get(position).dateYear;
        viewHolder.calendarTitle.setText(time);
        // A new inner adapter on every bind means day data and route markers never carry over from
        // a recycled row.
        CalandarAdapter adapter = new CalandarAdapter(context);
        adapter.setDate(baseDate.get(position).dayList);
        viewHolder.calendarView.setAdapter(adapter);
        if (routeMap.size() > 0 && routeMap.containsKey(position)) {
            // Applied after setAdapter; setRouteDate calls notifyDataSetChanged, so the grid
            // redraws with its markers.
            adapter.setRouteDate(routeMap.get(position));

        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalandarAdapter calandarAdapter = (CalandarAdapter) parent.getAdapter();
        LinearLayout itemRoot = (LinearLayout) view;
        TextView textDate = (TextView) itemRoot.findViewById(R.id.calendar_day);
        String clickTime = (String) textDate.getTag();
        // Padding cells carry a null tag, so taps on them are ignored.
        if (clickTime == null) {
            return;
        }
        // Days later than today within today's month cannot be picked; dates in other months pass
        // this check.
        boolean max = calandarAdapter.isMaxWithToday(clickTime);
        if (max) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(CalandarAdapter.TIMEKEY, clickTime);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    class ViewHolder {
        public DeviceCalendarView calendarView;
        public TextView calendarTitle;

    }
}
