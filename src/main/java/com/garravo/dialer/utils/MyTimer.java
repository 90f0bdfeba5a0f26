/*
 * Counts down against SystemClock.elapsedRealtime on a handler: the tick runnable works out the
 * time left on each run, calls onTick and reposts itself until none is left, then calls onFinish
 * once. start and cancel only add or remove that runnable, and stopTime is the state they share
 * with it.
 */
package com.garravo.dialer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the creating thread's looper, as android.os.CountDownTimer: onTick every
 * interval, then onFinish. start() while running starts the countdown again from the top.
 */
public abstract class MyTimer {
	private final long millisInFuture;
	private final long countDownInterval;
	/**
	 * onTick and onFinish run on this looper: the constructing thread's, or the main one when that
	 * thread has none.
	 */
	private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	private long stopTime;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Computed from the clock on each run, so late deliveries do not add up.
			long left = stopTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				onFinish();
			} else {
				onTick(left);
				// 10000 ms with a 3000 ms interval ticks at 10000, 7000, 4000 and 1000 ms left,
				// then waits the last 1000 and finishes.
				handler.postDelayed(this, Math.min(left, countDownInterval));
			}
		}
	};

	public MyTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public synchronized MyTimer start() {
		// Removing first keeps a restart from leaving two chains of ticks running.
		handler.removeCallbacks(tick);
		stopTime = SystemClock.elapsedRealtime() + millisInFuture;
		handler.post(tick);
		return this;
	}

	public synchronized void cancel() {
		// A cancelled countdown calls neither onTick nor onFinish again.
		handler.removeCallbacks(tick);
	}
}
