/*
 * Builds a horizontal row of five TextViews in code (hours, colon, minutes, colon, seconds) and
 * fills them from a count of seconds. setCountTime only fixes the starting value; startCountDown
 * runs an Android CountDownTimer over it, redrawing once a second, and its onFinish shows zero and
 * then calls the end listener. The style setters return the view so calls can be chained, and the
 * timer is cancelled when the view leaves its window.
 */
package com.melrevia.common.view.counter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a countdown as hours:minutes:seconds (hours can be hidden, then the minutes count the
 * whole hours too) and tells a listener when it reaches zero.
 */
public class CountDownView extends LinearLayout {

	/** Told when the countdown reaches zero. */
	public interface OnCountDownEndListener {
		void onCountDownEnd();
	}

	private final TextView hourTv;
	private final TextView hourColonTv;
	private final TextView minuteTv;
	private final TextView minuteColonTv;
	private final TextView secondTv;

	/**
	 * Read by showTime: when false, the minutes are not reduced modulo an hour, so they carry the
	 * hidden hours.
	 */
	private boolean hourVisible = true;
	/**
	 * Never negative, because setCountTime clamps it; it holds the starting value and is not
	 * lowered as the timer ticks.
	 */
	private long countTimeSeconds;
	/**
	 * Null whenever no countdown is running; onFinish and destoryCountDownView both reset it.
	 */
	private CountDownTimer timer;
	private OnCountDownEndListener countDownEndListener;

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		hourTv = addTimeTv(context);
		hourColonTv = addColonTv(context);
		minuteTv = addTimeTv(context);
		minuteColonTv = addColonTv(context);
		secondTv = addTimeTv(context);
		// Shows 00:00:00 until a time is set.
		showTime(0);
	}

	private TextView addTimeTv(Context context) {
		TextView tv = new TextView(context);
		// Four dp converted to pixels; on a screen of density 2.0 this gives 8 px on each side.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, 0, padding, 0);
		tv.setGravity(Gravity.CENTER);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	private TextView addColonTv(Context context) {
		TextView tv = new TextView(context);
		tv.setText(":");
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public CountDownView setTimeHourVisiable(boolean visible) {
		hourVisible = visible;
		hourTv.setVisibility(visible ? VISIBLE : GONE);
		hourColonTv.setVisibility(visible ? VISIBLE : GONE);
		// Redraws because hiding the hours changes how showTime computes the minutes.
		showTime(countTimeSeconds);
		return this;
	}

	public CountDownView setColonTvTextColorHex(String colorHex) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
		// colour fails here before any view changes.
		int color = Color.parseColor(colorHex);
		hourColonTv.setTextColor(color);
		minuteColonTv.setTextColor(color);
		return this;
	}

	public CountDownView setTimeTvTextColorHex(String colorHex) {
		int color = Color.parseColor(colorHex);
		hourTv.setTextColor(color);
		minuteTv.setTextColor(color);
		secondTv.setTextColor(color);
		return this;
	}

	/** Margins of the colon after the hours, in pixels. */
	public CountDownView setHourColonTvMargins(int left, int top, int right, int bottom) {
		setMargins(hourColonTv, left, top, right, bottom);
		return this;
	}

	/** Margins of the colon after the minutes, in pixels. */
	public CountDownView setMinuteColonTvMargins(int left, int top, int right, int bottom) {
		setMargins(minuteColonTv, left, top, right, bottom);
		return this;
	}

	public CountDownView setTimeTvBackgroundRes(int resId) {
		hourTv.setBackgroundResource(resId);
		minuteTv.setBackgroundResource(resId);
		secondTv.setBackgroundResource(resId);
		return this;
	}

	public CountDownView setCountDownEndListener(OnCountDownEndListener listener) {
		countDownEndListener = listener;
		return this;
	}

	/** Sets the time to count down, in seconds, and shows it. */
	public void setCountTime(long seconds) {
		// A negative count is shown and timed as zero.
		countTimeSeconds = Math.max(0, seconds);
		showTime(countTimeSeconds);
	}

	/** Starts counting down from the time set, replacing a running countdown. */
	public void startCountDown() {
		// Cancels a running timer first so that two timers never write to the same fields.
		destoryCountDownView();
		timer = new CountDownTimer(countTimeSeconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to whole seconds: 4,200 ms left gives (4200 + 999) / 1000 = 5, so the
				// display reaches 00 only through onFinish.
				showTime((millisUntilFinished + 999) / 1000);
			}

			@Override
			public void onFinish() {
				// Cleared before the listener runs, so the view already counts as stopped and the
				// listener may start a new countdown.
				timer = null;
				showTime(0);
				if (countDownEndListener != null) {
					countDownEndListener.onCountDownEnd();
				}
			}
		};
		timer.start();
	}

	/** Stops the running countdown without telling the listener. */
	public void destoryCountDownView() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so it no longer updates a view that has left its window.
		destoryCountDownView();
	}

	private void showTime(long seconds) {
		// Example: 3,725 s gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05; with the
		// hours hidden the minutes become 3725 / 60 = 62.
		long hours = seconds / 3600;
		long minutes = hourVisible ? (seconds % 3600) / 60 : seconds / 60;
		// Locale.US keeps the digits in ASCII whatever the device language; %02d pads to two
		// digits but does not cut, so 100 hours shows three.
		hourTv.setText(String.format(Locale.US, "%02d", hours));
		minuteTv.setText(String.format(Locale.US, "%02d", minutes));
		secondTv.setText(String.format(Locale.US, "%02d", seconds % 60));
	}

	private static void setMargins(TextView tv, int left, int top, int right, int bottom) {
		// The cast holds because addTimeTv and addColonTv give each child
		// LinearLayout.LayoutParams; setLayoutParams after the in-place change asks for a new
		// layout.
		LayoutParams lp = (LayoutParams) tv.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		tv.setLayoutParams(lp);
	}
}
