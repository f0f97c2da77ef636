/*
 * Fills a detail screen's lower section with lists fetched from the shop API: titles other users
 * also bought, a tab of back issues (magazines and newspapers) or same-author titles (all other
 * types), and a tab of related titles for BOOK, NOVEL and DISNEYBOOK content. newInstance stores
 * the codes and content type in the arguments and keeps the click callback in a field.
 * onViewCreated binds views and tab listeners before onActivityCreated starts the requests, since
 * every result handler draws into those views. Each request handles a cached body and the final
 * response the same way: it clears and refills a shared list field, then redraws through
 * showIssues or showAlsoBought. Tapping any shown item hands its IssueSource to the callback given
 * to newInstance.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.async.task.TaskRunner.ResultCallback;
import com.google.android.gms.common.util.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import logging.Logger;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.BuffetInfoDialog;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueInfo;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueList;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueList;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.item.OtherIssueItem;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.source.AlsoBoughtSource;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.source.BackIssueSource;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.model.IssueSource;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.source.OtherIssueSource;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.LibraryUtils;

import org.jetbrains.annotations.NotNull;

public class OtherIssuesFragment extends BaseAnalyticsFragment {
    /**
     * Tab ids passed to showIssues. It only tells TYPE_RELATED apart from the other two, which
     * both highlight the back-issue tab because author results also live in backIssues and use
     * that button.
     */
    public static final int TYPE_BACK_ISSUE = 1;
    public static final int TYPE_BY_AUTHOR = 2;
    public static final int TYPE_RELATED = 3;
    private static final String ARG_KEY_ISSUE_CODE = "ARG_KEY_ISSUECODE";
    private static final String ARG_KEY_HEAD_CODE = "ARG_KEY_HEADCODE";
    private static final String ARG_KEY_CONTENT_TYPE = "ARG_KEY_CONTENTTYPE";
    private static final String ARG_KEY_AUTHORS_ID = "ARG_KEY_AUTHORS_ID";
    private static final String TAG = Logger.getTag(OtherIssuesFragment.class);
    /**
     * View fields set by bindViews; the result handlers draw into them, so they must be bound
     * before any request returns.
     */
    private LinearLayout userAlsoBoughtLayout;
    private LinearLayout userAlsoBoughtContainer;
    private LinearLayout issueListContainer;
    private LinearLayout sectionLayout;
    private TextView viewAllButton;
    private TextView relatedButton;
    private TextView backIssueButton;
    private TextView sectionTitle;
    /**
     * Receives the IssueSource of any tapped item in either list; it is set only through
     * newInstance and is not kept in the arguments.
     */
    private ResultCallback<IssueSource> listener;
    /**
     * Raw also-bought results; when it already has items, loadAlsoBought redraws from it instead
     * of requesting again.
     */
    private List<DetailOtherIssueInfo> alsoBoughtInfos = new ArrayList<>();
    /**
     * Related titles, filled only for BOOK, NOVEL and DISNEYBOOK; a non-empty list makes
     * requestRelatedBooks skip the request.
     */
    private List<IssueSource> relatedIssues = new ArrayList<>();
    /**
     * Shared by two sources: back issues for magazines and newspapers, same-author titles for
     * other types. The back-issue tab and the view-all dialog both read from it.
     */
    private List<IssueSource> backIssues = new ArrayList<>();

    /**
     * Builds the fragment with its arguments. authorsId is written only when non-null, so
     * getAuthorsId falls back to -404 when none was given. A null headCode is stored as null and
     * read back as an empty string, because Bundle.getString with a default returns the default
     * for a null value.
     */
    public static OtherIssuesFragment newInstance(@NonNull String issueCode, @Nullable Integer authorsId, @Nullable String headCode, @NonNull ContentType contentType, ResultCallback<IssueSource> listener) {
        Bundle bundle = new Bundle();
        OtherIssuesFragment fragment = new OtherIssuesFragment();
        fragment.setListener(listener);
        bundle.putString(ARG_KEY_ISSUE_CODE, issueCode);
        bundle.putString(ARG_KEY_HEAD_CODE, headCode);
        bundle.putInt(ARG_KEY_CONTENT_TYPE, contentType.getIntValue());
        if (authorsId != null) {
            bundle.putInt(ARG_KEY_AUTHORS_ID, authorsId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only newInstance calls this, so a fragment built another way has no click callback.
     */
    private void setListener(ResultCallback<IssueSource> listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, as onCreateView
        // requires.
        return inflater.inflate(AppResources.LayoutIds.fragment_other_issues, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupListeners sets click handlers on them and before
        // onActivityCreated starts loading.
        bindViews(view);
        setupListeners();
    }

    private void bindViews(View view) {
        userAlsoBoughtLayout = view.findViewById(AppResources.ViewIds.layout_user_also_bought);
        userAlsoBoughtContainer = view.findViewById(AppResources.ViewIds.container_user_also_bought);
        sectionLayout = view.findViewById(AppResources.ViewIds.layout_section);
        issueListContainer = view.findViewById(AppResources.ViewIds.container_issue_list);
        viewAllButton = view.findViewById(AppResources.ViewIds.button_view_all);
        relatedButton = view.findViewById(AppResources.ViewIds.button_related);
        backIssueButton = view.findViewById(AppResources.ViewIds.button_back_issue);
        sectionTitle = view.findViewById(AppResources.ViewIds.text_section_title);
        // One button serves both uses, so its label follows the content type: magazines and
        // newspapers get the back-issues title, every other type the same-author title.
        if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
            backIssueButton.setText(getString(AppResources.StringIds.title_back_issues));
        } else {
            backIssueButton.setText(getString(AppResources.StringIds.title_by_same_author));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the fragment lifecycle this runs after onViewCreated, so the view fields used by the
        // result handlers are already set.
        loadIssues();
    }
    /**
     * Issues up to three requests: also-bought (loadAlsoBought itself only requests for BOOK,
     * MAGAZINE and NEWSPAPER), then either back issues or same-author issues, and related titles
     * for BOOK, NOVEL and DISNEYBOOK. For example, a NOVEL sends the same-author and related
     * requests but no also-bought request.
     */
    private void loadIssues() {
        loadAlsoBought(getHeadCode(), getIssueCode());
        if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
            requestBackIssues(getHeadCode());
        } else {
            requestAuthorIssues(getIssueCode(), getAuthorsId());
        }
        if(getContentType() == ContentType.BOOK  || getContentType() == ContentType.NOVEL ||getContentType() ==  ContentType.DISNEYBOOK) {
            requestRelatedBooks(getIssueCode());
        }
    }

    /**
     * Fetches titles by the same author and stores them in backIssues under TYPE_BY_AUTHOR. Unlike
     * the other two tab loaders it requests even when backIssues already holds items, and an error
     * leaves the current list and views as they are.
     */
    private void requestAuthorIssues(String issueCode, int authorsId) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestIssueByAuthor(issueCode, authorsId, getContentType(), new RequestListener<DetailOtherIssueResult>() {
            @Override
            public void onComplete(DetailOtherIssueResult result) {
                handleResult(result);
            }

            @Override
            public void onCachingBody(DetailOtherIssueResult result) {
                handleCachedResult(result);
            }

            public void handleCachedResult(DetailOtherIssueResult result) {
                // A null or empty cached body changes nothing; the final response in handleResult
                // may still fill the list.
                if(result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    return ;
                }
                Logger.debug(TAG, result.toString());
                // Clearing first keeps a cached body followed by the final response from doubling
                // the entries.
                backIssues.clear();
                for (DetailOtherIssueInfo info : result.getData().getItems()) {
                    backIssues.add(new OtherIssueSource(info));
                }
                showIssues(TYPE_BY_AUTHOR, backIssues);
            }

            public void handleResult(DetailOtherIssueResult result) {
                // An empty final response keeps whatever the cached body put into backIssues on
                // screen.
                if(result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    return ;
                }
                Logger.debug(TAG, result.toString());
                backIssues.clear();
                for (DetailOtherIssueInfo info : result.getData().getItems()) {
                    backIssues.add(new OtherIssueSource(info));
                }
                showIssues(TYPE_BY_AUTHOR, backIssues);
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {

            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });

    }
    /**
     * Reuses relatedIssues when it already has items. Otherwise it requests related titles for
     * issueCode and redraws once for a cached body and again for the final response.
     */
    private void requestRelatedBooks(String issueCode) {
        if (!CollectionUtils.isEmpty(relatedIssues)) {
            showIssues(TYPE_RELATED, relatedIssues);
            return;
        }
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRelatedBook(issueCode, new RequestListener<DetailOtherIssueResult>() {
            @Override
            public void onCachingBody(DetailOtherIssueResult result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(DetailOtherIssueResult result) {
                handleResult(result);
            }

            public void handleCachedResult(DetailOtherIssueResult result) {
                if(result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    return ;
                }
                Logger.debug(TAG, result.toString());
                // Both the cached and the final body land here, so the list is cleared before each
                // refill.
                relatedIssues.clear();
                for (DetailOtherIssueInfo info : result.getData().getItems()) {
                    relatedIssues.add(new OtherIssueSource(info));
                }
                showIssues(TYPE_RELATED, relatedIssues);
            }

            public void handleResult(DetailOtherIssueResult result) {
                // An empty final response leaves whatever the cached body stored in relatedIssues.
                if(result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    return ;
                }
                Logger.debug(TAG, result.toString());
                relatedIssues.clear();
                for (DetailOtherIssueInfo info : result.getData().getItems()) {
                    relatedIssues.add(new OtherIssueSource(info));
                }
                showIssues(TYPE_RELATED, relatedIssues);
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                // Only logs; the related tab keeps its current contents and visibility.
                Logger.error(TAG, error.getMessage());
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    /**
     * Reuses backIssues when already filled. Otherwise it requests the head code's back issues
     * with the fixed arguments 0 and 100 and wraps each result in a BackIssueSource.
     */
    private void requestBackIssues(String headCode) {
        if (!CollectionUtils.isEmpty(backIssues)) {
            showIssues(TYPE_BACK_ISSUE, backIssues);
            return;
        }
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBackIssue(headCode, 0, 100, new RequestListener<DetailBackIssueResult>() {
            @Override
            public void onCachingBody(DetailBackIssueResult result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(DetailBackIssueResult result) {
                handleResult(result);
            }

            public void handleCachedResult(DetailBackIssueResult result) {
                if(result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    return ;
                }
                Logger.debug(TAG, result.toString());
                // Cached and final bodies both arrive in this listener, so each clears the list
                // before refilling to avoid stacking entries.
                backIssues.clear();
                for (DetailBackIssueInfo info : result.getData().getItems()) {
                    backIssues.add(new BackIssueSource(info));
                }
                showIssues(TYPE_BACK_ISSUE, backIssues);
            }

            public void handleResult(DetailBackIssueResult result) {
                if(result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    return ;
                }
                Logger.debug(TAG, result.toString());
                backIssues.clear();
                for (DetailBackIssueInfo info : result.getData().getItems()) {
                    backIssues.add(new BackIssueSource(info));
                }
                showIssues(TYPE_BACK_ISSUE, backIssues);
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                // On failure the list is emptied and redrawn, so updateSectionVisibility hides the
                // back-issue tab, or the whole section when relatedIssues is also empty, as it
                // always is for magazines and newspapers, which never request related titles.
                Logger.error(TAG, error.getMessage());
                backIssues.clear();
                showIssues(TYPE_BACK_ISSUE, backIssues);
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    /**
     * Wires the three header buttons. Each handler first runs
     * LibraryUtils.checkInternetOrShowDialog and does nothing when it returns false.
     */
    private void setupListeners() {
        backIssueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab clicks only switch between lists already held. No request is made, but the
                // connectivity check must pass first. A magazine's or newspaper's "Back issues"
                // opens all its back issues (ContentActionHandler's action 2).
                if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                    if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
                        new ContentActionHandler(getActivity(), getContentType().getIntValue(), 2).loadMagazineIssue(getIssueCode());
                    } else {
                        // For these types backIssues holds the same-author titles, so this redraws
                        // that list.
                        showIssues(TYPE_BACK_ISSUE, backIssues);
                    }
                }
            }
        });

        relatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                    showIssues(TYPE_RELATED, relatedIssues);
                }
            }
        });

        // Only magazines and newspapers get a view-all action; for other types the button is
        // hidden here, and updateSectionVisibility hides it again on each redraw.
        if(getContentType() == ContentType.NEWSPAPER || getContentType() == ContentType.MAGAZINE) {
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                        // Wraps each held back issue in an OtherIssueItem, so the dialog lists
                        // what is already in memory rather than making a new request.
                        List<ExtendedWidgetItem> list = new ArrayList<>();
                        for(IssueSource source : backIssues) {
                            list.add(new OtherIssueItem(source, getContentType()));
                        }
                        // The fully qualified name is needed because the dialog's content fragment
                        // shares this class's simple name but lives in the fragment subpackage.
                        new BuffetInfoDialog(getContext(), melnevex.libv3.ui.v4.detail.ui.common.otherissues.fragment.OtherIssuesFragment.newInstance(list, getContentType()), getString(AppResources.StringIds.title_back_issues), null, false, true).show(getChildFragmentManager(), "");
                    }
                }
            });
        } else {
            viewAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets tab and title visibility from which lists hold items. With both lists, both tabs, the
     * title and view-all show. With only related, just the related tab shows. With only back
     * issues, just the back-issue tab and view-all show. With neither, the whole section is hidden
     * and the buttons are left as they were.
     */
    private void updateSectionVisibility() {

        boolean hasBackIssues = !CollectionUtils.isEmpty(backIssues);
        boolean hasRelatedIssues = !CollectionUtils.isEmpty(relatedIssues);
        // Reset to visible first, since an earlier call may have hidden the section while both
        // lists were empty.
        sectionLayout.setVisibility(View.VISIBLE);
        if (hasBackIssues && hasRelatedIssues) {
            relatedButton.setVisibility(View.VISIBLE);
            backIssueButton.setVisibility(View.VISIBLE);
            sectionTitle.setVisibility(View.VISIBLE);
            viewAllButton.setVisibility(View.VISIBLE);
        } else if (hasRelatedIssues) {
            relatedButton.setVisibility(View.VISIBLE);
            sectionTitle.setVisibility(View.GONE);
            backIssueButton.setVisibility(View.GONE);
            viewAllButton.setVisibility(View.GONE);
        } else if (hasBackIssues) {
            backIssueButton.setVisibility(View.VISIBLE);
            sectionTitle.setVisibility(View.GONE);
            relatedButton.setVisibility(View.GONE);
            viewAllButton.setVisibility(View.VISIBLE);
        } else {
            sectionLayout.setVisibility(View.GONE);
            sectionTitle.setVisibility(View.GONE);
        }

        // This last step overrides the view-all choice made above, so that button depends only on
        // content type. For a BOOK with both lists, the first branch shows view-all and this line
        // hides it again.
        if(getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
            viewAllButton.setVisibility(View.VISIBLE);
        } else {
            viewAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the section for one tab: it updates visibility, highlights the tab for targetType
     * and puts a new list view built from issues into issueListContainer, replacing the previous
     * one.
     */
    private void showIssues(int targetType, List<IssueSource> issues) {
        updateSectionVisibility();

        // Dim the tab that is not currently shown
        if (targetType == TYPE_BACK_ISSUE || targetType == TYPE_BY_AUTHOR) {
            backIssueButton.setAlpha(1.0f);
            relatedButton.setAlpha(0.5f);
        } else {
            backIssueButton.setAlpha(0.5f);
            relatedButton.setAlpha(1.0f);
        }

        // The container is cleared before the activity check, so a call while detached leaves it
        // empty rather than showing an older list.
        issueListContainer.removeAllViews();
        if (getActivity() == null) return;
        // A new view is built on every call, and its item clicks go straight to listener.
        OtherIssueRecyclerView view = new OtherIssueRecyclerView(getActivity()) {
            @Override
            public void onItemClick(View view, IssueSource source) {
                listener.onResult(source);
            }
        };
        view.setInfo(issues, getContentType());
        issueListContainer.addView(view);
    }

    private ContentType getContentType() {
        // Unlike the getters below, this one reads the arguments without a null check, so it
        // expects newInstance to have set them. A missing key falls back to BOOK.
        return ContentType.parseType(getArguments().getInt(ARG_KEY_CONTENT_TYPE, ContentType.BOOK.getIntValue()));
    }

    /**
     * Returns -404 when no author id was stored, which is the case when newInstance received a
     * null authorsId.
     */
    private Integer getAuthorsId() {
        if(getArguments() != null) {
            return getArguments().getInt(ARG_KEY_AUTHORS_ID, -404);
        }
        return -404;
    }
    /**
     * A null or absent head code becomes an empty string, so callers never get null from here.
     */
    private String getHeadCode() {
        if(getArguments() != null) {
            return getArguments().getString(ARG_KEY_HEAD_CODE, "");
        }
        return "";
    }
    private String getIssueCode() {
        if(getArguments() != null) {
            return getArguments().getString(ARG_KEY_ISSUE_CODE, "");
        }
        return "";
    }
    /**
     * Redraws from alsoBoughtInfos when it has items. Otherwise it requests also-bought titles:
     * the book endpoint with issueCode for BOOK, and the magazine endpoint with headCode,
     * issueCode and content type for MAGAZINE and NEWSPAPER, both passing
     * NetworkUtils.isHideMature for the activity. Other content types send no request, so the
     * layout keeps its inflated state.
     */
    private void loadAlsoBought(@Nullable String headCode, @NonNull String issueCode) {
        if (!alsoBoughtInfos.isEmpty()) {
            showAlsoBought(alsoBoughtInfos);
            return;
        }

        if(getContentType() == ContentType.BOOK) {
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetailUserAlsoBought(issueCode, NetworkUtils.isHideMature(getActivity()), new RequestListener<DetailOtherIssueResult>() {
                @Override
                public void onCachingBody(DetailOtherIssueResult result) {
                    handleCachedResult(result);
                }

                @Override
                public void onComplete(DetailOtherIssueResult result) {
                    handleResult(result);
                }

                public void handleCachedResult(DetailOtherIssueResult result) {
                    // Unlike the tab loaders, an empty item list passes this check and reaches
                    // showAlsoBought, which then hides the layout.
                    if(result == null || result.getData() == null || result.getData().getItems() == null) return;
                    alsoBoughtInfos.clear();
                    alsoBoughtInfos.addAll(result.getData().getItems());
                    showAlsoBought(alsoBoughtInfos);
                    Logger.debug("UserAlsoBoughtRequest", "success");
                }

                public void handleResult(DetailOtherIssueResult result) {
                    if(result == null || result.getData() == null || result.getData().getItems() == null) return;
                    alsoBoughtInfos.clear();
                    alsoBoughtInfos.addAll(result.getData().getItems());
                    showAlsoBought(alsoBoughtInfos);
                    Logger.debug("UserAlsoBoughtRequest", "success");
                }

                @Override
                public void onError(@NotNull ErrorInfo error) {
                    // Only logged; the also-bought layout stays as it was.
                    Logger.warning(TAG, error.getMessage());
                }

                @Override
                public void onTokenExpired(@NotNull String token) {

                }
            });
        } else if(getContentType() ==  ContentType.MAGAZINE || getContentType() ==  ContentType.NEWSPAPER) {
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineUserAlsoBought(headCode, issueCode, NetworkUtils.isHideMature(getActivity()), getContentType(), new RequestListener<DetailOtherIssueResult>() {
                @Override
                public void onCachingBody(DetailOtherIssueResult result) {
                    handleCachedResult(result);
                }

                @Override
                public void onComplete(DetailOtherIssueResult result) {
                    handleResult(result);
                }

                public void handleCachedResult(DetailOtherIssueResult result) {
                    // Same handling as the book branch: an empty but non-null list still clears
                    // the field and hides the layout.
                    if(result == null || result.getData() == null || result.getData().getItems() == null) return;
                    alsoBoughtInfos.clear();
                    alsoBoughtInfos.addAll(result.getData().getItems());
                    showAlsoBought(alsoBoughtInfos);
                    Logger.debug("UserAlsoBoughtRequest", "success");
                }

                public void handleResult(DetailOtherIssueResult result) {
                    if(result == null || result.getData() == null || result.getData().getItems() == null) return;
                    alsoBoughtInfos.clear();
                    alsoBoughtInfos.addAll(result.getData().getItems());
                    showAlsoBought(alsoBoughtInfos);
                    Logger.debug("UserAlsoBoughtRequest", "success");
                }

                @Override
                public void onError(@NotNull ErrorInfo error) {
                    Logger.warning(TAG, error.getMessage());
                }

                @Override
                public void onTokenExpired(@NotNull String token) {

                }
            });
        }
    }

    /**
     * Wraps each info in an AlsoBoughtSource and puts a new list view into the also-bought
     * container, replacing any earlier one. A null or empty list hides the whole layout instead.
     */
    private void showAlsoBought(List<DetailOtherIssueInfo> items) {
        if (CollectionUtils.isEmpty(items)) {
            userAlsoBoughtLayout.setVisibility(View.GONE);
            return;
        }
        List<IssueSource> issues = new ArrayList<>();
        for (DetailOtherIssueInfo info : items) {
            issues.add(new AlsoBoughtSource(info));
        }

        // Returns before touching any view when detached, so the layout keeps its previous
        // visibility.
        if (getActivity() == null) return;
        OtherIssueRecyclerView otherIssueRecyclerView = new OtherIssueRecyclerView(getActivity()) {
            @Override
            public void onItemClick(View view, IssueSource source) {
                listener.onResult(source);
            }
        };
        otherIssueRecyclerView.setInfo(issues, getContentType());

        userAlsoBoughtLayout.setVisibility(View.VISIBLE);
        userAlsoBoughtContainer.setVisibility(View.VISIBLE);
        userAlsoBoughtContainer.removeAllViews();
        userAlsoBoughtContainer.addView(otherIssueRecyclerView);

        // After swapping the child and changing visibility, both the layout and its container are
        // asked to measure and draw again.
        userAlsoBoughtLayout.requestLayout();
        userAlsoBoughtContainer.requestLayout();
        userAlsoBoughtLayout.invalidate();
        userAlsoBoughtContainer.invalidate();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void trackScreenView() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Empty marker annotation with source retention, so it is absent from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IssueTypeTag {
    }

}
