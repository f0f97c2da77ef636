/*
 * Feeds a list of MagazineInfo items into a grid or list as discover item views. When the
 * adapter's content type is audio, getView builds an audio row view; otherwise it builds a plain
 * discover row. It then fills the row with the item at that position and the shared quick-action
 * listener. Audio rows turn a tap into starting or stopping a sample through that listener, then
 * redraw the list.
 */
package melnevex.libv3.ui.base.explore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.buffet.itemview.AudioDiscoverItemView;
import melnevex.libv3.buffet.itemview.DiscoverItemView;
import melnevex.libv3.buffet.listener.MagazineBuffetView;

public class ExploreAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself rather than a copy; the empty list made first in the
     * constructor is replaced at once.
     */
    private ArrayList<MagazineInfo> items;
    private Activity activity;
    private boolean selectable;
    private MagazineBuffetView quickActionListener;
    private int contentType;

    public ExploreAdapter(Activity context, ArrayList<MagazineInfo> items, boolean selectable, MagazineBuffetView quickActionListener, int contentType) {
        this.items = new ArrayList<>();
        activity = context;
        this.items = items;
        this.selectable = selectable;
        this.quickActionListener = quickActionListener;
        this.contentType = contentType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public MagazineInfo getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is built only when none is recycled; contentType is fixed per adapter, so a
        // recycled view is already of the right class.
        if(convertView==null){
            if(contentType == ContentType.AUDIO.getIntValue()) {
                convertView = new AudioDiscoverItemView(activity, contentType, activity) {
                    @Override
                    public void onItemSelected(MagazineInfo information) {
                        // A tap on the row already playing a sample stops it; any other tap starts
                        // that row's sample, and the redraw updates every visible row's play
                        // state.
                        if(information.isActivePlaySample())  {
                            quickActionListener.stopSample();
                        } else {
                            quickActionListener.playSample(information, ExploreAdapter.this);
                        }
                        ExploreAdapter.this.notifyDataSetChanged();
                    }
                };

            } else {
                convertView = new DiscoverItemView(activity, contentType);
            }
        }
        DiscoverItemView view =  (DiscoverItemView) convertView;
        // Listener and item are set on every call, because a recycled view still shows the item
        // from its previous position.
        view.setQuickActionListener(quickActionListener);
        view.setInfo(getItemAt(position));

        return convertView;
    }

}
