/*
 * Lets the user pick a time on the day given by the "year", "month" and "day" string extras. The
 * picker opens at once and again whenever the time field is tapped. The dialog calls back
 * refreshActivity, which builds the date-time string, sends it as a trigger whose id depends on
 * the static CalendarActivity2.previousType, and returns to the order form that opened the
 * calendar.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.data.LimitDate;
import com.veldafen.customer.dialog.TimePickerDialog;
import com.veldafen.customer.listener.DialogListener;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;

/**
 * 日程界面：为日历中选中的一天选择时间，以"yyyy-MM-dd HH:mm"通知下单页面（按CalendarActivity2.previousType
 * 发送触发7/8/9），然后回到下单页面。
 */
public class ScheduleActivity extends Activity implements DialogListener {
	private String year, month, day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		Intent intent = getIntent();
		year = intent.getStringExtra("year");
		month = intent.getStringExtra("month");
		day = intent.getStringExtra("day");
		((TextView) findViewById(R.id.date_schedule)).setText(year + "年" + month + "月" + day + "日");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.time_schedule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});
		showTimePicker();
	}

	private void showTimePicker() {
		// All three extras must be numeric, or this line throws. The same day is passed as both
		// bounds of the LimitDate.
		int y = Integer.parseInt(year), m = Integer.parseInt(month), d = Integer.parseInt(day);
		TimePickerDialog dialog = new TimePickerDialog(this, R.style.Theme_Transparent,
				TimePickerDialog.LIMIT_TYPE_NONE, new LimitDate(y, m, d, y, m, d), this);
		dialog.getWindow().setWindowAnimations(R.style.dialogScale);
		dialog.show();
	}

	/** time is "H:MM" from TimePickerDialog. */
	@Override
	public void refreshActivity(String time) {
		String[] t = time.split(":");
		// Month, day and hour are zero-padded, while the year and minutes are copied as given:
		// month "3", day "7" and time "9:30" give "<year>-03-07 09:30".
		String date = String.format("%s-%02d-%02d %02d:%s", year, Integer.parseInt(month), Integer.parseInt(day),
				Integer.parseInt(t[0]), t[1]);
		int triggerId;
		Class<?> form;
		switch (CalendarActivity2.previousType) {
		case CalendarActivity2.TYPE_PREVIOUS_NORMAL:
			triggerId = TriggerID.TRIGGER_UPDATE_ORDER_DATE_NORMAL;
			form = OrderActivity.class;
			break;
		case CalendarActivity2.TYPE_PREVIOUS_INDIVIDUAL:
			triggerId = TriggerID.TRIGGER_UPDATE_ORDER_DATE_INDIVIDUAL;
			form = FastOrderActivity.class;
			break;
		case CalendarActivity2.TYPE_PREVIOUS_GROUP:
			triggerId = TriggerID.TRIGGER_UPDATE_ORDER_DATE_GROUP;
			form = FastOrderActivity.class;
			break;
		// Any other previousType closes this page without sending a trigger.
		default:
			finish();
			return;
		}
		TriggerControl.getInstance(this).sendTrigger(new TriggerInfo(triggerId, date));
		// Back to the waiting form, closing the calendar above it.
		Intent intent = new Intent(this, form);
		// SINGLE_TOP makes the existing form instance receive this intent instead of being
		// recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
