/*
 * Request for a page preview result. It holds the magazine issue code, the request id and the page
 * number as a string array.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObRequestPreview extends BaseApiRequest<PreviewRequestResult> {

	private String mMagazineIssueCode;
	private String[] mArray;
	/**
	 * These defaults are fixed when the object is made; the constructor does not change them.
	 */
	private String mFileIdType = "PAGEPREVIEW";
	private String mType = "JPG";
	private String mRequestId = "";
	private int width = 240;
	private int height = 320;

	public ObRequestPreview(String webUrl, String apiKey, int pageNo, String magazineCode, String requestId) {

		this.mMagazineIssueCode = magazineCode;
		this.mRequestId = requestId;
		// The single page number becomes a one-element array. For example, pageNo 3 gives {"3"}.
		mArray = new String[] { String.valueOf(pageNo) };

	}
}
