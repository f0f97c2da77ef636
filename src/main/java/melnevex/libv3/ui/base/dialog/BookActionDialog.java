/*
 * A dialog fragment that builds its own vertical layout for one book: its title and author, then
 * an "Open" button and a "Shopping cart" button. "Open" closes this dialog and shows a
 * PurchaseDialog for the book, passing the book's mature-content flag; the cart button closes it
 * and calls the listener's onShowPaymentDiscount when one is set. The activity and book arrive
 * only through the constructor, so an instance made with the no-argument constructor shows an
 * empty layout. Set the listener before the cart button can be tapped.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import melnevex.libv3.listener.ReviewListener;
import melnevex.libv3.service.shop.BookInfo;

/**
 * The actions of one book of a list (SeeAllBackIssueFragment): its title and author, "Open" (the
 * book opens like a library item, after the mature-content question when it applies) and
 * "Shopping cart" (the listener opens the cart: onShowPaymentDiscount).
 */
public class BookActionDialog extends DialogFragment {

    private Activity activity;
    private BookInfo bookInfo;
    private FragmentManager fragmentManager;
    private int contentType;
    private ReviewListener listener;

    /**
     * Leaves bookInfo null, so onCreateView returns only the empty layout.
     */
    public BookActionDialog() {
    }

    public BookActionDialog(Activity activity, BookInfo bookInfo, FragmentManager fragmentManager, int contentType) {
        this.activity = activity;
        this.bookInfo = bookInfo;
        this.fragmentManager = fragmentManager;
        this.contentType = contentType;
    }

    public void setListener(ReviewListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // With no book there is nothing to show and no button to wire.
        if (bookInfo == null) {
            return layout;
        }
        TextView titleView = new TextView(getActivity());
        titleView.setText(bookInfo.getTitle());
        layout.addView(titleView);
        TextView authorView = new TextView(getActivity());
        authorView.setText(bookInfo.getAuthor());
        layout.addView(authorView);

        Button openButton = new Button(getActivity());
        openButton.setText("Open");
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Uses the activity given to the constructor, not getActivity(), for both building
                // and showing the purchase dialog.
                new PurchaseDialog(activity).show(activity, bookInfo, bookInfo.isMatureContent());
            }
        });
        layout.addView(openButton);

        Button cartButton = new Button(getActivity());
        cartButton.setText("Shopping cart");
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Without a listener the tap only closes the dialog.
                if (listener != null) {
                    listener.onShowPaymentDiscount();
                }
            }
        });
        layout.addView(cartButton);
        return layout;
    }
}
