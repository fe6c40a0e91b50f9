/*
 * Shows a list of ten menu items and returns the picked one to its caller as an "index" extra with
 * RESULT_OK, then finishes. The values are the menu indexes that MainActivity.onMenuItemSelected
 * handles, and they reach it through onActivityResult. Leaving through the top bar, or clicking a
 * view with no branch, finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.calvirio.eng.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;

public class MenuInfoActivity extends BaseActivity implements TopBar.TopBarListener
        , View.OnClickListener {

  private TopBar topBar;

  /**
   * Items map to indexes out of order: item_1 gives 0, item_2 gives 8, item_3 to item_6 give 1 to
   * 4, item_7 gives 11, item_8 gives 10, item_9 gives 12 and item_10 gives 13.
   */
  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    switch (v.getId()) {
      case R.id.item_1: {
        intent.putExtra("index", 0);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_2: {
        intent.putExtra("index", 8);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_3: {
        intent.putExtra("index", 1);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_4: {
        intent.putExtra("index", 2);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_5: {
        intent.putExtra("index", 3);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_6: {
        intent.putExtra("index", 4);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_7: {
        intent.putExtra("index", 11);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_8: {
        intent.putExtra("index", 10);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_9: {
        intent.putExtra("index", 12);
        setResult(RESULT_OK, intent);
      }
      break;

      case R.id.item_10: {
        intent.putExtra("index", 13);
        setResult(RESULT_OK, intent);
      }
    }

    // finish runs after the switch for every click, so the result has to be set before it.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_menu_info);

    topBar = findViewById(R.id.topbar);
    topBar.setTitle(getString(R.string.menu_info));
    topBar.setTopbarMode(0);
    topBar.setOnTopBarListener(this);

    findViewById(R.id.item_1).setOnClickListener(this);
    findViewById(R.id.item_2).setOnClickListener(this);
    findViewById(R.id.item_3).setOnClickListener(this);
    findViewById(R.id.item_4).setOnClickListener(this);
    findViewById(R.id.item_5).setOnClickListener(this);
    findViewById(R.id.item_6).setOnClickListener(this);
    findViewById(R.id.item_7).setOnClickListener(this);
    findViewById(R.id.item_8).setOnClickListener(this);
    findViewById(R.id.item_9).setOnClickListener(this);
    findViewById(R.id.item_10).setOnClickListener(this);
  }

  /**
   * Repeats MainActivity's rooted and emulator check each time this screen resumes.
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

  @Override
  public void onTopBarClickListener(View v) {
    finish();
  }
}
