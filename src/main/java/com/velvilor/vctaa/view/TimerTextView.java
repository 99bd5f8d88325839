package com.velvilor.vctaa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本：shows the time left until an AA order is submitted by itself (days, hours, minutes,
 * seconds, as set by setTimes) and counts it down once a second after beginRun; stops at zero.
 */
public class TimerTextView extends TextView implements Runnable {
	private long mSeconds;
	private boolean run = false;

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param times day, hour, minute, second; a time already past shows as zero
	 */
	public void setTimes(long[] times) {
		mSeconds = Math.max(0, times[0] * 24 * 3600 + times[1] * 3600 + times[2] * 60 + times[3]);
		show();
	}

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		run = true;
		removeCallbacks(this);
		postDelayed(this, 1000);
	}

	@Override
	public void run() {
		if (mSeconds > 0) {
			mSeconds--;
		}
		show();
		if (mSeconds > 0) {
			postDelayed(this, 1000);
		} else {
			run = false;
		}
	}

	private void show() {
		long day = mSeconds / (24 * 3600);
		long hour = mSeconds % (24 * 3600) / 3600;
		long minute = mSeconds % 3600 / 60;
		long second = mSeconds % 60;
		setText("剩余" + day + "天" + String.format("%02d时%02d分%02d秒", hour, minute, second));
	}
}
