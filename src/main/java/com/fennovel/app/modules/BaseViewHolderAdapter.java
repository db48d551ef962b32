/*
 * Generic list adapter that keeps its own copy of the items and uses the view-holder pattern.
 * getView builds a row and its holder only once, through the subclass's createItemView and
 * createAndBindViewHolder, stores the holder as the view's tag, and on every call hands the holder
 * and the item to bindDataToView. setData replaces all items and resets the bitmap list and the
 * needGetWebData flag, while the addData overloads append or insert and then refresh.
 */
package com.fennovel.app.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 基础视图ViewHolder适配器
 */
public abstract class BaseViewHolderAdapter<DATA, VIEWHOLDER> extends BaseAdapter {
    protected Context mCtx;
    protected LayoutInflater mInflater;
    protected List<DATA> mDatas;
    protected ImageHelper mImageLoader;
    /**
     * Emptied on each setData call; this class never fills it.
     */
    protected List<Bitmap> mBitmaps;

    /**
     * Reset to true by every setData call; nothing in this class sets it to false.
     */
    protected boolean needGetWebData = true;

    protected LanguageUtil mLanguageUtil;

    public BaseViewHolderAdapter(Context context, ImageHelper imageHelper) {
        this.mCtx = context;
        this.mInflater = LayoutInflater.from(context);
        this.mImageLoader = imageHelper;
        mBitmaps = new ArrayList<>();
        mLanguageUtil = LanguageUtil.getInstance();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show here; a null argument throws.
     */
    public void setData(List<DATA> data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(data);
        mBitmaps.clear();
        needGetWebData = true;
        notifyDataSetChanged();
    }

    public void addData(DATA data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.add(data);
        notifyDataSetChanged();
    }

    /**
     * pos must be between 0 and the current size, as List.add requires.
     */
    public void addData(int pos, DATA data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.add(pos, data);
        notifyDataSetChanged();
    }

    public void addData(List<DATA> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 获取当前已加载的数据列表
     *
     * @return
     */
    public List<DATA> getList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Removes from the list only; the caller must call notifyDataSetChanged to refresh the view.
     */
    public void removeItem(DATA data) {
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        mDatas.remove(data);
    }

    public void removeItem(int pos) {
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        // An int argument selects List.remove(int), so this removes by position, not by value.
        mDatas.remove(pos);
    }


    @Override
    public Object getItem(int position) {
        if (mDatas != null) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VIEWHOLDER holder = null;
        // A null convertView means there is no recycled row, so one is built and its holder kept
        // in the tag; a recycled row reuses that tag, so subclasses must not replace it.
        if (convertView == null) {
            convertView = createItemView(mInflater, position);
            holder = createAndBindViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (VIEWHOLDER) convertView.getTag();
        }
        bindDataToView(holder, mDatas.get(position), position);
        return convertView;
    }

    /**
     * 创建Item视图
     *
     * @param layoutInflater
     * @param position
     * @return
     */
    public abstract View createItemView(LayoutInflater layoutInflater, int position);

    /**
     * 创建并绑定ViewHolder
     *
     * @param convertView
     * @param position
     * @return
     */
    public abstract VIEWHOLDER createAndBindViewHolder(View convertView, int position);

    /**
     * 绑定数据到Item View
     *
     * @param holder
     * @param data
     * @param position
     */
    public abstract void bindDataToView(VIEWHOLDER holder, DATA data, int position);

    /**
     * 加载Image
     *
     * @param url
     * @param defaultImageRes
     * @param imageView
     */
    public void loadImage(final String url, int defaultImageRes, ImageView imageView) {
        // The placeholder is set first so that a recycled ImageView does not keep showing the
        // previous row's image while the new one loads.
        imageView.setImageResource(defaultImageRes);
        mImageLoader.loadImage(url, imageView);
    }
}
