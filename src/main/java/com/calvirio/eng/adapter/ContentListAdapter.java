/*
 * Turns several server response shapes into one flat list of ContentListData rows for a
 * RecyclerView. The setData methods convert each part of a response into a Section with its rows,
 * then call rebuild. rebuild alone decides what is visible. It walks the sections, applies
 * filterKey and expandedKey, and adds a header row per section followed by its preview rows or all
 * of them. It also records which headers show "more". addItems appends straight to items without
 * sections, so any later rebuild (showMore, filterByContentType, clearSelection) drops those rows.
 * Header and item views are told apart by the head flag, and taps look positions up in items at
 * click time.
 */
package com.calvirio.eng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.ContentListData;
import com.calvirio.eng.Network.Response.KeywordSearchData;
import com.calvirio.eng.Network.Response.MapSearchData;
import com.calvirio.eng.Network.Response.dao.AreaDao;
import com.calvirio.eng.Network.Response.dao.ContentDao;
import com.calvirio.eng.Network.Response.dao.HighlightDao;
import com.calvirio.eng.Network.Response.dao.ItemDao;
import com.calvirio.eng.Network.Response.dao.KonestApiDao;
import com.calvirio.eng.Network.Response.dao.ListDao;
import com.calvirio.eng.Network.Response.dao.NewsDao;
import com.calvirio.eng.Network.Response.dao.PlaceDao;
import com.calvirio.eng.Network.Response.dao.TourApiDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Utils.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * List of places and articles.
 *
 * Search results (setData with a KeywordSearchData or a MapSearchData) come in sections, one per
 * content type, each under a header with its total and at most three rows; the header's "more"
 * reports the section's type to the OnKeywordSelectedListener, and the screen then shows the
 * section in full (showMore) or alone (filterByContentType, or the map search's filter type). Plain
 * lists (addItems) have no headers. A row tap goes to the OnItemClickListener when one is set, and
 * otherwise opens the place's detail screen (articles: the article page).
 *
 * Map search sections are numbered as their filter types: "1" travel information, "2" places
 * (content type 12), "3" members' places (content type 13).
 */
public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnKeywordSelectedListener {
        /** The "more" of a section was tapped: its content type (map search: its filter type). */
        void onTypeSelected(String type);
    }

    public interface OnItemClickListener {
        /** A row was tapped: its position in getItems(). */
        void onItemClick(int position);
    }

    /**
     * Section keys for map search. setData(MapSearchData, int) turns the int filter type into
     * these strings; for example, filter type 2 becomes "2" and keeps only the places section.
     */
    public static final String MAP_TYPE_TOUR = "1";
    public static final String MAP_TYPE_PLACE = "2";
    public static final String MAP_TYPE_MY_PLACE = "3";

    /**
     * Number of rows a section shows while it is neither expanded nor filtered.
     */
    private static final int PREVIEW_ROWS = 3;
    /**
     * View types chosen by getItemViewType from the row's head flag.
     */
    private static final int VIEW_HEAD = 0;
    private static final int VIEW_ITEM = 1;

    /**
     * key is the content type id (keyword search) or the map filter type; it is matched by
     * filterKey and expandedKey and passed on by "more". total is the server's count, shown in the
     * header and used to decide "more". article marks news and highlights, whose rows open the
     * article page.
     */
    private static class Section {
        String key;
        String title;
        int total;
        boolean article;
        final List<ContentListData> rows = new ArrayList<>();
    }

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * What the RecyclerView shows, headers and rows together. Positions given to listeners index
     * into this list.
     */
    private final List<ContentListData> items = new ArrayList<>();
    /**
     * Filled by setData in order of creation, and read by rebuild and isArticle.
     */
    private final List<Section> sections = new ArrayList<>();
    /** The section headers that show "more". */
    private final Set<ContentListData> headsWithMore = new HashSet<>();
    /**
     * Key of the one section shown in full while the others keep their previews; null when none
     * is.
     */
    private String expandedKey;
    /**
     * When set, only the section with this key is shown, and in full; null shows every section.
     */
    private String filterKey;
    private String keyword = "";
    private OnKeywordSelectedListener keywordSelectedListener;
    private OnItemClickListener itemClickListener;

    public ContentListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnKeywordSelectedListener(OnKeywordSelectedListener listener) {
        keywordSelectedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The keyword searched for, drawn in bold colour where it occurs in the titles. */
    public void setKeyword(String keyword) {
        // A null keyword becomes "", which turns highlighting off.
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    /** The rows as shown, headers included. */
    public List<ContentListData> getItems() {
        // This is the live list, not a copy. Changes made through it are not announced to the
        // RecyclerView.
        return items;
    }

    public void clear() {
        // Clears the view state along with the rows, so the next data starts collapsed and
        // unfiltered.
        items.clear();
        headsWithMore.clear();
        sections.clear();
        expandedKey = null;
        filterKey = null;
        notifyDataSetChanged();
    }

    /** Appends places to a plain list (no headers). */
    public void addItems(ListDao list) {
        // A null list, or one with a null list field, adds nothing but still refreshes.
        if (list != null && list.list != null) {
            for (AreaDao area : list.list) {
                items.add(fromArea(area));
            }
        }
        notifyDataSetChanged();
    }

    /** Keyword search results: news, highlights, then the places of each content type. */
    public void setData(KeywordSearchData data) {
        // The state is reset so new results start collapsed and unfiltered, whatever was chosen
        // for the previous ones.
        sections.clear();
        expandedKey = null;
        filterKey = null;
        if (data != null) {
            if (data.news != null && !data.news.isEmpty()) {
                // The section key is the first news item's content type id. The header shows the
                // server's news total, which may exceed the rows sent.
                Section section = newSection(data.news.get(0).contentTypeId, context.getString(R.string.content_list_news),
                        data.newsTotal, true);
                for (NewsDao news : data.news) {
                    section.rows.add(fromNews(news));
                }
            }
            if (data.highlights != null && !data.highlights.isEmpty()) {
                Section section = newSection(data.highlights.get(0).contentTypeId,
                        context.getString(R.string.content_list_highlights), data.highlightsTotal, true);
                for (HighlightDao highlight : data.highlights) {
                    section.rows.add(fromHighlight(highlight));
                }
            }
            if (data.contents != null) {
                for (ContentDao content : data.contents) {
                    // Content types that come with no items get no section and no header.
                    if (content.items == null || content.items.isEmpty()) {
                        continue;
                    }
                    // When the server sends no total, the number of rows received is used.
                    int total = content.totalCount == null ? content.items.size() : content.totalCount;
                    Section section = newSection(content.contentTypeId,
                            DateUtils.getContentTypeName(context, content.contentTypeId), total, false);
                    for (ItemDao item : content.items) {
                        section.rows.add(fromItem(item));
                    }
                }
            }
        }
        rebuild();
    }

    /** Map search results, all sections (filterType 0) or only the section of that filter type. */
    public void setData(MapSearchData data, int filterType) {
        sections.clear();
        expandedKey = null;
        // Filter type 0 means every section. Any other value becomes the key of the one section to
        // keep; for example, 3 keeps only members' places.
        filterKey = filterType == 0 ? null : String.valueOf(filterType);
        if (data != null) {
            if (data.tourApi != null && data.tourApi.items != null && !data.tourApi.items.isEmpty()) {
                Section section = newSection(MAP_TYPE_TOUR, context.getString(R.string.content_list_section_tour),
                        count(data.tourApi.totalcount, data.tourApi.items.size()), false);
                for (TourApiDao tour : data.tourApi.items) {
                    section.rows.add(fromTour(tour));
                }
            }
            if (data.konestApi != null && data.konestApi.items != null && !data.konestApi.items.isEmpty()) {
                Section section = newSection(MAP_TYPE_PLACE, context.getString(R.string.content_list_section_place),
                        count(data.konestApi.totalcount, data.konestApi.items.size()), false);
                for (KonestApiDao place : data.konestApi.items) {
                    section.rows.add(fromKonest(place));
                }
            }
            if (data.place != null && data.place.items != null && !data.place.items.isEmpty()) {
                Section section = newSection(MAP_TYPE_MY_PLACE, context.getString(R.string.myplace),
                        Math.max(data.place.totalcount, data.place.items.size()), false);
                for (PlaceDao place : data.place.items) {
                    section.rows.add(fromPlace(place));
                }
            }
        }
        rebuild();
    }

    /** Shows every row of one section, the others keeping their first rows. */
    public void showMore(String contentTypeId) {
        // filterKey is left as is; while a filter is set, the filtered section is already shown in
        // full.
        expandedKey = contentTypeId;
        rebuild();
    }

    /** Shows only the section of this content type, in full. */
    public void filterByContentType(String contentTypeId) {
        // expandedKey is left as is, so after filterByContentType(null) a section expanded earlier
        // is still shown in full.
        filterKey = contentTypeId;
        rebuild();
    }

    /** Back to every section with its first rows. */
    public void clearSelection() {
        filterKey = null;
        expandedKey = null;
        rebuild();
    }

    private static int count(Integer total, int size) {
        // A null total uses the row count; otherwise the larger of the two is taken. Example:
        // total 2 with 5 rows gives 5.
        return total == null ? size : Math.max(total, size);
    }

    private Section newSection(String key, String title, int total, boolean article) {
        Section section = new Section();
        section.key = key;
        // An empty title shows the key instead.
        section.title = TextUtils.isEmpty(title) ? key : title;
        section.total = total;
        section.article = article;
        // Sections keep the order in which setData creates them, which is the order shown.
        sections.add(section);
        return section;
    }

    private void rebuild() {
        // Every rebuild starts from the sections alone. Rows added by addItems are not in any
        // section, so they are lost here.
        items.clear();
        headsWithMore.clear();
        for (Section section : sections) {
            // While filtered, sections with another key get no header and no rows.
            if (filterKey != null && !filterKey.equals(section.key)) {
                continue;
            }
            boolean full = filterKey != null || (expandedKey != null && expandedKey.equals(section.key));
            // Example: a section with 8 rows and a total of 20 shows 3 rows when collapsed, and 8
            // when expanded or filtered.
            int shown = full ? section.rows.size() : Math.min(PREVIEW_ROWS, section.rows.size());

            // Header rows are new objects on each rebuild, and headsWithMore is filled in the same
            // pass, so it always refers to the current headers.
            ContentListData head = new ContentListData();
            head.head = true;
            head.title = section.title;
            head.content_type_id = section.key;
            head.total_count = section.total;
            // "more" only where the section holds more than it shows
            if (!full && shown < Math.max(section.total, section.rows.size())) {
                // Example: 8 rows with total 20, collapsed, shows 3, and 3 < 20, so "more"
                // appears. 2 rows with total 2 shows 2, and 2 < 2 fails, so no "more".
                headsWithMore.add(head);
            }
            items.add(head);
            // The rows added are the same objects held in section.rows, which isArticle relies on
            // when it searches the sections.
            items.addAll(section.rows.subList(0, shown));
        }
        notifyDataSetChanged();
    }

    /**
     * Missing strings become "" so the binder can test them with isEmpty. The title is left as is,
     * since highlight handles null. readcount goes through toInt.
     */
    private static ContentListData fromArea(AreaDao area) {
        ContentListData row = new ContentListData();
        row.content_id = nonNull(area.contentid);
        row.content_type_id = nonNull(area.contenttypeid);
        row.title = area.title;
        row.addr1 = nonNull(area.addr1);
        row.addr2 = nonNull(area.addr2);
        row.firstImage1 = nonNull(area.firstimage);
        row.firstImage2 = nonNull(area.firstimage2);
        row.wgs84X = nonNull(area.mapx);
        row.wgs84Y = nonNull(area.mapy);
        row.tel = nonNull(area.tel);
        row.category = nonNull(area.cat3);
        row.readCount = toInt(area.readcount);
        return row;
    }

    private static ContentListData fromItem(ItemDao item) {
        ContentListData row = new ContentListData();
        row.content_id = nonNull(item.contentId);
        row.content_type_id = nonNull(item.contentTypeId);
        row.title = item.title;
        row.addr1 = nonNull(item.addr1);
        row.addr2 = nonNull(item.addr2);
        row.firstImage1 = nonNull(item.firstimage);
        row.firstImage2 = nonNull(item.firstimage2);
        row.wgs84X = nonNull(item.mapx);
        row.wgs84Y = nonNull(item.mapy);
        row.tel = nonNull(item.tel);
        row.category = nonNull(item.cat3);
        row.readCount = toInt(item.readcount);
        return row;
    }

    private static ContentListData fromNews(NewsDao news) {
        ContentListData row = new ContentListData();
        row.content_id = nonNull(news.contentId);
        row.content_type_id = nonNull(news.contentTypeId);
        row.title = news.title;
        row.addr1 = nonNull(news.address);
        row.content = nonNull(news.contentSummary);
        row.thumb_url = nonNull(news.thumbUrl);
        row.firstImage2 = nonNull(news.smallThumbUrl);
        row.wgs84X = nonNull(news.xCoordinate);
        row.wgs84Y = nonNull(news.yCoordinate);
        row.created_time = nonNull(news.createdTime);
        row.startDate = nonNull(news.periodStartDate);
        row.endDate = nonNull(news.periodEndDate);
        return row;
    }

    private static ContentListData fromHighlight(HighlightDao highlight) {
        ContentListData row = new ContentListData();
        row.content_id = nonNull(highlight.contentId);
        row.content_type_id = nonNull(highlight.contentTypeId);
        row.title = highlight.title;
        row.addr1 = nonNull(highlight.address);
        row.content = nonNull(highlight.contentSummary);
        row.thumb_url = nonNull(highlight.thumbUrl);
        row.firstImage2 = nonNull(highlight.smallThumbUrl);
        row.wgs84X = nonNull(highlight.xCoordinate);
        row.wgs84Y = nonNull(highlight.yCoordinate);
        row.created_time = nonNull(highlight.createdTime);
        row.startDate = nonNull(highlight.periodStartDate);
        row.endDate = nonNull(highlight.periodEndDate);
        return row;
    }

    private static ContentListData fromTour(TourApiDao tour) {
        ContentListData row = new ContentListData();
        row.content_id = nonNull(tour.contentid);
        row.content_type_id = nonNull(tour.contenttypeid);
        row.title = tour.title;
        row.addr1 = nonNull(tour.addr1);
        row.addr2 = nonNull(tour.addr2);
        row.firstImage1 = nonNull(tour.firstimage);
        row.firstImage2 = nonNull(tour.firstimage2);
        row.wgs84X = nonNull(tour.mapx);
        row.wgs84Y = nonNull(tour.mapy);
        row.tel = nonNull(tour.tel);
        row.category = nonNull(tour.cat3);
        row.readCount = toInt(tour.readcount);
        return row;
    }

    private static ContentListData fromKonest(KonestApiDao place) {
        ContentListData row = new ContentListData();
        // Konest places have no content type of their own and are marked 12. Absent coordinates
        // become "".
        row.content_id = String.valueOf(place.id);
        row.content_type_id = "12";
        row.title = place.name;
        row.titleKorean = nonNull(place.nameKorean);
        row.addr1 = nonNull(place.address);
        row.category = nonNull(place.category);
        row.tel = nonNull(place.tel);
        row.wgs84X = place.cx == null ? "" : String.valueOf(place.cx);
        row.wgs84Y = place.cy == null ? "" : String.valueOf(place.cy);
        return row;
    }

    private static ContentListData fromPlace(PlaceDao place) {
        ContentListData row = new ContentListData();
        row.content_id = nonNull(place.placeId);
        // Members' places are marked 13 and myplace "Y", and an empty openYn defaults to "N".
        row.content_type_id = "13";
        row.title = place.title;
        row.content = nonNull(place.content);
        row.addr1 = nonNull(place.address);
        row.wgs84X = nonNull(place.mapx);
        row.wgs84Y = nonNull(place.mapy);
        row.myplace = "Y";
        row.openYn = TextUtils.isEmpty(place.openYn) ? "N" : place.openYn;
        row.memberName = place.memberName;
        row.lang = place.lang;
        return row;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static int toInt(String value) {
        try {
            // Any failure, including null or non-numeric text, gives 0. Example: " 42 " gives 42,
            // and "abc" gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The title with each occurrence of the keyword (any case) in bold colour. */
    private CharSequence highlight(String title) {
        if (title == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return title;
        }
        SpannableString text = new SpannableString(title);
        // Matching runs on lower-cased copies using Locale.ROOT, so case does not matter. The
        // offsets found there are applied to the original title, so they line up only while
        // lower-casing leaves the length unchanged.
        String lower = title.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int from = lower.indexOf(key);
        while (from >= 0) {
            int to = from + key.length();
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#00D0DD")), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so overlapping matches are not marked. Example:
            // keyword "aa" in "aaa" marks only characters 0 to 2.
            from = lower.indexOf(key, to);
        }
        return text;
    }

    private void onRowClick(int position) {
        // getAdapterPosition returns -1 while a holder is not bound to a row, and such clicks are
        // ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        ContentListData row = items.get(position);
        // A set listener takes every row tap and the built-in navigation is skipped. Header rows
        // never get here, since only item views have this click handler.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        } else if (isArticle(row)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("type", 58);
            intent.putExtra("content_id", row.content_id);
            intent.putExtra("contentTypeID", row.content_type_id);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(row.content_id)) {
            Intent intent = new Intent(context, ContentDetailActivity.class);
            intent.putExtra("content_id", row.content_id);
            intent.putExtra("content_type_id", row.content_type_id);
            context.startActivity(intent);
        }
    }

    /** A row of the news or highlights (an article page), not of a content type's places. */
    private boolean isArticle(ContentListData row) {
        for (Section section : sections) {
            // Scans the rows of every article section, so the cost grows with the number of rows
            // loaded.
            if (section.article && section.rows.contains(row)) {
                return true;
            }
        }
        return false;
    }

    private void onMoreClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (keywordSelectedListener != null) {
            // A header's content_type_id holds its section key, so map search sends the filter
            // type string here.
            keywordSelectedListener.onTypeSelected(items.get(position).content_type_id);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows, marked by head, use the header layout; every other row uses the row layout.
        return items.get(position).head ? VIEW_HEAD : VIEW_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEAD) {
            return new HeadViewHolder(inflater.inflate(R.layout.content_list_head_row, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.content_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentListData row = items.get(position);
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder head = (HeadViewHolder) holder;
            // The header title is upper-cased with Locale.ROOT; a null title shows as empty.
            head.titleView.setText(row.title == null ? "" : row.title.toUpperCase(Locale.ROOT));
            // Shows the section total, not the number of rows currently listed.
            head.countView.setText(String.valueOf(row.total_count));
            head.moreView.setVisibility(headsWithMore.contains(row) ? View.VISIBLE : View.GONE);
            // The listener is set on every bind and reads the position at click time, so it still
            // finds the right row after the list changes.
            head.moreView.setOnClickListener(v -> onMoreClick(holder.getAdapterPosition()));
        } else {
            ItemViewHolder item = (ItemViewHolder) holder;
            item.titleView.setText(highlight(row.title));
            // When addr1 is present, addr1 and addr2 are joined, and the trim removes the space
            // left by an empty addr2. Otherwise the summary text is shown, as filled for news,
            // highlights and members' places.
            String address = TextUtils.isEmpty(row.addr1) ? row.content : row.addr1 + " " + row.addr2;
            item.addressView.setText(address == null ? "" : address.trim());
            // Prefers the small image, then the large one, then the thumbnail.
            String image = firstNonEmpty(row.firstImage2, row.firstImage1, row.thumb_url);
            if (TextUtils.isEmpty(image)) {
                // Setting the default explicitly replaces any image left in a recycled holder.
                item.imageView.setImageResource(R.drawable.img_default);
            } else {
                Glide.with(context).load(image).placeholder(R.drawable.img_default).centerCrop().into(item.imageView);
            }
            item.itemView.setOnClickListener(v -> onRowClick(holder.getAdapterPosition()));
        }
    }

    /**
     * Returns null when every value is null or empty.
     */
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the header layout's title, total count and "more" views.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView countView;
        final View moreView;

        HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.count);
            moreView = itemView.findViewById(R.id.btn_more);
        }
    }

    /**
     * Holds the row layout's image, title and address views.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView addressView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            addressView = itemView.findViewById(R.id.address);
        }
    }
}
