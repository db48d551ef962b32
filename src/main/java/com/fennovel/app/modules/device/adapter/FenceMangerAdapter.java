/*
 * Backs a list of geofences, one row per GEOBean. createItemView inflates the row,
 * createAndBindViewHolder looks up its views and applies fixed labels and icons once, and
 * bindDataToView fills each row per item and wires its edit, bind-device and delete actions. A
 * missing address is looked up asynchronously from the fence's first point and cached back into
 * the bean. The click handlers cast the shared context to FenceManagerActivity, so the adapter
 * must be built with that activity.
 */
package com.fennovel.app.modules.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.GeomPoint;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.DeviceAddedActivity;
import com.fennovel.app.modules.device.FenceAddOrEditActivity;
import com.fennovel.app.modules.device.FenceManagerActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

public class FenceMangerAdapter extends BaseViewHolderAdapter<GEOBean, FenceMangerAdapter.ViewHolder> {
    /**
     * Used here only to issue the geozone delete request from the confirmation dialog.
     */
    private ServiceProcessProxy mSProxy;

    public FenceMangerAdapter(Context c, ImageHelper ih, ServiceProcessProxy sp) {
        super(c, ih);
        // The edit and bind handlers cast mCtx to FenceManagerActivity, and the delete handler
        // casts it to Activity, so any other context makes those clicks throw.
        mCtx = c;
        this.mSProxy = sp;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // The row is inflated without a parent.
        return inflater.inflate(R.layout.device_fence_add_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.fenceName = (TextView) view.findViewById(R.id.device_add_list_item_family_name);
        holder.fenceRange = (TextView) view.findViewById(R.id.device_add_list_item_family_time);
        holder.fenceImei = (TextView) view.findViewById(R.id.device_add_list_item_family_imei);
        holder.fenceEdit = (TextView) view.findViewById(R.id.device_add_list_item_edit);
        holder.fenceAdd = (TextView) view.findViewById(R.id.device_add_list_item_add);
        holder.fenceDel = (TextView) view.findViewById(R.id.device_add_list_item_del);
        holder.phone_img = (ImageView)view.findViewById(R.id.phone_img);
        // Labels and compound icons are set here, once per created view, so bindDataToView only
        // has to set per-item data.
        initWidgets(holder);
        return holder;
    }

    class ViewHolder {
        TextView fenceName, fenceRange, fenceImei, fenceEdit, fenceAdd, fenceDel;
        ImageView phone_img;

    }

    /**
     * Sizes are converted from dp to pixels: 12dp for the radius icon, 20dp for each action icon.
     * setBounds must come first, because setCompoundDrawablesRelative draws each drawable at its
     * own bounds.
     */
    private void initWidgets(ViewHolder holder) {
        holder.fenceEdit.setText(mLanguageUtil.getString("common_edit_text"));
        holder.fenceAdd.setText(mLanguageUtil.getString("device_add"));
        holder.fenceDel.setText(mLanguageUtil.getString("common_delete_add"));
        Drawable drawableRange = mCtx.getResources().getDrawable(R.drawable.radius);
        drawableRange.setBounds(0, 0, Functions.dip2px(mCtx, 12), Functions.dip2px(mCtx, 12));
        holder.fenceRange.setCompoundDrawablesRelative(drawableRange, null, null, null);

        Drawable drawableEdit = mCtx.getResources().getDrawable(R.drawable.icon_edit);
        drawableEdit.setBounds(0, 0, Functions.dip2px(mCtx, 20), Functions.dip2px(mCtx, 20));
        holder.fenceEdit.setCompoundDrawablesRelative(drawableEdit, null, null, null);

        Drawable drawableAdd = mCtx.getResources().getDrawable(R.drawable.icon_22_deviceadd);
        drawableAdd.setBounds(0, 0, Functions.dip2px(mCtx, 20), Functions.dip2px(mCtx, 20));
        holder.fenceAdd.setCompoundDrawablesRelative(drawableAdd, null, null, null);

        Drawable drawableDel = mCtx.getResources().getDrawable(R.drawable.icon_22_bars_delete);
        drawableDel.setBounds(0, 0, Functions.dip2px(mCtx, 20), Functions.dip2px(mCtx, 20));
        holder.fenceDel.setCompoundDrawablesRelative(drawableDel, null, null, null);
    }

    @Override
    public void bindDataToView(ViewHolder holder, final GEOBean pGEOBean, int position) {
        // 名称
        holder.fenceName.setText(pGEOBean.fenName);
        // 范围
        holder.fenceRange.setText(pGEOBean.getRadiusText());
        // 地址
        if (pGEOBean.addr == null || pGEOBean.addr.isEmpty()) {
            // The first point stands in for the fence's location when resolving an address.
            if (pGEOBean.points != null) {
                GeomPoint point = pGEOBean.points.get(0);
                MyLatLng latLng = CommUtil.getMapFactoryInstance().buildMyLatLng(point.lat, point.lng);

                // The lookup runs only when the network state is non-zero. Otherwise the address
                // text is not set on this bind.
                if (Functions.getNetworkState(mCtx) != 0) {
                    MapUtil.getAddress(mCtx, Constant.API_HOST,
                            SharedPre.getInstance(mCtx).getMapoption(),
                            latLng,
                            new SPUtil(mCtx).getString("FLAG", ""),
                            SharedPre.getInstance(mCtx).getParseaddressoption(),
                            SharedPre.getInstance(mCtx).getGoogleKey(), new OnGetAddressCallback() {
                        @Override
                        public void onGetAddress(String pAddress) {
                            // A null or empty result leaves the row and the bean unchanged.
                            if (pAddress == null)
                                return;
                            if (!pAddress.isEmpty()) {
                                holder.fenceImei.setText(pAddress);
                                // Caching the address in the bean sends later binds of this item
                                // to the else branch, so the lookup is not repeated.
                                pGEOBean.addr = pAddress;
                            }
                        }
                    });
                }

            }
        } else {
            holder.fenceImei.setText(pGEOBean.addr);
        }
        //自定义围栏不显示范围
        if ("polygon".equalsIgnoreCase(pGEOBean.type))
            holder.fenceRange.setVisibility(View.GONE);
        else
            holder.fenceRange.setVisibility(View.VISIBLE);
        //自定义围栏不可编辑
        if ("polygon".equalsIgnoreCase(pGEOBean.type))
            holder.fenceEdit.setEnabled(false);
        else
            holder.fenceEdit.setEnabled(true);
        // 编辑
        holder.fenceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, FenceAddOrEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imei", "");
                // The whole bean is passed as a Serializable under "geobean" for the editor to
                // load.
                bundle.putSerializable("geobean", pGEOBean);
                intent.putExtras(bundle);
                ((FenceManagerActivity) mCtx).startActivityForResult(intent, 101);

            }
        });
        // 绑定设备
        holder.fenceAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, DeviceAddedActivity.class);
                // DeviceAddedActivity receives the same bean under the same "geobean" key as the
                // editor.
                intent.putExtra("geobean", pGEOBean);
                ((FenceManagerActivity) mCtx).startActivityForResult(intent, 101);
            }
        });
        // 删除
        holder.fenceDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final   AlertDialog        alertDialog = new AlertDialog((Activity)mCtx);
                alertDialog.createDialog();
                alertDialog.setMsg(mLanguageUtil.getString("sure_to_delete_fence"));
                alertDialog.setButtonOkTextColor(mCtx.getResources().getColor(R.color.common_blue));
                alertDialog.setWarnIconVisibity(true);
                // The delete request is sent only when OK is pressed. The dialog is dismissed
                // first, then DeleteGeozone is called with the fence id.
                alertDialog.setOkOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        mSProxy.Method("DeleteGeozone", pGEOBean.fenceId);
                    }
                });
                alertDialog.show();
            }
        });

        // A createType of "2" shows the phone icon, and any other value hides it. createType must
        // not be null, because equals is called on it directly.
        if (pGEOBean.createType.equals("2")) {
            holder.phone_img.setVisibility(View.VISIBLE);
        } else {
            holder.phone_img.setVisibility(View.GONE);
        }


    }


}
