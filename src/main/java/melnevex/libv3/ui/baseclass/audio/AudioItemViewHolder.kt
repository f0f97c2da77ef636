/*
 * Binds one audio book into a list row and runs the popup action menu for that row. bind stores
 * the book, listener, activity and position in fields, fills the title, price and cover, wires the
 * tap handlers and posts a runnable that marks the cover while the book's sample is active. Taps
 * on the action icon or its layout pass a one-second debounce into showActionMenu, which builds
 * the menu from config, the current tab, login state and item access, then sends a free-audio
 * request. Chosen items return to actionItemListener, which logs analytics and forwards to the
 * AudioItemListener by numeric action id.
 */
package melnevex.libv3.ui.baseclass.audio

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import melnevex.lib.data.type.ContentType
import melnevex.lib.storage.StorageManager
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo
import melnevex.lib.ui.custom.popupmenu.ActionItem
import melnevex.lib.ui.custom.popupmenu.ActionKeys
import melnevex.lib.ui.custom.popupmenu.QuickAction
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.libv3.AppResources
import melnevex.libv3.analytics.LibraryItemTracker
import melnevex.libv3.service.shop.ObMeFreeRequestResult
import melnevex.libv3.service.shop.newservice.NewObService
import melnevex.libv3.ui.audio.ItemView.AudioItemListener
import melnevex.libv3.ui.base.setting.FragmentTabListener
import melnevex.libv3.ui.custom.V3BookImageViewCustom
import melnevex.libv3.utilities.LibraryUtils

/**
 * View holder for an audio book item with a popup action menu.
 */
class AudioItemViewHolder (itemView: View):RecyclerView.ViewHolder(itemView) {

    /**
     * Fixed to the SHOP click type; each menu branch calls withTitle first so the logged event
     * carries the bound book's title.
     */
    private val analytics = LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP)

    /**
     * Null until the first bind; showActionMenu dereferences it with !!, so bind must run before
     * the row can be tapped.
     */
    private var bookInfo:AudioBookInfo? = null
    private var title:String? = null
    private var author:String? = null
    /**
     * elapsedRealtime of the last accepted tap; starting at 0 lets the first tap through, since
     * that clock counts from boot.
     */
    private var lastClickTime:Long = 0
    private var linkUrl:String? = null
    private var featureListener: AudioItemListener? = null
    private var activity:Activity? = null
    /**
     * Written only by bind and read with !! when a wishlist item is removed.
     */
    private var position:Int? = null

    /**
     * Reads bookInfo when it runs, not when it is posted, so it reflects the book bound at that
     * moment; both branches set the icon and alpha because recycled rows keep the previous item's
     * state.
     */
    private val postRunnable = Runnable {
        if (bookInfo != null)
        if (bookInfo!!.isActiveSample) {
            val imgAudioSample = itemView.findViewById<ImageView>(AppResources.ViewIds.img_audio_sample)
            imgAudioSample?.visibility = View.VISIBLE
            val v3BookImageViewCustom = itemView.findViewById<V3BookImageViewCustom>(AppResources.ViewIds.img_book_cover)
            v3BookImageViewCustom?.alpha = 0.5f

        } else {
            val imgAudioSample = itemView.findViewById<ImageView>(AppResources.ViewIds.img_audio_sample)
            imgAudioSample?.visibility = View.GONE
            val v3BookImageViewCustom = itemView.findViewById<V3BookImageViewCustom>(AppResources.ViewIds.img_book_cover)
            v3BookImageViewCustom?.alpha = 1.0f
        }
    }

    /**
     * Must be called for every reuse of the row; every listener and field is replaced, so
     * callbacks always act on the latest book, activity and position.
     */
    fun bind(info: AudioBookInfo, audioFeatureListener: AudioItemListener, activity:Activity, position:Int) {
        this.bookInfo = info
        this.featureListener = audioFeatureListener
        this.activity = activity
        this.position = position

        bookInfo?.let {
            this.title = it.linkUrl
            this.author = it.authorName
            // linkUrl is the key handed to the wishlist and openMore callbacks.
            this.linkUrl = it.linkUrl

            val tvTitle = itemView.findViewById<TextView>(AppResources.ViewIds.txt_title)
            tvTitle?.text = it.title

            val tvAuthor = itemView.findViewById<TextView>(AppResources.ViewIds.txt_author)
            // The author line is always hidden; authorName is kept only to pass to
            // onItemPlayInSection.
            tvAuthor?.visibility = View.GONE

            val tvPrice = itemView.findViewById<TextView>(AppResources.ViewIds.txt_price)
            tvPrice?.text = it.priceTextDigitalPrice

            val v3BookImageViewCustom = itemView.findViewById<V3BookImageViewCustom>(AppResources.ViewIds.img_book_cover)
            v3BookImageViewCustom?.setStripper("Audio", 2)

            val v3BookImageViewCustom2 = itemView.findViewById<V3BookImageViewCustom>(AppResources.ViewIds.img_book_cover)
            // Clearing the bitmap first stops a recycled row from showing the previous book's
            // cover while the new image loads.
            v3BookImageViewCustom2?.setImageBitmap(null)

            // SOURCE caching keeps the downloaded original on disk, so other sizes of the same
            // cover reuse it without refetching.
            Glide.with(itemView.context)
                    .load(info.imageUrl)
                    .asBitmap()
                    .animate(android.R.anim.fade_in)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(itemView.findViewById<V3BookImageViewCustom>(AppResources.ViewIds.img_book_cover))
        }

        val imgAudioSample = itemView.findViewById<ImageView>(AppResources.ViewIds.img_audio_sample)
        // This tap skips the debounce and passes whatever bookInfo holds when the tap happens.
        imgAudioSample?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                audioFeatureListener.onItemViewClick(bookInfo, itemView)
            }
        })

        val imgDetailAction = itemView.findViewById<ImageView>(AppResources.ViewIds.img_action)
        // Both targets share one listener, so the debounce covers taps on either view.
        imgDetailAction?.setOnClickListener(clickListener)

        val layoutAction = itemView.findViewById<RelativeLayout>(AppResources.ViewIds.layout_action)
        layoutAction?.setOnClickListener(clickListener)

        // Handler() binds to the calling thread's looper; the runnable runs after bind returns,
        // not inside it.
        Handler().post(postRunnable)
    }

    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {

            // ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return
            }

            // Only accepted taps move the timestamp: taps at 0, 500 and 1200 ms open the menu at 0
            // and 1200, because 500 is under one second from 0 and 1200 is not.
            lastClickTime = SystemClock.elapsedRealtime()

            if (v.id == AppResources.ViewIds.img_action)
                showActionMenu(v)
            else if (v.id == AppResources.ViewIds.layout_action) {
                // Anchoring to the icon places the popup in the same spot whichever view was
                // tapped.
                val imgDetailAction = itemView.findViewById<ImageView>(AppResources.ViewIds.img_action)
                showActionMenu(imgDetailAction)
            }
        }
    }

    private fun getItemContext(): Context {
        return itemView.context
    }

    private fun showActionMenu(viewAnchor: View) {

        // Id -1 is only placed in the share submenu below, not in the top-level list.
        val actionItemHelp = ActionItem(-1, getItemContext().resources.getString(AppResources.StringIds.help), loadDrawable(AppResources.ImageRes.ic_help))
        // The label flips with the sample state, so the same id 0 item both starts and stops the
        // preview.
        val titleAudioPreview = if (bookInfo!!.isActiveSample) ActionKeys.SAMPLE_STOP else ActionKeys.SAMPLE_PLAY
        val actionItemPreview = ActionItem(0, titleAudioPreview, loadDrawable(AppResources.ImageRes.ic_preview))

        //check add or remove wishlist if supported
        var actionItemAddRemoveWishList: ActionItem? = null
        if (MelnevexConfig.getInstance().context.resources.getBoolean(AppResources.BoolIds.wishlist_enabled)) {

            // On the wishlist tab the item is always the remove label, whatever the login state;
            // elsewhere logged-in users get WISHLIST and others ADD_TO_WISHLIST, all under id 3.
            if (FragmentTabListener.getInstance().listener.currentTabName == getItemContext().resources.getString(AppResources.StringIds.tab_wishlist)) {
                actionItemAddRemoveWishList = ActionItem(3, getItemContext().getString(AppResources.StringIds.remove_from_wishlist), loadDrawable(AppResources.ImageRes.ic_wishlist))
            } else if (ObClientMeService.getInstance()!!.userContext.isLoggedIn) {
                actionItemAddRemoveWishList = ActionItem(3, ActionKeys.WISHLIST, loadDrawable(AppResources.ImageRes.ic_wishlist))
            } else {
                actionItemAddRemoveWishList = ActionItem(3, ActionKeys.ADD_TO_WISHLIST, loadDrawable(AppResources.ImageRes.ic_wishlist))
            }

        }

        val actionShare = ActionItem(1, getItemContext().getString(AppResources.StringIds.share), loadDrawable(AppResources.ImageRes.ic_share))

        // Access to this audio id for the user's numeric id picks id 14 (listen now) over id 5
        // (buy); each !! throws if that part of the user context is null.
        val actionItemBuyPurchase = if (LibraryUtils.getInstance().checkItemAccess(getItemContext(), ContentType.AUDIO.intValue, bookInfo!!.getAudioIdFromLinkUrl(), ObClientMeService.getInstance()!!.userContext!!.getUserInfo()!!.getAuthorizeInfo()!!.getMelnevexNumericId())) {
            ActionItem(14, ActionKeys.LISTEN_NOW, loadDrawable(AppResources.ImageRes.ic_buy))
        } else
            ActionItem(5, ActionKeys.BUY, loadDrawable(AppResources.ImageRes.ic_buy))

        //share action
        val actionShareFB = ActionItem(7, ActionKeys.SHARE_FACEBOOK, loadDrawable(AppResources.ImageRes.ic_facebook))
        val actionShareTwitter = ActionItem(8, ActionKeys.SHARE_TWITTER, loadDrawable(AppResources.ImageRes.ic_twitter))
        val actionShareEmail = ActionItem(9, ActionKeys.SHARE_EMAIL, loadDrawable(AppResources.ImageRes.ic_email))
        val actionShareMsg = ActionItem(10, ActionKeys.SHARE_MESSAGE, loadDrawable(AppResources.ImageRes.ic_message))
        val actionShareLine = ActionItem(15, getItemContext().getString(AppResources.StringIds.share_line), loadDrawable(AppResources.ImageRes.ic_line))

        val shareItems = ArrayList<ActionItem>()
        shareItems.apply {
            add(actionItemHelp)
            add(actionShareFB)
            add(actionShareTwitter)
            add(actionShareEmail)
            add(actionShareMsg)
            add(actionShareLine)
        }
        // Help and the five share targets live under the single share item rather than in the main
        // list.
        actionShare.subItems = shareItems

        val actions = ArrayList<ActionItem>()
        // A new popup is built on every open, so items always reflect current login, tab and
        // access state.
        val mQuickAction = QuickAction(getItemContext(), 1, AppResources.LayoutIds.quick_action_popup)
        mQuickAction.animated = false
        mQuickAction.onActionItemClickListener = actionItemListener

        // Items appear in the order added: buy or listen, preview, wishlist when enabled, then
        // share.
        actions.add(actionItemBuyPurchase)

        actions.add(actionItemPreview)

        if (MelnevexConfig.getInstance().context.resources.getBoolean(AppResources.BoolIds.wishlist_enabled) && actionItemAddRemoveWishList != null) {
            actions.add(actionItemAddRemoveWishList)
            if (FragmentTabListener.getInstance().listener.currentTabName != getItemContext().resources.getString(AppResources.StringIds.tab_wishlist))
                // Outside the wishlist tab, every menu open also calls openMore with the link and
                // this popup.
                featureListener?.openMore(linkUrl, mQuickAction)
        }

        actions.add(actionShare)

        mQuickAction.actionItems = actions
        mQuickAction.show(viewAnchor)

        // Runs after the popup is shown; ShowActionRequestListener ignores both outcomes.
        requestFreeAudio(bookInfo!!.getAudioIdFromLinkUrl(), ContentType.AUDIO.intValue, ShowActionRequestListener())

    }

    /**
     * Dispatches by the numeric id set in showActionMenu; ids with no branch do nothing.
     */
    private val actionItemListener: QuickAction.OnActionItemClickListener = object : QuickAction.OnActionItemClickListener {
        override fun onItemClick(quickAction: QuickAction, pos: Int, actionId: Int, subActionItems: List<ActionItem>) {
            if (actionId == 0) {
                if (featureListener == null) return
                featureListener?.onItemSelected(bookInfo)
            } else if (actionId == 3) {

                // A logged-out user gets a toast and the tab listener is disabled; no analytics or
                // callback follows.
                if (!ObClientMeService.getInstance().userContext.isLoggedIn()) {
                    Toast.makeText(getItemContext(), getItemContext().getResources().getString(AppResources.StringIds.please_login), Toast.LENGTH_SHORT).show()
                    FragmentTabListener.getInstance().listener.setEnabled(false)

                    return
                }

                if (featureListener == null) return
                // pos indexes subActionItems; any name other than ADD_TO_WISHLIST, including
                // WISHLIST and the remove label, takes the remove path.
                val item = subActionItems.get(pos)
                if (item.getName() == ActionKeys.ADD_TO_WISHLIST) {
                    analytics.withTitle(bookInfo?.title).addToWishlist(activity)
                    featureListener?.openSectionWithIcon(linkUrl, quickAction)
                } else {
                    analytics.withTitle(bookInfo?.title).removeFromWishlist(activity)
                    featureListener?.openSectionAt(linkUrl, quickAction, position!!)
                }

            } else if (actionId == 1) {
                if (featureListener == null) return
            } else if (actionId == 5) {

                // Analytics is logged before the login check, so taps by logged-out users are
                // still counted.
                analytics.withTitle(bookInfo?.title).buyPurchaseOption(activity)

                if (!ObClientMeService.getInstance().userContext.isLoggedIn()) {
                    Toast.makeText(getItemContext(), getItemContext().getResources().getString(AppResources.StringIds.please_login), Toast.LENGTH_SHORT).show()
                    FragmentTabListener.getInstance().listener.setEnabled(false)

                    return
                }

                if (featureListener == null) return
                featureListener?.onItemShare(bookInfo)

            } else if (actionId == 7) {

                analytics.withTitle(bookInfo?.title).share("Facebook", activity)
                if (featureListener == null) return
                featureListener?.onItemPlayInSection(bookInfo, author)

            } else if (actionId == 8) {

                analytics.withTitle(bookInfo?.title).share("Twitter", activity)
                if (featureListener == null) return
                featureListener?.onItemFollow(bookInfo)

            } else if (actionId == 9) {

                analytics.withTitle(bookInfo?.title).share("Email", activity)
                if (featureListener == null) return
                featureListener?.onItemDownload(bookInfo)

            } else if (actionId == 10) { //Message

                analytics.withTitle(bookInfo?.title).share("Message", activity)
                if (featureListener == null) return
                featureListener?.onItemBuy(bookInfo)

            } else if (actionId == 15) {
                analytics.withTitle(bookInfo?.title).share("Line", activity)
                if (featureListener == null) return
                featureListener?.onItemRate(bookInfo)
            } else if (actionId == 11) {
                analytics.withTitle(bookInfo?.title).addToLibrary(activity)
                if (featureListener == null) return
                featureListener?.onItemComment(bookInfo)
            } else if (actionId == 12) {
                FragmentTabListener.getInstance().listener.showDialog(getItemContext().getResources().getString(AppResources.StringIds.dialog_title), itemView.getResources().getString(AppResources.StringIds.dialog_message))
            } else if (actionId == 14) {
                analytics.withTitle(bookInfo?.title).listenNow(activity)
                // Unlike the other branches there is no early return, but the safe call makes the
                // callback a no-op when no listener is set.
                featureListener?.onItemDetail(bookInfo)
            }
        }
    }

    private fun loadDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(getItemContext(), id)
    }

    /**
     * issueCode must be non-null whenever the request is sent, because it is unwrapped with !!.
     */
    fun requestFreeAudio(issueCode: String?, configurationBookType: Int, requestListener: RequestListener<ObMeFreeRequestResult>) {
        // only requested when the configured app type matches
        if (MelnevexConfig.getInstance().context.resources.getString(AppResources.StringIds.app_type) == StorageManager.folderName)
            // Sent only when the configured app_type string equals StorageManager.folderName;
            // otherwise the listener is never called.
            NewObService.instance.obCatalogAPI.requestMelnevexMeFreeForAudio(issueCode!!, MelnevexConfig.getInstance().context.resources.getString(AppResources.StringIds.MelnevexBuffetAppCode), requestListener)
    }

    /**
     * Both callbacks are empty, so the request's result does not change this row.
     */
    class ShowActionRequestListener : RequestListener<ObMeFreeRequestResult> {
        override fun onComplete(result: ObMeFreeRequestResult) {}
        override fun onError(errorInfo: ErrorInfo) {}
    }
}
