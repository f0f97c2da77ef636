/*
 * Shows one shop group in one of two forms chosen by isSkillLane: a grid capped at two rows, or a
 * horizontal TwoWayView whose adapter repeats the magazines a thousand times so the row seems to
 * loop. Both forms use one adapter. setupViews builds it in the constructor and rebuilds it on
 * every setList call, which also stores the group, sets the title and jumps to the middle copy.
 * Row views come from createItemView, except below Lollipop outside SkillLane, where a layout is
 * inflated and bound by hand. Grid taps and the header's more link hand off to outside listeners
 * and navigation.
 */
package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.helper.TypefaceProvider;
import melnevex.libv3.buffet.itemview.DiscoverItemView;
import melnevex.libv3.buffet.itemview.SkillLaneItemView;
import melnevex.libv3.buffet.listener.BuffetGroupListener;
import melnevex.libv3.buffet.listener.BuffetListenerHolder;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.verticalhorizontallistview.PriceBookListAdapter;

import com.app.AppConstants;

import org.lucasr.twowayview.TwoWayView;

public class GalleryShopFeature extends LinearLayout
{
    /**
     * Magazines the adapter shows, replaced by setList.
     */
    private List<? extends MagazineInfo> magazines = new ArrayList<>();
    private TextView titleView;
    private TextView moreView;
    private MagazineGroupInfo groupInfo;
    private ArrayAdapter<MagazineInfo> adapter;
    private TwoWayView listView;
    private GridView gridView;
    /**
     * Group title; null until setList, and passed to onGroupSelected by the more link.
     */
    private String displayText;
    private LinearLayout headerLayout;
    /**
     * Last offset argument reported by onScroll; setList subtracts it from the middle position.
     */
    private int scrollOffset;
    private PriceBookListAdapter layoutHelper;
    /**
     * Row index set by setCurrentRowGallery and passed along when the more link opens the group.
     */
    private int currentRow;
    private MagazineBuffetView quickActionListener;
    private BuffetGroupListener listener;
    /**
     * Repeat factor for the looping list only; in SkillLane mode getCount caps the count instead.
     */
    private int repeatCount = 1000;
    /**
     * Loading, empty-URI and failure images all use the same placeholder, on top of the app's
     * loading defaults.
     */
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cloneFrom(MelnevexConfig.getInstance().getImageLoaderHelper().getLoadingOptions())
            .showImageOnLoading(AppResources.ImageRes.imagePlaceholder)
            .showImageForEmptyUri(AppResources.ImageRes.imagePlaceholder)
            .showImageOnFail(AppResources.ImageRes.imagePlaceholder)
            .build();
    protected ContentType contentType;
    private Handler handler = new Handler();
    private Activity activity;
    private Fragment fragment;
    /**
     * Chooses the grid or the looping list and the item view class. It is read by the adapter,
     * setupViews, createItemView, setList and the more link.
     */
    private boolean isSkillLane;

    /**
     * Only this constructor sets fragment. createItemView, ItemMenu and the SkillLane "more" link
     * read activity and fragment.
     */
    public GalleryShopFeature(Activity activity, BuffetGroupListener listener, MagazineBuffetView quickActionListener, ContentType contentType, Fragment fragment)
    {
        super(activity);
        this.fragment = fragment;
        this.listener = listener;
        this.quickActionListener = quickActionListener;
        this.contentType = contentType;
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.galleryFeature, this, true);

        // SkillLane mode has to be known before setupViews, which picks the grid or the list from
        // it.
        if(contentType == ContentType.SKILLLANE)
        {
            this.isSkillLane = true;
        }

        setupViews();
        initHeaderView();
    }

    /**
     * activity is the context when that is an Activity; fragment stays null here and isSkillLane
     * stays false.
     */
    public GalleryShopFeature(Context context, BuffetGroupListener listener, MagazineBuffetView quickActionListener, ContentType contentType)
    {
        super(context);
        this.listener = listener;
        this.quickActionListener = quickActionListener;
        this.contentType = contentType;
        if (context instanceof Activity)
        {
            this.activity = (Activity) context;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.galleryFeature, this, true);

        setupViews();
        initHeaderView();
    }

    public ArrayAdapter<MagazineInfo> getAdapter()
    {
        return adapter;
    }

    public void setCurrentRowGallery(int currentRow)
    {
        this.currentRow = currentRow;
    }

    /**
     * Creates a new adapter on each call and attaches it with fresh listeners. Because setList
     * calls this again, an adapter obtained earlier from getAdapter no longer drives the view
     * after an update.
     */
    private void setupViews()
    {
        listView = (TwoWayView) findViewById(AppResources.ViewIds.galleryList);
        gridView = (GridView) findViewById(AppResources.ViewIds.galleryGrid);
        adapter = new ArrayAdapter<MagazineInfo>(getContext(), 0)
        {
            @Override
            public int getCount()
            {
                if (isSkillLane)
                {
                    // The grid shows at most two rows: with 2 columns that is 4 items, so 3
                    // magazines give 3 and 10 give 4.
                    if (magazines.size() >= (getColumnCount() * 2))
                        return (getColumnCount() * 2);
                    else
                        return magazines.size();
                } else
                {
                    // Looping list: 8 magazines give 8 × 1000 = 8000 positions.
                    return magazines.size() * repeatCount;
                }
            }

            public MagazineInfo getMagazine(int position)
            {
                // With 8 magazines, position 4003 maps to 4003 % 8 = 3. This relies on getCount
                // being 0 for an empty list, since the modulo would throw.
                return magazines.get(position % magazines.size());
            }

            @Override
            public MagazineInfo getItem(int position)
            {
                return getMagazine(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Lollipop and newer, and every SkillLane row, use item view classes from
                // createItemView. Older devices outside SkillLane fall through to a hand-bound
                // layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || isSkillLane)
                {
                    if (convertView == null)
                    {
                        convertView = createItemView();
                    }

                    // These casts must match createItemView, which picks the same class from
                    // isSkillLane.
                    if (isSkillLane)
                    {
                        ((SkillLaneItemView) convertView).setQuickActionListener(quickActionListener);
                        ((SkillLaneItemView) convertView).setInfo(getMagazine(position));
                    } else
                    {
                        ((DiscoverItemView) convertView).setQuickActionListener(quickActionListener);
                        ((DiscoverItemView) convertView).setInfo(getMagazine(position));
                    }
                    return convertView;
                } else
                {
                    // Each bind repeats the child lookups and creates a fresh ItemMenu for the
                    // current magazine, because a recycled layout may still belong to another
                    // magazine.
                    if (convertView == null)
                        convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.LayoutIds.galleryShopItem, parent, false);

                    MagazineInfo magazine = getMagazine(position);
                    TextView titleView = (TextView) convertView.findViewById(AppResources.ViewIds.itemTitle);
                    TextView subTitleView = (TextView) convertView.findViewById(AppResources.ViewIds.itemSubTitle);
                    V3BookImageViewCustom bookImageView = (V3BookImageViewCustom) convertView.findViewById(AppResources.ViewIds.itemCover);
                    ImageView faceView = (ImageView) convertView.findViewById(AppResources.ViewIds.itemMenuIcon);
                    LinearLayout linearLayout = (LinearLayout) convertView.findViewById(AppResources.ViewIds.itemMenuLayout);
                    final ItemMenu itemMenu = new ItemMenu(getContext(), faceView, contentType.getIntValue(), magazine, activity);
                    linearLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                            // The menu opens only when ActivityUtils.isClickAllowed() agrees, and
                            // its action handler is set just before it opens.
                            if (ActivityUtils.isClickAllowed())
                            {
                                itemMenu.setActionHandler(quickActionListener);
                                itemMenu.showMenu();
                            }
                        }
                    });
                    titleView.setText(magazine.getTitle());
                    subTitleView.setText(magazine.getSubTitle());
                    // The cover strip compares the magazine's required permission level with the
                    // signed-in user's level, and also takes the Disney flag.
                    int permissionLevel = magazine.getPermissionLevel();

                    int userLevel = ObClientMeService.getInstance().getAccountService().getAccount().getPermission().getPermissionLevel();

                    bookImageView.setStripperBuffet(permissionLevel, userLevel, magazine.isDisney());
                    // Clears the old bitmap first so a recycled row does not show the previous
                    // cover while Glide loads the new one.
                    bookImageView.setImageBitmap(null);
                    // Loads the cover as a center-cropped bitmap, caches the source image on disk
                    // and fades it in.
                    Glide.with(getContext()).load(magazine.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(bookImageView);
                    return convertView;
                }
            }
        };

        // SkillLane uses the grid with getColumnCount columns; every other type uses the
        // horizontal list.
        if (isSkillLane)
        {
            gridView.setNumColumns(getColumnCount());
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // A grid tap refreshes quickActionListener, then reports the content type,
                    // magazine code and item to the listener BuffetListenerHolder currently holds.
                    quickActionListener.refresh();
                    MagazineInfo info = adapter.getItem(position);
                    BuffetListenerHolder.getInstance().getCurrentListener().onShowItem(contentType.getIntValue(), info.getMagazineCode(), info);
                }
            });
        } else
        {
            listView.setAdapter(adapter);
            listView.setOrientation(TwoWayView.Orientation.HORIZONTAL);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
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
                    // Keeps the offset argument for setList.
                    scrollOffset = offset;
                }
            });
        }

    }

    /**
     * Two columns when audio is disabled; otherwise the galleryColumns integer resource.
     */
    protected int getColumnCount()
    {
        if (!AppConstants.isAudioEnabled)
        {
            return 2;
        } else
        {
            return getResources().getInteger(AppResources.IntegerResources.galleryColumns);
        }
    }

    /**
     * Returns the class the getView casts expect. Both views take activity, which the Context
     * constructor leaves null when the context is not an Activity.
     */
    protected View createItemView()
    {
        if (isSkillLane)
        {
            return new SkillLaneItemView(activity, contentType.getIntValue());
        } else
        {
            return new DiscoverItemView(activity, contentType.getIntValue());
        }
    }

    /**
     * True shows the header and false makes it GONE; does nothing if the header layout was not
     * found.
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
     * Runs from the constructor while displayText is still null, so the title stays empty until
     * setList sets it.
     */
    public TwoWayView initHeaderView()
    {
        headerLayout = (LinearLayout) findViewById(AppResources.ViewIds.headerLayout);
        titleView = (TextView) findViewById(AppResources.ViewIds.titleText);
        Typeface typeface = TypefaceProvider.getInstance().getTypeface();
        titleView.setTypeface(typeface);
        titleView.setText(displayText);
        requestDisallowInterceptTouchEvent(true);
        moreView = (TextView) findViewById(AppResources.ViewIds.moreText);

        moreView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This branch reads fragment and groupInfo, so it needs the Activity constructor
                // and a previous setList.
                if (isSkillLane)
                {
                    ContentNavigator.openPage(fragment.getActivity(), 802, groupInfo.getSortLinkUrl(), groupInfo.getDisplayText(), contentType.getIntValue(), false);
                } else if (listener != null)
                {
                    // The current magazines are wrapped in a ListMagazine and sent with the title
                    // and row. This branch is skipped when listener is null.
                    ListMagazine listMagazine = new ListMagazine();
                    listMagazine.setList((List<MagazineInfo>) magazines);
                    listener.onGroupSelected(groupInfo, listMagazine, displayText, currentRow);
                }
            }
        });

        return listView;
    }

    /**
     * Needs a non-null info and runs after construction, since it writes to titleView.
     */
    public void setList(MagazineGroupInfo info)
    {
        if (isSkillLane)
        {
            contentType = ContentType.SKILLLANE;
        }

        this.groupInfo = info;
        this.magazines = info.getListMagazine();
        displayText = groupInfo.getDisplayText();
        titleView.setText(groupInfo.getDisplayText());

        // Rebuilds the adapter and listeners for the new group, which also reapplies the grid's
        // column count.
        setupViews();
        adapter.notifyDataSetChanged();
        int count = groupInfo.getListMagazine().size();
        // For example, 1000 / 2 * 8 = 4000, minus the last visible item count. This runs even for
        // SkillLane, where the list has no adapter.
        int startPos = (repeatCount / 2) * magazines.size();
        listView.setSelection(startPos - scrollOffset);
    }

    public void refreshData()
    {
        // Asks the view to rebind rows from the current magazines.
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
        // Marks the adapter's data as invalid rather than merely changed.
        adapter.notifyDataSetInvalidated();
    }
}
