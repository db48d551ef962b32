/*
 * Binds message entities to list rows using two layouts chosen by the entity's stype: stype 1
 * gives a sent-command row with sending and failed indicators, and any other value gives a voice
 * row with duration, playback animation, unheard marker and record-type icon. Taps are forwarded
 * to the DeviceRecordActivity captured in the constructor. While selection mode is on
 * (setSelectStatus), taps on row content are turned into checkbox clicks. bindDataToView also
 * stores each row's holder on its entity, so later code holding the entity can reach that row's
 * views through the ViewHoder getters.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.DeviceRecordActivity;

import java.io.File;

public class DeviceRecordAdapter extends BaseViewHolderAdapter<MessageEntity, DeviceRecordAdapter.ViewHoder> {
	/**
	 * Read only during binding, so rows show or hide their checkboxes only after the list is
	 * rebound following setSelectStatus.
	 */
	private boolean isSelectStatus = false;
	/**
	 * Stays null when the adapter is built with another kind of context; the fail and voice
	 * listeners check for that before calling it.
	 */
	private DeviceRecordActivity mDeviceRecordActivity;
	
	public DeviceRecordAdapter(Context context, ImageHelper imageHelper) {
		super(context, imageHelper);
		if (context instanceof DeviceRecordActivity) {
			mDeviceRecordActivity = (DeviceRecordActivity) context; 
		}
	}
	
	public void setSelectStatus(boolean isselect){
		this.isSelectStatus=isselect;
	}
	
	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		// Only stype 1 selects the command layout; every other value, including unexpected ones,
		// gets the voice layout.
		return getItemViewType(position) == 1 ? inflater.inflate(R.layout.device_record_item1, null) : inflater.inflate(R.layout.device_record_item0, null);
	}

	@Override
	public ViewHoder createAndBindViewHolder(View view, int position) {
		ViewHoder holder = new ViewHoder();
		holder.time = (TextView) view.findViewById(R.id.device_record_item_time);
		if (getItemViewType(position) == 1) {
			holder.voice = (TextView) view.findViewById(R.id.device_record_item_command);
			// Placeholder only; bindDataToView overwrites this text with the entity's notes.
			holder.voice.setText(mLanguageUtil.getString("record_command_send_succ"));
			holder.fail = (ImageView) view.findViewById(R.id.device_record_item_fail);
			holder.loading = (ProgressBar) view.findViewById(R.id.device_record_item_sending);
		}else {
			// Voice rows never set fail and loading, so those stay null and are touched only
			// inside the stype 1 branch of bindDataToView.
			holder.voice = (TextView) view.findViewById(R.id.device_record_item_voice);
			holder.pb_loadsound=(ProgressBar) view.findViewById(R.id.pb_loadsound);
			holder.record_point=(ImageView) view.findViewById(R.id.device_record_point);
			holder.record_type = (ImageView) view.findViewById(R.id.device_record_type);
		}
		holder.cb = (CheckBox) view.findViewById(R.id.device_record_item_cb);
		return holder;
	}

	@Override
	public void bindDataToView(final ViewHoder holder, final MessageEntity entity,
			final int position) {
		entity.setHolder(holder);
		holder.time.setText(DateToStringUtils.timeStamp2Date(entity.getTimestamps(),null));
		holder.voice.setText(entity.getNotes());
		if(isSelectStatus){
			holder.cb.setVisibility(View.VISIBLE);
		}else{
			holder.cb.setVisibility(View.GONE);
		}
		// The listener captures the bound position, so the activity receives the index of the item
		// this view currently shows.
		holder.cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				mDeviceRecordActivity.onCheckboxClick(cb, position);

			}
		});
		    // The checkbox's look comes from these backgrounds, so the drawable is swapped
		    // together with the checked state.
		    holder.cb.setChecked(entity.isChecked());
			if(entity.isChecked()){
				holder.cb.setBackgroundResource(R.drawable.delete_record_item_select);
			}else{
				holder.cb.setBackgroundResource(R.drawable.delete_record_item_normal);
			}
		
		// Status -1 shows the sending spinner, 0 shows nothing, and 1 shows the failed icon; any
		// other status leaves the visibilities from the recycled view.
		if (entity.getStype() == 1) {
			if (entity.getStatus() == -1) {
				holder.loading.setVisibility(View.VISIBLE);
				holder.fail.setVisibility(View.GONE);
			}else if (entity.getStatus() == 0) {
				holder.loading.setVisibility(View.GONE);
				holder.fail.setVisibility(View.GONE);
			}else if (entity.getStatus() == 1) {
				holder.loading.setVisibility(View.GONE);
				holder.fail.setVisibility(View.VISIBLE);
			}
			holder.fail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mDeviceRecordActivity != null) {
						// In selection mode a tap on the failed icon toggles the checkbox instead
						// of reaching onFailClick.
						if(isSelectStatus){
							holder.cb.performClick();
						}else{
							mDeviceRecordActivity.onFailClick(position);
						}
					}
				}
			});
			holder.voice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mDeviceRecordActivity != null) {
						if(isSelectStatus){
							holder.cb.performClick();
						}
					}
				}
			});
		}else {
			// A numeric avinfo is rounded and shown with a '' suffix, e.g. "12.6" gives 13''; an
			// empty or non-numeric value clears the text.
			String avinfo = entity.getAvinfo();
			if (avinfo != null && !avinfo.equals("")) {
				// The pattern accepts only digits with an optional decimal point and fraction,
				// which Double.valueOf can parse.
				Boolean numflag = avinfo.matches("-?[0-9]+\\.?[0-9]*");
				if (numflag) {
					double numdouble = Double.valueOf(entity.getAvinfo());
					long allSeconds = Math.round(numdouble);
					holder.voice.setText((allSeconds + "''"));
				}else {
					holder.voice.setText("");
				}
			}else {
				holder.voice.setText("");
			}
			holder.voice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mDeviceRecordActivity != null) {
						if(isSelectStatus){
							holder.cb.performClick();
						}else{
							// playNext becomes true only for a clip whose hasPlayed is false, and
							// hasPlayed was last set from the file check further down this method.
							mDatas.get(position).setPlayNext(!mDatas.get(position)
									.isHasPlayed());
							mDeviceRecordActivity.onVoiceClick(holder, mDatas, position);
							
						}
					}
				}
			});
			// Expects the text's first (left) compound drawable to be an AnimationDrawable; a
			// missing drawable yields null, which the code below checks.
			AnimationDrawable mAnimationDrawable  = (AnimationDrawable) holder.getVoice().getCompoundDrawables()[0];
		
			if (entity.isPlaying()) {
				if(mAnimationDrawable!=null)
					mAnimationDrawable.start();
			}
			else{
				if (mAnimationDrawable != null) {
					mAnimationDrawable.stop();
					// Rewinding to frame 0 keeps a stopped row from showing a mid-animation frame.
					mAnimationDrawable.selectDrawable(0);
				}
			}
			String fname = entity.getFname();
			// The directory is created if absent, and the presence of the clip file there is
			// treated as "already heard": no file keeps the unheard point visible and sets
			// hasPlayed to false.
			String filePath=FileUtil.getExternalAppFilesPath()+C.FILE_PATH;
		    File dir = new File(filePath);  
		    if (!dir.exists() && !dir.isDirectory()) { 
		        dir.mkdir();  
		    }
		    filePath+=fname;
		    File file=new File(filePath);
			if (file.exists()) {
				holder.record_point.setVisibility(View.GONE);
				entity.setHasPlayed(true);
			}else {
				holder.record_point.setVisibility(View.VISIBLE);
				entity.setHasPlayed(false);
			}
			
			// Made visible first because a recycled view may have hidden it; "1" and "2" choose
			// the manual and automatic icons, and null or any other value hides it.
			holder.record_type.setVisibility(View.VISIBLE);
			if(entity.getRecordType()==null){
				holder.record_type.setVisibility(View.GONE);
			} else if ("1".equalsIgnoreCase(entity.getRecordType())) {
				holder.record_type.setBackgroundResource(R.drawable.record_manual);
			} else if ("2".equalsIgnoreCase(entity.getRecordType())) {
				holder.record_type.setBackgroundResource(R.drawable.record_automatic);
			}else{
				holder.record_type.setVisibility(View.GONE);
			}
		}
	}
	
	public class ViewHoder {
		CheckBox cb;
		TextView time;
		TextView voice;
		ImageView fail;
		ProgressBar loading;
		ProgressBar pb_loadsound;
		ImageView record_point;
		ImageView record_type;
		public CheckBox getCb() {
			return cb;
		}
		public TextView getTime() {
			return time;
		}
		public TextView getVoice() {
			return voice;
		}
		public ImageView getFail() {
			return fail;
		}
		public ProgressBar getLoading() {
			return loading;
		}
		public ProgressBar getLoadSound(){
			return pb_loadsound;
		}
		public ImageView getPointSound(){
			return record_point;
		}
	}	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The entity's stype is returned as the view type, matching the choice made in
		// createItemView.
		return mDatas.get(position).getStype();
	}
	
}
