package com.calvirio.eng.Ui.Section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.View.ListDividerDecoration;

import app.support.DialogUtils;
import app.support.ViewUtils;
import base.BaseFragment;

/**
 * A menu section that shows one list from the server: the top bar with its title and back, the
 * list, and the text shown while it is empty.
 */
public abstract class SectionListFragment extends BaseFragment implements TopBar.TopBarListener {

    protected final SectionListAdapter adapter = new SectionListAdapter();
    protected TextView emptyText;

    /** The section's page; atEnd (null for a one-page list) runs when the list is scrolled to its end. */
    protected View createListView(LayoutInflater inflater, ViewGroup container, int titleRes, Runnable atEnd) {
        View view = inflater.inflate(R.layout.fragment_section_list, container, false);
        TopBar topBar = view.findViewById(R.id.topbar);
        topBar.setTitle(getString(titleRes));
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this);
        emptyText = view.findViewById(R.id.empty);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new ListDividerDecoration(getContext(), ViewUtils.dpToPx(0.5f)));
        list.setAdapter(adapter);
        if (atEnd != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (!recyclerView.canScrollVertically(1)) {
                        atEnd.run();
                    }
                }
            });
        }
        return view;
    }

    /** A load that failed: the empty text if nothing is listed, and the network message. */
    protected void showLoadFailure() {
        if (isAdded()) {
            emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            DialogUtils.showMessageResDialog(requireActivity(), R.string.network_error);
        }
    }

    @Override
    public void onTopBarClickListener(View view) {
        if (view.getId() == R.id.btn_1) {
            getParentFragmentManager().popBackStack();
        }
    }
}
