/*
 * Shows a three-column grid of photo thumbnails, loaded from PhotoGalleryApi in pages of 30 for
 * the selected category. The fields photos, page, totalCount, loading and categoryId form shared
 * paging state. loadNextPage reads and advances that state, and is called at view creation, on
 * scrolling near the end, on a category change, and on retry. Category tabs are built once, from
 * the first successful response. Tapping a thumbnail starts PhotoGalleryInfo with the loaded list
 * and the tapped index.
 */
package com.calvirio.eng.Ui.PhotoGallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.PhotoData;
import com.calvirio.eng.Network.Response.dao.PhotoCategoryDao;
import com.calvirio.eng.Network.Response.dao.PhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.PhotoGalleryApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.DialogUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Photo gallery (menu 3): the gallery's photos from the server as a grid of thumbnails, by
 * category ("ALL" first), a page at a time as the grid is scrolled. A photo opens the gallery
 * pager (PhotoGalleryInfo) on it.
 */
public class PhotoGalleryFragment extends BaseFragment {

    /**
     * Sent as "pageSize" with each request.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Also used as the tag of the "all" tab, so that tab matches categoryId by equals().
     */
    private static final String ALL = "ALL";

    /**
     * Backs the adapter, so adapter positions are indices into this list. A copy is handed to the
     * pager.
     */
    private final ArrayList<PhotoDao> photos = new ArrayList<>();
    private PhotoAdapter adapter;
    private LinearLayout categoryLayout;
    private View emptyView;
    private String categoryId = ALL;
    /**
     * Pages received so far for the current category. The request asks for page + 1, since server
     * pages start at 1.
     */
    private int page = 0;
    /**
     * Server total for the current category. While page is 0 the stop check ignores it, because it
     * is still 0.
     */
    private int totalCount = 0;
    /**
     * Allows only one request in flight. Both callbacks clear it.
     */
    private boolean loading = false;
    /**
     * Keeps the tabs from being rebuilt by later responses.
     */
    private boolean categoriesShown = false;

    public static PhotoGalleryFragment newInstance() {
        return new PhotoGalleryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        // the fragment lies over the one below: it takes the touches of its whole area
        view.setClickable(true);

        TopBar topBar = view.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.nav_photo_gallery));
        topBar.setTintColor(Color.BLACK);
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(v -> requireActivity().onBackPressed());

        categoryLayout = view.findViewById(R.id.category_layout);
        emptyView = view.findViewById(R.id.empty);

        RecyclerView list = view.findViewById(R.id.list);
        // Three thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        list.setLayoutManager(layoutManager);
        adapter = new PhotoAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs only on downward scrolls. It fires once the last visible position reaches
                // size − 6; for example, with 30 photos it fires at position 24. Repeated calls
                // while a request is pending return early.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= photos.size() - 6) {
                    loadNextPage();
                }
            }
        });

        loadNextPage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(requireActivity(), "photogallery");
    }

    private void selectCategory(String id) {
        // Tapping the tab that is already selected does nothing.
        if (id.equals(categoryId)) {
            return;
        }
        categoryId = id;
        // The grid is emptied at once, before the new category's first page arrives.
        photos.clear();
        adapter.notifyDataSetChanged();
        page = 0;
        totalCount = 0;
        updateCategoryViews();
        // If an old request is still pending, this call returns early because loading is true. The
        // stale response in onResponse then triggers the load for the new category.
        loadNextPage();
    }

    private void loadNextPage() {
        // Stops once everything is loaded. For example, with a total of 65 and pages of 30, the
        // third page brings 65 photos and later calls return here.
        if (loading || (page > 0 && photos.size() >= totalCount)) {
            return;
        }
        loading = true;
        // Captured so the response can be checked against the category selected when it arrives.
        String requested = categoryId;

        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        params.put("categoryId", requested);
        params.put("page", String.valueOf(page + 1));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // The common parameters go after the specific ones. LinkedHashMap keeps that insertion
        // order.
        RequestHelper.addCommonParams(requireContext(), params);

        if (loader != null) {
            loader.show();
        }
        PhotoGalleryApi.getInstance().getPhotos(params).enqueue(new Callback<PhotoData>() {
            @Override
            public void onResponse(Call<PhotoData> call, Response<PhotoData> response) {
                loading = false;
                if (loader != null) {
                    loader.hide();
                }
                // loading is already reset above, so a detached fragment does not stay blocked.
                if (!isAdded()) {
                    return;
                }
                // A response for a category that is no longer selected is dropped, and the current
                // category's first page is requested instead.
                if (!requested.equals(categoryId)) {
                    loadNextPage();
                    return;
                }
                PhotoData data = response.body();
                // A bad reply changes nothing, page included, so the next scroll asks for the same
                // page again.
                if (!response.isSuccessful() || data == null || !"Y".equals(data.result)) {
                    return;
                }
                if (!categoriesShown && data.categories != null && data.categories.items != null) {
                    showCategories(data.categories.items);
                }
                if (data.photos != null) {
                    // A null total becomes 0. Since page then becomes at least 1, further loads
                    // stop.
                    totalCount = data.photos.totalCount == null ? 0 : data.photos.totalCount;
                    if (data.photos.items != null) {
                        // Index of the first new row, for the range insert.
                        int start = photos.size();
                        photos.addAll(data.photos.items);
                        adapter.notifyItemRangeInserted(start, data.photos.items.size());
                    }
                }
                // Advanced even when the page carries no items.
                page++;
                emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<PhotoData> call, Throwable t) {
                loading = false;
                if (loader != null) {
                    loader.hide();
                }
                if (isAdded()) {
                    // "Finish" leaves through the activity's back handling. "Retry" calls
                    // loadNextPage again for the same page.
                    DialogUtils.showConfirmDialog(requireActivity(), "", getString(R.string.network_error),
                            getString(R.string.finish), getString(R.string.retry),
                            () -> requireActivity().onBackPressed(), () -> loadNextPage());
                }
            }
        });
    }

    private void showCategories(List<PhotoCategoryDao> categories) {
        categoriesShown = true;
        categoryLayout.removeAllViews();
        addCategoryView(ALL, getString(R.string.filter_all));
        for (PhotoCategoryDao category : categories) {
            // Categories without an id get no tab. The id is turned into a string so it compares
            // with the string tags and categoryId.
            if (category.categoryId != null) {
                addCategoryView(String.valueOf(category.categoryId), category.categoryName);
            }
        }
        updateCategoryViews();
    }

    private void addCategoryView(String id, String name) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_tab, categoryLayout, false);
        view.setText(name);
        // updateCategoryViews compares this tag with categoryId to mark the selected tab.
        view.setTag(id);
        view.setOnClickListener(v -> selectCategory(id));
        categoryLayout.addView(view);
    }

    private void updateCategoryViews() {
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            View child = categoryLayout.getChildAt(i);
            // Exactly the tab whose tag equals categoryId is selected and colored; every other tab
            // is shown in black.
            child.setSelected(categoryId.equals(child.getTag()));
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(child.isSelected() ? Color.parseColor("#00D0DD") : Color.BLACK);
            }
        }
    }

    private void openPhoto(int index) {
        Intent intent = new Intent(requireContext(), PhotoGalleryInfo.class);
        intent.putExtra("index", index);
        // The pager sees only the photos loaded so far, together with the tapped index into them.
        intent.putParcelableArrayListExtra("data", new ArrayList<>(photos));
        startActivity(intent);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_photo_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            PhotoDao photo = photos.get(position);
            // Falls back to the full photoUrl when there is no thumbnail URL.
            String thumb = photo.photoThumbUrl == null || photo.photoThumbUrl.isEmpty() ? photo.photoUrl : photo.photoThumbUrl;
            Glide.with(holder.imageView).load(thumb).placeholder(R.drawable.img_default).centerCrop().into(holder.imageView);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, since later inserts can shift rows.
                // NO_POSITION, during layout changes, is ignored.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    openPhoto(index);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
