/*
 * Fixes ApiResponse's type parameter to PromoItem, giving a concrete reply class.
 */
package melnevex.lib.ookbeeme.service.userapi.promo;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PromoList extends ApiResponse<PromoItem> {
}
