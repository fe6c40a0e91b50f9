/*
 * Hosts the app's main screen. Before creation it applies the saved language, or one derived from
 * the device. It then shows a loading dialog until an address request calls back, installs a
 * recommended-content fragment as the root of the main_frame back stack and fetches an app notice.
 * A side drawer feeds menu indexes into onMenuItemSelected, which mostly adds fragments on top of
 * that root; MenuInfoActivity returns the same indexes through onActivityResult. New intents from
 * pushes, trip checkpoints, welcome/goodbye events and deep links are routed to other screens. At
 * each creation it also downloads trip data and uploads locally stored tracking points.
 */
package com.calvirio.eng.Ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.NoticeData;
import com.calvirio.eng.Network.Response.NoticeV2Data;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.TakeTripData;
import com.calvirio.eng.Network.Response.UploadTrackingData;
import com.calvirio.eng.Network.Response.dao.LocationDao;
import com.calvirio.eng.Network.Response.dao.TakeTripDao;
import com.calvirio.eng.Network.Response.dao.UploadTrackingDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Common.DrawerMenuListener;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Event.EventActivity;
import com.calvirio.eng.Ui.KoreaMap.KoreaMapFragment;
import com.calvirio.eng.Ui.MyTrip.View.TakeTripCheckPoint;
import com.calvirio.eng.Ui.MyTrip.MyTripFragment;
import com.calvirio.eng.Ui.PhotoGallery.PhotoGalleryFragment;
import com.calvirio.eng.Ui.Recommend.Notice;
import com.calvirio.eng.Ui.Recommend.RecommendFragment;
import com.calvirio.eng.Ui.Recommend.RecommendListFragment;
import com.calvirio.eng.Ui.Search.SearchActivity;
import com.calvirio.eng.Ui.Tours.ToursFragment;
import com.calvirio.eng.Ui.VkCoupon.CouponFragment;
import com.calvirio.eng.Ui.PlayKorea.PlayKoreaFragment;
import com.calvirio.eng.Ui.Setting.SettingFragment;
import com.calvirio.eng.Ui.TravelInfo.TravelInfoFragment;
import com.calvirio.eng.Ui.AboutKorea.AboutKoreaFragment;
import com.calvirio.eng.Ui.Writer.WriterFragment;
import com.calvirio.eng.Ui.Vr.VrFragment;
import com.calvirio.eng.Ui.InsaKorea.InsaKoreaFragment;
import com.calvirio.eng.Utils.AddressUtils;
import com.calvirio.eng.Utils.GpsWorker;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceIdUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.NoticeListBuilder;
import com.calvirio.eng.Utils.Logger;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.database.LocationDatabase;
import com.calvirio.eng.Utils.database.TakeTripRepository;
import com.calvirio.eng.Utils.login.GoogleLoginHelper;
import com.calvirio.eng.Ui.DrawerHelper.DrawerStateListener;
import com.calvirio.eng.VisitKoreaApplication;
import com.calvirio.eng.api.service.ApiClient2;
import com.calvirio.eng.api.service.EventApiService;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.geo.GeoLocator;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements DrawerStateListener, DrawerMenuListener.OnMenuSelectListener {

  public static boolean isForeground;
  private DrawerLayout drawerLayout;
  private NavigationView navigationView;
  /**
   * Notice popup from the last successful notice request, null until one arrives; kept so results
   * for request 8775 can be forwarded to it.
   */
  private NoticeListBuilder noticePopup;
  private DrawerHelper drawerHelper;

  /**
   * When non-null, this handler receives every back press, ahead of the drawer and back stack
   * handling in onBackPressed.
   */
  private BackPressHandler backPressHandler;

  /**
   * Lets a screen take over the back key entirely while it is registered in backPressHandler.
   */
  public interface BackPressHandler {
    void handleBackPress();
  }

  /**
   * Uploads the GPS points stored under the current tracking key, and deletes them locally once
   * the server answers with result "Y". Nothing is sent unless the card id is other than -1 and
   * the tracking key is non-empty, or when no points are stored. On a failed call or any other
   * result the points stay in the database, so the next onCreate sends them again.
   */
  private void sendTrackingData() {
    if (AppPreferences.getInstance().getCardId() == -1 || TextUtils.isEmpty(AppPreferences.getInstance().getTrackingKey())) {
      return;
    }

    List<LocationDao> locationDaos = LocationDatabase.getInstance(this).getLocations(AppPreferences.getInstance().getTrackingKey(), -2);
    if (locationDaos.isEmpty()) {
      return;
    }

    UploadTrackingData trackingData = new UploadTrackingData();
    trackingData.cardId = AppPreferences.getInstance().getCardId();
    trackingData.memberNo = AppPreferences.getInstance().getMemberNo();
    for (LocationDao locationDao : locationDaos) {
      try {
        UploadTrackingDao trackingDao = new UploadTrackingDao();
        // Each stored date is expected as a date and a time split by one space, so "D T" gives
        // tripDate "D" and trackingTime "T". A value without a space throws at dateTime[1], and
        // the catch below drops only that point.
        String[] dateTime = locationDao.date.split(" ");
        trackingDao.tripDate = dateTime[0];
        trackingDao.trackingTime = dateTime[1];
        // The axes cross over here: mapx takes cy and mapy takes cx.
        trackingDao.mapx = locationDao.cy;
        trackingDao.mapy = locationDao.cx;
        // Points stored without a state id are sent with state "1".
        if (TextUtils.isEmpty(locationDao.stateId)) {
          trackingDao.stateId = "1";
        } else {
          trackingDao.stateId = locationDao.stateId;
        }
        trackingData.tracking.add(trackingDao);
      } catch (Exception ignore) {}
    }

    // The call runs asynchronously; trackingData is captured, so the success branch deletes by the
    // dates that were actually sent.
    ApiClient2.getService().uploadTracking(trackingData).enqueue(new Callback<ResultData>() {
      @Override
      public void onResponse(Call<ResultData> call, Response<ResultData> response) {
        if (response.body() != null && "Y".equals(response.body().result)) {
          // Uploaded points are removed locally, one trip date at a time
          Set<String> tripDates = new HashSet<>();
          for (UploadTrackingDao trackingDao : trackingData.tracking) {
            tripDates.add(trackingDao.tripDate);
          }
          for (String tripDate : tripDates) {
            LocationDatabase.getInstance(MainActivity.this).deleteByDate(tripDate);
          }
        }
      }

      @Override
      public void onFailure(Call<ResultData> call, Throwable t) {

      }
    });
  }

  /**
   * Runs before onCreate, so the chosen language governs every resource this activity loads,
   * including R.string.language used in the API requests. A saved language wins. Otherwise the
   * device language is mapped and saved, so later launches take the first branch. Example: a
   * device in "fr" falls to the default and is saved as "en", while "ja" is kept as is.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    Context lc;
    String language = AppPreferences.getInstance().getLanguage();
    if (language != null) {
      lc = DeviceUtils.applyLanguage(newBase, language);
    } else {
      String deviceLanguage = newBase.getResources().getConfiguration().locale.getLanguage();
      switch (deviceLanguage) {
        case "ja":
          language = deviceLanguage;
          break;
        // All Chinese variants share the single "zh" setting.
        case "zh":
        case "zh_TW":
        case "zh_CN":
          language = "zh";
          break;
        case "en":
          language = deviceLanguage;
          break;
        default:
          language = "en";
          break;
      }
      AppPreferences.getInstance().setLanguage(language);
      lc = DeviceUtils.applyLanguage(newBase, language);
    }

    super.attachBaseContext(lc);
  }

  /**
   * Requests the app notice with the user's language, country codes, last saved position, app
   * version, member profile and session id; LinkedHashMap keeps the parameters in insertion order.
   * Only a successful response with result "Y" builds and shows the popup, which is kept in
   * noticePopup. A failure shows nothing.
   */
  private void loadAppNotice() {
    Map<String, String> apiParams = new LinkedHashMap<>();
    apiParams.put("lang", getString(R.string.language));
    apiParams.put("countryCode", AppPreferences.getInstance().getCountryCode());
    apiParams.put("geoCountryCode", AppPreferences.getInstance().getGeoCountryCode());
    apiParams.put("userY", String.valueOf(AppPreferences.getInstance().getUserY()));
    apiParams.put("userX", String.valueOf(AppPreferences.getInstance().getUserX()));
    apiParams.put("osType", "android");
    apiParams.put("appVersion", DeviceUtils.getAppVersion(this));
    apiParams.put("memberNo", AppPreferences.getInstance().getMemberNo());
    apiParams.put("sex", AppPreferences.getInstance().getSex());
    apiParams.put("age", AppPreferences.getInstance().getAge());
    apiParams.put("sessionId", DeviceIdUtils.getSessionId(this));
    EventApiService.getService().getNotice(apiParams).enqueue(new Callback<NoticeV2Data>() {
      @Override
      public void onResponse(Call<NoticeV2Data> call, Response<NoticeV2Data> response) {
        if (response.isSuccessful() && "Y".equals(response.body().getResult())) {
          noticePopup = new NoticeListBuilder(MainActivity.this, response.body(), null);
          noticePopup.show();
        }
      }

      @Override
      public void onFailure(Call<NoticeV2Data> call, Throwable t) {

      }
    });
  }

  /**
   * Fetches the take-trip list with the common request parameters. A null response, body or list
   * returns early. Only result "Y" with at least one entry is saved to TakeTripRepository, after
   * which GeoLocator is refreshed, so an empty list never reaches the repository.
   */
  private void loadTakeTrips() {
    Map<String, String> apiParams = new LinkedHashMap<>();
    apiParams.put("lang", getResources().getString(R.string.language));
    RequestHelper.addCommonParams(this, apiParams);
    EventApiService.getService().getTakeTrips(apiParams).enqueue(new Callback<TakeTripData>() {
      @Override
      public void onResponse(Call<TakeTripData> call, Response<TakeTripData> response) {
        if (response == null || response.body() == null || response.body().list == null) {
          return;
        }
        if ("Y".equals(response.body().result) && !response.body().list.isEmpty()) {
          TakeTripRepository.getInstance(MainActivity.this).save(response.body().list);
          GeoLocator.getInstance().refresh();
        }
      }

      @Override
      public void onFailure(Call<TakeTripData> call, Throwable t) {
      }
    });
  }

  /**
   * Creates the helper that the drawer listener in onCreate calls on open and close; baseLayout
   * comes from BaseActivity.
   */
  private void initDrawer() {
    drawerHelper = new DrawerHelper();
    drawerHelper.init(this, drawerLayout, navigationView, baseLayout, this);
  }

  /**
   * Builds the root screen once the address request in onCreate has answered; the only call passes
   * null for savedInstanceState.
   */
  private void initFragment(Bundle savedInstanceState) {
    Logger.debug("MainActivity", "initFragment call");
    // With a geo country code other than "KR", location enabled and fine location granted, the
    // Goodbye screen is started. It is started without a request code, so its result never reaches
    // onActivityResult.
    if (!"KR".equals(AppPreferences.getInstance().getGeoCountryCode())) {
      if (AppPreferences.getInstance().isLocationEnabled()) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
          startActivity(new Intent(this, Goodbye.class));
        }
      }
    }

    // Deep-link extras come from the launching intent. onNewIntent does not call setIntent, so
    // later intents do not change what is read here.
    String linkType = getIntent().getStringExtra("type");
    String linkId = getIntent().getStringExtra("cid");
    String contentTypeId = getIntent().getStringExtra("ctypeid");
    String deepLinkLangeuage= getIntent().getStringExtra("deepLinkLangeuage");

    // The recommended fragment replaces main_frame and becomes the first back stack entry.
    // onBackPressed pops only when the count is above 1, so back on this root opens the exit
    // dialog instead of leaving an empty frame. commitAllowingStateLoss avoids the
    // IllegalStateException a plain commit throws if this callback arrives after state was saved.
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_frame, RecommendFragment.newInstance(linkType, linkId, contentTypeId, deepLinkLangeuage))
            .addToBackStack(null)
            .commitAllowingStateLoss();

    // The notice request starts only after the root transaction has been committed.
    loadAppNotice();
  }

  private void exitApp() {
    finish();
  }

  /**
   * Opens the map with the given pin on top of the current screen; it shares the "KoreaMap" back
   * stack tag with menu index 2.
   */
  public void openKoreaMap(int pin) {
    AnalyticsTracker.getInstance().logEvent(this, "menu_map");

    getSupportFragmentManager().beginTransaction()
            .add(R.id.main_frame, KoreaMapFragment.newInstance(pin, 5))
            .addToBackStack("KoreaMap")
            .commitAllowingStateLoss();
  }

  public void openDrawer() {
    if (drawerLayout != null) {
      drawerLayout.openDrawer(GravityCompat.END);
    }
  }

  /**
   * Adds a fragment on top of the current one, which stays underneath so back returns to it; the
   * entry has no tag.
   */
  public void addFragment(Fragment fragment) {
    getSupportFragmentManager().beginTransaction()
            .add(R.id.main_frame, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss();
  }

  /**
   * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks the swipe gesture until it is
   * unlocked. drawerLayout must already be set by onCreate, as there is no null check here.
   */
  public void setDrawerLocked(boolean lock) {
    if (lock) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    } else {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

  }

  /**
   * Dispatches a menu index from the drawer or from MenuInfoActivity. Most indexes log an
   * analytics event and add a fragment on top under its own back stack tag, so earlier screens
   * stay beneath. Indexes 7 and 10 start activities, 9 opens MenuInfoActivity for a result, 6 only
   * logs, and 15 and 16 log nothing. An unknown index does nothing, but the drawer is still closed
   * below.
   */
  @Override
  public void onMenuItemSelected(int menuIndex) {
    switch (menuIndex) {
      case 6:
        AnalyticsTracker.getInstance().logEvent(this, "menu_close");
        break;
      case 0:
        AnalyticsTracker.getInstance().logEvent(this, "menu_recommended");
        // With a null name the whole stack, root included, is cleared before the recommended list
        // replaces it. This is the only item that resets the stack instead of adding on top.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frame, RecommendListFragment.newInstance("", "", "", ""))
                .addToBackStack("Recommend")
                .commitAllowingStateLoss();
        break;
      case 1:
        AnalyticsTracker.getInstance().logEvent(this, "menu_travelinfo");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, TravelInfoFragment.newInstance())
                .addToBackStack("Travelinfo")
                .commitAllowingStateLoss();
        break;
      case 2:
        AnalyticsTracker.getInstance().logEvent(this, "menu_map");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, KoreaMapFragment.newInstance())
                .addToBackStack("KoreaMap")
                .commitAllowingStateLoss();
        break;
      case 3:
        AnalyticsTracker.getInstance().logEvent(this, "menu_photogallery");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, PhotoGalleryFragment.newInstance())
                .addToBackStack("PhotoGallery")
                .commitAllowingStateLoss();
        break;
      case 4:
        AnalyticsTracker.getInstance().logEvent(this, "menu_aboutkorea");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, AboutKoreaFragment.newInstance())
                .addToBackStack("AboutKorea")
                .commitAllowingStateLoss();
        break;
      case 5:
        AnalyticsTracker.getInstance().logEvent(this, "menu_setting");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, SettingFragment.newInstance())
                .addToBackStack("Setting")
                .commitAllowingStateLoss();
        break;
      case 7:
        AnalyticsTracker.getInstance().logEvent(this, "menu_search");
        startActivity(new Intent(this, SearchActivity.class));
        break;
      case 8:
        AnalyticsTracker.getInstance().logEvent(this, "menu_mytrip");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, MyTripFragment.newInstance())
                .addToBackStack("MyTrip")
                .commitAllowingStateLoss();
        break;
      case 9:
        AnalyticsTracker.getInstance().logEvent(this, "menu_info");
        // MenuInfoActivity answers with an index that onActivityResult feeds back into this
        // method, so the chosen item is handled as if it had been picked in the drawer.
        startActivityForResult(new Intent(this, MenuInfoActivity.class), 0xbf50);
        break;
      case 10:
        AnalyticsTracker.getInstance().logEvent(this, "menu_event");
        startActivity(new Intent(this, EventActivity.class));
        break;
      case 11:
        AnalyticsTracker.getInstance().logEvent(this, "menu_inssa_korea");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, InsaKoreaFragment.newInstance())
                .addToBackStack("InsaKorea")
                .commitAllowingStateLoss();
        break;
      case 12:
        AnalyticsTracker.getInstance().logEvent(this, "menu_vr");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, VrFragment.newInstance())
                .addToBackStack("vr")
                .commitAllowingStateLoss();
        break;

      case 13:
        AnalyticsTracker.getInstance().logEvent(this, "menu_writer");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, WriterFragment.newInstance())
                .addToBackStack("writer")
                .commitAllowingStateLoss();
        break;

      case 14:
        AnalyticsTracker.getInstance().logEvent(this, "menu_tours");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, ToursFragment.newInstance())
                .addToBackStack("Tours")
                .commitAllowingStateLoss();
        break;
      case 15:
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, CouponFragment.newInstance())
                .addToBackStack("VK_COUPON")
                .commitAllowingStateLoss();
        break;
      case 16:
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, PlayKoreaFragment.newInstance(1))
                .addToBackStack("PLAY_KOREA")
                .commitAllowingStateLoss();
        break;
    }

    // Runs for every index, including 6 and unknown values, so selecting anything dismisses the
    // drawer.
    if (drawerLayout != null) {
      drawerLayout.closeDrawer(GravityCompat.END);
    }
  }

  @Override
  public void onActivityReenter(int requestCode, Intent data) {
    super.onActivityReenter(requestCode, data);
  }

  /**
   * Request codes 3548, 3549 and 3550 match the checkpoint, welcome and goodbye screens started in
   * onNewIntent; each opens MyTrip on RESULT_OK, the first in MODE_CHECK_POINT.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    Logger.debug("TEST_LOG", "MainActivity onActivityResult");
    if (requestCode == 3548 && resultCode == RESULT_OK) {
      getSupportFragmentManager().beginTransaction()
              .add(R.id.main_frame, MyTripFragment.newInstance(MyTripFragment.MODE_CHECK_POINT))
              .addToBackStack("MyTrip")
              .commitAllowingStateLoss();
    } else if (requestCode == 3549 && resultCode == RESULT_OK) {
      getSupportFragmentManager().beginTransaction()
              .add(R.id.main_frame, MyTripFragment.newInstance())
              .addToBackStack("MyTrip")
              .commitAllowingStateLoss();
    } else if (requestCode == 3550 && resultCode == RESULT_OK) {
      getSupportFragmentManager().beginTransaction()
              .add(R.id.main_frame, MyTripFragment.newInstance())
              .addToBackStack("MyTrip")
              .commitAllowingStateLoss();
    } else if (requestCode == 0xbf50 && resultCode == RESULT_OK) {
      // A cancelled MenuInfoActivity sends RESULT_CANCELED and skips this branch. On RESULT_OK it
      // always sets an index, so -1 appears only if the extra is absent.
      int index = data.getIntExtra("index", -1);
      if (index != -1) {
        onMenuItemSelected(index);
      }
    } else if (requestCode == 8775) {
      if (noticePopup != null) {
        noticePopup.onResult();
      }
    } else if (requestCode == 4587) {
      // The Google sign-in result is read from the returned intent and handed to GoogleLoginHelper
      // to finish the login.
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      GoogleLoginHelper.getInstance(this).handleSignInResult(task);
    }

    // Every request, handled above or not, also reaches the base class.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Back is resolved in a fixed order. A registered handler takes the press entirely; otherwise an
   * open drawer is closed, then a back stack deeper than the root is popped by one entry, and only
   * at the root does the exit confirmation appear. Example: the root plus one menu screen gives a
   * count of 2, so back pops to the root; a second back finds 1 and asks to exit.
   */
  @Override
  public void onBackPressed() {
    if (backPressHandler != null) {
      backPressHandler.handleBackPress();
    } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
      drawerLayout.closeDrawer(GravityCompat.END);
    } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      getSupportFragmentManager().popBackStack();
    } else {
      // Confirming calls exitApp, which finishes the activity; cancelling runs an empty action and
      // leaves the screen as it is.
      DialogUtils.showConfirmDialog(this, "", getString(R.string.exit_message), getString(R.string.finish), getString(R.string.cancel), this::exitApp, () -> {
      });
    }
  }

  /**
   * Wires the drawer and starts or stops location tracking according to the saved setting. It also
   * starts the trip download and the tracking upload on every creation. The root fragment waits
   * for the address request below.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    drawerLayout = findViewById(R.id.drawer_layout);
    navigationView = findViewById(R.id.nav_view);

    // The no-argument Handler binds to the current thread's looper, the main thread here, so
    // handleMessage runs where the dialog and the fragment transaction may be touched. If the
    // activity is already finishing, neither the dismiss nor the root screen happens.
    AddressUtils.getInstance().requestAddress(this, new Handler() {
      @Override
      public void handleMessage(Message msg) {
        Logger.debug("HandlerCheck", "HandlerCheck " + this.getClass().getName());
        if (!isFinishing()) {
          loadingDialog.dismiss();
          initFragment(null);
        }
        super.handleMessage(msg);
      }
    });
    // initDrawer must come before any drawer event, since the listener below calls drawerHelper.
    initDrawer();

    loadingDialog.show();

    drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerSlide(@NonNull View view, float v) {

      }

      @Override
      public void onDrawerOpened(@NonNull View view) {
        drawerHelper.onDrawerOpened();
      }

      @Override
      public void onDrawerClosed(@NonNull View view) {
        drawerHelper.onDrawerClosed();
      }

      @Override
      public void onDrawerStateChanged(int newState) {

      }
    });

    // With location enabled, updates start and GpsWorker is scheduled; otherwise any running
    // updates are stopped.
    if (AppPreferences.getInstance().isLocationEnabled()) {
      AddressUtils.getInstance().startLocationUpdates(this);
      GpsWorker.schedule(this);
    } else {
      AddressUtils.getInstance().stopLocationUpdates();
    }

    // Both network calls run on every creation, independent of the address request and of each
    // other.
    loadTakeTrips();
    sendTrackingData();
  }

  /**
   * Resets the application-wide isMainCreated and isMainShown flags before the activity goes away.
   */
  @Override
  public void onDestroy() {
    VisitKoreaApplication.isMainCreated = false;
    VisitKoreaApplication.isMainShown = false;
    super.onDestroy();
  }

  /**
   * Routes intents delivered to the running activity. A push extra is checked first, then take,
   * welcome and goodbye; only if none is set is the intent treated as a deep link. A type other
   * than the ones matched does nothing. Push and deep-link intents use different extra keys:
   * content_id/content_type_id versus cid/ctypeid.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    if (intent.getBooleanExtra("push", false)) {
      String type = intent.getStringExtra("type");
      String id = intent.getStringExtra("content_id");
      String contentTypeId = intent.getStringExtra("content_type_id");
      if ("ARTICLE".equals(type)) {
        Intent articleIntent = new Intent(this, WebActivity.class);
        articleIntent.putExtra("type", 58);
        articleIntent.putExtra("content_id", id);
        articleIntent.putExtra("contentTypeID", contentTypeId);
        startActivity(articleIntent);
      } else if ("CONTENT".equals(type)) {
        Intent contentIntent = new Intent(this, ContentDetailActivity.class);
        contentIntent.putExtra("content_id", id);
        contentIntent.putExtra("content_type_id", contentTypeId);
        startActivity(contentIntent);
      } else if ("NOTICE".equals(type)) {
        Intent noticeIntent = new Intent(this, Notice.class);
        NoticeData noticeData = new NoticeData();
        noticeData.noticeUrl = String.format("http://m.app.example/notice/%s", id);
        noticeIntent.putExtra("notice", noticeData);
        // No branch in onActivityResult matches this request code, so the notice screen's result
        // is not acted on.
        startActivityForResult(noticeIntent, 3598);
      }
    } else if (intent.getBooleanExtra("take", false)) {
      // The trip passed in take_value is handed on unchanged as "value" to the checkpoint screen.
      TakeTripDao value = intent.getParcelableExtra("take_value");
      Intent checkPoint = new Intent(this, TakeTripCheckPoint.class);
      checkPoint.putExtra("value", value);
      startActivityForResult(checkPoint, 3548);
    } else if (intent.getBooleanExtra("welcome", false)) {
      String areaCode = intent.getStringExtra("areaCode");
      Intent checkPoint = new Intent(this, Welcome.class);
      // CLEAR_TOP with SINGLE_TOP brings back an existing Welcome instance, closing the screens
      // above it, instead of stacking a new one. Goodbye below gets SINGLE_TOP only.
      checkPoint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      checkPoint.putExtra("areaCode", areaCode);
      startActivityForResult(checkPoint, 3549);
    } else if (intent.getBooleanExtra("goodbye", false)) {
      String areaCode = intent.getStringExtra("areaCode");
      String tripSeq = intent.getStringExtra("onTripSeq");
      Intent checkPoint = new Intent(this, Goodbye.class);
      checkPoint.putExtra("areaCode", areaCode);
      checkPoint.putExtra("onTripSeq", tripSeq);
      checkPoint.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivityForResult(checkPoint, 3550);
    } else {
      String linkType = intent.getStringExtra("type");
      String linkId = intent.getStringExtra("cid");
      String contentTypeId = intent.getStringExtra("ctypeid");
      String deepLinkLangeuage = intent.getStringExtra("deepLinkLangeuage");
      // Only the CONTENT deep link forwards deepLinkLangeuage; the ARTICLE path drops it.
      if ("ARTICLE".equals(linkType)) {
        Intent articleIntent = new Intent(this, WebActivity.class);
        articleIntent.putExtra("type", 58);
        articleIntent.putExtra("content_id", linkId);
        articleIntent.putExtra("contentTypeID", contentTypeId);
        startActivity(articleIntent);
      } else if ("CONTENT".equals(linkType)) {
        Intent contentIntent = new Intent(this, ContentDetailActivity.class);
        contentIntent.putExtra("content_id", linkId);
        contentIntent.putExtra("content_type_id", contentTypeId);
        contentIntent.putExtra("deepLinkLangeuage",deepLinkLangeuage);
        startActivity(contentIntent);
      }
    }
  }

  /**
   * Checks the device on every resume, not only at launch, so the rooted or emulator alert can
   * appear again each time the screen returns. A rooted device gets only the rooted alert.
   */
  @Override
  protected void onResume() {
    RootBeer rootBeer = new RootBeer(this);
    if (rootBeer.isRooted()) {
      DialogUtils.showAlert(this, R.string.rooted_message);
    } else if (DeviceUtils.isEmulator()) {
      DialogUtils.showAlert(this, R.string.emulator_message);
    }
    super.onResume();
  }

  /**
   * Null-guarded like openDrawer, unlike setDrawerLocked.
   */
  public void closeDrawer() {
    if (drawerLayout != null) {
      drawerLayout.closeDrawer(GravityCompat.END);
    }
  }
}
