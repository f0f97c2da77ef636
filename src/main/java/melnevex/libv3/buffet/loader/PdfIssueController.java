package melnevex.libv3.buffet.loader;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import melnevex.lib.IoUtils;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.api.ContentAPI;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ShelfResponse;
import melnevex.lib.ookbeeme.service.userapi.newmodel.MetaBookPageCore;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.urls.JsonConvertException;
import melnevex.lib.urls.JsonConverter;
import melnevex.lib.urls.PListParser;
import melnevex.lib.urls.PaymentRequest;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.IssueStorage;

/**
 * The page list ("plist") of one PDF issue: the pages the content service lists for it (the
 * sample's pages for a sample) and the copy kept in the issue folder, so an issue read before opens
 * without the network. The list is kept as the pages' JSON (PageInfo.parsePageInfoToJson) in
 * PLIST_FILE; the plist is the page names by index.
 */
public class PdfIssueController {

    /** The page list of the issue, in the issue folder (encoded, as CachedPageListLoader reads it). */
    public static final String PLIST_FILE = "pagelist.ob";

    private final IssueInfoSource issue;
    private final int magazineIssueType;
    private final String token;
    private String plistPage;
    /** Reads the issue's plist (metadata) where a loader fetches it; holds the last one read. */
    private final PListParser parser = new PListParser();

    public PdfIssueController(IssueInfoSource issue, int magazineIssueType, String token) {
        this.issue = issue;
        this.magazineIssueType = magazineIssueType;
        this.token = token;
    }

    public IssueInfoSource getIssue() {
        return issue;
    }

    public int getMagazineIssueType() {
        return magazineIssueType;
    }

    public String getToken() {
        return token;
    }

    /** The issue's folder (made when missing). */
    public File getIssueDir() {
        File dir = IssueStorage.getIssueDir(ActiveFormat.PDF, issue.getIssueCode(), userId());
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Makes the issue folder. */
    public void prepare() {
        getIssueDir();
    }

    /** The kept page list's text, once fetchPlist found it; null otherwise. */
    public String getPlistPage() {
        return plistPage;
    }

    public PListParser getParser() {
        return parser;
    }

    /** The plist the parser last read (a sample loader's metadata), or null. */
    public PListInfo getPListInfo() {
        return parser.getInfo();
    }

    /** The kept plist, or null when the issue has no page list in its folder. */
    public PListInfo fetchPlist() {
        List<PageInfo> pages = loadCachedPages();
        return pages.isEmpty() ? null : toPlist(pages);
    }

    /** The kept pages (their files where downloaded), or an empty list. */
    public List<PageInfo> loadCachedPages() {
        File file = new File(getIssueDir(), PLIST_FILE);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        byte[] data = IoUtils.readFile(file, true);
        if (data == null) {
            return new ArrayList<>();
        }
        String text = new String(data, java.nio.charset.StandardCharsets.UTF_8);
        try {
            List<PageInfo> pages = new JsonConverter().listConverter().parse(text);
            plistPage = text;
            return pages;
        } catch (JsonConvertException e) {
            return new ArrayList<>();
        }
    }

    /** Keeps the pages (with their file paths) in the issue folder. */
    public synchronized void savePages(List<PageInfo> pages) {
        savePages(pages, new File(getIssueDir(), PLIST_FILE));
    }

    /** Keeps the pages (with their file paths) in the given page-list file. */
    public synchronized void savePages(List<PageInfo> pages, File file) {
        JSONArray array = new JSONArray();
        for (PageInfo page : pages) {
            array.put(page.parsePageInfoToJson());
        }
        plistPage = array.toString();
        IoUtils.writeBytes(file, plistPage.getBytes(java.nio.charset.StandardCharsets.UTF_8), true);
    }

    /** Asks the content service for the plist (the page list is kept in the issue folder). */
    public PaymentRequest<PListInfo> requestPlist() {
        return new PaymentRequest<PListInfo>() {
            @Override
            protected void onExecute() {
                PaymentResponse<List<PageInfo>> pages = fetchPages();
                if (pages.isSuccess()) {
                    savePages(pages.getData());
                    deliverResult(PaymentResponse.of(toPlist(pages.getData()), pages.getMessage()));
                } else {
                    deliverResult(new PaymentResponse<PListInfo>(null, pages.getMessage(), false));
                }
            }
        };
    }

    /**
     * The issue's pages from the content service (blocking; call off the main thread): the sample's
     * pages for a sample, otherwise the issue's, which the service gives to a user who may open it.
     */
    public PaymentResponse<List<PageInfo>> fetchPages() {
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] answer = new Object[2];
        final Context context = MelnevexConfig.getInstance().getContext();
        final String appCode = MelnevexConfig.getInstance().getAppCode();
        final String code = issue.getIssueCode();
        // The clients answer on the main thread, so they are started there too.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (issue.isSample()) {
                        ApiClient.getInstance().getUserApi().getSamplePages(code, appCode, new RequestListener<ShelfResponse>() {
                            @Override
                            public void onComplete(ShelfResponse result) {
                                answer[0] = result == null || result.getData() == null ? null : result.getData().getList();
                                latch.countDown();
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                answer[1] = errorInfo == null ? "error" : errorInfo.getMessage();
                                latch.countDown();
                            }

                            @Override
                            public void onTokenExpired(String message) {
                                answer[1] = message;
                                latch.countDown();
                            }
                        });
                    } else {
                        AuthSession session = ObClientMeService.getInstance().getUser().getAuthSession();
                        new ContentAPI(context).requestBookPageV2(appCode, "", session, code, new RequestListener<MetaBookPageCore>() {
                            @Override
                            public void onComplete(MetaBookPageCore result) {
                                answer[0] = result == null || result.getData() == null ? null : result.getData().getPages();
                                latch.countDown();
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                answer[1] = errorInfo == null ? "error" : errorInfo.getMessage();
                                latch.countDown();
                            }

                            @Override
                            public void onTokenExpired(String message) {
                                answer[1] = message;
                                latch.countDown();
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    answer[1] = String.valueOf(e.getMessage());
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new PaymentResponse<>(null, "interrupted", false);
        }
        @SuppressWarnings("unchecked")
        List<? extends PageInfo> pages = (List<? extends PageInfo>) answer[0];
        if (pages == null || pages.isEmpty()) {
            return new PaymentResponse<>(null, answer[1] == null ? "The issue has no pages" : (String) answer[1], false);
        }
        return PaymentResponse.of(new ArrayList<PageInfo>(pages), "");
    }

    /** The plist of these pages: each page's name by its index. */
    public static PListInfo toPlist(List<PageInfo> pages) {
        PListInfo plist = new PListInfo();
        for (PageInfo page : pages) {
            plist.addPage(new PageFullInfo(page.getSourcePageIndex(), page.getPageName()));
        }
        return plist;
    }

    private static Object userId() {
        try {
            return ObClientMeService.getInstance().getUser().getUserId();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
