/*
 * Callback for a tap on a promotion at an adapter position.
 */
package melnevex.libv3.ui.promotion;

import android.view.View;

public interface PromotionClickListener {
  void onPromotionClick(View view, int position);
}
