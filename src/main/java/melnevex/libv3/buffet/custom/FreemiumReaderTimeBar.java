/*
 * Reader version of the promotion banner that shows only the time bar: the buy-package area is
 * hidden when it is built, and updateTimeLeft only sets the time text, skipping the credit check
 * that would show the area again. The private initViews here does not override the parent's; the
 * parent's runs inside super, then this one.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import logging.Logger;

public class FreemiumReaderTimeBar extends FreemiumPromotionBanner {
    public FreemiumReaderTimeBar(Context context) {
        super(context);
        initViews();
    }

    public FreemiumReaderTimeBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FreemiumReaderTimeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FreemiumReaderTimeBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setBuyPackageVisible(false);
    }

    @Override
    public void updateTimeLeft(String timeLeft) {
        if (!TextUtils.isEmpty(timeLeft)) {
            Logger.trace("pzd32","time reader");
            setCurrentTimeLeft(timeLeft);
        } else {
            Logger.trace("pzd32","time up reader");
            setCurrentTimeLeft(ZERO_TIME);
        }
    }

}
