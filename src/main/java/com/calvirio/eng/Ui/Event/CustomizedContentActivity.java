/*
 * Shows up to five nearby points of interest as cards, taken from a location-based list request
 * around the coordinates stored in AppPreferences. onCreate sets up the RecyclerView and
 * CardAdapter, then loadCustomizedContent sends the request. A "Y" result with a non-empty list
 * goes to CardAdapter.updateItems, which filters and shuffles the items and redraws the cards. A
 * parse error, a non-"Y" result or an empty list closes the screen, while a network failure only
 * hides the progress dialog. Tapping a card opens ContentDetailActivity and closes this screen.
 */
package com.calvirio.eng.Ui.Event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvirio.eng.Network.Response.MapPoiData;
import com.calvirio.eng.Network.Response.dao.MapPoiDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Utils.DateUtils;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.View.SpaceItemDecoration;
import com.calvirio.eng.VisitKoreaApplication;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomizedContentActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CardAdapter adapter;

    private class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
        /**
         * The cards are backed by this list, which starts empty, so no card is shown until
         * updateItems runs.
         */
        private List<MapPoiDao> items = new ArrayList<>();
        private Context context;

        public CardAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cardview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, final int position) {
            final MapPoiDao data = items.get(position);
            // Load image
            if (TextUtils.isEmpty(data.firstimage2)) {
                Glide.with(context)
                        .load(data.firstimage)
                        .placeholder(R.drawable.img_default)
                        .centerCrop()
                        .into(holder.thumbnail);
            } else {
                Glide.with(context)
                        .load(data.firstimage2)
                        .placeholder(R.drawable.img_default)
                        .centerCrop()
                        .into(holder.thumbnail);
            }
            // Title
            holder.title.setText(data.title);
            // Distance
            if (!TextUtils.isEmpty(data.dist)) {
                // dist is read as metres: above 1000 it is shown in kilometres with two decimals,
                // e.g. "1500" gives 1.5 and "1.50km"; 1000 or less is shown as the raw string,
                // e.g. "850m". When dist is empty the distance text is not set here.
                float distance = Float.valueOf(data.dist);
                if (distance > 1000) {
                    distance /= 1000;
                    holder.distance.setText(String.format("%.2f", distance) + "km");
                } else {
                    holder.distance.setText(data.dist + "m");
                }
            }
            // Address
            DateUtils.setLabeledText(holder.address, "#333333", context.getResources().getString(R.string.address),
                    data.addr1 + " " + data.addr2);
            // Cat3
            if (!TextUtils.isEmpty(data.cat3)) {
                // The type label is set only when cat3 is present, with its name looked up through
                // DateUtils.getCategoryName.
                DateUtils.setLabeledText(holder.type, "#333333", context.getResources().getString(R.string.type), DateUtils.getCategoryName(context, data.cat3));
            }

            holder.itemView.setOnClickListener(v -> openContentDetail(data, v));
        }

        @Override
        public int getItemCount() {
            // Caps the list at five cards: with 12 filtered items only the first five of the
            // shuffled order are bound, so each load can show a different five.
            if (items.size() >= 5) {
                return 5;
            }
            return items.size();
        }

        public void updateItems(List<MapPoiDao> contents) {
            // Replaces the items wholesale rather than appending, then redraws every card.
            items = filterContents(contents);
            notifyDataSetChanged();
        }

        private List<MapPoiDao> filterContents(List<MapPoiDao> data) {
            List<MapPoiDao> result = new ArrayList<>();

            for (MapPoiDao item : data) {
                // An item is kept only if its contenttypeid equals one of five fixed ids;
                // comparing from the literal side means a null id is simply rejected.
                if ("76".equals(item.contenttypeid)
                        || "78".equals(item.contenttypeid)
                        || "80".equals(item.contenttypeid)
                        || "79".equals(item.contenttypeid)
                        || "82".equals(item.contenttypeid)) {
                    if (!TextUtils.isEmpty(item.firstimage)) {
                        result.add(item);
                    }
                }
            }

            if (!result.isEmpty()) {
                // The random order, together with the five-item cap in getItemCount, decides which
                // items appear.
                Collections.shuffle(result);
            }

            return result;
        }

        private void openContentDetail(MapPoiDao item, View v) {
            Intent intent = new Intent(context, ContentDetailActivity.class);
            // Only contentid and contenttypeid are passed; the detail screen looks up the rest
            // itself.
            intent.putExtra("content_id", item.contentid);
            intent.putExtra("content_type_id", item.contenttypeid);
            startActivity(intent);
            // Finishing here removes this screen from the back stack once the detail screen has
            // started.
            finish();
        }
    }

    /**
     * Caches the views of one content_cardview item so onBindViewHolder does not look them up
     * again.
     */
    private class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView distance;
        public TextView address;
        public TextView type;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumb);
            title = itemView.findViewById(R.id.title);
            distance = itemView.findViewById(R.id.tv_distance);
            address = itemView.findViewById(R.id.tv_address);
            type = itemView.findViewById(R.id.tv_type);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customized_content_layout);
        recyclerView = findViewById(R.id.list);
        adapter = new CardAdapter(this);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, true, false, 20));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClicked(v));

        loadCustomizedContent();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void loadCustomizedContent() {
        // The progress dialog from BaseActivity stays up until either callback dismisses it.
        progress.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("radius", "5000");
        params.put("lang", getResources().getString(R.string.language));
        // Up to 1000 results within radius 5000 of the stored mapX and mapY are requested; the
        // adapter narrows them to five.
        params.put("pageSize", "1000");
        params.put("mapX", String.valueOf(AppPreferences.getInstance().getMapX()));
        params.put("mapY", String.valueOf(AppPreferences.getInstance().getMapY()));

        // The shared parameters are added to the same map before the request is built from it, so
        // this call must stay ahead of getLocationBasedList.
        RequestHelper.addCommonParams(VisitKoreaApplication.getInstance(), params);
        ApiClient.getInstance().getLocationBasedList(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable error) {
                progress.dismiss();
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                progress.dismiss();
                try {
                    // The body is read as a string and parsed with Gson by hand; a null body or
                    // malformed JSON throws here and ends in the catch, which closes the screen.
                    String serverResponse = response.body().string();
                    MapPoiData data = new Gson().fromJson(serverResponse,
                            new TypeToken<MapPoiData>(){}.getType());

                    if ("Y".equals(data.result)) {
                        if (!data.contents.list.isEmpty()) {
                            adapter.updateItems(data.contents.list);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                }
            }
        });
    }
}
