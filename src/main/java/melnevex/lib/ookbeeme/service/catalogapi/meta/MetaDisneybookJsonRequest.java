/*
 * Declares an ApiRequest subtype whose result type parameter is MetaDisneybookCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class MetaDisneybookJsonRequest extends ApiRequest<MetaDisneybookCore> {

    public MetaDisneybookJsonRequest(String url) {
    }
}
