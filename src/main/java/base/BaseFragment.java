package base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.support.LoadingOverlay;

/**
 * Base of the tab pages. Its loader is the host screen's loading overlay when the host is a
 * BaseActivity, so page and screen share one overlay; otherwise the page gets its own.
 */
public class BaseFragment extends Fragment {

    public LoadingOverlay loader;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            loader = ((BaseActivity) context).loader;
        } else {
            loader = new LoadingOverlay(requireActivity());
        }
    }
}
