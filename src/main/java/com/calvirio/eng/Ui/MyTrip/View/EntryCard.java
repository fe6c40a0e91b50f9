/*
 * Collects a trip entry made of a date, departure and arrival places and optional departure and
 * arrival times, sends it to the server as a new card, and on success returns the same values to
 * the calling activity. Tapping the date or a time field opens a picker whose callback fills the
 * display text and the stored fields. The AM/PM radio groups then shift the stored hours while
 * their listeners are attached. showTimePicker detaches those listeners, and onTimePicked or the
 * cancel handler attaches them again, so the picker's own radio checks never reach
 * onCheckedChanged. The top bar's confirm button reads the fields, builds the request and the
 * result intent, and finishes the activity only after a successful response.
 */
package com.calvirio.eng.Ui.MyTrip.View;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.database.DateValidator;
import com.calvirio.eng.Utils.AddressUtils;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient2;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntryCard extends BaseActivity implements TopBar.TopBarListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	// VIEW
	private TopBar topBar;
	private TextView dateText;
	private EditText departEdit;
	private EditText arriveEdit;
	private TextView departHourText;
	private TextView departMinText;
	private TextView arriveHourText;
	private TextView arriveMinText;
	private RadioGroup departRadio;
	private RadioGroup arriveRadio;

	// INSTANCE
	private int year;
	/**
	 * Zero-based, as Calendar returns it, so every date string adds 1: a stored 2 prints as 03.
	 */
	private int month;
	private int day = 0;
	/**
	 * Holds the 24-hour value from the picker, while the hour text shows the 12-hour form and the
	 * radio group carries AM/PM; the arrival pair below works the same way.
	 */
	private int departHour;
	private int departMinute;
	private int arriveHour;
	private int arriveMinute = 0;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_card_layout);
		
		topBar = findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.on_trip));
		topBar.setTopbarMode(7);
		topBar.setOnTopBarListener(this);
		
		dateText = findViewById(R.id.dateEntry);
		departEdit = findViewById(R.id.editDepart);
		arriveEdit = findViewById(R.id.editArrive);
		departHourText = findViewById(R.id.editDepartHour);
		departMinText = findViewById(R.id.editDepartMin);
		arriveHourText = findViewById(R.id.editArriveHour);
		arriveMinText = findViewById(R.id.editArriveMin);
		departRadio = findViewById(R.id.radio_depart);
		arriveRadio = findViewById(R.id.radio_arrive);
		
		dateText.setOnClickListener(this);
		departHourText.setOnClickListener(this);
		departMinText.setOnClickListener(this);
		arriveHourText.setOnClickListener(this);
		arriveMinText.setOnClickListener(this);
		
		departRadio.setOnCheckedChangeListener(this);
		arriveRadio.setOnCheckedChangeListener(this);
		
		// Seeds both pickers with the current date and time; a time is only sent once its hour and
		// minute texts have been filled.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		departHour = calendar.get(Calendar.HOUR_OF_DAY);
		departMinute = calendar.get(Calendar.MINUTE);
		arriveHour = calendar.get(Calendar.HOUR_OF_DAY);
		arriveMinute = calendar.get(Calendar.MINUTE);
		
	}
	
	@Override
	protected void onResume() {
		// The root and emulator checks only show a warning; nothing in this method stops the
		// resume.
		final RootBeer rootbear = new RootBeer(this);
		if (rootbear.isRooted()) {
			DialogUtils.showWarning(this, R.string.rooted_message);
		} else {
			if (DeviceUtils.isEmulator()) {
				DialogUtils.showWarning(this, R.string.emulator_message);
			}
		}
		super.onResume();
		AnalyticsTracker.getInstance().logEvent(this, "ontrip_create");
	}
	
	@Override
	public void onClick(View v) {
		// The hour and minute fields of one leg open the same picker, so either tap edits both
		// values.
		switch (v.getId()) {
			case R.id.dateEntry:
				showDatePicker();
				break;
			
			case R.id.editDepartHour:
			case R.id.editDepartMin:
				showTimePicker(true);
				break;
			
			case R.id.editArriveHour:
			case R.id.editArriveMin:
				showTimePicker(false);
				break;
			default: break;
		}
	}
	
	private void onDatePicked(DatePicker view, int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		// The fields are stored before validation, so a rejected date still becomes the picker's
		// next starting point while the text keeps the last accepted date; month 0 and day 9
		// format as ...-01-09.
		if (DateValidator.getInstance(this).isInvalid(String.format("%04d-%02d-%02d", this.year, this.month+1, this.day))) {
			DialogUtils.showMessage(this, getString(R.string.input_check_error));
		} else {
			dateText.setText(String.format("%04d-%02d-%02d", this.year, this.month+1, this.day));
		}
	}

	/**
	 * Converts the 24-hour pick to a 12-hour display: 15 shows 03 with PM, 12 shows 12 with PM,
	 * and 0 shows 00 with AM, while the stored field keeps the 24-hour value.
	 */
	private void onTimePicked(boolean isDepart, TimePicker view, int hourOfDay, int minuteOfHour) {
		if (isDepart) {
			if (hourOfDay == 12) {
				departHourText.setText(String.format("%02d", 12));
				departRadio.check(R.id.depart_pm);
			} else if (hourOfDay >=12) {
				departHourText.setText(String.format("%02d", hourOfDay - 12));
				departRadio.check(R.id.depart_pm);
			} else {
				departHourText.setText(String.format("%02d", hourOfDay));
				departRadio.check(R.id.depart_am);
			}
			departMinText.setText(String.format("%02d", minuteOfHour));
			departHour = hourOfDay;
			departMinute = minuteOfHour;
		} else {
			if (hourOfDay == 12) {
				arriveHourText.setText(String.format("%02d", 12));
				arriveRadio.check(R.id.arrive_pm);
			} else if (hourOfDay > 12) {
				arriveHourText.setText(String.format("%02d", hourOfDay - 12));
				arriveRadio.check(R.id.arrive_pm);
			} else {
				arriveHourText.setText(String.format("%02d", hourOfDay));
				arriveRadio.check(R.id.arrive_am);
			}
			arriveMinText.setText(String.format("%02d", minuteOfHour));
			arriveHour = hourOfDay;
			arriveMinute = minuteOfHour;
		}
		// Listeners are attached again only after the checks above, so those checks do not shift
		// the stored hour a second time.
		departRadio.setOnCheckedChangeListener(this);
		arriveRadio.setOnCheckedChangeListener(this);
	}
	
	private void showDatePicker() {
		final DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> onDatePicked(view, year, month, day), year, month, day);
		// Caps the calendar at the current moment, so future dates cannot be picked.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		// The dialog is the click listener for both buttons; the positive button delivers the date
		// to onDatePicked.
		dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), dialog);
		dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), dialog);
		dialog.show();
	}
	
	private void showTimePicker(boolean isDepart) {
		// Detached so that the radio updates made by the picker do not shift the stored hour
		departRadio.setOnCheckedChangeListener(null);
		arriveRadio.setOnCheckedChangeListener(null);
		final int hour;
		final int minute;
		if (isDepart) {
			hour = departHour;
			minute = departMinute;
		} else {
			hour = arriveHour;
			minute = arriveMinute;
		}
		// The final false asks for a 12-hour picker; the lambda captures isDepart, so one method
		// serves both legs.
		final TimePickerDialog dialog = new TimePickerDialog(this, (view, hourOfDay, minute1) -> onTimePicked(isDepart, view, hourOfDay, minute1), hour, minute, false);
		// A cancelled picker sets no time, so the listeners come back here instead.
		dialog.setOnCancelListener(d -> {
			departRadio.setOnCheckedChangeListener(this);
			arriveRadio.setOnCheckedChangeListener(this);
		});
		dialog.show();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching AM/PM shifts the stored 24-hour value by 12 hours
		if (group.getId() == R.id.radio_depart) {
			// Acts only once an hour is shown: a stored 15 switched to AM becomes 3 and shows 03,
			// while a stored 3 switched to PM becomes 15 and the text stays 03.
			if (!TextUtils.isEmpty(departHourText.getText().toString())) {
				if (checkedId == R.id.depart_am) {
					departHour -= 12;
					departHourText.setText(String.format("%02d", departHour));
				} else if (checkedId == R.id.depart_pm) {
					departHour += 12;
					// On PM the text changes only when the result is 12, that is, when the stored
					// hour was 0 and showed 00.
					if (departHour == 12) departHourText.setText(String.format("%02d", departHour));
				}
			}
		} else if (group.getId() == R.id.radio_arrive) {
			if (!TextUtils.isEmpty(arriveHourText.getText().toString())) {
				if (checkedId == R.id.arrive_am) {
					arriveHour -= 12;
					arriveHourText.setText(String.format("%02d", arriveHour));
				} else if (checkedId == R.id.arrive_pm) {
					arriveHour += 12;
					if (arriveHour == 12) arriveHourText.setText(String.format("%02d", arriveHour));
				}
			}
		}
	}

	@Override
	public void onTopBarClickListener(View view) {
		// btn_1 closes without a result; btn_3 validates and submits.
		if (view.getId() == R.id.btn_1) finish();
		else if (view.getId() == R.id.btn_3) {
			
			final String date = dateText.getText().toString();
			final String depart = departEdit.getText().toString();
			final String arrive = arriveEdit.getText().toString();
			final String departHourText = this.departHourText.getText().toString();
			final String departMinText = this.departMinText.getText().toString();
			
			// The date and both places are required; if any of them is empty, the tap does nothing
			// and shows no message.
			if (TextUtils.isEmpty(date) ||
				TextUtils.isEmpty(depart) ||
				TextUtils.isEmpty(arrive)) return;
			final String arriveHourText = this.arriveHourText.getText().toString();
			final String arriveMinText = this.arriveMinText.getText().toString();
			
			final Intent data = new Intent();
			// data 영역에 알맞는 값을 삽입.
			data.putExtra("inDate", date);
			data.putExtra("inDepart", depart);
			data.putExtra("inArrive", arrive);
			// Times are optional and are built from the stored 24-hour fields, not the shown text,
			// so 3 PM goes out as 15:00.
			if (!TextUtils.isEmpty(departHourText) && !TextUtils.isEmpty(departMinText))
				data.putExtra("inDTime", String.format("%02d:%02d", departHour, departMinute));
			if (!TextUtils.isEmpty(arriveHourText) && !TextUtils.isEmpty(arriveMinText))
				data.putExtra("inATime", String.format("%02d:%02d", arriveHour, arriveMinute));
			
			// LinkedHashMap keeps the parameters in insertion order.
			final Map<String, String> param = new LinkedHashMap<>();
			param.put("lang", getString(R.string.language));
			param.put("member_no", AppPreferences.getInstance().getMemberNo());
			param.put("card_type", "1");
			param.put("arrive_date", date);
			param.put("arrive_start_area", depart);
			if (!TextUtils.isEmpty(departHourText) && !TextUtils.isEmpty(departMinText)) param.put("arrive_start_time", String.format("%02d:%02d", departHour, departMinute));
			param.put("arrive_end_area", arrive);
			if (!TextUtils.isEmpty(arriveHourText) && !TextUtils.isEmpty(arriveMinText)) param.put("arrive_end_time", String.format("%02d:%02d", arriveHour, arriveMinute));
			param.put("state_id", "1");
			param.put("end_yn", "N");
			RequestHelper.addCommonParams(this, param);
			ApiClient2.getInstance().createCard(param).enqueue(new Callback<ResultData>() {
				@Override
				public void onFailure(Call<ResultData> call, Throwable t) {
					Logger.error("OnTripService", call.toString());
					loading.hideLoading();
					// The dialog's two buttons either close the screen or resend the same request.
					DialogUtils.showConfirm(EntryCard.this, "", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry), () -> finishActivity(), () -> retryRequest(call));
				}

				@Override
				public void onResponse(Call<ResultData> call, Response<ResultData> response) {
					loading.hideLoading();
					// Success needs an HTTP success, a body and result "Y"; otherwise the body's
					// message is shown, or the network error if there is no body, and the screen
					// stays open.
					if (response.isSuccessful() && response.body() != null && "Y".equals(response.body().result)) {
						AppPreferences.getInstance().setTripChanged(true);
						AddressUtils.getInstance().update(EntryCard.this);
						EntryCard.this.setResult(Activity.RESULT_OK, data);
						finishActivity();
					}
					else DialogUtils.showMessage(EntryCard.this, response.body() != null ? response.body().message : getString(R.string.network_error));
				}

				// Lets the dialog lambdas reach finish through this callback.
				private void finishActivity() {
					finish();
				}

				private void retryRequest(Call<ResultData> call) {
					loading.showLoading();
					// A Retrofit Call can run only once, so a clone is enqueued, and passing this
					// reuses the same handlers for the retry.
					call.clone().enqueue(this);
				}
			});
		}
	}
}
