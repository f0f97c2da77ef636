/*
 * Request for discount pricing whose reply parses into a DiscountPaymentRespondResult. It keeps
 * the discount codes, the items to price and the tax-inclusive price given at construction.
 */
package melnevex.libv3.servicev4.purchase.request.discount;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo;

public class DiscountPaymentRequest extends BaseApiRequest<DiscountPaymentRespondResult> {

    private List<DiscountPurchaseItemInfo> mDiscountPurchaseItemInfos = new ArrayList<>();
    private List<String> mCodesList = new ArrayList<>();
    private float priceWithTax;

    public DiscountPaymentRequest(String url, String token, List<String> discountCodeList,
                                  List<DiscountPurchaseItemInfo> infoList, float priceWithTax) {

        // Copies both lists into lists this request owns, so later changes to the caller's lists
        // do not reach it; a null list argument throws here.
        mCodesList.addAll(discountCodeList);
        mDiscountPurchaseItemInfos.addAll(infoList);
        this.priceWithTax = priceWithTax;
    }
}
