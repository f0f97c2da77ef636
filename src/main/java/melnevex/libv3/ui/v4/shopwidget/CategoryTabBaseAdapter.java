/*
 * Creates the sort tabs that subclasses bind. Each tab is a padded, centered TextView, and its
 * holder keeps a sort state and rewrites the arrow suffix on the title. setSortState reads the
 * current title back, so subclasses must set the title text before calling it.
 */
package melnevex.libv3.ui.v4.shopwidget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of sort tabs over a widget list. Subclasses bind each tab's title and click; a tab
 * remembers its sort state: 1 none, 2 descending, 3 ascending, shown as an arrow after the title.
 */
public abstract class CategoryTabBaseAdapter extends RecyclerView.Adapter<CategoryTabBaseAdapter.CategoryTabViewHolder> {

    @Override
    public CategoryTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        // This is 12 dp horizontally and half that vertically, in pixels. At density 3.0 that is
        // 36 and 18.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        tab.setGravity(Gravity.CENTER);
        return new CategoryTabViewHolder(tab);
    }

    public static class CategoryTabViewHolder extends RecyclerView.ViewHolder {

        public static final int SORT_NONE = 1;
        public static final int SORT_DESC = 2;
        public static final int SORT_ASC = 3;

        public final TextView titleText;
        private int sortState = SORT_NONE;

        public CategoryTabViewHolder(TextView itemView) {
            super(itemView);
            this.titleText = itemView;
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        public int getSortState() {
            return sortState;
        }

        public void setSortState(int sortState) {
            this.sortState = sortState;
            // Any state other than SORT_NONE marks the tab as selected, so a state-list background
            // or text color can highlight it.
            itemView.setSelected(sortState != SORT_NONE);
            CharSequence title = titleText.getText();
            // Any earlier arrow is stripped before the new one is added, so repeated calls never
            // stack arrows. For example, "Price ▼" with SORT_ASC becomes "Price ▲", and any value
            // other than 2 or 3 leaves the bare title.
            String label = title == null ? "" : title.toString().replace(" ▼", "").replace(" ▲", "");
            if (sortState == SORT_DESC) {
                label += " ▼";
            } else if (sortState == SORT_ASC) {
                label += " ▲";
            }
            titleText.setText(label);
        }
    }
}
