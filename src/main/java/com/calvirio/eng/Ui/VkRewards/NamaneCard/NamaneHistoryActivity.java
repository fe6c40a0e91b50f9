/*
 * Shows one card's payment history for the last 90 days, with its image, name, balance and a
 * used-amount total. The card list and selected position arrive as the "card" and "index" extras.
 * The first entry whose number is "0" is removed before use. requestHistory posts the selected
 * card's number and date range, and the response either rebuilds the list with a new
 * PaymentHistoryAdapter or shows the empty view. The switch button opens NamaneHistory2Activity,
 * and a RESULT_OK reply replaces the index and reloads both history and card info.
 */
package com.calvirio.eng.Ui.VkRewards.NamaneCard;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import com.calvirio.eng.api.service.ApiClient;
import app.rewards.adapter.PaymentHistoryAdapter;
import app.support.DialogUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.NamaneCardHistoryListData;
import com.calvirio.eng.Network.Response.dao.NamaneCardDao;
import com.calvirio.eng.Network.Response.dao.NamaneCardHistoryDao;
import com.calvirio.eng.Ui.Base.TopBar;

import app.user.UserSession;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class NamaneHistoryActivity extends BaseActivity {
    public TopBar topBar;
    public Activity activity;
    public TextView cardName;
    public ImageView cardImage;
    public TextView cardBalance;
    public RecyclerView recyclerView;
    public View emptyView;
    public TextView payUsedText;
    /**
     * After onCreate, this is the list without the "0" entry, and selectedIndex refers to a
     * position in this shortened list.
     */
    public ArrayList cards = null;
    public int selectedIndex = -1;

    public PaymentHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.namane_history);
        activity = this;
        cards = (ArrayList) getIntent().getSerializableExtra("card");
        selectedIndex = getIntent().getIntExtra("index", -1);
        topBar = findViewById(IdRes.topBar);
        topBar.setTitle(StringRes.namane_card_transaction);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(v -> onBackClicked(v));
        recyclerView = findViewById(IdRes.recyclerView);
        cardImage = findViewById(IdRes.cardImage);
        cardName = findViewById(IdRes.cardName);
        cardBalance = findViewById(IdRes.cardBalance);
        payUsedText = findViewById(IdRes.payUsedText);
        emptyView = findViewById(IdRes.vg_empty);
        // Missing extras close the screen before the list is read; passing 0 to
        // overridePendingTransition suppresses the exit animation.
        if (cards == null || selectedIndex == -1) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // Leave out the first card entry whose number is "0"
        for (int i = 0; i < cards.size(); i++) {
            if ("0".equals(((NamaneCardDao) cards.get(i)).iapCdno)) {
                cards.remove(i);
                // Only an entry before the selected one shifts the index. Example: cards [A, "0",
                // B] with selectedIndex 2 (B) become [A, B] with index 1. If the removed entry is
                // the selected one, the index is unchanged and now names the card that followed
                // it.
                if (i < selectedIndex) {
                    selectedIndex--;
                }
                break;
            }
        }

        findViewById(IdRes.btnCardSwitch).setOnClickListener(v -> openCardDetail(v));
        requestHistory();
        bindCardInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    private void onBackClicked(View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    private void bindCardInfo() {
        Glide.with(activity)
                .load(DrawableRes.namane_card_image)
                .placeholder(DrawableRes.namane_card_placeholder)
                .centerCrop()
                .into(cardImage);

        cardName.setText(((NamaneCardDao) cards.get(selectedIndex)).ipaCrdName);
        cardBalance.setText(String.format("%s", ((NamaneCardDao) cards.get(selectedIndex)).ipaCrdBallance));
    }

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onHistoryResult);

    private void openCardDetail(View v) {
        // With one card or none there is nothing to switch to, since the second screen lists every
        // card except the selected one.
        if (cards.size() <= 1) return;

        resultLauncher.launch(
                new Intent(activity, NamaneHistory2Activity.class)
                        .putExtra("card", cards)
                        .putExtra("index", selectedIndex)
        );
        overridePendingTransition(0, 0);
    }

    private void onHistoryResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        // The reply's index is a position in the list this activity passed in the extra, which is
        // its own shortened list, so the index is used as is. Card info is rebound at once, while
        // the history arrives later from the network.
        selectedIndex = result.getData().getIntExtra("index", 0);
        requestHistory();
        bindCardInfo();
    }

    private void setupHistoryList(ArrayList<NamaneCardHistoryDao> list) {
        adapter = new PaymentHistoryAdapter(activity);
        adapter.addItems(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void requestHistory() {
        progressDialog.show();
        // Query range: the last 90 days, today included
        Calendar cal = new GregorianCalendar();
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        String endDate = format.format(cal.getTime());
        // Going back 89 days and counting both ends gives 90 days. Example: if today is day 100 of
        // the year, the start is day 11, and days 11 to 100 make 90. Both dates use yyyyMMdd in
        // the default time zone.
        cal.add(Calendar.DATE, -89);
        String startDate = format.format(cal.getTime());

        Map<String, String> data = new LinkedHashMap<>();
        data.put("memberNo", UserSession.LoginInfoHolder.getMemberNo());
        // The card number is read when the request is built, so a retry from the dialog, which
        // sends a clone, queries the same card even if the selection has since changed.
        data.put("iapCdno", ((NamaneCardDao) cards.get(selectedIndex)).iapCdno);
        data.put("inqStDt", startDate);
        data.put("inqEndDt", endDate);
        data.put("lang", getString(StringRes.RFC5646));
        data.put("osType", "android");
        ApiClient.getService().getNamaneCardHistory(data).enqueue(new Callback<NamaneCardHistoryListData>() {
            @Override
            public void onFailure(Call<NamaneCardHistoryListData> call, Throwable tr) {
                progressDialog.dismiss();
                DialogUtils.showConfirmDialog(
                        activity,
                        "",
                        getString(StringRes.namane_card_confirm_error),
                        getString(StringRes.cancel),
                        getString(StringRes.retry),
                        this::onCancel,
                        () -> retry(call)
                );
            }

            @Override
            public void onResponse(Call<NamaneCardHistoryListData> call, Response<NamaneCardHistoryListData> res) {
                progressDialog.dismiss();
                // An HTTP failure or a result other than "y" offers a choice between leaving the
                // screen and retrying the same query.
                if (!res.isSuccessful() || !"y".equals(res.body().result)) {
                    DialogUtils.showConfirmDialog(
                            activity,
                            "",
                            getString(StringRes.namane_card_confirm_error),
                            getString(StringRes.cancel),
                            getString(StringRes.retry),
                            this::onClose,
                            () -> retryFromError(call)
                    );
                    return;
                }

                NamaneCardHistoryListData data = res.body();
                payUsedText.setText(String.format("%s", data.payUsed));
                // Each successful response replaces the adapter instead of adding to it. An empty
                // list shows the empty view and leaves the RecyclerView's visibility as it was; a
                // non-empty list shows the RecyclerView and hides the empty view.
                if (data.list.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    updateHistoryList(NamaneHistoryActivity.this, new ArrayList<>());
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    updateHistoryList(NamaneHistoryActivity.this, data.list);
                }
            }

            // Cancel after a network failure, and close after a failed result, both leave through
            // onBackPressed on the activity field and then suppress the transition.
            private void onCancel() {
                getActivity(NamaneHistoryActivity.this).onBackPressed();
                overridePendingTransition(0, 0);
            }

            // An executed Call cannot be enqueued again, so a clone is sent, and passing this
            // keeps the same callback so that later failures show the dialog again.
            private void retry(Call<NamaneCardHistoryListData> call) {
                progressDialog.show();
                call.clone().enqueue(this);
            }

            private void onClose() {
                getActivity(NamaneHistoryActivity.this).onBackPressed();
                overridePendingTransition(0, 0);
            }

            private void retryFromError(Call<NamaneCardHistoryListData> call) {
                progressDialog.show();
                call.clone().enqueue(this);
            }
        });
    }

    /**
     * Returns the activity field, which onCreate sets to this instance; the callback's dialogs and
     * exits use it.
     */
    public static Activity getActivity(NamaneHistoryActivity activity) {
        return activity.activity;
    }

    /**
     * This is the path the response uses to rebuild the list: it calls setupHistoryList, which
     * builds a new adapter from the given list.
     */
    public static void updateHistoryList(NamaneHistoryActivity activity, ArrayList<NamaneCardHistoryDao> list) {
        activity.setupHistoryList(list);
    }

    /**
     * These accessors return views that onCreate looked up; they return null before onCreate has
     * run.
     */
    public static TextView getPayUsedText(NamaneHistoryActivity activity) {
        return activity.payUsedText;
    }

    public static RecyclerView getRecyclerView(NamaneHistoryActivity activity) {
        return activity.recyclerView;
    }

    public static View getEmptyView(NamaneHistoryActivity activity) {
        return activity.emptyView;
    }
}
