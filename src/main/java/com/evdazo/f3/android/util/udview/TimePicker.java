/*
 * Builds a horizontal date-time selector from three NumberPicker widgets for day, hour and minute.
 * They are created and added in that order when the view is constructed. The day picker shows
 * labels for today and the next six days, the hour picker holds raw values 0 to 23 starting at the
 * current hour, and the minute picker shows quarter-hour labels. Callers can replace any picker's
 * labels through the setDisplay methods. The getters turn the chosen indexes back into a Calendar
 * or a date-time string, both counted from the moment of the call.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.evdazo.f3.android.util.base.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 该类用于时间的选择，默认时间区间为：从当前系统日期起的7天，具体选择精确到天、小时、分钟，分钟默认的步长为15
 * 
 */
public class TimePicker extends LinearLayout {
	/**
	 * Margin in pixels, set on all four sides of the hour and minute pickers; the day picker keeps
	 * its default layout params.
	 */
	private static final int PICKER_MARGIN = 8;
	/**
	 * Number of default day labels, and also the reference length used to shift the chosen day
	 * index when a caller supplies fewer day labels.
	 */
	private static final int MAX_DAYS_CAN_SELECTED = 7;
	private NumberPicker mDayPicker;
	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;
	/**
	 * The minute picker's value is an index into this array, so index 2 means minute 30.
	 */
	private String[] MINUTE_TO_PICK = { "00", "15", "30", "45" };

	public TimePicker(Context context) {
		super(context);
		init();
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The pickers must exist before addView, and the add order fixes their left-to-right position:
	 * day, hour, minute.
	 */
	private void init() {
		initNumberPickers();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		addView(mDayPicker);
		addView(mHourPicker);
		addView(mMinutePicker);
	}

	private void initNumberPickers() {
		Calendar curCalendar = Calendar.getInstance();
		mDayPicker = new NumberPicker(getContext());
		mHourPicker = new NumberPicker(getContext());
		mMinutePicker = new NumberPicker(getContext());
		// Day value 0 is today; the range 0..6 matches the seven labels from getCanSelectedDays.
		mDayPicker.setMinValue(0);
		mDayPicker.setValue(0);
		mDayPicker.setMaxValue(MAX_DAYS_CAN_SELECTED - 1);
		mDayPicker.setDisplayedValues(getCanSelectedDays());

		mHourPicker.setMaxValue(23);
		mHourPicker.setMinValue(0);
		// The hour picker starts with no displayed labels, so its value is the hour itself.
		mHourPicker.setValue(curCalendar.get(Calendar.HOUR_OF_DAY));

		mMinutePicker.setMaxValue(MINUTE_TO_PICK.length - 1);
		mMinutePicker.setMinValue(0);
		mMinutePicker.setDisplayedValues(MINUTE_TO_PICK);
		mMinutePicker.setValue(0);

		// This only means the picker won't trigger parent's save/restore
		mDayPicker.setSaveFromParentEnabled(false);
		// With state saving off, a recreated view shows the values set here (today, the current
		// hour, minute 00).
		mDayPicker.setSaveEnabled(false);
		mHourPicker.setSaveFromParentEnabled(false);
		mHourPicker.setSaveEnabled(false);
		mMinutePicker.setSaveFromParentEnabled(false);
		mMinutePicker.setSaveEnabled(false);
		// disable edit
		mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mHourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mMinutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Each label adds i whole days in milliseconds to the current instant, so i = 2 gives the date
	 * two days from now, formatted as month and day with the 月 and 日 suffixes.
	 */
	private String[] getCanSelectedDays() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM" + "月" + "dd" + "日");
		String[] canSelectedDays = new String[MAX_DAYS_CAN_SELECTED];
		for (int i = 0; i < MAX_DAYS_CAN_SELECTED; i++) {
			canSelectedDays[i] = format.format(new Date(date.getTime() + i * 24L * 60L * 60L * 1000L));
		}
		return canSelectedDays;
	}

	/**
	 * setLayoutParams requests another layout, which applies the margins; the cast works because
	 * addView gave each child LinearLayout layout params.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		initMargin(mHourPicker);
		initMargin(mMinutePicker);
	}

	private void initMargin(NumberPicker picker) {
		LinearLayout.LayoutParams params = (LayoutParams) picker.getLayoutParams();
		params.setMargins(PICKER_MARGIN, PICKER_MARGIN, PICKER_MARGIN, PICKER_MARGIN);
		picker.setLayoutParams(params);
	}

	public int getSelectedHour() {
		return mHourPicker.getValue();
	}

	public int getSelectedDay() {
		return mDayPicker.getValue();
	}

	public int getSelectedMinute() {
		return mMinutePicker.getValue();
	}

	/**
	 * 该函数是暴露给外层的获取选择时间的接口：
	 * <p>
	 * 方法是首先获取当前时间，然后将其日期、小时、分钟设置成选择的值
	 * </p>
	 * 
	 * @return The Calendar object set to the day, hour and minute selected in the TimePicker
	 */
	public Calendar getSelectedCalendar() {
		// The hour label is used when the caller has set hour labels, and the raw value otherwise;
		// either way it must parse as an integer hour.
		String selectedTime = String.valueOf(mHourPicker.getValue());// 选取的小时
		if (mHourPicker.getDisplayedValues() != null) {
			selectedTime = mHourPicker.getDisplayedValues()[mHourPicker.getValue()];// 选取的小时
		}
		Calendar curCalendar = Calendar.getInstance();
		// Adds the gap between seven and the current label count, so with five caller-supplied day
		// labels index 0 lands two days from today; with the default seven labels the offset is
		// just the index.
		curCalendar.add(Calendar.DAY_OF_YEAR, mDayPicker.getValue()
				+ (MAX_DAYS_CAN_SELECTED - mDayPicker.getDisplayedValues().length));
		curCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(selectedTime));
		// A minute label such as "45" parses to 45; without labels the raw value is used as the
		// minute. Seconds and milliseconds keep the values read from the clock.
		int minIndex = mMinutePicker.getDisplayedValues() == null ? mMinutePicker.getValue() : Integer.valueOf(mMinutePicker.getDisplayedValues()[mMinutePicker.getValue()]);
		curCalendar.set(Calendar.MINUTE, minIndex);
		return curCalendar;
	}

	public String getSelectedDateString() {
		Date date = new Date();
		// The pattern ends with a space so the hour follows it directly; with no hour labels, hour
		// 9 and minute label "15" give the date followed by "9:15".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
		String selectedTime = String.valueOf(mHourPicker.getValue());// 选取的小时
		if (mHourPicker.getDisplayedValues() != null) {
			selectedTime = mHourPicker.getDisplayedValues()[mHourPicker.getValue()];// 选取的小时
		}
		StringBuilder sb = new StringBuilder();
		// Same day offset as getSelectedCalendar, applied in milliseconds to the current instant.
		String time = df.format(new Date(date.getTime() + (mDayPicker.getValue() + (MAX_DAYS_CAN_SELECTED - mDayPicker.getDisplayedValues().length)) * 24L * 60L * 60L * 1000L));
		sb.append(time).append(selectedTime).append(":")
				.append(mMinutePicker.getDisplayedValues() == null ? mMinutePicker.getValue() : mMinutePicker.getDisplayedValues()[mMinutePicker.getValue()]);
		return sb.toString();
	}

	/**
	 * A null array leaves the picker unchanged. The value is reset to index 0 before the range
	 * changes, so any earlier selection is dropped; on an exception the range and labels are
	 * applied again without the reset.
	 */
	public void setDisplayMinuts(String[] minutes) {
		if (minutes != null) {
			try {
				mMinutePicker.setMinValue(0);
				mMinutePicker.setValue(0);
				mMinutePicker.setMaxValue(minutes.length - 1);
				mMinutePicker.setDisplayedValues(minutes);
			} catch (Exception e) {
				mMinutePicker.setMaxValue(minutes.length - 1);
				mMinutePicker.setDisplayedValues(minutes);
			}
		}
	}

	/**
	 * Same steps as setDisplayMinuts; once these labels are set, the getters parse them, so each
	 * must be a whole hour number.
	 */
	public void setDisplayHours(String[] hours) {
		if (hours != null) {
			try {
				mHourPicker.setMinValue(0);
				mHourPicker.setValue(0);
				mHourPicker.setMaxValue(hours.length - 1);
				mHourPicker.setDisplayedValues(hours);
			} catch (Exception e) {
				mHourPicker.setMaxValue(hours.length - 1);
				mHourPicker.setDisplayedValues(hours);
			}
		}
	}

	/**
	 * Fewer than seven labels push every day index forward by the difference in both
	 * getSelectedCalendar and getSelectedDateString.
	 */
	public void setDisplayDays(String[] days) {
		if (days != null) {
			try {
				mDayPicker.setMinValue(0);
				mDayPicker.setValue(0);
				mDayPicker.setMaxValue(days.length - 1);
				mDayPicker.setDisplayedValues(days);
			} catch (Exception e) {
				mDayPicker.setMaxValue(days.length - 1);
				mDayPicker.setDisplayedValues(days);
			}
		}
	}

	/**
	 * Tag 0 is the day picker, 1 the hour picker and 2 the minute picker; any other tag only logs
	 * and attaches nothing.
	 */
	public void setListener(int tag, NumberPicker.OnValueChangeListener listener) {
		switch (tag) {
		case 0:
			mDayPicker.setOnValueChangedListener(listener);
			break;
		case 1:
			mHourPicker.setOnValueChangedListener(listener);
			break;
		case 2:
			mMinutePicker.setOnValueChangedListener(listener);
			break;
		default:
			LogUtil.d("TimePicker: setListener wrong index");
			break;
		}
	}

	public String[] getDayDisplayValues() {
		return mDayPicker.getDisplayedValues();
	}

	/**
	 * Null until setDisplayHours is called, since init gives the hour picker no labels.
	 */
	public String[] getHourDisplayValues() {
		return mHourPicker.getDisplayedValues();
	}

	public int getDayValue() {
		return mDayPicker.getValue();
	}

	public int getHourValue() {
		return mHourPicker.getValue();
	}

	public int getMinuteValue() {
		return mMinutePicker.getValue();
	}
}
