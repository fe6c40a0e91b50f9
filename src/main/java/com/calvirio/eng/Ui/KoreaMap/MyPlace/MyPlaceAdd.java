/*
 * Lets a user create a saved place or edit an existing one by choosing a map location, a name, a
 * memo, a privacy flag and up to ten photos, then saving. In create mode the screen opens the
 * location picker at once and closes if the user cancels it. In edit mode it fills the form from
 * the PlaceDao passed in the intent. Saving is a chain of asynchronous steps: the place request,
 * then the photo upload for the returned place id, then (in edit mode only) a request deleting
 * removed server photos, and finally the activity finishes with RESULT_OK. The photo lists
 * photoUris, newPhotoUris and deletedPhotoUris are shared state: the pick and remove handlers keep
 * them in step, and the save steps read them.
 */
package com.calvirio.eng.Ui.KoreaMap.MyPlace;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.FileUploadData;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.dao.PlaceDao;
import com.calvirio.eng.Network.Response.dao.PlacePhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.MyTrip.View.LocationSearchMap;
import com.calvirio.eng.Utils.AddressUtils;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;
import com.calvirio.eng.api.FileUploader;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own top-bar listener and click listener, so the photo-add button and the cancel and
 * register buttons in the top bar are all dispatched to this class.
 */
public class MyPlaceAdd extends BaseActivity implements TopBar.TopBarListener, View.OnClickListener {

    /**
     * Holds this same activity, used as the context for dialogs, including those shown from
     * network callbacks.
     */
    private Activity activity;
    private TopBar topBar;
    private WebView web;
    private TextView tvAddr;
    private View btnPhoto;
    private LinearLayout layoutPhoto;
    private EditText editTextMemo, editTextName;
    private ToggleButton btnPrivateLock;
    /**
     * Created in onCreate; it uploads a list of URIs against a place id and reports each finished
     * file, completion or failure through its callback.
     */
    private FileUploader photoUploader;
    //변경 작업에 필요한 변수들
    private boolean editMode = false;
    /**
     * Set only in edit mode from the "data" extra; submit and deletePhotos read its placeId and
     * photos, and onCreate finishes the screen when it is null.
     */
    private PlaceDao place; //편집에서 사용
    /**
     * Kept as the strings received, either from the edited place or from the picker result; they
     * are sent as mapx and mapy, used to build the map page and used for the address lookup.
     */
    private String mapX, mapY;
    /**
     * Built in edit mode from the server fileUrl values and copied into photoUris for display.
     */
    private ArrayList<Uri> existingPhotoUris; //편집에서 사용
    /**
     * Gets every URI removed from the preview, whether a server photo or a new pick; deletePhotos
     * later keeps only those matching a server photo's fileUrl.
     */
    private ArrayList<Uri> deletedPhotoUris = new ArrayList<>(); //편집에서 사용
    /**
     * In edit mode only this list is uploaded, so server photos already stored are not sent again.
     */
    private ArrayList<Uri> newPhotoUris = new ArrayList<>(); //편집에서 사용 (삭제제외 새사진목록)
    /**
     * Collects each FileUploadData the uploader reports as it finishes a file.
     */
    private ArrayList<FileUploadData> uploadedFiles = new ArrayList<>();
    // 사진 표시 미리보기
    List<Uri> photoUris = new ArrayList<>();

    /**
     * Rebuilds the preview strip from scratch on every change. Each card is inserted at index 0,
     * so the strip runs in reverse: for [a, b, c] it shows c, b, a. The delete button's tag
     * carries its URI so the click handler knows which photo to drop.
     */
    private void showPhotos(List<Uri> uris) {
        layoutPhoto.removeAllViews();

        for (Uri uri : uris) {
            View cardView = LayoutInflater.from(this).inflate(R.layout.photo_card_row, null);
            ImageView img = cardView.findViewById(R.id.photo);
            ImageView imgDelete = cardView.findViewById(R.id.btn_del);
            imgDelete.setTag(uri);
            // The lambda captures the list passed in, so a removal edits that same list; every
            // current caller passes photoUris.
            imgDelete.setOnClickListener((view) -> { removePhoto(uris, view); });
            Glide.with(MyPlaceAdd.this).load(uri)
                    .placeholder(R.drawable.img_default)
                    .centerCrop()
                    .thumbnail(0.5f)
                    .into(img);
            layoutPhoto.addView(cardView, 0);
        }
    }

    private void pickPhotos() {
        // The cap of 10 counts everything in the preview, server photos and new picks alike.
        if (photoUris.size() >= 10) {
            Toast.makeText(MyPlaceAdd.this, getString(R.string.photo_count_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: with 7 photos shown the picker allows at most 3 more, and it shows the same
        // limit message if the user tries to exceed that.
        int maxSelection = 10 - photoUris.size();

        // The builder is cast to the concrete Builder to reach startMultiImage, whose selected
        // URIs go to addPickedPhotos.
        gun0912.tedimagepicker.builder.TedImagePickerBaseBuilder builder = gun0912.tedimagepicker.builder.TedImagePicker
                .with(MyPlaceAdd.this);
        builder.max(maxSelection, getString(R.string.photo_count_limit));
        ((gun0912.tedimagepicker.builder.TedImagePicker.Builder) builder)
                .startMultiImage(uriList -> addPickedPhotos(uriList));
    }

    /**
     * List.remove drops the first equal URI. The URI is also recorded as deleted and taken out of
     * newPhotoUris, so an unsaved pick that is removed is not uploaded, then the strip is redrawn.
     */
    private void removePhoto(List deleteUris, View view) {
        Uri uri = (Uri) view.getTag();
        deleteUris.remove(uri);
        deletedPhotoUris.add(uri);
        newPhotoUris.remove(uri);
        showPhotos(deleteUris);
    }

    /**
     * Adding to both lists makes a pick show in the preview and, in edit mode, be uploaded.
     */
    private void addPickedPhotos(List uris) {
        photoUris.addAll(uris);
        newPhotoUris.addAll(uris);
        showPhotos(photoUris);
    }

    /**
     * Only ACTION_UP opens the picker, seeded with the current coordinates; the result returns
     * through onActivityResult under code 6541. Returning true consumes every touch, so the
     * embedded map page never handles the gesture itself.
     */
    private boolean onMapTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent intent = new Intent(MyPlaceAdd.this, LocationSearchMap.class);
            intent.putExtra("locationX", this.mapX);
            intent.putExtra("locationY", this.mapY);
            intent.putExtra("type", 123);
            startActivityForResult(intent, 6541);
        }

        return true;
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Runs only after the top-bar checks and the user's confirmation. It stops with a message when
     * there is no photo, then posts the place form and, on success, hands the returned id to
     * uploadPhotos.
     */
    private void submit() {
        if (editMode) {
            // 여기서는 기존/추가 사진을 구분하지 않고 사진 개수가 0 인 경우만 검사한다.
            if (photoUris.isEmpty() && newPhotoUris.isEmpty()) {
                // 서버 호출 전 사전점검
                DialogUtils.showMessage(activity, getString(R.string.not_picture));
                return;
            }
        } else {
            // 등록 요청은 photoUris만 검사한다
            if (photoUris == null || photoUris.isEmpty()) {
                // 서버 호출 전 사전점검
                DialogUtils.showMessage(activity, getString(R.string.not_picture));
                return;
            }
        }

        // The progress dialog stays up across the whole save chain; only the error branches hide
        // it.
        progress.show();
        // A LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> param = new LinkedHashMap<>();
        param.put("lang", getString(R.string.language));

        if (editMode) {
            // An empty place_id is sent for a new place; in edit mode the existing id is sent, and
            // onCreate guarantees place is set.
            param.put("place_id", this.place.placeId);
        } else {
            param.put("place_id", "");
        }


        param.put("title", this.editTextName.getText().toString());
        param.put("mapx", this.mapX);
        param.put("mapy", this.mapY);
        param.put("member_no", AppPreferences.getInstance().getMemberNo());
        param.put("member_name", AppPreferences.getInstance().getMemberName());

        // Address and memo are left out of the form when empty rather than sent blank.
        if (!TextUtils.isEmpty(tvAddr.getText().toString())) {
            param.put("address", this.tvAddr.getText().toString());
        }

        if (!TextUtils.isEmpty(this.editTextMemo.getText())) {
            param.put("content", this.editTextMemo.getText().toString());
        }

        // A checked lock means private ("N"); onCreate sets the toggle from openYn the opposite
        // way, so an edit keeps the saved value.
        if (this.btnPrivateLock.isChecked()) {
            param.put("open_yn", "N");
        } else {
            param.put("open_yn", "Y");
        }

        RequestHelper.addParams(MyPlaceAdd.this, param);

        Call<PlaceDao> call = ApiClient.getApi().addPlace(param);
        call.enqueue(new Callback<PlaceDao>() {
            @Override
            public void onFailure(Call<PlaceDao> call, Throwable t) {
                progress.hide();
                // A network failure offers a choice: close without saving, or retry.
                DialogUtils.showChoice(MyPlaceAdd.this, "",
                        MyPlaceAdd.this.getString(R.string.network_error),
                        MyPlaceAdd.this.getString(R.string.finish),
                        MyPlaceAdd.this.getString(R.string.retry), ()->{
                        finishActivity();
                    }, ()->{
                        retryRequest(call);
                    }
                );

            }

            @Override
            public void onResponse(Call<PlaceDao> call, Response<PlaceDao> response) {
                // Retrofit gives a null body for unsuccessful responses, and that case is reported
                // as a network error.
                if (response.body() == null) {
                    progress.hide();
                    DialogUtils.showMessage(activity, getString(R.string.network_error));
                    return;
                }
                // Upload is started only when the result is "Y" and the server returned a place
                // id, since photos are stored against that id.
                if ("Y".equals(response.body().result)) {
                    String placeId = response.body().placeId;
                    if (!TextUtils.isEmpty(placeId)) {
                        uploadPhotos(placeId);
                    }
                }
                // Any result other than "Y" hides progress and shows the server's own message.
                if (!"Y".equals(response.body().result)) {
                    progress.hide();
                    DialogUtils.showMessage(activity, response.body().message);
                }
            }

            private void finishActivity() {

                MyPlaceAdd.this.finish();
            }

            private void retryRequest(Call<PlaceDao> call) {
                progress.show();
                // A Retrofit Call runs only once, so a retry enqueues a clone with this same
                // callback; a further failure offers the same choice again.
                call.clone().enqueue(this);
            }
        });
    }

    // 수정일때만 사용
    private void deletePhotos() {
        // Server photos are matched to removed URIs by comparing fileUrl with the URI string.
        // Example: photos 4 (url A) and 9 (url B) exist, and the user removed B and a new pick C,
        // so photoIds is [9] and "9" is sent. Removing both would send "4,9".
        Map<String, String> param = new LinkedHashMap<>();
        param.put("member_no", AppPreferences.getInstance().getMemberNo());
        param.put("place_id", place.placeId);
        ArrayList<String> photoIds = new ArrayList<>();
        for (PlacePhotoDao photoDao : place.photos) {
            for(Uri uri : deletedPhotoUris) {
                if (photoDao.fileUrl.equals(uri.toString())) {
                    photoIds.add(String.valueOf(photoDao.photoId));
                }
            }
        }
        // Nothing to delete means no request. The saved edit is still returned.
        if (photoIds.isEmpty()) {
            finishWithResult(place.placeId);
            return;
        }
        param.put("photo_id", TextUtils.join(",", photoIds));
        RequestHelper.addParams(this, param);
        Call<ResultData> call = ApiClient.getApi().deletePlacePhotos(param);
        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                // A failed delete only shows a toast and still finishes with RESULT_OK, because
                // the place and its uploads are already saved.
                progress.hide();
                Toast.makeText(MyPlaceAdd.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                finishWithResult(place.placeId);
            }

            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if ("Y".equals(response.body().result)) {
                        finishWithResult(place.placeId);
                        return;
                    }
                }
                // An unsuccessful HTTP status, an empty body or a result other than "Y" all take
                // the failure path.
                onFailure(call, new Throwable());
            }
        });
    }

    /**
     * Runs after the place is saved. In create mode every preview photo is uploaded; in edit mode
     * only new picks are. Completion then runs deletePhotos when editing with removals, and
     * otherwise finishes.
     */
    private void uploadPhotos(final String placeId) {
        ArrayList<Uri> uris = new ArrayList<>();
        //변경시 newPhotoUris 사용
        if (this.editMode) {
            uris.addAll(this.newPhotoUris);
        } else {
            uris.addAll(this.photoUris);
        }
        photoUploader.upload(placeId, uris, new FileUploader.UploadCallback() {
            @Override
            public void onComplete() {
                if (!deletedPhotoUris.isEmpty() && editMode) {
                    deletePhotos();
                } else {
                    finishWithResult(placeId);
                }
            }
            @Override
            public void onFileUploaded(FileUploadData file) {
                uploadedFiles.add(file);
            }
            @Override
            public void onFailure() {
                Toast.makeText(MyPlaceAdd.this, "onUPloadFail", Toast.LENGTH_SHORT).show();
                // The screen closes without calling setResult, so the caller gets the default
                // canceled result.
                MyPlaceAdd.this.finish();
            }
        });
    }

    /**
     * Only RESULT_OK is set, with no data intent; the placeId argument is not read here.
     */
    private void finishWithResult(String placeId) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New coordinates from the picker reload the map page and start a fresh address lookup,
        // which replaces the text in tvAddr.
        if (requestCode == 6541 && resultCode == Activity.RESULT_OK) {
            //위치 선택 화면에서 전달받은 지도 X,Y
            this.mapX = data.getStringExtra("locationX");
            this.mapY = data.getStringExtra("locationY");
            String mapUrl = String.format("http://m.app.maps.example/map/main.do?mapX=%s&mapY=%s&poi=%s", this.mapX, this.mapY, "Y");
            this.web.loadUrl(RequestHelper.buildUrl(MyPlaceAdd.this, mapUrl));

            // 주소 쓰레드
            new AddressLookupTask().execute();
        } else if (requestCode == 6541 && resultCode == Activity.RESULT_CANCELED && !editMode) {
            // Cancelling the picker closes a new place, which has no location yet; in edit mode
            // the old coordinates stay.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the photo-add button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_photo_add:
                pickPhotos();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myplace_add_layout);

        this.activity = this;

        this.topBar = findViewById(R.id.topbar);
        this.topBar.setTopbarMode(7);
        this.topBar.setTitle(getString(R.string.myplace));
        this.topBar.setOnTopBarListener(this);

        photoUploader = new FileUploader(this);

        this.web = findViewById(R.id.web);
        // WebView remote debugging is turned on only for debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // JavaScript and geolocation are enabled for the map page, while app cache, database and
        // DOM storage stay off.
        this.web.getSettings().setJavaScriptEnabled(true);
        this.web.getSettings().setGeolocationEnabled(true);
        this.web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.web.getSettings().setUseWideViewPort(true);
        this.web.getSettings().setAppCacheEnabled(false);
        this.web.getSettings().setDatabaseEnabled(false);
        this.web.getSettings().setDomStorageEnabled(false);
        this.web.setOnTouchListener((v, event) -> {
            return onMapTouch(v, event);
        });

        this.tvAddr = findViewById(R.id.tv_addr);
        this.btnPhoto = findViewById(R.id.btn_photo_add);
        this.btnPhoto.setOnClickListener(this);
        this.layoutPhoto = findViewById(R.id.layout_photos);
        this.editTextMemo = findViewById(R.id.edit_memo);
        this.editTextName = findViewById(R.id.edit_name);
        this.btnPrivateLock = findViewById(R.id.btn_personal_lock);
        // The "edit" extra selects the mode; without it the screen creates a new place.
        this.editMode = this.getIntent().getBooleanExtra("edit", false);


        if (editMode) {
            this.place = getIntent().getParcelableExtra("data");
            if(this.place == null) {
                finish();
                return;
            }

            this.mapX = this.place.mapx;
            this.mapY = this.place.mapy;

            this.editTextName.setText(this.place.title);
            // The address is looked up from the coordinates only when the saved place has none.
            if (TextUtils.isEmpty(this.place.address)) {
                //주소 쓰레드
                new AddressLookupTask().execute();
            } else {
                this.tvAddr.setText(this.place.address);
            }
            this.editTextMemo.setText(this.place.content);
            // The lock is checked whenever openYn is anything other than "Y".
            this.btnPrivateLock.setChecked(!"Y".equals(this.place.openYn));

            // Server photos are parsed from their fileUrl strings into URIs and shown like new
            // picks, so removing one records it in deletedPhotoUris.
            if (!this.place.photos.isEmpty()) {
                this.existingPhotoUris = new ArrayList<>();
                for (PlacePhotoDao photoDao : this.place.photos) {
                    this.existingPhotoUris.add(Uri.parse(photoDao.fileUrl));
                }
                photoUris.addAll(this.existingPhotoUris);
                showPhotos(photoUris);
            }
            this.web.loadUrl(RequestHelper.buildUrl(MyPlaceAdd.this,
                    String.format("http://m.app.maps.example/map/main.do?mapX=%s&mapY=%s&poi=Y", this.mapX, this.mapY)));
        } else {
            // Create mode opens the picker at once, centered on the last stored location; the map
            // and address load only when its result arrives.
            Intent intent = new Intent(MyPlaceAdd.this, LocationSearchMap.class);
            intent.putExtra("locationX", String.valueOf(AppPreferences.getInstance().getLocationX()));
            intent.putExtra("locationY", String.valueOf(AppPreferences.getInstance().getLocationY()));
            intent.putExtra("type", 123);
            startActivityForResult(intent, 6541);
        }

    }

    @Override
    protected void onResume() {
        // The root and emulator checks run on every resume, before super.onResume; they only show
        // a warning and do not close the screen.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()){
            DialogUtils.showWarning(this, R.string.rooted_message);
        }else if(DeviceUtils.isEmulator()){
            DialogUtils.showWarning(this, R.string.emulator_message);
        }

        super.onResume();
        AnalyticsTracker.getInstance().logScreen(this, "myplace_add");
    }

    @Override
    public void onTopBarClickListener(View v) {
        // The cancel button asks for confirmation; declining leaves the form as it is.
        if (v.getId() == R.id.btn_1) {
            ViewUtils.hideKeyboard(MyPlaceAdd.this, v);
            DialogUtils.showConfirm(this.activity, "", getString(R.string.register_cancel), ()->{
                MyPlaceAdd.this.closeActivity();
            }, ()->{

                });
        } else if (v.getId() == R.id.btn_3) {
            ViewUtils.hideKeyboard(MyPlaceAdd.this, v);
            // Name and memo must be non-blank after trimming before any save is offered.
            if (TextUtils.isEmpty(this.editTextName.getText().toString().trim())) {
                DialogUtils.showMessage(this.activity, getString(R.string.not_myplace_name));
                return;
            }

            if (TextUtils.isEmpty(this.editTextMemo.getText().toString().trim())) {
                DialogUtils.showMessage(this.activity, getString(R.string.not_memo));
                return;
            }

            // Register goes on only when tvAddr has text, so until the address lookup posts a
            // non-empty result, pressing it does nothing past the checks above.
            if (!TextUtils.isEmpty(tvAddr.getText().toString())) {
                DialogUtils.showConfirm(this.activity, "", getString(R.string.register_msg), ()->{
                    MyPlaceAdd.this.submit();
                }, ()->{

                    });
            }
        }
    }

    /**
     * Runs the address lookup off the main thread; onPostExecute then applies the result on the UI
     * thread.
     */
    class AddressLookupTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Both coordinates are needed; otherwise "" is returned, which clears the address and
            // so blocks registration.
            if (!TextUtils.isEmpty(MyPlaceAdd.this.mapY) && !TextUtils.isEmpty(MyPlaceAdd.this.mapX)) {
                return AddressUtils.getAddress(MyPlaceAdd.this.activity, MyPlaceAdd.this.mapX, MyPlaceAdd.this.mapY);
            } else {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null lookup result is shown as empty text.
            MyPlaceAdd.this.tvAddr.setText(s == null ? "" : s);
        }
    }
}
