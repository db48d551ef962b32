/*
 * Binds a list of MultilingualBean rows, each showing its name and a check image. The selected
 * language code starts as the SPUtil string under "FLAG", or an empty default. The image shows
 * only on rows whose lg matches that code, ignoring case.
 */
package com.fennovel.app.modules.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class MultilingualAdapter  extends BaseViewHolderAdapter<MultilingualAvtivity.MultilingualBean, MultilingualAdapter.ViewHolder> {
    private String selLg;

    public MultilingualAdapter( Context mCtx, ImageHelper mBitmapHelper,SPUtil mSPUtil) {
        super(mCtx, mBitmapHelper);
        this.mCtx=mCtx;
        selLg = mSPUtil.getString("FLAG","");

    }

    /**
     * Only stores the code; rows change when the list is next bound.
     */
    public void setSelLg(String lg) {
        selLg = lg;
    }

    @Override
    public View createItemView(LayoutInflater mInflater, int type) {
        return mInflater.inflate(R.layout.item_multilingual,null);    }

    @Override
    public ViewHolder createAndBindViewHolder(View v, int type) {

        ViewHolder mViewHolder=new ViewHolder();
        mViewHolder.name = (TextView) v.findViewById(R.id.name);
        mViewHolder.mChooseLanguage = (ImageView) v.findViewById(R.id.choose_language);
        return mViewHolder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, MultilingualAvtivity.MultilingualBean entity, int position) {
        holder.name.setText(entity.name);
        // The comparison ignores case, so a stored "EN" marks a row with lg "en". Every other row
        // hides the image explicitly.
        if (entity.lg.equalsIgnoreCase(selLg)){
            holder.mChooseLanguage.setVisibility(View.VISIBLE);
        } else {
            holder.mChooseLanguage.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the two child views found once in createAndBindViewHolder.
     */
    class ViewHolder {
        TextView name;
        ImageView mChooseLanguage;

    }
}
