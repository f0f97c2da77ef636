package melnevex.libv3.ui.audio.ItemView;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ui.custom.listener.WishStatusListener;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.libv3.ui.v4.dialog.ContentWidgetFragment;
import melnevex.libv3.ui.v4.purchase.PurchaseFlow2;
import melnevex.libv3.ui.v4.purchase.item.AudioApiItem;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.utilities.SamplePlayer;

/**
 * What the audio rows of the shop do: a cover or its detail action opens the audiobook's detail
 * page (ContentNavigator.openAudio, by the id its link ends with), the sample button plays (or
 * stops) the sample, "more" opens the section's list, buy starts the purchase flow, share hands the book's link to the share sheet; the item menu adds to or
 * removes from the wish list (openSectionWithIcon / openSectionAt, named so by the rows) and titles
 * its wish-list entry by the current state (openMore).
 */
public class AudioItemActions implements FeatureBookAudioListener {

    private final FragmentActivity activity;

    public AudioItemActions(FragmentActivity activity) {
        this.activity = activity;
    }

    private void openDetail(AudioBookInfo info) {
        if (info == null || activity == null || TextUtils.isEmpty(info.getLinkUrl())) {
            return;
        }
        new ContentNavigator(activity).openAudio(info, info.getTitle());
    }

    private void toggleSample(AudioBookInfo info) {
        if (info == null || TextUtils.isEmpty(info.getSamepleFileUrl())) {
            return;
        }
        int audioId;
        try {
            audioId = Integer.parseInt(info.getAudioIdFromLinkUrl());
        } catch (NumberFormatException e) {
            return;
        }
        SamplePlayer player = SamplePlayer.getInstance();
        if (player.getPlayingId() == audioId) {
            player.stopIfPlaying();
            info.setActiveSample(false);
            return;
        }
        info.setActiveSample(true);
        player.play(info.getSamepleFileUrl(), audioId, new SamplePlayer.PlaybackCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onPreparing() {
            }

            @Override
            public void onStopped() {
                info.setActiveSample(false);
            }
        });
    }

    @Override
    public void openSection(String url, String categoryTitle) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        ContentWidgetFragment.newInstance(url, categoryTitle, ContentType.AUDIO).show(activity.getSupportFragmentManager(), "");
    }

    /**
     * The item menu's "add to wish list" (the audiobook's link ends with its id).
     */
    @Override
    public void openSectionWithIcon(String url, QuickAction categoryTitle) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        new ContentActionHandler(activity, ContentType.AUDIO.getIntValue(), 3).addAudioToWishFromUrl(url);
    }

    /**
     * The item menu's "remove from wish list".
     */
    @Override
    public void openSectionAt(String url, QuickAction categoryTitle, int position) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        new ContentActionHandler(activity, ContentType.AUDIO.getIntValue(), 4).removeAudioFromWishFromUrl(url);
    }

    @Override
    public void onItemSelected(AudioBookInfo audioBookInfo) {
        toggleSample(audioBookInfo);
    }

    @Override
    public void onItemViewClick(AudioBookInfo audioBookInfo, View gridView) {
        toggleSample(audioBookInfo);
    }

    @Override
    public void onItemSectionClick(AudioBookInfo audioBookInfo, String sectionTitle) {
        openDetail(audioBookInfo);
    }

    @Override
    public void onItemInSectionClick(AudioBookInfo audioBookInfo, String sectionTitle, AudioBookInfo section, int position) {
        openDetail(audioBookInfo);
    }

    /**
     * The item menu is about to show: its wish-list entry (id 3) is titled by the audiobook's
     * wish-list state once known, and the menu shown redraws its rows with that title.
     */
    @Override
    public void openMore(String linkUrl, final QuickAction iconCat) {
        if (activity == null || TextUtils.isEmpty(linkUrl) || iconCat == null) {
            return;
        }
        String[] parts = linkUrl.split("/");
        new ContentActionHandler(activity, ContentType.AUDIO.getIntValue()).checkAudioWishStatus(parts[parts.length - 1], new WishStatusListener() {
            @Override
            public void onWishStatusLoaded(boolean inWishList) {
                if (iconCat.getActionItems() == null) {
                    return;
                }
                for (ActionItem item : iconCat.getActionItems()) {
                    if (item.getActionId() == 3) {
                        item.setTitle(inWishList ? ActionKeys.REMOVE_FROM_WISHLIST : ActionKeys.ADD_TO_WISHLIST);
                    }
                }
                iconCat.setActionItems(iconCat.getActionItems());
            }
        });
    }

    @Override
    public void onItemPlay(AudioBookInfo audioBookInfo) {
        toggleSample(audioBookInfo);
    }

    @Override
    public void onItemPlayInSection(AudioBookInfo audioBookInfo, String sectionTitle) {
        toggleSample(audioBookInfo);
    }

    @Override
    public void onItemShare(AudioBookInfo audioBookInfo) {
        if (audioBookInfo == null || activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, audioBookInfo.getTitle() + " " + audioBookInfo.getUsableLinkURL());
        activity.startActivity(Intent.createChooser(intent, audioBookInfo.getTitle()));
    }

    @Override
    public void onItemFollow(AudioBookInfo audioBookInfo) {
        openDetail(audioBookInfo);
    }

    @Override
    public void onItemDownload(AudioBookInfo audioBookInfo) {
        openDetail(audioBookInfo);
    }

    /**
     * Buying goes through the purchase flow: it lists the audiobook's price options and keeps
     * every ownership and login check.
     */
    @Override
    public void onItemBuy(AudioBookInfo audioBookInfo) {
        if (audioBookInfo == null || activity == null) {
            return;
        }
        new PurchaseFlow2(new AudioApiItem(audioBookInfo), activity) {
            @Override
            public void onFinished() {
            }
        }.startPurchase(activity.getSupportFragmentManager());
    }

    @Override
    public void onItemRate(AudioBookInfo audioBookInfo) {
        openDetail(audioBookInfo);
    }

    @Override
    public void onItemComment(AudioBookInfo audioBookInfo) {
        openDetail(audioBookInfo);
    }

    @Override
    public void onItemDetail(AudioBookInfo audioBookInfo) {
        openDetail(audioBookInfo);
    }
}
