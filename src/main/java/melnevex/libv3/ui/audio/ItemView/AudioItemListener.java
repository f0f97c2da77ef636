/*
 * Declares the callbacks through which audio list views report user actions, each given the book
 * or section involved. In the shown code, HorizontalAudioMainView calls openSection from a
 * section's more link. It calls onItemSectionClick for taps in a horizontal strip and
 * onItemInSectionClick for taps in a section grid. FeatureBookAudioAdapter hands the listener on
 * to each FeatureBookAudioItemView it creates.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.view.View;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ui.custom.popupmenu.QuickAction;

public interface AudioItemListener {

	void openSection(String URL, String categoryTitle);
	
	void openSectionWithIcon(String URL, QuickAction categoryTitle);
	
	void openSectionAt(String URL, QuickAction categoryTitle,int position);
	
	void onItemSelected(AudioBookInfo audioBookInfo);

	void onItemViewClick(AudioBookInfo audioBookInfo, View gridView);
	
	void onItemSectionClick(AudioBookInfo audioBookInfo,String sectionTitle);
	
	/**
	 * In the shown caller, sectionTitle falls back to the tapped item's own title when the section
	 * has none, and position is the tap's index inside the section grid.
	 */
	void onItemInSectionClick(AudioBookInfo audioBookInfo, String sectionTitle,AudioBookInfo section,int position);

	void openMore(String linkUrl, QuickAction iconCat);

	void onItemPlay(AudioBookInfo audioBookInfo);
	
	void onItemPlayInSection(AudioBookInfo audioBookInfo, String sectionTitle);
	
	void onItemShare(AudioBookInfo audioBookInfo);

	void onItemFollow(AudioBookInfo audioBookInfo);

	void onItemDownload(AudioBookInfo audioBookInfo);

	void onItemBuy(AudioBookInfo audioBookInfo);
	
	void onItemRate(AudioBookInfo audioBookInfo);

	void onItemComment(AudioBookInfo audioBookInfo);

	void onItemDetail(AudioBookInfo audioBookInfo);

}
