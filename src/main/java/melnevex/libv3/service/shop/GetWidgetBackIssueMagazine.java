/*
 * Request typed to yield a widget-list result, holding the code passed to its constructor.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class GetWidgetBackIssueMagazine extends BaseApiRequest<WidgetListRequestResult> {

    private String _code;

    public GetWidgetBackIssueMagazine(String webUrl, String apiKey, String code) {

        this._code = code;

    }
}
