/*
 * Presents a shop BookInfo as a FeatureItem for the feature item views, mostly by forwarding
 * getters. The title follows the content type, and getPrice builds a text from the first
 * language-specific price, with a saved percentage when that price is below the print list price.
 * getPriceText trims that text to two decimals and appends a spacer. Rate, save and highlight text
 * are fixed values.
 */
package melnevex.libv3.ui.feature.book;

import android.text.TextUtils;

import java.util.List;

import com.app.AppConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.storage.StorageManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.ui.feature.FeatureItem;

public class FeatureBookInfoAdapter implements FeatureItem {
  private BookInfo bookInfo;
  private String extraText;

  public FeatureBookInfoAdapter(BookInfo bookInfo) {
    this.bookInfo = bookInfo;
  }

  @Override public String getLinkUrl() {
    return bookInfo.getCode();
  }

  @Override public String toString() {
    return "FeatureBookInfoAdapter{" +
        "data=" + bookInfo +
        '}';
  }

  @Override public String getImageUrl() {
    return bookInfo.getCoverUrl();
  }

  @Override public String getCoverUrl() {
    return bookInfo.getCoverUrl();
  }

  @Override public String getTitle() {
    // Books, and any type other than newspaper or magazine, keep the magazine name. Newspapers and
    // magazines use the issue name.
    String tempName = bookInfo.getMagazineName();
    if (bookInfo.getContentType() == ContentType.BOOK){
      tempName = bookInfo.getMagazineName();
    }else if (bookInfo.getContentType() == ContentType.NEWSPAPER
        || bookInfo.getContentType() == ContentType.MAGAZINE ){
      tempName = bookInfo.getIssueName();
    }

    return tempName;
  }

  @Override public String getDescription() {
    return bookInfo.getIssueName();
  }

  @Override public String getPrice() {
    double printPrice = bookInfo.getPrintListPrice();

    String info = "";
    String dicountAmount = "";
    // Prices are filtered by the current StorageManager language, and only the first entry is
    // used.
    List<PriceInfo> prices = bookInfo.getSubListPricesForNonUsertestByMethod(StorageManager.language);

    if (prices.size() != 0) {
      // The int casts truncate both prices before comparing, so a list price of 99.9 is compared
      // as 99.
      int price = (int) bookInfo.getPrintListPrice();
      dicountAmount = " (Saved";
      // Example: list price 200 and first price 150 give " (Saved 25%)" after the price text. If
      // the first price is not lower, no suffix is added.
      if ((int) prices.get(0).getPrice() < price) {
        dicountAmount = dicountAmount + " " + String.valueOf(computeDiscountPercent((int)bookInfo.getPrintListPrice(), (int)prices.get(0).getPrice())+"%");
        dicountAmount = dicountAmount + ")";
      } else {
        dicountAmount = "";
      }

      info = prices.get(0).getPriceText() + dicountAmount;

      return info;
    } else {
      return "Price is not available";
    }
  }

  protected int computeDiscountPercent(int oldPrice, int amount) {

    // Integer division happens before Math.round, so the percent is truncated: (200-133)*100/200 =
    // 6700/200 = 33, not 34.
    return (int) Math.round((oldPrice - amount) * 100 / oldPrice);
  }


  @Override public String getSave() {
    return "";
  }

  @Override public double getRate() {
    return 0;
  }

  @Override public String getHighlightText() {
    return "";
  }

  @Override public String getHighlightColor() {
    // Non-null, so FeatureBookItemViewServiceV4 shows the default stripper (code 0) with empty
    // text instead of hiding it.
    return "no highlightColor";
  }

  @Override public String getItemCode() {
    return bookInfo.getCode();
  }


  @Override public String getMagazineCode() {
    return bookInfo.getHeadCode();
  }

  @Override public boolean isGetSample() {
    return bookInfo.getIsGetSample();
  }

  @Override public boolean isMatureContent() {
    return bookInfo.isMatureContent();
  }

  @Override public String getPriceText() {

    String str = getPrice();

    // A "FREE" price, in any letter case, is returned unchanged with no spacer.
    if (!str.equalsIgnoreCase("FREE")) {
      // Example: "150.456" has its dot at 3. The tail ".456" is longer than 2, so the text is cut
      // to index 6, giving "150.45". Any text after those two digits is dropped too.
      int priceIndex = str.indexOf(".");
      if (priceIndex != -1) {
        String otherPrice = getPrice()
            .substring(priceIndex, getPrice().length());
        // keep at most two decimal places
        if (otherPrice.length() > 2) {
          priceIndex += 3;
          str = str.substring(0, priceIndex);
        }
      }

      // getSave always returns "", so only the spacer is appended here.
      if (TextUtils.isEmpty(getSave())) {
        str += AppConstants.getSpaceString();
      } else {
        str += AppConstants.getSpaceString() + getSave();
      }
    }
    return str;
  }

  @Override public ContentType getContentType() {
    return bookInfo.getContentType();
  }

  @Override public int getExtraType() {
    return 0;
  }

  @Override public Object getData() {
    return bookInfo;
  }

  @Override public boolean isDisneyBook() {
    return bookInfo.isDisney();
  }


}
