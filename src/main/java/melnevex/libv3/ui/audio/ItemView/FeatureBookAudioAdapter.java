/*
 * Backs a section grid that shows only a leading slice of a section's books. setItemsWithCount
 * copies at most count entries into the adapter's own list and stores count as the item count.
 * getView builds or reuses a FeatureBookAudioItemView per cell and binds it with setInfo, passing
 * the shared listener and activity through. The stored count, not the list size, decides how many
 * cells the grid asks for.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.libv3.service.shop.PriceInfo;

public class FeatureBookAudioAdapter extends BaseAdapter {

	private List<AudioBookInfo> items = new ArrayList<AudioBookInfo>();
	private Context context;
	private Activity activity;
	private String tag = "AudioBookCatalogAdpter";
	private AudioItemListener listener;
	private FeatureBookAudioAdapter selfRef;
	private Handler handler = new Handler();
	private int itemCount;
	private int columns;
	private ArrayList<PriceInfo> priceInfos;

	public FeatureBookAudioAdapter(Context context,AudioItemListener listener, Activity activity) {
		super();
		this.context = context;
		this.activity = activity;
		this.listener = listener;
		this.selfRef = this;
	}

	public void setItems(List<AudioBookInfo> items,int columns) {
		this.columns = columns;
		this.items = items;
		notifyDataSetChanged();
	}
	
	public void setItemsWithCount(List<AudioBookInfo> items,int columns,int count) {
		this.columns = columns;
		this.items.clear();
		
		// Stops at the list end or once count entries are copied; with 10 items and count 6,
		// indexes 0 to 5 are copied, and a count of 0 copies nothing.
		for(int i = 0; i < items.size() && i != count; i++)
			this.items.add(items.get(i));
		
		itemCount = count;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// The value comes only from setItemsWithCount, so calling setItems alone leaves the
		// reported count unchanged.
		return this.itemCount;
	}


	@Override
	public Object getItem(int position) {
		// Positions past the copied entries yield null rather than throwing.
		if (items != null && items.size() > position)
			return items.get(position);
		return null;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		FeatureBookAudioItemView view = (FeatureBookAudioItemView) convertView;
		
		if (view == null) {
			
			view = new FeatureBookAudioItemView(context,listener,activity);
			
		}
		
		// An index outside the list throws inside this try and is only printed, so the cell is
		// returned still showing whatever it was last bound to.
		try {
			if(position <= this.itemCount)
				view.setInfo(items.get(position));
			
		} catch(Exception e){ e.printStackTrace();}
		
		return view;
	}

}
