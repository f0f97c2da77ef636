/*
 * Declares an API request whose response is parsed into DetailRatingJson; it adds no members.
 */
package melnevex.libv3.servicev4.shop.detail.rating;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;

public class DetailRatingRequest extends BaseApiRequest<DetailRatingJson> {
}
