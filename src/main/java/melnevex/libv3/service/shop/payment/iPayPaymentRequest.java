/*
 * Request typed to iPayPaymentCore that holds a decimal price, a URL, a redirect URL and a list of
 * pay items. convertToArrayHashmap turns the pay items into a list of string maps.
 */
package melnevex.libv3.service.shop.payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class iPayPaymentRequest extends BaseApiRequest<iPayPaymentCore>
{
    private String decimalPrice;
    private String url;
    private String redirectUrl;
    private List<PayItemInfo> listItem;

    public iPayPaymentRequest(String host, String version, String url, String decimalPrice,
        String redirectUrl, List<PayItemInfo> list)
    {
    }

    /**
     * Keeps the input order, one map per item. For example, an item with code "X" and count 3
     * gives {code=X, issueCount="3", productType=...}. Every value is a String, and the key here
     * is "code", not "purchaseCode". An empty list gives an empty result; a null list throws
     * NullPointerException in the loop.
     */
    private ArrayList<HashMap<String, String>> convertToArrayHashmap(
        List<PayItemInfo> list)
    {
        ArrayList<HashMap<String, String>> mArrayHashmap = new ArrayList<HashMap<String, String>>();
        for (PayItemInfo info : list)
        {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("code", info.getPurchaseCode());
            item.put("issueCount", String.valueOf(info.getIssueCount()));
            item.put("productType", info.getProductType());
            mArrayHashmap.add(item);
        }
        return mArrayHashmap;
    }

}
