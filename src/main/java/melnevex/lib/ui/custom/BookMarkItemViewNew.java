/*
 * Shows one bookmark as a list row: its name in an editable field, its page label, a
 * title-and-date line and thumbnails of the two-page spread the bookmark falls in. setInfo binds a
 * UserSyncBookMarkInfo and picks display or edit mode from the bookmark's own edit flag, so the
 * edit state lives in the bookmark rather than in the view. The edit icon switches the row into
 * editing; save writes the field text into the bookmark, cancel restores the stored name, and both
 * end in exitEditMode, which clears the flag. Clicks on the thumbnails, the menu icon and save are
 * reported to the ItemActionListener, while the start and cancelling of an edit go to the
 * BookmarkListener.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.DeviceUtils;
import melnevex.lib.FileUtils2;
import melnevex.lib.ImageLoaderHelper;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ui.BookmarkActions;
import melnevex.lib.ui.adapter.ItemActionListener;
import reader.callback.PageCallback;

public class BookMarkItemViewNew extends LinearLayout {
    private UserSyncBookMarkInfo bookMarkInfo;
    /**
     * Whether the title-and-date line is shown; this is decided once in the constructor from the
     * screen size.
     */
    private boolean showInfo = false;
    private TextView pageText;
    private ImageView editIcon;
    private ImageView menuIcon;
    private ImageView clearIcon;
    private EditText nameEdit;
    private TextView infoText;
    private ItemActionListener buttonListener;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageLoader imageLoader;

    private AlphaAnimation hideAnimation;
    private AlphaAnimation showAnimation;
    private PageCallback callback;
    private String defaultName;
    private String bookTitle;
    private Button saveButton;
    private Button cancelButton;
    public BookmarkActions.BookmarkListener bookmarkListener;
    private List<PageInfo> pages;
    private InputMethodManager inputMethodManager;

    public BookMarkItemViewNew(Context context, String bookTitleDefault, String bookTitle, PageCallback callback, List<PageInfo> pages) {
        super(context);
        this.pages = pages;
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(100);

        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(4000);

        // The info line is shown only on a device that is wider than 400 and not classed as a
        // phone, and then only when its height exceeds 800; a 600 by 1024 tablet shows it, while a
        // 600 by 700 one does not.
        if (DeviceUtils.getScreenWidth(getContext()) > 400 && !DeviceUtils.isPhone(getContext())) {
            showInfo = DeviceUtils.getScreenHeight(getContext()) > 800;
        } else {
            showInfo = false;
        }

        this.callback = callback;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        defaultName = bookTitleDefault;
        this.bookTitle = bookTitle;
        // The layout is inflated into this view before bindViews, which looks up its children by
        // id.
        inflater.inflate(AppResources.LayoutRes.bookmark_item_new, this, true);
        bindViews();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setBookmarkListener(BookmarkActions.BookmarkListener bookmarkListener) {
        this.bookmarkListener = bookmarkListener;
    }

    /**
     * Resets the field to the bookmark's stored name, or to the default title when that name is
     * empty, so any unsaved typing is discarded, and clears the bookmark's edit flag.
     */
    public void exitEditMode() {
        nameEdit.setEnabled(false);
        setViewFadeVisible(saveButton, false);
        setViewFadeVisible(cancelButton, false);
        setViewFadeVisible(clearIcon, false);
        setViewFadeVisible(pageText, true);
        setViewFadeVisible(editIcon, true);
        setViewFadeVisible(menuIcon, true);
        if (showInfo) {
            infoText.setVisibility(View.VISIBLE);
        }

        if ("".equals(bookMarkInfo.getMarkName())) {
            nameEdit.setText(defaultName);
        } else {
            nameEdit.setText(bookMarkInfo.getMarkName());
        }
        // The field gets a more transparent background than in edit mode, which marks it as
        // read-only.
        nameEdit.setBackgroundColor(Color.parseColor("#22505050"));
        bookMarkInfo.setIsedit(false);
    }

    private void enterEditMode() {
        saveButton.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);
        nameEdit.setEnabled(true);
        nameEdit.requestFocus();
        nameEdit.selectAll();
        nameEdit.setBackgroundColor(Color.parseColor("#55505050"));
        clearIcon.setVisibility(VISIBLE);
        bookMarkInfo.setIsedit(true);
        nameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                inputMethodManager.toggleSoftInput(0, 0);
            }
        });
    }

    /**
     * Edit mode as entered from the edit icon, or from setInfo for a bookmark flagged as editing;
     * the flag is set first so that a later setInfo reopens editing.
     */
    private void enableEditing() {
        bookMarkInfo.setIsedit(true);
        setViewFadeVisible(saveButton, true);
        setViewFadeVisible(cancelButton, true);
        setViewFadeVisible(clearIcon, true);
        setViewFadeVisible(pageText, false);
        setViewFadeVisible(editIcon, false);
        setViewFadeVisible(menuIcon, false);
        nameEdit.setEnabled(true);
        nameEdit.selectAll();
        nameEdit.requestFocus();
        if (showInfo) {
            infoText.setVisibility(View.VISIBLE);
        }
        nameEdit.setBackgroundColor(Color.parseColor("#55505050"));

    }

    /**
     * Showing a view plays the platform fade-in; hiding is immediate and uses GONE, so hidden
     * views give up their space in the row.
     */
    private void setViewFadeVisible(View v, boolean visible) {
        if (visible) {
            v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in));
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        nameEdit = (EditText) findViewById(AppResources.IdRes.name_edit);
        infoText = (TextView) findViewById(AppResources.IdRes.info_text);
        nameEdit.setEnabled(false);
        clearIcon = (ImageView) findViewById(AppResources.IdRes.clear_icon);
        // Clearing only empties the field; the bookmark's name changes only on save.
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEdit.setText("");
            }
        });
        pageText = (TextView) findViewById(AppResources.IdRes.page_text);
        leftImage = (ImageView) findViewById(AppResources.IdRes.left_image);
        rightImage = (ImageView) findViewById(AppResources.IdRes.right_image);
        editIcon = (ImageView) findViewById(AppResources.IdRes.edit_icon);
        menuIcon = (ImageView) findViewById(AppResources.IdRes.menu_icon);
        // The thumbnails, the menu icon and save share clickListener, which reports the click to
        // the ItemActionListener.
        leftImage.setOnClickListener(clickListener);
        rightImage.setOnClickListener(clickListener);
        menuIcon.setOnClickListener(clickListener);
        // The edit icon does not go through clickListener: it enters edit mode and notifies the
        // BookmarkListener instead.
        editIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                enableEditing();
                if (bookmarkListener != null) {
                    bookmarkListener.onEditStarted(bookMarkInfo);
                }
            }
        });

        saveButton = (Button) findViewById(AppResources.IdRes.save_button);
        saveButton.setOnClickListener(clickListener);
        cancelButton = (Button) findViewById(AppResources.IdRes.cancel_button);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitEditMode();
                if (bookmarkListener != null) {
                    bookmarkListener.onEditCancelled(bookMarkInfo);
                }
            }
        });
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Save copies the field text, which may be empty, into the bookmark before leaving
            // edit mode; exitEditMode then shows the default title for an empty name.
            if (view.getId() == AppResources.IdRes.save_button) {
                String name = nameEdit.getText().toString();
                bookMarkInfo.setMarkName(name);
                nameEdit.setText(name);
                nameEdit.setEnabled(false);
                exitEditMode();
            }
            // Every click routed here, save included, is then reported together with this row, so
            // the owner can act on its bookmark.
            if (buttonListener != null) {
                buttonListener.onButtonClick(view, BookMarkItemViewNew.this);
            }
        }
    };

    public void setOnButtonListener(ItemActionListener buttonListener) {
        this.buttonListener = buttonListener;

    }

    public void setInfo(UserSyncBookMarkInfo bookMarkInfo, PListInfo pListInfo) {
        // Any exception thrown while binding is caught and ignored, so the row may be left partly
        // filled.
        try {
            this.bookMarkInfo = bookMarkInfo;
            // Bookmark page indexes are zero-based, and the one-based number is used as the label
            // when the page has no name; index 4 shows 5.
            int sourcePageNo = bookMarkInfo.getPageindex() + 1;
            PageInfo pageInfo = pListInfo.getPage(bookMarkInfo.getPageindex());
            String pageValue = pageInfo.getPageName();
            if (pageValue.isEmpty()) {
                pageValue = sourcePageNo + "";
            }
            pageText.setText(pageValue);
            if ("".equals(bookMarkInfo.getMarkName())) {
                nameEdit.setText(defaultName);
            } else {
                nameEdit.setText(bookMarkInfo.getMarkName());
            }
            infoText.setText(bookTitle + "\n" + DeviceUtils.formatDate(bookMarkInfo.getDateOfSyncLastDate(), "MMM dd,yyyy"));
            /*
             * Load bookmark thumbnail into each side page
             */
            int rightIndex = bookMarkInfo.getPageindex();
            // Rounds the bookmark index up to an even number for the spread's right page and takes
            // the page just before it as the left page: index 0 gives 0, 1 and 2 give 2, and 3
            // gives 4, so index 3 shows the pages at positions 3 and 4.
            int remainder = (((rightIndex % 2) + (rightIndex / 2)) * 2);
            int leftIndex = remainder - 1;
            // The left index is always odd, so the range check only skips the -1 produced for bookmark
            // index 0.
            if (leftIndex - 1 >= 0 && leftIndex < pages.size() && pages.get(leftIndex).getFilePath() != null) {
                File leftFile = new File(pages.get(leftIndex).getFilePath());
                ImageLoader.getInstance().displayImage("enfile://" + FileUtils2.getUriPath(leftFile), leftImage, ImageLoaderHelper.getInstance().getMemoryOnlyOptions());
            }
            // The right thumbnail is skipped when the spread's right page is past the end of the
            // list or has no file path.
            if (remainder >= 0 && remainder < pages.size() && pages.get(remainder).getFilePath() != null) {
                File rightFile = new File(pages.get(remainder).getFilePath());
                ImageLoader.getInstance().displayImage("enfile://" + FileUtils2.getUriPath(rightFile), rightImage, ImageLoaderHelper.getInstance().getMemoryOnlyOptions());
            }
            // The bookmark's own edit flag picks the mode, so rebinding a row restores an edit
            // that was in progress.
            if (bookMarkInfo.isEdit()) {
                enableEditing();
            } else {
                exitEditMode();
            }
        } catch (Exception e){

        }
    }

    public UserSyncBookMarkInfo getBookMarkInfo() {
        return bookMarkInfo;
    }

    public void setIsShouldShowDate(boolean shouldShowDate) {

    }

    public void reset() {
    }
}
