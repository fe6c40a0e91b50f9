/*
 * Creates or edits one memo card of a trip. The user picks one of four categories, types a memo,
 * and can attach a map location shown in a web view, whose address a background task resolves from
 * the coordinates. onCreate reads intent extras to choose edit mode, which fills fields from the
 * passed card, or create mode, which starts from the stored location or fixed default coordinates.
 * Touching the map opens LocationSearchMap for a result, and the returned coordinates reload the
 * map and address. The top bar's save button posts a parameter map and, on success, returns a
 * rebuilt card with its group and content indexes; every failure finishes with RESULT_CANCELED.
 */
package com.calvirio.eng.Ui.MyTrip.View;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.OnTripContentSaveData;
import com.calvirio.eng.Network.Response.dao.OnTripCardDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.View.WebViewProxy;
import com.calvirio.eng.Utils.AddressUtils;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient2;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onClick handles the map-request area and the map delete button, while onTopBarClickListener
 * handles close and save from the top bar.
 */
public class AddMemoCard extends BaseActivity implements View.OnClickListener, TopBar.TopBarListener {
    /**
     * This is always this activity; AddressLookupTask uses it as the context for address lookup.
     */
    private Activity activity;
    private TopBar topBar;

    /**
     * 카테고리 타입
     * 0 - 항공
     * 1 - 숙박
     * 2 - 쇼핑
     * 3 - 기타
     */
    private int category = 0;

    /**
     * This is sent as card_id and copied into the returned card.
     */
    private String onTripSeq;   // 현재 OnTrip Seq ID

    private View airplaneButton;    // 항공 버튼
    private View hotelButton;   // 숙박 버튼
    private View shoppingButton;    // 쇼핑 버튼
    private View etcButton; // 기타 버튼

    private View deleteButton;

    private View airplaneIcon;  // 항공 아이콘
    private View hotelIcon; // 숙박 아이콘
    private View shoppingIcon;  // 쇼핑 아이콘
    private View etcIcon;   // 기타 아이콘
    private WebViewProxy webView;   // 웹뷰

    private View mapRequestLayout;  // 맵뷰 생성요청 영역
    private View mapLayout; // 맵뷰 영역

    private TextView addressText;   // 주소

    private EditText memoEdit;  // 메모 입력Layout

    private String mapX;    // Map X좌표
    private String mapY;    // Map Y좌표

    /**
     * The map-request tap sets this and the delete button clears it. At save time it decides
     * whether coordinates and address are sent and returned, or empty strings are sent instead.
     */
    private boolean useMapLocation = true;  // 지도 사용여부

    /**
     * Both indexes come from the "cindex" and "gindex" extras, defaulting to -1. They are never
     * changed here and are handed back in the result intent so the caller can place the card.
     */
    private int contentIndex;   // 컨텐츠 인덱스
    private int groupIndex; // 그룹 인덱스
    private int tripStatus; // 해외, 국내 구분
    /**
     * This defaults to 1. It is copied only into the returned card and is not sent to the server.
     */
    private int day;    // Day
    private String tripDate;    // 트립 날짜

    /**
     * This is set only in edit mode; its null check in the save callback tells the two modes
     * apart.
     */
    private OnTripCardDao tripCard;  // 컨텐츠 정보

    private boolean isEdit = false; // 수정인지 구분

    /**
     * Clearing all four buttons first leaves exactly the tapped one highlighted. The 0 to 3 index
     * set here later picks the memo_type sent on save.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            resetCategoryButtons();
            //초기화

            switch (v.getId()) {
                case R.id.btn_airplane:

                    category = 0;
                    airplaneIcon.setBackgroundResource(R.drawable.icon_card_memoenb01);
                    airplaneButton.setBackgroundResource(R.drawable.box_photo_card_add);
                    break;

                case R.id.btn_hotel:

                    category = 1;
                    hotelIcon.setBackgroundResource(R.drawable.icon_card_memoenb02);
                    hotelButton.setBackgroundResource(R.drawable.box_photo_card_add);
                    break;

                case R.id.btn_shopping:

                    category = 2;
                    shoppingIcon.setBackgroundResource(R.drawable.icon_card_memoenb03);
                    shoppingButton.setBackgroundResource(R.drawable.box_photo_card_add);
                    break;

                case R.id.btn_etc:

                    category = 3;
                    etcIcon.setBackgroundResource(R.drawable.icon_card_memoenb04);
                    etcButton.setBackgroundResource(R.drawable.box_photo_card_add);
                    break;
            }

        }
    };

    private void resetCategoryButtons() {

        airplaneIcon.setBackgroundResource(R.drawable.icon_card_memodis01);
        hotelIcon.setBackgroundResource(R.drawable.icon_card_memodis02);
        shoppingIcon.setBackgroundResource(R.drawable.icon_card_memodis03);
        etcIcon.setBackgroundResource(R.drawable.icon_card_memodis04);

        airplaneButton.setBackgroundResource(R.drawable.box_photo_card_add2);
        hotelButton.setBackgroundResource(R.drawable.box_photo_card_add2);
        shoppingButton.setBackgroundResource(R.drawable.box_photo_card_add2);
        etcButton.setBackgroundResource(R.drawable.box_photo_card_add2);

    }

    /**
     * 맵 터치 이벤트
     */
    private boolean onMapTouch(View v, MotionEvent event) {
        // Only ACTION_UP opens the picker. Returning true consumes every touch, so the web view
        // never pans or zooms itself and the picker is the only way to move the point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Intent intent = new Intent(AddMemoCard.this, LocationSearchMap.class);
                // The current coordinates go out under the same extra keys that onActivityResult
                // reads back.
                intent.putExtra("locationX", mapX);
                intent.putExtra("locationY", mapY);
                startActivityForResult(intent, 6541);
                break;
        }
        return true;
    }

    /**
     * 위치 검색 결과 처리
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code sent from onMapTouch, with RESULT_OK, is handled, so a cancelled
        // pick leaves mapX and mapY unchanged.
        if (requestCode == 6541 && resultCode == RESULT_OK) {

            mapX = data.getStringExtra("locationX");
            mapY = data.getStringExtra("locationY");
            //맵뷰 주소 변경
            webView.loadUrl(RequestHelper.buildUrl(AddMemoCard.this, String.format("http://m.app.tour.example/map/main.do?mapX=%s&mapY=%s&poi=Y", mapX, mapY)));
            // The address text updates later, in onPostExecute, once the lookup for the new
            // coordinates finishes.
            new AddressLookupTask().execute();
        }
    }

    /**
     * View 클릭 이벤트
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Map Layout 클릭 이벤트. 지역정보 표시하기 위함.
            case R.id.layout_map_request:

                // Coordinates are filled only when missing, so removing and re-adding the map
                // keeps the last chosen point. With country code "KR" the stored longitude and
                // latitude are used, otherwise a fixed default pair.
                if (TextUtils.isEmpty(mapX) || TextUtils.isEmpty(mapY)) {

                    if ("KR".equals(AppPreferences.getInstance().getCountryCode())) {
                        mapX = String.valueOf(AppPreferences.getInstance().getLongitude());
                        mapY = String.valueOf(AppPreferences.getInstance().getLatitude());
                    } else {
                        mapX = "126.97837954";
                        mapY = "37.56676178";
                    }
                }

                mapLayout.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.VISIBLE);

                new AddressLookupTask().execute();
                useMapLocation = true;
                webView.loadUrl(RequestHelper.buildUrl(AddMemoCard.this, String.format("http://m.app.tour.example/map/main.do?mapX=%s&mapY=%s&poi=Y", mapX, mapY)));
                break;

            // Map View 삭제 버튼 클릭 이벤트
            case R.id.btn_del:
                // Only the views and the flag change; mapX and mapY are kept, so tapping the
                // request area again restores the same point.
                mapLayout.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);

                useMapLocation = false;
                break;
        }
    }

    /**
     * Activity 생성
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.memo_card_layout);

        activity = AddMemoCard.this;

        // 탑바 생성
        topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.memo_card));
        topBar.setTopbarMode(7);
        topBar.setOnTopBarListener(AddMemoCard.this);

        airplaneButton = findViewById(R.id.btn_airplane);    //항공 버튼
        hotelButton = findViewById(R.id.btn_hotel);   //숙박 버튼
        shoppingButton = findViewById(R.id.btn_shopping);    //쇼핑 버튼
        etcButton = findViewById(R.id.btn_etc); //기타 버튼

        deleteButton = findViewById(R.id.btn_del);  //지도 삭제 버튼

        airplaneButton.setOnClickListener(categoryClickListener);
        hotelButton.setOnClickListener(categoryClickListener);
        shoppingButton.setOnClickListener(categoryClickListener);
        etcButton.setOnClickListener(categoryClickListener);

        airplaneIcon = findViewById(R.id.icon_airplane);   //항공 아이콘
        hotelIcon = findViewById(R.id.icon_hotel);    //숙박 아이콘
        shoppingIcon = findViewById(R.id.icon_shopping);   //쇼핑 아이콘
        etcIcon = findViewById(R.id.icon_etc);  //기타 아이콘

        memoEdit = findViewById(R.id.edit_memo);
        // All four categories start disabled here; the edit branch below then highlights the saved
        // one.
        resetCategoryButtons();

        mapRequestLayout = findViewById(R.id.layout_map_request);
        mapLayout = findViewById(R.id.layout_map);

        mapRequestLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        addressText = findViewById(R.id.tv_addr);
        webView = findViewById(R.id.web);
        // 맵 터치 이벤트 리스너
        webView.setOnTouchListener((View v, MotionEvent event) -> onMapTouch(v, event));

        isEdit = getIntent().getBooleanExtra("edit", false);
        groupIndex = getIntent().getIntExtra("gindex", -1);
        contentIndex = getIntent().getIntExtra("cindex", -1);
        // The day extra defaults to 1 when it is absent.
        day = getIntent().getIntExtra("day", 1);

        //수정
        if (isEdit) {
            tripCard = getIntent().getParcelableExtra("data");

            // Returning right after finish stops the rest of onCreate from reading the missing
            // card.
            if (tripCard == null) {
                finish();
                return;
            }

            // This is the same type value the save callback gives the returned card.
            tripCard.type = 4;

            onTripSeq = tripCard.onTripSeq;
            tripDate = tripCard.tripDate;
            mapX = tripCard.x;
            mapY = tripCard.y;
            tripStatus = tripCard.status;

            // 주소값 생성 유무
            if (TextUtils.isEmpty(mapX)
                || TextUtils.isEmpty(mapY)) {
                // A card saved without coordinates opens with the map and address hidden.
                addressText.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);

            } else {
                addressText.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.VISIBLE);

                // A stored address is reused; the lookup runs only when the card has none.
                if (TextUtils.isEmpty(tripCard.addr)) {
                    new AddressLookupTask().execute();
                } else {
                    addressText.setText(tripCard.addr);
                }

                // 지도뷰 표시
                webView.loadUrl(RequestHelper.buildUrl(AddMemoCard.this, String.format("http://m.app.tour.example/map/main.do?mapX=%s&mapY=%s&poi=Y", mapX, mapY)));
            }

            // 메모내용 설정
            memoEdit.setText(tripCard.memo);

            // 카테고리 아이콘 설정
            category = tripCard.category;

            // A category outside 0 to 3 highlights no button, and on save it falls into the
            // default memo_type branch.
            switch (category) {
                case 0:
                    airplaneIcon.setBackgroundResource(R.drawable.icon_card_memoenb01);
                    airplaneButton.setBackgroundResource(R.drawable.box_photo_card_add);
                    break;

                case 1:
                    hotelIcon.setBackgroundResource(R.drawable.icon_card_memoenb02);
                    hotelButton.setBackgroundResource(R.drawable.box_photo_card_add);
                    break;

                case 2:
                    shoppingIcon.setBackgroundResource(R.drawable.icon_card_memoenb03);
                    shoppingButton.setBackgroundResource(R.drawable.box_photo_card_add);
                    break;

                case 3:
                    etcIcon.setBackgroundResource(R.drawable.icon_card_memoenb04);
                    etcButton.setBackgroundResource(R.drawable.box_photo_card_add);
                    break;
            }

            // 생성
        } else {
            onTripSeq = getIntent().getStringExtra("onTripSeq");
            // tripStatus defaults to -1 here and is later sent as the string "-1".
            tripStatus = getIntent().getIntExtra("inout", -1);
            tripDate = getIntent().getStringExtra("tripDate");

            if ("KR".equals(AppPreferences.getInstance().getCountryCode())) {
                mapX = String.valueOf(AppPreferences.getInstance().getLongitude());
                mapY = String.valueOf(AppPreferences.getInstance().getLatitude());

            } else {
                mapX = "126.97837954";
                mapY = "37.56676178";
            }
            // 지도뷰 표시
            webView.loadUrl(RequestHelper.buildUrl(AddMemoCard.this, String.format("http://m.app.tour.example/map/main.do?mapX=%s&mapY=%s&poi=Y", mapX, mapY)));
            new AddressLookupTask().execute();
        }
    }

    @Override
    protected void onResume() {
        // 디바이스 보안 체크
        if (new RootBeer(this).isRooted()) {
            DialogUtils.showMessage(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showMessage(this, R.string.emulator_message);
        }
        super.onResume();

        // The same screen name is logged in both create and edit mode.
        AnalyticsTracker.getInstance().logScreen(this, "memocard_create");
    }

    /**
     * TopBar Listener
     */
    @Override
    public void onTopBarClickListener(View v) {
        // btn_1 closes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED. btn_3 saves.
        switch (v.getId()) {
            case R.id.btn_1:
                ViewUtils.hideKeyboard(AddMemoCard.this, v);

                finish();
                break;

            case R.id.btn_3:

                ViewUtils.hideKeyboard(AddMemoCard.this, v);

                BaseActivity.showProgress();

                // LinkedHashMap keeps the parameters in insertion order.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("lang", getString(R.string.language));
                params.put("card_id", onTripSeq);

                // In edit mode the existing card's seq and date are sent. In create mode
                // content_id is empty, and the server's returned contentId becomes the new seq.
                if (isEdit) {
                    params.put("content_id", tripCard.seq);
                    params.put("trip_date", tripCard.tripDate);
                } else {
                    params.put("content_id", "");
                    params.put("trip_date", tripDate);
                }

                params.put("member_no", AppPreferences.getInstance().getMemberNo());

                // 지도 사용 유무
                if (useMapLocation) {
                    params.put("mapx", mapX);
                    params.put("mapy", mapY);

                    // 주소 유무
                    if (TextUtils.isEmpty(addressText.getText().toString())) {
                        params.put("address", "");

                    } else {
                        params.put("address", addressText.getText().toString());
                    }

                } else {
                    params.put("mapx", "");
                    params.put("mapy", "");
                    params.put("address", "");
                }

                params.put("content_type", "M");

                // 카테고리 타입에 따른 데이터 변경
                switch (category) {
                    case 0:

                        params.put("memo_type", "76");
                        break;

                    case 1:

                        params.put("memo_type", "80");
                        break;

                    case 2:

                        params.put("memo_type", "79");
                        break;

                    default:

                        params.put("memo_type", "99");
                        break;
                }

                // 메모내용이 있을때
                if (!TextUtils.isEmpty(memoEdit.getText())) {
                    params.put("memo_content", memoEdit.getText().toString());
                }

                params.put("trip_type", String.valueOf(tripStatus));

                RequestHelper.addCommonParams(AddMemoCard.this, params);

                ApiClient2.getService().saveContent(params).enqueue(new Callback<OnTripContentSaveData>() {
                    @Override
                    public void onResponse(Call<OnTripContentSaveData> call, Response<OnTripContentSaveData> response) {
                        // Success needs both a successful HTTP status and a body result of "Y".
                        if (response.isSuccessful() && "Y".equals(response.body().result)) {
                            //성공
                            String id = response.body().contentId;

                            // A missing or empty contentId counts as a failure, just like a server
                            // error.
                            if (!TextUtils.isEmpty(id)) {

                                // The returned card is rebuilt from the current screen state with
                                // the same map, address and memo rules used for the request, not
                                // from the server's reply.
                                OnTripCardDao data = new OnTripCardDao();
                                data.onTripSeq = onTripSeq;
                                data.type = 4;

                                // 지도 사용 유무
                                if (useMapLocation) {
                                    data.x = mapX;
                                    data.y = mapY;

                                    // 주소 유무
                                    if (TextUtils.isEmpty(addressText.getText().toString())) {
                                        data.addr = "";
                                    } else {
                                        data.addr = addressText.getText().toString();
                                    }
                                } else {
                                    data.x = "";
                                    data.y = "";
                                    data.addr = "";
                                }

                                // 메모내용 있는지
                                if (!TextUtils.isEmpty(memoEdit.getText())) {
                                    data.memo = memoEdit.getText().toString();
                                } else {
                                    data.memo = "";
                                }

                                data.seq = id;
                                data.status = tripStatus;
                                data.category = category;
                                data.day = day;

                                // 날짜 설정
                                if (tripCard != null) {
                                    data.tripDate = tripCard.tripDate;
                                } else {
                                    data.tripDate = tripDate;
                                }

                                // The indexes are returned unchanged so the caller can put the
                                // card back at the position it came from.
                                Intent intent = new Intent();
                                intent.putExtra("gindex", groupIndex);
                                intent.putExtra("cindex", contentIndex);
                                intent.putExtra("resultValue", data);

                                setResult(RESULT_OK, intent);

                                finish();
                            } else {
                                // 데이터 미 수신 시
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        } else {
                            // 서버 오류 시
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<OnTripContentSaveData> call, Throwable e) {
                        // A network failure also cancels and closes the screen, so the typed memo
                        // is lost.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                break;
        }
    }

    // 좌표로 주소 조회
    class AddressLookupTask extends AsyncTask<Void, Void, String> {
        /**
         * Runs off the main thread and reads mapX and mapY as they are when it runs. If either is
         * empty, it returns "" without a lookup.
         */
        @Override
        protected String doInBackground(Void... params) {
            String address;

            if (TextUtils.isEmpty(mapY) || TextUtils.isEmpty(mapX)) {
                address = "";
            } else {
                address = AddressUtils.getAddress(activity, mapX, mapY);
            }
            return address;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null result from AddressUtils is shown as empty text, so a later save sends "" as
            // the address.
            if (s == null) {
                s = "";
            }
            addressText.setText(s);
        }
    }

}
