/*
 * Seek bar that keeps a progress change only when it lies within three steps of the last accepted
 * value (oldsign, which starts at 0), and otherwise snaps back; every constructor installs this
 * rule.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {

	private Context context;
	private int oldsign;

	public MySeekBar(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// When tracking starts, the bar is put back on the last accepted value.
				seekBar.setProgress(oldsign);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Example: with oldsign 10, progress 15 snaps back to 10, while progress 12 is
				// kept and becomes the new oldsign.
				if (progress > oldsign + 3 || progress < oldsign - 3)
					seekBar.setProgress(oldsign);
				else {
					seekBar.setProgress(progress);
					oldsign = progress;

				}

			}
		});

	}

}
