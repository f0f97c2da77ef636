/*
 * Claim request typed to SmartClaimCore that holds a list of pay items and an amount string.
 * makeItem turns one PayItemInfo into a map keyed by purchaseCode, issueCount and productType.
 */
package melnevex.libv3.service.shop.payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class SmartPaymentClaimWithAccessTokenRequest extends BaseApiRequest<SmartClaimCore>
{
    private List<PayItemInfo> _listpayItem = null;
    private String _amount;

    /**
     * Builds a fresh map on each call; issueCount keeps whatever type getIssueCount returns
     * instead of being turned into a string.
     */
    private Map<String, Object> makeItem(PayItemInfo item)
    {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("purchaseCode", item.getPurchaseCode());
        m.put("issueCount", item.getIssueCount());
        m.put("productType", item.getProductType());
        return m;
    }
}
