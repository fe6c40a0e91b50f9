/*
 * Shows a stored coupon. It looks up the coupon record by the "couponId" extra, parses the
 * record's JSON into CouponDownloadData to locate the cached image file, and draws that image
 * scaled to the screen width. A missing id, a missing file or any exception inside the parsing and
 * loading closes the screen.
 */
package com.calvirio.eng.Ui.Content;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.CouponDownloadData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.db.model.CouponRecord;
import com.calvirio.eng.Utils.db.LocalDataStore;
import com.calvirio.eng.Utils.CouponHelper;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;

import java.io.File;

public class CouponViewActivity extends BaseActivity {

	private TextView titleText;
	private ImageView imageView;

	private void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_view);

		titleText = findViewById(R.id.content_title);
		imageView = findViewById(R.id.iv);
		findViewById(R.id.btn_finish).setOnClickListener(this::onBackClick);
		String couponId = getIntent().getStringExtra("couponId");
		// An absent or empty id ends the activity before any lookup.
		if (TextUtils.isEmpty(couponId)) {
			finish();
			return;
		}
		CouponRecord couponRecord = LocalDataStore.getInstance(this).find("coupon", couponId);
		titleText.setText(couponRecord.title);
		try {
			CouponDownloadData data = new Gson().fromJson(couponRecord.data, new TypeToken<CouponDownloadData>() {}.getType());
			File file = CouponHelper.getImageFile(this, couponId, data.item.imgUrl);
			if (file.isFile()) {
				int width = ViewUtils.getScreenWidth(this);

				// Read only the image bounds to keep the aspect ratio at screen width
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
				// allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				int imageWidth = options.outWidth;
				int imageHeight = options.outHeight;
				// For example, a 600x900 image on a screen 1080 pixels wide gives 900 * 1080 / 600
				// = 1620. A zero outWidth, as from a file that cannot be decoded, throws on the
				// division, and the catch below finishes the activity.
				int height = imageHeight * width / imageWidth;
				Glide.with(this)
						.load(file)
						.placeholder(R.drawable.img_default)
						.override(width, height)
						.into(imageView);
			} else {
				finish();
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		if (new RootBeer(this).isRooted()) {
			DialogUtils.showMessage(this, R.string.rooted_message);
		} else if (DeviceUtils.isEmulator()) {
			DialogUtils.showMessage(this, R.string.emulator_message);
		}

		super.onResume();
	}
}
