/*
 * Decides whether a user-library item may be opened and, if so, shows it in one of three content
 * dialogs, reporting each outcome to an OpenListener. Both entry points, open and openWithCheck
 * (the second also reached from widget data through openWidgetItem), store the listener and
 * require a logged-in client and storage permission. Both then send content that passes the access
 * check to a non-persistent PurchaseDialog. For any other content, open runs the network check and
 * shows a persistent DismissibleDialog. openWithCheck instead takes the freemium path: config
 * load, mobile-data confirmation, network check and status refresh, ending in a persistent
 * PersistentDialog or a time-extension prompt.
 */
package melnevex.libv3.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.listener.NetworkCallback;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.buffet.cleanup.UserLibraryCleanupHandler;
import melnevex.libv3.service.session.PermissionRequest;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.DismissibleDialog;
import melnevex.libv3.ui.base.dialog.PersistentDialog;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.dialog.freemium_dialog.NormalModernDialogFragment;
import melnevex.libv3.callback.LoadCallback;

public class LibraryItemOpener {
    /**
     * Used for dialogs, string lookups, the permission context and the access check in
     * showContentDialog, though some steps use MelnevexConfig's current activity instead.
     */
    private final FragmentActivity activity;
    /**
     * Only the latest listener is kept: a new open call replaces it, so callbacks still pending
     * from an earlier call report to the newer listener. Null is allowed because every notify
     * helper checks for it.
     */
    private OpenListener listener;

    public LibraryItemOpener(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * When logged out, this disables the shared settings entry and reports onEnabled(false)
     * without asking for permission or checking the network. When logged in, it requests storage
     * permission, and a grant leads to onStarted and then openItem, while a denial reports nothing
     * to the listener.
     */
    public void open(final UserLibraryInfo info, @Nullable OpenListener listener) {
        this.listener = listener;
        if (!isLoggedIn()) {
            FragmentTabListener.getInstance().getSettings().setEnabled(false);
            notifyEnabled(false);
            return;
        }

        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.setContext(activity).setPermissions(PermissionChecker.STORAGE_PERMISSIONS)
                .setGroup(activity.getString(melnevex.lib.R.string.storage_permission_message)).setListener(new PermissionRequest.PermissionListener() {
            @Override
            public void onGranted(String[] granted) {
                notifyStarted();
                openItem(info);
            }

            @Override
            public void onDenied(String[] denied) {
                // Denied requests are ignored.
            }

            @Override
            public void onPermissionChecked(boolean hasPermission) {
                if (hasPermission) {
                    notifyStarted();
                    openItem(info);
                }
            }
        }).buildChecker().requestPermission();
    }

    /**
     * Allowed content opens straight into a non-persistent PurchaseDialog. Any other content must
     * first pass checkNetworkThen and then opens in a persistent DismissibleDialog. A null info
     * stops here, before the access check would dereference it.
     */
    private void openItem(UserLibraryInfo info) {
        if (info == null) {
            notifyEnabled(false);
            return;
        }

        if (isContentAllowed(info)) {
            // A refusal from hasAccess ends the open here, before any dialog is built.
            if (!MelnevexConfig.getInstance().hasAccess(MelnevexConfig.getInstance().getActivity(), -1)) {
                notifyEnabled(false);
                return;
            }

            // onEnabled(true) and onBusy(false) are sent before the dialog is shown, and
            // showContentDialog repeats the hasAccess check with this class's activity.
            notifyEnabled(true);
            notifyBusy(false);
            PurchaseDialog dialog = new PurchaseDialog(activity);
            dialog.setPersistent(false);
            showContentDialog(dialog, info);
            return;
        }

        checkNetworkThen(new NetworkCallback() {
            @Override
            public void onCancel() {
                // onCancel and onNoNetwork are both treated as an abort here, so the difference
                // made by checkNetworkThen never reaches the listener.
                notifyEnabled(false);
            }

            @Override
            public void onProceed() {
                notifyEnabled(true);
                notifyBusy(false);
                DismissibleDialog dialog = new DismissibleDialog(activity);
                dialog.setPersistent(true);
                showContentDialog(dialog, info);
            }

            @Override
            public void onNoNetwork() {
                notifyEnabled(false);
            }
        });
    }

    /**
     * Looks up the widget item by its code in the current user's library database, and builds one
     * with UserLibraryMapper only when no row is found. The result then goes through openWithCheck
     * and its freemium path.
     */
    public void openWidgetItem(WidgetFreemiumInfo freemiumInfo, boolean isInternal, @Nullable OpenListener listener) {
        UserLibraryInfo info = findOrCreateLibraryInfo(freemiumInfo, isInternal);
        openWithCheck(info, listener);
    }

    /**
     * Unlike open, this checks the network for a logged-out user. With a connection it disables
     * the settings entry, without one it shows the no-internet dialog, and both report
     * onEnabled(false). A logged-in user goes through the storage permission request to
     * openIfAllowed.
     */
    public void openWithCheck(final UserLibraryInfo info, @Nullable OpenListener listener) {
        this.listener = listener;
        if (isLoggedIn()) {
            PermissionRequest permissionRequest = new PermissionRequest();
            permissionRequest.setContext(activity).setPermissions(PermissionChecker.STORAGE_PERMISSIONS)
                    .setGroup(activity.getString(melnevex.lib.R.string.storage_permission_message)).setListener(new PermissionRequest.PermissionListener() {
                @Override
                public void onGranted(String[] granted) {
                    notifyStarted();
                    openIfAllowed(info);
                }

                @Override
                public void onDenied(String[] denied) {
                    // Denied requests are ignored.
                }

                @Override
                public void onPermissionChecked(boolean hasPermission) {
                    if (hasPermission) {
                        notifyStarted();
                        openIfAllowed(info);
                    }
                }
            }).buildChecker().requestPermission();
        } else {
            if (ActivityUtils.isNetworkAvailable(MelnevexConfig.getInstance().getContext())) {
                FragmentTabListener.getInstance().getSettings().setEnabled(false);
                notifyEnabled(false);
            } else {
                showNoInternetDialog();
                notifyEnabled(false);
            }
        }
    }

    /**
     * Built from string resources and shown through the support fragment manager under the tag
     * INTERNET_DIALOG.
     */
    private void showNoInternetDialog() {
        NormalModernDialogFragment.Builder dialogFragment = new NormalModernDialogFragment.Builder();
        dialogFragment.setMessage3(activity.getString(melnevex.libv3.R.string.internet_dialog_header));
        dialogFragment.setIconResId(androidx.core.content.ContextCompat.getColor(activity, melnevex.libv3.R.color.internet_dialog_icon));
        dialogFragment.setMessage(activity.getString(melnevex.libv3.R.string.internet_dialog_message));
        dialogFragment.setNegativeText(activity.getString(melnevex.libv3.R.string.internet_dialog_button));
        NormalModernDialogFragment dialog = dialogFragment.create();
        dialog.show(activity.getSupportFragmentManager(), "INTERNET_DIALOG");
    }

    /**
     * Runs networkCallback in one of three ways. With no network it shows the no-internet dialog
     * and calls onNoNetwork. When LibraryUtils requires a Wi-Fi warning, a mobile-data alert
     * decides. Otherwise onProceed runs at once, before this method returns.
     */
    private void checkNetworkThen(NetworkCallback networkCallback) {

        if (!ActivityUtils.isNetworkAvailable(MelnevexConfig.getInstance().getContext())) {
            showNoInternetDialog();
            networkCallback.onNoNetwork();
            return;
        } else if (LibraryUtils.isWifiWarningRequired()) {
            // This local activity shadows the field and is MelnevexConfig's current activity,
            // which may differ from the one this opener was built with.
            final android.app.Activity activity = MelnevexConfig.getInstance().getActivity();
            // The returned Dialog is cast to android.app.AlertDialog just below to add a neutral
            // Settings button, so AlertDialogUtil.create must return that type or the cast throws
            // ClassCastException. Its confirm button calls onProceed and its cancel button calls
            // onNoNetwork.
            Dialog dialog = AlertDialogUtil.create(activity, true, activity.getString(melnevex.libv3.R.string.mobile_data_dialog_title),
                    activity.getString(melnevex.libv3.R.string.mobile_data_dialog_message), activity.getString(melnevex.libv3.R.string.mobile_data_dialog_button),
                    activity.getString(melnevex.libv3.R.string.cancel), true, true, new AlertDialogUtil.DialogButtonListener() {
                @Override
                public void onConfirm() {
                    // wifiWarningEnabled is a static field, so clearing it changes what every
                    // later reader of it sees.
                    StorageManager.wifiWarningEnabled = false;
                    networkCallback.onProceed();
                }

                @Override
                public void onCancel() {
                    networkCallback.onNoNetwork();
                }
            }, null, null);

            ((android.app.AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(melnevex.libv3.R.string.title_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    MelnevexConfig.getInstance().getActivity()
                            .startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    // Opening Wi-Fi settings abandons this open, which is reported as onCancel.
                    networkCallback.onCancel();
                }
            });

            // Cancelling the dialog itself, as opposed to pressing its cancel button, calls
            // onCancel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    networkCallback.onCancel();
                }
            });

            DialogHelper.show(MelnevexConfig.getInstance().getActivity(), dialog);
        } else {
            networkCallback.onProceed();
        }
    }

    /**
     * Shares the allowed-content branch with openItem but has no null check, so info must be
     * non-null. Content that fails the access check needs a network connection before the freemium
     * path, and without one the no-internet dialog is shown and onEnabled(false) reported.
     */
    private void openIfAllowed(UserLibraryInfo info) {

        if (isContentAllowed(info)) {
            if (!MelnevexConfig.getInstance().hasAccess(MelnevexConfig.getInstance().getActivity(), -1)) {
                notifyEnabled(false);
                return;
            }

            notifyEnabled(true);
            notifyBusy(false);
            PurchaseDialog dialog = new PurchaseDialog(activity);
            dialog.setPersistent(false);
            showContentDialog(dialog, info);
            return;
        }

        if (ActivityUtils.isNetworkAvailable(MelnevexConfig.getInstance().getContext())) {
            openFreemiumItem(info);
        } else {
            showNoInternetDialog();
            notifyEnabled(false);
        }
    }

    /**
     * There are three cases. With no config yet, it is loaded first. Free time that is up (the
     * manager's available) asks the listener to offer a time extension. Otherwise the mobile-data
     * prompt runs before openAfterLogin.
     */
    private void openFreemiumItem(UserLibraryInfo info) {
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        boolean timeUp = FreemiumManager.getInstance().isAvailable();
        // The null-config case is checked first because notifyExtendTime reads
        // getConfig().isDisplayTimeExtend() and would throw on a null config.
        if (freemiumConfig == null) {
            checkFreemiumState(info);
        } else if (timeUp) {
            notifyExtendTime();
            notifyEnabled(false);
        } else {
            confirmMobileData(new LoadCallback() {
                @Override
                public void onLoaded(boolean success) {
                    if (success) {
                        openAfterLogin(info);
                    }
                }
            });
        }
    }

    /**
     * On mobile data, a confirm dialog gates the callback; on other connections it proceeds at
     * once. Declining calls onLoaded(false), which callers here ignore, so no onEnabled is sent.
     * Cancelling the dialog sends onEnabled(false) instead.
     */
    private void confirmMobileData(@NonNull LoadCallback loadCallback) {
        Context context = MelnevexConfig.getInstance().getContext();
        if (NetworkUtils.isMobileData(context)) {
            AlertDialogUtil.showConfirmDialog(MelnevexConfig.getInstance().getActivity(), true,
                            context.getResources().getString(melnevex.libv3.R.string.mobile_data_dialog_title),
                            context.getResources().getString(melnevex.libv3.R.string.mobile_data_dialog_message),
                            context.getResources().getString(melnevex.libv3.R.string.mobile_data_dialog_button), "",
                            new AlertDialogUtil.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean doNotDisplay) {
                                    if (doNotDisplay) {
                                        // Ticking the checkbox before confirming calls
                                        // setAllowMobileData(context, true), and the open still
                                        // proceeds.
                                        NetworkUtils.setAllowMobileData(context, true);
                                    }
                                    loadCallback.onLoaded(true);
                                }

                                @Override
                                public void onCancel(boolean doNotDisplay) {
                                    loadCallback.onLoaded(false);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            notifyEnabled(false);
                        }
                    });
        } else {
            loadCallback.onLoaded(true);
        }
    }

    /**
     * Rechecks the counter and the time because refreshAndOpen also reaches here after
     * refreshing status: the item opens while the free time counts down and is not up. Unlike the
     * other dialog paths, it reports busy as true and uses a persistent PersistentDialog (the
     * back-issue viewer, with the freemium timer).
     */
    private void openTrialItem(UserLibraryInfo info) {
        boolean available = FreemiumManager.getInstance().isCounterRunning();
        // Opens only when the counter is running and isAvailable() is false. For example, a
        // running counter with isAvailable() false shows the PersistentDialog, while a stopped
        // counter leads to the extension prompt whatever isAvailable() returns.
        if (!FreemiumManager.getInstance().isAvailable() && available) {
            if (!MelnevexConfig.getInstance().hasAccess(MelnevexConfig.getInstance().getActivity(), -1)) {
                notifyEnabled(false);
                return;
            }

            notifyEnabled(true);
            notifyBusy(true);
            PersistentDialog dialog = new PersistentDialog(activity);
            dialog.setPersistent(true);

            showContentDialog(dialog, info);
        } else {
            notifyExtendTime();
            notifyEnabled(false);
        }
    }

    /**
     * After the network check, a trial whose time counts down opens directly unless the time is
     * up. Without a running counter the read-start status is refreshed first.
     */
    private void openAfterLogin(final UserLibraryInfo info) {
        checkNetworkThen(new NetworkCallback() {
            @Override
            public void onCancel() {
                notifyEnabled(false);
            }

            @Override
            public void onProceed() {
                // A running counter skips the refresh, and isAvailable() true at this point leads
                // to the extension prompt instead of the trial dialog.
                if (FreemiumManager.getInstance().isCounterRunning()) {
                    if (!FreemiumManager.getInstance().isAvailable()) {
                        openTrialItem(info);
                    } else {
                        notifyExtendTime();
                        notifyEnabled(false);
                    }
                } else {
                    refreshAndOpen(info);
                }
            }

            @Override
            public void onNoNetwork() {
                notifyEnabled(false);
            }
        });
    }

    /**
     * Takes PurchaseDialog, the type all three dialogs used here are passed as. Outside touches
     * are disabled before the access check, and if hasAccess refuses, the method returns without
     * showing anything or notifying the listener. Otherwise info is handed to
     * UserLibraryCleanupHandler before the dialog shows it with its mature-content flag.
     */
    private void showContentDialog(PurchaseDialog dialog, UserLibraryInfo info) {
        dialog.setCanceledOnTouchOutside(false);

        if (!MelnevexConfig.getInstance().hasAccess(activity, -1)) {
            return;
        }

        UserLibraryCleanupHandler.getInstance().setLibraryInfo(info);
        dialog.show(activity, info, info.isMatureContent());
    }

    /**
     * Loads the freemium config first. On success, the same mobile-data confirmation and
     * openAfterLogin as in openFreemiumItem follow; on failure, onEnabled(false) is reported.
     */
    private void checkFreemiumState(final UserLibraryInfo info) {
        FreemiumManager.getInstance().loadConfig(new LoadCallback() {
            @Override
            public void onLoaded(boolean success) {
                if (success) {
                    confirmMobileData(new LoadCallback() {
                        @Override
                        public void onLoaded(boolean success) {
                            if (success) {
                                openAfterLogin(info);
                            }
                        }
                    });
                } else {
                    notifyEnabled(false);
                }
            }
        });
    }

    /**
     * A successful refresh hides the freemium tab when the host is FragmentTabs. openTrialItem
     * then rechecks the counter, so a trial whose time is up ends in the time-extension
     * prompt.
     */
    private void refreshAndOpen(final UserLibraryInfo info) {
        FreemiumManager.getInstance().refreshStatus(new LoadCallback() {
            @Override
            public void onLoaded(boolean success) {
                if (success) {
                    if (activity instanceof FragmentTabs) {
                        ((FragmentTabs) activity).hideFreemiumTab();
                    }

                    // isAvailable() is read again after the refresh, so the refreshed status
                    // decides between the trial dialog and the extension prompt.
                    if (!FreemiumManager.getInstance().isAvailable()) {
                        openTrialItem(info);
                    } else {
                        notifyExtendTime();
                        notifyEnabled(false);
                    }
                } else {
                    notifyEnabled(false);
                }
            }
        });
    }

    /**
     * Runs before openWithCheck's login check, and reads the user id from the client's account.
     */
    private UserLibraryInfo findOrCreateLibraryInfo(WidgetFreemiumInfo freemiumInfo, boolean isInternal) {
        String userId = ObClientMeService.getInstance().getClient().getAccount().getUserId();
        UserLibraryInfo info = OrmUserLibraryDatabaseManager
                .getInstance(activity, userId).getUserLibraryInfo(freemiumInfo.getCode());
        if (info == null) {
            info = new UserLibraryMapper().map(activity, freemiumInfo, isInternal);
        }
        return info;
    }

    private boolean isLoggedIn() {
        return ObClientMeService.getInstance().getClient().isLoggedIn();
    }

    private boolean isContentAllowed(UserLibraryInfo info) {
        // The account's id is passed as the access check's action type (only 0 would refuse it).
        int userStoreId = ObClientMeService.getInstance().getClient().getAccount().getAccountId();
        return LibraryUtils.getInstance().checkItemAccess(activity,
                info.getContentType().getIntValue(),
                info.getIssueCode(),
                userStoreId);
    }

    /**
     * Each notify helper does nothing when no listener is set.
     */
    private void notifyStarted() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    private void notifyEnabled(boolean enabled) {
        if (listener != null) {
            listener.onEnabled(enabled);
        }
    }

    private void notifyBusy(boolean busy) {
        if (listener != null) {
            listener.onBusy(busy);
        }
    }

    /**
     * Reads the freemium config without a null check, so it may only be called once getConfig() is
     * non-null. The listener gets the config's time-extension display flag through onProgress.
     */
    private void notifyExtendTime() {
        if (listener != null) {
            listener.onProgress(FreemiumManager.getInstance().getConfig().isDisplayTimeExtend());
        }
    }

    /**
     * onStarted follows a permission grant. onEnabled(true) comes right before a dialog is shown,
     * and onEnabled(false) follows most refusals. onProgress asks for the time-extension offer.
     * onBusy is false for the purchase and dismissible dialogs and true for the trial dialog.
     */
    public interface OpenListener {
        void onStarted();

        void onEnabled(boolean enabled);

        void onProgress(boolean displayTimeExtend);

        void onBusy(boolean busy);
    }

}
