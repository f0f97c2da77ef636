/*
 * Shows an "Explore" strip: a horizontal TwoWayView whose adapter repeats the group's items a
 * thousand times so the row seems to loop, plus a header whose "more" link fetches explore
 * categories and opens them in a dialog. The constructor inflates the layout and then wires the
 * list and header, so every other method can assume those views exist. setList must run before the
 * list shows anything. Scrolling records an offset that setList subtracts when it jumps to the
 * middle copy of the items. Item taps and the browse dialog both report to quickActionListener.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.ListExplore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.buffet.helper.TypefaceProvider;
import melnevex.libv3.buffet.itemview.ExploreDiscoverItemView;
import melnevex.libv3.buffet.listener.BuffetGroupListener;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.ui.base.explore.ExploreBrowseDialog;
import melnevex.libv3.ui.base.explore.ExploreMagazineDialog;

import org.lucasr.twowayview.TwoWayView;

public class GalleryExploreFeature extends LinearLayout
{
    /**
     * Fragment tag under which the browse dialog is shown.
     */
    public static final String BROWSE = "BROWSE";
    protected final String stackKey = "KEY_STACK_EXPLORE";
    /**
     * Items the adapter shows, replaced by setList; while the list is empty getCount is 0 and no
     * rows are built.
     */
    private List<? extends ExploreItems> items = new ArrayList<>();
    private List<ExploreItems> allItems = new ArrayList<>();
    private TextView titleView;
    private TextView moreView;
    private MagazineGroupInfo groupInfo;
    private ArrayAdapter<ExploreItems> adapter;
    private TwoWayView listView;
    private String headerText;
    private LinearLayout headerLayout;
    private MagazineBuffetView quickActionListener;
    private BuffetGroupListener listener;
    /**
     * Last total value passed to onScroll; setList subtracts it from the middle position when it
     * reselects.
     */
    private int scrollOffset;
    private int currentRow;
    private ServiceObserveManager itemHolder = new ServiceObserveManager();
    /**
     * How many times the item list is repeated in the adapter. Starting in the middle copy lets
     * the row scroll a long way in both directions before it runs out.
     */
    private int repeatCount = 1000;
    /**
     * Image options copied from the app's loading defaults, with the same placeholder for loading,
     * empty URI and failure.
     */
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cloneFrom(MelnevexConfig.getInstance().getImageLoaderHelper().getLoadingOptions())
            .showImageOnLoading(AppResources.ImageRes.imagePlaceholder)
            .showImageForEmptyUri(AppResources.ImageRes.imagePlaceholder)
            .showImageOnFail(AppResources.ImageRes.imagePlaceholder)
            .build();

    /**
     * Chooses which explore endpoint showBrowseDialog calls, and is handed to each item view and
     * to the dialog.
     */
    protected ContentType contentType;
    private Fragment fragment;

    /**
     * The gallery layout is inflated into this view before any lookup, since setupListView and
     * initHeaderView both find their views in it.
     */
    public GalleryExploreFeature(Context context, BuffetGroupListener listener, MagazineBuffetView quickActionListener, ContentType contentType, Fragment fragment)
    {
        super(context);
        this.fragment = fragment;
        this.listener = listener;
        this.quickActionListener = quickActionListener;
        this.contentType = contentType;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.galleryFeature, this, true);

        setupListView();
        initHeaderView();
    }

    public ArrayAdapter<ExploreItems> getAdapter()
    {
        return adapter;
    }

    public void setCurrentRowGallery(int currentRow)
    {
        this.currentRow = currentRow;
    }

    private void setupListView()
    {
        listView = (TwoWayView) findViewById(AppResources.ViewIds.galleryList);
        adapter = new ArrayAdapter<ExploreItems>(getContext(), 0)
        {
            @Override
            public int getCount()
            {
                // For example, 5 items give 5 × 1000 = 5000 positions, and an empty list gives 0.
                return items.size() * repeatCount;
            }

            public ExploreItems getExploreItem(int position)
            {
                // Maps any repeated position back into the real list: with 5 items, position 12
                // gives 12 % 5 = 2. The modulo throws ArithmeticException on an empty list, so
                // this relies on getCount being 0 then.
                return items.get(position % items.size());
            }

            @Override
            public ExploreItems getItem(int position)
            {
                return getExploreItem(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                int sdkInt = Build.VERSION.SDK_INT;
                // A recycled row keeps its view and only a missing one is created. Any
                // createItemView override must return an ExploreDiscoverItemView, or the cast
                // below fails.
                if (convertView == null)
                {
                    convertView = createItemView();
                }

                ExploreDiscoverItemView infoView = (ExploreDiscoverItemView) convertView;
                // The listener and item are rebound on every call because a recycled view still
                // holds the item of its previous position.
                infoView.setQuickActionListener(quickActionListener);
                infoView.setInfo(getExploreItem(position));
                return convertView;
            }
        };

        listView.setAdapter(adapter);
        listView.setOrientation(TwoWayView.Orientation.HORIZONTAL);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap only asks quickActionListener to refresh.
                quickActionListener.refresh();
                ExploreItems info = adapter.getItem(position);
            }
        });

        listView.setOnScrollListener(new TwoWayView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(TwoWayView view, int scrollState)
            {

            }

            @Override
            public void onScroll(TwoWayView view, int position, int offset, int total)
            {
                // Stores the total argument, not the position, as the offset that setList later
                // subtracts.
                scrollOffset = total;
            }
        });
    }

    /**
     * Overridable factory for row views; the adapter casts whatever it returns to
     * ExploreDiscoverItemView.
     */
    protected View createItemView()
    {
        return new ExploreDiscoverItemView(getContext(), contentType, fragment);
    }

    /**
     * True shows the header and false makes it GONE so it takes no space. Does nothing if the
     * header layout was not found.
     */
    public void setLayoutShopFeature(boolean flag)
    {
        if (headerLayout != null)
        {
            if (flag)
            {
                headerLayout.setVisibility(VISIBLE);
            } else
            {
                headerLayout.setVisibility(GONE);
            }
        }
    }

    public TwoWayView getGallery()
    {
        return listView;
    }

    /**
     * Runs from the constructor while headerText is still null, so the title stays empty until
     * setList fills it. Returns the list view found by setupListView.
     */
    public TwoWayView initHeaderView()
    {
        headerLayout = (LinearLayout) findViewById(AppResources.ViewIds.headerLayout);
        titleView = (TextView) findViewById(AppResources.ViewIds.titleText);
        titleView.setTypeface(TypefaceProvider.getInstance().getTypeface());
        titleView.setText(headerText);
        requestDisallowInterceptTouchEvent(true);

        moreView = (TextView) findViewById(AppResources.ViewIds.moreText);

        moreView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The more link always opens the browse dialog titled "Explore".
                showBrowseDialog("Explore");
            }
        });
        return listView;
    }

    public void refreshData()
    {
        // Asks the list to rebind rows from the current items, for use after the list contents
        // change.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void computeScroll()
    {
        // Forwards the scroll computation step to the inner list.
        listView.computeScroll();
    }

    public void invalidateData()
    {
        // Marks the adapter's data as invalid, as opposed to refreshData, which only signals a
        // change.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Needs a non-null groupInfo and runs after construction, since it writes to titleView. Both
     * items and allItems point at the group's list, and the header is always "Explore" whatever
     * the group holds.
     */
    public void setList(MagazineGroupInfo groupInfo)
    {
        this.groupInfo = groupInfo;
        this.items = groupInfo.getList();
        this.allItems = groupInfo.getList();
        String text = "Explore";
        headerText = text;
        titleView.setText(text);
        adapter.notifyDataSetChanged();
        int count = this.groupInfo.getList().size();
        // Jumps into the middle copy so the user can scroll both ways: with 8 items, 1000 / 2 × 8
        // = 4000, minus the stored scrollOffset.
        int startPos = (repeatCount / 2) * items.size();
        listView.setSelection(startPos - scrollOffset);
    }

    /**
     * The dialog is created first but only shown from a response callback. Nothing appears on
     * error or token expiry, since those callbacks are empty.
     */
    private void showBrowseDialog(String title)
    {

        final ExploreMagazineDialog dialog = ExploreMagazineDialog.newInstance(title, ExploreBrowseDialog.defaultRequestCode, null,
                "-1", null, contentType, null);

        // SkillLane uses its own endpoint, which needs the signed-in account's auth session. Every
        // other content type asks the generic explore endpoint by its int value.
        if (contentType == ContentType.SKILLLANE)
        {
            AuthSession auth = ObClientMeService.getInstance().getAccountService().getAccount().getAuthSession();
            ApiClient.Companion.getInstance().getCatalogApi().getSkillLaneExplore(auth, new RequestListener()
            {
                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error)
                {
                }

                @Override
                public void onCachingBody(Object response)
                {
                    // The cached body and the completed response both fill, wire and show the
                    // dialog with the fetched list.
                    showSkillLaneDialog((SkillLaneExploreCore) response);
                }

                @Override
                public void onComplete(Object response)
                {
                    showSkillLaneDialogFromServer((SkillLaneExploreCore) response);
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String accessToken)
                {

                }

                public void showSkillLaneDialog(SkillLaneExploreCore exploreCore)
                {
                    dialog.setItems(exploreCore.getData().getList());
                    dialog.setListener(quickActionListener);
                    // fragment.getActivity() returns null once the fragment is detached, so this
                    // assumes the fragment is still attached when the response arrives.
                    dialog.show(fragment.getActivity().getSupportFragmentManager(), BROWSE);
                }

                public void showSkillLaneDialogFromServer(SkillLaneExploreCore exploreCore)
                {
                    dialog.setItems(exploreCore.getData().getList());
                    dialog.setListener(quickActionListener);
                    dialog.show(fragment.getActivity().getSupportFragmentManager(), BROWSE);
                }
            });
        } else
        {
            ApiClient.Companion.getInstance().getCatalogApi().getExplore(contentType.getIntValue(), new RequestListener()
            {
                @Override
                public void onError(ErrorInfo error)
                {
                }

                @Override
                public void onCachingBody(Object response)
                {
                    // As in the SkillLane branch, both the cached body and the final response lead
                    // to showing the dialog.
                    showExploreDialog((ExploreCore) response);
                }

                @Override
                public void onComplete(Object response)
                {
                    showExploreDialogFromServer((ExploreCore) response);
                }

                @Override
                public void onTokenExpired(String accessToken)
                {

                }

                public void showExploreDialog(ExploreCore exploreCore)
                {
                    // The list starts with one extra entry named from the exploreFirstItem string,
                    // followed by the fetched items. For example, 6 fetched categories give 7
                    // entries.
                    List<ExploreItems> list = new ArrayList<>();
                    ExploreItems items = new ExploreItems();
                    items.setName(fragment.getActivity().getString(AppResources.StringIds.exploreFirstItem));
                    list.add(items);
                    // Assumes the response data is a ListExplore; any other type throws
                    // ClassCastException.
                    list.addAll(((ListExplore) exploreCore.getData()).getList());

                    dialog.setItems(list);
                    dialog.setListener(quickActionListener);
                    dialog.show(fragment.getActivity().getSupportFragmentManager(), BROWSE);
                }

                public void showExploreDialogFromServer(ExploreCore exploreCore)
                {
                    List<ExploreItems> list = new ArrayList<>();
                    ExploreItems items = new ExploreItems();
                    items.setName(fragment.getActivity().getString(AppResources.StringIds.exploreFirstItem));
                    list.add(items);
                    list.addAll(((ListExplore) exploreCore.getData()).getList());

                    dialog.setItems(list);
                    dialog.setListener(quickActionListener);
                    dialog.show(fragment.getActivity().getSupportFragmentManager(), BROWSE);
                }
            });
        }
    }
}
