/*
 * Builds the placeholder view shown when a library shelf has no items. It inflates its layout into
 * itself and wires three buttons to an EmptyLibraryListener. It picks the description text from
 * the content type passed to the constructor. The shop button label depends on a static storage
 * flag that is read once, during construction. The public setters can override texts and
 * visibilities afterwards.
 */
package melnevex.libv3.ui.myshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.storage.StorageManager;
import melnevex.libv3.AppResources;

/**
 * The view references are filled in by the constructor, so the setters below can be used as soon
 * as construction returns.
 */
public class EmptyLibrary extends LinearLayout {
  private TextView descriptionView;
  private Button updateButton;
  private Button shopButton;
  private Button restoreButton;

  private EmptyLibraryListener listener;

  /**
   * Has its own click listener so that taps on the blank area are consumed here instead of passing
   * through.
   */
  private final LinearLayout container;

  public void setShopButtonText(String text) {
    shopButton.setText(text);
  }

  public void setUpdateButtonText(String text) {
    updateButton.setText(text);
  }

  public void setRestoreButtonText(String text) {
    restoreButton.setText(text);
  }

  public void setDescriptionText(String text) {
    descriptionView.setText(text);
  }

  /**
   * Takes one of the View visibility constants (VISIBLE, INVISIBLE or GONE), as setVisibility
   * expects.
   */
  public void setShopButtonVisibility(int visible) {
    shopButton.setVisibility(visible);
  }

  public void setUpdateButtonVisibility(int visible) {
    updateButton.setVisibility(visible);
  }

  public void setRestoreButtonVisibility(int visible) {
    restoreButton.setVisibility(visible);
  }

  /**
   * contentType is an int and is matched against ContentType.getIntValue() values, not against
   * enum constants.
   */
  public EmptyLibrary(Context context, int contentType, EmptyLibraryListener listener) {
    super(context);
    this.listener = listener;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true, inflate returns the root it was given, so layout is this view and
    // the match-parent params below apply to EmptyLibrary itself.
    LinearLayout layout = (LinearLayout) inflater.inflate(AppResources.LayoutIds.emptyLibrary,
        this, true);
    LayoutParams layoutParams = new LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    layout.setLayoutParams(layoutParams);
    descriptionView = (TextView) layout.findViewById(AppResources.ViewIds.emptyDescription);
    container = (LinearLayout) layout.findViewById(AppResources.ViewIds.emptyContainer);
    // An empty listener still makes the container clickable, so it keeps the taps it receives.
    container.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // do nothing
      }
    });
    updateButton = (Button) layout.findViewById(AppResources.ViewIds.updateButton);
    updateButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // Each button calls the listener captured from the constructor argument, not the listener
        // field.
        listener.onUpdateClick();
      }
    });
    shopButton = (Button) layout.findViewById(AppResources.ViewIds.shopButton);
    // Chooses between the two shop labels; setShopButtonText can still replace the label later.
    if (StorageManager.settingFlagM) {
      shopButton.setText(context.getResources().getString(AppResources.StringIds.shopButtonAltText));
    } else {
      shopButton.setText(context.getResources().getString(AppResources.StringIds.shopButtonText));
    }
    shopButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        listener.onShopClick();
      }
    });
    restoreButton = (Button) layout.findViewById(AppResources.ViewIds.restoreButton);
    restoreButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        listener.onRestoreClick();
      }
    });

    //check type and apply to view
    if (contentType == ContentType.BOOK.getIntValue()
        || contentType == ContentType.NOVEL.getIntValue()
        || contentType == ContentType.DISNEYBOOK.getIntValue()) {
      // Book, novel and Disney book types share one description. Magazines and newspapers share
      // another, and audio has its own. For any other type the description text is left unchanged.
      descriptionView.setText(getContext().getResources().
          getString(AppResources.StringIds.emptyBookDescription));
    } else if (contentType == ContentType.MAGAZINE.getIntValue()
        || contentType == ContentType.NEWSPAPER.getIntValue()) {
      descriptionView.setText(getContext().getResources().
          getString(AppResources.StringIds.emptyMagazineDescription));
    } else if (contentType == ContentType.AUDIO.getIntValue()) {
      descriptionView.setText(getContext().getResources().
          getString(AppResources.StringIds.emptyAudioDescription));
    }


  }

  /**
   * Receives the three button taps; the implementation must be non-null because each click calls
   * it directly.
   */
  public interface EmptyLibraryListener {
    void onUpdateClick();

    void onShopClick();

    void onRestoreClick();
  }
}
