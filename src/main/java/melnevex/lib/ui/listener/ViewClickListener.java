package melnevex.lib.ui.listener;

import android.view.View;

/**
 * A click listener whose users say which view was clicked.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onViewClicked(view);
    }

    public abstract void onViewClicked(View view);
}
