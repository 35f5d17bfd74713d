package com.melrevia.common.view.counter;

/**
 * Ticks of a seconds countdown: its start with the total, each remaining second, and its end.
 */
public interface CountDownListener {
	void onTimerStart(int totalTime);

	void onTicking(int remaining);

	void onTimerFinish();
}
