/*
 * Registers a coupon for the signed-in member from a typed coupon code and PIN. onSubmitClick
 * checks the trimmed lengths and only then calls requestAddCoupon. That method shows the overlay
 * and posts the member number, both raw inputs, the language and the OS type through Retrofit. The
 * callback hides the overlay and closes the screen on result y with code S00. It maps E01 to E04
 * to their own messages and shows a generic message otherwise; a network failure offers cancel,
 * which goes back, or retry, which resends the same request.
 */
package com.calvirio.eng.Ui.VkRewards.MyVkRewards;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Ui.Base.TopBar;

import app.user.UserSession;

import com.calvirio.eng.api.service.ApiClient;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.support.DialogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyVkRewardAddCoupon extends BaseActivity {

    public Activity activity;
    public EditText couponCodeInput, pinCodeInput; //쿠폰코드, 핀코드 입력칸
    public TopBar topBar; //상단 타이틀바


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_reward_add_coupon);

        activity = this;

        topBar = findViewById(IdRes.top_bar);
        topBar.setTitle(StringRes.title_my_rewards);
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(this::onBackClick);

        couponCodeInput = findViewById(IdRes.couponCodeInput);
        pinCodeInput = findViewById(IdRes.pinCodeInput);

        findViewById(IdRes.btnClose).setOnClickListener(this::onCloseClick);
        findViewById(IdRes.btnSubmit).setOnClickListener(this::onSubmitClick);


    }

    private void onBackClick(View view) {
        finish();
    }
    public final void onCloseClick(View view) {
        finish(); //해당 액티비티 닫기
    }

    public final void onSubmitClick(View view) {
        // Only a minimum is enforced after trimming: 16 or more characters pass, while 15
        // characters padded with spaces still fail. The PIN check below works the same way with 6.
        if (couponCodeInput.getText().toString().trim().length() < 16 ) { // 쿠폰코드 입력값이 16자 미만이면
            Toast.makeText(this, "COUPON CODE 16digit Check", Toast.LENGTH_SHORT).show();
        } else if (pinCodeInput.getText().toString().trim().length() < 6) { //핀코드 입력값이 6자 미만이면
            Toast.makeText(this, "PIN CODE 6digit Check", Toast.LENGTH_SHORT).show();
        } else { //가능하면
            requestAddCoupon();
        }
    }


    /* 서버에 쿠폰 추가 요청 */

   public final void requestAddCoupon() { //서버에 쿠폰 추가
        loadingOverlay.show();

       Map<String, String> params = new LinkedHashMap<>();
       params.put("memberNo", UserSession.INSTANCE.getMemberNo()); //사용자 정보 아이디
       // The untrimmed text is sent, so spaces that the length check ignored still reach the
       // server.
       params.put("couponCode",couponCodeInput.getText().toString()); //입력한 쿠폰 문자열
       params.put("pinCode", pinCodeInput.getText().toString()); //입력한 핀코드 문자열
       params.put("lang", getString(StringRes.language_code)); //현재 언어 코드
       params.put("osType", "android"); //os 타입


       ApiClient.getService().addCoupon(params).enqueue(new Callback() {
           @Override
           public void onFailure(Call call, Throwable e) { //오류 발생시 처리
               loadingOverlay.hide();
                 // Cancel runs goBack and retry runs retry(call). Both helpers live in this
                 // anonymous callback, so this::goBack refers to the callback, not the activity.
                 DialogUtils.showTwoButtonDialog(activity, "", getString(StringRes.msg_exception_1), getString(StringRes.btn_cancel), getString(StringRes.btn_retry), this::goBack, () -> retry(call));
           }

           public final void goBack() {
              activity.onBackPressed();
           }

           public final void retry(Call call) {
               loadingOverlay.show();
               // A Retrofit Call can be executed only once, so a clone carries the same request
               // again, and passing this reuses the same callback for its result.
               call.clone().enqueue(this); //api 다시시도
           }

           @Override //응답 처리
           public void onResponse(Call call, Response response) {
               loadingOverlay.hide();

               if (response.isSuccessful()) { //응답값이 양호하면
                   // Both checks ignore case, so Y and s00 also count as success; any other
                   // combination falls into the switch.
                   if ("y".equalsIgnoreCase(((ResultData) response.body()).result) && "S00".equalsIgnoreCase(((ResultData) response.body()).resultCode)) {
                       //쿠폰 등록 성공 (결과 y,성공코드 s00)
                       finish(); //창 닫기
                       return;
                   } else { //쿠폰 등록 실패
                       // Codes other than E01 to E04 leave the switch without returning and reach
                       // the generic message below, as do responses that are not successful at the
                       // HTTP level.
                       switch (((ResultData) response.body()).resultCode) {
                           case "E01":
                               DialogUtils.showMessageDialog(activity, getString(StringRes.msg_qi209));
                               return;
                           case "E02":
                           case "E03":
                               DialogUtils.showMessageDialog(activity, getString(StringRes.msg_qi210));
                               return;
                           case "E04":
                               DialogUtils.showMessageDialog(activity, getString(StringRes.msg_qi211));
                               return;
                       }
                   }
               }

               DialogUtils.showResMessageDialog(activity, StringRes.msg_exception_2);
           }
       });

   }
}
