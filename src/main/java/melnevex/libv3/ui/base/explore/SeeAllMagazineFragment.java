/*
 * Lists the magazines of one see-all row. loadData fetches the meta magazine list through
 * MetaMagazineLoader, registered with the inherited observer manager; it keeps the entries of the
 * current category and the current country, converts them to MagazineInfo and passes them to
 * appendItems. The row position and link url come from the arguments set by newInstance and read
 * in onCreate, and position 0 is the only one that skips the title filter against metaList. Paging
 * and permission filtering are both always on, so sorting and filtering act on the loaded items
 * locally.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.ListMetaMagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.buffet.loader.meta.MetaMagazineLoader;

public class SeeAllMagazineFragment extends BaseExploreFragment {
    /**
     * The row position from the arguments, 0 when absent; it decides whether appendItems filters
     * by metaList.
     */
    private int position;
    private String linkUrl = "";

    public SeeAllMagazineFragment() {

    }

    public static SeeAllMagazineFragment newInstance(int position, String linkUrl) {
        SeeAllMagazineFragment fragment = new SeeAllMagazineFragment();
        Bundle args = new Bundle();
        args.putString(LINK_URL_KEY, linkUrl);
        args.putInt(ROW_POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt(ROW_POSITION_KEY, 0);
        linkUrl = getArguments().getString(LINK_URL_KEY);

    }


    @Override
    protected String getLinkUrl() {
        // The arguments may lack the link, so a null is replaced by an empty string once and kept.
        if (linkUrl == null) {
            linkUrl = "";
        }
        return linkUrl;
    }

    @Override
    protected boolean isPermissionFiltered() {
        // Both branches answer true, so the permission filter is always on for this screen.
        if (isUncategorizedRow()) {
            return true;
        } else {
            return true;
        }
    }

    protected boolean isUncategorizedRow() {
        // True only for an empty category id on a row other than the first; with the default "-1"
        // it is false.
        return categoryId.isEmpty() && position != 0 ?
                true : false;
    }


    @Override
    protected ContentType getContentType() {
        return ContentType.MAGAZINE;

    }

    @Override
    protected boolean loadData() {
        // The call always returns true, so applySort never falls back to a local sort; results
        // arrive later in one of the two callbacks.
        MetaMagazineLoader.getInstance().withObserver(getObserveManager()).load(new MetaMagazineLoader.MetaLoadCallback() {
            @Override
            public void onError(ErrorInfo errorInfo) {


                // A failed load only hides the progress bar; the lists keep what they had.
                hideProgress();
            }

            @Override
            public void onSuccess(MetaMagazineCore metaMagazineList) {
                latestButton.setSelected(true);
                List<MetaMagazineInfo> metaList = new ArrayList<>();
                ListMetaMagazineInfo metaInfoList = metaMagazineList.getData();
                metaList.addAll(metaInfoList.getList());
                // An empty response ends the load without calling appendItems, so the empty layout
                // is not switched on; the toast appears only if nothing is shown yet.
                if (metaList.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    if (visibleItems.size() == 0) {
                        Toast.makeText(getActivity(), "There is no items found.",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    return;
                }
                List<MetaMagazineInfo> catList = new ArrayList<>();
                // An empty id or the default "-1" keeps every entry. Otherwise an entry is kept
                // when any of its category ids equals categoryId, and the break adds it only once
                // even if the id repeats.
                if (TextUtils.isEmpty(categoryId) || defaultCategoryId.equals(categoryId)) {
                    catList.addAll(metaList);
                } else {
                    if (metaList.size() > 0) {

                        for (int i = 0; i < metaList.size(); i++) {
                            List<String> list = metaList.get(i).getCategoryIdsList();
                            if (list != null && list.size() > 0) {
                                for (String id : list
                                        ) {
                                    if (id.equals(categoryId)) {
                                        catList.add(metaList.get(i));
                                        break;

                                    }

                                }
                            }


                        }
                    }
                }
                if (catList.isEmpty()) {

                    progressBar.setVisibility(View.GONE);
                    if (visibleItems.size()
                            == 0) {
                        Toast.makeText(getActivity(), "There is no items found.",
                                Toast.LENGTH_SHORT)
                                .show();
                    }

                    return;
                }

                List<MagazineInfo> magazineInfoList = new ArrayList<>();
                String ccode = "";
                // Without a current country the code stays empty, and an entry is kept only when
                // its country of origin code equals this code.
                if (CatalogManager.getInstance().getCurrentCountry() != null) {
                    ccode = CatalogManager.getInstance().getCurrentCountry().getCountryCode();

                }
                for (MetaMagazineInfo magazineInfo : catList) {
                    if (ccode.equals(magazineInfo.getCountryOfOriginCode())) {
                        magazineInfoList.add(magazineInfo.toMagazineInfo());
                    }
                }
                // Only the first row, position 0, skips the title match against the inherited
                // metaList field; the local metaList list in this callback shadows that field.
                boolean isRank = position == 0 ? false : true;
                appendItems(magazineInfoList, isRank);

            }
        });
        return true;
    }


    @Override
    protected boolean isPagingEnabled() {
        return true;
    }


}
