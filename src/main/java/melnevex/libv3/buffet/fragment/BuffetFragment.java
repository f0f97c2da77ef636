/*
 * Base for fragments that hold a ServiceObserveManager: each onStart attaches it to the current
 * activity and hands it the account manager; subclasses reach it through getHelper.
 */
package melnevex.libv3.buffet.fragment;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.libv3.service.session.ServiceObserveManager;

public abstract class BuffetFragment extends BaseAnalyticsFragment {

  private ServiceObserveManager helper = new ServiceObserveManager();

  @Override public void onStart() {
    super.onStart();

    helper.attach(getActivity());
    helper.setAccountManager(ObClientMeService.getInstance().getAccountManager());
  }

  protected ServiceObserveManager getHelper() {
    return helper;
  }

  protected abstract void initContent();
}
