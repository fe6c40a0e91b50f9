/*
 * Shows the transaction history of one coupon picked from a list passed in through the coupon and
 * index extras. onCreate drops the first entry whose couponCode is "0" and corrects selectedIndex.
 * It then fetches transactions for the selected coupon and binds its header. The change button
 * opens MyVkRewardHistory2 for a result with the same list and index; a returned index replaces
 * selectedIndex and triggers a new request and header bind. Every request and header read goes
 * through coupons.get(selectedIndex), and each successful response stores its total back into that
 * list item, which is where MyVkRewardHistory2 reads the total it shows.
 */
package com.calvirio.eng.Ui.VkRewards.MyVkRewards;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.rewards.adapter.TransactionAdapter;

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
import com.calvirio.eng.Network.Response.MyVkRewardTransactionData;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;
import com.calvirio.eng.Ui.Base.TopBar;

import app.user.UserSession;

import com.calvirio.eng.api.service.ApiClient;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.support.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyVkRewardHistory extends BaseActivity {

    //쿠폰 상세 정보
    public Activity activity;

    public RecyclerView transactionList;
    public TransactionAdapter adapter;

    public ArrayList coupons = null;
    public int selectedIndex = -1;

    public ImageView couponThumb;
    public TextView couponNameText, balanceText,totalText;
    public View emptyView;

    public TopBar topBar;

    /**
     * The launcher is registered in a field initializer so it exists before the activity starts,
     * as the AndroidX result API requires.
     */
    public ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),result -> onHistoryResult(result));

    public final void onHistoryResult(ActivityResult result) { //결과값 발생
        if (result.getResultCode() == RESULT_OK) {
            // The index is a position in the list this screen passed to MyVkRewardHistory2, which
            // already lacks the "0" entry, so it lines up with coupons here. A result without it
            // falls back to 0.
            selectedIndex = result.getData().getIntExtra("index", 0); //결과값 받기
            requestHistory();
            // The header is rebound from the list at once, but the total line keeps its previous
            // text until the new response arrives.
            bindCouponHeader();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_reward_history);

        activity = this;
        coupons = (ArrayList) getIntent().getSerializableExtra("coupon");
        selectedIndex = getIntent().getIntExtra("index", -1);

        topBar = findViewById(IdRes.top_bar);
        topBar.setTitle(StringRes.title_inquiry_history);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::onBackClick);

        transactionList = findViewById(IdRes.transactionList);
        couponThumb = findViewById(IdRes.couponThumb);
        couponNameText = findViewById(IdRes.couponName);
        balanceText = findViewById(IdRes.couponBalance);
        totalText = findViewById(IdRes.couponTotalBalance);
        emptyView = findViewById(IdRes.emptyData);

        // This is checked before any use of the list. Leaving with a zero transition closes the
        // screen without animation.
        if (coupons == null || selectedIndex == -1) { //선택한 쿠폰 없음
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        for (int i = 0; i < coupons.size(); i++) { //리스트 가져와서 쿠폰 코드 번호 탐색
            // For example, with [A, "0", B, C] and C selected at 3, removing position 1 moves C to
            // 2, so selectedIndex is lowered to 2. A selection before the removed item is
            // unaffected. The break stops after the first match.
            if ("0".equals(((RewardCouponItemDao) coupons.get(i)).couponCode)) { //쿠폰 코드가 "0"인 항목
                coupons.remove(i); //해당 위치값 삭제
                if (i < selectedIndex) selectedIndex--; //삭제로 밀린 선택 위치 보정
                break;
            }
        }


        findViewById(IdRes.btnHistoryChange).setOnClickListener(this::openHistory2); //쿠폰 선택 화면 열기
        requestHistory(); //거래 내역 가져오기

        bindCouponHeader();
    }


    private void onBackClick(View view) {
        finish(); //해당 액티비티 닫기
        overridePendingTransition(0, 0); //전환 애니메이션 없이 닫기
    }

    private void openHistory2(View view) {
        // The list goes as a Serializable extra together with the current index; only the chosen
        // index comes back, through onHistoryResult.
        resultLauncher.launch(new Intent(activity, MyVkRewardHistory2.class)
                .putExtra("coupon", coupons) //쿠폰 정보
                .putExtra("index", selectedIndex) //현재 쿠폰 선택한 상태
        );
        overridePendingTransition(0, 0);
    }

    private void bindCouponHeader() { //쿠폰 헤더 정보
        Glide.with(activity).load(((RewardCouponItemDao) coupons.get(selectedIndex)).thumbUrl)
                .placeholder(DrawableRes.ic_launcher_background)
                .centerCrop()
                .into(couponThumb); //쿠폰 썸네일 삽입

        couponNameText.setText(((RewardCouponItemDao) coupons.get(selectedIndex)).couponName); //이름 삽입
        // %,d groups digits and p is literal, so a balance of 12345 shows as 12,345p where the
        // locale groups with commas.
        balanceText.setText(String.format("%,dp", Integer.valueOf(((RewardCouponItemDao) coupons.get(selectedIndex)).conBalanceAmount))); //쿠폰 잔액 삽입
    }


    /* 요청값 가져와서 뿌리기 */

    private void requestHistory() { //혜택 기록 요청
        loadingOverlay.show();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.INSTANCE.getMemberNo());
        params.put("couponCode", ((RewardCouponItemDao) coupons.get(selectedIndex)).couponCode);
        params.put("lang", getString(StringRes.language_code));
        params.put("osType", "android");

        ApiClient.getService().getCouponTransactions(params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable e) { //오류 예외
                loadingOverlay.hide();
                DialogUtils.showTwoButtonDialog(activity, "", getString(StringRes.msg_exception_1), getString(StringRes.btn_cancel), getString(StringRes.btn_retry), this::goBack, () -> retry(call));
            }

            private void goBack() {
                activity.onBackPressed(); //이전 화면으로 이동
                overridePendingTransition(0, 0);
            }

            private void retry(Call call) {
                loadingOverlay.show();
                // A Retrofit Call runs only once, so the clone resends the same request, with this
                // callback handling the outcome.
                call.clone().enqueue(this); //api 다시 시도
            }

            @Override
            public void onResponse(Call call, Response response) {
                loadingOverlay.hide(); //로딩창 해제


                if (response.isSuccessful()) { //가져온 응답 값이있으면
                    // Unlike the add-coupon screen, this compares "y" case-sensitively.
                    if ("y".equals(((MyVkRewardTransactionData) response.body()).result)) { //처리 완료 사항이면
                        MyVkRewardTransactionData data = (MyVkRewardTransactionData) response.body();
                        ((RewardCouponItemDao) coupons.get(selectedIndex)).totalAmount = data.totalAmount; //누적 금액 가져오기
                        totalText.setText(String.format("%,dp", data.totalAmount)); //누적 금액 삽입


                        // The empty view shows only for an empty list. Either list rebuilds
                        // the adapter, so no rows of the coupon shown before stay.
                        if (!data.couponTransactionList.isEmpty()) { //쿠폰리스트가 비어있지 않으면
                            emptyView.setVisibility(View.GONE); //내용 없음 숨기기
                            updateTransactions(data.couponTransactionList); //쿠폰 데이터 삽입
                        } else {
                            emptyView.setVisibility(View.VISIBLE); //내용 없음 나타내기
                            updateTransactions(new ArrayList());
                        }

                    } else { //처리 완료 실패
                        // A reply that is not "y" gets the same cancel/retry dialog as a network
                        // failure. Cancel goes back without animation and retry resends the same
                        // request.
                        DialogUtils.showTwoButtonDialog(activity, "", getString(StringRes.msg_exception_1), getString(StringRes.btn_cancel), getString(StringRes.btn_retry), this::goBack2, () -> retry2(call));
                    }
                } else { //응답 실패
                    DialogUtils.showTwoButtonDialog(activity, "", getString(StringRes.msg_exception_1), getString(StringRes.btn_cancel), getString(StringRes.btn_retry), this::goBack2, () -> retry2(call));
                }
            }

            private void goBack2() {
                activity.onBackPressed(); //이전 화면으로 이동
                overridePendingTransition(0, 0);
            }

            private void retry2(Call call) {
                loadingOverlay.show();
                call.clone().enqueue(this); //api 다시 시도
            }


        });

    }

    public final void updateTransactions(ArrayList list) { // 트렌젝션(거래) 항목 바인딩
        // A new adapter and a new layout manager are made on each call, and addItems fills the
        // adapter before it is attached.
        adapter = new TransactionAdapter(activity); //어댑터 생성
        adapter.addItems(list); //리스트 추가
        transactionList.setLayoutManager(new LinearLayoutManager(activity));
        transactionList.setAdapter(adapter); //어댑터 연결
    }
}
