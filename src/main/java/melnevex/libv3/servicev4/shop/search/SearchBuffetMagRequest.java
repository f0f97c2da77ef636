/*
 * Declares an API request whose response is parsed into SearchBuffetMagResult2; it adds no
 * members.
 */
package melnevex.libv3.servicev4.shop.search;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult2;

public class SearchBuffetMagRequest extends BaseApiRequest<SearchBuffetMagResult2> {

}
