/*
 * Feeds a list of AudioBookInfo to a horizontal strip. setItems swaps in a whole list and notifies
 * observers, and getView binds each entry with setInfo onto a reused or newly built cell.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;

/**
 * Horizontal banner adapter. Every cell is a FeatureBookAudioItemViewBannerbookgroup, so recycled views
 * can always be cast to that type.
 */
public class BannerAudioAdapter extends BaseAdapter {

	private Context context;
	private List<AudioBookInfo> items = new ArrayList<AudioBookInfo>();
	LayoutInflater inflater;

	public BannerAudioAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setItems(List<AudioBookInfo> items) {

		// The list is kept by reference, so entries the caller changes later appear at the next
		// redraw without another setItems.
		this.items = items;
		notifyDataSetChanged();

	}
	
	/**
	 * Tells observers the current data is no longer valid, unlike refreshData, which only reports
	 * that it changed.
	 */
	public void invalidateData()
	{
		this.notifyDataSetInvalidated();
	}
	
	public void refreshData()
	{
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with an item when the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FeatureBookAudioItemViewBannerbookgroup view = (FeatureBookAudioItemViewBannerbookgroup) convertView;

		if (view == null) {
			view = new FeatureBookAudioItemViewBannerbookgroup(context);
		}
		view.setInfo(items.get(position));

		return view;
	}

	
}
