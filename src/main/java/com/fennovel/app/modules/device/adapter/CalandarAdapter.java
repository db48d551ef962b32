/*
 * Fills one month's grid of day cells from date strings in the unpadded year-month-day form used
 * for today, where an empty string is a blank padding cell. Each cell shows only its day number.
 * It is highlighted when it equals today, greyed when later in today's month, and shows a marker
 * icon when its date is in the route list. The cell's text view is tagged with its full date,
 * which CalendarBaseAdapter reads on a click.
 */
package com.fennovel.app.modules.device.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.modules.device.CalendarActivity;

import java.util.ArrayList;
import java.util.List;

public class CalandarAdapter extends BaseAdapter {

    private final CalendarActivity context;

    /**
     * Read once at construction; every comparison in this adapter uses this value.
     */
    private String today;

    public String[] todaySplit;

    private List<String> calandarDate = new ArrayList<String>();

    private List<String> routeDateList = new ArrayList<String>();

    /**
     * Intent extra key under which the picked date string is returned.
     */
    public static final String TIMEKEY = "clickTime";

    public CalandarAdapter(CalendarActivity context) {
        this.context = context;
        today = CalendarHelper.getCurrentDate("yyyy-M-d");
        todaySplit = today.split("-");
    }


    /**
     * Copies the entries and triggers no redraw; CalendarBaseAdapter calls it before attaching the
     * adapter.
     */
    public void setDate(List<String> calandarDateL) {
        calandarDate.clear();
        calandarDate.addAll(calandarDateL);
    }

    public void setRouteDate(List<String> routeDate) {
        routeDateList.clear();
        // A null list leaves the route list empty without a redraw.
        if (routeDate != null) {
            routeDateList.addAll(routeDate);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return calandarDate.size();
    }

    @Override
    public String getItem(int position) {
        return calandarDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.date_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.textDate = (TextView) convertView.findViewById(R.id.calendar_day);
            viewHolder.textrouteDate = (ImageView) convertView.findViewById(R.id.device_routeDate);
            viewHolder.textDateParent = (LinearLayout) convertView.findViewById(R.id.calendar_parent);
            viewHolder.defaultBackground = viewHolder.textDate.getBackground();
            viewHolder.defaultTextColors = viewHolder.textDate.getTextColors();
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        String data = calandarDate.get(position);
        // Recycled cells are reset to their original styling before these branches apply any
        // highlight or colours.
        viewHolder.textDate.setBackgroundDrawable(viewHolder.defaultBackground);
        viewHolder.textDate.setTextColor(viewHolder.defaultTextColors);
        if (today.equals(data)) {
            viewHolder.textDate.setBackgroundResource(R.drawable.date_selected_shape);
            viewHolder.textDate.setTextColor(Color.WHITE);
        }
        // An empty string marks a padding cell with no date; it is skipped here and its tag is
        // cleared below.
        if (!"".equals(data)) {
            boolean isMax = isMaxWithToday(data);
            if (isMax) {
                viewHolder.textDate.setTextColor(Color.parseColor("#b1b1b1"));
            }
        }
        // Exact string match, so route dates must use the same unpadded format as the grid
        // entries.
        if (routeDateList.size() > 0 && routeDateList.contains(data)) {
            viewHolder.textrouteDate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textrouteDate.setVisibility(View.INVISIBLE);
        }
        if (!"".equals(data)) {
            String[] substring = data.split("-");
            // Index 2 is the day part, so an entry ending in "-7" shows "7".
            viewHolder.textDate.setText(substring[2]);
            viewHolder.textDate.setTag(data);
        } else {
            viewHolder.textDate.setText(data);
            // A null tag makes CalendarBaseAdapter.onItemClick ignore taps on this cell.
            viewHolder.textDate.setTag(null);
        }

        return convertView;
    }

    /**
     * True only when year and month match today's and the day is larger. If today's day is 10, day
     * 12 of that month gives true and day 9 false, while any date in another month gives false.
     * Callers pass only non-empty strings, because an empty one has no day part to read.
     */
    public boolean isMaxWithToday(String data1) {
        String[] split = data1.split("-");
        if (split[0].equals(todaySplit[0]) && split[1].equals(todaySplit[1]) && Integer.parseInt(split[2]) > Integer.parseInt(todaySplit[2])) {
            return true;
        }
        return false;
    }

    class ViewHolder {

        public TextView textDate;
        public ImageView textrouteDate;
        public LinearLayout textDateParent;
        /**
         * Taken from the newly inflated view and used to reset a recycled cell before restyling.
         */
        public android.graphics.drawable.Drawable defaultBackground;
        public android.content.res.ColorStateList defaultTextColors;
    }
}
