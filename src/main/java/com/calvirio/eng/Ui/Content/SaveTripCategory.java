/*
 * Lets the user pick a folder to save a trip into, or create one. Folders load from LocalDataStore
 * into the categories field, which the inner adapter reads directly for its row count and row
 * text, keeping a single selected row. The add button and the keyboard Done action both go through
 * onClick, which adds a folder and reloads the whole list. The top-bar confirm button returns the
 * selected folder's store position as the "position" extra with RESULT_OK; the close button
 * finishes without a result.
 */
package com.calvirio.eng.Ui.Content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.SaveTripCategoryData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.db.LocalDataStore;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;

public class SaveTripCategory extends BaseActivity implements TopBar.TopBarListener, View.OnClickListener, TextView.OnEditorActionListener {
    private TopBar topBar;
    private EditText folderNameEdit;
    private View addButton;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * Replaced whole on every reload; the adapter holds no copy, so after a reload it only needs a
     * notify call.
     */
    private SaveTripCategoryData categories = new SaveTripCategoryData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_trip_category);
        topBar = findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.save_trip));
        topBar.setTopbarMode(7);
        topBar.setOnTopBarListener(this);
        folderNameEdit = findViewById(R.id.edit_folder_name);
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        folderNameEdit.setOnEditorActionListener(this);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must run before the adapter is built, because the adapter constructor reads the row
        // count to choose its first selection.
        categories = LocalDataStore.getInstance(this).getCategories();
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

        // With no folders yet, focus goes straight to the name field so the user can create one.
        if(adapter.getItemCount() == 0) {
            folderNameEdit.requestFocus();
        }
    }

    /**
     * Whitespace-only names are ignored and left in the field; otherwise the untrimmed text is
     * stored, so "  trip " keeps its spaces. The field is cleared whether or not the add
     * succeeded.
     */
    @Override
    public void onClick(View v) {
        ViewUtils.hideKeyboard(this, v);
        if( folderNameEdit.getText().toString().trim().length() > 0 ) {
            // -1 means the folder could not be added
            if (LocalDataStore.getInstance(this).addCategory(folderNameEdit.getText().toString()) != -1) {
                categories = LocalDataStore.getInstance(this).getCategories();
                // selectedPosition is not changed here, so a folder added to an empty list stays
                // unselected until tapped.
                adapter.notifyDataSetChanged();
            }
            folderNameEdit.setText("");
            folderNameEdit.clearFocus();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action adds a folder, but returning true consumes every editor action.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            onClick(v);
        }
        return true;
    }

    @Override
    public void onTopBarClickListener(View v) {
        if(v.getId() == R.id.btn_1) {
            AnalyticsTracker.getInstance().logEvent(this, "db_savetrip_close");
            finish();
        }
        else if(v.getId() == R.id.btn_3) {
            // Confirming does nothing while no row is selected (position -1).
            if(adapter.getSelectedPosition() != -1) {
                AnalyticsTracker.getInstance().logEvent(this, "db_savetrip_submit");
                int position = adapter.getSelectedPosition();
                Intent intent = new Intent();
                // The value returned is what the store reports for the selected folder's title,
                // not the adapter index.
                intent.putExtra("position", LocalDataStore.getInstance(this).getCategoryPosition(categories.data.get(position).title));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Single-selection adapter over categories.data; selectedPosition is -1 when nothing is
     * selected.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        int selectedPosition = -1;

        public CategoryAdapter() {
            super();
            // Preselects the first row when folders exist, so confirming works without a tap.
            if(getItemCount() != 0) {
                selectedPosition = 0;
            }
        }

        private void onItemClick(CategoryViewHolder holder, View v) {
            AnalyticsTracker.getInstance().logEvent(SaveTripCategory.this, "db_savetrip_folder");
            // The position is read from the holder at click time, so it follows the row's current
            // place in the list; it is RecyclerView.NO_POSITION (-1) if the row has no position
            // then.
            selectedPosition = holder.getAdapterPosition();
            // Rebinding every row is what clears the highlight from the previously selected row.
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            holder.titleView.setText(categories.data.get(position).title);
            holder.countView.setText(categories.data.get(position).count);
            // The selected row gets a tinted background and dark text; every other row is reset to
            // the plain colours, which recycled holders need.
            if(selectedPosition == position) {
                holder.itemView.setBackgroundColor(Color.parseColor("#FBFBFB"));
                holder.titleView.setTextColor(Color.parseColor("#000000"));
                holder.countView.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.titleView.setTextColor(Color.parseColor("#8D8D8D"));
                holder.countView.setTextColor(Color.parseColor("#898989"));
            }
            // The listener is set again on each bind, so a recycled holder never keeps a stale
            // handler.
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        }

        @Override
        public int getItemCount() {
            return categories.data.size();
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.save_trip_category_row, parent, false) );
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView countView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.count);
        }
    }

    /**
     * Same root and emulator checks as the detail screen, run on each resume before
     * super.onResume; no screen is logged here.
     */
    @Override
    protected void onResume() {
        // Warn when running on a rooted device or an emulator
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
    }
}
