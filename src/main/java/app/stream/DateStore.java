/*
 * Keeps one shared list of formatted dates and the uuid they came with; updateDates fills it from
 * per-day flag arrays and getSnapshot reads it back. Both lock the single instance.
 */
package app.stream;

import android.text.TextUtils;

import app.core.AppHub;

import com.bririrel.common.R;

import java.util.ArrayList;
import java.util.List;

import p2ptran.sdk.p2ptransdk;

public class DateStore
{
    public DateSnapshot snapshot = new DateSnapshot();
    public static final DateStore instance;

    static
    {
        instance = new DateStore();
    }

    public static DateStore getInstance()
    {
        return instance;
    }

    /**
     * 将标记为1的日期按年月格式化后加入日期列表，uuid为空时先清空列表
     */
    public void updateDates(String uuid, byte[] days, int date, int nextDate)
    {
        synchronized (this)
        {
            // Only an empty uuid resets the list; a non-empty one appends to the entries already
            // there.
            if (TextUtils.isEmpty(uuid))
            {
                this.snapshot.dates.clear();
            }

            int[] res = new int[7];
            // HL2Time fills seven ints, and only the first two are read, as year and month.
            p2ptransdk.HL2Time(date, nextDate, res);
            int year = res[0];
            int month = res[1];

            // Index i stands for day i+1: flags of 1 at indexes 0 and 4 add days 1 and 5.
            for (int i = 0; i < days.length; i++)
            {
                if (days[i] == 1)
                {
                    // 格式化日期
                    String dateStr = String.format(AppHub.appContext.getString(R.string.int_format_date), year, month, i + 1);
                    this.snapshot.dates.add(dateStr);
                }
            }
            this.snapshot.uuid = uuid;
        }
    }

    public DateSnapshot getSnapshot()
    {
        DateSnapshot ss = new DateSnapshot();
        synchronized (this)
        {
            // Both fields are read under the same lock as updateDates, so the uuid and the list
            // are taken as one state.
            ss.uuid = this.snapshot.uuid;
            ss.dates = this.snapshot.dates;
        }
        return ss;
    }

    public class DateSnapshot
    {
        public String uuid;
        public List<String> dates = new ArrayList();
    }
}
