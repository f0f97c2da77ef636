/*
 * Gives each RecyclerView item the same margin on all four sides, converting the stored dp to
 * pixels on every offset query.
 */
package melnevex.lib.ui.list;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space (in dp) around every item of a RecyclerView.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceDp;

    public SpaceItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // applyDimension scales by screen density and the cast truncates: 5 dp at density 1.5
        // gives 7.5, so 7 px.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp,
                parent.getResources().getDisplayMetrics());
        outRect.set(space, space, space, space);
    }
}
