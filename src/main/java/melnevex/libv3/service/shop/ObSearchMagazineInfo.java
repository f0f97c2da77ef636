/*
 * Search request for magazine results, holding the keyword, sort id, start and length.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObSearchMagazineInfo extends BaseApiRequest<SearchMagazineInfoResult> {

	private int start;
	private int length;
	private String keyword;
	private String sortId;

	/**
	 * Arguments come as length then start; swapping them changes the paging without any error.
	 */
	public ObSearchMagazineInfo(String webUrl, String apiKey, String keyWord, String sort, int length, int start, boolean isIncludedMagazineInfo) {
		this.length = length;
		this.start = start;
		this.keyword = keyWord;
		this.sortId = sort;
	}

}
