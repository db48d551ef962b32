/*
 * Shows eight fixed video lengths, 3s to 10s, as a single-choice list, with a check image visible
 * only on the chosen row. The chosen index is shared by two paths. The click handler sets it and
 * reports the length string to an optional listener, and chooseTime sets it from a string. Both
 * redraw every row so only the chosen one shows its mark.
 */
package com.fennovel.app.remote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;

public class LengthAdapter extends RecyclerView.Adapter<LengthAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private  String[] mVideoLengths = new String[]{"3s", "4s", "5s", "6s", "7s", "8s", "9s","10s"};
    /**
     * -1 means nothing is chosen, so no row shows its mark until a click or a matching chooseTime
     * call.
     */
    private int mSelectPosition = -1;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_length,viewGroup,false);
        // Final so the click listener can ask the holder for its current position at click time
        // rather than the position it was created for.
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPosition = viewHolder.getAdapterPosition();
                // Redraws all rows so the mark leaves the previously chosen one.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mVideoLengths[mSelectPosition]);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.lengthSecond.setText(mVideoLengths[i]);
        // Each bind sets the mark's visibility both ways, since recycled rows may carry a visible
        // mark from an earlier row.
        if (i != mSelectPosition) {
            viewHolder.lengthChoose.setVisibility(View.GONE);
        }else {
            viewHolder.lengthChoose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoLengths.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView lengthSecond;
        ImageView lengthChoose;

        public ViewHolder(View itemView) {
            super(itemView);
            lengthSecond = (TextView) itemView.findViewById(R.id.length_second);
            lengthChoose = (ImageView) itemView.findViewById(R.id.length_choose);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String time);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * Matches after trimming, so " 5s " selects index 2; a string with no match, such as "5",
     * keeps the old choice but still redraws. The click listener is not called.
     */
    public void chooseTime(String str)
    {
        //没有数组indexOf(str)
        for(int i=0;i<mVideoLengths.length;i++)
        {
            if(mVideoLengths[i].equals(str.trim()))
            {
                mSelectPosition=i;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
