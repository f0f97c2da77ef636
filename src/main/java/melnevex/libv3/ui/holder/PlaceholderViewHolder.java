/*
 * Wraps a view without setup: the constructor only passes it to RecyclerView.ViewHolder, and
 * onClick does nothing.
 */
package melnevex.libv3.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public PlaceholderViewHolder(View view) {

        super(view);

    }

    @Override
    public void onClick(View view) {

    }

}
