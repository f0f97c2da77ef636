/*
 * Renders one promotion card. setInfo sizes the image to the width of a grid column while keeping
 * the image's aspect ratio, loads it with Glide, and starts a countdown to the promotion's expiry.
 * The countdown shows whole days while at least one full day remains, and otherwise shows hours,
 * minutes and seconds from the current clock. timerTask reposts itself every second on this view,
 * and setInfo removes any pending run first so that a rebound view keeps only one timer.
 */
package melnevex.libv3.ui.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.app.AppConstants;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.GetPromotionInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class PromotionItem extends ObBaseItemView<GetPromotionInfo> {
  static class ViewHolder {
    ImageView imageView;
    TextView textView;
    CardView cardView;
  }

  private View itemView;
  private ViewHolder holder;
  private GetPromotionInfo info;
  private DynamicHeightImageView imageView;
  private TextView titleText;
  /**
   * Totals, not remainders: index 3 holds seconds, 2 minutes, 1 hours and 0 days, each derived
   * from the one after it.
   */
  private long[] remainingTimes = new long[4];
  /**
   * Refreshes the label and then schedules itself again one second later, for as long as it is not
   * removed.
   */
  private Runnable timerTask = new Runnable() {

    @Override public void run() {
      updateCountdown();
      PromotionItem.this.postDelayed(this, 1000);
    }
  };

  public PromotionItem(Context context) {
    super(context);
    if (holder == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflates directly into this view, so itemView is this item.
      itemView = inflater.inflate(AppResources.LayoutIds.promotionItem, PromotionItem.this, true);
      holder = new ViewHolder();
      initViews();
      itemView.setTag(holder);
    } else {
      holder = (ViewHolder) itemView.getTag();
    }
  }

  @Override protected void initViews() {
    holder.imageView = (ImageView) itemView.findViewById(AppResources.ViewIds.promotionImage);
    holder.textView = (TextView) itemView.findViewById(AppResources.ViewIds.promotionCountdown);
    holder.cardView = (CardView) itemView.findViewById(AppResources.ViewIds.promotionCard);
  }

  private void updateCountdown() {
    if (AppConstants.isAudioEnabled) {
      holder.textView.setTextSize(14);
    } else {
      holder.textView.setTextSize(12);
    }
    // Whole days take precedence; when less than one day remains, the label switches to a live
    // h:m:s countdown.
    if (remainingTimes[0] != 0) {
      holder.textView.setText(getContext().getString(AppResources.StringIds.promotionCountdownPrefix)
          + " "
          + String.valueOf(remainingTimes[0])
          + " "
          + getContext().getString(AppResources.StringIds.promotionDaysSuffix));
    } else {
      long expiryMillis = parseToMillis(info.getExpiredDate());
      // Becomes 0 when the expiry date is missing or cannot be parsed.
      long mSecLeft = expiryMillis != 0 ? expiryMillis - System.currentTimeMillis() : 0;
      mSecLeft = Math.abs(mSecLeft);
      // For example, 3,723,000 ms gives 3723 s, so the seconds are 3, the minutes 62 % 60 = 2 and
      // the hours 1. The label then reads "1:2:3", with no zero padding.
      int currentSecond = (int) (mSecLeft / 1000) % 60;
      int currentMinute = (int) ((mSecLeft / (1000 * 60)) % 60);
      int currentHour = (int) ((mSecLeft / (1000 * 60 * 60)) % 24);
      holder.textView.setText(
          getContext().getString(AppResources.StringIds.promotionCountdownPrefix) + " " + currentHour + ":"
              + currentMinute + ":" + currentSecond + " ");
    }
  }

  /**
   * densityDpi / 160 is the display's density factor; for example, 100 px at 320 dpi is 50 dp.
   */
  public static float pxToDp(final float px, final Context context) {
    return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
  }

  @Override public void setInfo(GetPromotionInfo info) {
    this.info = info;
    // Cancels the previous item's timer before this item's timer is started.
    this.removeCallbacks(timerTask);
    remainingTimes = calculateRemaining(this.info.getExpiredDate());
    // Clears the old bitmap so that a rebound card does not show the previous image while Glide
    // loads the new one.
    holder.imageView.setImageBitmap(null);
    int perItemPadding;
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
    int leftMargin = params.leftMargin;
    int rightMargin = params.rightMargin;
    perItemPadding = leftMargin + rightMargin;
    // Screen width is divided by the column count, and the card margins are then subtracted. For
    // example, 1080 / 2 - (16 + 16) = 508 px.
    int w = holder.imageView.getResources().getDisplayMetrics().widthPixels / getResources().getInteger(AppResources.IntegerResources.gridColumnCount) - perItemPadding;
    // Keeps the image's aspect ratio; for example, a 600 × 300 image at a width of 508 gets a
    // height of 254.
    float height = w * ((float) info.getImageHeight() / (float) info.getImageWidth());
    holder.imageView.getLayoutParams().height = (int) (height);
    holder.imageView.requestLayout();
    holder.imageView.invalidate();
    Glide.with(getContext()).load(info.getImageUrl()).into(holder.imageView);

    updateCountdown();
    // The label is filled right away, and the first timer tick follows one second later.
    this.postDelayed(timerTask, 1000);
  }

  /**
   * Parses with the default locale and time zone, and returns 0 for a null or unparseable date.
   */
  private long parseToMillis(String dateTime) {
    if (dateTime != null) {
      SimpleDateFormat inputFormat =
          new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      Date expiredDate = null;
      try {
        expiredDate = inputFormat.parse(dateTime);
      } catch (ParseException e) {
        e.printStackTrace();
      }

      return expiredDate != null ? expiredDate.getTime() : 0;
    } else {
      return 0;
    }
  }

  /**
   * Formats the current time and parses it back, which drops milliseconds before the difference is
   * taken. For example, a difference of 90,000,000 ms yields 90000 s, 1500 min, 25 h and 1 day. A
   * null date leaves all four values at 0.
   */
  private long[] calculateRemaining(String dateTime) {
    long[] data = new long[4];
    if (dateTime != null) {
      String currentTimeStr =
          new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(
              new Date());
      SimpleDateFormat inputFormat =
          new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      Date now = null;
      Date expiredDate = null;
      try {
        now = inputFormat.parse(currentTimeStr);
        expiredDate = inputFormat.parse(dateTime);
      } catch (ParseException e) {
        e.printStackTrace();
      }

      // If the expiry date does not parse, the difference is 0 and every total is 0.
      long diff = expiredDate != null ? expiredDate.getTime() - now.getTime() : 0;

      //get diff
      data[3] = diff / 1000;
      data[2] = data[3] / 60;
      data[1] = data[2] / 60;
      data[0] = data[1] / 24;
    }

    return data;
  }
}
