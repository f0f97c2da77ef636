/*
 * Request typed to yield a single-widget result, holding the id passed to its constructor.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObGetWidgetByID extends BaseApiRequest<WidgetRequestResult> {

	private String _id;

	public ObGetWidgetByID(String webUrl, String apiKey, String id, boolean isIncludedBookInfo) {
		_id = id;

	}

}
