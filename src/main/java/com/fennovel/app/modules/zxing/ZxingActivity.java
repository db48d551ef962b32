/*
 * Runs a camera barcode scan screen and returns the decoded text to whoever started it. onCreate
 * styles the scan box, registers the activity as the ScanListener, and prepares a quiet beep only
 * when the ringer is in normal mode. onResume opens the camera and starts scanning; onPause stops
 * the beep, stops scanning and closes the camera; onDestroy releases the scan view. On a decode it
 * beeps, vibrates and finishes, putting non-empty text under the extra "result" with RESULT_OK. A
 * navigation bar button toggles the flashlight and keeps the on/off state in its own view tag.
 */
package com.fennovel.app.modules.zxing;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import me.devilsen.czxing.code.BarcodeFormat;
import me.devilsen.czxing.util.BarCodeUtil;
import me.devilsen.czxing.view.ScanBoxView;
import me.devilsen.czxing.view.ScanListener;
import me.devilsen.czxing.view.ScanView;

public class ZxingActivity extends BaseActivity implements ScanListener {

	@ViewInject(R.id.surface_customize_view_scan)
	ScanView mScanView;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Rewinds the player after every play, so the next start() plays the beep from its beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void initNavigationBar() {
		getNavigation().setNavTitle(mLanguageUtil.getString("item_text_scan"));

		getNavigation().setShowRightImage(true);
		getNavigation().getRightIv().setImageResource(R.drawable.torch_off);
		// The tag holds the flashlight state and starts false to match the torch_off icon. It must
		// be set before any click, because unboxing a null tag at the cast below would throw.
		getNavigation().getRightIv().setTag(false);
		getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false means the light is off, so this click turns it on and shows torch_on. The
				// tag is flipped only after the icon is swapped.
				boolean tag = (boolean) v.getTag();
				if (!tag) {
					mScanView.openFlashlight();
					getNavigation().getRightIv().setImageResource(R.drawable.torch_on);
				} else {
					mScanView.closeFlashlight();
					getNavigation().getRightIv().setImageResource(R.drawable.torch_off);
				}
				v.setTag(!tag);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_z_xing);
		super.onCreate(savedInstanceState);
		// These three colors are passed as a list to the scan line color setter below.
		List<Integer> colors = Arrays.asList(ContextCompat.getColor(this, R.color.scan_side),
				ContextCompat.getColor(this, R.color.scan_partial),
				ContextCompat.getColor(this, R.color.common_blue));
		ScanBoxView scanBox = mScanView.getScanBox();
		// A negative top offset moves the box up by 60dp.
		scanBox.setBoxTopOffset(-BarCodeUtil.dp2px(this, 60));
		scanBox.setBorderSize(BarCodeUtil.dp2px(this, 200), BarCodeUtil.dp2px(this, 200));
		scanBox.setMaskColor(ContextCompat.getColor(this, android.R.color.transparent));
		scanBox.setCornerColor(ContextCompat.getColor(this, R.color.common_blue));
		scanBox.setBorderColor(ContextCompat.getColor(this, android.R.color.transparent));
		scanBox.setScanLineColor(colors);
		scanBox.setScanNoticeText(mLanguageUtil.getString("item_text_hint"));
		// The box's own flashlight icon is hidden because the navigation bar button controls the
		// light.
		scanBox.invisibleFlashLightIcon();
		mScanView.setScanListener(this);
		// In silent or vibrate mode playBeep stays false, so initBeepSound creates no player and a
		// successful scan only vibrates.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
	}

	/**
	 * Creates the player at most once, loads the raw beep resource and prepares it synchronously.
	 * On IOException mediaPlayer is set back to null, so playBeepSoundAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The volume keys now adjust the music stream, which is the stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Plays at 0.1 of full volume on both channels.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mScanView.openCamera();
		mScanView.startScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		// Teardown mirrors onResume in reverse: scanning stops before the camera is closed.
		mScanView.stopScan();
		mScanView.closeCamera();
	}

	@Override
	protected void onDestroy() {
		mScanView.onDestroy();
		super.onDestroy();
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 ms on every success, whatever the ringer mode.
		vibrator.vibrate(200);
	}

	@Override
	public void onOpenCameraError() {
		// When the camera cannot open, the activity shows a toast and closes without setting a
		// result.
		Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onScanSuccess(String result, BarcodeFormat format) {
		playBeepSoundAndVibrate();
		// For empty decoded text only a toast is shown and setResult is never called, so the
		// caller receives the platform default RESULT_CANCELED.
		if (result.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
		}
		// Finishes in both branches, so each launch returns at most one scan.
		ZxingActivity.this.finish();
	}
}
