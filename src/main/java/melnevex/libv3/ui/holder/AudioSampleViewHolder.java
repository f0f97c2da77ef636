/*
 * Shows one audio item in a feature list, and lets the user play a short sample of it or act on it
 * through a popup menu. bind copies the FeatureItem into an AudioBookInfo, whose id feeds the
 * library check in buildMenu, and sets the play button and cover dimming from whether the shared
 * SamplePlayer is playing this item's id. Menu id 0 either stops playback or calls
 * fetchAndPlaySample. That method uses the cached sampleUrl or fetches it through the audio
 * service, then playSample lets SamplePlayer callbacks enable, show or hide the play button. Other
 * menu ids go to the navigator inherited from the base holder, and buffet and add-to-library first
 * require a logged-in session.
 */
package melnevex.libv3.ui.holder;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.AudioCatalogBookInfoCore;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.SamplePlayer;

/**
 * Holds one item at a time: item, sampleUrl and audioInfo are replaced on each bind, so a recycled
 * holder keeps nothing from the item it showed before.
 */
public class AudioSampleViewHolder extends BaseMediaViewHolder {
    private FeatureItem item;
    private Context context;
    private ImageView playButton;
    /**
     * Sample address for the current item. It is null until the first successful fetch and is
     * reset to null on every bind, so a rebound holder fetches again before playing.
     */
    private String sampleUrl;
    private ItemSelectListener selectListener;
    /**
     * Built in bind and read by buildMenu for its id, so bind must run before the menu is built.
     */
    private AudioBookInfo audioInfo;
    /**
     * Action ids match those given to the items in buildMenu: 0 for the sample, 3 for buffet, 5 to
     * add to the library, 14 to open the library, and 7 to 10, 12 and 15 from the More submenu.
     */
    private QuickAction.OnActionItemClickListener menuListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction menu, int position, int actionId, List<ActionItem> items) {
            // The same id toggles. buildMenu labels it stop or play from isPlaying when the menu
            // is built, and a tap stops when this item's id is the player's current one and starts
            // a sample otherwise.
            if (actionId == 0) {
                if (isPlaying()) {
                    stopPlayback();
                } else {
                    fetchAndPlaySample();
                }
            } else if (actionId == 3) {
                // Buffet needs a session: a guest gets a toast and a login request, and the click
                // goes no further.
                if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                    Toast.makeText(context, context.getResources().getString(AppResources.StringIds.login_required), Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getHandler().requestLogin(false);
                    return;
                }
                // The title is BUFFET_GUEST only when buildMenu ran for a logged-out session
                // outside the excluded store mode, so the guest route is taken even if the user
                // has logged in since the menu opened.
                if (items.get(position).getTitle().equals(ActionKeys.BUFFET_GUEST)) {
                    navigator.onBuffetGuestSelected(item);
                } else {
                    navigator.onBuffetSelected(item, 0);
                }
            } else if (actionId == 5) {
                // Same login gate as the buffet branch; adding to the library is only requested
                // for a logged-in session.
                if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                    Toast.makeText(context, context.getResources().getString(AppResources.StringIds.login_required), Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getHandler().requestLogin(false);
                    return;
                }
                navigator.onAddToLibrary(item);
            } else if (actionId == 7) {
                navigator.onLike(item);
            } else if (actionId == 8) {
                navigator.onReview(item);
            } else if (actionId == 9) {
                navigator.onShare(item);
            } else if (actionId == 10) {
                navigator.onTransfer(item);
            } else if (actionId == 15) {
                navigator.onRank(item);
            } else if (actionId == 11) {
                navigator.onSelectItemId(String.valueOf(item.getId()));
            } else if (actionId == 12) {
                // Id 12 only shows a message dialog with the audio info text; the navigator is not
                // involved.
                FragmentTabListener.getInstance().getHandler()
                        .showMessage(context.getResources().getString(AppResources.StringIds.message_title),
                                context.getString(AppResources.StringIds.audio_message));
            } else if (actionId == 14) {
                navigator.onOpenLibrary(item);
            }
        }
    };

    /**
     * Stops whatever sample the shared player is running, not only this item's, before opening the
     * item with its title.
     */
    @Override
    public void onClick(View view) {
        stopPlayback();
        navigator.openItem(item, item.getTitle());
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Precondition: item.getId() must parse as an int, or Integer.parseInt throws
     * NumberFormatException. For example, id "123" gives an audioInfo id of 123.
     */
    @Override
    public void bind(FeatureItem item) {
        this.item = item;
        // Clears the cached URL so a recycled holder never plays the previous item's sample.
        sampleUrl = null;
        audioInfo = new AudioBookInfo();
        audioInfo.setId(Integer.parseInt(this.item.getId()));
        audioInfo.setLinkUrl(item.getLinkUrl());
        audioInfo.setAuthorName(this.item.getAuthor());
        audioInfo.setTitle(this.item.getTitle());
        audioInfo.setImageUrl(this.item.getImageUrl());

        // While it is visible, the play button works as a stop control: tapping it stops playback
        // and hides it.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
            }
        });
        // A recycled holder can be bound to the item that is already playing. So button visibility
        // and the 0.5 alpha dimming of the cover are restored from the player state rather than
        // left at defaults.
        if (isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
            coverImage.setAlpha(0.5f);
        } else {
            playButton.setVisibility(View.GONE);
            coverImage.setAlpha(1f);
        }
        super.bind(item);
    }

    @Override
    public ImageView getCoverImage() {
        return coverImage;
    }

    /**
     * The activity is kept as the context for toasts, resources and the menu; the view, content
     * type and image loader go to the base holder.
     */
    public AudioSampleViewHolder(View view, FragmentActivity activity, ContentType contentType, com.bumptech.glide.BitmapTypeRequest<String> imageLoader) {
        super(view, contentType, imageLoader);
        this.context = activity;
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);
        // bind and the playback callbacks both use playButton, so it has to be assigned here
        // before either runs.
        playButton = v.findViewById(AppResources.ViewIds.play_button);
    }

    @Override
    protected void configureStripper() {
        coverImage.setStripper("Audio", 2);
    }

    /**
     * A new menu is built each time it opens, so its labels follow the current playing state,
     * login state, store mode and library access.
     */
    @Override
    protected void buildMenu(View v) {
        // Id 12 shows the audio info message in menuListener.
        ActionItem audiocast = new ActionItem(12, context.getResources().getString(AppResources.StringIds.audio_info), ContextCompat.getDrawable(context, AppResources.ImageRes.ic_audio_info));
        // The label is fixed when the menu is built; an open menu keeps it even if playback
        // changes afterwards.
        ActionItem readMenu = new ActionItem(0, isPlaying() ? ActionKeys.SAMPLE_STOP : ActionKeys.SAMPLE_PLAY, ContextCompat.getDrawable(context, AppResources.ImageRes.ic_play_sample));

        ActionItem bookmark = null;
        // With the buffet flag off, bookmark stays null. The same flag is checked again before it
        // is added, so a null item never reaches the list.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_buffet_menu)) {
            // Excluded store mode takes priority over login state. Otherwise logged-in users get
            // BUFFET_MEMBER and others get BUFFET_GUEST, which menuListener reads back from the
            // title.
            if (FragmentTabListener.getInstance().getHandler().getStoreMode().equals(context.getResources().getString(AppResources.StringIds.excluded_store_mode))) {
                bookmark = new ActionItem(3, context.getString(AppResources.StringIds.excluded_mode_buffet), ContextCompat.getDrawable(context, AppResources.ImageRes.ic_buffet));
            } else if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
                bookmark = new ActionItem(3, ActionKeys.BUFFET_MEMBER, ContextCompat.getDrawable(context, AppResources.ImageRes.ic_buffet));
            } else {
                bookmark = new ActionItem(3, ActionKeys.BUFFET_GUEST, ContextCompat.getDrawable(context, AppResources.ImageRes.ic_buffet));
            }
        }

        ActionItem more = new ActionItem(1, context.getString(AppResources.StringIds.menu_more), ContextCompat.getDrawable(context, AppResources.ImageRes.ic_more));
        ActionItem like, review, share, rank, transfer;
        // Items the user can already access get id 14 (open library); others get id 5 (add, which
        // menuListener gates on login). The user id is read from the session profile whatever the
        // login state.
        ActionItem library = LibraryUtils.getInstance().checkItemAccess(context, ContentType.AUDIO.getIntValue(), String.valueOf(audioInfo.getId()), ObClientMeService.getInstance().getSession().getUser().getProfile().getUserId())
                ? new ActionItem(14, ActionKeys.MY_LIBRARY, context.getResources().getDrawable(AppResources.ImageRes.ic_library))
                : new ActionItem(5, ActionKeys.ADD_TO_LIBRARY, context.getResources().getDrawable(AppResources.ImageRes.ic_library));

        like = new ActionItem(7, ActionKeys.LIKE, context.getResources().getDrawable(AppResources.ImageRes.ic_like));
        review = new ActionItem(8, ActionKeys.REVIEW, context.getResources().getDrawable(AppResources.ImageRes.ic_review));
        share = new ActionItem(9, ActionKeys.SHARE, context.getResources().getDrawable(AppResources.ImageRes.ic_share));
        transfer = new ActionItem(10, ActionKeys.TRANSFER, context.getResources().getDrawable(AppResources.ImageRes.ic_transfer));
        rank = new ActionItem(15, context.getString(AppResources.StringIds.menu_rank), context.getResources().getDrawable(AppResources.ImageRes.ic_rank));

        // The More item, id 1, carries these six as sub-items; id 1 itself has no branch in
        // menuListener.
        List<ActionItem> moreMenus = new ArrayList<ActionItem>();
        moreMenus.add(audiocast);
        moreMenus.add(like);
        moreMenus.add(review);
        moreMenus.add(share);
        moreMenus.add(transfer);
        moreMenus.add(rank);
        more.setSubItems(moreMenus);


        List<ActionItem> menuItems = new ArrayList<ActionItem>();
        QuickAction actionMenu = new QuickAction(context, 1, AppResources.LayoutIds.action_menu);

        actionMenu.setCancelable(false);
        actionMenu.setOnActionItemClickListener(menuListener);
        // Top-level order is library, sample, buffet when enabled, then More.
        menuItems.add(library);

        menuItems.add(readMenu);
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_buffet_menu)) {
            menuItems.add(bookmark);
            // The navigator receives the live menu only outside the excluded store mode and when
            // it is non-null. It gets the menu before the items are set and the menu is shown.
            if (!FragmentTabListener.getInstance().getHandler().getStoreMode().equals(context.getResources().getString(AppResources.StringIds.excluded_store_mode)) && navigator != null) {
                navigator.onMenuShown(item, actionMenu);
            }
        }
        menuItems.add(more);

        actionMenu.setActionItems(menuItems);
        actionMenu.show(v);
    }

    @Override
    protected QuickAction.OnActionItemClickListener getMenuListener() {
        return menuListener;
    }

    /**
     * Uses the cached URL when there is one. Otherwise it shows a cancelable loading dialog and
     * requests the book by id as a string, so the network call only happens while no URL is
     * cached.
     */
    private void fetchAndPlaySample() {
        if (!TextUtils.isEmpty(sampleUrl)) {
            playSample(sampleUrl, Integer.parseInt(item.getId()));
        } else {
            final ProgressDialog progressDialog = ProgressDialog.show(itemView.getContext(), "", itemView.getContext().getString(AppResources.StringIds.loading), false, true);
            ApiClient.Companion.getInstance().getAudioService().getAudioBook(StorageManager.folderName, "" + item.getId(), new RequestListener<AudioCatalogBookInfoCore>() {
                @Override
                public void onCachingBody(AudioCatalogBookInfoCore response) {
                }

                @Override
                public void onComplete(AudioCatalogBookInfoCore response) {
                    progressDialog.dismiss();
                    // The URL is stored before playing, so later taps on this holder reuse it
                    // until the next bind clears it.
                    sampleUrl = response.getData().getSamepleFileUrl();
                    playSample(sampleUrl, Integer.parseInt(item.getId()));
                }

                @Override
                public void onError(@NotNull ErrorInfo error) {
                    // On failure the dialog closes and only a log line is written. sampleUrl stays
                    // null, so the next tap tries the request again.
                    progressDialog.dismiss();
                    Logger.log("Audio.Sample", "REQUEST FAILED");
                }

                @Override
                public void onTokenExpired(@NotNull String token) {
                }
            });
        }
    }

    /**
     * Player callbacks drive the button: it is disabled while preparing, enabled and shown when
     * ready, and enabled and hidden once stopped.
     */
    private void playSample(String URL, int audioBookId) {
        SamplePlayer.getInstance().play(URL, audioBookId, new SamplePlayer.PlaybackCallback() {
            @Override
            public void onReady() {
                playButton.setEnabled(true);
                playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPreparing() {
                playButton.setEnabled(false);
            }

            @Override
            public void onStopped() {
                playButton.setEnabled(true);
                playButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True when the shared player's current id equals this item's numeric id; for example, item id
     * "42" with playing id 42 gives true. Like bind, it throws on a non-numeric id.
     */
    private boolean isPlaying() {
        return Integer.valueOf(item.getId()).intValue() == SamplePlayer.getInstance().getPlayingId();
    }

    /**
     * The button is hidden here directly instead of waiting for a player callback.
     */
    private void stopPlayback() {
        SamplePlayer.getInstance().stopIfPlaying();
        playButton.setVisibility(View.GONE);
    }

    /**
     * Callback for a selected adapter position, set through setSelectListener.
     */
    public interface ItemSelectListener {
        void onSelected(int position);
    }
}
