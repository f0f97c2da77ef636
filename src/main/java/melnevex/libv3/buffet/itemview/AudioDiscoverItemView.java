/*
 * Extends the discover tile with a sample play button for audio content, and leaves what a
 * selection does to subclasses through onItemSelected. After the base class binds an item,
 * onInfoBound sets the play icon from the item's sample-playing flag. It also wires the newly
 * created ItemMenu so its actions reach onItemSelected. The play button reaches the same call when
 * a quick-action listener is set.
 */
package melnevex.libv3.buffet.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.ItemMenu;

public abstract class AudioDiscoverItemView extends DiscoverItemView {

    /**
     * Marks the item's sample as not playing and shows the play icon; startSampleTask below does
     * the same with the playing flag and the pause icon. Both read the magazine and holder fields,
     * so they can only run once an item is bound.
     */
    private Runnable stopSampleTask = new Runnable() {
        @Override
        public void run() {
            magazine.setIsActivePlaySample(false);
            holder.playButton.setImageResource(AppResources.ImageRes.ic_sample_play);
        }
    };

    private Runnable startSampleTask = new Runnable() {
        @Override
        public void run() {
            magazine.setIsActivePlaySample(true);
            holder.playButton.setImageResource(AppResources.ImageRes.ic_sample_pause);
        }
    };

    abstract public void onItemSelected(MagazineInfo magazine);

    /**
     * Only the activity is passed on, and the base view uses it as its context.
     */
    public AudioDiscoverItemView(Context context, int contentType, Activity activity) {
        super(activity, contentType);
    }

    /**
     * Runs only for audio content. An item whose flag says a sample is active gets the pause icon,
     * and any other item gets the play icon. The chosen task writes the same flag value back. This
     * method is private, so it is separate from the base class's applyMetaInfo, which opens the
     * menu.
     */
    private void applyMetaInfo() {
        if (contentType == ContentType.AUDIO.getIntValue()) {
            if (magazine == null) return;

            if (!magazine.isActivePlaySample()) {
                stopSampleTask.run();
            } else {
                startSampleTask.run();
            }

        }
    }

    /**
     * super.initViews() must come first because it builds the holder that playButton is read from.
     * The base constructor calls this before this class's field initializers run, so only holder
     * fields may be touched here.
     */
    @Override
    protected void initViews() {
        super.initViews();

        holder.playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quickActionListener != null && contentType == ContentType.AUDIO.getIntValue()) {
                    onItemSelected(magazine);
                }
            }
        });
        holder.playButton.setImageResource(AppResources.ImageRes.ic_sample_play);
        holder.playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after each bind, because every setInfo replaces coverLoader with a new ItemMenu.
     * Any action string is forwarded, together with the menu's own magazine.
     */
    private void registerInfoListener() {
        coverLoader.setActionListener(new ItemMenu.OnItemActionListener() {
            @Override
            public void onAction(String action, MagazineInfo magazine) {
                onItemSelected(magazine);
            }
        });
    }

    @Override
    protected void onInfoBound() {
        super.onInfoBound();
        applyMetaInfo();
        registerInfoListener();
    }
}
