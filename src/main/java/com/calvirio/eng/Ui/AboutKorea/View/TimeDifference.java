/*
 * Shows the current time in Seoul beside one city picked from a fixed list of twenty, together
 * with the hour and minute gap between them. Each city becomes a TimeItem whose time, date and UTC
 * offset strings are formatted once, when it is built, from the single Date captured when the
 * activity is constructed, so the clocks do not tick. The RecyclerView adapter reads the shared
 * cities list directly. Tapping a row sets the selection and calls updateDisplay, and the sort
 * button reorders that same list in place before the adapter is told to redraw.
 */
package com.calvirio.eng.Ui.AboutKorea.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.View.ListDividerDecoration;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeDifference extends BaseActivity implements TopBar.TopBarListener, View.OnClickListener {

	private TopBar topBar;

	/**
	 * 도시 들
	 */
	private RecyclerView cityList;
	private TextView timeDiffText;

	/**
	 * 대한민국 정보들
	 */
	private TextView nation1Name;
	private TextView nation1Time;
	private TextView nation1Date;

	/**
	 * 시간 차이가 나는 국가
	 */
	private TextView nation2Name;
	private TextView nation2Time;
	private TextView nation2Date;

	private View sortButton;

	private CityListAdapter adapter;

	private TimeItem homeItem; // Seoul
	private TimeItem selectedItem;
	/**
	 * The three formatters are shared and re-zoned on every call, so each format helper sets the
	 * time zone just before formatting and its result never depends on an earlier call.
	 */
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat zoneFormat;

	// current date
	private Date now;

	/**
	 * Index into cities of the row last tapped; it starts at 0, so Los Angeles, the first city
	 * added, is shown opposite Seoul at launch.
	 */
	private int selectedIndex;

	private ArrayList<TimeItem> cities;

	public TimeDifference() {
		timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
		dateFormat = new SimpleDateFormat("yyyy.MM.dd EEE", Locale.ENGLISH);
		zoneFormat = new SimpleDateFormat("Z", Locale.ENGLISH);
		// Captured once; every TimeItem formats this same instant, so all displayed clocks reflect
		// the moment the activity was constructed.
		now = new Date();
		selectedIndex = 0;
		cities = new ArrayList<>();
	}

	private String formatDate(String tz) {
		dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
		return dateFormat.format(now);
	}

	/**
	 * The pattern "Z" yields an offset such as "+0900" for Asia/Seoul, which updateDisplay later
	 * parses as a signed integer.
	 */
	private String formatZone(String tz) {
		zoneFormat.setTimeZone(TimeZone.getTimeZone(tz));
		return zoneFormat.format(now);
	}

	private String formatTime(String tz) {
		timeFormat.setTimeZone(TimeZone.getTimeZone(tz));
		return timeFormat.format(now);
	}

	/**
	 * -1 means never sorted, 0 ascending by name and 1 descending; onClick moves -1 or 1 to 0, and
	 * 0 to 1.
	 */
	int sortState = -1; // Default state

	// 정렬 아이콘 요기서 바꾸면 될듭
	private void showSortUp() {
		sortButton.setBackgroundResource(R.drawable.icon_sort_up);
	}

	private void showSortDown() {
		sortButton.setBackgroundResource(R.drawable.icon_sort_down);
	}

	/**
	 * Notifies the adapter at the end, so the adapter must exist before this runs; clear() keeps a
	 * repeated call from duplicating entries.
	 */
	private void loadCities() {
		cities.clear();
		cities.add(new TimeItem("Los Angeles", "America/Los_Angeles"));
		cities.add(new TimeItem("Mexico City", "America/Mexico_City"));
		cities.add(new TimeItem("New York", "America/New_York"));
		cities.add(new TimeItem("Rio de Janeiro", "Brazil/East"));
		cities.add(new TimeItem("London", "Europe/London"));
		cities.add(new TimeItem("Madrid", "Europe/Madrid"));
		cities.add(new TimeItem("Paris", "Europe/Paris"));
		cities.add(new TimeItem("Stockholm", "Europe/Stockholm"));
		cities.add(new TimeItem("Frankfurt", "Europe/Berlin"));
		cities.add(new TimeItem("Moscow", "Europe/Moscow"));
		cities.add(new TimeItem("Baghdad", "Asia/Baghdad"));
		cities.add(new TimeItem("Dubai", "Asia/Dubai"));
		cities.add(new TimeItem("New Delhi", "Asia/Calcutta"));
		cities.add(new TimeItem("Bangkok", "Asia/Bangkok"));
		cities.add(new TimeItem("Kuala Lumpur", "Asia/Kuala_Lumpur"));
		cities.add(new TimeItem("Manila", "Asia/Manila"));
		cities.add(new TimeItem("Singapore", "Asia/Singapore"));
		cities.add(new TimeItem("Beijing", "Asia/Shanghai"));
		cities.add(new TimeItem("Tokyo", "Asia/Tokyo"));
		cities.add(new TimeItem("Sydney", "Australia/Sydney"));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Descending order by city name, made by swapping the arguments to the case-sensitive
	 * String.compareTo.
	 */
	private class ReverseNameComparator implements Comparator<TimeItem> {
		@Override
		public int compare(TimeItem o1, TimeItem o2) {
			return o2.cityName.compareTo(o1.cityName);
		}
	}

	/**
	 * Ascending order by city name, used when the list is unsorted or currently descending.
	 */
	private class NameComparator implements Comparator<TimeItem> {
		@Override
		public int compare(TimeItem o1, TimeItem o2) {
			return o1.cityName.compareTo(o2.cityName);
		}
	}

	/**
	 * Adapter에서 선택된 도시와 대한민국과의 시간 차이를 디스플레이 한다.
	 *
	 * @param item 변경하고자 하는 국가의 정보
	 */
	public void updateDisplay(TimeItem item) {
		// The right-hand panel shows the chosen city, with name and date upper-cased and the time
		// text shown as formatted.
		nation2Name.setText(item.cityName.toUpperCase());
		nation2Time.setText(item.timeText);
		nation2Date.setText(item.dateText.toUpperCase());

		//Timezone text 셋팅해주는 과정
		int timeDifference = Integer.valueOf(homeItem.utcOffset) - Integer.valueOf(item.utcOffset);

		// Offsets such as "+0900" parse to 900 and "-0500" to -500, so the difference is in hhmm
		// form and is positive when Seoul is ahead. For example, Beijing at "+0800" gives 900 -
		// 800 = 100, and Tokyo gives 0, which shows "0H 00M".
		if (timeDifference == 0) {
			timeDiffText.setText("0H 00M");
		} else if (timeDifference > 0) {
			// Hundreds are hours and the remainder is minutes: for 100, hours is 1 and minutes 0,
			// so the hours-only branch prints "+01H".
			int hours = timeDifference / 100;
			int minutes = timeDifference % 100;
			if (hours > 0 && minutes > 0) {
				timeDiffText.setText(String.format("+%02dH %02dM", hours, 30));
			} else if (hours > 0) {
				timeDiffText.setText(String.format("+%02dH", hours));
			} else {
				timeDiffText.setText(String.format("+%02dM", minutes));
			}
		} else {
			// The same split on the magnitude, with a leading minus: Sydney at "+1000" gives -100,
			// which becomes 100 and shows "-01H".
			int timeDifferenceAbsolute = Math.abs(timeDifference);
			int hours = timeDifferenceAbsolute / 100;
			int minutes = timeDifferenceAbsolute % 100;
			if (hours > 0 && minutes > 0) {
				timeDiffText.setText(String.format("-%02dH %02dM", hours, 30));
			} else if (hours > 0) {
				timeDiffText.setText(String.format("-%02dH", hours));
			} else {
				timeDiffText.setText(String.format("-%02dM", minutes));
			}
		}
	}

	/**
	 * Only the sort button registers this listener, so each click toggles the name order.
	 * Collections.sort reorders the shared cities list in place, and the icon follows the new
	 * direction.
	 */
	@Override
	public void onClick(View v) {
		//정렬버튼을 눌렀을 때 비즈니스 로직을 구현해 놓은 곳이다.
		if (sortState == -1 || sortState == 1) {
			// sort up
			NameComparator nameComparator = new NameComparator();
			Collections.sort(cities, nameComparator);
			runOnUiThread(this::showSortUp);
			sortState = 0;
		} else {
			ReverseNameComparator reverseNameComparator = new ReverseNameComparator();
			Collections.sort(cities, reverseNameComparator);
			runOnUiThread(this::showSortDown);
			sortState = 1;
		}
		adapter.notifyDataSetChanged();
		// 위에서 수행된 로직은 오로지 data SET(ArrayList가 그러하여, 일종 "데이터의 집합" 객체 자료구조) 내부 데이터의 "순서를 바꾼것". => 즉, 크게 RecyclerView에 변화를 주었다고 보긴 어렵다.
		// 진짜 recyclerView의 변화를 도모하기 위해서는 RecyclerView의 Adapter가 반드시 수행하는 "notifyDataSetChanged()" 메소드를 가져와서 데이터 Set 변화에 대응하는  재랜더링 로직을 추가로 수행해야한다.
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_difference);
		topBar = findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.time_diff));
		topBar.setTopbarMode(1);
		topBar.setOnTopBarListener(this);
		cityList = findViewById(R.id.list);
		// Divider height is half a density-independent pixel converted to pixels.
		cityList.addItemDecoration(new ListDividerDecoration(this, ViewUtils.dpToPx(0.5f)));
		timeDiffText = findViewById(R.id.text_time_diff);
		nation1Name = findViewById(R.id.nation_1);
		nation1Time = findViewById(R.id.nation_time_1);
		nation1Date = findViewById(R.id.nation_date_1);
		nation2Name = findViewById(R.id.nation_2);
		nation2Time = findViewById(R.id.nation_time_2);
		nation2Date = findViewById(R.id.nation_date_2);
		sortButton = findViewById(R.id.btn_sort);
		sortButton.setOnClickListener(this);

		// The adapter is created and attached before loadCities, because loadCities calls
		// notifyDataSetChanged on it.
		adapter = new CityListAdapter();
		cityList.setLayoutManager(new LinearLayoutManager(this));
		cityList.setAdapter(adapter);

		// City section이 나오는 곳이다.
		loadCities();
		// Local time section
		homeItem = new TimeItem("Seoul", "Asia/Seoul");
		// Depends on loadCities having filled the list; index 0 is the first city added.
		selectedItem = cities.get(selectedIndex);
		nation1Name.setText(homeItem.cityName.toUpperCase());
		nation1Time.setText(homeItem.timeText);
		nation1Date.setText(homeItem.dateText.toUpperCase());
		//다른나라 timeDiff 계산해주는 창
		updateDisplay(selectedItem);
	}

	/**
	 * Holds one city's display strings. The constructor's second argument is a time zone ID passed
	 * to the outer formatters, so every value is fixed at the instant held in now.
	 */
	private class TimeItem {
		String cityName;
		String timeText;
		String dateText;
		/**
		 * Kept as text such as "+0900"; updateDisplay converts it with Integer.valueOf.
		 */
		String utcOffset;

		TimeItem(String city, String time) {
			cityName = city;
			timeText = formatTime(time);
			dateText = formatDate(time);
			utcOffset = formatZone(time);
		}

		@Override
		public String toString() {
			return "TimeItem{" +
				"cityName='" + cityName + '\'' +
				", timeFormattedString='" + timeText + '\'' +
				", dateFormattedString='" + dateText + '\'' +
				", zFormattedString='" + utcOffset + '\'' +
				'}';
		}
	}

	public class CityViewHolder extends RecyclerView.ViewHolder {

		private TextView cityName;
		private TextView cityTime;

		public CityViewHolder(@NonNull View itemView) {
			super(itemView);
			cityName = itemView.findViewById(R.id.city_name); //time_row > Cityname
			cityTime = itemView.findViewById(R.id.city_time); //time_row > Citytime
		}
	}

	/**
	 * Binds rows straight from the activity's cities list, so any change to that list needs a
	 * notify call before the rows reflect it.
	 */
	public class CityListAdapter extends RecyclerView.Adapter<CityViewHolder> {

		/**
		 * Reads the holder's adapter position at tap time rather than the position it was bound
		 * at, then redraws all rows and updates the comparison panel with the tapped city.
		 */
		private void onItemClick(CityViewHolder viewHolder, View view) {
			selectedItem = getItem(viewHolder.getAdapterPosition());
			selectedIndex = viewHolder.getAdapterPosition();
			notifyDataSetChanged();
			updateDisplay(selectedItem);
		}

		public TimeItem getItem(int pos) {
			return cities.get(pos);
		}

		@Override
		public void onBindViewHolder(@NonNull CityViewHolder viewHolder, int position) {
			viewHolder.cityName.setText(cities.get(position).cityName);
			viewHolder.cityTime.setText(cities.get(position).timeText);
			// The listener is reattached on each bind and captures the holder, not the bound
			// position.
			viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, view));
		}

		@Override
		public int getItemCount() {
			return cities.size();
		}

		@NonNull
		@Override
		public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			//LayoutInflater.from(parent.getContext()) → Inflates a layout associated with a 'viewgroup(=우리가 만든 RecyclerView)'
			return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.time_row, parent, false));
		}
	}

	@Override
	protected void onResume() {
		// Root is checked first; the emulator message appears only when the device is not reported
		// as rooted, and it is requested before super.onResume.
		if (new RootBeer(this).isRooted()) {
			DialogUtils.showMessage(this, R.string.rooted_message);
		} else if (DeviceUtils.isEmulator()) {
			DialogUtils.showMessage(this, R.string.emulator_message);
		}
		super.onResume();
	}

	@Override
	public void onTopBarClickListener(View v) {
		// Any top bar click closes this screen.
		finish();
	}
}
