/*
 * Displays a horizontal strip of issues, each shown as a cover image and a title; taps go to an
 * abstract onItemClick that subclasses supply. Every constructor inflates the same layout into
 * this LinearLayout. setInfo then finds the RecyclerView in that layout and gives it a horizontal
 * LinearLayoutManager and a fresh adapter over the given list. The inner adapter loads covers
 * through Glide as bitmaps and looks up the tapped item when the tap happens.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.model.IssueSource;

public abstract class OtherIssueRecyclerView extends LinearLayout {
    /**
     * Stays null until setInfo runs, since bindRecyclerView is called only there.
     */
    private RecyclerView recyclerView;
    private ContentType contentType;


    public OtherIssueRecyclerView(Context context) {
        super(context);
        // Passing this as the root attaches the inflated children to this layout, which is where
        // setInfo later looks for the RecyclerView.
        inflate(context, AppResources.LayoutIds.view_other_issue_recycler, this);
    }

    public OtherIssueRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, AppResources.LayoutIds.view_other_issue_recycler, this);
    }

    public OtherIssueRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, AppResources.LayoutIds.view_other_issue_recycler, this);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21, hence the
     * annotation.
     */
    @TargetApi(21)
    public OtherIssueRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, AppResources.LayoutIds.view_other_issue_recycler, this);
    }

    private void bindRecyclerView() {
        recyclerView = (RecyclerView) findViewById(AppResources.ViewIds.other_issue_recycler_view);
    }

    /**
     * Each call replaces the adapter with a new one built from issueList. Adding to or removing
     * from issueList afterwards does not change what is shown until setInfo is called again.
     */
    public void setInfo(List<IssueSource> issueList, ContentType contentType) {
        bindRecyclerView();
        this.contentType = contentType;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        OtherIssueAdapter adapter = new OtherIssueAdapter(getContext(), issueList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.requestLayout();
        recyclerView.invalidate();
    }


    public abstract void onItemClick(View v, IssueSource issueSource);


    private class OtherIssueAdapter extends RecyclerView.Adapter {
        private List<IssueSource> items = new ArrayList<>();
        /**
         * A single Glide request builder, created from the view's context and reused for every
         * bind.
         */
        private final com.bumptech.glide.BitmapTypeRequest<String> imageLoader;

        public OtherIssueAdapter(Context context, List<IssueSource> data) {
            // addAll copies the element references of data into the adapter's own list, so a null
            // data list throws here.
            items.clear();
            imageLoader = Glide.with(context).from(String.class).asBitmap();
            items.addAll(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateIssueViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindIssueViewHolder((OtherIssueViewHolder) holder, position);
        }

        public OtherIssueViewHolder onCreateIssueViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.item_other_issue, parent, false);
            return new OtherIssueViewHolder(itemLayoutView);
        }

        public void onBindIssueViewHolder(final OtherIssueViewHolder holder, int position) {
            IssueSource otherIssue = items.get(position);
            // Clears the old bitmap first, because a recycled holder would otherwise show the
            // previous issue's cover until the new load finishes.
            holder.coverImage.setImageBitmap(null);
            imageLoader.load(otherIssue.getCoverImageUrl())
                    .animate(android.R.anim.fade_in)
                    .into(holder.coverImage);
            holder.titleText.setText(otherIssue.getTitle());
            holder.containerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads getAdapterPosition at tap time instead of capturing the bound
                    // position, so the reported item matches the holder's current place in the
                    // list.
                    onItemClick(v, items.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class OtherIssueViewHolder extends RecyclerView.ViewHolder {
            View containerView;
            ImageView coverImage;
            TextView titleText;

            /**
             * containerView is the item's root view, so a tap anywhere on the item reaches
             * onItemClick.
             */
            public OtherIssueViewHolder(View itemView) {
                super(itemView);
                containerView = itemView;
                coverImage = (ImageView) itemView.findViewById(AppResources.ViewIds.other_issue_cover);
                titleText = (TextView) itemView.findViewById(AppResources.ViewIds.other_issue_title);
            }
        }
    }
}
