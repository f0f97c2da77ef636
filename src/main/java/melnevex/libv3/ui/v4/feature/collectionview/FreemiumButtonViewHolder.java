/*
 * Reduces the freemium card to its action text alone: the title and description are hidden, and
 * the text is drawn bold on a transparent background. A tap on the text reports onActionDone to
 * the listener.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import melnevex.libv3.AppResources;

public class FreemiumButtonViewHolder extends FreemiumViewHolder {

    public FreemiumButtonViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        description.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        actionButton.setText(itemView.getContext().getString(AppResources.StringIds.freemiumActionText));
        actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        actionButton.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called before the first tap, because the listener field has
        // no default value.
        this.listener.onActionDone();
    }
}
