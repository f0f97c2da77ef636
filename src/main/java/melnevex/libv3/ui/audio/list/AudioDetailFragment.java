/*
 * Shows one section's audiobooks in a grid built in onCreateView. The header (title and cover)
 * comes from sectionInfo, and each cell is a FeatureBookAudioItemView bound from audioItems
 * through an anonymous BaseAdapter; all cells share one AudioItemActions created with the view.
 * setAudioItems swaps the list the adapter reads and redraws it. pausePlayer stops the shared
 * SamplePlayer and clears the active-sample flag of every item, and onStop calls it so a sample
 * ends when the page stops.
 */
package melnevex.libv3.ui.audio.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.callback.AudioListCallback;
import melnevex.libv3.ui.audio.ItemView.AudioItemActions;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.utilities.SamplePlayer;

/**
 * The audiobooks of one audio section of the browse page: the section's title and cover over a
 * grid of its audiobooks; a card opens the audiobook's detail page, its sample button plays the
 * sample (stopped again by pausePlayer).
 */
public class AudioDetailFragment extends Fragment {

    /**
     * Starts empty so getCount and pausePlayer work before any list is given. The adapter reads
     * this field on each call, so replacing it (setAudioItems) changes what the grid shows.
     */
    private List<AudioBookInfo> audioItems = new ArrayList<>();
    private AudioBookInfo sectionInfo;
    private AudioItemActions actions;
    private BaseAdapter adapter;

    public AudioDetailFragment() {
    }

    public AudioDetailFragment(List<AudioBookInfo> audioItems, AudioBookInfo sectionInfo, String widgetId,
                               int contentType, int sourceId, boolean isMagazine, AudioListCallback callback,
                               int position) {
        // A null list keeps the empty default, so the grid shows zero cards instead of failing in
        // getCount.
        if (audioItems != null) {
            this.audioItems = audioItems;
        }
        this.sectionInfo = sectionInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutIds.fragment_widget_list, container, false);
        // Rebuilt on each onCreateView, once getActivity is available; every card of the grid
        // shares this one instance.
        actions = new AudioItemActions(getActivity());

        TextView titleView = (TextView) rootView.findViewById(AppResources.ViewIds.title_text);
        ImageView coverView = (ImageView) rootView.findViewById(AppResources.ViewIds.cover_image);
        GridView gridView = (GridView) rootView.findViewById(AppResources.ViewIds.grid_view);
        // Audio sections are not followed: the follow control of the shared layout stays hidden.
        rootView.findViewById(AppResources.ViewIds.follow_layout).setVisibility(View.GONE);

        // Without section info, the title and cover keep whatever the layout gives them.
        if (sectionInfo != null) {
            titleView.setText(sectionInfo.getTitle());
            if (sectionInfo.getImageUrl() != null) {
                // thumbnail(0.5f) first shows a half-size version while the full image loads.
                Glide.with(getActivity()).load(sectionInfo.getImageUrl()).thumbnail(0.5f).into(coverView);
            } else {
                Glide.with(getActivity()).load(Integer.valueOf(AppResources.ImageRes.placeholder_image)).into(coverView);
            }
        }

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return audioItems.size();
            }

            @Override
            public AudioBookInfo getItem(int i) {
                return audioItems.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Reuses a recycled card only when it is already an item view; any other
                // convertView (or null) gets a new card.
                FeatureBookAudioItemView itemView = convertView instanceof FeatureBookAudioItemView
                        ? (FeatureBookAudioItemView) convertView
                        : new FeatureBookAudioItemView(getActivity(), actions, getActivity());
                // Rebinding is needed on every call, because a reused card still shows the item it
                // held before; setPositionInfo gives it the index i.
                itemView.setInfo(audioItems.get(i));
                itemView.setPositionInfo(i);
                return itemView;
            }
        };
        gridView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Shows another list of audiobooks for the section (the list is kept, not copied).
     */
    public void setAudioItems(List<AudioBookInfo> audioItems) {
        this.audioItems = audioItems != null ? audioItems : new ArrayList<AudioBookInfo>();
        // Before onCreateView there is no adapter; the list is still stored and used once the grid
        // is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops a sample started from this page.
     */
    public void pausePlayer() {
        SamplePlayer.getInstance().stopIfPlaying();
        // Clears the flag on every item, since this page does not track which card started the
        // sample.
        for (AudioBookInfo info : audioItems) {
            info.setActiveSample(false);
        }
    }

    @Override
    public void onStop() {
        // Runs before super.onStop so the sample ends each time the fragment stops.
        pausePlayer();
        super.onStop();
    }
}
