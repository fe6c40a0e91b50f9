/*
 * Builds one tab's list of route results from the route data held by the hosting MapFindRouteView
 * activity, and opens a tapped result on the map screen. onCreateView filters either whole paths
 * or single intercity legs into one mixed row list and hands it to RouteAdapter. The adapter draws
 * each row as a time, an info line and a row of coloured chips. Its click listeners call
 * openRoute, which packs the place names, coordinates, route type, index and formatted time into
 * the MapActivity intent. The hosting activity must be a MapFindRouteView, or the cast in
 * onCreateView throws.
 */
package com.calvirio.eng.Ui.KoreaMap;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.FindRouteData;
import com.calvirio.eng.Network.Response.dao.PathDao;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.Network.Response.dao.SubPathDao;
import com.calvirio.eng.Network.Response.dao.SubwayMarkDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.MapActivity;

import java.util.ArrayList;
import java.util.List;

import app.support.ViewUtils;
import base.BaseFragment;

/**
 * One tab of the route results in MapFindRouteView. Within a city (search type 0) the tabs are
 * subway, bus, and subway with bus routes; between cities (search type 1) express bus, intercity
 * bus, train and flight legs. A tapped route opens on the map (MapActivity route type), with the
 * route type and index the map page and its share link use.
 */
public class RouteListFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the tab index and onCreateView reads it back.
     */
    private static final String ARG_TAB = "tab";
    /** Traffic type of each intercity tab. */
    private static final int[] INTERCITY_TRAFFIC = {
            BusStopDetailParser.TRAFFIC_EXPRESS_BUS, BusStopDetailParser.TRAFFIC_INTERCITY_BUS,
            BusStopDetailParser.TRAFFIC_TRAIN, BusStopDetailParser.TRAFFIC_AIR};

    /**
     * Set in onCreateView; intercity row clicks later read it to build the route type tab + 1.
     */
    private int tab;

    /**
     * The tab travels in the arguments bundle rather than a constructor, so the value survives
     * when the system recreates the fragment.
     */
    public static RouteListFragment newInstance(int tab) {
        RouteListFragment fragment = new RouteListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.route_list_fragment, container, false);
        // Without arguments the fragment behaves as tab 0.
        tab = getArguments() != null ? getArguments().getInt(ARG_TAB) : 0;
        RecyclerView list = root.findViewById(R.id.list);
        View empty = root.findViewById(R.id.empty);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        MapFindRouteView host = (MapFindRouteView) requireActivity();
        FindRouteData data = host.routeData;
        List<Object> rows = new ArrayList<>();
        if (data != null) {
            // Within a city a path belongs to this tab when its pathType equals tab + 1: tab 0
            // takes pathType 1, tab 1 pathType 2, tab 2 pathType 3.
            if (data.searchType == 0) {
                for (PathDao path : data.path) {
                    if (path.pathType == tab + 1) {
                        rows.add(path);
                    }
                }
            } else if (tab < INTERCITY_TRAFFIC.length) {
                for (SubPathDao leg : data.path2) {
                    if (leg.trafficType == INTERCITY_TRAFFIC[tab]) {
                        rows.add(leg);
                    }
                }
            }
        }
        // The empty view shows both when the host has no route data yet and when nothing matched
        // this tab.
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // rows mixes PathDao and SubPathDao objects; the adapter tells them apart with instanceof.
        list.setAdapter(new RouteAdapter(host, rows));
        return root;
    }

    /**
     * type is 0 for a whole within-city path and tab + 1 for an intercity leg; index is the path's
     * or leg's own index, and position is the row's place in the list at click time.
     */
    private void openRoute(MapFindRouteView host, int type, int index, int position, int minutes) {
        FindRouteData data = host.routeData;
        PoiItemDao start = host.getStartPoi();
        PoiItemDao end = host.getEndPoi();
        Intent intent = new Intent(host, MapActivity.class);
        intent.putExtra("type", 5864);
        intent.putExtra("START", start != null ? start.name : "");
        intent.putExtra("END", end != null ? end.name : "");
        // Each coordinate prefers the route data's string and falls back to the start or end POI's
        // float.
        intent.putExtra("SX", coordinate(data.SX, start != null ? start.cx : null));
        intent.putExtra("SY", coordinate(data.SY, start != null ? start.cy : null));
        intent.putExtra("EX", coordinate(data.EX, end != null ? end.cx : null));
        intent.putExtra("EY", coordinate(data.EY, end != null ? end.cy : null));
        intent.putExtra("TYPE", type);
        intent.putExtra("IDX", index);
        intent.putExtra("position", position);
        intent.putExtra("total_time", formatMinutes(minutes));
        startActivity(intent);
    }

    /**
     * Example: fromData "null" with fromPoi 127.5f gives "127.5"; an empty fromData with no POI
     * gives "".
     */
    private static String coordinate(String fromData, Float fromPoi) {
        if (!TextUtils.isEmpty(fromData) && !"null".equals(fromData)) {
            return fromData;
        }
        return fromPoi != null ? String.valueOf(fromPoi) : "";
    }

    /**
     * Example: 135 minutes gives route_time_hours with 2 and 15; exactly 60 gives 1 and 0; 45
     * gives route_time_minutes with 45.
     */
    private String formatMinutes(int minutes) {
        if (minutes >= 60) {
            return getString(R.string.route_time_hours, minutes / 60, minutes % 60);
        }
        return getString(R.string.route_time_minutes, minutes);
    }

    private class RouteAdapter extends RecyclerView.Adapter<RouteViewHolder> {
        private final MapFindRouteView host;
        private final List<Object> rows;

        RouteAdapter(MapFindRouteView host, List<Object> rows) {
            this.host = host;
            this.rows = rows;
        }

        @NonNull
        @Override
        public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RouteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.route_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
            Object row = rows.get(position);
            // Holders are recycled, so chips left from the row previously bound here must be
            // removed before new ones are added.
            holder.legs.removeAllViews();
            if (row instanceof PathDao) {
                PathDao path = (PathDao) row;
                holder.time.setText(formatMinutes(path.info.totalTime));
                // The transfer figure is the sum of bus and subway transfers.
                holder.info.setText(getString(R.string.route_path_info, path.info.payment,
                        path.info.busTransitCount + path.info.subwayTransitCount, path.info.totalWalk));
                for (SubPathDao leg : path.subPath) {
                    // Walking legs get no chip.
                    if (leg.trafficType == BusStopDetailParser.TRAFFIC_WALK) {
                        continue;
                    }
                    addLeg(holder.legs, leg);
                }
                // getAdapterPosition is read when the tap happens, not at bind time, so the
                // position reflects where the row is then.
                holder.itemView.setOnClickListener(v -> openRoute(host, 0, path.index, holder.getAdapterPosition(), path.info.totalTime));
            } else {
                SubPathDao leg = (SubPathDao) row;
                holder.time.setText(formatMinutes(leg.time));
                holder.info.setText(getString(R.string.route_leg_info, leg.startName, leg.endName, leg.payment));
                addLeg(holder.legs, leg);
                // Intercity legs use route type tab + 1, which is 1 to 4 across the four intercity
                // tabs.
                holder.itemView.setOnClickListener(v -> openRoute(host, tab + 1, leg.index, holder.getAdapterPosition(), leg.time));
            }
        }

        /**
         * Subway legs show the line name on the line's colour, bus legs the bus number on a fixed
         * blue, and other legs their name, or the train type when the name is empty, on grey.
         */
        private void addLeg(LinearLayout legs, SubPathDao leg) {
            TextView chip = new TextView(legs.getContext());
            chip.setTextColor(Color.WHITE);
            chip.setPadding(ViewUtils.dp(6), ViewUtils.dp(2), ViewUtils.dp(6), ViewUtils.dp(2));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, ViewUtils.dp(4), 0);
            chip.setLayoutParams(params);
            if (leg.trafficType == BusStopDetailParser.TRAFFIC_SUBWAY) {
                chip.setText(leg.name);
                chip.setBackgroundColor(lineColor(leg.subwayCode));
            } else if (leg.trafficType == BusStopDetailParser.TRAFFIC_BUS) {
                chip.setText(leg.busNo);
                chip.setBackgroundColor(Color.parseColor("#3D5BAB"));
            } else {
                chip.setText(TextUtils.isEmpty(leg.name) ? leg.trainType : leg.name);
                chip.setBackgroundColor(Color.parseColor("#6F6F6F"));
            }
            legs.addView(chip);
        }

        /** The line's colour from the subway marks the screen loaded; grey when it is not there. */
        private int lineColor(int subwayCode) {
            // The subway code is compared as a decimal string with lineCode, and a stored colour
            // may come with or without a leading '#', so "00A84D" is parsed as "#00A84D". The
            // first matching mark with an unparsable colour ends the search, and the chip gets
            // grey.
            for (SubwayMarkDao mark : host.getSubwayMarks()) {
                if (String.valueOf(subwayCode).equals(mark.lineCode) && !TextUtils.isEmpty(mark.lineColor)) {
                    try {
                        return Color.parseColor(mark.lineColor.startsWith("#") ? mark.lineColor : "#" + mark.lineColor);
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                }
            }
            return Color.parseColor("#6F6F6F");
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /**
     * Looks up the row's three views once, when the holder is created, so binding does not search
     * for them again.
     */
    private static class RouteViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView info;
        final LinearLayout legs;

        RouteViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            info = itemView.findViewById(R.id.tv_info);
            legs = itemView.findViewById(R.id.layout_legs);
        }
    }
}
