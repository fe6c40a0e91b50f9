/*
 * Shows a welcome screen for the region given by the areaCode extra, and closes at once if the
 * extra is empty or missing. It picks a background image for the code, greets the stored user name
 * and loads the weather. Any weather response, successful or not, reveals the content area and
 * plays the intro animation. The start button requests a location, then posts a trip record. A
 * post with result "Y" registers the trip, stores the flag and finishes with RESULT_OK. firstStart
 * is shared by onClick and the trip callbacks and keeps only one start in flight.
 */
package com.calvirio.eng.Ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.WeaterData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.AddressUtils;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.Logger;
import app.support.AppPreferences;
import app.support.ViewUtils;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient2;
import com.calvirio.eng.api.service.WeatherApi;

import anim.view.motion.chain.AnimationStep;
import anim.view.motion.chain.ViewAnimation;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Welcome extends BaseActivity implements View.OnClickListener {
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ImageView imageView;

	private TextView titleText;
	private View scrollLayout;
	private TextView locationText;
	private TextView weatherText;
	private View recommendButton;
	private View startButton;

	private String areaCode;

	/**
	 * It is cleared when a start begins and set back only by a failed or rejected trip post, so
	 * after a successful post further taps just show progress.
	 */
	boolean firstStart = true;

	@SuppressLint("StringFormatInvalid")
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		areaCode = getIntent().getStringExtra("areaCode");
		// Empty or null closes the screen before any view lookup, which also keeps the switch
		// below from running on a null string.
		if (TextUtils.isEmpty(areaCode)) {
			finish();
			return;
		}
		imageView = findViewById(R.id.iv);
		locationText = findViewById(R.id.tv_location);
		weatherText = findViewById(R.id.weather);
		scrollLayout = findViewById(R.id.layout_scroll);
		titleText = findViewById(R.id.title);
		recommendButton = findViewById(R.id.btn_recommend);
		startButton = findViewById(R.id.btn_start);
		recommendButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		// Seoul is preset, so a code with no case, such as "9", still gets the seoul image.
		int resId = R.drawable.seoul;
		switch (areaCode) {
			case "1":
				resId = R.drawable.seoul;
				break;
			case "2":    // 인천
				resId = R.drawable.incheon;
				break;
			case "3":    // 대전
				resId = R.drawable.daejeon;
				break;
			case "4":    // 대구
				resId = R.drawable.daegu;
				break;
			case "5":    // 광주
				resId = R.drawable.gwangju;
				break;
			case "6":    // 부산
				resId = R.drawable.busan;
				break;
			case "7":    // 울산
				resId = R.drawable.ulsan;
				break;
			case "8":    // 세종
				resId = R.drawable.seojong;
				break;
			case "31":    // 경기도
				resId = R.drawable.gyeonggido;
				break;
			case "32":    // 강원도
				resId = R.drawable.gangwondo;
				break;
			case "33":
				resId = R.drawable.chungcheongnamdo;
				break;
			case "34":
				resId = R.drawable.chungcheongbukdo;
				break;
			case "35":
				resId = R.drawable.gyeongsangnamdo;
				break;
			case "36":
				resId = R.drawable.gyeongsangbukdo;
				break;
			case "37":
				resId = R.drawable.jeollanamdo;
				break;
			case "38":
				resId = R.drawable.jeollabukdo;
				break;
			case "39":    // 제주도
				resId = R.drawable.jejudo;
				break;
		}
		// welcome_title always gets one argument: ", " plus the name when one is stored, otherwise
		// an empty string.
		if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserName())) {
			titleText.setText(String.format(getString(R.string.welcome_title), ", " + AppPreferences.getInstance().getUserName()));
		} else {
			titleText.setText(String.format(getString(R.string.welcome_title), ""));
		}
		Glide.with(this)
				.load(resId)
				.placeholder(R.drawable.img_default)
				.centerCrop()
				.into(imageView);
		loadWeather(areaCode);
	}

	private void showWomanAnimation() {
		// The catch swallows every exception, so a missing view or a failing animation leaves the
		// screen static instead of crashing it.
		try {
			TextView title = findViewById(R.id.title);
			TextView subTitle = findViewById(R.id.sub_title);
			// slide the woman icon in, then slide and fade in the titles
			AnimationStep womanStep = ViewAnimation.animate(findViewById(R.id.icon_woman), findViewById(R.id.icon_woman_shdw));
			// The icon and its shadow move 120 dp. The chained step then moves both titles -20 dp
			// and fades them from 0.2 to 1, and the whole chain runs for 1000 ms.
			womanStep.translate(ViewUtils.dpToPx(120), 0.0f);
			AnimationStep titleStep = womanStep.animation().animateViews(title, subTitle);
			titleStep.translate(-ViewUtils.dpToPx(20), 0.0f);
			titleStep.alpha(0.2f, 1.0f);
			ViewAnimation animation = titleStep.animation();
			animation.setDuration(1000L);
			animation.start();
		} catch (Exception e) {
		}
	}

	private void sendTripInfo() {
		// LinkedHashMap keeps the fields in insertion order, and the common fields are added to
		// the same map after them.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("lang", getString(R.string.language));
		params.put("member_no", AppPreferences.getInstance().getMemberNo());
		params.put("card_type", "1");
		params.put("arrive_date", DateUtils.getToday());
		params.put("arrive_end_area", WeatherUtils.getAreaName(this, areaCode));
		// The %1$ index formats the one timestamp twice, as a 24-hour hour and a minute, for
		// example 14:05.
		params.put("arrive_end_time", String.format("%1$tH:%1$tM", System.currentTimeMillis()));
		params.put("state_id", "1");
		params.put("end_yn", "N");
		RequestHelper.addCommonParams(this, params);
		ApiClient2.getInstance().postTrip(params).enqueue(new Callback<ResultData>() {

			@Override
			public void onFailure(Call<ResultData> call, Throwable t) {
				Logger.debug("OnTripService", call.toString());
				progress.hide();
				// Resetting the flag lets the next start tap request the location and post again.
				firstStart = true;
			}

			@Override
			public void onResponse(Call<ResultData> call, Response<ResultData> response) {
				progress.hide();
				// On success, the trip is registered in AddressUtils before the preference flag is
				// set and the screen closes with RESULT_OK.
				if (response.isSuccessful() && "Y".equals(response.body().result)) {
					AddressUtils.getInstance().registerTrip(Welcome.this);
					AppPreferences.getInstance().setTripRegistered(true);
					setResult(RESULT_OK);
					finish();
				} else {
					firstStart = true;
					// The server's own message is shown when a body exists; otherwise the generic
					// network error text is shown.
					DialogUtils.showServerMessage(Welcome.this, response.body() != null ? response.body().message : getString(R.string.network_error));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_recommend) {
			// Finishing without setResult leaves the result at RESULT_CANCELED.
			finish();
		} else if (v.getId() == R.id.btn_start) {
			progress.show();
			// Location lookup and the trip post happen once per activity instance unless the post
			// fails; while one is pending, later taps only show progress.
			if (firstStart) {
				firstStart = false;

				// The no-argument Handler binds to the main thread's looper, and handleMessage
				// posts the trip whatever the message holds. The progress shown above stays until
				// a trip callback hides it.
				AddressUtils.getInstance().requestLocation(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						sendTripInfo();
						super.handleMessage(msg);
					}
				});
			}
		}
	}

	private void loadWeather(String areaCode) {
		// The weather progress is hidden in both callbacks, but only onResponse reveals the
		// content.
		progress.show();
		Map<String, String> params = new LinkedHashMap<>();
		params.put("areaCode", WeatherUtils.toAreaParam(areaCode));
		RequestHelper.addCommonParams(this, params);
		WeatherApi.getInstance().getWeather(params).enqueue(new Callback<WeaterData>() {
			@Override
			public void onFailure(Call<WeaterData> call, Throwable t) {
				progress.hide();
			}

			@Override
			public void onResponse(Call<WeaterData> call, Response<WeaterData> response) {
				progress.hide();
				// Location and temperature are filled only when the result is "Y", and the unit
				// comes from the stored preference. The content area is still revealed either way.
				if (response.isSuccessful() && "Y".equals(response.body().result)) {
					weatherText.setVisibility(View.VISIBLE);
					locationText.setText(WeatherUtils.getAreaName(Welcome.this, response.body().areaCode).toUpperCase());
					if (AppPreferences.getInstance().isCelsius()) {
						weatherText.setText(String.format("%s \u2103", response.body().temperature.celsius));
					} else {
						weatherText.setText(String.format("%s \u2109", response.body().temperature.fahrenheit));
					}
					// The weather icon is drawn at the right end of the temperature text.
					weatherText.setCompoundDrawablesWithIntrinsicBounds(0, 0, WeatherUtils.getWeatherIcon(response.body().weatherCode), 0);
				}
				// This runs for every response, including unsuccessful ones, so content and
				// animation appear even without weather data. onFailure never reveals them.
				scrollLayout.setVisibility(View.VISIBLE);
				showWomanAnimation();
			}
		});
	}

	@Override
	protected void onResume() {
		// Same alert rule as the other screens: checked on every resume, with the rootBeer.isRooted()
		// alert taking precedence over the emulator alert.
		RootBeer rootBeer = new RootBeer(this);
		if (rootBeer.isRooted()) {
			DialogUtils.showAlert(this, R.string.rooted_message);
		} else if (DeviceUtils.isEmulator()) {
			DialogUtils.showAlert(this, R.string.emulator_message);
		}
		super.onResume();
	}
}
