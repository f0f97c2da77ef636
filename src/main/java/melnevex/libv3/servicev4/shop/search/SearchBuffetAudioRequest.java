/*
 * Declares an API request whose response is parsed into SearchBuffetAudioResult; it adds no
 * members.
 */
package melnevex.libv3.servicev4.shop.search;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult;

public class SearchBuffetAudioRequest extends BaseApiRequest<SearchBuffetAudioResult> {

}
