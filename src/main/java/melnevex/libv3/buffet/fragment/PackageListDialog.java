/*
 * Shows, as a frameless dialog, either the user's subscription plans or the details of the user's
 * current permission. onCreateView inflates the content once and wraps it in a full-size
 * FrameLayout. onStart chooses what to show from network availability, login state and the mode
 * set through setMode. In list mode, loadPackages fetches plans through TrialLoader and merges the
 * effective plans with the regular ones. showPackages then splits that list into active and
 * inactive groups, each shown in its own ListView through an adapter from createAdapter. In detail
 * mode, labels are filled from the account's Permission, and the image loader is paused and
 * resumed with the fragment.
 */
package melnevex.libv3.buffet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.analytic.tracker.AnalyticsEventTracker;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.permission.Permission;
import melnevex.lib.ookbeeme.service.userapi.subscription.EffectiveSubscriptionPlan;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlan;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlansResponse;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.account.TrialLoader;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.utilities.Utility;

public class PackageListDialog extends BaseAnalyticsFragment {

    /**
     * Values for mode; an unset int field is 0, so a dialog opens in list mode unless setMode
     * chooses detail.
     */
    public static final int MODE_LIST = 0;
    public static final int MODE_DETAIL = 1;

    private FrameLayout rootLayout;
    private View contentView;
    private ListView primaryList;
    private ListView secondaryList;
    private ProgressBar loadingBar;

    private LinearLayout emptyLayout;
    private RelativeLayout listPanel;
    private LinearLayout detailLayout;
    private RelativeLayout headerPanel;
    private LinearLayout listContainer;

    // Initial state of this dialog which is list or detail
    private int mode;
    private TextView primaryHeader;
    private TextView secondaryHeader;

    private TextView expireLabel;
    private TextView offlineLabel;

    private ImageView packageIcon;
    private TextView packageNameLabel;
    private TextView typeLabel;
    private TextView descriptionLabel;
    private TextView priceLabel;
    private TextView spareLabel;

    private Utility utils;
    private ImageLoader imageLoader;

    protected void reloadData() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Must be called before onStart to have effect, since onStart reads mode once per start to
     * choose between the list and detail layouts.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // imageLoader is assigned in onStart, which runs before onResume and onPause, so it is set
        // here.
        imageLoader.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Logging event for current user view package list dialog.
        getAnalyticsTracker().trackScreen("My Packages Viewed");
        AnalyticsEventTracker.getInstance().trackEvent(getActivity(), "My Packages Viewed");

        imageLoader = ImageLoader.getInstance();

        // Offline, only the offline label is shown, and nothing is loaded; emptyLayout and
        // headerPanel keep whatever visibility they had.
        if(!ActivityUtils.isNetworkAvailable(getActivity())){

            Toast.makeText(getActivity(), getResources().getString(AppResources.StringIds.noInternetConnection), Toast.LENGTH_SHORT).show();
            loadingBar.setVisibility(View.GONE);
            listPanel.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            offlineLabel.setVisibility(View.VISIBLE);
        }else {
            if (ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
                // In list mode the loading bar stays visible until the plan request calls back.
                if (mode == MODE_LIST) {
                    listPanel.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.GONE);
                    headerPanel.setVisibility(View.VISIBLE);

                    // Load packages from server
                    loadPackages();
                } else {
                    headerPanel.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    listPanel.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    // The account is read without a null check; the isLoggedIn check above is what
                    // this branch relies on.
                    Permission p = ObClientMeService.getInstance().getAccountManager().getAccount().getPermission();

                    if (p != null) {

                        if (p.getCompanyLogoUrl() != null && !p.getCompanyLogoUrl().isEmpty()) {
                            imageLoader.displayImage(p.getCompanyLogoUrl(), packageIcon, MelnevexConfig.getInstance().getImageConfig().getLoadingOptions());
                        }

                        // Levels 0 to 3 map to the four names. For example, level 2 with content
                        // access gives "Basic + Disney Package". Any other level leaves the name
                        // empty, so the label reads " Package".
                        String planName = "";
                        if (p.getPermissionLevel() == 0) {
                            planName = "Free";
                        } else if (p.getPermissionLevel() == 1) {
                            planName = "Value";
                        } else if (p.getPermissionLevel() == 2) {
                            planName = "Basic";
                        } else if (p.getPermissionLevel() == 3) {
                            planName = "Premium";
                        }

                        // Check package information
                        if (p.isDisneyContentAccess()) {
                            typeLabel.setText(planName + " + Disney Package");
                        } else {
                            typeLabel.setText(planName + " Package");
                        }

                        packageNameLabel.setText(p.getCompanyName());
                        descriptionLabel.setText(p.getUserSupportDetails());
                        // The label named for price shows the support telephone number, and the
                        // description label shows the support details.
                        priceLabel.setText(p.getUserSupportTelephoneNumber());

                        // Zero or negative remaining days show "Expire"; otherwise the label keeps
                        // the text from the layout.
                        if (p.getRemainingDayCount() <= 0) {
                            expireLabel.setText("Expire");
                        }
                    }
                }
            } else {
                // Not logged in: the header and the empty state show, and nothing is loaded.
                headerPanel.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    private void loadPackages() {

        // Loading finishes later in one of two callbacks. Effective plans are added first and
        // regular plans after them, and this order carries into both lists.
        TrialLoader.create().load(getContext(), new TrialLoader.TrialCallback() {

            @Override
            public void onComplete5(SubscriptionPlansResponse res) {

                List<SubscriptionPlan> packages = new ArrayList<>();
                loadingBar.setVisibility(View.GONE);

                // Add effective plans if any.
                if (res.getData().getDisneyPlans() != null && !res.getData().getDisneyPlans().isEmpty()) {

                    Permission permission = ObClientMeService.getInstance().getAccountManager().getAccount().getPermission();

                    // If the user already has content access, active effective plans are dropped:
                    // with three effective plans of which one is active, two are added. Without
                    // access, all effective plans are added.
                    if (permission != null && permission.isDisneyContentAccess()) {
                        // Only keep the plans that are not active
                        for (EffectiveSubscriptionPlan availablePlan : res.getData().getDisneyPlans()) {
                            if (!availablePlan.getActive()) {
                                packages.add(availablePlan);
                            }
                        }
                    } else {

                        packages.addAll(res.getData().getDisneyPlans());
                    }
                }

                // Add remaining plans
                if (res.getData().getPlans() != null && !res.getData().getPlans().isEmpty()) {

                    packages.addAll(res.getData().getPlans());
                }

                // If the merged list is empty, for example when both plan lists are null or empty,
                // the empty layout is shown instead of the lists.
                if (!packages.isEmpty()) {
                    showPackages(packages);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError4(ErrorInfo error) {
                // On error the empty state replaces the loading bar, and the list views keep their
                // current state.
                emptyLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        });

    }

    private void showPackages(List<SubscriptionPlan> packages) {
        // A null list returns without touching any view.
        if (packages == null) {
            return;
        }

        // Split active plans from the others
        List<SubscriptionPlan> currentPackages = new ArrayList<>();
        List<SubscriptionPlan> spaPackages = new ArrayList<>();

        // Splits the plans by getActive and keeps their order: [A active, B inactive, C active]
        // gives current [A, C] and other [B].
        for (SubscriptionPlan p : packages) {
            if (p.getActive()) {
                currentPackages.add(p);
            } else {
                spaPackages.add(p);
            }
        }

        // Each header is hidden together with its list when that group is empty, so an empty
        // section leaves no heading.
        if (currentPackages.size() == 0) {
            primaryHeader.setVisibility(View.GONE);
            primaryList.setVisibility(View.GONE);
        } else {
            primaryHeader.setVisibility(View.VISIBLE);
            primaryList.setVisibility(View.VISIBLE);
        }

        if (spaPackages.size() == 0) {
            secondaryHeader.setVisibility(View.GONE);
            secondaryList.setVisibility(View.GONE);
        } else {
            secondaryHeader.setVisibility(View.VISIBLE);
            secondaryList.setVisibility(View.VISIBLE);
        }

        if (packages.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Both adapters are rebuilt on every call, replacing any lists shown before.
            listContainer.setVisibility(View.VISIBLE);
            primaryList.setAdapter(createAdapter(currentPackages));
            secondaryList.setAdapter(createAdapter(spaPackages));
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The frameless style and theme are set first, ahead of super.onCreate and the dialog
        // creation that reads them.
        setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleIds.packageDialogTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The wrapper and its views are built once and cached, so initViews runs only on the first
        // call and later calls return the same tree.
        if (rootLayout == null) {

            contentView = inflater.inflate(AppResources.LayoutIds.dialogPackageList, container, false);
            initViews();
            rootLayout = new FrameLayout(getActivity());
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            rootLayout.addView(contentView);
            return rootLayout;
        } else {
            return rootLayout;
        }
    }

    private void bindViews() {

        // The expire label is the view with the titleText id in the dialog layout; the rows of the
        // plan lists use the same id in their own layout, a separate view tree.
        expireLabel = contentView.findViewById(AppResources.ViewIds.titleText);
        detailLayout = contentView.findViewById(AppResources.ViewIds.detailLayout);
        packageIcon = contentView.findViewById(AppResources.ViewIds.packageIcon);
        offlineLabel = contentView.findViewById(AppResources.ViewIds.offlineText);
        packageNameLabel = contentView.findViewById(AppResources.ViewIds.companyNameText);
        typeLabel = contentView.findViewById(AppResources.ViewIds.packageTypeText);
        descriptionLabel = contentView.findViewById(AppResources.ViewIds.supportDetailsText);
        priceLabel = contentView.findViewById(AppResources.ViewIds.supportPhoneText);
    }

    private void initViews() {
        bindViews();
        listPanel =  contentView.findViewById(AppResources.ViewIds.listPanel);
        headerPanel =  contentView.findViewById(AppResources.ViewIds.headerPanel);
        loadingBar =  contentView.findViewById(AppResources.ViewIds.progressBar);
        emptyLayout =  contentView.findViewById(AppResources.ViewIds.emptyLayout);
        primaryList =  contentView.findViewById(AppResources.ViewIds.currentPlanList);
        primaryHeader =  contentView.findViewById(AppResources.ViewIds.currentPlanHeader);
        secondaryHeader =  contentView.findViewById(AppResources.ViewIds.otherPlanHeader);
        secondaryList =  contentView.findViewById(AppResources.ViewIds.otherPlanList);
        // A transparent selector stops rows from showing a highlight when pressed.
        primaryList.setSelector(android.R.color.transparent);
        secondaryList.setSelector(android.R.color.transparent);
        listContainer =  contentView.findViewById(AppResources.ViewIds.listContainer);
        LinearLayout timeLayout =  contentView.findViewById(AppResources.ViewIds.timeLayout);
        // The time section is always hidden.
        timeLayout.setVisibility(View.GONE);
    }

    private void logout() {
        FragmentTabListener.getInstance().getListener().onLogout(null, null);
        dismiss();
    }

    private String convertText(String input) {
        String result = "";

        try {

            // Returns the formatted date, or an empty string if formatting throws, for example on
            // input that cannot be parsed.
            result = DateUtils2.formatIsoDate(DateUtils2.shortDateTimeFormat, input);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return result;
    }

    private ArrayAdapter<SubscriptionPlan> createAdapter(final List<SubscriptionPlan> items) {

        // Resource id 0 is passed because getView inflates its own row layout. getItem and
        // getCount read the captured items list, not ArrayAdapter's own storage, which stays
        // empty.
        ArrayAdapter<SubscriptionPlan> adaptor = new ArrayAdapter<SubscriptionPlan>(getActivity(), 0) {

            @Override
            public SubscriptionPlan getItem(int position) {
                return planAt(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = convertView;

                if (v == null) {
                    LayoutInflater vi;
                    vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(AppResources.LayoutIds.itemPackagePlan, null);
                    TextView quotaLabel = v.findViewById(AppResources.ViewIds.quotaText);
                    // On a new row, the quota label's original pixel size is saved in its tag
                    // once. Recycled rows can then restore it after an auto-renewing row has
                    // changed it to 26.
                    quotaLabel.setTag(quotaLabel.getTextSize());
                }

                // Get package item
                SubscriptionPlan p = planAt(position);

                TextView packageTitle =  v.findViewById(AppResources.ViewIds.titleText);
                TextView expireLabel =  v.findViewById(AppResources.ViewIds.endDateText);
                TextView sparePackageLabel =  v.findViewById(AppResources.ViewIds.quotaText);
                Button planTypeButton =  v.findViewById(AppResources.ViewIds.shortNameButton);
                planTypeButton.setText(p.getShortName());

                String packageTitleText = p.getTitle();

                // A plan with no title is shown as "Plan 1".
                if (packageTitleText == null) {
                    packageTitleText = "Plan 1";
                }

                packageTitle.setText(packageTitleText);

                // setTextSize with one argument uses sp. Auto-renewing plans show the infinity
                // sign at 26sp; other plans restore the saved pixel size and show the quota day
                // count, so 30 shows as "30".
                if (p.getAutoRenewal()) {
                    sparePackageLabel.setTextSize(26);
                    sparePackageLabel.setText(Character.toString('\u221E'));
                } else {
                    sparePackageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) sparePackageLabel.getTag());
                    sparePackageLabel.setText("" + p.getQuotaDayCount());
                }

                // The end date is shown at 12sp; if it cannot be formatted, the text is empty.
                expireLabel.setTextSize(12);
                expireLabel.setText(convertText(p.getEndDateUtc()));

                return v;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            public SubscriptionPlan planAt(int position) {
                return items.get(position);
            }
        };

        // Clicks on rows of the primary list go to a listener with an empty body; it is installed
        // again on each call.
        primaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        return adaptor;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    public void setUtils(Utility utils) {
        this.utils = utils;
    }
}
