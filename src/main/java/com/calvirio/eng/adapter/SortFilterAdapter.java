/*
 * Backs an ExpandableListView with three fixed groups of Item lists. The area list is built once
 * in the constructor. loadData fills the category list from the server's category table, and
 * loadSecondCategories derives the sub-category list from that same table, so it only finds
 * entries after loadData has succeeded. The chosen entries are kept apart from the lists, as an
 * area code and two indexes the caller sets. They drive each group's summary text and the color of
 * the child rows.
 */
package com.calvirio.eng.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calvirio.eng.Network.Response.CategoryData;
import com.calvirio.eng.Network.Response.dao.CategoryDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.TravelInfoApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three choices of the content filter, as groups of an expandable list: 0 the area, 1 the
 * category and 2 the sub-category of the chosen category. Areas are the tourism area codes; the
 * categories of the content type come from the server (loadData), category = cat2 and
 * sub-category = cat3 of the category table, named in the app's language.
 */
public class SortFilterAdapter extends BaseExpandableListAdapter {

    /** One entry of a group: its code and its name. */
    public static class Item {
        public final String code;
        public final String name;

        public Item(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Their order here is the order in which the area group lists them.
     */
    private static final String[] AREA_CODES = {"1", "2", "3", "4", "5", "6", "7", "8",
            "31", "32", "33", "34", "35", "36", "37", "38", "39"};

    private final Activity activity;
    private final String typeCode;
    private final List<Item> locations = new ArrayList<>();
    private final List<Item> firstCategories = new ArrayList<>();
    private final List<Item> secondCategories = new ArrayList<>();
    /**
     * Every row from the last successful loadData. Both category lists are derived from it.
     */
    private final List<CategoryDao> categoryTable = new ArrayList<>();
    /**
     * The area is compared by code, not by position, so it does not depend on the order of the
     * area list.
     */
    private String locationCode;
    /**
     * -1 means nothing is chosen, and the group then shows the "all" label. The same holds for the
     * sub-category index.
     */
    private int firstCategoryIndex = -1;
    private int secondCategoryIndex = -1;

    /**
     * @param contentTypeIndex the content type's index in R.array.recommend_cotent_type_code (the
     *                         sort choices of the screen depend on it, the entries here do not)
     * @param typeCode         the content type id at that index
     * @param location         the area code chosen before, null for the default ("1")
     */
    public SortFilterAdapter(Activity activity, int contentTypeIndex, String typeCode, String location) {
        this.activity = activity;
        this.typeCode = typeCode;
        // A null or empty area code becomes "1".
        this.locationCode = TextUtils.isEmpty(location) ? "1" : location;
        for (String code : AREA_CODES) {
            locations.add(new Item(code, WeatherUtils.getAreaName(activity, code)));
        }
    }

    /** Asks the server for the category table of the content type and offers its categories. */
    public void loadData() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("content_type_id", typeCode);
        params.put("lang", activity.getString(R.string.language));
        // Further request parameters are added after these two.
        RequestHelper.addCommonParams(activity, params);

        TravelInfoApi.getInstance().getCategories(params).enqueue(new Callback<CategoryData>() {
            @Override
            public void onResponse(Call<CategoryData> call, Response<CategoryData> response) {
                // An unsuccessful reply, an empty body, a null category list or a network failure
                // all leave the previous lists unchanged.
                if (!response.isSuccessful() || response.body() == null || response.body().category == null) {
                    return;
                }
                categoryTable.clear();
                categoryTable.addAll(response.body().category);
                firstCategories.clear();
                for (CategoryDao row : categoryTable) {
                    // Each cat2 code is added once, in the order its first row appears. Example:
                    // rows with cat2 A, B, A give the categories A and B. Rows with an empty cat2
                    // are skipped.
                    if (!TextUtils.isEmpty(row.cat2) && indexOf(firstCategories, row.cat2) == -1) {
                        firstCategories.add(new Item(row.cat2, name(row.cat2En, row.cat2Jp, row.cat2Cn, row.cat2Kr)));
                    }
                }
                // A chosen index that is beyond the new list is reset to nothing chosen.
                if (firstCategoryIndex >= firstCategories.size()) {
                    firstCategoryIndex = -1;
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CategoryData> call, Throwable t) {
            }
        });
    }

    /** Offers the sub-categories of the category at this index. */
    public void loadSecondCategories(int firstIndex) {
        // The list is cleared first, so an index outside the category list, -1 for example, leaves
        // the sub-category group empty.
        secondCategories.clear();
        if (firstIndex >= 0 && firstIndex < firstCategories.size()) {
            String cat2 = firstCategories.get(firstIndex).code;
            for (CategoryDao row : categoryTable) {
                // Only rows under that category with a non-empty cat3 count, and each cat3 code is
                // added once, in first-seen order.
                if (cat2.equals(row.cat2) && !TextUtils.isEmpty(row.cat3) && indexOf(secondCategories, row.cat3) == -1) {
                    secondCategories.add(new Item(row.cat3, name(row.cat3En, row.cat3Jp, row.cat3Cn, row.cat3Kr)));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The app's language string chooses the column: "jp", "cn", or otherwise English. An empty
     * choice falls back to English and then to kr. Example: language "jp" with an empty jp name
     * and en "Temple" returns "Temple"; if en is empty too, the kr name is returned.
     */
    private String name(String en, String jp, String cn, String kr) {
        String name;
        switch (activity.getString(R.string.language)) {
            case "jp":
                name = jp;
                break;
            case "cn":
                name = cn;
                break;
            default:
                name = en;
                break;
        }
        return TextUtils.isEmpty(name) ? (TextUtils.isEmpty(en) ? kr : en) : name;
    }

    /**
     * A linear search by code that returns -1 when the code is absent. Every Item code is
     * non-empty, so equals never runs on a null receiver.
     */
    private static int indexOf(List<Item> items, String code) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).code.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    public int getFirstCategoryIndex() {
        return firstCategoryIndex;
    }

    public void setFirstCategoryIndex(int index) {
        firstCategoryIndex = index;
    }

    public int getSecondCategoryIndex() {
        return secondCategoryIndex;
    }

    public void setSecondCategoryIndex(int index) {
        secondCategoryIndex = index;
    }

    /**
     * Call this only while the index points into the category list. At -1, get throws
     * IndexOutOfBoundsException.
     */
    public String getFirstCategoryCode() {
        return firstCategories.get(firstCategoryIndex).code;
    }

    /**
     * The same precondition applies here, for the sub-category index and list.
     */
    public String getSecondCategoryCode() {
        return secondCategories.get(secondCategoryIndex).code;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String code) {
        locationCode = code;
    }

    public Item getLocationItem(int position) {
        return locations.get(position);
    }

    /**
     * Every position above 1 maps to the sub-categories. getGroupCount limits positions to 0, 1
     * and 2.
     */
    private List<Item> group(int groupPosition) {
        switch (groupPosition) {
            case 0:
                return locations;
            case 1:
                return firstCategories;
            default:
                return secondCategories;
        }
    }

    /** The name of the entry chosen in a group, or "All". */
    private String chosenName(int groupPosition) {
        Item chosen = null;
        if (groupPosition == 0) {
            // An area code that is not in the list, null included, finds no entry, so the summary
            // shows the "all" label.
            int index = indexOf(locations, locationCode == null ? "" : locationCode);
            chosen = index == -1 ? null : locations.get(index);
        } else if (groupPosition == 1 && firstCategoryIndex >= 0 && firstCategoryIndex < firstCategories.size()) {
            chosen = firstCategories.get(firstCategoryIndex);
        } else if (groupPosition == 2 && secondCategoryIndex >= 0 && secondCategoryIndex < secondCategories.size()) {
            chosen = secondCategories.get(secondCategoryIndex);
        }
        return chosen == null ? activity.getString(R.string.filter_all) : chosen.name;
    }

    private boolean isChosen(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                // The area is matched by code, so a null locationCode marks no row.
                return locations.get(childPosition).code.equals(locationCode);
            case 1:
                return childPosition == firstCategoryIndex;
            default:
                return childPosition == secondCategoryIndex;
        }
    }

    @Override
    public int getGroupCount() {
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return group(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group(groupPosition);
    }

    @Override
    public Item getChild(int groupPosition, int childPosition) {
        return group(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions. Because hasStableIds returns false, the list does not rely on
        // them staying the same across changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is reused as it is, so both texts are set again on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.filter_group_row, parent, false);
        int label;
        switch (groupPosition) {
            case 0:
                label = R.string.location;
                break;
            case 1:
                label = R.string.filter_category;
                break;
            default:
                label = R.string.filter_sub_category;
                break;
        }
        ((TextView) view.findViewById(R.id.title)).setText(label);
        ((TextView) view.findViewById(R.id.value)).setText(chosenName(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.filter_child_row, parent, false);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(getChild(groupPosition, childPosition).name);
        // The chosen entry is drawn in one fixed color and every other entry in another. The
        // colors are set on each call, so a reused row does not keep its old highlight.
        titleView.setTextColor(isChosen(groupPosition, childPosition) ? Color.parseColor("#00D0DD") : Color.parseColor("#000000"));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every entry can be tapped. The caller handles the tap and updates the chosen code or
        // index through the setters.
        return true;
    }
}
