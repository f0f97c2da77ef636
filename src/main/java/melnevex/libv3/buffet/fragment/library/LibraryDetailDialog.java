/*
 * Builds in code a dialog with the item's title and up to three buttons, each forwarding its tap
 * to a DetailListener. Subclasses supply only the buffet button's text through getReadLabel. The
 * buffet button appears only when there is an item and LibraryUtils.canReadLibraryItem accepts it
 * for the current activity. The add and buy buttons always appear.
 */
package melnevex.libv3.buffet.fragment.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * The ways to get one library item: read (or listen) with the buffet package, add it to the library, or buy
 * it. Reading with the buffet is offered only when the user's package covers the item.
 */
public abstract class LibraryDetailDialog extends DialogFragment {

    /**
     * Set through setListener. Each button calls one of these methods and leaves closing the
     * dialog to the listener.
     */
    public interface DetailListener {
        void onReadWithBuffet();

        void onAddToLibrary();

        void onPurchase();
    }

    protected UserLibraryInfo libraryInfo;
    private DetailListener listener;

    /**
     * Kept for recreating the fragment. This constructor leaves libraryInfo null, which shows an
     * empty title and no buffet button.
     */
    public LibraryDetailDialog() {
    }

    public LibraryDetailDialog(UserLibraryInfo libraryInfo) {
        this.libraryInfo = libraryInfo;
    }

    /**
     * Optional: every button checks for null, so a tap with no listener does nothing.
     */
    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    /**
     * Text of the button that opens the item with the buffet package.
     */
    protected abstract String getReadLabel();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getActivity());
        title.setText(libraryInfo == null ? "" : libraryInfo.getTitle());
        root.addView(title);

        // libraryInfo is tested first, so canReadLibraryItem is never called with null.
        if (libraryInfo != null && LibraryUtils.canReadLibraryItem(libraryInfo, getActivity())) {
            root.addView(createButton(getReadLabel(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onReadWithBuffet();
                }
            }));
        }
        root.addView(createButton("Add to library", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAddToLibrary();
            }
        }));
        root.addView(createButton("Buy", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPurchase();
            }
        }));
        return root;
    }

    private Button createButton(String text, View.OnClickListener clickListener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(clickListener);
        return button;
    }
}
