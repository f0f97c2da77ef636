package backend;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;

/** The store's featured-books page (FeatureBookFragment's call) comes from the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StoreCatalogueTest {

    @Test
    public void featuredBooksAreTheStandInsCatalogue() throws Exception {
        WidgetRequestResult page = Calls.complete(l ->
                NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature_book", l));

        List<String> titles = new ArrayList<>();
        for (WidgetInfo row : page.getResult().getSubListSubwidgets()) {
            for (WidgetInfo item : row.getSubListSubwidgets()) {
                titles.add(item.getTitle());
                assertTrue(item.getCoverUrl(), item.getCoverUrl().matches("http://127\\.0\\.0\\.1:\\d+/cover/.+\\.png"));
            }
        }
        assertTrue(titles.toString(), titles.contains("Night Train to Chiang Mai"));
        assertTrue(titles.toString(), titles.contains("The River at Dawn"));
    }
}
