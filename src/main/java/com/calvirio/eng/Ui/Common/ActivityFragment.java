/*
 * Hosts one fragment in R.id.main_frame, chosen by the boolean "tours" extra: a tour list when it
 * is true, and otherwise a map fragment for the parcelable "poi" extra. On resume it shows a
 * warning when the device looks rooted or is an emulator.
 */
package com.calvirio.eng.Ui.Common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.KoreaMap.KoreaMapFragment;
import com.calvirio.eng.Ui.TravelInfo.View.TourListFragment;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;

public class ActivityFragment extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        boolean isTourList = getIntent().getBooleanExtra("tours", false);

        // replace swaps in the fragment, and commitAllowingStateLoss commits without throwing if
        // the activity state has already been saved.
        if (isTourList) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_frame, TourListFragment.newInstance(0, "1", isTourList))
                    .commitAllowingStateLoss();
        } else {
            // Read only on the map path and passed to the fragment as it is.
            PoiItemDao poi = getIntent().getParcelableExtra("poi");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_frame, KoreaMapFragment.newInstance(poi))
                    .commitAllowingStateLoss();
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
