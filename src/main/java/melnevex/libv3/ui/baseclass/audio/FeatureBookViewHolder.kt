/*
 * Binds one featured catalogue item to a recycler row and turns taps on its action buttons into a
 * popup menu whose choices reach the host through FeatureBookListener. setInfo fills the title,
 * price, rating and cover (with an optional coloured stripe). It also stores the content type,
 * link, issue code and position that later clicks read. Both action views share one debounced
 * listener that opens a QuickAction built from the item's type, the user's access and its sample
 * flag. Each popup choice is dispatched by action id to analytics, login checks, listener
 * callbacks or a purchase dialog, so setInfo must run before any tap.
 */
package melnevex.libv3.ui.baseclass.audio

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ui.custom.popupmenu.ActionItem
import melnevex.lib.ui.custom.popupmenu.ActionKeys
import melnevex.lib.ui.custom.popupmenu.QuickAction
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.libv3.R
import melnevex.libv3.analytics.LibraryItemTracker
import melnevex.libv3.interfaceclass.FeatureBookListener
import melnevex.libv3.ui.base.dialog.PurchaseDialog
import melnevex.libv3.ui.base.setting.FragmentTabListener
import melnevex.libv3.ui.custom.V3BookImageViewCustom
import melnevex.libv3.ui.feature.FeatureActionItems
import melnevex.libv3.ui.feature.FeatureItem
import melnevex.libv3.utilities.LibraryUtils

/**
 * Holders are recycled across rows, so every bind overwrites all per-item fields and resets the
 * cover's stripe and bitmap.
 */
class FeatureBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Compared against ContentType intValue codes; showAction dereferences it with !!, so it must
     * be set by setInfo first.
     */
    private var contentType: Int? = null
    private var linkUrl: String? = null
    private var featureItemInfo: FeatureItem? = null
    /**
     * The adapter position of the bound row, handed to onRemoveFromWishlist so the host can find
     * the row it removes.
     */
    private var positionInfo: Int? = null
    private var featureBookListener: FeatureBookListener? = null
    private var activity: Activity? = null
    private val googleAnalytic: LibraryItemTracker = LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP)
    /**
     * Keys both the access check in showAction and the user library lookup for the read-now
     * action.
     */
    private var issueCode = ""


    /**
     * Stores the type, position, listener and item, then copies the item's link and issue code
     * into fields for the click handlers. It fills the row's views and attaches clickAction to
     * both action views. Views found by nullable casts are skipped if the layout lacks them.
     */
    fun setInfo(info: FeatureItem, type: Int, positionInfo: Int, _featurebooklistener: FeatureBookListener) {
        this.contentType = type
        this.positionInfo = positionInfo
        this.featureBookListener = _featurebooklistener
        featureItemInfo = info

        val view = itemView
        val item = featureItemInfo
        if (item != null) {
            linkUrl = item.linkUrl
            issueCode = item.issueCode

            (view.findViewById(R.id.tv_title) as TextView?)?.text = item.title
            (view.findViewById(R.id.tv_popular_label) as TextView?)?.visibility = View.GONE
            (view.findViewById(R.id.tv_price) as TextView?)?.text = item.priceText
            (view.findViewById(R.id.rb_rating) as RatingBar?)?.rating = item.rate.toFloat()

            //set highlight item
            item.highlightColor?.let {
                // A non-null highlightColor draws a stripe; a null one hides it, so a recycled row
                // never keeps the previous item's stripe. The Elvis branch runs only when the
                // colour is null, because the let block yields Unit.
                setImageCoverHighLightColor(view.findViewById(R.id.icon) as V3BookImageViewCustom, it, item.highlightText)
            } ?: (view.findViewById(R.id.icon) as V3BookImageViewCustom).hideStripper()

            (view.findViewById(R.id.icon) as V3BookImageViewCustom?)?.setImageBitmap(null)
            // The bitmap is cleared first so a recycled row shows no old cover while this load
            // runs. SOURCE keeps the downloaded original on disk.
            Glide.with(view.context)
                    .load(item.imageUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .animate(android.R.anim.fade_in)
                    .into(((view.findViewById(R.id.icon) as V3BookImageViewCustom)))
        }

        //actionButton
        (view.findViewById(R.id.img_action) as ImageView?)?.setOnClickListener(clickAction)
        (view.findViewById(R.id.btn_action_options) as RelativeLayout?)?.setOnClickListener(clickAction)
    }

    /**
     * Maps a colour name to the stripe code that setStripper takes, for example "blue" gives 2.
     * The match is exact and case-sensitive, so "Blue" or any unknown name falls to 0.
     */
    private fun setImageCoverHighLightColor(view: V3BookImageViewCustom, highLightColor: String, highLightText: String) {
        when (highLightColor) {
            "red" -> view.setStripper(highLightText, 1)
            "blue" -> view.setStripper(highLightText, 2)
            "yellow" -> view.setStripper(highLightText, 3)
            "green" -> view.setStripper(highLightText, 4)
            else -> view.setStripper(highLightText, 0)
        }
    }

    /**
     * One timestamp shared by both action views. Example: a tap at 5000 ms is accepted, one at
     * 5600 ms is dropped (600 < 1000), one at 6100 ms is accepted.
     */
    private var lastClickTime: Long = 0
    private val clickAction: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Ignore repeated clicks within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()

            val view = itemView
            if (v.id == R.id.img_action) {
                showAction(v)
            } else if (v.id == R.id.btn_action_options) {
                // The options container anchors the popup on the action icon, so both entry points
                // open it in the same place.
                showAction(view.findViewById<ImageView>(R.id.img_action))
            }
        }
    }

    /**
     * Checks whether the signed-in user already has access to this issue, using the content type,
     * issue code and numeric user id. That answer and the sample flag decide which items the popup
     * shows. The popup routes its choices to actionClickListener.
     */
    private fun showAction(v: View) {
        //check access
        val access: Boolean = LibraryUtils.getInstance().checkItemAccess(itemView.context, contentType!!, issueCode, ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.melnevexNumericId)

        //show dialog
        val action = QuickAction(itemView.context, 1, R.layout.popup_action_book)
        action.setAnimated(false)
        action.setOnActionItemClickListener(actionClickListener)
        action.setActionItems(FeatureActionItems.buildActionItems(itemView.context, contentType!!, access, featureItemInfo?.isGetSample!!))
        action.show(v)

        // The host may receive the shown popup through onActionMenuShown only when all of these
        // hold: the current tab's title is not the newsstand string, the show_book_info flag is
        // true, a listener is set, the user is logged in and the item is not a DISNEYBOOK.
        val listener = FragmentTabListener.getInstance().listener
        if (listener.title != itemView.context.resources.getString(R.string.ob_newsstand)) {
            if (MelnevexConfig.getInstance().context.resources.getBoolean(R.bool.show_book_info)) {

                if (featureBookListener != null && ObClientMeService.getInstance().userContext.isLoggedIn) {
                    if (contentType != ContentType.DISNEYBOOK.intValue) {
                        featureBookListener?.onActionMenuShown(linkUrl, action)
                    }
                }
            }
        }
    }

    /**
     * Dispatches on actionId. 0 and 6 open a sample or preview, 3 adds to or removes from the
     * wishlist, 5 buys, 7 to 10 and 15 share, 12 shows an error and 13 reads now. Any other id
     * does nothing.
     */
    private val actionClickListener: QuickAction.OnActionItemClickListener = object : QuickAction.OnActionItemClickListener {
        override fun onItemClick(source: QuickAction?, pos: Int, actionId: Int, actionItems: MutableList<ActionItem>?) {
            if (actionId == 0 || actionId == 6) {
                if (featureBookListener == null) {
                    return
                }
                // Book-like types open the item by link, while magazines and newspapers preview by
                // issue code. Any other type is ignored without tracking.
                if (contentType == ContentType.BOOK.intValue || contentType == ContentType.NOVEL.intValue || contentType == ContentType.DISNEYBOOK.intValue) {
                    googleAnalytic.withTitle(featureItemInfo!!.title).trySample(activity)
                    featureBookListener?.onItemClick(linkUrl)
                } else if (contentType == ContentType.MAGAZINE.intValue || contentType == ContentType.NEWSPAPER.intValue) {
                    googleAnalytic.withTitle(featureItemInfo!!.title).preview(activity)
                    featureBookListener?.onPreview(featureItemInfo!!.issueCode)
                }
            } else if (actionId == 3) {
                // If the user isn't logged in, show a message and return.
                val serviceRoot = ObClientMeService.getInstance()
                // A logged-out user gets a login toast, and the tab is disabled before anything
                // reaches the listener.
                if (!serviceRoot.userContext.isLoggedIn) {
                    Toast.makeText(itemView.context, itemView.findViewById<LinearLayout>(R.id.content).resources.getString(R.string.ob_please_login), Toast.LENGTH_SHORT).show()
                    val fragmentTabListener = FragmentTabListener.getInstance()
                    fragmentTabListener.listener.setTabEnabled(false)
                    return
                }

                // Check if Listener not null, invoke it.
                if (featureBookListener == null) {
                    return
                }
                // One action id serves both wishlist directions. The title of the tapped entry
                // decides which one: the add key adds and anything else removes.
                if (actionItems!![pos].title == ActionKeys.ADD_TO_WISHLIST) {
                    googleAnalytic.withTitle(featureItemInfo!!.title).addToWishlist(activity)
                    featureBookListener?.onAddToWishlist(linkUrl, source)
                } else {
                    googleAnalytic.withTitle(featureItemInfo!!.title).removeFromWishlist(activity)
                    featureBookListener?.onRemoveFromWishlist(linkUrl, source, positionInfo!!)
                }
            } else if (actionId == 5) {
                // The purchase-option event is tracked before the login check, so logged-out taps
                // are still counted.
                googleAnalytic.withTitle(featureItemInfo!!.title).buyPurchaseOption(activity)
                // If the user isn't logged in, show a message and return.
                val serviceRoot = ObClientMeService.getInstance()
                if (!serviceRoot.userContext.isLoggedIn) {
                    Toast.makeText(itemView.context, itemView.context.resources.getString(R.string.ob_please_login), Toast.LENGTH_SHORT).show()
                    val fragmentTabListener = FragmentTabListener.getInstance()
                    fragmentTabListener.listener.setTabEnabled(false)
                    return
                }

                if (featureBookListener == null) {
                    return
                }
                featureBookListener?.onBuyPurchaseOption(linkUrl)
            } else if (actionId == 7) {
                // Each share event is tracked before the listener check, so the tap is recorded
                // even when no listener is attached.
                googleAnalytic.share("Facebook", activity)
                if (featureBookListener == null) {
                    return
                }
                featureBookListener?.onShareFacebook(linkUrl)
            } else if (actionId == 8) {
                googleAnalytic.share("Twitter", activity)
                if (featureBookListener == null) {
                    return
                }
                featureBookListener?.onShareTwitter(linkUrl)
            } else if (actionId == 9) {
                googleAnalytic.share("Email", activity)
                if (featureBookListener == null) {
                    return
                }
                featureBookListener?.onShareEmail(linkUrl)
            } else if (actionId == 10) {
                googleAnalytic.share("Message", activity)
                if (featureBookListener == null) {
                    return
                }
                featureBookListener?.onShareMessage(linkUrl)
            } else if (actionId == 15) {
                googleAnalytic.share("Line", activity)
                if (featureBookListener == null) {
                    return
                }
                featureBookListener?.onShareLine(linkUrl)
            } else if (actionId == 12) {
                // Shows the generic error message through the tab host instead of the listener.
                FragmentTabListener.getInstance().listener.showMessage(itemView.context.resources.getString(R.string.ooops), itemView.context.resources.getString(R.string.ob_something_went_wrong_please_try_again))
            } else if (actionId == 13) {
                googleAnalytic.withTitle(featureItemInfo!!.title).readNow(activity)
                // Looks up this issue in the account's local library database. A found record is
                // flagged as coming from an action point and opened in a purchase dialog with its
                // mature-content flag; a missing one shows the same error as id 12.
                val userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(itemView.context, ObClientMeService.getInstance().session.account.databaseName).getUserLibraryInfoByIssueCode(issueCode)
                if (userLibraryInfo != null) {
                    val mPurchaseDialog = PurchaseDialog(itemView.context)
                    mPurchaseDialog.setCanceledOnTouchOutside(false)
                    userLibraryInfo.setIsFromActionPoint(true)
                    mPurchaseDialog.showPurchase(MelnevexConfig.getInstance().purchaseUrl, userLibraryInfo, userLibraryInfo.isMatureContent)
                } else {
                    FragmentTabListener.getInstance().listener.showMessage(itemView.context.resources.getString(R.string.ooops), itemView.context.resources.getString(R.string.ob_something_went_wrong_please_try_again))
                }
            }
        }
    }
}
