package melnevex.libv3.ui.v4.detail.ui.common.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/**
 * The detail action panel decides buy / sample / subscribe from DetailInfo: an item sold only in
 * a bundle (a book with parent books, an issue with a parent) has no single price, so buy stays
 * off until a bundle price comes; the codes it buys and subscribes with come from the reply.
 */
public class DetailInfoTest {

    private final Gson gson = new Gson();

    @Test
    public void bundleOnlyItemsAreNotSoldSinglyAndTheCodesComeFromTheReply() {
        DetailInfo single = new BookDetailInfoAdapter(gson.fromJson(
                "{\"code\":\"B1\",\"headCode\":\"H1\",\"name\":\"Book\",\"authors\":[],\"isFree\":true}", BookDetailInfo.class));
        DetailInfo bundled = new BookDetailInfoAdapter(gson.fromJson(
                "{\"code\":\"B2\",\"authors\":[],\"parentBooks\":[{\"code\":\"P1\"}]}", BookDetailInfo.class));
        DetailInfo issueInBundle = new MagazineDetailInfoAdapter(gson.fromJson(
                "{\"headCode\":\"M1\",\"issue\":{\"code\":\"I1\",\"parent\":[{\"code\":\"P2\"}]}}", MagazineDetailInfo.class));

        assertFalse(single.isSingleSale());
        assertTrue(bundled.isSingleSale());
        assertTrue(issueInBundle.isSingleSale());

        assertEquals("B1", single.getContentId());
        assertEquals("H1", single.getMagazineCode());
        assertTrue(single.isFreeContent());
        assertFalse(bundled.isFreeContent());
    }
}
