/*
 * Builds a detail dialog whose body is a ShopDetailDialog. The constructor sets the background and
 * toolbar colours, the analytic name and a toolbar action that opens a SortMenuDialog. It then
 * calls populateContent so the subclass fills contentFragment, which getContentFragment returns to
 * the base dialog. Both show overloads reach the base class only when the stored activity is a
 * FragmentTabs whose isPendingSync returns true.
 */
package melnevex.libv3.buffet.fragment.detail;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.dialog.BaseContentDialog;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.sort.SortMenuDialog;
import melnevex.libv3.ui.v4.detail.ui.common.ShopDetailDialog;

/**
 * Dialog that hosts a ShopDetailDialog. Subclasses pick the detail type T and create the
 * fragment in populateContent.
 */
public abstract class BaseDetailDialog<T> extends BaseContentDialog {

  protected ShopDetailDialog contentFragment;

  private FragmentActivity activity;

  public BaseDetailDialog(FragmentActivity activity,
                          ContentType contentType,
                          String contentCode,
                          String parentAnalytic,
                          T detailInfo) {
    super(R.color.detail_dialog_background, true);
    this.activity = activity;

    setupDialog(activity, parentAnalytic);
    // populateContent runs inside this constructor, before any subclass constructor body or
    // subclass field initialiser, so overrides may rely only on their arguments and fields of this
    // class.
    populateContent(contentType, contentCode, detailInfo);
  }

  private void setupDialog(Context context, String analyticCode) {
    setAnalyticName(analyticCode);
    setToolbarColor(ContextCompat.getColor(context, R.color.detail_toolbar_color));
    setActionButtonVisible(true);

    setActionButtonClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Uses the child fragment manager, so the sort menu is attached to this dialog rather than
        // to the activity.
        new SortMenuDialog().show(getChildFragmentManager(), "");
      }
    });
  }

  @Override protected BaseAnalyticsFragment getContentFragment() {
    return contentFragment;
  }

  @Override protected void setupAnalytics() {

  }

  @Override protected String getScreenName() {
    return null;
  }

  // Only shown while the hosting tabs activity allows it
  @Override public int show(FragmentTransaction transaction, String tag) {
    if(activity instanceof FragmentTabs && ((FragmentTabs) activity).isPendingSync()) {
      return super.show(transaction, tag);
    }
    // Any other activity, or a FragmentTabs with no pending sync, gets -1 in place of a
    // transaction id and no dialog.
    return -1;
  }

  @Override public void show(FragmentManager manager, String tag) {
    if(activity instanceof FragmentTabs && ((FragmentTabs) activity).isPendingSync()) {
      super.show(manager, tag);
    }
  }

  @Override public void update(Observable o, Object arg) {

  }

  public abstract void showDetails(FragmentManager manager);

  protected abstract void populateContent(ContentType contentType,
                                          String contentCode,
                                          T issue);
}
