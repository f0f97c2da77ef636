package melnevex.libv3.buffet.fragment;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.libv3.service.session.ServiceObserveManager;

/**
 * Base for buffet screens. On each start it attaches the shared helper to the activity (which
 * also takes the current account).
 */
public abstract class BuffetFragment extends BaseAnalyticsFragment {

  private ServiceObserveManager helper = new ServiceObserveManager();

  @Override public void onStart() {
    super.onStart();

    helper.attach(getActivity());
  }

  protected ServiceObserveManager getHelper() {
    return helper;
  }

  protected abstract void initContent();
}
