/*
 * Shows a grid of issue items handed in at creation, and a click on any cell passes that cell's
 * item to a shop action handler's share action. newInstance stores the content type in the
 * arguments bundle and copies the list into the fragment's own items list. When the view is
 * created, that same list object is given to the adapter, and the adapter is built only once. The
 * action handler is created lazily in onStart, so clicks rely on onStart having run.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import com.async.task.TaskRunner.ResultCallback;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.v4.IssueAdapter;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

public class OtherIssuesFragment extends BaseAnalyticsFragment {
    /**
     * Bundle key for the content type's int value, which getContentType reads back.
     */
    private static final String ARG_KEY_CONTENT_TYPE = "ARG_KEY_CONTENT_TYPE";
    private RecyclerView recyclerView;
    private IssueAdapter issueAdapter;
    /**
     * Held in the fragment and refilled in place by setItems, so the adapter, which receives this
     * same list object once, keeps pointing at it.
     */
    private List<ExtendedWidgetItem> items = new ArrayList<>();
    private ShopActionFactory.ActionHandler actionHandler;

    public OtherIssuesFragment() {
    }

    /**
     * Only the content type goes into the arguments bundle; the items are set on the field and the
     * bundle carries none of them.
     */
    public static OtherIssuesFragment newInstance(List<ExtendedWidgetItem> extendedWidgetItems, ContentType contentType) {
        Bundle args = new Bundle();
        OtherIssuesFragment fragment = new OtherIssuesFragment();
        args.putInt(ARG_KEY_CONTENT_TYPE, contentType.getIntValue());
        fragment.setArguments(args);
        fragment.setItems(extendedWidgetItems);
        return fragment;
    }

    public void setItems(List<ExtendedWidgetItem> extendedWidgetItems) {
        // Clears the list, then copies the caller's elements, so later changes to the caller's
        // list are not seen here; no adapter notification is sent.
        items.clear();
        items.addAll(extendedWidgetItems);
    }

    private ContentType getContentType() {
        if (getArguments() != null) {
            // A missing key falls back to MAGAZINE's int value, and with no arguments at all
            // MAGAZINE is returned directly.
            return ContentType.parseType(getArguments().getInt(ARG_KEY_CONTENT_TYPE, ContentType.MAGAZINE.getIntValue()));
        }
        return ContentType.MAGAZINE;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created once per fragment instance; later starts keep the same handler.
        if (actionHandler == null) {
            actionHandler = ShopActionFactory.create(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(melnevex.libv3.AppResources.LayoutIds.fragment_other_issues, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(melnevex.libv3.AppResources.ViewIds.other_issues_list);
        recyclerView.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(melnevex.libv3.AppResources.IntegerResources.other_issues_span_count)));
        recyclerView.setAdapter(getIssueAdapter());
    }

    private IssueAdapter getIssueAdapter() {
        if (issueAdapter == null) {
            // Built on the first call and kept; the anonymous subclass attaches a fresh click
            // listener on every bind.
            issueAdapter = new IssueAdapter(getActivity()) {
                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not captured at bind time, so it
                            // reflects moves made after the bind; it indexes the fragment's items
                            // list and casts to FeatureItem, so every item must implement
                            // FeatureItem.
                            actionHandler.onShareClicked((FeatureItem) items.get(holder.getAdapterPosition()));
                        }
                    });
                }
            };
            issueAdapter.setItems(items);
        }
        return issueAdapter;
    }

    private void loadPrices(List<ExtendedWidgetItem> fetchPriceList) {
        // An empty list starts no fetch at all.
        if (fetchPriceList.size() == 0) {
            return;
        }
        PaysbuyPriceFetcher.with()
                .init(fetchPriceList, new ResultCallback<Void>() {
                    @Override
                    public void onResult(Void result) {
                        // The whole grid is rebound after the fetcher's callback, so any values
                        // the fetcher changed on the items are redrawn.
                        if (getIssueAdapter() != null) {
                            getIssueAdapter().notifyDataSetChanged();
                        }
                    }
                })
                .start();
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    protected void trackScreen() {

    }

    @Override
    protected String getTrackingName() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "other-issues";
    }


}
