package melnevex.libv3.ui.base;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.task.async.AsyncRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import melnevex.lib.UserPreferences;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.analytic.TrackingParam;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.userapi.permission.Permission;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.model.ServiceResult;
import melnevex.lib.v3.config.AppConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.buffet.adapter.CountryFlagAdapter;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.buffet.prefs.BuffetPreferences;
import melnevex.libv3.ui.base.dialog.PaymentProcessingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.utilities.LibraryUtils;

public class FragmentTabs extends ObAppCompatActivity implements Observer {
    public final static int REQUEST_CODE = 1122;

    public static final String PROPERTY_REG_ID = "registration_id";

    private CustomButtonNavigationBar bottomNavigationBar;
    private static final String gcmLogTag = "ExampleGCM";
    private static final String PROJECT_NUMBER = "YOUR_SENDER_ID";
    private static final String APP_VERSION_KEY = "appVersion";

    private static final int DEFAULT_TAB = 0;
    private static final int DEFAULT_TIMEOUT_MS = 9000;

    public static final int TAB_FIRST = 0, TAB_SECOND = 1, TAB_THIRD = 2;
    public static String currentTabTag;

    public static boolean active;

    private SettingsMenuFragment tabController;
    private ImageView avatarImage;
    private static TextView titleText, titleView2;

    private CatalogInfo catalogInfo;

    private int currentTabIndex2;

    private static ImageView bannerImage;
    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";
    private BuffetSetting fragmentFactory;

    public static boolean autoDownloadEnabled = false;

    public void setCountryFlag(String countryCode) {
        switch (countryCode.toLowerCase()) {
            case "sg":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_sg));
                break;
            case "ph":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_ph));
                break;
            case "my":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_my));
                break;
            case "th":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_th));
                break;
            case "vn":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_vn));
                break;
            default:
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_th));
                break;
        }
    }

    private void saveCatalogAndRefresh(ArrayList<CatalogInfo> catalogList, CountryFlagAdapter adapter) {
        CatalogManager.getInstance().setSelectedCatalog(catalogInfo);
        markSelectedCatalog(catalogList, catalogInfo);
        adapter.notifyDataSetChanged();
    }


    public TabFragmentSwitcher homeAdapter;

    private void showCountryDialog(final DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(melnevex.libv3.AppResources.LayoutIds.dialog_catalog_list, null);

        TextView title = (TextView) layout.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_title);
        title.setText(getResources().getString(melnevex.libv3.AppResources.StringIds.select_country));
        TextView subtitle = (TextView) layout.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_message);
        subtitle.setVisibility(View.GONE);

        ListView listView = (ListView) layout.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_list);
        listView.setVisibility(View.VISIBLE);

        final ArrayList<CatalogInfo> catalogList = (ArrayList<CatalogInfo>) CatalogManager.getInstance().getCatalogList();
        final CountryFlagAdapter countryFlagAdapter = new CountryFlagAdapter(this, catalogList);
        listView.setAdapter(countryFlagAdapter);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getResources().getString(melnevex.libv3.AppResources.StringIds.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final CatalogInfo usingCatalogInfo = CatalogManager.getInstance().getSelectedCatalog();
                        final CatalogInfo oldUsingCatalogInfo = CatalogManager.getInstance().getSelectedCatalog();
                        if (usingCatalogInfo != null) {
                            setCountryFlag(usingCatalogInfo.getCountryCode());
                            if (!usingCatalogInfo.equals(oldUsingCatalogInfo)) {
                                CatalogManager.getInstance().setCurrentCatalog(usingCatalogInfo);
                            }
                            BuffetPreferences.getPreferences(FragmentTabs.this).edit().putString("key_country_code", usingCatalogInfo.getCountryCode()).apply();
                            
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                        }
                    }
                });
        dialogBuilder.setNegativeButton(getResources().getString(melnevex.libv3.AppResources.StringIds.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CatalogInfo newCatalogInfo = CatalogManager.getInstance().getCurrentCatalog();
                        markSelectedCatalog(catalogList, newCatalogInfo);
                        CatalogManager.getInstance().setSelectedCatalog(newCatalogInfo);

                        dialog.dismiss();
                    }
                });
        AlertDialog dialogAlert = dialogBuilder.setView(layout).create();

        final AlertDialog dialog = dialogAlert;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CatalogInfo oldUsingCatalogInfo = CatalogManager.getInstance().getCurrentCatalog();
                catalogInfo = (CatalogInfo) parent.getItemAtPosition(position);
                if (oldUsingCatalogInfo != null) {
                    if (!oldUsingCatalogInfo.equals(catalogInfo)) {
                        // A different catalog was picked, so it can be confirmed
                        saveCatalogAndRefresh(catalogList, countryFlagAdapter);
                        enableView(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                    } else {
                        // The current catalog was picked again, nothing to confirm
                        saveCatalogAndRefresh(catalogList, countryFlagAdapter);
                        disableView(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                    }
                } else {
                    saveCatalogAndRefresh(catalogList, countryFlagAdapter);
                    enableView(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                }
            }
        });
        dialog.show();
        disableView(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private void disableView(View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.setAlpha(0.6f);
    }

    private void enableView(View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(true);
        view.setAlpha(1F);
    }

    private void markSelectedCatalog(List<CatalogInfo> catalogList, CatalogInfo catalogInfo) {
        if (catalogInfo == null || catalogList == null) {
            return;
        }
        String packageName = catalogInfo.getName();
        for (CatalogInfo item : catalogList) {
            if (item.getName().equals(packageName)) {
                item.setSelectedPackage(true);
            } else {
                item.setSelectedPackage(false);
            }
        }
    }

    private boolean isFragmentAdded(String tag) {
        if (getCurrentTag() == null) {
            return false;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (tag.equals(getCurrentTag()) && fragmentManager.findFragmentByTag(tag) != null) {
            return true;
        }

        return false;

    }

    private Fragment findFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (tag != null) {
            return fragment;
        }
        return null;
    }

    private String getCurrentTag() {
        return homeAdapter.getCurrentTabTag();
    }


    private void decrementBadgeCount() {
        int cartCount = Integer.parseInt(tabController.getBottomCounter()) - 1;
        String text = "" + cartCount;
        tabController.setBottomCounter(text);
        tabController.notifyMenuChanged();
    }


    private List<TrackingParam> libraryItems;

    private Drawable.Callback drawableCallback;

    private Drawable placeholderDrawable;

    private void applyBackgroundColor(final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable oldDrawable = new ColorDrawable(color);
            Drawable overlayDrawable = getResources().getDrawable(melnevex.libv3.AppResources.ImageRes.overlay_background);

            // The overlay is layered on top of the color
            LayerDrawable ld = new LayerDrawable(new Drawable[]{oldDrawable, overlayDrawable});

            // Without a previous drawable there is nothing to fade from
            if (placeholderDrawable == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ld.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{placeholderDrawable, ld});

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    td.setCallback(drawableCallback);
                }

                td.startTransition(200);
            }
            placeholderDrawable = ld;

        }
        currentTabIndex2 = color;
    }

    private boolean isUserSignedIn() {
        final Permission permission = ObClientMeService.getInstance().getUserManager().getCurrentUser().getPermission();
        if (permission != null && permission.getGang() != null) {
            return true;
        }
        return false;
    }

    public void setNavigationBarVisible(boolean isVisible) {
        if (bottomNavigationBar != null) {
            if (isVisible) {
                bottomNavigationBar.show(true);
            } else {
                bottomNavigationBar.hide(true);
            }
        }
    }



    private boolean isLoggedInState() {
        if (isGuestUser() || hasActiveMembership()) {
            return true;
        }

        return false;
    }

    private boolean isGuestUser() {
        final Permission permission = ObClientMeService.getInstance().getUserManager().getCurrentUser().getPermission();
        if (permission != null && permission.getGang() == null) {
            return true;
        }
        return false;
    }

    private boolean hasActiveMembership() {
        final Permission permission = ObClientMeService.getInstance().getUserManager().getCurrentUser().getPermission();
        if (permission != null && permission.getGang() != null) {
            if (permission.getGang().getStatus() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a payment result.
     *
     * @param type 0 for a failure carrying its reason, 1 for a result URL
     * @param data the reason or the result URL, depending on type
     */
    private void handlePaymentResult(int type, Object data) {
        String fullData = "";

        if (type == 0) {
            // Fail
            fullData = (String) data;
            showErrorDialog(fullData);

        } else if (type == 1) {
            if (data instanceof String) {
                fullData = (String) data;
                String req_data = "";
                Uri uri;
                if (fullData.contains("http://123payment.result/info.aspx")) {
                    uri = Uri.parse(fullData);//result=success&message=TransactionComplete&inv=217655&crc=000
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success
                            handlePurchaseSuccess(this, "123_PAYMENT", req_invoice);
                        } else {
                            clearPaymentDialogs("123_PAYMENT");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                        }
                    } else {
                        //message

                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    //mpay/wallet
                } else if (fullData.contains("http://mpay.result/info.aspx/wallet")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success
                            handlePurchaseSuccess(this, "MPAY", req_invoice);
                        } else {
                            clearPaymentDialogs("MPAY");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                        }
                    } else {
                        //message

                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    //mpay/station
                } else if (fullData.contains("http://mpay.result/info.aspx/station")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        clearPaymentDialogs("MPAY");
                        showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                    } else {
                        if (!TextUtils.isEmpty(req_data) && req_data.contains("data_noresult")) {
                            // No result from the station yet
                            showPaymentErrorDialog(this, "MPAY");
                        }
                    }


                    //mpay/atm
                } else if (fullData.contains("http://mpay.result/info.aspx/atm")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success
                            handlePurchaseSuccess(this, "MPAY", req_invoice);
                        } else {
                            clearPaymentDialogs("MPAY");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                        }
                    } else {
                        //message
                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    //mpay credit
                } else if (fullData.contains("http://mpay.result/info.aspx/credit")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success for Credit Card
                            handlePurchaseSuccess(this, "MPAY", req_invoice);
                        } else {
                            clearPaymentDialogs("MPAY");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                        }
                    } else {
                        //message
                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    // All payment status
                } else if (fullData.contains("http://mpay.result/info.aspx/all")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success For Wallet, ATM , Credit
                            handlePurchaseSuccess(this, "MPAY", req_invoice);
                        } else {
                            clearPaymentDialogs("MPAY");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_all_message));
                        }
                    } else {
                        //message
                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    // Website
                } else {
                    uri = Uri.parse(fullData);

                    req_data = uri.getQueryParameter("result");
                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");

                    if (req_data.contains("success")) {
                        handlePurchaseSuccess(this, "WEB_MY", req_invoice);
                        DialogHelper.dismissDialog(PaymentProcessingDialog.getInstance(), true);

                    } else {
                        DialogHelper.dismissDialog(PaymentProcessingDialog.getInstance(), true);

                        if (!TextUtils.isEmpty(req_message)) {
                            Toast.makeText(this, "Transaction error : " + req_message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, "Transaction error ", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        }

    }

    private void showErrorDialog(String message) {
        Resources resource = getResources();
        String title = resource.getString(melnevex.libv3.AppResources.StringIds.error_title);
        String btn1 = resource.getString(melnevex.libv3.AppResources.StringIds.ok);
        String btn2 = resource.getString(melnevex.libv3.AppResources.StringIds.close);

        AlertDialogUtil.showDialog(this, true,
                title,
                message,
                btn1,
                btn2,
                true,
                true,
                null,
                new AlertDialogUtil.OnActionListener() {
                    @Override
                    public void onAction() {

                    }
                });
    }


    public static TabsController getMainInstance() {
        return TabsController.getInstance();
    }


    private void trackPageView(String pageUrl) {
        if (pageUrl == null || pageUrl.isEmpty()) return;

        libraryItems.clear();
        if (pageUrl.contains("?")) {
            if (pageUrl.contains("&")) {

                TrackingParam queryString = parseQuery(pageUrl);
                parseQueryParams(pageUrl);
                getTracker().sendPageView(pageUrl, queryString.getKey(), queryString.getValue(), libraryItems);

            } else {

                TrackingParam queryString = parseQuery(pageUrl);
                ArrayList<TrackingParam> paramsQuery = new ArrayList<>();
                getTracker().sendPageView(pageUrl, queryString.getKey(), queryString.getValue(), paramsQuery);
            }
        } else {
            ArrayList<TrackingParam> paramsQuery = new ArrayList<>();
            getTracker().sendPageView(pageUrl, null, null, paramsQuery);
        }
    }

    private void parseQueryParams(String sub) {

        int firstParams = sub.indexOf("&");
        sub = sub.substring(firstParams + 1);

        TrackingParam pair = parseKeyValue(sub, "=");
        libraryItems.add(pair);

        if (sub.contains("&")) {
            // Has multiple queries
            parseQueryParams(sub);
        }
    }

    private TrackingParam parseQuery(String sub) {

        int firstParams = sub.indexOf("?");
        sub = sub.substring(firstParams + 1);

        TrackingParam pair = parseKeyValue(sub, "=");
        return pair;
    }

    private TrackingParam parseKeyValue(String sub, String splitType) {

        TrackingParam pair = new TrackingParam();
        if (sub != null && !sub.isEmpty()) {
            int firstEquals = sub.indexOf(splitType);
            pair.setKey(sub.substring(0, firstEquals));

            if (sub.contains("&")) {
                int firstQueryString = sub.indexOf("&");
                pair.setValue(sub.substring(firstEquals, firstQueryString));
            } else {
                pair.setValue(sub.substring(firstEquals));
            }
        }


        return pair;
    }

    private void syncLibraryUsage() {
        LibraryUtils.checkUsageStorage(
                new FileSizeCalculator.Callback() {
                    @Override
                    public void onComplete() {
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setTabsVisibility(true, false);
                                }
                            });
                        } catch (Exception e) {
                            // ignored
                        }
                    }

                    @Override
                    public void onItemRemoved(UsageItemTarget item) {
                        String userId = ObClientMeService.getInstance().getUserManager().getCurrentUser().getUserId();

                        SharedPreferences setting = UserPreferences.get(
                                AppConfig.getInstance().getContext(),
                                userId);
                        // Remove pin progress of item
                        setting.edit().remove(item.getPinKeyCode()).apply();

                        // Remove read progress of item
                        setting.edit().remove(item.getCode()).apply();


                        OrmUserLibraryDatabaseManager libraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(FragmentTabs.this, userId);
                        UserLibraryInfo userLibraryInfo = libraryDatabaseManager.getUserLibraryInfo(item.getCode());
                        if (userLibraryInfo != null && AppPreferences.isInstalled(FragmentTabs.this, item.getCode(), item.getFormat())) {
                            AppPreferences.setInstalled(FragmentTabs.this, item.getCode(), item.getFormat(), false);
                        }

                        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(
                                AppConfig.getInstance().getContext(),
                                PayRequestProvider.getInstance().getLibraryService().getUserId());
                        final String kNew = "2010-03-01T00:00:00Z";

                        ormUserLibraryDatabaseManager.updateReadedUserLibraryInfo(item.getCode(), kNew);
                    }
                });
    }

    private void syncUserLibraryInstall() {
        if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        if (NetworkUtils.isInstallSynced(this)) {
            return;
        }
        AsyncRunner syncUserLibraryAsyn = new AsyncRunner<>();
        syncUserLibraryAsyn.setTask(new AsyncRunner.BackgroundTask() {

            @Override
            public Object doInBackground() {
                ServiceResult resultListMagazine = PayRequestProvider.getInstance().getLibraryService().getIssueCodes(ContentType.MAGAZINE.getIntValue());
                ServiceResult resultListBook = PayRequestProvider.getInstance().getLibraryService().getIssueCodes(ContentType.BOOK.getIntValue());
                ServiceResult resultListAudioBook = PayRequestProvider.getInstance().getLibraryService().getIssueCodes(ContentType.AUDIO.getIntValue());
                List<String> magazineLit = (List<String>) resultListMagazine.getResponse().getData();
                List<String> bookLit = (List<String>) resultListBook.getResponse().getData();
                List<String> audioBookLit = (List<String>) resultListAudioBook.getResponse().getData();
                List<String> newList = new ArrayList<>();
                if (magazineLit != null) {
                    newList.addAll(magazineLit);
                }
                if (bookLit != null) {
                    newList.addAll(bookLit);
                }
                if (audioBookLit != null) {
                    newList.addAll(audioBookLit);
                }
                OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(FragmentTabs.this, ObClientMeService.getInstance().getUserManager().getCurrentUser().getUserId());
                for (String iss : newList) {
                    UserLibraryInfo iteminfo = ormUserLibraryDatabaseManager.getUserLibraryInfo(iss);
                    if (iteminfo == null) {
                        continue;
                    }
                    AppPreferences.setInstalled(FragmentTabs.this, iteminfo.getIssueCode(), iteminfo.getActiveFormat(), true);
                }
                NetworkUtils.setInstallSynced(FragmentTabs.this);
                return null;
            }
        });
        syncUserLibraryAsyn.setCallback(new AsyncRunner.PaysbuyPriceCallback() {
                                   @Override
                                   public void onResult(Object data) {
                                       SettingManager.getInstance().getHost().setTabsVisibility(true, false);
                                   }
                               }
        );
        syncUserLibraryAsyn.execute();
    }
}
