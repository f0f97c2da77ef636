/*
 * Hosts one explore list inside a container. newInstance packs the row position, link URL,
 * category id and type, content type and a ListMagazine into the argument bundle, and onCreate
 * reads them back. onCreate then picks a child fragment by content type and gives it the listener,
 * category and list. onStart places that child into the inflated container through the child
 * fragment manager. setListener has to be called before onCreate, and a content type outside the
 * four handled cases leaves the fragment with no child and an empty container.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.listener.MagazineBuffetView;

public class ExploreFragment extends BaseAnalyticsFragment {
	public static final String ROW_POSITION = "row_position";
	public static final String LINK_URL = "link_url";
	public static final String CATEGORY_ID = "category_id";
	public static final String CONTENT_TYPE = "content_type";
	public static final String CATEGORY_TYPE = "category_type";
	public static final String LIST_MAGAZINE_OBJECT = "list_magazine_object";
	/**
	 * Built in onCreate. It stays null when the content type matches no branch, and onStart then
	 * skips the transaction.
	 */
	private BaseExploreFragment contentFragment;
	/**
	 * Only read in onCreate, so a listener set after that point never reaches the child fragment.
	 */
	private MagazineBuffetView listener;
	private FrameLayout container;

	public static ExploreFragment newInstance(int rowPosition, String linkUrl, String categoryId, String categoryType,ContentType contentType, ListMagazine listMagazine) {
		ExploreFragment fragment = new ExploreFragment();
		Bundle args = new Bundle();
		args.putString(LINK_URL, linkUrl);
		args.putString(CATEGORY_ID, categoryId);
		args.putString(CATEGORY_TYPE, categoryType);
		args.putInt(ROW_POSITION, rowPosition);
		args.putSerializable(CONTENT_TYPE, contentType);
		args.putSerializable(LIST_MAGAZINE_OBJECT, listMagazine);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(MagazineBuffetView listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing row position falls back to 0.
		int index = getArguments().getInt(ROW_POSITION, 0);
		String linkUrl = getArguments().getString(LINK_URL);
		String categoryId = getArguments().getString(CATEGORY_ID);
		String categoryName = getArguments().getString(CATEGORY_TYPE);
		// Both values were stored as Serializable and are cast back here. A missing content type
		// gives null, which matches no branch below.
		ContentType contentType = (ContentType) getArguments().getSerializable(CONTENT_TYPE);
		ListMagazine listMagazine = (ListMagazine) getArguments().getSerializable(LIST_MAGAZINE_OBJECT);
		// Pick the content fragment matching the content type
		if (contentType == ContentType.MAGAZINE) {
			contentFragment = SeeAllMagazineFragment.newInstance(index, linkUrl);
		} else if (contentType == ContentType.BOOK) {
			contentFragment = ExploreBookFragment.newInstance(index, linkUrl);
		} else if (contentType == ContentType.AUDIO) {
			contentFragment = ExploreAudioFragment.newInstance(index, linkUrl);
		}else if(contentType == ContentType.DISNEYBOOK){
			contentFragment = DisneybookListFragment.newInstance(index, linkUrl);
		}

		if (contentFragment == null) return;

		contentFragment.setDataSource(listener);
		contentFragment.setCategoryId(categoryId);
		contentFragment.setMetaList(listMagazine);
		contentFragment.setCategoryName(categoryName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = AppResources.LayoutIds.fragment_explore_browse;
		View view = inflater.inflate(layoutId, container, false);
		// The container found inside the layout is returned instead of the inflated root. Its id
		// is the target of the replace in onStart.
		this.container = (FrameLayout) view.findViewById(AppResources.ViewIds.explore_container);
		return this.container;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The isAdded check stops a second replace when onStart runs again while the child is
		// still attached.
		if (contentFragment == null || contentFragment.isAdded()) return;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(container.getId(), contentFragment);
		transaction.commit();
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	protected String getScreenName() {
		return null;
	}

	@Override
	protected void setupTracking() {

	}
}
