/*
 * Shows one book in a section grid and runs its popup menu. bindBook copies the item's id, issue
 * code, content type and action handler into fields, then draws the title, author, rating,
 * highlight strip and cover. A tap on the card or its more button, at most one per second, opens a
 * QuickAction menu anchored on the more button. Its entries depend on the content type, the user's
 * access to the issue, and whether a sample exists. Each chosen entry is routed by its menu type
 * to the handler, a login prompt, a notice or a purchase dialog, all reading the fields bindBook
 * set.
 */
package melnevex.libv3.ui.feature.widget.holder;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.listener.FeatureActionListener;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.FeatureActionItems;
import melnevex.libv3.utilities.LibraryUtils;

public class BookViewHolder extends RecyclerView.ViewHolder {

    //UI Fields
    private V3BookImageViewCustom coverImage;
    private RelativeLayout container;
    private RatingBar ratingBar;
    private TextView titleView;
    private TextView authorView;
    private TextView subtitleView;
    private ImageView moreButton;

    //Data Fields
    private int position;
    /**
     * Comes from BookListAdapter's mode and is compared against ContentType values to choose menu
     * entries and actions.
     */
    private int contentType;
    private FeatureItem item;
    /**
     * Starts empty and is replaced on each bind; used for the access check and for the library
     * lookup behind menu type 13.
     */
    private String issueCode = "";
    private String bookId;
    /**
     * Time of the last accepted tap in elapsed-realtime milliseconds, 0 until the first tap.
     */
    private long lastClickTime = 0;
    /**
     * May be null; most menu actions that use it then return without doing anything.
     */
    private FeatureActionListener actionHandler;

    public BookViewHolder(@NonNull View v) {
        super(v);
        coverImage = (V3BookImageViewCustom) v.findViewById(AppResources.ViewIds.bookCover);
        titleView = (TextView) v.findViewById(AppResources.ViewIds.bookTitle);
        subtitleView = (TextView) v.findViewById(AppResources.ViewIds.bookSubtitle);

        authorView = (TextView) v.findViewById(AppResources.ViewIds.bookAuthor);
        ratingBar = (RatingBar) v.findViewById(AppResources.ViewIds.bookRating);
        container = (RelativeLayout) v.findViewById(AppResources.ViewIds.bookContainer);
        moreButton = (ImageView) v.findViewById(AppResources.ViewIds.bookMore);

        // itemClickListener is a field initializer, which Java runs before the constructor body,
        // so it is already set here even though it is declared further down.
        moreButton.setOnClickListener(itemClickListener);
        container.setOnClickListener(itemClickListener);
    }

    private void showMenu(View view) {
        int accessLevel = ObClientMeService.getInstance().getSession().getUser()
                .getMembership().getLevel();



        // The user's membership level feeds the access check; cantClick is true when the check
        // denies this item.
        boolean cantClick = !LibraryUtils.getInstance().checkItemAccess(itemView.getContext(), contentType, issueCode, accessLevel);
        int popupLayout = AppResources.LayoutIds.bookPopupMenu;
        int style = 1;


        QuickAction popUpMenu = new QuickAction(itemView.getContext(), style, popupLayout);
        popUpMenu.setCancelable(false);
        popUpMenu.setOnActionItemClickListener(menuListener);
        // Entries are built with the access result inverted to mean "can access" and with the
        // item's sample flag; taps on them go to menuListener.
        List<ActionItem> menuItems = FeatureActionItems.create(itemView.getContext(), contentType, !cantClick, item.isGetSample());
        popUpMenu.setActionItems(menuItems);
        popUpMenu.show(view);


        // After the menu is visible, the handler may be told about it through onMenuShown. When
        // StorageManager.settingFlag is set this happens whether or not the user has access;
        // otherwise it happens only when access is granted. Both paths also require that the
        // current tab is not the restricted tab, that a handler exists, that the user is logged
        // in, and that the content type is not the one excluded here.
        if (StorageManager.settingFlag) {
            if (!FragmentTabListener.getInstance().getCallback().getCurrentTab().equals(itemView.getContext().getResources().getString(AppResources.StringIds.restrictedTab))) {
                if (actionHandler == null) {
                    return;
                }
                if (ObClientMeService.getInstance().getSession().isLoggedIn() && contentType != ContentType.DISNEYBOOK.getIntValue())
                    actionHandler.onMenuShown(bookId, popUpMenu);
            }
        } else if (!cantClick) {
            if (!FragmentTabListener.getInstance().getCallback().getCurrentTab().equals(itemView.getContext().getResources().getString(AppResources.StringIds.restrictedTab))) {
                if (actionHandler == null) {
                    return;
                }
                if (ObClientMeService.getInstance().getSession().isLoggedIn() && contentType != ContentType.DISNEYBOOK.getIntValue())
                    actionHandler.onMenuShown(bookId, popUpMenu);
            }
            if (contentType == ContentType.DISNEYBOOK.getIntValue()) {

            }
        }


    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Ignore clicks that follow the previous one within a second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (view.getId() == AppResources.ViewIds.bookMore) {

                showMenu(view);

            } else if (view.getId() == AppResources.ViewIds.bookContainer) {
                // A tap on the card body anchors the menu on the more button, so both taps open
                // the same popup in the same place.
                showMenu(moreButton);
            }
        }
    };

    private QuickAction.OnActionItemClickListener menuListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction popMenu, int position, int menuType, List<ActionItem> items) {
            // Menu types 0 and 6 add the item. Books, novels and the third book type need a login
            // first; without one they show a toast and the login screen. Magazine and newspaper
            // issues are added without a login check, and any other type does nothing.
            if (menuType == 0 || menuType == 6) {
                if (actionHandler == null) {
                    return;
                }

                if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue()) {
                    if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
                        actionHandler.onAddBook(bookId);
                    } else {
                        Toast.makeText(itemView.getContext(), "Please login first.", Toast.LENGTH_SHORT).show();
                        FragmentTabListener.getInstance().getCallback().showLogin(false);
                    }
                } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
                    actionHandler.onAddIssue(bookId);
                }
            } else if (menuType == 3) {
                // Type 3 reports. An entry titled exactly ActionKeys.REPORT uses the two-argument
                // onReport; any other entry also passes this holder's grid position. The login
                // check runs before the handler check, so a logged-out user is prompted even when
                // there is no handler.
                if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
                    if (actionHandler == null) {
                        return;
                    }
                    if (items.get(position).getTitle().equals(ActionKeys.REPORT))
                        actionHandler.onReport(bookId, popMenu);
                    else
                        actionHandler.onReport(bookId, popMenu, BookViewHolder.this.position);

                } else {
                    Toast.makeText(itemView.getContext(), itemView.getContext().getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getCallback().showLogin(false);
                }
            } else if (menuType == 5) {
                // Type 5 opens points and, like type 3, prompts logged-out users to log in before
                // the handler is checked.
                if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
                    if (actionHandler == null) {
                        return;
                    }
                    actionHandler.onOpenPoint(bookId);
                } else {
                    Toast.makeText(itemView.getContext(), itemView.getContext().getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getCallback().showLogin(false);
                }
            } else if (menuType == 7) {
                // Types 7, 8, 9, 10 and 15 forward the book id with no login check.
                if (actionHandler == null) {
                    return;
                }
                actionHandler.onEnterVote(bookId);

            } else if (menuType == 8) {
                if (actionHandler == null) {
                    return;
                }
                actionHandler.onShowMemberVote(bookId);

            } else if (menuType == 9) {
                if (actionHandler == null) {
                    return;
                }
                actionHandler.onShowPublicVote(bookId);

            } else if (menuType == 10) {
                if (actionHandler == null) {
                    return;
                }
                actionHandler.onShowContribution(bookId);

            } else if (menuType == 15) {
                if (actionHandler == null) {
                    return;
                }
                actionHandler.onFollowLink(bookId);

            } else if (menuType == 12) {
                // Type 12 only shows the notice title and message; it needs no handler.
                FragmentTabListener.getInstance().getCallback().showMessage(itemView.getContext().getResources().getString(AppResources.StringIds.noticeTitle), itemView.getContext().getResources().getString(AppResources.StringIds.noticeMessage));
            } else if (menuType == 13) {
                // Type 13 looks up the user's library entry by issue code, in the database named
                // by the current account. When an entry is found, it is flagged as coming from the
                // action point and shown in a purchase dialog. Otherwise the same notice as type
                // 12 appears.
                UserLibraryInfo getInfo = OrmUserLibraryDatabaseManager.getInstance(itemView.getContext(), PayRequestProvider
                        .getInstance().getAccount().getDatabaseName()).getUserLibraryInfoByIssueCode(issueCode);

                if (getInfo != null) {
                    PurchaseDialog purchaseDialog = new PurchaseDialog(itemView.getContext());
                    purchaseDialog.setCanceledOnTouchOutside(false);
                    getInfo.setIsFromActionPoint(true);
                    // The dialog receives the config's purchase-enabled flag and the entry's
                    // mature-content flag.
                    purchaseDialog.showInfo(MelnevexConfig.getInstance().isPurchaseEnabled(), getInfo, getInfo.isMatureContent());
                } else {
                    FragmentTabListener.getInstance().getCallback().showMessage(itemView.getContext().getResources().getString(AppResources.StringIds.noticeTitle), itemView.getContext().getResources().getString(AppResources.StringIds.noticeMessage));
                }
            }

        }
    };


    /**
     * Called by BookListAdapter right after bindBook; only the non-REPORT report path reads it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The menu code reads the fields stored here, so they are unset until the first bind.
     * contentType is the grid's mode, not a value read from item.
     */
    public void bindBook(FeatureItem item, int contentType, FeatureActionListener actionHandler) {
        this.item = item;
        this.bookId = item.getId();
        this.issueCode = item.getIssueCode();
        this.contentType = contentType;
        this.actionHandler = actionHandler;

        titleView.setText(item.getTitle());
        subtitleView.setVisibility(View.GONE);
        authorView.setText(item.getAuthor());
        ratingBar.setRating((float) item.getRate());

        // Colour names are matched case-sensitively: red gives 1, blue 2, yellow 3, green 4, and
        // any other text 0, so "Red" gives 0. A null colour removes the strip.
        if (item.getHighlightColor() != null) {
            if (item.getHighlightColor().equals("red")) {
                coverImage.setStripper(item.getHighlightText(), 1);
            } else if (item.getHighlightColor().equals("blue")) {
                coverImage.setStripper(item.getHighlightText(), 2);
            } else if (item.getHighlightColor().equals("yellow")) {
                coverImage.setStripper(item.getHighlightText(), 3);
            } else if (item.getHighlightColor().equals("green")) {
                coverImage.setStripper(item.getHighlightText(), 4);
            } else {
                coverImage.setStripper(item.getHighlightText(), 0);
            }
        } else {
            coverImage.clearStripper();
        }

        // The old bitmap is cleared first, so a recycled holder does not show the previous book's
        // cover while the new one loads. The source data is disk-cached and fades in.
        coverImage.setImageBitmap(null);
        Glide.with(itemView.getContext()).load(item.getCoverUrl())
                .asBitmap().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(android.R.anim.fade_in)
                .into(coverImage);


    }
}
