/*
 * Pages a list of date strings through a ViewPager, five per page, reusing three RadioGroups of
 * day buttons in turn. instantiateItem takes group position % 3, detaches it if still attached,
 * refills its buttons through bindDate and gives it the page position as id. destroyItem removes
 * it unless that was already done. Checking a day moves the LineView marker, mirrors the check
 * into the other groups, clears the calendarRecently button and reports the button's date tag to
 * OnTimeSelectedListener.
 */
package com.fennovel.app.entitys;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.fennovel.app.views.LineView;

import java.util.List;

public class ScrollerCalendarAdapter extends PagerAdapter {

    private List<RadioGroup> viewList;
    private List<String> dateList;
    private final Context context;
    private List<Integer> locationList;
    private LineView lineView;
    private OnTimeSelectedListener timeSelectedListener;

    public interface OnTimeSelectedListener {
        void onTimeSelected(String date, RadioGroup rg, int id);
    }

    private RadioButton calendarRecently;
    public String selected;
    /**
     * Set when instantiateItem has just pulled a recycled group out of the container. The next
     * destroyItem then skips its own removal and resets the flag.
     */
    boolean isremove = false;
    /**
     * While true, destroyItem only logs and leaves pages attached.
     */
    public boolean isCalendarSelected = false;

    public ScrollerCalendarAdapter(Context context, List<String> dateList, List<RadioGroup> viewList) {
        this.context = context;
        this.dateList = dateList;
        this.viewList = viewList;
    }

    public List<RadioGroup> getViewList() {
        return viewList;
    }

    public void setRecentlyCheckBox(RadioButton calendarRecently) {
        this.calendarRecently = calendarRecently;
    }

    public void setLineView(LineView lineView) {
        this.lineView = lineView;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener l) {
        this.timeSelectedListener = l;
    }

    @Override
    public int getCount() {
        // One page per five dates, the same value as getPagerSize.
        return getViewPagerSize(dateList.size());
    }


    public int getPagerSize() {
        return getViewPagerSize(dateList.size());
    }





    /**
     * Offset fed to the marker: the listener adds distance/4 to the location and passes
     * distance/2, so 20 gives +5 and 10. Integer division drops remainders.
     */
    public int  distance=0;
    @Override
    public View instantiateItem(ViewGroup container, int position) {

        // Three groups are cycled, so pages p and p+3 share one view object.
        final RadioGroup rg = viewList.get(position % 3);

        // A view can't be added to a second parent, so a group still attached from its earlier
        // page is removed first.
        View parent = container.findViewById(rg.getId());
        if (parent != null) {
            container.removeView(rg);
            isremove = true;
        }


        this.bindDate(rg, position);
        // The id becomes the page position, which destroyItem later looks up and which the sync
        // loop uses to skip the source group.
        rg.setId(position);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);

                // Also ignores unchecks (-1) and callbacks for buttons that aren't checked.
                if (radioButton == null || checkedId == -1 || !radioButton.isChecked())
                    return;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View rb = group.getChildAt(i);
                    if (rb.getId() == checkedId) {
                        // locationList must hold an entry for every child index, and lineView must
                        // be set before any check, since neither is null-checked.
                        lineView.upLines((locationList.get(i))+distance/4,distance/2);

                        break;
                    }
                }

                selected = radioButton.getText().toString();
                // calendarRecently must be set through setRecentlyCheckBox before any check,
                // otherwise this line throws.
                calendarRecently.setChecked(false);

                for (RadioGroup childRadioGroup : viewList) {
                    if (childRadioGroup.getId() == group.getId())
                        continue;
                    // The listener is detached while checking so the other groups don't fire this
                    // callback again, then this same listener is put back on them.
                    childRadioGroup.setOnCheckedChangeListener(null);
                    childRadioGroup.check(checkedId);
                    childRadioGroup.setOnCheckedChangeListener(this);
                }

                // The tag comes from bindDate. For a blank cell it is null and is passed on as
                // null.
                String dateStr = (String) radioButton.getTag();
                if (timeSelectedListener != null) {
                    timeSelectedListener.onTimeSelected(dateStr, group, checkedId);
                }
            }
        });
        container.addView(rg);

        return rg;
    }

    private void bindDate(RadioGroup radioGroup, int position) {
        // First date index of the page, e.g. page 2 starts at index 10.
        int index = position * 5; //每页5天
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            if (index < dateList.size()) {
                String dateStr = dateList.get(index);
                rb.setTag(dateStr);
                // Shows the third dash-separated part. A string with fewer than three parts throws
                // ArrayIndexOutOfBoundsException.
                String day = dateStr.split("-")[2];
                rb.setText(day);
            } else {
                rb.setText("");
                rb.setTag(null);
            }

            index++;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RadioGroup rg = (RadioGroup) object;
        // Leaves the view attached, so nothing is removed while this flag is true.
        if (isCalendarSelected) {
            Log.e("calendar", "isCalendarSelected = " + isCalendarSelected);
        }else if (container.findViewById(rg.getId())!=null &&!isremove) {
            rg.setOnCheckedChangeListener(null);
            container.removeView(rg);
        }else {
            isremove = false;
        }
    }

    public  void setLocationList (List<Integer>locationList){
        this.locationList =locationList;
    }
    /**
     * 个数
     *
     * @param dateSize
     * @return
     */
    public int getViewPagerSize(int dateSize) {
        // Ceiling of dateSize/5: 12 dates give 3 pages, 10 give 2, 0 gives 0.
        return dateSize % 5 == 0 ? dateSize / 5 : dateSize / 5 + 1;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the RadioGroup itself as the page key.
        return view == object;
    }
}
