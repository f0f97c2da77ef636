/*
 * Defines a price lookup request whose result is the priced-item response, built from a batch of
 * lookup entries.
 */
package melnevex.libv3.servicev4.price.paysbuy.request;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult;

public class PaysbuyPriceRequest extends BaseApiRequest<PaysbuyPriceFetchResponseResult> {


    /**
     * The request owns this list, so later changes to the caller's list do not reach it.
     */
    private List<PaysbuyPriceFetchRequestInfo> requestInfos = new ArrayList<>();

    public PaysbuyPriceRequest(String domain,
                               String companyId,
                               String token,
                               List<PaysbuyPriceFetchRequestInfo> infos) {

        // Copies the entries in the caller's order; a null list makes addAll throw
        // NullPointerException.
        this.requestInfos.addAll(infos);


    }



}
