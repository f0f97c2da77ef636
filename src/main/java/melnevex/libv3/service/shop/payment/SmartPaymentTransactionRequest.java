/*
 * Request typed to SmartPaymentTransactionCore, built in one of two modes. The first constructor
 * describes a single item through its code, issue count and product type. The second takes a list
 * of PayItemInfo. Both modes store an amount and a callback URL, and the two makeItem overloads
 * build the same three-key item map from either source.
 */
package melnevex.libv3.service.shop.payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class SmartPaymentTransactionRequest
    extends BaseApiRequest<SmartPaymentTransactionCore>
{
    private String _code;
    private int _issueCount;
    private String _productType;
    private double _amount;
    private String _callbackUrl;

    /**
     * Stays null unless the list constructor is used, so a null value marks the single-item mode.
     */
    private List<PayItemInfo> _listpayItem = null;

    /**
     * Single-item mode: _listpayItem keeps its null default.
     */
    public SmartPaymentTransactionRequest(String host, String version,
        String code, int issueCount, String productType, double amount,
        String callbackUrl)
    {
        this._code = code;
        this._issueCount = issueCount;
        this._productType = productType;
        this._amount = amount;
        this._callbackUrl = callbackUrl;
    }

    /**
     * List mode: _code and _productType stay null and _issueCount stays 0, so makeItem() would
     * give an empty item here.
     */
    public SmartPaymentTransactionRequest(String host, String version, double amount, String callbackUrl,
                                          List<PayItemInfo> listpayItem)
    {
        this._amount = amount;
        this._callbackUrl = callbackUrl;
        this._listpayItem = listpayItem;
    }

    /**
     * Builds the item map from the single-item fields, for example code "A1", count 2 and type
     * "book" give {purchaseCode=A1, issueCount=2, productType=book}, with the count boxed as an
     * Integer.
     */
    private Map<String, Object> makeItem()
    {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("purchaseCode", _code);
        m.put("issueCount", _issueCount);
        m.put("productType", _productType);
        return m;
    }

    /**
     * Same keys as makeItem() but read from one list entry; a null item throws
     * NullPointerException.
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
