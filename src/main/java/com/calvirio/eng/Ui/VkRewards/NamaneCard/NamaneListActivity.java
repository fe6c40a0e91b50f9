/*
 * Shows the member's Namane cards in a horizontally paged carousel and lets the user pay with,
 * inspect the history of, add or manage a card. onResume fetches the list through loadCards, whose
 * callback switches between the empty layout and the list layout and calls setupPager. setupPager
 * builds the adapter from the shared cardData and keeps showCard and selectedIndex in step with
 * the visible page. requestPayment charges the card at selectedIndex and reloads the list once it
 * succeeds, so selectedIndex must refer to a position in cardData.list.
 */
package com.calvirio.eng.Ui.VkRewards.NamaneCard;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.calvirio.eng.R;

import app.rewards.adapter.NamaneCardAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.calvirio.eng.Network.Response.NamaneCardListData;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Ui.Base.TopBar;

import app.user.UserSession;

import com.calvirio.eng.api.service.ApiClient;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.BottomSheetHelper;
import app.support.DialogUtils;
import app.support.HtmlUtils;
import app.support.ViewUtils;

/**
 * Screen fields are public and stay null until onCreate binds them; cardData stays null until the
 * first successful load.
 */
public class NamaneListActivity extends BaseActivity implements View.OnClickListener {

    public TopBar topBar;
    public ViewPager2 viewPager;
    public NamaneCardAdapter adapter;
    public View listLayout, emptyLayout;
    public TextView countText, addCardButton;

    public TextView cardNameText, cardNumberText, balanceText;
    public View qrButton, historyButton, payButton, managerButton, emptyCardHint;
    public TextView infoText;

    public NamaneCardListData cardData;
    /**
     * Pager position of the card on screen; payment and history both read it.
     */
    public int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namane);

        topBar = findViewById(R.id.s_top_layout);
        topBar.setTitle("NAMANE CARD");
        topBar.setOnTopBarListener(this::onBack);
        topBar.setTopbarMode(1);

        viewPager     = findViewById(R.id.viewpager);
        listLayout    = findViewById(R.id.layout_list);
        emptyLayout   = findViewById(R.id.layout_empty);
        countText     = findViewById(R.id.count_text);
        cardNameText  = findViewById(R.id.card_name_text);
        cardNumberText= findViewById(R.id.card_number_text);
        balanceText   = findViewById(R.id.card_balance_text);

        addCardButton = findViewById(R.id.btn_add_card);
        managerButton = findViewById(R.id.btn_manager);
        qrButton      = findViewById(R.id.btn_qr);
        historyButton = findViewById(R.id.btn_history);
        payButton     = findViewById(R.id.btn_v1);
        emptyCardHint = findViewById(R.id.card_top_add);
        infoText      = findViewById(R.id.tv_info);

        // Starts in the empty state so that nothing stale shows while the first load runs.
        listLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        addCardButton.setVisibility(View.VISIBLE);

        qrButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        addCardButton.setOnClickListener(this);
        managerButton.setOnClickListener(this);

        AnalyticsTracker.getInstance().trackScreen(this, "namane");
    }

    private void onBack(View view) {
        finish();
    }

    /**
     * Reloads on every resume, so a card added in NamaneAddCardActivity or a payment made
     * elsewhere appears on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCards();
        refreshState();
    }

    public final void loadCards() {
        loadingDialog.show();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        params.put("lang", getString(R.string.api_lang));
        params.put("osType", "android");

        // Both callbacks run on the main thread under Retrofit's Android executor, so they can
        // touch views directly.
        ApiClient.getService().getNamaneCardList(params).enqueue(new Callback<NamaneCardListData>() {
            @Override
            public void onFailure(Call<NamaneCardListData> call, Throwable t) {
                listLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                addCardButton.setVisibility(View.GONE);
                setupPager();

                loadingDialog.dismiss();
                DialogUtils.showConfirmDialog(NamaneListActivity.this, "", getString(R.string.api_error_msg), getString(R.string.genearl_close),
                        getString(R.string.api_retry), () -> {}, () -> retryLoadCards(call));
            }

            private void retryLoadCards(Call<NamaneCardListData> call) {
                loadingDialog.show();
                // A Retrofit Call runs only once, so the retry enqueues a clone; passing this
                // sends the retry's result back through these same handlers.
                call.clone().enqueue(this);
            }

            @Override
            public void onResponse(Call<NamaneCardListData> call, Response<NamaneCardListData> response) {
                loadingDialog.dismiss();

                // Any HTTP error or a result other than "y" falls into the else branch, which
                // behaves like the failure path and leaves cardData unchanged.
                if (response.isSuccessful() && "y".equals(response.body().result)) {
                    cardData = response.body();
                    if (cardData.list.isEmpty()) {
                        listLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        addCardButton.setVisibility(View.VISIBLE);
                        // With no cards the pager is not rebuilt; only the count text changes.
                        countText.setText(R.string.namane_not_added);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        addCardButton.setVisibility(View.GONE);
                        setupPager();
                    }
                } else {
                    listLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    addCardButton.setVisibility(View.GONE);
                    setupPager();
                }
            }
        });
    }

    /**
     * Works in place on cardData.list, which the adapter, showCard, requestPayment and the history
     * screen all read.
     */
    private void setupPager() {
        if (cardData == null) {
            return;
        }
        // A rebuild from the same data, after a failed reload, first drops the add tile the adapter
        // appended last time, so neither the tiles nor the count grow.
        for (int i = cardData.list.size() - 1; i >= 0; i--) {
            if ("0".equals(cardData.list.get(i).iapCdno)) {
                cardData.list.remove(i);
            }
        }
        if (cardData.list.isEmpty()) {
            countText.setText(R.string.namane_not_added);
        } else {
            // Counts only real cards, since add tiles were removed above; for three cards the text
            // is "3" in black followed by CARD.
            HtmlUtils.setColoredText(countText, "#000000", String.valueOf(cardData.list.size()), "CARD");
        }

        // A new adapter is built on every call and not reused.
        adapter = new NamaneCardAdapter(this);
        adapter.setData(cardData);

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps two pages on each side laid out, so neighbouring cards are already drawn when they
        // peek in.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // With clipping off, the 60 dp side padding leaves the neighbouring cards visible at the
        // edges, and the transformer adds 30 dp between pages.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(
                ViewUtils.dpToPx(60),
                ViewUtils.dpToPx(5),
                ViewUtils.dpToPx(60),
                ViewUtils.dpToPx(5)
        );

        viewPager.setPageTransformer(new MarginPageTransformer(ViewUtils.dpToPx(30)));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override public void onPageScrollStateChanged(int state) { super.onPageScrollStateChanged(state); }
            // showCard runs before selectedIndex changes, so it is given the position directly
            // rather than reading the field.
            @Override public void onPageSelected(int position) {
                super.onPageSelected(position);
                showCard(position);
                selectedIndex = position;
            }
        });

        // Taller card pager on large screens
        if(isTablet)
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            // The 1.5 factor is applied to pixels after conversion, for example 340 px for 170 dp
            // on a 2x screen becomes 510 px.
            param.height = (int)(ViewUtils.dpToPx(170) * 1.5);
            viewPager.setLayoutParams(param);
        }


        // ViewPager2 does not call onPageSelected for the first page on its own, so card 0 is
        // shown and selected here.
        showCard(0);
        selectedIndex = 0;
    }

    /**
     * index is a pager position and must be valid in cardData.list.
     */
    private void showCard(int index) {
        // A card number of "0" marks the add-card slot
        if("0".equals(cardData.list.get(index).iapCdno))
        {
            cardNameText.setVisibility(View.INVISIBLE);
            cardNumberText.setVisibility(View.INVISIBLE);
            balanceText.setVisibility(View.INVISIBLE);
            // The add tile swaps the card details and payment controls for the add button and
            // hint.
            addCardButton.setVisibility(View.VISIBLE);
            historyButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            emptyCardHint.setVisibility(View.VISIBLE);
        }
        else
        {
            cardNameText.setVisibility(View.VISIBLE);
            cardNumberText.setVisibility(View.VISIBLE);
            balanceText.setVisibility(View.VISIBLE);
            addCardButton.setVisibility(View.GONE);
            historyButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            emptyCardHint.setVisibility(View.GONE);

            cardNameText.setText(cardData.list.get(index).ipaCrdName);
            // For "1234567812345678" the result is 1234-5678-1234-5678, which splits into four
            // parts and displays as 1234-****-****-5678; s[3] exists only when the number is more
            // than twelve characters long.
            String s[] = formatCardNumber(cardData.list.get(index).iapCdno).split("-");
            cardNumberText.setText(String.format("%s-****-****-%s",s[0], s[3]));
            balanceText.setText(String.format("%s" ,cardData.list.get(index).ipaCrdBallance));
        }
    }

    // Inserts a dash after every group of four characters, except at the end
    public static String formatCardNumber(String cardNumber) {
        if (cardNumber == null) return null;
        // The lookahead skips a group that ends the string, so "12345678" becomes "1234-5678" with
        // no trailing dash; a remainder under four characters stays at the end, so "123456"
        // becomes "1234-56".
        return cardNumber.replaceAll(".{4}(?!$)", "$0-");
    }

    /**
     * Receives the value entered in the bottom sheet opened by the pay button.
     */
    public final void onPublicSnoSelected(String publicSno){
        requestPayment(publicSno);
    }

    public final void requestPayment(String publicSno) {
        loadingDialog.show();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        // Pays with whichever card is on screen, taken from selectedIndex when the request is
        // built.
        params.put("iapCdno", cardData.list.get(selectedIndex).iapCdno);
        params.put("iapcPblcSno", publicSno);
        params.put("lang", getString(R.string.api_lang));
        params.put("osType", "android");

        ApiClient.getService().requestNamanePay(params).enqueue(new Callback<ResultData>() {
            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                loadingDialog.dismiss();

                DialogUtils.showConfirmDialog(NamaneListActivity.this, "", getString(R.string.api_error_msg), getString(R.string.genearl_close),
                        getString(R.string.api_retry), () -> {}, () -> retryCardRequest(call));
            }

            private void retryCardRequest(Call<ResultData> call){
                loadingDialog.show();
                // Same clone-and-requeue retry as in loadCards, so the retry goes through this
                // callback again.
                call.clone().enqueue(this);
            }

            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                loadingDialog.dismiss();

                if (response.isSuccessful() && "y".equals(response.body().result)) {
                    // Reloads the list only after the user dismisses the dialog, so the new
                    // balance appears.
                    DialogUtils.showSimpleCallbackDialog(NamaneListActivity.this, getString(R.string.namane_pay_completed), () -> {
                        NamaneListActivity.this.loadCards();
                    });
                } else {
                    DialogUtils.showSimpleDialog(NamaneListActivity.this, getString(R.string.namane_pay_failed));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_v1) {
            // The sheet's result goes to onPublicSnoSelected and then to requestPayment.
            BottomSheetHelper.showInputSheet(this, this::onPublicSnoSelected);
        } else if (view.getId() == R.id.btn_add_card) {
            startActivity(new Intent(this, NamaneAddCardActivity.class));
        } else if (view.getId() == R.id.btn_history) {
            // Passes the whole list along with the selected position, so the history screen can
            // open at the card shown here.
            startActivity(new Intent(this, NamaneHistoryActivity.class)
                    .putExtra("card", cardData.list)
                    .putExtra("index", selectedIndex));
        } else if (view.getId() == R.id.btn_manager) {
            startActivity(new Intent(this, NamaneManagerActivity.class)
                    .putExtra("card_data", cardData));
        }
    }
}
