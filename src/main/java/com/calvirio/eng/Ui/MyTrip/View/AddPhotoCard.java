/*
 * Shows a screen for creating or editing a photo card on a trip, with a web map for the location,
 * a looked-up address, a memo and up to ten photos. Pressing the top bar's complete button runs a
 * chain of calls. The content is saved first, then the photos are uploaded, then removed existing
 * photos are deleted in edit mode, and finally saveCard returns the assembled card to the caller
 * and finishes. The picker, removal and rendering code share the photo lists photoUris, newPhotos
 * and removedPhotos. Those lists decide what is uploaded and deleted.
 */
package com.calvirio.eng.Ui.MyTrip.View;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.FileUploadData;
import com.calvirio.eng.Network.Response.OnTripContentSaveData;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.dao.OnTripCardDao;
import com.calvirio.eng.Network.Response.dao.OnTripContentPhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.AddressUtils;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;
import com.calvirio.eng.api.FileUploader;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.TedImagePickerBaseBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPhotoCard extends BaseActivity implements TopBar.TopBarListener, View.OnClickListener {
    /**
     * Holds this activity so the inner AddressLookupTask can pass it as the context for the
     * address lookup.
     */
    private Activity activity;
    /**
     * Every photo currently shown, existing ones first in edit mode and then new picks; openPicker
     * keeps its size at ten or fewer.
     */
    List<Uri> photoUris = new ArrayList<>();

    private TopBar topBar;
    // 웹뷰
    private WebView webView;
    // 지도관련
    private TextView addressView;     // 주소 관련 텍스트뷰
    private View addButton;   // 추가 버튼
    private LinearLayout photoLayout;

    private EditText memoEdit;  // 메모 입력 필드

    /**
     * Read from the "edit" extra; it decides which photos are uploaded, whether deletion runs and
     * which content_id and trip_date are sent.
     */
    private boolean editMode = false;  // 편집 모드
    /**
     * Coordinates are kept as strings because they go straight into the map URL, the address
     * lookup and the request params; the location screen's result replaces them.
     */
    private String locationY;   // 위치 y 좌표
    private String locationX;   // 위치 x 좌표
    private FileUploader uploader;
    /**
     * Set only in edit mode and null when adding, so its fields are read only on edit paths, plus
     * a null check for the trip date in saveCard.
     */
    private OnTripCardDao tripCard;
    private int status; // 여행 구분 (inout)
    private int day; // 여행일자
    /**
     * Both indexes default to -1 and are handed back unchanged in the result intent.
     */
    private int groupIndex;
    private int cardIndex;
    private String tripDate;    // 여행 날짜
    private String onTripSeq;   // 온트립 고유 번호

    private ArrayList<Uri> existingPhotos;  // 기존 사진 리스트
    /**
     * Gets every removed URI, including newly picked ones, so deletion matches it against server
     * file URLs and ignores anything that does not match.
     */
    private ArrayList<Uri> removedPhotos = new ArrayList<>();    // 기존 사진 중 제거된 사진 리스트
    /**
     * Picked in this session minus any later removed; only these are uploaded in edit mode.
     */
    private ArrayList<Uri> newPhotos = new ArrayList<>(); // 새로 선택된 사진 리스트
    /**
     * Filled one entry per uploaded file by the upload callback, then turned into photo entries in
     * saveCard.
     */
    private ArrayList<FileUploadData> uploadedFiles = new ArrayList<>();

    /**
     * 사진을 뿌려줌
     */
    private void renderPhotos(List<Uri> photoUris) {
        // Each call rebuilds the whole strip from the list, so the views never get out of step
        // after an add or a remove.
        photoLayout.removeAllViews();
        for (Uri photoUri : photoUris) {
            View photoView = LayoutInflater.from(this).inflate(R.layout.photo_card_row, null);
            ImageView photo = photoView.findViewById(R.id.photo);
            ImageView delBtn = photoView.findViewById(R.id.btn_del);     // 사진 삭제 버튼
            // The tag carries the URI, so the delete handler knows which photo to drop without
            // relying on a view position.
            delBtn.setTag(photoUri);
            delBtn.setOnClickListener((v) -> {
                removePhoto(photoUris, v);
            });

            Glide.with(this).load(photoUri).placeholder(R.drawable.img_default)
                    .centerCrop().thumbnail(0.5f).into(photo);

            // Inserting at index 0 reverses the order: a list [A, B, C] is displayed as C, B, A,
            // so the latest picks appear first.
            photoLayout.addView(photoView, 0);
        }
    }

    /**
     * 사진을 추가할 수 있는 지 체크후 사진 가져옴
     */
    private void openPicker() {
        if (photoUris.size() >= 10) {
            Toast.makeText(this, getString(R.string.photo_count_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The picker's limit is the remaining room; with 7 photos shown, max is 3, so the total
        // stays at ten.
        int max = 10 - photoUris.size();
        TedImagePickerBaseBuilder builder = TedImagePicker.with(this);
        builder.max(max, getString(R.string.photo_count_limit));
        ((TedImagePicker.Builder) builder).startMultiImage(uriList -> {
            addPickedPhotos(uriList);
        });
    }

    /**
     * 사진 제거
     */
    private void removePhoto(List photoUris, View v) {
        Uri tag = (Uri) v.getTag();
        // List.remove uses Uri equality and drops only the first matching entry.
        photoUris.remove(tag);
        removedPhotos.add(tag);
        // Removing it from newPhotos keeps a discarded new pick from being uploaded.
        newPhotos.remove(tag);
        renderPhotos(photoUris);
    }

    /**
     * 사진 추가시
     *
     * @param uriList 선택한 사진 uri
     */
    private void addPickedPhotos(List<Uri> uriList) {
        photoUris.addAll(uriList);
        newPhotos.addAll(uriList);
        renderPhotos(photoUris);
    }

    /**
     * 지도 터치시 주소 선택 창 띄움
     */
    private boolean onMapTouch(View view, MotionEvent event) {
        // Only a finger lift opens the location screen, and returning true consumes every touch so
        // the web map itself never scrolls or zooms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent pIntent = new Intent(this, LocationSearchMap.class);
            pIntent.putExtra("locationX", locationX);
            pIntent.putExtra("locationY", locationY);
            // This request code is the one onActivityResult checks before taking the new
            // coordinates.
            startActivityForResult(pIntent, 6541);
        }
        return true;
    }

    /**
     * 삭제된 사진 API 호출
     */
    private void deletePhotos() {

        Map<String, String> params = new LinkedHashMap<>();
        params.put("card_id", onTripSeq); // 온트립 식별 번호
        params.put("member_no", AppPreferences.getInstance().getMemberNo()); // 회원 고유 번호
        params.put("content_id", tripCard.seq);
        ArrayList<String> photoIds = new ArrayList<>();
        // 기존사진에서...
        for (OnTripContentPhotoDao photo : tripCard.photos) {
            // 삭제된 사진 리스트와 비교하여 삭제된 사진에 아이디를 추출함.
            for (Uri uri : removedPhotos) {
                // Matching is a plain string comparison. It works because the shown existing URIs
                // were made by parsing these same fileUrl values.
                if (photo.fileUrl.equals(uri.toString())) photoIds.add(String.valueOf(photo.photoId));
            }
        }
        // When every removed URI was a newly picked photo, no delete request is sent; the card
        // is still saved and returned.
        if (photoIds.isEmpty()) {
            saveCard(tripCard.seq);
            return;
        }

        // IDs are sent as one comma-joined value, for example ids 12 and 15 become "12,15".
        params.put("photo_id", TextUtils.join(",", photoIds));

        RequestHelper.appendParams(this, params);

        ApiClient2.getService().deleteContentPhotos(params).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                // Only a result of "Y" counts as success; anything else leaves the card unsaved
                // and the activity open with an error.
                if (response.body() != null && "Y".equals(response.body().result)) {
                    saveCard(tripCard.seq);
                } else {
                    loadingDialog.hide();
                    DialogUtils.showMessage(AddPhotoCard.this, getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                loadingDialog.hide();
                DialogUtils.showMessage(AddPhotoCard.this, getString(R.string.network_error));
            }
        });
    }

    /**
     * 사진 업로드
     */
    private void uploadPhotos(final String contentId) {
        ArrayList<Uri> uris = new ArrayList<>();
        // In edit mode the existing photos are already on the server, so only new picks are
        // uploaded; when adding, everything shown is uploaded.
        if (editMode) {
            uris.addAll(newPhotos);
        } else {
            uris.addAll(photoUris);
        }

        uploader.upload(onTripSeq, contentId, uris, new FileUploader.UploadCallback() {
            @Override
            public void onComplete() {
                // Deletion is skipped when adding and when nothing was removed, going straight to
                // building the result.
                if (removedPhotos.isEmpty() || !editMode) {
                    saveCard(contentId);
                } else {
                    deletePhotos();
                }
            }

            @Override
            public void onFileUploaded(FileUploadData uploadData) {
                uploadedFiles.add(uploadData);
            }

            @Override
            public void onFailure() {
                // The activity closes without calling setResult, so the caller receives the
                // default cancelled result.
                Toast.makeText(AddPhotoCard.this, "onUPloadFail", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 카드 정보를 함께 저장
     */
    private void saveCard(String contentId) {
        // Creating Card
        final OnTripCardDao cardData = new OnTripCardDao();
        // The card is built only to hand back to the caller; the server has already been updated
        // by the earlier save, upload and delete calls.
        cardData.onTripSeq = onTripSeq;
        cardData.type = 3;
        // An empty memo or address is stored as an empty string rather than left unset.
        if (!TextUtils.isEmpty(memoEdit.getText())) {
            cardData.memo = memoEdit.getText().toString();
        } else {
            cardData.memo = "";
        }
        cardData.seq = contentId;
        cardData.status = status;
        cardData.category = 99;     // 사진 카드 카테고리
        cardData.y = locationY;
        cardData.x = locationX;
        cardData.day = day;
        if (!TextUtils.isEmpty(addressView.getText().toString())) {
            cardData.addr = addressView.getText().toString();
        } else {
            cardData.addr = "";
        }

        // 편집 모드 일때
        if (editMode) {
            // 기존 리스트에서 지운 사진 아이디를 가져옴
            final ArrayList<String> photoIds = new ArrayList<>();
            // 기존사진에서...
            for (OnTripContentPhotoDao photo : tripCard.photos) {
                // 삭제된 사진 리스트와 비교하여 삭제된 사진에 아이디를 추출함.
                for (Uri uri : removedPhotos) {
                    if (photo.fileUrl.equals(uri.toString())) photoIds.add(String.valueOf(photo.photoId));
                }
            }
            // 지울 사진이 있으면 삭제함
            if (!photoIds.isEmpty()) {
                // Each match is removed from the card's own photo list. The loop breaks right
                // after removing, so the list is not iterated further after being changed, which
                // would otherwise raise a ConcurrentModificationException.
                for(String photoId : photoIds) {
                    for (OnTripContentPhotoDao photo : tripCard.photos) {
                        if (photo.photoId == Integer.valueOf(photoId)) {
                            tripCard.photos.remove(photo);
                            break;
                        }
                    }
                }
            }

            // 기존 사진을 저장함.
            cardData.photos.addAll(tripCard.photos);
            // 새로 업로드 된 사진을 저장함.
            for (FileUploadData item : uploadedFiles) {
                OnTripContentPhotoDao file = new OnTripContentPhotoDao();
                file.fileUrl = item.photo.fileUrl;
                file.fileName = item.photo.fileName;
                file.created = item.photo.created;
                // The uploaded photo ID is parsed with Integer.valueOf, so it must be a numeric
                // string or a NumberFormatException is thrown here.
                file.photoId = Integer.valueOf(item.photo.photoId);
                cardData.photos.add(file);
            }
        } else { // 추가 일때
            for (FileUploadData item : uploadedFiles) {
                OnTripContentPhotoDao file = new OnTripContentPhotoDao();
                file.fileUrl = item.photo.fileUrl;
                file.fileName = item.photo.fileName;
                file.created = item.photo.created;
                file.photoId = Integer.valueOf(item.photo.photoId);
                cardData.photos.add(file);
            }
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("gindex", groupIndex);
        resultIntent.putExtra("cindex", cardIndex);

        // 날짜 정보 저장
        if (tripCard != null) {
            cardData.tripDate = tripCard.tripDate;
        } else {
            cardData.tripDate = tripDate;
        }
        resultIntent.putExtra("resultValue", cardData);
        // The caller receives RESULT_OK with the card in "resultValue", plus the unchanged group
        // and card indexes.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 맵을 터치하여 주소를 변경시..
        if (requestCode == 6541 && resultCode == Activity.RESULT_OK) {
            locationX = data.getStringExtra("locationX");
            locationY = data.getStringExtra("locationY");
            // The map is reloaded with the new coordinates, and the address is looked up again so
            // the text matches the map.
            webView.loadUrl(RequestHelper.buildUrl(this, String.format("https://m.app.tripmap.example/map/main.do?mapX=%s&mapY=%s&poi=Y", locationX, locationY)));
            new AddressLookupTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_photo_add) {
            openPicker();
        }
    }

    /**
     * 주소 가져옴
     */
    class AddressLookupTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Missing coordinates give an empty address without calling the lookup.
            if (TextUtils.isEmpty(locationY) || TextUtils.isEmpty(locationX)) {
                return "";
            }
            // Runs on a background thread because the lookup is done off the UI thread.
            String addr = AddressUtils.getAddress(activity, locationX, locationY);
            return addr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null lookup result is shown as empty text.
            addressView.setText(s == null ? "" : s);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_card_layout);
        activity = this;
        topBar = findViewById(R.id.topbar);
        topBar.setTopbarMode(7);
        topBar.setTitle(getString(R.string.photo_card));
        topBar.setOnTopBarListener(this);

        // 파일 업로드 객체 생성
        uploader = new FileUploader(this);

        webView = findViewById(R.id.web);
        // Remote debugging of the web view is turned on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        // Caching, web databases and DOM storage are all disabled for the map page.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.setOnTouchListener((v, event) -> onMapTouch(v, event));

        addressView = findViewById(R.id.tv_addr);
        addButton = findViewById(R.id.btn_photo_add);
        addButton.setOnClickListener(this);
        photoLayout = findViewById(R.id.layout_photos);
        memoEdit = findViewById(R.id.edit_memo);

        // 편집 모드
        editMode = getIntent().getBooleanExtra("edit", false);
        // Missing extras default to -1 for the indexes and to day 1.
        groupIndex = getIntent().getIntExtra("gindex", -1);
        cardIndex = getIntent().getIntExtra("cindex", -1);
        day = getIntent().getIntExtra("day", 1);
        if (editMode) {
            tripCard = getIntent().getParcelableExtra("data");
            // Without card data there is nothing to edit, so the screen closes immediately.
            if (tripCard == null) {
                finish();
                return;
            }
            tripCard.type = 3;
            onTripSeq = tripCard.onTripSeq;
            tripDate = tripCard.tripDate;
            locationX = tripCard.x;
            locationY = tripCard.y;
            status = tripCard.status;

            // A saved address is shown as it is; otherwise it is looked up from the card's
            // coordinates.
            if (TextUtils.isEmpty(tripCard.addr)) {
                new AddressLookupTask().execute();
            } else {
                addressView.setText(tripCard.addr);
            }
            memoEdit.setText(tripCard.memo);

            // Existing photo URLs are parsed into URIs so they can be shown and compared alongside
            // newly picked ones.
            if (!tripCard.photos.isEmpty()) {
                existingPhotos = new ArrayList<>();
                for (OnTripContentPhotoDao photo : tripCard.photos) {
                    existingPhotos.add(Uri.parse(photo.fileUrl));
                }
                photoUris.addAll(existingPhotos);
                renderPhotos(photoUris);
            }
        } else {
            onTripSeq = getIntent().getStringExtra("onTripSeq");
            status = getIntent().getIntExtra("inout", -1);
            tripDate = getIntent().getStringExtra("tripDate");
            // A new card starts at the location stored in preferences, converted to strings.
            locationX = String.valueOf(AppPreferences.getInstance().getLocationX());
            locationY = String.valueOf(AppPreferences.getInstance().getLocationY());
            new AddressLookupTask().execute();
        }
        // Both modes end by loading the map centred on the chosen coordinates.
        webView.loadUrl(RequestHelper.buildUrl(this, String.format("https://m.app.tripmap.example/map/main.do?mapX=%s&mapY=%s&poi=Y", locationX, locationY)));
    }

    @Override
    protected void onResume() {
        // Rooted devices and emulators get an alert on every resume, but the screen stays usable.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else {
            if (DeviceUtils.isEmulator()) {
                DialogUtils.showAlert(this, R.string.emulator_message);
            }
        }
        super.onResume();
        AnalyticsTracker.getInstance().sendScreenView(this, "photocard_create");
    }

    @Override
    public void onTopBarClickListener(View v) {
        // The back button closes without setting a result.
        if (v.getId() == R.id.btn_1) {
            ViewUtils.hideKeyboard(this, v);
            finish();
        } else if (v.getId() == R.id.btn_3) {
            ViewUtils.hideKeyboard(this, v);
            // The loading dialog stays up through save, upload and delete, and is hidden only on
            // an error path.
            loadingDialog.show();
            // 완료 버튼, 카드 데이터를 먼저 저장함.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("lang", getString(R.string.language));
            params.put("card_id", onTripSeq);
            // An empty content_id asks the server to create new content, and the returned
            // contentId is then used for the uploads.
            if (editMode) {
                params.put("content_id", tripCard.seq);
                params.put("trip_date", tripCard.tripDate);
            } else {
                params.put("content_id", "");
                params.put("trip_date", tripDate);
            }
            params.put("mapx", locationX);
            params.put("mapy", locationY);
            params.put("member_no", AppPreferences.getInstance().getMemberNo());
            // The address and memo are sent only when they are not empty.
            if (!TextUtils.isEmpty(addressView.getText().toString())) {
                params.put("address", addressView.getText().toString());
            }
            params.put("content_type", "P");
            if (!TextUtils.isEmpty(memoEdit.getText())) {
                params.put("memo_content", memoEdit.getText().toString());
            }
            // trip_type is the status from the intent, which is -1 when the "inout" extra was
            // missing in add mode.
            params.put("trip_type", String.valueOf(status));
            RequestHelper.appendParams(this, params);
            ApiClient2.getService().saveContent(params).enqueue(new Callback<OnTripContentSaveData>() {
                @Override
                public void onResponse(Call<OnTripContentSaveData> call, Response<OnTripContentSaveData> response) {
                    // A successful save with a content ID continues to the photo upload.
                    if (response.body() != null && "Y".equals(response.body().result)) {
                        final String contentId = response.body().contentId;
                        if (!TextUtils.isEmpty(contentId)) {
                            uploadPhotos(contentId);
                        }
                    }
                    // A failed or empty response shows the server's message when there is one, and
                    // the network error text otherwise.
                    if (response.body() == null || !"Y".equals(response.body().result)) {
                        loadingDialog.hide();
                        DialogUtils.showMessage(AddPhotoCard.this, response.body() != null ? response.body().message : getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call<OnTripContentSaveData> call, Throwable t) {
                    loadingDialog.hide();
                    DialogUtils.showMessage(AddPhotoCard.this, getString(R.string.network_error));

                }
            });
        }
    }
}
