/*
 * Shows a vertical list of FollowItems; each row has a cover image loaded through Glide, a name
 * and a follow button. newInstance stores only the content type in the arguments bundle and copies
 * the items into the fragment's own list. onViewCreated then builds an adapter that copies that
 * list again. Each follow button's model reads id, name and status from the adapter's list at the
 * row's current position, and takes the content type and activity from the fragment.
 */
package melnevex.libv3.ui.v4.detail.ui.common.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.v4.detail.ui.common.follow.model.FollowItem;
import melnevex.libv3.ui.v4.view.followbutton.model.FollowButtonModel;
import melnevex.libv3.ui.v4.view.followbutton.ObFollowView;

public class FollowListFragment extends BaseAnalyticsFragment {
    /**
     * Argument key for the content type, stored as its int value and read back by getContentType.
     */
    private static String contentTypeKey = "ARG_KEY_CONTENT_TYPE";

    private RecyclerView recyclerView;
    private List<FollowItem> items = new ArrayList<>();

    /**
     * The items do not go into the arguments, so an instance built without this factory, or
     * rebuilt from its arguments alone, starts with an empty list.
     */
    public static FollowListFragment newInstance(List<FollowItem> items, ContentType contentType) {
        Bundle bundle = new Bundle();
        FollowListFragment bottomDetailSheet = new FollowListFragment();
        bundle.putInt(contentTypeKey, contentType.getIntValue());
        bottomDetailSheet.setArguments(bundle);
        bottomDetailSheet.setItems(items);
        return bottomDetailSheet;
    }

    /**
     * Falls back to BOOK when there are no arguments or the key is missing; otherwise the stored
     * int is passed to ContentType.parseType.
     */
    private ContentType getContentType() {
        ContentType contentType = ContentType.BOOK;
        if (getArguments() != null) {
            int typeNumber = getArguments().getInt(contentTypeKey, ContentType.BOOK.getIntValue());
            contentType = ContentType.parseType(typeNumber);
        }
        return contentType;
    }

    /**
     * Copies the given entries, so later changes to the caller's list are not seen here; a null
     * list makes addAll throw a NullPointerException.
     */
    private void setItems(List<FollowItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.fragment_follow_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(AppResources.ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The adapter is created once here, from the items present when the view is created.
        recyclerView.setAdapter(createAdapter());

    }

    public RecyclerView.Adapter createAdapter() {
        return new FollowAdapter(this.items);
    }

    /**
     * Keeps its own copy of the list, so items changed in the fragment after creation do not
     * appear until a new adapter is set.
     */
    public class FollowAdapter extends RecyclerView.Adapter {
        List<FollowItem> items = new ArrayList<>();

        public FollowAdapter(List<FollowItem> followList) {
            this.items.clear();
            this.items.addAll(followList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because every holder comes from createItemHolder.
            bindItem((ItemViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ItemViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
            // Inflates without attaching; RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.item_follow, viewGroup, false);
            return new ItemViewHolder(itemView);
        }

        public void bindItem(ItemViewHolder holder, int i) {
            // A null or empty URL skips the load and clears coverImage.
            if (!TextUtils.isEmpty(this.items.get(i).getImageUrl())) {
                Glide.with(holder.itemView.getContext()).load(this.items.get(i).getImageUrl()).into(holder.coverImage);
            } else {
                Glide.clear(holder.coverImage);
            }
            holder.nameText.setText(this.items.get(i).getName());
            // The getters look the item up through holder.getAdapterPosition() each time they are called, not
            // through the index i captured at bind time.
            holder.followView.setModel(new FollowButtonModel() {
                @Override
                public int getId() {
                    return items.get(holder.getAdapterPosition()).getId();
                }

                @Override
                public String getName() {
                    return items.get(holder.getAdapterPosition()).getName();
                }

                @Override
                public int getFollowStatus() {
                    return items.get(holder.getAdapterPosition()).getFollowStatus();
                }

                @Override
                public ContentType getContentType() {
                    return FollowListFragment.this.getContentType();
                }

                @Override
                public FragmentActivity getActivity() {
                    return FollowListFragment.this.getActivity();
                }
            });
        }

        /**
         * Finds the row's views once, so binding does not search the view hierarchy again.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            ObFollowView followView;
            ImageView coverImage;
            TextView nameText;
            View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.coverImage = itemView.findViewById(AppResources.ViewIds.cover_image);
                this.nameText = itemView.findViewById(AppResources.ViewIds.name_text);
                this.followView = itemView.findViewById(AppResources.ViewIds.follow_button);
            }
        }
    }

    protected void refreshContent() {

    }

    protected String getTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        // Fixed screen name returned through the BaseAnalyticsFragment override.
        return "follow-list";
    }

    /**
     * Ignores observer updates; the list changes only through newInstance.
     */
    @Override
    public void update(Observable observable, Object o) {

    }
}
