/*
 * Generic request whose result type T is chosen by the caller, with the matching Class object kept
 * in a field.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObGetWidgetV2<T> extends BaseApiRequest<T> {


    private Class<T> clazz;

    public ObGetWidgetV2(String webUrl, Class clazz, String webDomain, boolean isIncludedBookInfo) {
        this.clazz = clazz;
    }

}
