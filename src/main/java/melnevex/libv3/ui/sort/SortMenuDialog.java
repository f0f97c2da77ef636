package melnevex.libv3.ui.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import melnevex.libv3.ui.shop.SortMenuFragment;

/**
 * Full-screen dialog with the sort menu: the sort categories the shop serves (SortMenuFragment),
 * each opening its own list.
 */
public class SortMenuDialog extends DialogFragment {

    /**
     * Fixed, so the menu fragment finds its container again when the dialog is recreated.
     */
    private static final int CONTAINER_ID = android.R.id.widget_frame;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(CONTAINER_ID);
        return frame;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(CONTAINER_ID) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(CONTAINER_ID, SortMenuFragment.loadFirstPage(""))
                    .commit();
        }
    }
}
