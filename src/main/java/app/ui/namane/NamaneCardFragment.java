/*
 * Shows one page of the user's cards, filtered by the type argument, and lets the user cancel a
 * card. On every resume loadCards posts the member number, locale and OS type, filters the
 * returned list by status code and hands it to showCards. showCards either shows the empty view or
 * builds a fresh adapter. Tapping a card opens a confirmation dialog, and confirming calls
 * requestCancel, whose success reloads the list. A network or result error shows a dialog that
 * offers to leave the screen or retry the same request.
 */
package app.ui.namane;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.rewards.adapter.NamaneCardSelectAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.api.service.ApiClient;
import app.support.DialogUtils;

import com.calvirio.eng.Network.Response.NamaneCardListData;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.dao.NamaneCardDao;
import com.calvirio.eng.Ui.VkRewards.NamaneCard.NamaneManagerActivity;

import app.user.UserSession;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class NamaneCardFragment extends BaseFragment {
    /**
     * Host activity captured in onCreate and used for dialogs, as the adapter context and for back
     * navigation.
     */
    public Activity activity;
    /**
     * Stays null until the first non-empty list, and is replaced by a new adapter on each
     * non-empty list after that.
     */
    public NamaneCardSelectAdapter adapter;
    public View emptyView;
    public RecyclerView recyclerView;
    /**
     * Selects the filter in loadCards: 0 keeps status "01", and any other value keeps "02" and
     * "03". It is read from the arguments in onCreate and is 0 when no arguments are set.
     */
    public int type;

    /**
     * Static accessors that the anonymous callbacks use to reach the fragment's state.
     */
    public static int typeOf(NamaneCardFragment fragment) {
        return fragment.type;
    }

    public static void displayCards(NamaneCardFragment fragment, ArrayList<NamaneCardDao> list) {
        fragment.showCards(list);
    }

    public static Activity activityOf(NamaneCardFragment fragment) {
        return fragment.activity;
    }

    public static void reloadCards(NamaneCardFragment fragment) { ///cancel후 다시 load///
        ///cancel 결과에 따라 카드 재로드///
        fragment.loadCards();
    }

    /**
     * Stores type in the arguments bundle so it survives fragment recreation; onCreate reads it
     * back.
     */
    public static NamaneCardFragment newInstance(int type) {
        NamaneCardFragment fragment = new NamaneCardFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the loader before enqueueing, and both callback methods hide it as their first step.
     */
    private void loadCards() {
        this.loader.showLoading();
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.current.getMemberNo());
        params.put("lang", getString(StringRes.locale));
        params.put("osType", "android");
        ApiClient.getService().getNamaneCardList(params)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        NamaneCardFragment.this.loader.hideLoading();
                        // The response can arrive after the fragment is detached, when getString
                        // and the host activity are not available, so the result is dropped.
                        if (!NamaneCardFragment.this.isAdded()) {
                            return;
                        }
                        // A non-2xx response, or a body whose result is not "y", counts as failure
                        // and offers to leave the screen or retry.
                        if (!response.isSuccessful() || !"y".equals(((NamaneCardListData) response.body()).result)) {
                            DialogUtils.showConfirmDialog(activityOf(NamaneCardFragment.this), "",
                                    NamaneCardFragment.this.getString(StringRes.error_msg),
                                    NamaneCardFragment.this.getString(StringRes.cancel),
                                    NamaneCardFragment.this.getString(StringRes.retry),
                                    () -> this.exitScreenFromCancel(),
                                    () -> this.retryCallFromResponse(call)
                            );
                            return;
                        }
                        ArrayList<NamaneCardDao> rawList = new ArrayList<>();
                        // Example: with type 0 and items whose statuses are "01", "02" and "01",
                        // two cards are kept; with type 1 only the "02" card is kept.
                        if (typeOf(NamaneCardFragment.this) == 0) {
                            for (NamaneCardDao item : ((NamaneCardListData) response.body()).list) {
                                if ("01".equals(item.iapCrdStcd)) {
                                    rawList.add(item);
                                }
                            }
                        } else {
                            for (NamaneCardDao item : ((NamaneCardListData) response.body()).list) {
                                if ("02".equals(item.iapCrdStcd) || "03".equals(item.iapCrdStcd)) {
                                    rawList.add(item);
                                }
                            }
                        }
                        // The host activity's counter receives the size of the filtered list, not
                        // the size of the full response.
                        showCards(rawList);
                        ((NamaneManagerActivity) NamaneCardFragment.this.getActivity()).updateCount(rawList.size());
                    }
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        NamaneCardFragment.this.loader.hideLoading();
                        if (!NamaneCardFragment.this.isAdded()) {
                            return;
                        }
                        DialogUtils.showConfirmDialog(activityOf(NamaneCardFragment.this), "",
                                NamaneCardFragment.this.getString(StringRes.error_msg),
                                NamaneCardFragment.this.getString(StringRes.cancel),
                                NamaneCardFragment.this.getString(StringRes.retry),
                                () -> this.exitScreen(),
                                () -> this.retryCall(call)
                        );
                    }
                    // Cancel in the error dialog leaves the screen through the activity's back
                    // handling.
                    private void exitScreen() {
                        activityOf(NamaneCardFragment.this).onBackPressed();
                    }
                    // A Retrofit call can run only once, so the retry clones it and enqueues this
                    // same callback, and the retry gets the same handling.
                    private void retryCall(Call call) {
                        NamaneCardFragment.this.loader.showLoading();
                        call.clone().enqueue(this);
                    }

                    private void exitScreenFromCancel() {
                        activityOf(NamaneCardFragment.this).onBackPressed();
                    }
                    private void retryCallFromResponse(Call call) {
                        NamaneCardFragment.this.loader.showLoading();
                        call.clone().enqueue(this);
                    }
                });
    }
    /**
     * An empty list clears the existing adapter, if there is one, and shows the empty view with
     * the no-cards text. The recycler keeps that adapter, now empty.
     */
    private void showCards(ArrayList<NamaneCardDao> list) {
        if (list.isEmpty()) {
            if (this.adapter != null) {
                this.adapter.clear();
            }
            this.emptyView.setVisibility(View.VISIBLE);///empty상태뷰///
            ((TextView) this.emptyView.findViewById(IdRes.tv_empty)).setText(StringRes.namane_no_cards);
        } else {
            this.emptyView.setVisibility(View.GONE);
            // Every non-empty load installs a new adapter and layout manager and drops the old
            // ones. The listener passes the tapped card's number on to confirmCancel.
            this.adapter = new NamaneCardSelectAdapter(this.activity);
            this.adapter.setListener(cdno -> confirmCancel(cdno));
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
            this.adapter.setItems(list);
            this.recyclerView.setAdapter(this.adapter);///성공상태뷰///
        }
    }
    /**
     * The first button keeps the card and does nothing; the second runs cancelCard with the card
     * number.
     */
    private void confirmCancel(String cdno) {
        DialogUtils.showConfirmDialog(this.activity, "",
                getString(StringRes.namane_cancel_desc),
                getString(StringRes.namane_keep),
                getString(StringRes.namane_cancel_btn),
                () -> NamaneCardFragment.doNothing(),
                () -> this.cancelCard(cdno)
        );
    }
    /**
     * No-op action for the keep button of the cancel dialog.
     */
    public static void doNothing() {
    }
    public final void cancelCard(String cdno) {
        ///해지Api///
        requestCancel(cdno);
    }
    /**
     * Sends the cancel request for one card number, together with the same member, locale and OS
     * parameters that loadCards sends.
     */
    public final void requestCancel(String cdno) {
        this.loader.showLoading();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.current.getMemberNo());
        params.put("iapCdno", cdno);   ///카드번호///
        params.put("lang", getString(StringRes.locale));
        params.put("osType", "android");
        ApiClient.getService().cancelNamaneCard(params)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        NamaneCardFragment.this.loader.hideLoading();
                        // A "y" result in a successful response reloads the list so that it
                        // reflects the cancellation; any other result offers to leave the screen
                        // or retry.
                        if (response.isSuccessful()) {
                            if ("y".equals(((ResultData) response.body()).result)) {
                                NamaneCardFragment.reloadCards(NamaneCardFragment.this);
                            } else {
                                DialogUtils.showConfirmDialog(activityOf(NamaneCardFragment.this), "",
                                        NamaneCardFragment.this.getString(StringRes.error_msg),
                                        NamaneCardFragment.this.getString(StringRes.cancel),
                                        NamaneCardFragment.this.getString(StringRes.retry),
                                        () -> this.exitScreenFromCancel(),
                                        () -> this.retryCallFromResponse(call)
                                );
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        NamaneCardFragment.this.loader.hideLoading();
                        DialogUtils.showConfirmDialog(activityOf(NamaneCardFragment.this), "",
                                NamaneCardFragment.this.getString(StringRes.error_msg),
                                NamaneCardFragment.this.getString(StringRes.cancel),
                                NamaneCardFragment.this.getString(StringRes.retry),
                                () -> this.exitScreen(),
                                () -> this.retryCall(call)
                        );
                    }
                    private void exitScreen() {
                        activityOf(NamaneCardFragment.this).onBackPressed();
                    }
                    // The retry clones the cancel call, so the same card number is sent again.
                    private void retryCall(Call call) {
                        NamaneCardFragment.this.loader.showLoading();
                        call.clone().enqueue(this);
                    }
                    private void exitScreenFromCancel() {
                        activityOf(NamaneCardFragment.this).onBackPressed();
                    }
                    private void retryCallFromResponse(Call call) {
                        NamaneCardFragment.this.loader.showLoading();
                        call.clone().enqueue(this);
                    }
                });
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs before onCreateView and onResume, so activity and type are set before any load starts.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        if (getArguments() != null) {
            this.type = getArguments().getInt("type");
        }
    }

    /**
     * Only looks up the list and empty views; loading waits for onResume.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_namane_cardmanager, container, false);
        this.recyclerView = rootView.findViewById(IdRes.recycle_card_namane);  ///리사이클러뷰///
        this.emptyView = rootView.findViewById(IdRes.cl_empty);
        return rootView;
    }

    /**
     * Loading here refetches the list each time the fragment resumes, for example after the user
     * returns from another screen.
     */
    public void onResume() {
        super.onResume();
        loadCards();
    }
}
