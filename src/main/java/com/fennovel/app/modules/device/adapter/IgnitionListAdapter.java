/*
 * Lists ignition records from one IgnitionInfo report, one row per entry of its ignitionList, with
 * localized labels and the start, end and duration texts. setData replaces the whole report and
 * redraws. A missing report or list gives zero rows.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.IgnitionInfo;

public class IgnitionListAdapter extends RecyclerView.Adapter<IgnitionListAdapter.ViewHolder>{
    private Context mContext;
    private IgnitionInfo mReportList;


    public IgnitionListAdapter(Context context) {
        this.mContext = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_ignition_data,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The labels are looked up through LanguageUtil on each bind, so they follow the current
        // language whenever a row is redrawn.
        holder.start_time_title.setText(LanguageUtil.getInstance().getString("message_center_start_time"));
        holder.end_time_title.setText(LanguageUtil.getInstance().getString("message_center_end_time"));
        holder.ignition_title.setText(LanguageUtil.getInstance().getString("ignition"));
        holder.start_time.setText(mReportList.ignitionList.get(position).startTime);
        holder.end_time.setText(mReportList.ignitionList.get(position).endTime);
        String ignition = mReportList.ignitionList.get(position).ignition;
        // A colon-separated duration is rewritten with unit suffixes, e.g. "01:23:45" becomes
        // "01h23min45s". With fewer than three parts the text is shown unchanged, and parts beyond
        // the third are dropped.
        String[] ig = ignition.split(":");
        if (ig != null && ig.length > 2) {
            ignition = ig[0] + "h" + ig[1] + "min" + ig[2] + "s";
        }
        holder.ignition.setText(ignition);
    }

    @Override
    public int getItemCount() {
        // Guards both the report and its list, since setData accepts either being null.
        if (mReportList == null||mReportList.ignitionList == null) {
            return 0;
        }
        return mReportList.ignitionList.size();
    }

    public void setData(IgnitionInfo data){
        this.mReportList = data;
        notifyDataSetChanged();
    }


    /**
     * Holds the six text views of one row, looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView start_time_title;
        TextView start_time;
        TextView end_time_title;
        TextView end_time;
        TextView ignition_title;
        TextView ignition;

        public ViewHolder(View itemView) {
            super(itemView);
            start_time_title=(TextView)itemView.findViewById(R.id.start_time_title);
            start_time=(TextView)itemView.findViewById(R.id.start_time);
            end_time_title=(TextView)itemView.findViewById(R.id.end_time_title);
            end_time=(TextView)itemView.findViewById(R.id.end_time);
            ignition_title=(TextView)itemView.findViewById(R.id.ignition_title);
            ignition=(TextView)itemView.findViewById(R.id.ignition);
        }
    }
}
