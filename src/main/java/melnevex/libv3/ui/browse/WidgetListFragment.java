/*
 * Shows one widget as a header with its title and cover, above a grid of its items. It fetches
 * more items page by page as the grid reaches its end, opens an item's link on tap, and offers a
 * follow toggle. The list constructor fills the fields and saves the widget, items, id and types
 * into the arguments, and onCreate reads them back when the system recreates the fragment.
 * loadSubWidgets appends each page to the same list the grid adapter reads, and the loading flag
 * keeps page requests to one at a time. A follow tap goes to the AudioListCallback, and
 * setFollowState later updates the control.
 */
package melnevex.libv3.ui.browse;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.AppConstants;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.callback.AudioListCallback;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoBookItem;
import melnevex.libv3.utilities.ContentNavigator;

public class WidgetListFragment extends Fragment {
    private View rootView;
    private GridView gridView;
    private ArrayAdapter<WidgetInfo> adapter;
    private WidgetInfo headerInfo;
    private TextView titleView;
    private ImageView coverView;
    /**
     * True while a page request is in flight. The scroll listener sets it; updateWidgets, onError
     * and onTokenExpired clear it.
     */
    private boolean loading = false;
    /**
     * The grid adapter reads this list directly, and new pages are appended to it.
     */
    private List<WidgetInfo> widgets = new ArrayList<>();
    private DisplayImageOptions imageOptions = ImageOptions.create(10, AppResources.ImageRes.placeholder_image);
    private WidgetInfo widgetInfo;
    private String widgetId;
    private int contentType;
    private int subType;
    private boolean isMagazine;
    private AudioListCallback followHandler;
    /**
     * Passed unchanged to the follow handler together with the widget.
     */
    private int position;
    private ProgressBar progressBar;
    private RelativeLayout followContainer;
    private SimpleFeatureBookListener bookListener;
    private TextView followText;

    public WidgetListFragment() {

    }

    public WidgetListFragment(List<WidgetInfo> widgetInfoList, WidgetInfo widgetInfo, String id,
                              int contentType, int subType, boolean isMagazine, AudioListCallback handler,
                              int position) {
        // A null list keeps the empty default.
        if (widgetInfoList != null)
            this.widgets = widgetInfoList;
        this.widgetInfo = widgetInfo;
        this.widgetId = id;
        this.contentType = contentType;
        this.subType = subType;
        this.isMagazine = isMagazine;
        this.followHandler = handler;
        this.position = position;

        bookListener = new SimpleFeatureBookListener(this, this.contentType);

        // What the screen shows also goes into the arguments, so the system can recreate it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("widget_info", widgetInfo);
        // This is a copy, so items paged in later are not in the saved arguments. A recreated
        // fragment starts from the items it was built with.
        bundle.putSerializable("widgets", new ArrayList<>(this.widgets));
        bundle.putString("widget_id", id);
        bundle.putInt("num", contentType);
        bundle.putInt("sub_type", subType);
        setArguments(bundle);
    }


    public static WidgetListFragment newInstance(int contentType) {
        // Sets only the "num" key, so onCreate finds no "widget_info" and restores nothing.
        WidgetListFragment fragment = new WidgetListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("num", contentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the no-argument constructor: the widget and its items come
        // back from the arguments (the follow handler, a callback, and its position do not).
        if (widgetInfo == null && getArguments() != null && getArguments().containsKey("widget_info")) {
            // Reached only while the fields are still empty, so an instance made by the list
            // constructor keeps its own values.
            widgetInfo = (WidgetInfo) getArguments().getSerializable("widget_info");
            widgets = (List<WidgetInfo>) getArguments().getSerializable("widgets");
            widgetId = getArguments().getString("widget_id");
            contentType = getArguments().getInt("num");
            subType = getArguments().getInt("sub_type");
            // The book listener is rebuilt here because only the list constructor creates it.
            bookListener = new SimpleFeatureBookListener(this, contentType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(AppResources.LayoutIds.fragment_widget_list, container, false);

        bindViews();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * widgetInfo must be non-null here: the list constructor sets it, and onCreate takes it back
     * from the arguments of a recreated fragment.
     */
    protected void bindViews() {

        titleView = (TextView) rootView.findViewById(AppResources.ViewIds.title_text);
        coverView = (ImageView) rootView.findViewById(AppResources.ViewIds.cover_image);
        gridView = (GridView) rootView.findViewById(AppResources.ViewIds.grid_view);
        followContainer = rootView.findViewById(AppResources.ViewIds.follow_layout);
        followText = rootView.findViewById(AppResources.ViewIds.follow_text);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.follow_progress);

        titleView.setText(widgetInfo.getTitle());

        if (widgetInfo.getImageUrl() == null) {
            // With no image URL the placeholder resource is loaded instead. thumbnail(0.5f) has
            // Glide show a half-size version first.
            Glide.with(MelnevexConfig.getInstance().getContext()).load(Integer.valueOf(AppResources.ImageRes.placeholder_image)).thumbnail(0.5f).into(coverView);
        } else {
            Glide.with(MelnevexConfig.getInstance().getContext()).load(widgetInfo.getImageUrl()).thumbnail(0.5f).into(coverView);
        }

        // getView and getCount are overridden to read widgets, so rows come from that list rather
        // than from the adapter's own store. Changing widgets and calling notifyDataSetChanged is
        // how the grid updates.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FeatureBookItemView itemView = (FeatureBookItemView) convertView;

                // A recycled item view is reused and only a missing one is created. Either way,
                // its info is reset for this position.
                convertView = (itemView == null) ? new FeatureBookItemView(getActivity(), bookListener,
                        contentType) : itemView;

                (itemView = (FeatureBookItemView) convertView)
                        .setInfo(new WidgetInfoBookItem(widgets.get(position), contentType));

                return convertView;
            }

            @Override
            public int getCount() {
                return widgets.size();
            }
        };

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole list and the tapped index, together with the item's mature
                // flag.
                ContentNavigator.openLink(widgets.get(position).getLinkUrl(), widgets, position, getActivity(),
                        contentType, widgets.get(position).isMatureContent());

            }
        });

        FragmentTabs.getMainInstance().attachScrollListener(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Gives one past the index of the last visible item. For example, first item 50
                // with 10 visible and 60 in total gives 60 == 60, so items are requested from 60
                // with a limit of 60.
                int page = firstVisibleItem + visibleItemCount;

                // The sum is zero when no row is visible, as with an empty grid.
                if (page == 0) {
                    return;
                }

                // Request the next page once the last item is visible
                if (page == totalItemCount && !loading) {
                    // Set before the request so that further scroll events at the end do not start
                    // a second one.
                    loading = true;
                    loadSubWidgets(totalItemCount, 60);
                }

            }
        });

        // For contentType 2 with subType 0 the follow control is hidden; every other pair shows
        // it.
        if (contentType == 2 && subType == 0) {
            followContainer.setVisibility(View.GONE);
        } else {
            followContainer.setVisibility(View.VISIBLE);
        }

        // In both branches the look comes from widgetInfo's follow flag: the following background
        // and label when it is set, the follow ones otherwise.
        if (AppConstants.isAudioEnabled) {
            if (widgetInfo.getIsFollow()) {
                setBackground(followContainer, getActivity().getResources().getDrawable(AppResources.ImageRes.bg_following));
                followText.setText(getResources().getString(AppResources.StringIds.label_following));
            } else {
                setBackground(followContainer, getActivity().getResources().getDrawable(AppResources.ImageRes.bg_follow));
                followText.setText(getResources().getString(AppResources.StringIds.label_follow));
            }
        } else {
            if (widgetInfo.getIsFollow()) {
                setBackground(followContainer, getActivity().getResources().getDrawable(AppResources.ImageRes.bg_following));
                followText.setText(getResources().getString(AppResources.StringIds.label_following));
            } else {
                setBackground(followContainer, getActivity().getResources().getDrawable(AppResources.ImageRes.bg_follow));
                followText.setText(getResources().getString(AppResources.StringIds.label_follow));
            }
        }

        rootView.findViewById(AppResources.ViewIds.follow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login session, the tap asks for login and sends no follow request.
                if(!ObClientMeService.getInstance().getSession().isLoggedIn()){
                    Toast.makeText(getActivity(),"Please login first.",Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().requestLogin(false);
                    return;
                }
                // The progress bar stays visible until setFollowState hides it.
                toggleFollow(widgetInfo, position);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

    }

    private void setBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public void updateWidgets(List<WidgetInfo> widgetInfoList) {
        // A null argument keeps the current list. Either way the grid is refreshed and the page
        // lock released, which needs bindViews to have built the adapter.
        if (widgetInfoList != null) {
            this.widgets = widgetInfoList;
        }
        adapter.notifyDataSetChanged();
        loading = false;
    }

    private void loadSubWidgets(int page, int limitItem) {
        // The start value passed in is the grid's item count at the time of the scroll.
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(widgetId,
                page, limitItem, new RequestListener() {
                    @Override
                    public void onCachingBody(Object result) {
                        handleCachingResult((SubWidgetRequestResult) result);
                    }

                    @Override
                    public void onComplete(Object result) {
                        handleCompleteResult((SubWidgetRequestResult) result);
                    }

                    public void handleCachingResult(SubWidgetRequestResult obj) {
                        // An empty page returns without clearing loading, so later scrolls to the
                        // end request nothing more.
                        if (obj.getResult().size() == 0) {
                            return;
                        }
                        // Appends to the list the adapter reads, then refreshes through
                        // updateWidgets, which also clears loading.
                        widgets.addAll(obj.getResult());
                        updateWidgets(widgets);
                    }

                    public void handleCompleteResult(SubWidgetRequestResult result) {
                        if (result.getResult().size() == 0) {
                            return;
                        }
                        widgets.addAll(result.getResult());
                        updateWidgets(widgets);
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                        // Clearing the lock lets the next scroll to the end try again.
                        loading = false;
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                        loading = false;
                    }
                });
    }

    private void toggleFollow(final WidgetInfo in, int position) {
        // The current flag picks the call: a followed widget is unfollowed, and any other is
        // followed.
        if (in.getIsFollow()) {
            followHandler.unfollow(contentType, subType, in, position);
        } else {
            followHandler.follow(contentType, subType, in, position);
        }
    }

    public void setFollowState(boolean followState) {
        // Both branches match the control to the new state, hide the progress bar shown by the
        // tap, and store the flag on widgetInfo so the next tap goes the other way. The views must
        // already be bound.
        if (followState) {
            setBackground(followContainer, getActivity().getResources().getDrawable(AppResources.ImageRes.bg_following));
            progressBar.setVisibility(View.INVISIBLE);
            followText.setText(getResources().getString(AppResources.StringIds.label_following));
            widgetInfo.setIsFollow(followState);
        } else {
            setBackground(followContainer, getActivity().getResources().getDrawable(AppResources.ImageRes.bg_follow));
            progressBar.setVisibility(View.INVISIBLE);
            followText.setText(getResources().getString(AppResources.StringIds.label_follow));
            widgetInfo.setIsFollow(followState);
        }
    }

}
