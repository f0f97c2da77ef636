/*
 * Shows the account's subscribed magazines in a swipe list and lets the user unsubscribe from
 * them. Each onStart attaches a ServiceObserveManager, checks the network and asks it for the
 * subscription list. The result is stored on the account, marked selected from a per-user
 * SharedPreferences file and handed to a BuffetSwipeAdapter. That preferences file is named by the
 * user id and holds one key per checked magazine code. The adapter's check callback writes those
 * keys and unsubscribing clears them. Tapping a row records its position and opens a confirm
 * dialog whose API callbacks remove that magazine from the list, the account and the adapter.
 */
package melnevex.libv3.buffet.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.analytic.Tracker;
import melnevex.lib.analytic.tracker.AnalyticsEventTracker;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ApiException;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazine;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.libv3.R;
import melnevex.libv3.buffet.adapter.BuffetSwipeAdapter;
import melnevex.libv3.service.session.ServiceObserveManager;

public class MySubscriptionFragment extends BaseAnalyticsFragment  {

  /** The settings-enabled flag of the saved state (no base class reads it; kept as written). */
  static final String ARG_SETTING_ENABLED = "setting_enabled";

  private View rootView;

  private TextView selectAllButton, emptyView;

  private ListView listView;

  private FrameLayout frameLayout;

  private ProgressBar progressBar;

  /**
   * Adapter position of the row whose unsubscribe dialog was opened last; the unsubscribe
   * callbacks reset it to -1 once that row is removed.
   */
  private int swipePosition;

  /**
   * Replaced by the loaded list on each successful load, and that list may be null; the
   * unsubscribe callbacks remove entries from it.
   */
  private List<SubscribedMagazine> magazines = new ArrayList<>();

  private ArrayAdapter<SubscribedMagazine> arrayAdapter;

  private BuffetSwipeAdapter subscriptionAdapter;

  /**
   * Attached in onStart and detached in onStop, so it is bound to the activity only between those
   * two callbacks.
   */
  private ServiceObserveManager helper = new ServiceObserveManager();

  public static MySubscriptionFragment newInstance() {
    return new MySubscriptionFragment();
  }

  @Override public void onStart() {
    super.onStart();

    setupScreen();
    getTracker().trackEvent(Tracker.CATEGORY_SCREEN, "My Subscription Viewed");
    AnalyticsEventTracker.getInstance().trackEvent(getActivity(), "My Subscription Viewed");

    helper.attach(getActivity());
    helper.setAccountManager(ObClientMeService.getInstance().getAccountManager());

    // When offline, the network dialog is shown and no load is started for this start.
    if(!AppUtils.isNetworkAvailable(getActivity())) {
      showInfoDialog(getActivity());
      return;
    }

    // Runs on every onStart, so coming back to the screen reloads the list and builds a new
    // adapter.
    helper.loadSubscriptions(new Listener<LinkedAccountListResponse>() {

      @Override public void onSuccess(LinkedAccountListResponse response) {
        // The loaded list is also stored on the account, which the unsubscribe callbacks later
        // update by magazine code.
        ObClientMeService.getInstance().getAccountManager().getAccount().setMagazines(response.getData().getList());

        magazines = response.getData().getList();
        // A magazine counts as selected when its code is a key in this per-user file, whatever
        // value was stored; if only code A was checked before, A is selected and every other
        // magazine is not.
        SharedPreferences preference = AppPreferences.getPrefsByName(getActivity(),
            "" + ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession().getUserId());

        // Restore the selected state saved per user
        if (magazines != null) {
          for (SubscribedMagazine magazine : magazines) {
            magazine.setSelected(preference.contains(magazine.getMagazineCode()));
          }
        }

        // A null or empty result hides the spinner and shows the empty view; otherwise
        // createAdapter hides the spinner.
        if(magazines == null || magazines.size() == 0) {
          progressBar.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
        } else {
          listView.setAdapter(createAdapter(magazines));
        }
      }

      // A failed load ends in the same empty state as an empty list, plus the network dialog.
      @Override public void onError(ApiException error) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        showInfoDialog(getActivity());
      }
    });
  }

  /**
   * Builds the network error dialog from string resources; used both when the device is offline
   * and when the load fails.
   */
  public static void showInfoDialog(Activity context) {
    AlertDialogUtil.create(
        context,
        true,
        context.getString(R.string.network_error_title),
        context.getString(R.string.network_error_message),
        context.getString(R.string.network_error_button),
        null,
        true,
        true,
        null,
        null,
        null
    ).show();
  }

  /**
   * Detaches before the superclass stop, the reverse of onStart, which attaches after the
   * superclass start.
   */
  @Override public void onStop() {
    helper.detach();
    super.onStop();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // A bundle is created when none is given, so the settings-enabled flag is always present and
    // false in the state passed to super.onCreate.
    if(savedInstanceState == null) {
      savedInstanceState = new Bundle();
    }
    savedInstanceState.putBoolean(ARG_SETTING_ENABLED, false);
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view tree is built only once; later calls return the same FrameLayout, keeping the
    // earlier views and list.
    if (frameLayout == null) {
      rootView = inflater.inflate(R.layout.my_subscription_layout, container, false);
      setupViews();

      frameLayout = new FrameLayout(getActivity());
      frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));
      frameLayout.addView(rootView);
    }
    return frameLayout;
  }

  private void setupViews() {
    RelativeLayout buttonLayout = rootView.findViewById(R.id.button_layout);
    RelativeLayout loginButtonBar = rootView.findViewById(R.id.login_button_bar);

    // The login bar is always hidden here; the bar holding the select-all button is shown only for
    // a logged-in account.
    loginButtonBar.setVisibility(View.GONE);
    if(ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
      buttonLayout.setVisibility(View.VISIBLE);
    } else {
      buttonLayout.setVisibility(View.GONE);
    }

    progressBar = rootView.findViewById(R.id.progress_bar);
    listView = rootView.findViewById(R.id.list_view);
    emptyView = rootView.findViewById(R.id.empty_view);
    selectAllButton = rootView.findViewById(R.id.select_all_button);

    selectAllButton.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        // Does nothing until an adapter with at least one row exists.
        if (subscriptionAdapter == null || subscriptionAdapter.getCount() <= 0) {
          return;
        }

        // The button's label holds the toggle state, compared ignoring case. If it reads
        // close-all, every row is closed, swiping is disabled and the label becomes open-all. Any
        // other label opens every row, enables swiping and sets close-all.
        if (selectAllButton.getText().toString().equalsIgnoreCase(getString(R.string.subscription_close_all))) {
          selectAllButton.setText(getString(R.string.subscription_open_all));
          subscriptionAdapter.closeAllItems();
          subscriptionAdapter.setAllSwipeEnabled(false);
        } else {
          selectAllButton.setText(getString(R.string.subscription_close_all));
          subscriptionAdapter.openAllItems();
          subscriptionAdapter.setAllSwipeEnabled(true);
        }
      }
    });
  }

  private BuffetSwipeAdapter createAdapter(List<SubscribedMagazine> lst) {
    // An empty list would keep the spinner visible, but onSuccess never passes one because it
    // shows the empty view instead.
    if (!lst.isEmpty()) {
      progressBar.setVisibility(View.GONE);
    }

    subscriptionAdapter = new BuffetSwipeAdapter(getActivity(), lst,
        new BuffetSwipeAdapter.BuffetItemListener() {
          @Override
          public void onItemClick(SubscribedMagazine magazine, int position) {
            showUnsubscribeDialog(magazine);
            // Kept for the unsubscribe callbacks, which remove the adapter row at this position.
            swipePosition = position;
          }

          @Override
          public void onItemCheckedChanged(SubscribedMagazine magazine, boolean isChecked, int position) {
            SharedPreferences preference = AppPreferences.getPrefsByName(getActivity(),
                "" + ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession().getUserId());
            // Checking stores the current time under the magazine code and unchecking removes the
            // key; onSuccess tests only whether the key exists on the next load.
            if(!isChecked) {
              preference.edit().remove(magazine.getMagazineCode()).apply();
            } else {
              preference.edit().putLong(magazine.getMagazineCode(), System.currentTimeMillis()).apply();
            }
          }
        });
    // Multiple mode lets more than one row be open at the same time.
    subscriptionAdapter.setMode(Attributes.Mode.Multiple);
    return subscriptionAdapter;
  }

  private void showUnsubscribeDialog(final SubscribedMagazine magazine) {
    AlertDialogUtil.create(
        getActivity(),
        true,
        getResources().getString(R.string.unsubscribe_title),
        getResources().getString(R.string.unsubscribe_message_prefix) + magazine.getMagazineName()
            + getResources().getString(R.string.unsubscribe_message_suffix),
        getResources().getString(R.string.unsubscribe_confirm),
        getResources().getString(R.string.unsubscribe_cancel),
        true,
        true,
        new AlertDialogUtil.DialogButtonListener() {
          @Override public void onConfirm() {
            AuthSession authSession = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
            ApiClient.Companion.getInstance().getUserApi().unsubscribe(authSession, magazine.getMagazineCode(), new RequestListener() {

              @Override public void onTokenExpired(String token) {

              }

              @Override public void onError(ErrorInfo error) {
                // The server message is shown with a retry hint; the list, the account and the
                // adapter stay unchanged.
                Toast.makeText(getActivity(), error.getMessage() + " please try again later.", Toast.LENGTH_SHORT).show();
              }

              @Override public void onComplete(Object data) {
                handleComplete((BooleanCore) data);
              }

              @Override public void onCachingBody(Object data) {
                handleCachingBody((BooleanCore) data);
              }

              // Does the same work as handleComplete. If both callbacks fire for one request, the
              // second removes no further row, because swipePosition is already -1 and removing an
              // already removed magazine changes nothing.
              public void handleCachingBody(BooleanCore result) {
                magazines.remove(magazine);
                ObClientMeService.getInstance().getAccountManager().getAccount().removeMagazine(magazine.getMagazineCode());
                if(subscriptionAdapter != null && swipePosition != -1) {
                  subscriptionAdapter.removeItem(swipePosition);
                  subscriptionAdapter.notifyDataSetChanged();
                  swipePosition = -1;
                }

                if (subscriptionAdapter != null && subscriptionAdapter.getCount() <= 0) {
                  // With no rows left, the label is reset to close-all.
                  selectAllButton.setText(getString(R.string.subscription_close_all));
                }

                if (magazines.size() == 0) emptyView.setVisibility(View.VISIBLE);
                else emptyView.setVisibility(View.GONE);
              }

              // Same steps as handleCachingBody, for the final result of the request.
              public void handleComplete(BooleanCore result) {
                magazines.remove(magazine);
                ObClientMeService.getInstance().getAccountManager().getAccount().removeMagazine(magazine.getMagazineCode());
                if(subscriptionAdapter != null && swipePosition != -1) {
                  subscriptionAdapter.removeItem(swipePosition);
                  subscriptionAdapter.notifyDataSetChanged();
                  swipePosition = -1;
                }
                if (subscriptionAdapter != null && subscriptionAdapter.getCount() <= 0) {
                  selectAllButton.setText(getString(R.string.subscription_close_all));
                }
                if (magazines.size() == 0) emptyView.setVisibility(View.VISIBLE);
                else emptyView.setVisibility(View.GONE);
              }
            });
            // The magazine's checked key is removed from the per-user preferences as soon as the
            // user confirms, outside the request callbacks, so the outcome of the request does not
            // affect it.
            AppPreferences.getPrefsByName(getActivity(),
                "" + ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession().getUserId())
                .edit().remove(magazine.getMagazineCode()).apply();
            // Resets the label to close-all if the adapter already has no rows.
            if(subscriptionAdapter != null) {
              if(subscriptionAdapter.getCount() <= 0) {
                selectAllButton.setText(getString(R.string.subscription_close_all));
              }
            }
          }
        },
        null,
        null
    ).show();
  }

  @Override public void update(Observable o, Object arg) {

  }

  @Override protected void setupTracking() {

  }

  @Override protected String getScreenName() {
    return "subscribed-magazines";
  }
}
