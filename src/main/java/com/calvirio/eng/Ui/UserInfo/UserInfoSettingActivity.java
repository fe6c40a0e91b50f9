/*
 * Runs the user info screens in a ViewPager2 that ignores swipes, so the page changes only through
 * goNext, goPrevious and the back key. Each page selection is passed from pageCallback to every
 * PageSelectListener added through addPageListener. A Handler registered with AddressUtils fills
 * the public location field for other code to read. Every resume runs a root check and, only if
 * that is negative, an emulator check, and shows a message dialog on a hit. finishWithOk closes
 * the screen with RESULT_OK.
 */
package com.calvirio.eng.Ui.UserInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.viewpager2.widget.ViewPager2;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.AddressUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.adapter.UserInfoPagerAdapter;

import java.util.ArrayList;

public class UserInfoSettingActivity extends BaseActivity {
	private UserInfoPagerAdapter pagerAdapter;
	private ViewPager2 pager;
	public String location = "";

	/**
	 * Listeners are only added, never removed. Adding the same listener twice makes it fire twice
	 * for each selection.
	 */
	private ArrayList<PageSelectListener> pageListeners = new ArrayList<>();

	@Override
	public void onBackPressed() {
		// Back from page 1 returns to page 0 without animation. From page 0, or from any page
		// above 1 (for example page 2), back closes the activity.
		if (pager.getCurrentItem() == 1) {
			pager.setCurrentItem(0, false);
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_setting);
		pagerAdapter = new UserInfoPagerAdapter(getSupportFragmentManager(), getLifecycle());
		pager = findViewById(R.id.container);
		pager.setUserInputEnabled(false); // swipe 무시
		// Registered here and unregistered in onDestroy, so the pager stops calling into this
		// activity once it is destroyed.
		pager.registerOnPageChangeCallback(pageCallback);
		pager.setAdapter(pagerAdapter);
		// The no-argument Handler binds to the looper of the calling thread. In onCreate that is
		// the main thread, so handleMessage writes location on the UI thread.
		AddressUtils.getInstance().register(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only MSG_LOCATION carries the location, and msg.obj is cast to String. Until
				// it arrives, location stays "".
				if (msg.what == AddressUtils.MSG_LOCATION) {
					location = (String) msg.obj;
					Logger.log("TEST_LOG", "USER UX Location : "+location);
				}
			}
		});


	}

	private ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			if (!pageListeners.isEmpty()) {
				// Each listener gets the new position, in the order the listeners were added.
				for (PageSelectListener listener : pageListeners) {
					listener.onPageChanged(position);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Unregistering happens before super.onDestroy. The pager can be null if onCreate did not
		// reach findViewById.
		if (pager != null && pageCallback != null) {
			pager.unregisterOnPageChangeCallback(pageCallback);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		RootBeer rb = new RootBeer(this);
		// Both checks run on every resume, so the dialog can reappear each time the activity
		// returns to the foreground. DeviceUtils.isEmulator() is consulted only when rb.isRooted() is
		// false.
		boolean isRoot = rb.isRooted();
		if ( isRoot ) {
			DialogUtils.showMessage(this, R.string.rooted_message);
		} else if (DeviceUtils.isEmulator()) {
			DialogUtils.showMessage(this, R.string.emulator_message);
		}
		super.onResume();
	}

	/**
	 * RESULT_OK 로 결과를 설정하고 종료.
	 */
	public void finishWithOk() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * userinfo 이전 화면으로 이동.
	 */
	public void goPrevious() {
		// On page 0 this asks for page -1. ViewPager2 clamps the target into the adapter's range,
		// so the pager stays on page 0.
		pager.setCurrentItem(pager.getCurrentItem() - 1, false);
	}

	/**
	 * userinfo 다음 화면으로 이동.
	 */
	public void goNext() {
		// Moves by one page with no smooth scroll, matching goPrevious and the back handling.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
	}


	public void addPageListener(PageSelectListener listener) {
		this.pageListeners.add(listener);
	}

	/**
	 * Package-private, so only classes in this package can implement it and register through
	 * addPageListener.
	 */
	interface PageSelectListener {
		void onPageChanged(int position);
	}
}
