/*
 * Gathers the library's user actions behind one singleton, which passes itself to the inherited
 * register when it is created. One group gates SKILLLANE courses and fetches a chapter streaming
 * url before starting SkillLaneActivityV2. Another opens issues: a network prompt, a
 * content-revision check, a format choice, then a reader started by TaskManager or the download
 * queue. A third sums the storage used by downloads and caches it. The SkillLane play methods and
 * openIssue all pass through runWithNetworkCheck. Shared state is the static instance, the static
 * cacheValid flag, one TaskRunner, the format dialog field and a queue listener replaced on each
 * reader start.
 */
package melnevex.libv3.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import logging.Logger;

import com.async.task.TaskRunner;
import com.async.task.TaskRunner.Task;
import com.async.task.TaskRunner.ResultCallback;
import melnevex.lib.DownloadItem;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.ProgressListener;
import melnevex.lib.TaskManager;
import melnevex.lib.adapter.FormatAdapter;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;
import melnevex.lib.ookbeeme.cache.LibraryIssueStore;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.FormatOption;
import melnevex.lib.ui.callback.IssueTarget;
import melnevex.lib.ui.callback.NetworkCallback;
import melnevex.lib.ui.listener.PurchaseCompleteListener;
import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.callback.StorageUsageCallback;
import melnevex.lib.ui.download.model.DownloadProgress;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.ReadDownloadedBookListener;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.skilllane.SkillLaneActivityV2;
import melnevex.lib.v3.skilllane.model.SkillLaneOutlineItem;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.dialog.ActionDialog;
import melnevex.libv3.buffet.prefs.PaymentChannel;
import melnevex.libv3.buffet.loader.BackIssueViewerLauncher;
import melnevex.libv3.buffet.reader.EpubIssueReader;
import melnevex.libv3.buffet.loader.FreemiumViewerLauncher;
import melnevex.libv3.buffet.loader.PdfIssueReader;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.dialog.freemium_dialog.NormalModernDialogFragment;

/**
 * Overrides getCacheSize, isDownloaded and isFormatComplete of FileSizeCalculator. These read the
 * signed-in user's library database and the AppPreferences download flags. The format dialogs
 * below call FileSizeCalculator.getCalculator().isDownloaded to test whether a format is already
 * stored.
 */
public class LibraryUtils extends FileSizeCalculator {

    /**
     * Created on the first call to initialize or getInstance and then reused. Each creation is
     * followed by one call to register with the new object.
     */
    protected static LibraryUtils instance;
    /**
     * The format dialog last shown by chooseFormat or chooseIssueFormat. The item click handlers
     * of both choosers dismiss whatever dialog this field holds once a format is picked.
     */
    private AlertDialog dialog;
    /**
     * The one background runner of the usage and open jobs; each job resets it before use.
     */
    private final TaskRunner taskRunner = new TaskRunner();
    /**
     * Kept so startReader can remove the listener it added on its previous call before adding a
     * new one. It is null until the first reader start.
     */
    private DownloadQueueManager.OnQueueChangedListener queueListener;

    /**
     * Private, so instances come only from initialize or getInstance, which also register them.
     */
    private LibraryUtils() {

    }

    /**
     * Creates and registers the instance once. On every call it replaces the static listener and
     * clears cacheValid, so the next usage query recalculates instead of reading the stored total.
     * A second call with another listener keeps the same instance and only swaps the listener.
     */
    public static void initialize(FileSizeCalculator.Listener listener) {
        if (instance == null) {
            instance = new LibraryUtils();
            register(instance);
        }

        FileSizeCalculator.listener = listener;
        FileSizeCalculator.cacheValid = false;
    }

    /**
     * The same lazy creation as initialize, but listener and cacheValid are left as they are.
     */
    public static LibraryUtils getInstance() {

        if (instance == null) {
            instance = new LibraryUtils();
            register(instance);
        }
        return instance;
    }

    /**
     * Receives the format chosen by chooseFormat or chooseIssueFormat. It is called at once when
     * only one option exists or the active format is reused, and otherwise after a tap in the
     * format dialog.
     */
    public interface OnFormatSelectedListener {
        void onFormatSelected(ActiveFormat format);
    }

    /**
     * Plays the first chapter of the first part of the given course info through
     * playSkillLaneCourse, after the network check. The callback gets true only when a streaming
     * url comes back.
     */
    public void checkSkillLaneAccess(final SkillLaneInfoServiceV4 skillLaneServiceV4, final FragmentActivity fragmentActivity, ResultCallback<Boolean> callback) {

        playSkillLaneCourse(skillLaneServiceV4, -404, fragmentActivity, callback);
    }

    /**
     * Looks the id up in the library database of the signed-in user, named by the session token.
     * Only a SKILLLANE entry goes on to one of the three branches. When the id is absent or
     * belongs to another content type, neither the callback nor any dialog is reached.
     */
    public void checkLibraryAccess(final String skillLaneId, final String skillLaneName, final FragmentActivity fragmentActivity, ResultCallback<Boolean> callback) {
        final String token = ObClientMeService.getInstance().getSession().getUserInfo().getToken();
        final OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(fragmentActivity, token);
        final UserLibraryInfo userLibraryInfo = ormUserLibraryDatabaseManager.getUserLibraryInfo(skillLaneId);


        // Expired entries answer false and show the expired dialog. An entry with a non-empty
        // expiry text that should warn gets the continue prompt. Every other entry plays its first
        // chapter, since -404 makes playSkillLaneChapter take the first chapter of the first part.
        if (userLibraryInfo != null && userLibraryInfo.getContentType() == ContentType.SKILLLANE) {
            if (userLibraryInfo.isExpired()) {
                // The callback is answered before the dialog appears, so the caller's flow has
                // already ended when the dialog's detail button opens the course page.
                callback.onResult(false);
                showExpiredDialog(userLibraryInfo, fragmentActivity);
            } else if (!TextUtils.isEmpty(userLibraryInfo.getDisplayStringToExpired(fragmentActivity)) && userLibraryInfo.shouldWarningExpired()) {
                showExpiringWarning(userLibraryInfo, fragmentActivity, callback);
            } else {
                playSkillLaneChapter(skillLaneId, skillLaneName, -404, fragmentActivity, callback);
            }
        }
    }

    /**
     * Chooses the course source by the session profile. A profile whose isSkillLane is true plays
     * through playSkillLaneChapterFromCorp, which falls back to playSkillLaneChapter when no url
     * comes back. Any other profile plays through playSkillLaneChapter. With no profile, the
     * callback is not called.
     */
    public void checkAccessWithPrompt(final String skillLaneId, final String skillLaneName, final FragmentActivity fragmentActivity, ResultCallback<Boolean> callback) {

        final String token = ObClientMeService.getInstance().getSession().getUserInfo().getToken();
        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(fragmentActivity, token);
        ormUserLibraryDatabaseManager.getUserLibraryInfo(skillLaneId);

        if (ObClientMeService.getInstance().getSession().getUserInfo().getProfile() != null) {
            if (ObClientMeService.getInstance().getSession().getUserInfo().getProfile().isSkillLane()) {
                playSkillLaneChapterFromCorp(skillLaneId, skillLaneName, -404, fragmentActivity, callback);
            } else {
                playSkillLaneChapter(skillLaneId, skillLaneName, -404, fragmentActivity, callback);
            }
        }


    }

    /**
     * Continue plays the entry's own issue code and title, not the ids the caller looked up. That
     * play then reports true or false to the same callback. The dialog has no negative button:
     * cancelling by back or an outside touch answers false, so each exit reports once.
     */
    private void showExpiringWarning(final UserLibraryInfo userLibraryInfo, final FragmentActivity fragmentActivity, final ResultCallback<Boolean> callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        // Html.fromHtml renders the localized title in bold; the message quotes the entry name,
        // then the expiry text.
        builder.setTitle(Html.fromHtml("<b>" + fragmentActivity.getString(R.string.skilllane_expiring_title) + "</b>"));
        builder.setMessage("\"" + userLibraryInfo.getName() + "\" \n" + fragmentActivity.getString(R.string.skilllane_expiring_message) + " " + userLibraryInfo.getDisplayStringToExpired(fragmentActivity));
        builder.setPositiveButton(fragmentActivity.getString(R.string.skilllane_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playSkillLaneChapter(userLibraryInfo.getIssueCode(), userLibraryInfo.getTitle(), -404, fragmentActivity, callback);
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onResult(false);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * View detail opens the course page through openSkillLaneItem, and OK only closes. Neither
     * button reports to a callback, because checkLibraryAccess has already answered false before
     * showing this dialog.
     */
    private void showExpiredDialog(final UserLibraryInfo userLibraryInfo, final FragmentActivity fragmentActivity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle(Html.fromHtml("<b>" + fragmentActivity.getString(R.string.skilllane_expired_title) + "</b>"));
        builder.setMessage("\"" + userLibraryInfo.getName() + "\" \n" + fragmentActivity.getString(R.string.skilllane_expired_message));
        builder.setPositiveButton(fragmentActivity.getString(R.string.skilllane_view_detail), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSkillLaneItem(userLibraryInfo, fragmentActivity);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(fragmentActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Used by openSkillLaneItem when the entry has no shop path. The given name becomes the title,
     * above a fixed message, and OK closes the dialog.
     */
    public void showMessageDialog(final String name, final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(name);
        builder.setMessage(activity.getString(R.string.skilllane_no_path_message));
        builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Entries of other content types do nothing. The page address is the base from
     * ServiceUrls.getShopV4Url() with the entry path appended, with no separator added: base B and
     * path P give BP. The title and the isMatureContent flag are passed along.
     */
    public void openSkillLaneItem(final UserLibraryInfo userLibraryInfo, FragmentActivity fragmentActivity) {
        if (userLibraryInfo.getContentType() == ContentType.SKILLLANE) {
            if (TextUtils.isEmpty(userLibraryInfo.getPath())) {
                showMessageDialog(userLibraryInfo.getTitle(), fragmentActivity);
            } else {
                ContentNavigator.openPage(fragmentActivity, 801, ServiceUrls.getShopV4Url() + userLibraryInfo.getPath(), userLibraryInfo.getTitle(), ContentType.SKILLLANE.getIntValue(), userLibraryInfo.isMatureContent());
            }
        }
    }


    /**
     * Three paths, each reported through the callback. Offline shows the no-internet dialog and
     * reports onDismissed. On mobile data that is not allowed, a prompt is shown: confirm gives
     * onProceed, the cancel button gives onCancelled, and Settings, back or an outside touch gives
     * onDismissed. On Wi-Fi, or with mobile data allowed, onProceed runs at once, before this
     * method returns.
     */
    public void runWithNetworkCheck(final NetworkCallback networkCallback) {
        if (!ActivityUtils.isNetworkAvailable(MelnevexConfig.getInstance().getContext())) {
            onNoConnection(networkCallback);
        } else if (isWifiWarningRequired()) {
            final Activity activity = MelnevexConfig.getInstance().getActivity();
            // The neutral Settings button below is added by casting this dialog to the platform
            // android.app.AlertDialog. The dialog built here must be of that type, or the cast
            // throws ClassCastException.
            Dialog dialog = AlertDialogUtil.create(activity, true, activity.getString(R.string.mobile_data_dialog_title),
                    activity.getString(R.string.mobile_data_dialog_message), activity.getString(R.string.mobile_data_dialog_button),
                    activity.getString(R.string.cancel), true, true, new AlertDialogUtil.DialogButtonListener() {
                        @Override
                        public void onConfirm() {
                            networkCallback.onProceed();
                        }

                        @Override
                        public void onCancel() {
                            networkCallback.onCancelled();
                        }
                    }, null, null);

            ((android.app.AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.title_settings),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // Settings opens the system Wi-Fi screen and ends the check without
                            // proceeding. The caller has to start the action again once Wi-Fi is
                            // on.
                            MelnevexConfig.getInstance().getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            networkCallback.onDismissed();
                        }
                    });

            // Back or an outside touch also ends the check without proceeding, through the same
            // onDismissed as Settings.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    networkCallback.onDismissed();
                }
            });

            // Shown through DialogHelper on the activity current at this moment, the same one
            // whose strings built the dialog.
            DialogHelper.show(MelnevexConfig.getInstance().getActivity(), dialog);
        } else {
            networkCallback.onProceed();
        }
    }


    /**
     * Offline: the no-internet dialog is shown on the current activity, and the check ends without
     * proceeding (onDismissed).
     */
    private void onNoConnection(NetworkCallback networkCallback) {
        Activity activity = MelnevexConfig.getInstance().getActivity();
        // The no-internet dialog is a DialogFragment and needs a FragmentActivity. Any other
        // activity gets no dialog, but onDismissed is still called.
        if (activity instanceof FragmentActivity) {
            showInternetDialog((FragmentActivity) activity);
        }
        networkCallback.onDismissed();
    }

    /**
     * True on mobile data while the user has not allowed downloads over it: the flow asks first.
     */
    public static boolean isWifiWarningRequired() {
        Context context = MelnevexConfig.getInstance().getContext();
        return NetworkUtils.isMobileData(context) && !NetworkUtils.isMobileDataAllowed(context);
    }

    /**
     * The issue codes of every item in the library of the user whose database is token.
     */
    private static List<String> getIssueCodes(String token) {
        return OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), token).getAllUserLibraryIssueCodes();
    }

    /**
     * Starts from course info the caller already holds, with no course request: only the streaming
     * url is fetched. The player receives the full outline of every part and IS_FROM_CORP set to
     * true.
     */
    public void playSkillLaneCourse(final SkillLaneInfoServiceV4 skillLaneInfoServiceV4,
                                    final int chapterId,
                                    final Activity mContext,
                                    final ResultCallback<Boolean> callback
    ) {
        // Dismissing or cancelling the network prompt answers false and sends no request.
        runWithNetworkCheck(new NetworkCallback() {
            @Override
            public void onDismissed() {
                callback.onResult(false);
            }

            @Override
            public void onProceed() {

                // Part 0 supplies both the chapter and the course id. Integer.parseInt throws
                // NumberFormatException for a non-numeric chapter id. An empty parts or chapters
                // list throws IndexOutOfBoundsException before any request is sent.
                final int chapterSelectedId = Integer.parseInt(skillLaneInfoServiceV4.getParts().get(0).getChapters().get(0).getId());
                final String courseID = skillLaneInfoServiceV4.getParts().get(0).getCourseID();

                // The request carries the session access token and StorageManager.clientId. The
                // result arrives in onComplete or onError.
                ApiClient.Companion.getInstance().getSkillLaneService().getChapterStreamingUrl(
                        ObClientMeService.getInstance().getSession().getUserInfo().getAuthInfo().getAccessToken(),
                        StorageManager.clientId,
                        courseID,
                        chapterSelectedId,
                        new RequestListener<SkillLaneChapterStreamingUrlResult>() {
                            @Override
                            public void onCachingBody(SkillLaneChapterStreamingUrlResult result) {
                            }

                            @Override
                            public void onComplete(SkillLaneChapterStreamingUrlResult result) {
                                // Success needs a result, its data and a non-empty first available
                                // url. The callback gets true before the player is started, so the
                                // caller hears of success even if startActivity then fails.
                                if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getFirstAvailableUrl())) {
                                    callback.onResult(true);

                                    String link = result.getData().getFirstAvailableUrl();

                                    // Any url that does not start with http gets "http:"
                                    // prepended, so a value beginning with two slashes becomes a
                                    // full http address. Values starting with https already pass
                                    // the startsWith test and are kept as they are.
                                    if (!link.startsWith("http")) {
                                        link = "http:" + result.getData().getFirstAvailableUrl();
                                    }

                                    // SkillLaneActivityV2 reads the url, outline, title, selected
                                    // chapter id and IS_FROM_CORP from these string-keyed extras.
                                    // The keys must match what that activity looks up.
                                    final Intent intent = new Intent(mContext, SkillLaneActivityV2.class);
                                    intent.putExtra("URL_VIDEO_DATA_KEY", link);
                                    final ArrayList<SkillLaneOutlineItem> skillLaneViewDataList = new ArrayList<>();

                                    // Builds the outline in part order, then chapter order. Each
                                    // chapter object is stamped in place with its part's id and
                                    // course id; it keeps its own name.
                                    for (SkillLanePartsInfoServiceV4 part : skillLaneInfoServiceV4.getParts()) {
                                        for (SkillLaneOutlineItem item : part.getChapters()) {
                                            item.setId(part.getId());
                                            item.setCourseId(part.getCourseID());
                                        }
                                        skillLaneViewDataList.addAll(part.getChapters());
                                    }

                                    intent.putExtra("COURSE_OUTLINE_DATA_KEY", skillLaneViewDataList);
                                    intent.putExtra("TITLE_VIDEO_DATA_KEY", skillLaneInfoServiceV4.getName());
                                    // The chapter id travels as a String built from the int:
                                    // chapter 12 is sent as "12".
                                    intent.putExtra("ID_VIDEO_DATA_KEY", "" + chapterSelectedId);
                                    intent.putExtra("IS_FROM_CORP", true);

                                    mContext.startActivity(intent);
                                } else {
                                    // An empty or missing url shows a short toast and answers
                                    // false, so the caller still gets exactly one result.
                                    Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                    callback.onResult(false);
                                }
                            }

                            @Override
                            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                                callback.onResult(false);
                                Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                            }
                        }
                );
            }

            @Override
            public void onCancelled() {
                callback.onResult(false);
            }
        });
    }

    /**
     * Makes two requests in sequence. getSkillLaneCourse loads the course's parts, then
     * getChapterStreamingUrl fetches the first chapter of the first part, using the course id from
     * the response. If the second request returns no url, the flow starts over through
     * playSkillLaneChapter, which runs its own network check and reports to the same callback.
     */
    public void playSkillLaneChapterFromCorp(final String courseId,
                                             final String title,
                                             final int chapterId,
                                             final Activity mContext,
                                             final ResultCallback<Boolean> callback
    ) {
        runWithNetworkCheck(new NetworkCallback() {
            @Override
            public void onDismissed() {
                callback.onResult(false);
            }

            @Override
            public void onProceed() {

                ApiClient.Companion.getInstance().getSkillLaneService().getSkillLaneCourse(
                        ObClientMeService.getInstance().getSession().getUserInfo().getAuthInfo().getAccessToken(),
                        StorageManager.clientId,
                        courseId,
                        new RequestListener<SkillLaneCourseResult>() {
                            @Override
                            public void onCachingBody(SkillLaneCourseResult responseModel) {
                            }

                            @Override
                            public void onComplete(final SkillLaneCourseResult responseModel) {
                                // The course must have data and at least one part. The first
                                // part's chapter list is then read without a size check.
                                if (responseModel != null && responseModel.getData() != null && responseModel.getData().getParts() != null && !responseModel.getData().getParts().isEmpty()) {
                                    final int chapterSelectedId = Integer.parseInt(responseModel.getData().getParts().get(0).getChapters().get(0).getId());

                                    ApiClient.Companion.getInstance().getSkillLaneService().getChapterStreamingUrl(
                                            ObClientMeService.getInstance().getSession().getUserInfo().getAuthInfo().getAccessToken(),
                                            StorageManager.clientId,
                                            String.valueOf(responseModel.getData().getId()),
                                            chapterSelectedId,
                                            new RequestListener<SkillLaneChapterStreamingUrlResult>() {
                                                @Override
                                                public void onCachingBody(SkillLaneChapterStreamingUrlResult result) {
                                                }

                                                @Override
                                                public void onComplete(SkillLaneChapterStreamingUrlResult result) {
                                                    if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getFirstAvailableUrl())) {
                                                        callback.onResult(true);

                                                        String link = result.getData().getFirstAvailableUrl();

                                                        if (!link.startsWith("http")) {
                                                            link = "http:" + result.getData().getFirstAvailableUrl();
                                                        }

                                                        final Intent intent = new Intent(mContext, SkillLaneActivityV2.class);
                                                        intent.putExtra("URL_VIDEO_DATA_KEY", link);
                                                        final ArrayList<SkillLaneOutlineItem> skillLaneViewDataList = new ArrayList<>();

                                                        for (SkillLanePartsInfoServiceV4 part : responseModel.getData().getParts()) {
                                                            for (SkillLaneOutlineItem item : part.getChapters()) {
                                                                item.setId(part.getId());
                                                                item.setCourseId(part.getCourseID());
                                                            }
                                                            skillLaneViewDataList.addAll(part.getChapters());
                                                        }

                                                        intent.putExtra("COURSE_OUTLINE_DATA_KEY", skillLaneViewDataList);
                                                        // The title shown in the player is the one the
                                                        // caller passed, not the course name from the
                                                        // response.
                                                        intent.putExtra("TITLE_VIDEO_DATA_KEY", title);
                                                        intent.putExtra("ID_VIDEO_DATA_KEY", "" + chapterSelectedId);
                                                        intent.putExtra("IS_FROM_CORP", true);

                                                        mContext.startActivity(intent);
                                                    } else {
                                                        // With no usable url, the flow retries through
                                                        // getChapterStreamingUrlByCourse in
                                                        // playSkillLaneChapter. That path marks the player
                                                        // IS_FROM_CORP false.
                                                        playSkillLaneChapter(courseId, title, -404, mContext, callback);
                                                    }
                                                }

                                                @Override
                                                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                                                    callback.onResult(false);
                                                    Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                                                }
                                            }
                                    );
                                } else {
                                    // An empty course answers false with a toast. A failed course
                                    // request, handled in onError below, answers false with no
                                    // toast.
                                    callback.onResult(false);
                                    Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                                callback.onResult(false);
                            }

                            @Override
                            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                            }
                        }
                );
            }

            @Override
            public void onCancelled() {
                callback.onResult(false);
            }
        });
    }

    /**
     * The same two-step fetch as playSkillLaneChapterFromCorp, with two differences: it honours
     * chapterId and asks getChapterStreamingUrlByCourse for the url. A missing url ends with a
     * toast and false, not another retry.
     */
    public void playSkillLaneChapter(final String courseId,
                                     final String title,
                                     final int chapterId,
                                     final Activity mContext,
                                     final ResultCallback<Boolean> callback
    ) {
        runWithNetworkCheck(new NetworkCallback() {
            @Override
            public void onDismissed() {
                callback.onResult(false);
            }

            @Override
            public void onProceed() {

                ApiClient.Companion.getInstance().getSkillLaneService().getSkillLaneCourse(
                        ObClientMeService.getInstance().getSession().getUserInfo().getAuthInfo().getAccessToken(),
                        StorageManager.clientId,
                        courseId,
                        new RequestListener<SkillLaneCourseResult>() {
                            @Override
                            public void onCachingBody(SkillLaneCourseResult responseModel) {
                            }

                            @Override
                            public void onComplete(final SkillLaneCourseResult responseModel) {
                                if (responseModel != null && responseModel.getData() != null && responseModel.getData().getParts() != null && !responseModel.getData().getParts().isEmpty()) {
                                    // -404 selects the first chapter of the first part, and any
                                    // other value is sent as given: chapterId 57 requests chapter
                                    // 57. The first part's chapter list is read only in the -404
                                    // case.
                                    final int chapterSelectedId = chapterId != -404 ? chapterId : Integer.parseInt(responseModel.getData().getParts().get(0).getChapters().get(0).getId());

                                    ApiClient.Companion.getInstance().getSkillLaneService().getChapterStreamingUrlByCourse(
                                            ObClientMeService.getInstance().getSession().getUserInfo().getAuthInfo().getAccessToken(),
                                            StorageManager.clientId,
                                            String.valueOf(responseModel.getData().getId()),
                                            chapterSelectedId,
                                            new RequestListener<SkillLaneChapterStreamingUrlResult>() {
                                                @Override
                                                public void onCachingBody(SkillLaneChapterStreamingUrlResult result) {
                                                }

                                                @Override
                                                public void onComplete(SkillLaneChapterStreamingUrlResult result) {
                                                    if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getFirstAvailableUrl())) {
                                                        callback.onResult(true);

                                                        String link = result.getData().getFirstAvailableUrl();

                                                        if (!link.startsWith("http")) {
                                                            link = "http:" + result.getData().getFirstAvailableUrl();
                                                        }

                                                        final Intent intent = new Intent(mContext, SkillLaneActivityV2.class);
                                                        intent.putExtra("URL_VIDEO_DATA_KEY", link);
                                                        final ArrayList<SkillLaneOutlineItem> skillLaneViewDataList = new ArrayList<>();

                                                        for (SkillLanePartsInfoServiceV4 part : responseModel.getData().getParts()) {
                                                            for (SkillLaneOutlineItem item : part.getChapters()) {
                                                                item.setId(part.getId());
                                                                item.setCourseId(part.getCourseID());
                                                            }
                                                            skillLaneViewDataList.addAll(part.getChapters());
                                                        }

                                                        intent.putExtra("COURSE_OUTLINE_DATA_KEY", skillLaneViewDataList);
                                                        intent.putExtra("TITLE_VIDEO_DATA_KEY", title);
                                                        intent.putExtra("ID_VIDEO_DATA_KEY", "" + chapterSelectedId);
                                                        // False here is what sets this path apart in the
                                                        // player from the three corp paths, which send true.
                                                        intent.putExtra("IS_FROM_CORP", false);
                                                        mContext.startActivity(intent);
                                                    } else {
                                                        Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                                        callback.onResult(false);
                                                    }
                                                }

                                                @Override
                                                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                                                    callback.onResult(false);
                                                    Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                                                }
                                            }
                                    );
                                } else {
                                    callback.onResult(false);
                                    Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                                callback.onResult(false);
                            }

                            @Override
                            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                            }
                        }
                );
            }

            @Override
            public void onCancelled() {
                callback.onResult(false);
            }
        });
    }


    /**
     * Loads the course through getSkillLaneCourseFromCorp and honours chapterId as
     * playSkillLaneChapter does. It streams through getChapterStreamingUrl with IS_FROM_CORP true.
     * A missing url ends with a toast and false, with no fallback.
     */
    public void playSkillLaneChapterFromCorpById(final String courseId,
                                                 final String title,
                                                 final int chapterId,
                                                 final Activity mContext,
                                                 final ResultCallback<Boolean> callback
    ) {
        runWithNetworkCheck(new NetworkCallback() {
            @Override
            public void onDismissed() {
                callback.onResult(false);
            }

            @Override
            public void onProceed() {

                ApiClient.Companion.getInstance().getSkillLaneService().getSkillLaneCourseFromCorp(
                        ObClientMeService.getInstance().getSession().getUserInfo().getAuthInfo().getAccessToken(),
                        StorageManager.clientId,
                        courseId,
                        new RequestListener<SkillLaneCourseResult>() {
                            @Override
                            public void onCachingBody(SkillLaneCourseResult responseModel) {
                            }

                            @Override
                            public void onComplete(final SkillLaneCourseResult responseModel) {
                                if (responseModel != null && responseModel.getData() != null && responseModel.getData().getParts() != null && !responseModel.getData().getParts().isEmpty()) {
                                    final int chapterSelectedId = chapterId != -404 ? chapterId : Integer.parseInt(responseModel.getData().getParts().get(0).getChapters().get(0).getId());

                                    ApiClient.Companion.getInstance().getSkillLaneService().getChapterStreamingUrl(
                                            ObClientMeService.getInstance().getSession().getUserInfo().getAuthInfo().getAccessToken(),
                                            StorageManager.clientId,
                                            String.valueOf(responseModel.getData().getId()),
                                            chapterSelectedId,
                                            new RequestListener<SkillLaneChapterStreamingUrlResult>() {
                                                @Override
                                                public void onCachingBody(SkillLaneChapterStreamingUrlResult result) {
                                                }

                                                @Override
                                                public void onComplete(SkillLaneChapterStreamingUrlResult result) {
                                                    if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getFirstAvailableUrl())) {
                                                        callback.onResult(true);

                                                        String link = result.getData().getFirstAvailableUrl();

                                                        if (!link.startsWith("http")) {
                                                            link = "http:" + result.getData().getFirstAvailableUrl();
                                                        }

                                                        final Intent intent = new Intent(mContext, SkillLaneActivityV2.class);
                                                        intent.putExtra("URL_VIDEO_DATA_KEY", link);
                                                        final ArrayList<SkillLaneOutlineItem> skillLaneViewDataList = new ArrayList<>();

                                                        for (SkillLanePartsInfoServiceV4 part : responseModel.getData().getParts()) {
                                                            for (SkillLaneOutlineItem item : part.getChapters()) {
                                                                item.setId(part.getId());
                                                                item.setCourseId(part.getCourseID());
                                                            }
                                                            skillLaneViewDataList.addAll(part.getChapters());
                                                        }

                                                        intent.putExtra("COURSE_OUTLINE_DATA_KEY", skillLaneViewDataList);
                                                        intent.putExtra("TITLE_VIDEO_DATA_KEY", title);
                                                        intent.putExtra("ID_VIDEO_DATA_KEY", "" + chapterSelectedId);
                                                        intent.putExtra("IS_FROM_CORP", true);

                                                        mContext.startActivity(intent);
                                                    } else {
                                                        Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                                        callback.onResult(false);
                                                    }
                                                }

                                                @Override
                                                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                                                    callback.onResult(false);
                                                    Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                                                }
                                            }
                                    );
                                } else {
                                    callback.onResult(false);
                                    Toast.makeText(mContext, "Empty link url", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                                callback.onResult(false);
                            }

                            @Override
                            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                            }
                        }
                );
            }

            @Override
            public void onCancelled() {
                callback.onResult(false);
            }
        });
    }

    /**
     * A plain open: no back-issue viewer and no freemium viewer.
     */
    public void openIssue(Context context, IssueTarget target, IssueInfoSource source, ReaderCallback readerCallback) {
        openIssue(context, target, source, readerCallback, false, false);
    }

    /**
     * Online, the network check runs first. If checkContentRevisionCallback takes over a changed
     * revision, the open goes on through its IssueAccessCallback; otherwise the open uses the
     * given flags. When StorageManager reports no network, both the prompt and the revision check
     * are skipped and the issue opens with the given flags.
     */
    public void openIssue(final Context context, final IssueTarget target, final IssueInfoSource source, final ReaderCallback readerCallback, final boolean shouldViewBack, final boolean shouldFreemiumView) {
        taskRunner.reset();
        if (StorageManager.isNetworkAvailable(context, true)) {
            // Dismissing or cancelling the mobile-data prompt opens nothing; readerCallback is told
            // it was cancelled.
            runWithNetworkCheck(new NetworkCallback() {
                @Override
                public void onDismissed() {
                    readerCallback.onCancel();
                }

                @Override
                public void onProceed() {
                    // The source is cast to DownloadState, so every source passed here must also
                    // be one, or a ClassCastException is thrown. A true result means the revision
                    // path has taken over, by showing the dialog or starting a reload, so the
                    // normal open below must not run as well.
                    if (!checkContentRevisionCallback(target, (DownloadState) source, readerCallback, context, new IssueAccessCallback() {
                        @Override
                        public void onReload(IssueTarget target, IssueInfoSource source, ReaderCallback readerCallback, Context context, IssueAccessCallback issueAccessCallback) {
                            // A reload cancels every running TaskManager task before reopening.
                            // Both reload and continue reopen with shouldViewBack and
                            // shouldFreemiumView false, whatever flags were passed to openIssue.
                            TaskManager.getInstance().cancelAll();
                            openIssueWithDownload(target, source, readerCallback);
                        }

                        @Override
                        public void onContinue(IssueTarget target, IssueInfoSource source, ReaderCallback readerCallback) {
                            openIssueWithDownload(target, source, readerCallback);
                        }
                    })) {
                        openIssueWithDownload(target, source, readerCallback, shouldViewBack, shouldFreemiumView);
                    }
                }

                @Override
                public void onCancelled() {
                    readerCallback.onCancel();
                }
            });

        } else {
            openIssueWithDownload(target, source, readerCallback, shouldViewBack, shouldFreemiumView);
        }
    }

    /**
     * A choice is offered only when the item is viewed from its detail page, came from an action
     * point, or has no active format yet. Otherwise the active format is returned at once. The
     * options are PDF, then Epub, then GREELANE, and GREELANE only in default mode. No option
     * shows the no-format dialog. One option is picked without a dialog. More options show a list
     * dialog.
     */
    public synchronized void chooseFormat(final Activity context, final LibraryIssueInfo source, final OnFormatSelectedListener listener, final IssueTarget target, final int mode) {
        final List<FormatOption> formatOptions = new ArrayList<>();

        boolean isViewFromDetailPage = source.isViewFromDetailPage();
        boolean fromActionPoint = source.isFromActionPoint();
        boolean activeFormatIsNone = source.getActiveFormat() == ActiveFormat.NONE;
        boolean isEpubFormat = source.isEpubFormat();
        boolean isPDFFormat = source.isPDFFormat();
        boolean isGreelaneFormat = source.isGreelaneFormat();
        if (isViewFromDetailPage || fromActionPoint || activeFormatIsNone) {

            if (isPDFFormat) {
                formatOptions.add(new FormatOption(ActiveFormat.PDF));
            }

            if (isEpubFormat) {
                formatOptions.add(new FormatOption(ActiveFormat.Epub));
            }

            if (mode == FormatAdapter.MODE_DEFAULT && isGreelaneFormat) {
                formatOptions.add(new FormatOption(ActiveFormat.GREELANE));
            }

            if (formatOptions.isEmpty()) {
                AlertDialogUtil.show(
                        context,
                        true,
                        context.getResources().getString(R.string.no_format_title),
                        context.getResources().getString(R.string.no_format_message),
                        context.getResources().getString(R.string.no_format_contact),
                        context.getResources().getString(R.string.no_format_cancel),
                        false,
                        false, new AlertDialogUtil.DialogButtonListener() {
                            @Override
                            public void onConfirm() {
                                String note = "";
                                ContentType type = source.getContentType();
                                String author = type.equals(ContentType.MAGAZINE) || type.equals(ContentType.NEWSPAPER) ? source.getName() : source.getAuthor();
                                note += "Error. No formats support for [" + source.getMagazineName() + " | " + author + "]";

                                HashMap<String, String> text = new HashMap<String, String>();
                                text.put("conversationPrefillText", note);
                            }

                        }, null
                );
            } else if (formatOptions.size() <= 1 && !(mode == FormatAdapter.MODE_DOWNLOAD && source.isGreelaneFormat())) {
                // A PDF-only item in default mode is picked here with no dialog. The same item
                // flagged GREELANE in download mode still shows the dialog with its single PDF
                // row, because GREELANE was left out of the options.
                listener.onFormatSelected(formatOptions.get(0).getFormat());
            } else {
                final LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is inflated with no parent, so its root layout params come only from
                // the dialog that hosts it.
                View formatDialogLayout = inflater.inflate(R.layout.dialog_select_format, null);
                ListView lvFormat = formatDialogLayout.findViewById(R.id.lv_format);
                // FormatAdapter gets the source and mode as well as the options, so row positions
                // match the indexes used in the click handler.
                lvFormat.setAdapter(new FormatAdapter(context, formatOptions, source, mode));
                lvFormat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                        // In download mode, a tap toggles. A format already in the download queue
                        // is removed from it. One already downloaded only shows a toast. Any other
                        // format is passed to the listener. The action-point flag is cleared
                        // first, so the next open does not force the chooser again.
                        if (mode == FormatAdapter.MODE_DOWNLOAD) {
                            if (source.isFromActionPoint()) {
                                source.setIsFromActionPoint(false);
                            }
                            final ContentItem task = new ContentItem(source.getIssueCode(), formatOptions.get(index).getFormat());
                            if (DownloadQueueManager.getInstance().contains(task)) {
                                DownloadQueueManager.getInstance().remove(task);
                            } else {
                                if (FileSizeCalculator.getCalculator().isDownloaded(source, formatOptions.get(index).getFormat())) {
                                    Toast.makeText(context, "This format is download complete.", Toast.LENGTH_SHORT).show();
                                    // Returning here keeps the dialog open, so the user can pick a
                                    // different format.
                                    return;
                                }
                                listener.onFormatSelected(formatOptions.get(index).getFormat());
                            }
                        } else {
                            listener.onFormatSelected(formatOptions.get(index).getFormat());
                        }

                        // Reached after a pick or a queue removal, but not after the
                        // already-downloaded toast.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                String title = context.getResources().getString(R.string.select_format);

                if (mode == FormatAdapter.MODE_DOWNLOAD) {
                    title = context.getResources().getString(R.string.select_download_format);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title)
                        .setView(formatDialogLayout)
                        .create();

                // Any dismissal clears the action-point flag. Cancelling by back or an outside
                // touch also tells target, which may be null, that no format was chosen.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (source.isFromActionPoint()) {
                            source.setIsFromActionPoint(false);
                        }
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (target != null) {
                            target.onFormatDialogCancelled();
                        }
                    }
                });
                // Stored so the item click handler above can dismiss this dialog after a pick.
                dialog = builder.show();
            }
        } else {
            // The stored format is reused with no dialog, even when the item lists no formats.
            listener.onFormatSelected(source.getActiveFormat());
        }
    }

    /**
     * Audio content returns without doing anything. A missing active format, an action-point entry
     * or a freemium view goes through chooseFormat first. The chosen format is saved on the source
     * and in LibraryIssueStore, and reported to target, except when the item is viewed from its
     * detail page. There the choice applies to this open only.
     */
    public void openReader(final Activity activity, final LibraryIssueInfo source, final boolean shouldViewBack, final IssueTarget target, final boolean shouldFreemiumView, final ActiveFormat format) {
        if (source.getContentType().getIntValue() == ContentType.AUDIO.getIntValue()) {
            return;
        }

        if ((source.getActiveFormat() == ActiveFormat.NONE || source.isFromActionPoint() || shouldFreemiumView)) {
            // getInstance() is this same object; chooseFormat is called in default mode, so
            // GREELANE can be offered.
            getInstance().chooseFormat(activity, source, new LibraryUtils.OnFormatSelectedListener() {
                @Override
                public void onFormatSelected(ActiveFormat activeFormat) {
                    if (!source.isViewFromDetailPage()) {
                        source.setActiveFormat(activeFormat);
                        if (target != null) {
                            target.onFormatChosen(activeFormat);
                        }

                        LibraryIssueStore.getInstance(activity).update(source);
                    }

                    openReaderDirect(activity, source, shouldViewBack, target, shouldFreemiumView, activeFormat);
                }
            }, target, FormatAdapter.MODE_DEFAULT);
        } else {
            openReaderDirect(activity, source, shouldViewBack, target, shouldFreemiumView, format);
        }
    }

    /**
     * Returns silently when target refuses to open. Otherwise a loading dialog is shown, except
     * for a back-issue view, and a reader is started through TaskManager. Sources that are Epub or
     * flagged isDisney get EpubIssueReader; all others get PdfIssueReader. The readers' callbacks
     * close the dialog, mark the download and refresh the library. onLoginChecked saves a library
     * record for items not yet stored.
     */
    public void openReaderDirect(final Activity activity,
                                 final LibraryIssueInfo source,
                                 final boolean shouldViewBack,
                                 final IssueTarget target,
                                 final boolean shouldFreemiumView,
                                 final ActiveFormat format) {
        if (target != null && !target.canOpen()) {
            return;
        }
        // A null activity falls back to the current one for the loading dialog. The readers
        // themselves are always built with MelnevexConfig's current activity.
        final Activity activityNew = activity == null ? MelnevexConfig.getInstance().getActivity() : activity;

        final MessageDialogHelper messageDialog = new MessageDialogHelper(activityNew);

        if (!shouldViewBack) {
            messageDialog.show(true, activityNew.getResources().getString(R.string.loading));
        }
        // Cleared before the download starts, so any usage query made meanwhile recalculates
        // instead of returning the old total.
        cacheValid = false;

        DownloadItem reader;

        if (format == ActiveFormat.Epub || source.isDisney()) {
            reader = new EpubIssueReader(MelnevexConfig.getInstance().getActivity(), source, new ReaderCallback() {
                @Override
                public void onDownloadComplete(final DownloadState downloadState, ActiveFormat activeFormat) {
                    cacheValid = false;
                    // The Epub callbacks post their dialog and library work through runOnUiThread.
                    // The PDF callbacks below call the same code directly.
                    MelnevexConfig.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageDialog.dismiss();
                            getInstance().notifyLibraryChanged(false, true);

                            // Marks the state's issue code and active format as downloaded in
                            // AppPreferences, the flag that isDownloaded and isFormatComplete
                            // read.
                            AppPreferences.setDownloaded(MelnevexConfig.getInstance().getContext(),
                                    downloadState.getIssueCode(),
                                    downloadState.getActiveFormat(),
                                    true);
                        }
                    });
                    Logger.log("isComplete","From LibraryUtilstrue");
                }

                @Override
                public void onCancel() {
                    MelnevexConfig.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onError() {
                    if (target != null) {
                        // Target hears of the failure before the loading dialog is closed.
                        target.onOpenFailed();
                    }

                    MelnevexConfig.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onLoginChecked(boolean isLogin) {
                    saveLocalRecord(isLogin, source);
                }
            });

        } else {

            // The last argument passes shouldFreemiumView through to the PDF reader.
            reader = new PdfIssueReader(MelnevexConfig.getInstance().getActivity(), source, new ReaderCallback() {
                @Override
                public void onDownloadComplete(DownloadState downloadState, ActiveFormat activeFormat) {
                    cacheValid = false;
                    getInstance().notifyLibraryChanged(false, true);

                    AppPreferences.setDownloaded(MelnevexConfig.getInstance().getContext(),
                            downloadState.getIssueCode(),
                            downloadState.getActiveFormat(),
                            true);
                    Logger.log("isComplete","From LibraryUtilstrue");
                }

                @Override
                public void onCancel() {
                    messageDialog.dismiss();
                }

                @Override
                public void onError() {
                    if (target != null) {
                        target.onOpenFailed();
                    }

                    messageDialog.dismiss();
                }

                @Override
                public void onLoginChecked(boolean isLogin) {
                    saveLocalRecord(isLogin, source);
                }
            }, shouldFreemiumView);

            cacheValid = false;
            // On the PDF path the loading dialog closes when the reader reports it has opened (its
            // status reaches 100 when the viewer starts), not when the download completes. The
            // last-read time is saved at that point too.
            reader.setListener(new ProgressListener() {
                @Override
                public void onStatusChanged(DownloadProgress progress) {
                    // Progress below 100 is ignored. At 99 nothing happens; at 100 the open time
                    // is saved and the dialog closes.
                    if (progress.getPercent() < 100) {
                        return;
                    }
                    Logger.log("Hello", "onOnOpenedMagazine ++ ");
                    saveLastReadDate(MelnevexConfig.getInstance().getContext(), source);
                    messageDialog.dismiss();
                }
            });
        }

        // Cleared before the reader starts, so later opens use the stored format instead of
        // forcing the chooser.
        if (source.isFromActionPoint()) {
            source.setIsFromActionPoint(false);
        }

        TaskManager.getInstance().start(reader);
    }

    /**
     * The value is written to the preference key made by appending "last_read" to the code, with
     * no separator. Code "A1" gives "A1last_read", with the hour in 24-hour form.
     */
    private void saveLastReadDate(Context context, LibraryIssueInfo source) {
        String pattern = "dd/MM/yyyy HH:mm:ss";

        // SimpleDateFormat uses the default locale and time zone, so the stored text is in
        // device-local time.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String date = format.format(new Date());

        // Written to the preferences returned by PaymentChannel.getPreferences; readers of the
        // last-open time must use the same store.
        SharedPreferences pref = PaymentChannel.getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(source.getCode() + "last_read", date);
        editor.apply();
        // Also set on the in-memory source, so a screen holding it can show the time without
        // reading preferences.
        source.setTextLastOpen(date);
    }

    /**
     * Acts only when the user is logged in and the issue is missing from the current user's
     * library database. It cancels every TaskManager task and saves a download record for the
     * item's usage entries. Only if that save succeeds is the item marked not downloaded and added
     * to LibraryIssueStore.
     */
    private void saveLocalRecord(boolean isLogin, LibraryIssueInfo source) {

        // The database is named by the current user's getDatabaseName, not by the session token
        // used elsewhere.
        String token = PayRequestProvider.getInstance().getCurrentUser().getDatabaseName();

        final OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), token);
        UserLibraryInfo userLibraryInfo = ormUserLibraryDatabaseManager.getUserLibraryInfoByIssueCode(source.getIssueCode());

        if (userLibraryInfo == null && isLogin) {
            TaskManager.getInstance().cancelAll();

            Context context = MelnevexConfig.getInstance().getContext();

            List<? extends UsageItemTarget> usageItemTargets = source.toUsageStorageItem(context);

            if (saveDownloadRecord(usageItemTargets, false)) {
                // Audio items are keyed by their audio id, turned into a String (id 7 gives "7");
                // all others by issue code.
                AppPreferences.setDownloaded(context, source.getMagazineIssueType() == ContentType.AUDIO.getIntValue() ? "" + source.getAudioId() : source.getIssueCode(), source.getActiveFormat(), false);

                LibraryIssueStore.getInstance(context).add(source);
            }

        }
    }

    /**
     * Opens with no back-issue or freemium viewer.
     */
    public void openIssueWithDownload(IssueTarget target, IssueInfoSource source, ReaderCallback readerCallback) {
        openIssueWithDownload(target, source, readerCallback, false, false);
    }

    /**
     * Picks the format through chooseIssueFormat on the current activity. After a pick, target is
     * told and, for a UserLibraryInfo not viewed from its detail page, the format is saved to its
     * database. onDownloadStart is signalled when in download mode and not yet downloaded, and
     * then startReader runs. target is called with no null check, so it must not be null here.
     */
    public void openIssueWithDownload(final IssueTarget target,
                                      final IssueInfoSource source,
                                      final ReaderCallback readerCallback,
                                      final boolean shouldViewBack,
                                      final boolean shouldFreemiumView
    ) {
        taskRunner.reset();
        getInstance().chooseIssueFormat(MelnevexConfig.getInstance().getActivity(), source, new OnFormatSelectedListener() {
                    @Override
                    public void onFormatSelected(ActiveFormat activeFormat) {
                        target.onFormatChosen(activeFormat);
                        if (source instanceof UserLibraryInfo && !source.isViewFromDetailPage()) {
                            UserLibraryInfo userLibraryInfo = (UserLibraryInfo) source;
                            userLibraryInfo.setActiveFormat(activeFormat);

                            userLibraryInfo.saveToDatabase(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken());
                        }

                        // Null asks isDownloaded to use the source's active format. For a
                        // UserLibraryInfo that is the format just chosen, because it was set
                        // above. The cast to DownloadState again requires the source to be one.
                        if (target.isDownloadMode() && !isDownloaded((DownloadState) source, null)) {
                            target.onDownloadStart();
                        }

                        startReader(source, readerCallback, target, activeFormat, shouldViewBack, shouldFreemiumView);
                        // Cleared after startReader, so the reader was built while the flag was
                        // still set.
                        if (source.isFromActionPoint()) {
                            source.setIsFromActionPoint(false);
                        }
                    }
                }, FormatAdapter.MODE_DEFAULT
        );
    }

    /**
     * Deletes one usage item's files (an audio chapter item: that chapter's file only).
     */
    public boolean removeUsageItem(UsageItemTarget item, boolean notify) {
        // Passes a one-element list to the shared bulk remover, forwarding notify unchanged.
        return FileSizeCalculator.removeUsageItems(java.util.Collections.singletonList(item), notify);
    }

    /**
     * Runs on the calling thread and returns the usage items of every library entry. The
     * one-element array only absorbs the size total that toUsageStorageItem adds into it; that
     * total is thrown away.
     */
    public List<UsageItemTarget> getAllStorageDirs() {
        List<UsageItemTarget> usageItemTargetList = new ArrayList<>();

        final String token = ObClientMeService.getInstance().getSession().getUserInfo().getToken();

        List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();

        // Loads the entries for every issue code in the signed-in user's library, so the result
        // covers the whole library.
        userLibraryInfos.addAll(OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), token).getUserLibraryInfosByIssueCode(getIssueCodes(token)));

        for (UserLibraryInfo info : userLibraryInfos) {
            usageItemTargetList.addAll(info.toUsageStorageItem(MelnevexConfig.getInstance().getContext(), new long[]{0}));
        }

        return usageItemTargetList;
    }

    /**
     * Fast path: while cacheValid is set and a total is stored, onCalculating and onCalculated are
     * both called before this method returns. Otherwise the shared runner is reset, onCalculating
     * is reported, and the sum runs as a task on a new single-thread executor. The result callback
     * reports the size, stores it under the user's preferences and sets cacheValid.
     */
    public void calculateUsage(final StorageUsageCallback callback) {
        if (cacheValid) {
            long cacheSize = AppPreferences.getPrefsByName(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken())
                    .getLong("key_user_storage_cache_space_used", NO_CACHE_VALUE);

            // NO_CACHE_VALUE marks a missing stored total, so a valid flag with no stored value
            // still recalculates.
            if (cacheSize != NO_CACHE_VALUE) {
                callback.onCalculating();
                callback.onCalculated(cacheSize);
                return;
            }
        }

        taskRunner.reset();
        // The token is read before the task runs, so the sum covers the database of the user
        // signed in when the call was made.
        final String token = ObClientMeService.getInstance().getSession().getUserInfo().getToken();
        callback.onCalculating();

        taskRunner.setTask(new Task() {
            @Override
            public Object call() {
                return computeUsage();
            }

            public Long computeUsage() {
                List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();

                userLibraryInfos.addAll(OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), token).getUserLibraryInfosByIssueCode(getIssueCodes(token)));

                // toUsageStorageItem adds each entry's size into slot 0: entries of 300 and 200
                // give 500.
                final long[] storageUsage = new long[]{0};
                for (UserLibraryInfo info : userLibraryInfos) {
                    // Null entries are skipped rather than ending the sum.
                    if (info != null) {
                        info.toUsageStorageItem(MelnevexConfig.getInstance().getContext(), storageUsage);
                    }
                }
                return storageUsage[0];
            }
        });

        taskRunner.setCallback(new ResultCallback<Long>() {
            @Override
            public void onResult(Long size) {
                callback.onCalculated(size);
                AppPreferences.getPrefsByName(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken())
                        .edit()
                        .putLong("key_user_storage_cache_space_used", size)
                        .apply();
                FileSizeCalculator.cacheValid = true;
            }
        });

        taskRunner.setExecutor(Executors.newSingleThreadExecutor());
        taskRunner.execute();
    }

    /**
     * Like calculateUsage, but it never takes the cached total and it also collects the usage
     * items. onPrepareUI is called before the task. The result callback calls onFinishReadData
     * with the total, then onFinishReadDownloadUsageItem with the items, and caches the total as
     * calculateUsage does.
     */
    public void readDownloadedBooks(final ReadDownloadedBookListener listener) {
        taskRunner.reset();

        final long[] storageUsage = new long[]{0};
        final String token = ObClientMeService.getInstance().getSession().getUserInfo().getToken();

        // The issue codes are read before the task, and the entries for them are loaded inside it.
        final List<String> issueCodes = getIssueCodes(token);

        // Filled inside the task and handed to the listener only from the result callback, after
        // the task has returned.
        final List<UsageItemTarget> downloadItems = new ArrayList<>();

        listener.onPrepareUI();

        taskRunner.setTask(new Task() {
            @Override
            public Object call() {
                List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();

                userLibraryInfos.addAll(OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), token).getUserLibraryInfosByIssueCode(issueCodes));

                for (UserLibraryInfo info : userLibraryInfos) {
                    downloadItems.addAll(info.toUsageStorageItem(MelnevexConfig.getInstance().getContext(), storageUsage));
                }

                return null;
            }
        });

        taskRunner.setCallback(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                listener.onFinishReadData(storageUsage[0]);
                listener.onFinishReadDownloadUsageItem(downloadItems);
                AppPreferences.getPrefsByName(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken())
                        .edit()
                        .putLong("key_user_storage_cache_space_used", storageUsage[0])
                        .apply();
                FileSizeCalculator.cacheValid = true;
            }
        });

        taskRunner.setExecutor(Executors.newSingleThreadExecutor());
        taskRunner.execute();

    }


    /**
     * Returns the storage used by the signed-in user's library downloads, reading the cached
     * value while it is valid and recalculating and caching it otherwise.
     *
     * @return The storage used by the signed-in user's downloads.
     */
    @Override
    public long getCacheSize() {
        if (cacheValid) {
            long size = AppPreferences.getPrefsByName(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken())
                    .getLong("key_user_storage_cache_space_used", NO_CACHE_VALUE);


            if (size != NO_CACHE_VALUE) {
                return size;
            }
        }

        // Recalculation runs on the calling thread and walks every entry of the user's library.
        List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();

        userLibraryInfos.addAll(OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken()).getUserLibraryInfosByIssueCode(getIssueCodes(ObClientMeService.getInstance().getSession().getUserInfo().getToken())));

        final long[] storageUsage = new long[]{0};
        for (UserLibraryInfo info : userLibraryInfos) {
            info.toUsageStorageItem(MelnevexConfig.getInstance().getContext(), storageUsage);
        }

        AppPreferences.getPrefsByName(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken())
                .edit()
                .putLong("key_user_storage_cache_space_used", storageUsage[0])
                .apply();

        FileSizeCalculator.cacheValid = true;

        return storageUsage[0];
    }

    /**
     * Checks whether the content has been downloaded in the given format, or in its active
     * format when no format is given.
     *
     * @param downloadState The {@link DownloadState} to get the status and format for.
     * @param activeFormat  The {@link ActiveFormat} to get the status for, or null.
     * @return True if the content is in the library and has been downloaded in that format.
     */
    @Override
    public boolean isDownloaded(DownloadState downloadState, ActiveFormat activeFormat) {
        UserLibraryInfo libraryInfo;

        // A UserLibraryInfo is used as given, so its in-memory active format counts. Any other
        // state is looked up by issue code in the signed-in user's database.
        if (downloadState instanceof UserLibraryInfo) {
            libraryInfo = (UserLibraryInfo) downloadState;
        } else {
            libraryInfo = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken())
                    .getUserLibraryInfo(downloadState.getIssueCode());
        }

        if (libraryInfo != null) {
            ActiveFormat format = activeFormat == null ? libraryInfo.getActiveFormat() : activeFormat;

            // Reads the same flag that AppPreferences.setDownloaded writes for this issue code and
            // format.
            return AppPreferences.isDownloaded(MelnevexConfig.getInstance().getContext(), libraryInfo.getIssueCode(), format);
        } else {
            return false;
        }
    }

    /**
     * True only when every format the entry offers is downloaded. Each of PDF, Epub and audio is
     * checked only if the entry has it. A PDF and Epub entry with only PDF downloaded gives false.
     * A PDF-only entry with PDF downloaded gives true. An entry offering none of the three gives
     * true, and an entry missing from the database gives false.
     */
    @Override
    public boolean isFormatComplete(DownloadState downloadState) {
        UserLibraryInfo libraryInfo;

        if (downloadState instanceof UserLibraryInfo) {
            libraryInfo = (UserLibraryInfo) downloadState;
        } else {
            libraryInfo = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken())
                    .getUserLibraryInfo(downloadState.getIssueCode());
        }

        if (libraryInfo != null) {
            boolean isDownloaded = true;

            if (libraryInfo.isPDFFormat()) {
                isDownloaded = AppPreferences.isDownloaded(MelnevexConfig.getInstance().getContext(), libraryInfo.getIssueCode(), ActiveFormat.PDF);
            }

            boolean isEpubDownloaded = true;
            if (libraryInfo.isEpubFormat()) {
                isEpubDownloaded = AppPreferences.isDownloaded(MelnevexConfig.getInstance().getContext(), libraryInfo.getIssueCode(), ActiveFormat.Epub);
            }

            boolean isAudioDownloaded = true;
            if (libraryInfo.isAudioType()) {
                isAudioDownloaded = AppPreferences.isDownloaded(MelnevexConfig.getInstance().getContext(), libraryInfo.getIssueCode(), ActiveFormat.Audio);
            }

            return isDownloaded && isEpubDownloaded && isAudioDownloaded;
        } else {
            return false;
        }
    }

    /**
     * Restores a removed library item so its content can be accessed again.
     *
     * @param issueCode The magazine's issue code to restore.
     */
    public void restoreIfRemoved(String issueCode) {
        // On success the library tab is refreshed with forceUpdate true and success false. A
        // failure does nothing.
        OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getSession().getUserInfo().getToken()).restoreIfRemove(issueCode, new PurchaseCompleteListener() {
            @Override
            public void onSuccess() {
                if (FragmentTabListener.getInstance() != null && FragmentTabListener.getInstance().getTabCallback() != null) {
                    FragmentTabListener.getInstance().getTabCallback().refreshLibrary(true, false);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * refreshLibrary takes forceUpdate first and success second, the reverse of this method's
     * parameters. When no tab callback is set, nothing happens.
     */
    public void notifyLibraryChanged(boolean success, boolean forceUpdate) {
        if (FragmentTabListener.getInstance() != null && FragmentTabListener.getInstance().getTabCallback() != null) {
            FragmentTabListener.getInstance().getTabCallback().refreshLibrary(forceUpdate, success);
        }
    }

    /**
     * Shows the localized library message through the tab callback, and only while one is set.
     */
    public void showLibraryMessage() {
        if (FragmentTabListener.getInstance() != null && FragmentTabListener.getInstance().getTabCallback() != null) {
            FragmentTabListener.getInstance().getTabCallback().showMessage(MelnevexConfig.getInstance().getContext().getString(R.string.library_message));
        }
    }

    /**
     * Delegates to checkItemAccess with the same arguments.
     */
    public boolean canAccessItem(Context context, int contentType, String itemId, int actionType) {
        return checkItemAccess(context, contentType, itemId, actionType);
    }

    /**
     * Delegates to checkLoggedInIssueAccess, which counts only à la carte purchases.
     */
    public boolean canAccessIssue(Context context, int contentType, String itemId) {
        return checkLoggedInIssueAccess(context, contentType, itemId);
    }

    public boolean checkItemAccess(Context context, int contentType, String issueCode, int actionType) {
        context = context == null ? MelnevexConfig.getInstance().getContext() : context;

        // actionType 0 is always denied; every other value gets the same checkIssueAccess result.
        if (actionType == 0) {
            return false;
        }

        return checkIssueAccess(context, contentType, issueCode);
    }

    /**
     * Access needs a library entry (none without a signed-in token), plus either an à la carte purchase or enough permission level.
     * SkillLane entries must also be unexpired. The upgrade dialog is suppressed, but the offline
     * check can still show its own dialog.
     */
    public boolean checkIssueAccess(Context context, int contentType, String issueCode) {
        // An empty current-user token gives no entry, and so false for every content type.
        UserLibraryInfo userLibraryInfo = TextUtils.isEmpty(PayRequestProvider.getInstance().getCurrentUser().getToken()) ? null : OrmUserLibraryDatabaseManager.getInstance(context, PayRequestProvider.getInstance().getCurrentUser().getDatabaseName()).getUserLibraryInfo(issueCode);

        if (contentType == ContentType.SKILLLANE.getIntValue()) {
            // For SKILLLANE, an expired entry is denied even when it was bought à la carte.
            return userLibraryInfo != null && !userLibraryInfo.isExpired() && (userLibraryInfo.isALaCarte() || canAccessContent(context, userLibraryInfo.getPermissionLevel(), userLibraryInfo.isDisney(), false));
        } else {
            return userLibraryInfo != null && (userLibraryInfo.isALaCarte() || canAccessContent(context, userLibraryInfo.getPermissionLevel(), userLibraryInfo.isDisney(), false));
        }
    }

    /**
     * Stricter than checkIssueAccess: only à la carte purchases count, permission levels are
     * ignored, and neither the offline check nor any dialog runs. A logged-out session gives
     * false.
     */
    public boolean checkLoggedInIssueAccess(Context context, int contentType, String issueCode) {
        if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
            UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(context, PayRequestProvider.getInstance().getCurrentUser().getDatabaseName()).getUserLibraryInfo(issueCode);

            if (contentType == ContentType.SKILLLANE.getIntValue()) {
                return userLibraryInfo != null && !userLibraryInfo.isExpired() && userLibraryInfo.isALaCarte();
            } else {
                return userLibraryInfo != null && userLibraryInfo.isALaCarte();
            }
        }

        return false;
    }

    /**
     * A null entry gives false. A logged-out session opens the login screen and returns false. An
     * à la carte entry is readable unless it is an expired SKILLLANE course. Any other entry goes
     * to canAccessContent with the upgrade dialog shown on refusal. The login path needs
     * FragmentTabListener and its tab callback to be set.
     */
    public static boolean canReadLibraryItem(UserLibraryInfo userLibraryInfo, Context context) {

        if (userLibraryInfo != null) {
            if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                FragmentTabListener.getInstance().getTabCallback().openLogin(false);
                return false;
            }

            if (userLibraryInfo.isALaCarte()) {
                return !(userLibraryInfo.getContentType() == ContentType.SKILLLANE && userLibraryInfo.isExpired());
            } else {
                return canAccessContent(context, userLibraryInfo.getPermissionLevel(), userLibraryInfo.isDisney());
            }
        }

        return false;
    }

    /**
     * Starts with no back-issue or freemium viewer.
     */
    public void startReader(final IssueInfoSource source, final ReaderCallback readerCallback, final IssueTarget target, final ActiveFormat format) {
        startReader(source, readerCallback, target, format, false, false);
    }

    /**
     * Clears cacheValid, asks for the item to be restored if it was removed, and re-attaches the
     * queue listener. For non-audio content it then builds a reader and either queues it (download
     * mode) or starts it. Audio items stop after the listener step, with no reader.
     */
    public void startReader(final IssueInfoSource source, final ReaderCallback readerCallback, final IssueTarget target, final ActiveFormat format, boolean shouldViewBack, boolean shouldFreemiumView) {
        cacheValid = false;
        DownloadItem reader = null;
        restoreIfRemoved(source.getIssueCode());

        // The queue listener is set again on each start, so queue changes are reported to the
        // target of the latest start (beside the shell's badge listener, which stays).
        DownloadQueueManager.getInstance().removeOnQueueChangedListener(queueListener);
        queueListener = new DownloadQueueManager.OnQueueChangedListener() {
            @Override
            public void onQueueChanged() {
                if (target != null) {
                    target.onDownloadQueueChanged();
                }
            }
        };
        DownloadQueueManager.getInstance().addOnQueueChangedListener(queueListener);

        if (source.getMagazineIssueType() != ContentType.AUDIO.getIntValue()) {
            if (target != null && target.isDownloadMode()) {
                // In download mode, a target that refuses to open ends the call before any reader
                // is built.
                if (!target.canOpen()) {
                    return;
                }

                // Download mode builds only Epub or PDF readers, the PDF one with false. View mode
                // checks in this order: Epub, freemium, back issue, then PDF with true. An Epub
                // format with shouldFreemiumView set therefore still opens EpubIssueReader.
                if (format == ActiveFormat.Epub) {
                    reader = new EpubIssueReader(MelnevexConfig.getInstance().getActivity(), source, readerCallback);
                } else {
                    reader = new PdfIssueReader(MelnevexConfig.getInstance().getActivity(), source, readerCallback, false);
                }
            } else {


                if (format == ActiveFormat.Epub) {
                    reader = new EpubIssueReader(MelnevexConfig.getInstance().getActivity(), source, readerCallback);
                } else if (shouldFreemiumView) {
                    reader = new FreemiumViewerLauncher(MelnevexConfig.getInstance().getActivity(), source, readerCallback, true);
                } else if (shouldViewBack) {
                    reader = new BackIssueViewerLauncher(MelnevexConfig.getInstance().getActivity(), source, readerCallback, true);
                } else {
                    reader = new PdfIssueReader(MelnevexConfig.getInstance().getActivity(), source, readerCallback, true);
                }
            }
            // An analytics event is tracked for each reader built, whether it is queued or
            // started.
            AnalyticsTracker.getInstance().track(new AnalyticsEvent(12, null));
            // In download mode the issue goes through the download queue (its list, badge and saved state).
            if (target != null && target.isDownloadMode()) {
                // The queue entry carries the issue code, content type, reader and format. A null
                // target always takes the TaskManager path.
                DownloadQueueManager.getInstance().addToQueue(new ContentItem(source.getIssueCode(), source.getContentType(), reader, format), true);
            } else {
                TaskManager.getInstance().start(reader, true);
            }
        }
    }

    /**
     * The same choice as chooseFormat, with two differences. The active format is reused only if
     * the item offers PDF, Epub or GREELANE. The dialog has no dismiss or cancel listener, so
     * backing out reports nothing and leaves the action-point flag set. Download-mode taps here
     * also leave that flag as it is.
     */
    public synchronized void chooseIssueFormat(final Activity context, final IssueInfoSource source, final OnFormatSelectedListener listener, final int mode) {
        final List<FormatOption> formatOptions = new ArrayList<>();

        boolean isViewFromDetailPage = source.isViewFromDetailPage();
        boolean fromActionPoint = source.isFromActionPoint();
        boolean activeFormatIsNone = source.getActiveFormat() == ActiveFormat.NONE;
        boolean isEpubFormat = source.isEpubFormat();
        boolean isPDFFormat = source.isPDFFormat();
        boolean isGreelaneFormat = source.isGreelaneFormat();
        // An item whose active format is PDF but which now offers no format skips this branch. It
        // reaches the no-format dialog, where chooseFormat would reuse PDF.
        if (!isViewFromDetailPage && !fromActionPoint && !activeFormatIsNone && (isEpubFormat || isPDFFormat || isGreelaneFormat)) {
            listener.onFormatSelected(source.getActiveFormat());
        } else {

            if (isPDFFormat) {
                formatOptions.add(new FormatOption(ActiveFormat.PDF));
            }

            if (isEpubFormat) {
                formatOptions.add(new FormatOption(ActiveFormat.Epub));
            }

            if (mode == FormatAdapter.MODE_DEFAULT && isGreelaneFormat) {
                formatOptions.add(new FormatOption(ActiveFormat.GREELANE));
            }

            if (formatOptions.isEmpty()) {
                AlertDialogUtil.show(
                        context,
                        true,
                        context.getResources().getString(R.string.no_format_title),
                        context.getResources().getString(R.string.no_format_message),
                        context.getResources().getString(R.string.no_format_contact),
                        context.getResources().getString(R.string.no_format_cancel),
                        false,
                        false, new AlertDialogUtil.DialogButtonListener() {
                            @Override
                            public void onConfirm() {
                                String note = "";
                                ContentType type = source.getContentType();
                                String author = type.equals(ContentType.MAGAZINE) || type.equals(ContentType.NEWSPAPER) ? source.getName() : source.getAuthor();
                                note += "Error. No formats support for [" + source.getMagazineName() + " | " + author + "]";

                                HashMap<String, String> text = new HashMap<String, String>();
                                text.put("conversationPrefillText", note);
                            }

                        }, null
                );
            } else if (formatOptions.size() <= 1 && !(mode == FormatAdapter.MODE_DOWNLOAD && source.isGreelaneFormat())) {
                listener.onFormatSelected(formatOptions.get(0).getFormat());
            } else {
                final LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View formatDialogLayout = inflater.inflate(R.layout.dialog_select_format, null);
                ListView lvFormat = formatDialogLayout.findViewById(R.id.lv_format);
                lvFormat.setAdapter(new FormatAdapter(context, formatOptions, source, mode));
                lvFormat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                        if (mode == FormatAdapter.MODE_DOWNLOAD) {
                            final ContentItem task = new ContentItem(source.getIssueCode(), formatOptions.get(index).getFormat());
                            if (DownloadQueueManager.getInstance().contains(task)) {
                                DownloadQueueManager.getInstance().remove(task);
                            } else {
                                if (FileSizeCalculator.getCalculator().isDownloaded(source, formatOptions.get(index).getFormat())) {
                                    Toast.makeText(context, "This format is download complete.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                listener.onFormatSelected(formatOptions.get(index).getFormat());
                            }
                        } else {
                            listener.onFormatSelected(formatOptions.get(index).getFormat());
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                String title = context.getResources().getString(R.string.select_format);

                if (mode == FormatAdapter.MODE_DOWNLOAD) {
                    title = context.getResources().getString(R.string.select_download_format);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title)
                        .setView(formatDialogLayout)
                        .create();
                dialog = builder.show();
            }
        }
    }

    /**
     * Returns true when it has taken over the open. Only a UserLibraryInfo whose content revision
     * differs from its old revision is handled. If its recent read date differs from the fixed
     * string compared here, the user is asked through showNewVersionDialog. Otherwise the stored
     * revision is updated, a download record is saved and onReload runs at once, without asking.
     */
    private boolean checkContentRevisionCallback(final IssueTarget target,
                                                 final DownloadState downloadState,
                                                 final ReaderCallback readerCallback,
                                                 final Context context,
                                                 final IssueAccessCallback issueAccessCallback) {
        if (downloadState instanceof UserLibraryInfo) {
            final UserLibraryInfo userLibraryInfo = (UserLibraryInfo) downloadState;
            boolean shouldIgnoreOldApis = !userLibraryInfo.getRecentReadDate().equals("2010-03-01T00:00:00Z");

            boolean hasSameRevision = userLibraryInfo.getContentRevision() == userLibraryInfo.getOldContentRevision();
            if (hasSameRevision) {
                return false;
            } else {
                if (shouldIgnoreOldApis) {
                    showNewVersionDialog(target, userLibraryInfo, readerCallback, context, issueAccessCallback);
                    return true;
                } else {
                    updateOldContentRevision(downloadState, context);
                    // The second argument true is the same one showNewVersionDialog passes when
                    // the user accepts a reload.
                    saveDownloadRecord(userLibraryInfo.toUsageStorageItem(context), true);

                    issueAccessCallback.onReload(target, userLibraryInfo, readerCallback, context, issueAccessCallback);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Counts PDF, Epub and GREELANE: PDF plus Epub gives 2, which is true. GREELANE counts here in
     * every case, though chooseFormat offers it only in default mode.
     */
    public boolean hasMultipleFormats(UserLibraryInfo source) {
        boolean isPDFFormat = source.isPDFFormat();
        boolean isEpubFormat = source.isEpubFormat();
        boolean isGreelaneFormat = source.isGreelaneFormat();

        int formatOptionsCount = 0;

        if (isPDFFormat) {
            formatOptionsCount++;
        }

        if (isEpubFormat) {
            formatOptionsCount++;
        }

        if (isGreelaneFormat) {
            formatOptionsCount++;
        }

        return formatOptionsCount > 1;
    }

    /**
     * This function stores the current content revision as the current(old)
     * content revision of the content.
     */
    public void updateOldContentRevision(DownloadState downloadState, Context context) {
        // Other DownloadState types are left untouched. The record is saved to the database named
        // by the session token.
        if (downloadState instanceof UserLibraryInfo) {
            UserLibraryInfo userLibraryInfo = (UserLibraryInfo) downloadState;
            userLibraryInfo.setOldContentRevision(userLibraryInfo.getContentRevision());
            userLibraryInfo.saveToDatabase(context, ObClientMeService.getInstance().getSession().getUserInfo().getToken());
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. OK updates the stored revision,
     * saves a download record and reloads. Later leaves the revisions unequal, so the same dialog
     * comes back on the next open of this record.
     */
    public void showNewVersionDialog(final IssueTarget target, final UserLibraryInfo userLibraryInfo, final ReaderCallback readerCallback,  final Context context, final IssueAccessCallback issueAccessCallback) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("New Version Available")
                .setMessage("Your content has been updated, please select \"OK\" to reload new data.")

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.log("Library", "DIFFERENT REVISION - RE-DOWNLOAD");

                        updateOldContentRevision(userLibraryInfo, context);
                        FileSizeCalculator.saveDownloadRecord(userLibraryInfo.toUsageStorageItem(context), true);
                        issueAccessCallback.onReload(target, userLibraryInfo, readerCallback, context, issueAccessCallback);
                    }
                })

                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.log("Library", "DIFFERENT REVISION - NO DOWNLOAD");
                        issueAccessCallback.onContinue(target, userLibraryInfo, readerCallback);
                    }
                })

                .create();

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Online, this returns true with no dialog. Offline, it returns false with a dialog when no
     * stored time exists, when the current UTC time is after the stored time, or when the user
     * lacks offline access. The stored time works as a deadline: one an hour ahead lets offline
     * reading go on for that hour.
     */
    public boolean checkOfflineAccess(final Context context) {
        if (!ActivityUtils.isNetworkAvailable(context)) {
            org.joda.time.DateTime originTime = NetworkUtils.getLastOnlineTime(context);

            if (originTime == null) {
                showConnectionTimeoutDialog(context);
                return false;
            }

            org.joda.time.DateTime currentTime = new org.joda.time.DateTime(org.joda.time.DateTimeZone.UTC);

            if (currentTime.isAfter(originTime)) {
                showOfflineTimeoutDialog(context);
                return false;
            } else if (!ObClientMeService.getInstance().getSession().getUserInfo().hasOfflineAccess()) {
                showOfflineTimeoutDialog(context);
                return false;
            }
        }

        return true;
    }

    /**
     * Returns network availability and shows the no-internet dialog only when there is none.
     */
    public static boolean checkInternetOrShowDialog(FragmentActivity activity) {
        boolean result = ActivityUtils.isNetworkAvailable(activity);
        if (!result) {
            showInternetDialog(activity);
        }
        return result;
    }

    /**
     * Each call adds a new fragment tagged INTERNET_DIALOG through the support fragment manager;
     * it does not check for one already shown.
     */
    public static void showInternetDialog(FragmentActivity activity) {
        NormalModernDialogFragment.Builder builder = new NormalModernDialogFragment.Builder();

        builder.setTitle(activity.getString(R.string.no_internet_title));
        builder.setPositiveColor(ContextCompat.getColor(activity, R.color.no_internet_accent));
        builder.setMessage(activity.getString(R.string.no_internet_message));
        builder.setPositiveText(activity.getString(R.string.no_internet_button));

        NormalModernDialogFragment dialogFragment = builder.create();
        dialogFragment.show(activity.getSupportFragmentManager(), "INTERNET_DIALOG");
    }

    /**
     * The message ends with the reason text built by the session's user info. Only an OK button is
     * given.
     */
    private void showOfflineTimeoutDialog(Context context) {
        AlertDialogUtil.show(
                context,
                false,
                "Library Access Timeout",
                "It appears you have gone offline for a long stretch of time. Please check your internet connection and open app again.\n\n"
                        + ObClientMeService.getInstance().getSession().getUserInfo().buildReason(context),
                "OK",
                null,
                true,

                false, null, null
        );
    }


    /**
     * Shown when offline with no stored time to compare against.
     */
    private void showConnectionTimeoutDialog(Context context) {
        AlertDialogUtil.show(
                context, false, "Library Access Timeout", "Please check your internet connection and open app again." +
                        "\n\n",
                "OK", null, true, false, null, null);
    }

    /**
     * The variant that shows the upgrade dialog on refusal.
     */
    public static boolean canAccessContent(Context context, int permissionLevel, boolean isDisney) {
        return canAccessContent(context, permissionLevel, isDisney, true);
    }

    /**
     * The offline check runs first and may deny with its own dialog. Items flagged isDisney then
     * pass when the permission config allows them, and other items at level 0 pass. Other items
     * pass when their level is at most the free limit. With free limit 2, level 1 passes and level
     * 3 is denied. An isDisney item the config does not allow is always denied.
     */
    public static boolean canAccessContent(Context context, int permissionLevel, boolean isDisney, boolean shouldShowDialog) {
        int freeLevel = ObClientMeService.getInstance().getSession().getUserInfo().getPermissionConfig().getFreeLimit();
        boolean isDisneyAllowed = ObClientMeService.getInstance().getSession().getUserInfo().getPermissionConfig().isDisneyAllowed();

        // getInstance() is needed because this method is static, and checkOfflineAccess is an
        // instance method.
        boolean canAccess = getInstance().checkOfflineAccess(context);

        if (!canAccess) {
            return canAccess;
        }

        if (isDisney && isDisneyAllowed) {
            return true;
        } else if (permissionLevel == 0 && !isDisney) {
            return true;
        }

        canAccess = permissionLevel <= freeLevel && !isDisney;
        if (canAccess) {
            return true;
        } else if (shouldShowDialog) {
            showUpgradeDialog(context);
        }

        return canAccess;
    }

    /**
     * The three actions open the upgrade screen, purchase with two empty strings, and login. Close
     * does nothing. FragmentTabListener and its tab callback must be set when a button is pressed.
     */
    public static void showUpgradeDialog(Context context) {
        new ActionDialog(context).showDialog(context.getResources().getString(R.string.upgrade_title),
                context.getResources().getString(R.string.upgrade_message), new ActionDialog.ButtonListener() {
                    @Override
                    public void onFirstAction() {
                        FragmentTabListener.getInstance().getTabCallback().openUpgrade();
                    }

                    @Override
                    public void onSecondAction() {
                        FragmentTabListener.getInstance().getTabCallback().openPurchase("", "");
                    }

                    @Override
                    public void onThirdAction() {
                        FragmentTabListener.getInstance().getTabCallback().openLogin(false);
                    }

                    @Override
                    public void onClose() {
                    }
                });
    }

    /**
     * Marks the stored storage-usage total as still valid or not. A finished or stopped download
     * passes false (its size changed), so the next usage query recalculates, as openReaderDirect
     * does before a download.
     */
    public void setRefreshing(boolean cacheValid) {
        // Writes the static flag shared by every FileSizeCalculator user, not a field of this
        // instance.
        FileSizeCalculator.cacheValid = cacheValid;
    }

    /**
     * The same mark for a loaded audiobook: its files are now stored, so the launcher passes false
     * and the next usage query recalculates.
     */
    public void setLoading(boolean cacheValid) {
        setRefreshing(cacheValid);
    }

    /**
     * The silent read check of a library row (no login screen, no upgrade dialog): the item must be
     * in the library database named databaseName, and then an à la carte purchase (for a SkillLane
     * course an unexpired one) or a permission level the user has lets it be read.
     */
    public boolean checkReadAccess(UserLibraryInfo info, String databaseName) {
        Context context = MelnevexConfig.getInstance().getContext();
        // The database is the one named by the argument, not by the session token.
        UserLibraryInfo stored = OrmUserLibraryDatabaseManager.getInstance(context, databaseName).getUserLibraryInfo(info.getIssueCode());
        if (stored == null) {
            return false;
        }
        if (stored.isALaCarte()) {
            return !(stored.getContentType() == ContentType.SKILLLANE && stored.isExpired());
        }
        return canAccessContent(context, stored.getPermissionLevel(), stored.isDisney(), false);
    }

    /**
     * Writes the same AppPreferences downloaded flag that isDownloaded and isFormatComplete read,
     * for the given code and format.
     */
    public void saveIssueFormat(String code, ActiveFormat format, boolean isDownloaded) {
        AppPreferences.setDownloaded(MelnevexConfig.getInstance().getContext(), code, format, isDownloaded);
    }
}
