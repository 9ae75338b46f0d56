/*
 * Keeps the minute spinner on quarter-hour marks by snapping every off-step minute in
 * onTimeChanged. It remembers the last on-step minute to tell an upward tick from other moves.
 */
package com.brivovo.wanshida.tools;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * TimePickerDialog whose minutes move in steps of TIME_PICKER_INTERVAL: the start minute is rounded
 * down to a step, and a minute between steps snaps to the next step when it was reached by counting
 * up one on the minute spinner, else to the step below.
 */
public class IntervalTimePickerDialog extends TimePickerDialog {
	private static final int TIME_PICKER_INTERVAL = 15;
	private int lastMinute;

	public IntervalTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		// For example, minute 37 opens at 37 - 37 % 15 = 30.
		super(context, callBack, hourOfDay, minute - minute % TIME_PICKER_INTERVAL, is24HourView);
		lastMinute = minute - minute % TIME_PICKER_INTERVAL;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (minute % TIME_PICKER_INTERVAL != 0) {
			int step = minute - minute % TIME_PICKER_INTERVAL;
			// Starting from 30, ticking up gives 31, which snaps to 45, and ticking down gives 29,
			// which snaps to 15. From 45, ticking up gives 46, and (45 + 15) % 60 = 0. From 0,
			// ticking down gives 59, which snaps to 45.
			if (minute == lastMinute + 1) {
				step = (step + TIME_PICKER_INTERVAL) % 60;
			}
			// calls back here with a minute on a step
			view.setCurrentMinute(step);
			return;
		}
		// Only on-step minutes are stored, so lastMinute is always a multiple of 15.
		lastMinute = minute;
	}
}
