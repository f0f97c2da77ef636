package melnevex.libv3.ui.widget.item;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item;

/**
 * Price display of a cover: the price is fetched after the list shows (the fetcher asks for the
 * item's first other payment product with its method, then sets price and note); until then the
 * cover shows no price; a free item always reads Free.
 */
public class WidgetItemPriceTest {

    private final Gson gson = new Gson();

    private ExtendedWidgetItem item(String json) {
        return new WidgetInfoServiceV4Item(gson.fromJson(json, WidgetInfoServiceV4.class), ContentType.BOOK.getIntValue());
    }

    @Test
    public void priceShowsOnceFetchedAndFreeItemsReadFree() {
        ExtendedWidgetItem paid = item("{\"title\":\"Paid\",\"linkUrl\":\"/book/B1\",\"otherPaymentMethods\":"
                + "[{\"productId\":\"p-1\",\"methodCode\":\"paysbuy\"}]}");
        ExtendedWidgetItem free = item("{\"title\":\"Free\",\"isFree\":true}");

        assertEquals("p-1", paid.getProductCode());
        assertEquals("paysbuy", paid.getProductVariant());
        assertEquals("N/A", paid.getPrice());
        assertEquals("", paid.getPriceText());

        paid.setPrice(35);
        paid.setPriceText("35 THB");
        assertEquals("35.0", paid.getPrice());
        assertEquals("35 THB", paid.getPriceText());

        free.setPriceText("Coming soon");
        assertEquals("Free", free.getPriceText());

        paid.setParentCode("BUNDLE-1");
        assertEquals("BUNDLE-1", paid.getParentCode());
    }
}
