/*
 * Shows a strip of calendar days built around today, with a weekday label and a day number
 * coloured by state. The constructor fixes today's date once and builds the week from
 * getBackInTheWeek or getTimeInTheWeek, depending on isBackTime. It marks today as selected and
 * keeps a copy for restore. Every setList re-applies the has-data flags supplied through
 * setDataCalendarDay. Selection changes come from setOnClickData by position or from handlerMove
 * by date, and handlerMove can page to the neighbouring week.
 */
package com.fennovel.app.remote.transform;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.views.dialog.calendar.CalendarDay;
import com.fennovel.jimivideoplayer.log.JMLogUtil;
import com.fennovel.jmsmartutils.system.JMDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * 根据开始时间点获取7天时间
 */
public class MediaDayAdapter extends JMPositionBaseAdapter<CalendarDay, JMBaseViewHolder> {

    /**
     * mYear, mMonth and mDay snapshot the date at construction and are never updated. mMonth is
     * the zero-based Calendar.MONTH value, and isToday and compareToday compare it directly with
     * CalendarDay months built the same way.
     */
    private int mYear = 0;

    private int mMonth = 0;

    private int mDay = 0;

    /**
     * This is the week produced at construction, with today selected. restore puts it back on
     * screen.
     */
    private List<CalendarDay>       originalList;//原始数据

    private CalendarDay today = null;

    /**
     * These are the days known to have data. The field stays null until setDataCalendarDay is
     * called, and until then handlerDataCalendarDay does nothing.
     */
    private List<CalendarDay>       dataCalendarDay = null;

    /**
     * When true, unselected past days use the normal text colour whatever their isData flag is.
     */
    private boolean                 isShowNotDate = false;

    private boolean isBackTime = false;//是否为回溯视频

    public MediaDayAdapter(boolean isBackTime) {
        super(R.layout.item_media_day, new ArrayList<>());
        this.isBackTime = isBackTime;

        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH);
        mDay = now.get(Calendar.DAY_OF_MONTH);

        today = new CalendarDay(mYear, mMonth, mDay);
        if(isBackTime) {
            List<CalendarDay> calendarDays = today.getBackInTheWeek();
            originalList = new ArrayList<>();
            for (int i = 0; i < calendarDays.size(); i++) {
                calendarDays.get(i).setSel(isToday(calendarDays.get(i)));
            }
            originalList.addAll(calendarDays);
            setList(today.getBackInTheWeek());
        }else {
            List<CalendarDay> calendarDays = today.getTimeInTheWeek();
            originalList = new ArrayList<>();
            for (int i = 0; i < calendarDays.size(); i++) {
                calendarDays.get(i).setSel(isToday(calendarDays.get(i)));
            }
            originalList.addAll(calendarDays);
            setList(today.getTimeInTheWeek());
        }

    }

    /**
     * This re-marks the initial week so that today is its only selected day, then shows it again.
     * Going through setList re-applies the data flags.
     */
    public void restore() {
        for (int i = 0; i < originalList.size(); i++) {
            originalList.get(i).setSel(isToday(originalList.get(i)));
        }
        setList(originalList);
    }




    public void setShowNotDate(boolean isShowNotDate) {
        this.isShowNotDate = isShowNotDate;
    }

    public boolean isToday(CalendarDay calendarDay) {
        if(calendarDay.getYear() == mYear
        && calendarDay.getMonth() == mMonth
        && calendarDay.getDay() == mDay) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void convert(@NonNull JMBaseViewHolder holder, CalendarDay item) {
        // The case labels map 0 to Sunday through 6 to Saturday. Any other value leaves the title
        // text as it was.
        switch (item.getDayOfWeek()) {
            case 0:
                holder.setText(R.id.title, getContext().getString(R.string.calendar_sun));
                break;
            case 1:
                holder.setText(R.id.title, getContext().getString(R.string.calendar_mon));
                break;
            case 2:
                holder.setText(R.id.title, getContext().getString(R.string.calendar_tue));
                break;
            case 3:
                holder.setText(R.id.title, getContext().getString(R.string.calendar_wed));
                break;
            case 4:
                holder.setText(R.id.title, getContext().getString(R.string.calendar_thu));
                break;
            case 5:
                holder.setText(R.id.title, getContext().getString(R.string.calendar_fri));
                break;
            case 6:
                holder.setText(R.id.title, getContext().getString(R.string.calendar_sat));
                break;
            default:
                break;
        }
        holder.setText(R.id.name, String.valueOf(item.getDay()));
        // The background is reset first because holders are recycled, and only the selected branch
        // sets a drawable.
        holder.setBackgroundColor(R.id.name, ContextCompat.getColor(getContext(), android.R.color.transparent));
        // The colour precedence is: future days are always grey, even if selected. A selected day
        // gets the highlight background and white text. Otherwise isShowNotDate or isData chooses
        // dark or grey text, and today's number is finally overridden with the theme colour.
        if(compareToday(item)) {//表示大于当前时间
            holder.setTextColor(R.id.name, ContextCompat.getColor(getContext(), R.color.common_hint_color));
        }else {
            if(item.isSel()) {//表示此日已选择
                holder.setBackgroundResource(R.id.name, R.drawable.color_00abff_8_bg);
                holder.setTextColor(R.id.name, ContextCompat.getColor(getContext(), R.color.white_8));
            }else {//未选择时，需要判断是否简单设置字体颜色
                if(isShowNotDate) {//显示全字体
                    holder.setTextColor(R.id.name, ContextCompat.getColor(getContext(), R.color.color_2e2e2e));
                }else {
                    if (item.isData()) {
                        holder.setTextColor(R.id.name, ContextCompat.getColor(getContext(), R.color.color_2e2e2e));
                    } else {
                        holder.setTextColor(R.id.name, ContextCompat.getColor(getContext(), R.color.common_hint_color));
                    }
                }
                if (isToday(item)) {//判断上方某个选择不是今天，字体需要显示蓝色
                    holder.setTextColor(R.id.name, ContextCompat.getColor(getContext(), R.color.theme_color));
                }
            }
        }
    }

    @Override
    public void setList(@Nullable Collection<? extends CalendarDay> list) {
        // The override means any new list, including pages from handlerMove and restore, has its
        // has-data marks recomputed.
        super.setList(list);
        handlerDataCalendarDay();
    }

    public void setDataCalendarDay(List<CalendarDay> dataCalendarDay) {
        // The list is copied, so later additions to or removals from the caller's list do not
        // change the set that is matched.
        this.dataCalendarDay = new ArrayList<>(dataCalendarDay);
    }

    /**
     * This clears every isData flag, then sets it on each shown day whose year, month and day
     * equal an entry in dataCalendarDay. A day listed twice is simply marked twice.
     */
    public void handlerDataCalendarDay() {
        if(dataCalendarDay == null) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setData(false);
        }
        for (int i = 0; i < dataCalendarDay.size(); i++) {
            for (int j = 0; j < getData().size(); j++) {
                if(dataCalendarDay.get(i).getYear() == getData().get(j).getYear()
                    && dataCalendarDay.get(i).getMonth() == getData().get(j).getMonth()
                    && dataCalendarDay.get(i).getDay() == getData().get(j).getDay()) {
                    getData().get(j).setData(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * This returns the first selected day, or null when none is selected, for example after
     * handlerMove finds no match.
     */
    public CalendarDay getSelCalendarDay() {
        for (int i = 0; i < getData().size(); i++) {
            if(getData().get(i).isSel()) {
                return getData().get(i);
            }
        }
        return null;
    }

    /**
     * The position must be a valid index, or get throws. Afterwards exactly one day is selected.
     */
    public void setOnClickData(int position) {
        getData().get(position).setSel(true);
        for (int i = 0; i < getData().size(); i++) {
            if(i != position) {
                getData().get(i).setSel(false);
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("SimpleDateFormat")
    public boolean handlerMove(String dateTime) {
        boolean isReturn = false;
        SimpleDateFormat simpleDateFormat = JMDate.getSafeDateFormat("yyyy-MM-dd");
        for (int i = 0; i < getData().size(); i++) {
            String dateTimes1 = simpleDateFormat.format(getData().get(i).getStartTimeLong());
            boolean sel = dateTime.contains(dateTimes1);
            if(sel) {
                isReturn = true;
            }
            getData().get(i).setSel(sel);
        }

        if(!isReturn) {//滑动没有包含当前的日期时，重新获取数据
            try {
                List<CalendarDay> calendarDays = new ArrayList<>();
                // SimpleDateFormat.parse reads only the leading date, so dateTime must start with
                // yyyy-MM-dd. A date before the first day loads the week to its left, and a date
                // after the last day loads the week to its right.
                if(simpleDateFormat.parse(dateTime).getTime() < getData().get(0).getStartTimeLong()) {
                    JMLogUtil.e("往左");
                    calendarDays = getData().get(0).getLeftTimeInTheWeek();
                }else if(simpleDateFormat.parse(dateTime).getTime() > getData().get(getData().size() - 1).getStartTimeLong()){
                    JMLogUtil.e("往右");
                    calendarDays = getData().get(getData().size() - 1).getRightTimeInTheWeek();
                }

                // The new week is marked with the same contains test, so the moved-to date arrives
                // already selected.
                for (int i = 0; i < calendarDays.size(); i++) {
                    String dateTimes1 = simpleDateFormat.format(calendarDays.get(i).getStartTimeLong());
                    boolean sel = dateTime.contains(dateTimes1);
                    calendarDays.get(i).setSel(sel);
                }

                setList(calendarDays);
                return false;
            }catch (Exception e) {
                e.printStackTrace();
                // When parsing fails, the current week stays shown with every day deselected by
                // the first loop.
                return true;
            }
        }else {
            notifyDataSetChanged();
            return true;
        }
    }

    public CalendarDay getToday() {
        return today;
    }

    /**
     * day 是否大于当前日期
     * @param day
     * @return
     */
    public boolean compareToday(CalendarDay day) {
        // This compares year, then month, then day against the snapshot, and returns true only for
        // dates strictly after today. With the same year and month, a day of mDay + 1 gives true,
        // while today itself and a null day give false.
        if(day != null) {
            if(day.getYear() > mYear) {
                return true;
            }else {
                if(day.getYear() == mYear) {
                    if(day.getMonth()> mMonth) {
                        return true;
                    }else {
                        if(day.getMonth() == mMonth) {
                            if(day.getDay() > mDay) {
                                return true;
                            }else {
                                return false;
                            }
                        }else {
                            return false;
                        }
                    }
                }else {
                    return false;
                }
            }
        }else {
            return false;
        }
    }

}
