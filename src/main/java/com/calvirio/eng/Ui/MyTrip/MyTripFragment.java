/*
 * Shows the logged-in member's current trip as a list: an entry row, then per date a header
 * followed by that date's photo and memo cards. In the default and check-point modes, loadTrips
 * fetches the member's trips and picks one, loadTrip fetches that trip's contents, and show hands
 * them to TripAdapter, which groups them by date and numbers the days with dayOf. The picked
 * summary in the trip field is what addCard works from, while the adapter keeps the detailed item
 * for binding and its edit check. Entry and card screens are started for a result, and an OK
 * result reloads from loadTrips.
 */
package com.calvirio.eng.Ui.MyTrip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.NewOnTripData;
import com.calvirio.eng.Network.Response.OnTripChildData;
import com.calvirio.eng.Network.Response.dao.NewOnTripDao;
import com.calvirio.eng.Network.Response.dao.OnTripCardDao;
import com.calvirio.eng.Network.Response.dao.OnTripContentsDao;
import com.calvirio.eng.Network.Response.dao.OnTripItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Ui.MyTrip.View.AddMemoCard;
import com.calvirio.eng.Ui.MyTrip.View.AddPhotoCard;
import com.calvirio.eng.Ui.MyTrip.View.EntryCard;
import com.calvirio.eng.Ui.MyTrip.View.MemoDetail;
import com.calvirio.eng.Ui.MyTrip.View.PhotoDetail;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient2;
import com.calvirio.eng.api.service.MyTripApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.DialogUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "My trip" (menu 8): the member's current trip card (its entry card: arrival date, from, to)
 * and its photo and memo cards, day by day. Cards are opened, edited (long press) and added here;
 * without a trip the entry card starts one. The guide explains the cards. Mode 1 is the offline
 * main screen's: no server, only the route tracked on this device today. Mode 2 follows a trip
 * check-point: the list opens on the last day.
 */
public class MyTripFragment extends BaseFragment implements TopBar.TopBarListener {
    /**
     * Argument key under which newInstance stores the mode and onCreateView reads it.
     */
    private static final String ARG_MODE = "mode";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_OFFLINE = 1;
    public static final int MODE_CHECK_POINT = 2;

    /**
     * Request codes for the entry-card and add/edit-card screens; onActivityResult reloads after
     * either.
     */
    private static final int REQUEST_ENTRY = 8101;
    private static final int REQUEST_CARD = 8102;
    /** trip_type of a card written during the stay. */
    private static final int TRIP_IN = 1;
    /**
     * Card types that toCard assigns: a content type of "M" becomes CARD_MEMO, any other becomes
     * CARD_PHOTO. The adapter picks detail screens, edit screens and icons from these values.
     */
    private static final int CARD_PHOTO = 3;
    private static final int CARD_MEMO = 4;

    private int mode;
    private RecyclerView listView;
    private View emptyView;
    private TextView emptyText;
    private View entryButton;
    private View addLayout;
    private TripAdapter adapter;

    /**
     * The trip summary picked by loadTrips, whose cardId loadTrip and addCard send. It is null
     * until a load finds a trip, and addCard does nothing while it is null.
     */
    private NewOnTripDao trip;

    public static MyTripFragment newInstance() {
        return newInstance(MODE_DEFAULT);
    }

    public static MyTripFragment newInstance(int mode) {
        MyTripFragment fragment = new MyTripFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_trip_fragment, container, false);
        // A clickable root consumes taps on its blank areas, so they do not reach views underneath
        // the fragment.
        root.setClickable(true);
        mode = getArguments() != null ? getArguments().getInt(ARG_MODE) : MODE_DEFAULT;

        TopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.on_trip));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this);

        listView = root.findViewById(R.id.list);
        emptyView = root.findViewById(R.id.empty);
        emptyText = root.findViewById(R.id.tv_empty);
        entryButton = root.findViewById(R.id.btn_entry);
        addLayout = root.findViewById(R.id.layout_add);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TripAdapter();
        listView.setAdapter(adapter);

        entryButton.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), EntryCard.class), REQUEST_ENTRY));
        root.findViewById(R.id.btn_guide).setOnClickListener(v -> startActivity(new Intent(getActivity(), MyTripGuide.class)));
        root.findViewById(R.id.btn_add_photo).setOnClickListener(v -> addCard(AddPhotoCard.class));
        root.findViewById(R.id.btn_add_memo).setOnClickListener(v -> addCard(AddMemoCard.class));
        root.findViewById(R.id.btn_tracking).setOnClickListener(v -> openTodayRoute());

        // Offline mode never calls the server. The login check also needs a non-empty member
        // number, because every request sends member_no.
        if (mode == MODE_OFFLINE) {
            showEmpty(getString(R.string.my_trip_offline), false);
            root.findViewById(R.id.btn_tracking).setVisibility(View.VISIBLE);
        } else if (!AppPreferences.getInstance().isLoggedIn() || TextUtils.isEmpty(AppPreferences.getInstance().getMemberNo())) {
            showEmpty(getString(R.string.login_required), false);
        } else {
            loadTrips();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(requireActivity(), "mytrip");
    }

    /**
     * canStart decides whether the entry button is offered; the list and the add bar are always
     * hidden here.
     */
    private void showEmpty(String message, boolean canStart) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(message);
        entryButton.setVisibility(canStart ? View.VISIBLE : View.GONE);
        listView.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
    }

    /**
     * The loader shown here stays up across both requests: it is hidden on an error, on an empty
     * result or on failure, and otherwise by loadTrip's callback.
     */
    private void loadTrips() {
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        params.put("member_no", AppPreferences.getInstance().getMemberNo());
        RequestHelper.addCommonParams(requireContext(), params);
        MyTripApi.getInstance().getTrips(params).enqueue(new Callback<NewOnTripData>() {
            @Override
            public void onResponse(Call<NewOnTripData> call, Response<NewOnTripData> response) {
                if (!isAdded()) {
                    return;
                }
                NewOnTripData data = response.body();
                // A response counts as failed when it is not 2xx, has no body, or its result is
                // anything but "Y"; the server's own message is preferred over the generic network
                // error.
                if (!response.isSuccessful() || data == null || !"Y".equals(data.result)) {
                    loader.hide();
                    showEmpty(data != null && !TextUtils.isEmpty(data.message) ? data.message : getString(R.string.network_error), false);
                    return;
                }
                // Cleared first, so a reload that finds no trip does not keep the one picked last
                // time.
                trip = null;
                // The trip under way; otherwise the latest one.
                for (NewOnTripDao item : data.list) {
                    if ("N".equals(item.endYn)) {
                        trip = item;
                        break;
                    }
                }
                if (trip == null && !data.list.isEmpty()) {
                    trip = data.list.get(0);
                }
                // No trip at all: the empty view offers the entry button so the member can start
                // one.
                if (trip == null) {
                    loader.hide();
                    showEmpty(getString(R.string.my_trip_empty), true);
                } else {
                    loadTrip();
                }
            }

            @Override
            public void onFailure(Call<NewOnTripData> call, Throwable t) {
                loader.hide();
                if (isAdded()) {
                    // The retry dialog re-sends with this same callback, so a retried response
                    // goes through the same handling.
                    retryDialog(call, this);
                }
            }
        });
    }

    /**
     * Cancel does nothing. Retry shows the loader again and enqueues a clone, because a Retrofit
     * Call can be executed only once.
     */
    private <T> void retryDialog(Call<T> call, Callback<T> callback) {
        DialogUtils.showConfirmDialog(requireActivity(), "", getString(R.string.network_error),
                getString(R.string.cancel), getString(R.string.retry), () -> { }, () -> {
                    loader.show();
                    call.clone().enqueue(callback);
                });
    }

    /**
     * Runs only after loadTrips has set trip, and does not show the loader itself: it relies on
     * the one loadTrips showed.
     */
    private void loadTrip() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        params.put("member_no", AppPreferences.getInstance().getMemberNo());
        params.put("card_id", String.valueOf(trip.cardId));
        RequestHelper.addCommonParams(requireContext(), params);
        ApiClient2.getInstance().getOnTripDetail(params).enqueue(new Callback<OnTripChildData>() {
            @Override
            public void onResponse(Call<OnTripChildData> call, Response<OnTripChildData> response) {
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                OnTripChildData data = response.body();
                if (response.isSuccessful() && data != null && "Y".equals(data.result)) {
                    // data.item is the detailed trip that the adapter renders; the summary in trip
                    // stays as picked.
                    show(data.item);
                } else {
                    showEmpty(data != null && !TextUtils.isEmpty(data.message) ? data.message : getString(R.string.network_error), false);
                }
            }

            @Override
            public void onFailure(Call<OnTripChildData> call, Throwable t) {
                loader.hide();
                if (isAdded()) {
                    retryDialog(call, this);
                }
            }
        });
    }

    private void show(OnTripItemDao item) {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Cards are added only to a trip under way.
        addLayout.setVisibility("N".equals(item.endYn) ? View.VISIBLE : View.GONE);
        adapter.setTrip(item);
        // In check-point mode the list scrolls to its last row, the last card of the last date.
        if (mode == MODE_CHECK_POINT && adapter.getItemCount() > 0) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** The day of the trip a date falls on, the arrival date being day 1. */
    static int dayOf(String arriveDate, String date) {
        // Only the first ten characters of each string are parsed, so any time part is ignored. In
        // UTC every day is exactly 86,400,000 ms, so a date two days after arrival gives toDays 2
        // and returns day 3, and the arrival date itself returns 1. A date before arrival gives 0
        // or less. A null or unparsable string returns 1.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date start = format.parse(arriveDate.length() > 10 ? arriveDate.substring(0, 10) : arriveDate);
            Date day = format.parse(date.length() > 10 ? date.substring(0, 10) : date);
            return (int) TimeUnit.MILLISECONDS.toDays(day.getTime() - start.getTime()) + 1;
        } catch (ParseException | NullPointerException e) {
            return 1;
        }
    }

    /**
     * The new card is tied to the current trip, marked TRIP_IN, and dated today with today's day
     * number; before a trip is loaded the button does nothing.
     */
    private void addCard(Class<? extends Activity> screen) {
        if (trip == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), screen);
        intent.putExtra("onTripSeq", String.valueOf(trip.cardId));
        intent.putExtra("inout", TRIP_IN);
        intent.putExtra("tripDate", DateUtils.getToday());
        intent.putExtra("day", dayOf(trip.arriveDate, DateUtils.getToday()));
        startActivityForResult(intent, REQUEST_CARD);
    }

    /** Today's route as tracked on this device. */
    private void openTodayRoute() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("type", 6154);
        intent.putExtra("trackingDate", DateUtils.getToday());
        // The last location stored in preferences is sent as strings, and the day is always 1.
        intent.putExtra("wgs84X", String.valueOf(AppPreferences.getInstance().getLocationX()));
        intent.putExtra("wgs84Y", String.valueOf(AppPreferences.getInstance().getLocationY()));
        intent.putExtra("day", 1);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the entry or card screens reload. The reload starts at loadTrips,
        // so a newly created entry card can become the picked trip.
        if ((requestCode == REQUEST_ENTRY || requestCode == REQUEST_CARD) && resultCode == Activity.RESULT_OK && isAdded()) {
            loadTrips();
        }
    }

    @Override
    public void onTopBarClickListener(View view) {
        // Only btn_1 is handled, and it acts as back.
        if (view.getId() == R.id.btn_1) {
            requireActivity().onBackPressed();
        }
    }

    /** A content of the trip as the card screens take it. */
    static OnTripCardDao toCard(OnTripItemDao trip, OnTripContentsDao content, int day) {
        OnTripCardDao card = new OnTripCardDao();
        // Any content type other than "M", including null, becomes a photo card.
        card.type = "M".equals(content.contentType) ? CARD_MEMO : CARD_PHOTO;
        card.seq = String.valueOf(content.contentId);
        card.onTripSeq = String.valueOf(trip.cardId);
        // Null strings become "" so the card screens get no nulls in these fields.
        card.tripDate = content.tripDate == null ? "" : content.tripDate;
        card.x = content.mapx == null ? "" : content.mapx;
        card.y = content.mapy == null ? "" : content.mapy;
        card.addr = content.address == null ? "" : content.address;
        card.memo = content.memoContent == null ? "" : content.memoContent;
        // tripType is stored twice: as the int status and as the string inout.
        card.status = content.tripType;
        card.inout = String.valueOf(content.tripType);
        card.day = day;
        card.photos = content.photos;
        // memo_type 76, 80, 79 and 99 are the air, hotel, shopping and other categories.
        switch (content.memoType == null ? "" : content.memoType) {
            case "76":
                card.category = 0;
                break;
            case "80":
                card.category = 1;
                break;
            case "79":
                card.category = 2;
                break;
            default:
                card.category = 3;
                break;
        }
        // The raw code is also kept as a number: "80" gives 80, and null or non-numeric text gives
        // 0, since parseInt throws NumberFormatException for both.
        try {
            card.memoType = Integer.parseInt(content.memoType);
        } catch (NumberFormatException e) {
            card.memoType = 0;
        }
        return card;
    }

    /** The entry card, then per day a header followed by that day's cards. */
    private class TripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row kinds, stored in element 0 of each row and returned as view types.
         */
        private static final int ROW_ENTRY = 0;
        private static final int ROW_DAY = 1;
        private static final int ROW_CARD = 2;

        /**
         * The detailed trip; binding the entry row and editCard's endYn check read it.
         */
        private OnTripItemDao trip;
        /**
         * Row layouts: entry {ROW_ENTRY}, header {ROW_DAY, date, day}, card {ROW_CARD, card,
         * group, index}.
         */
        private final List<Object[]> rows = new ArrayList<>();

        /**
         * Contents are grouped by runs of equal tripDate. Each run starts a header, group counts
         * headers from 0, and index restarts at 0 within each group. Example: dates A, A, B give
         * entry, header A, card (0,0), card (0,1), header B, card (1,0). Only the previous date is
         * compared, so a date that reappears after another one gets a second header.
         */
        void setTrip(OnTripItemDao trip) {
            this.trip = trip;
            rows.clear();
            rows.add(new Object[]{ROW_ENTRY});
            String lastDate = null;
            int group = -1;
            int index = 0;
            for (OnTripContentsDao content : trip.contents) {
                String date = content.tripDate == null ? "" : content.tripDate;
                // A positive dateNo from the server wins; otherwise the day is computed from the
                // arrival date. The header shows the day of the first content in its run.
                int day = content.dateNo > 0 ? content.dateNo : dayOf(trip.arriveDate, date);
                if (!date.equals(lastDate)) {
                    lastDate = date;
                    group++;
                    index = 0;
                    rows.add(new Object[]{ROW_DAY, date, day});
                }
                rows.add(new Object[]{ROW_CARD, toCard(trip, content, day), group, index++});
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return (Integer) rows.get(position)[0];
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // All three kinds share a plain holder, and binding finds the views by id each time.
            int layout = viewType == ROW_ENTRY ? R.layout.my_trip_entry_row
                    : viewType == ROW_DAY ? R.layout.my_trip_day_row : R.layout.my_trip_card_row;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object[] row = rows.get(position);
            View view = holder.itemView;
            int type = (Integer) row[0];
            if (type == ROW_ENTRY) {
                ((TextView) view.findViewById(R.id.tv_date)).setText(DateUtils.formatDate(trip.arriveDate).toUpperCase());
                ((TextView) view.findViewById(R.id.tv_depart)).setText(join(trip.arriveStartArea, trip.arriveStartTime));
                ((TextView) view.findViewById(R.id.tv_arrive)).setText(join(trip.arriveEndArea, trip.arriveEndTime));
                TextView title = view.findViewById(R.id.title);
                title.setText(trip.cardTitle);
                // The title line is hidden when the trip has no title.
                title.setVisibility(TextUtils.isEmpty(trip.cardTitle) ? View.GONE : View.VISIBLE);
            } else if (type == ROW_DAY) {
                ((TextView) view.findViewById(R.id.tv_days)).setText(String.format("DAY %s", row[2]));
                ((TextView) view.findViewById(R.id.tv_date)).setText(DateUtils.formatDate((String) row[1]).toUpperCase());
            } else {
                OnTripCardDao card = (OnTripCardDao) row[1];
                ImageView photo = view.findViewById(R.id.photo);
                TextView memo = view.findViewById(R.id.tv_memo);
                TextView address = view.findViewById(R.id.tv_addr);
                memo.setText(card.memo);
                address.setText(card.addr);
                // A photo card with photos loads its first photo, memo cards show the icon for
                // their category, and a photo card without photos shows the default image.
                if (card.type == CARD_PHOTO && !card.photos.isEmpty()) {
                    Glide.with(view).load(card.photos.get(0).fileUrl).placeholder(R.drawable.img_default).centerCrop().into(photo);
                } else if (card.type == CARD_MEMO) {
                    int[] icons = {R.drawable.icon_card_memoenb01, R.drawable.icon_card_memoenb02,
                            R.drawable.icon_card_memoenb03, R.drawable.icon_card_memoenb04};
                    photo.setImageResource(icons[card.category]);
                } else {
                    photo.setImageResource(R.drawable.img_default);
                }
                // A tap opens the card's detail screen. A long press opens the editor with the
                // card's group and index, and returning true consumes the long press so the tap
                // does not fire as well.
                view.setOnClickListener(v -> openCard(card));
                view.setOnLongClickListener(v -> {
                    editCard(card, (Integer) row[2], (Integer) row[3]);
                    return true;
                });
            }
        }

        /**
         * Without a time only the area is shown; otherwise area and time are separated by two
         * spaces.
         */
        private String join(String area, String time) {
            if (TextUtils.isEmpty(time)) {
                return area;
            }
            return String.format("%s  %s", area, time);
        }

        /**
         * MemoDetail or PhotoDetail is chosen by card type, and the whole card travels in the
         * "data" extra.
         */
        private void openCard(OnTripCardDao card) {
            Intent intent = new Intent(getActivity(), card.type == CARD_MEMO ? MemoDetail.class : PhotoDetail.class);
            intent.putExtra("tripDate", card.tripDate);
            intent.putExtra("seq", card.seq);
            intent.putExtra("day", card.day);
            intent.putExtra("data", card);
            startActivity(intent);
        }

        /**
         * Only a trip under way can be edited. The editor is started for a result, so saving a
         * change reloads the trip.
         */
        private void editCard(OnTripCardDao card, int group, int index) {
            if (!"N".equals(trip.endYn)) {
                return;
            }
            Intent intent = new Intent(getActivity(), card.type == CARD_MEMO ? AddMemoCard.class : AddPhotoCard.class);
            intent.putExtra("edit", true);
            intent.putExtra("data", card);
            intent.putExtra("gindex", group);
            intent.putExtra("cindex", index);
            intent.putExtra("day", card.day);
            startActivityForResult(intent, REQUEST_CARD);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
