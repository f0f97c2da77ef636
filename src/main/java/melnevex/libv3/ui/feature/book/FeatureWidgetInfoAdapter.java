/*
 * Presents a shop WidgetInfo as a FeatureItem, mostly by forwarding each getter to the widget. The
 * content type is parsed from the widget's item type on each call. getPriceText trims the widget's
 * price text to two decimals and appends a spacer plus the widget's save text. Unlike the book
 * adapter, the save, rate and highlight values come from the data.
 */
package melnevex.libv3.ui.feature.book;

import android.text.TextUtils;

import com.app.AppConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.FeatureItem;

public class FeatureWidgetInfoAdapter implements FeatureItem {
  private final WidgetInfo widgetInfo;
  private double rate;

  public FeatureWidgetInfoAdapter(WidgetInfo widgetInfo) {
    this.widgetInfo = widgetInfo;
    // Copied once at construction, while getRate reads the widget directly each time.
    rate = widgetInfo.getRate();
  }

  @Override public String getLinkUrl() {
    return widgetInfo.getLinkUrl();
  }

  @Override public String getImageUrl() {
    return widgetInfo.getImageUrl();
  }

  @Override public String getCoverUrl() {
    return widgetInfo.getCoverUrl();
  }

  @Override public String getTitle() {
    return widgetInfo.getTitle();
  }

  @Override public String getDescription() {
    return widgetInfo.getDescription();
  }

  @Override public String getPrice() {
    return widgetInfo.getPrice();
  }

  @Override public String getSave() {
    return widgetInfo.getSave();
  }

  @Override public double getRate() {
    return widgetInfo.getRate();
  }

  @Override public String getHighlightText() {
    return widgetInfo.getHightLightText();
  }

  @Override public String getHighlightColor() {
    return widgetInfo.getHighLightColor();
  }

  @Override public String getItemCode() {
    return widgetInfo.getItemCode();
  }


  /**
   * Returns the item code, the same value as getItemCode, not a separate magazine code.
   */
  @Override public String getMagazineCode() {
    return widgetInfo.getItemCode();
  }

  @Override public boolean isGetSample() {
    return widgetInfo.getIsGetSample();
  }

  @Override public boolean isMatureContent() {
    return widgetInfo.isMatureContent();
  }

  @Override public String getPriceText() {

    String price = getPrice();
    // A "FREE" price, in any letter case, is returned unchanged, with no spacer or save text.
    if (!price.equalsIgnoreCase("FREE")) {
      // Example: "99.999" gives dot index 2 and tail ".999" of length 4, so it is cut at index 5
      // to "99.99". A tail such as ".5" is kept whole.
      int priceIndex = price.indexOf(".");
      if (priceIndex != -1) {
        String otherPrice = getPrice()
            .substring(priceIndex, getPrice().length());
        // keep at most two decimal places
        if (otherPrice.length() > 2) {
          priceIndex += 3;
          price = price.substring(0, priceIndex);
        }
      }

      // An empty or null save text gets only the spacer. Otherwise the spacer is followed by the
      // save text.
      if (TextUtils.isEmpty(getSave())) {
        price += AppConstants.getSpaceString();
      } else {
        price += AppConstants.getSpaceString() + getSave();
      }
    }
    return price;
  }

  @Override public ContentType getContentType() {
    return ContentType.parseType(widgetInfo.getItemType());
  }

  @Override public int getExtraType() {
    return 0;
  }

  @Override public boolean isDisneyBook() {
    // Parses the item type again on each call and compares the result with DISNEYBOOK using
    // equals.
    return ContentType.parseType(widgetInfo.getItemType())
        .equals(ContentType.DISNEYBOOK);
  }

  @Override public Object getData() {
    return widgetInfo;
  }
}
