/*
 * Hosts a pull-to-refresh wrapper around a RecyclerView that shows the audio main page through
 * HorizontalMainViewAudioAdapter. The constructor inflates the layout, then builds the refresh
 * helper, then the adapter, which is handed that helper. setInfo, refreshItems and
 * setInfoDoRefreshSuccess each refill one owned list and pass it to the adapter. The inner
 * MainAudioAdapter lays rows out as a single shared banner, horizontal strips backed by
 * BannerAudioAdapter, or grids backed by FeatureBookAudioAdapter, and sends taps to
 * itemSelectListener.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.app.AppConstants;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import org.lucasr.twowayview.TwoWayView;
import melnevex.libv3.verticalhorizontallistview.adapters.HorizontalMainViewAudioAdapter;
import logging.Logger;
public class HorizontalAudioMainView extends LinearLayout {

	/**
	 * Owned by this view and refilled in place, so the adapter and MainAudioAdapter read the same
	 * list object each time.
	 */
	private List<AudioBookInfo> items = new ArrayList<AudioBookInfo>();
	private PullRefreshHelper pullRefresh;
	private AudioItemListener itemSelectListener;
	private Activity activity;
	private HorizontalMainViewAudioAdapter adapter;
	private ListView listView;
	
	public void setItemSelectListener(AudioItemListener listener)
	{
		this.itemSelectListener = listener;
	}
	public HorizontalAudioMainView(Activity context, int position, PullRefreshListener pullRefresh,AudioItemListener listener) {
		
		super(context);
		this.activity = context;
		LayoutInflater inflate = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	
			inflate.inflate(R.layout.horizontal_audio_main_view, this, true);
	
			
			// Must run before setupRecycler, which hands the pullRefresh field to the adapter; the
			// constructor's pullRefresh parameter is only the listener and shadows that field.
			setupSwipeRefresh(pullRefresh);
			setupRecycler(position,listener);
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopRefresh();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	
	}
	
	private void hideProgress()
	{
		ProgressBar progress = (ProgressBar)findViewById(R.id.progressBar);
		// INVISIBLE keeps the spinner's space in the layout, so the content does not shift when it
		// hides.
		progress.setVisibility(View.INVISIBLE);
	}
	public void setInfo(List<AudioBookInfo> items) {
		// Unlike refreshItems, this also hides the loading spinner; a null list throws from addAll
		// after the spinner is already hidden.
		hideProgress();
		this.items.clear();
		this.items.addAll(items);
		adapter.setItemList(this.items);
	}

	public void refreshItems(List<AudioBookInfo> previous) {
		this.items.clear();
		items.addAll(previous);
		adapter.setItemList(this.items);
	}

	private Activity getActivity() {
		  Context context = getContext();
		  // Steps through base contexts; when none of them is an Activity, the method returns
		  // null.
		  while (context instanceof ContextWrapper) {
		    if (context instanceof Activity) {
		      return (Activity)getContext();
		    }
		    context = ((ContextWrapper)context).getBaseContext();
		  }
		  return null;
		}


	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the adapter recompute its column count after a rotation or size change.
		if(this.adapter != null)
			this.adapter.refreshColumns();
	}

	private void setupRecycler(int position, AudioItemListener listener) {
		adapter = new HorizontalMainViewAudioAdapter(position,activity, pullRefresh);
		// Only listeners that also implement FeatureBookAudioListener are registered on the
		// adapter; the listener argument is not stored in itemSelectListener, which only
		// setItemSelectListener sets.
		if (listener instanceof FeatureBookAudioListener) {
			adapter.setOnClickListener((FeatureBookAudioListener) listener);
		}
		RecyclerView recycler = (RecyclerView)findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
		recycler.setLayoutManager(layoutManager);
		recycler.setAdapter(adapter);
		FragmentTabs.getMainInstance().attachRecyclerView(recycler,null);
	}

	private void setupSwipeRefresh(PullRefreshListener pullRefreshListener) {

		SwipeRefreshLayout swipe = 
				(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		pullRefresh = new PullRefreshHelper(this
				.getContext(), swipe
				, pullRefreshListener);

	}

	private void startRefresh() {
		if (pullRefresh != null) {
			pullRefresh.setRefreshEnabled(true);
		}
	}

	private void stopRefresh() {
		if (pullRefresh != null) {
			pullRefresh.setRefreshEnabled(false);
		}
	}
	
	/**
	 * Shows or hides the refresh spinner, whereas startRefresh and stopRefresh enable or disable
	 * the pull gesture itself.
	 */
	public void setPullRefreshing(boolean isRefreshing)
	{
		if(pullRefresh != null)
			pullRefresh.setRefreshing(isRefreshing);
	}

	public void setInfoDoRefreshSuccess(List<AudioBookInfo> infos) {
		// Re-enables the pull gesture before the list is replaced with the new data.
		startRefresh();
		if (items != null) {
			
			items.clear();
			items.addAll(infos);
		}   
		adapter.setItemList(this.items);
		
		
	}
	
	/**
	 * Lays out main-page rows from items by view type, and also listens to scrolling in the
	 * horizontal strips it creates.
	 */
	class MainAudioAdapter extends BaseAdapter implements TwoWayView.OnScrollListener {
		
		private static final int TYPE_DEFAULT = 0;
	    private static final int TYPE_BANNER = 1;
	    private static final int TYPE_GRID = 2;
	    private static final int TYPE_LIST = 3;
	    /**
	     * These three describe AudioBookInfo.getType() values and reuse the numbers of the view
	     * types above; getItemViewType turns item type 1 into view type 2, type 2 into view type 0
	     * and type 3 into view type 1.
	     */
	    private static final int TYPE_LIST_ALT = 1;
	    private static final int TYPE_GRID_ALT = 2;
	    private static final int TYPE_LIST_LARGE = 3;
	    /**
	     * Built once and returned for every position whose view type is TYPE_DEFAULT, filled from
	     * the widgets of the first such position.
	     */
	    private View bannerView;
	    private int columns = 0;
	   
		LayoutInflater inflater = (LayoutInflater) HorizontalAudioMainView.this
				.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		private int position;

		@Override
		public Object getItem(int position) {
			return this.getAudioItem(position);
		}
		public MainAudioAdapter(int position) {
			this.position = position;
			
			this.columns = computeColumns();
						
		}
		
		private int computeColumns()
		{
			
			if(AppConstants.isAudioEnabled)
			{
				// Assigns the field as well as returning it, so each call also updates the width
				// that the two-row limit below uses.
				this.columns = HorizontalAudioMainView.this.getResources().getInteger(R.integer.audio_grid_columns);
				
			}
			else
				this.columns = 3;
			
			return this.columns;
		}

		@Override
		public int getCount() {
			
			if(items == null)
				return 0;
			return items.size();
		}

		public AudioBookInfo getAudioItem(int position) {
			return items.get(position);
		}
		
		// maps the item's type to the row layout used for it
		@Override  
	    public int getItemViewType(int position) {
	        AudioBookInfo item = items.get(position);
	        switch (item.getType()) {
	            case TYPE_LIST_ALT:
	                return TYPE_GRID;
	            case TYPE_GRID_ALT:
	                return TYPE_DEFAULT;
	            case TYPE_LIST_LARGE:
	                return TYPE_BANNER;
	            default:
	                return TYPE_DEFAULT;
	        }
	    }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			
			// Positions past the list get a plain platform row instead of throwing from items.get.
			if(position >= items.size()) {
				
				Logger.debug("pzd32", "check 1");
			    return inflater.inflate(android.R.layout.test_list_item,parent,false);
			}
			final int viewType = this.getItemViewType(position);
			
			// This path ignores convertView and returns the one shared banner, so no view holder
			// is made for view type 0.
			if(viewType == TYPE_DEFAULT) // banner
			{
				Logger.debug("pzd32", "check 2");
				if(bannerView == null )
				{
					FeatureGalleryAudioBanner bannerFeature = new FeatureGalleryAudioBanner(getContext());
					bannerFeature.setPullToRefresh(pullRefresh);
					bannerFeature
							.setInfo(items
									.get(position).getWidgets());
					bannerFeature.setItemSelectListener(itemSelectListener);
					bannerView = bannerFeature;
				}
				
				return bannerView;
			}
			ViewHolder viewHolder;
			
			if (convertView == null) {
				Logger.debug("pzd32", "check 3");
				
				viewHolder = new ViewHolder();
				if(viewType == TYPE_BANNER)
				{
					convertView = inflater.inflate(R.layout.audio_banner_row		
							, parent, false);
					// Strip rows get the row background only above GINGERBREAD_MR1, while grid
					// rows below always get it.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					    convertView.setBackgroundResource(R.drawable.row_background);
					}
					viewHolder.horizontalList = (TwoWayView)convertView.findViewById(R.id.listView);
					
					viewHolder.horizontalList.setOnScrollListener(this);
					viewHolder.bannerAdapter = new BannerAudioAdapter(getContext());
					viewHolder.horizontalList.setAdapter(viewHolder.bannerAdapter);
					
				}
				else if(viewType == TYPE_GRID)
				{
					convertView = inflater.inflate(R.layout.audio_grid_row		
							, parent, false);
					convertView.setBackgroundResource(R.drawable.row_background);
					viewHolder.gridView = (GridView)convertView.findViewById(R.id.gridView);
					viewHolder.gridContainer = (LinearLayout)convertView.findViewById(R.id.gridContainer);
					viewHolder.titleView = (TextView)convertView.findViewById(R.id.titleText);
					viewHolder.moreView = (TextView)convertView.findViewById(R.id.moreText);
					viewHolder.gridView.setNumColumns(this.columns);
					viewHolder.sectionAdapter = new FeatureBookAudioAdapter(getContext(),itemSelectListener,getActivity());
					viewHolder.gridView.setAdapter(viewHolder.sectionAdapter);
				}
				
				if(convertView != null)
					convertView.setTag(viewHolder);
			} else {
				Logger.debug("pzd32", "check 4");
				viewHolder = (ViewHolder) convertView.getTag();
				
			}
			
			if(viewType == TYPE_BANNER)
			{
				Logger.debug("pzd32", "check 5");
				// Rebinding replaces the click listener, so the handler always reads the section
				// at this row's current position.
				viewHolder.bannerAdapter.setItems(items.get(position).getWidgets());
				
				viewHolder.horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int pos, long id) {
						Logger.debug("pzd30", "item clicked");
						
						AudioBookInfo childIndex = (AudioBookInfo) adapterView
								.getItemAtPosition(pos);
						AudioBookInfo section = items.get(position);
						String title = section.getTitle();
						// Sections without a title pass the tapped item's own title instead.
						if(title == null)
							title = childIndex.getTitle();
							
						// In this branch viewType is TYPE_BANNER, so strip taps always reach
						// onItemSectionClick.
						if(viewType == TYPE_GRID)
							itemSelectListener.onItemInSectionClick(childIndex, title,section,pos);
						else
							itemSelectListener.onItemSectionClick(childIndex, title);
					}
				});
			}
			else if(viewType == TYPE_GRID)
			{
				Logger.debug("pzd32", "check 6");
				// Columns are recomputed on every bind, so a changed resource value applies to
				// recycled rows too.
				viewHolder.gridView.setNumColumns(computeColumns());
				viewHolder.gridView.setVisibility(View.VISIBLE);
				viewHolder.gridContainer.setVisibility(View.VISIBLE);
				
				int size = 0;
				
				// show at most two rows of the section
				if(items.get(position)
						.getWidgets().size() == 0)
				{
					Logger.debug("pzd32", "size 0");
					
				
					// With no widgets the size stays 0 and the whole grid area is hidden.
					size = items.get(position)
							.getWidgets().size();
					viewHolder.gridView.setVisibility(View.GONE);
					viewHolder.gridContainer.setVisibility(View.GONE);
				}
				else if(items.get(position).getWidgets().size() >= this.columns * 2)
				{
					
					Logger.debug("pzd32", "size 6");
					viewHolder.gridView.setVisibility(View.VISIBLE);
					// With 3 columns and 10 widgets, size becomes 6 and the container wraps its
					// content.
					size = this.columns * 2;
					ViewGroup.LayoutParams layoutParams = viewHolder.gridContainer.getLayoutParams();
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					viewHolder.gridContainer.setLayoutParams(layoutParams);
					
			
				}
				else
				{

					
					Logger.debug("pzd32", "size more than 0");
					viewHolder.gridView.setVisibility(View.VISIBLE);
					// With 3 columns and 4 widgets, size is 4 and the container takes the fixed
					// audio_grid_container_height.
					size = items.get(position)
							.getWidgets().size();
					ViewGroup.LayoutParams layoutParams = viewHolder.gridContainer.getLayoutParams();
					layoutParams.height = (int)getResources().getDimension(R.dimen.audio_grid_container_height);
					viewHolder.gridContainer.setLayoutParams(layoutParams);
					

					
					
				}
				
					// The grid adapter copies only the first size widgets and reports exactly that
					// many cells.
					viewHolder.sectionAdapter.setItemsWithCount(items.get(position)
						.getWidgets(),this.position,size);
					final AudioBookInfo section = items.get(position);
					
					viewHolder.titleView.setText(section.getTitle());
					
					viewHolder.moreView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Guards against a tap arriving after the list has shrunk below this
							// row's position.
							if(position >= items.size())
								return;
							AudioBookInfo section = items.get(position);
							itemSelectListener.openSection(section.getLinkUrl(), section.getTitle());
							
						}
					});
					
					// INVISIBLE rather than GONE keeps the title row's spacing when a section has
					// no link.
					if(section.getLinkUrl() != null)
						viewHolder.moreView.setVisibility(View.VISIBLE);
					else
						viewHolder.moreView.setVisibility(View.INVISIBLE);
					
				
				
				viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int pos, long id) {
						Logger.debug("pzd30", "on item clicked");
						AudioBookInfo childIndex = (AudioBookInfo) adapterView
								.getItemAtPosition(pos);
						AudioBookInfo section = items.get(position);
						String title = section.getTitle();
						if(title == null)
							title = childIndex.getTitle();
						
						// In this branch viewType is TYPE_GRID, so grid taps reach
						// onItemInSectionClick with the tap's index in the grid.
						if(viewType == TYPE_GRID)
							itemSelectListener.onItemInSectionClick(childIndex, title,section,pos);
						else
							itemSelectListener.onItemSectionClick(childIndex, title);
					}
				});
			}
			
			return convertView;
		}

		

		
		@Override
		public void onScrollStateChanged(TwoWayView view, int scrollState) {
			switch (scrollState) {
				default:
					break;
			}
			
		}
		@Override
		public void onScroll(TwoWayView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		
		}
		
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TwoWayView horizontalList;
			TextView titleView;
			TextView moreView;
			FeatureBookAudioAdapter sectionAdapter;
			BannerAudioAdapter bannerAdapter;
			GridView gridView;
			LinearLayout gridContainer;
		}

		@Override
	    public int getViewTypeCount() {
	        return 3;
	    }
		
		

	}
}
