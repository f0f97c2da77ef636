/*
 * Adapts a shop WidgetInfo to the FeatureItem interface so feature lists can show it. Most getters
 * pass straight through to the wrapped widget. The rate is copied once when the item is built. The
 * content type passed by the caller decides which widget field serves as the title. getPriceText
 * builds the shown price label from getPrice and getSave.
 */
package melnevex.libv3.ui.feature.book;

import android.text.TextUtils;

import com.app.AppConstants;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.FeatureItem;

public class WidgetInfoBookItem implements FeatureItem{
    private final WidgetInfo widgetInfo;
    private double rate;
    private int contentType;

    public WidgetInfoBookItem(WidgetInfo widgetInfo,int contentType){
        this.widgetInfo = widgetInfo;
        // The rate is read once here, and getRate returns this copy instead of asking the widget
        // again.
        this.rate = widgetInfo.getRate();
        this.contentType = contentType;
    }

    @Override
    public String getLinkUrl() {
        return widgetInfo.getLinkUrl();
    }

    @Override
    public String getImageUrl() {
        return widgetInfo.getImageUrl();
    }

    @Override
    public String getCoverUrl() {
        return widgetInfo.getCoverUrl();
    }

    @Override
    public String getTitle() {
        String temp = widgetInfo.getTitle();
        // Magazines and newspapers show the widget description as their title; books and any other
        // type keep the widget title.
        if(contentType == ContentType.BOOK.getIntValue()){
            temp=widgetInfo.getTitle();
        }else if(contentType == ContentType.MAGAZINE.getIntValue()||contentType == ContentType.NEWSPAPER.getIntValue()){
            temp=widgetInfo.getDescription();
        }
        return temp;
    }

    @Override
    public String getDescription() {
        return widgetInfo.getDescription();
    }

    @Override
    public boolean isGetSample() {
        return widgetInfo.getIsGetSample();
    }

    @Override
    public String getPrice() {
        return widgetInfo.getPrice();
    }

    @Override
    public String getSave() {
        return widgetInfo.getSave();
    }

    @Override
    public double getRate() {
        return rate;
    }

    @Override
    public String getHighlightText() {
        return widgetInfo.getHightLightText();

    }

    @Override
    public String getHighlightColor() {
        return widgetInfo.getHighLightColor();

    }

    @Override
    public String getItemCode() {
        return widgetInfo.getItemCode();
    }

    @Override
    public String getMagazineCode() {
        // The magazine code is the item code here, so both getters return the same value.
        return widgetInfo.getItemCode();
    }

    @Override
    public boolean isMatureContent() {
        return widgetInfo.isMatureContent();
    }

    @Override
    public String getPriceText() {
        String tempPrice= getPrice();
        // "FREE", in any letter case, is returned as is, with no save text added.
        if(!tempPrice.equalsIgnoreCase("FREE")){
            int test = tempPrice.indexOf(".");
             if(test!=-1){
                 // keep at most two digits after the decimal point
                 if(getPrice().substring(test,getPrice().length()).length()>2) {
                     // The substring from the point includes the point itself: "12.999" gives
                     // ".999", length 4, so it is cut at test+3 to "12.99"; "12.5" gives ".5",
                     // length 2, and stays.
                     tempPrice=tempPrice.substring(0,test+3);
                 }
            }
            // After a non-free price the AppConstants space string is always added, then the save
            // text if there is one.
            if(TextUtils.isEmpty(getSave())){
                tempPrice+=AppConstants.getSpaceString();
            }else{
                tempPrice+=AppConstants.getSpaceString()+getSave();
            }
        }
        return tempPrice;
    }

    @Override
    public ContentType getContentType() {
        // The content type comes from the widget's item type, not from the contentType given to
        // the constructor that getTitle uses.
        return ContentType.parseType(widgetInfo.getItemType());
    }

    @Override
    public Object getData() {
        return widgetInfo;
    }

    @Override
    public boolean isDisneyBook() {
        return ContentType.parseType(widgetInfo.getItemType()).equals(ContentType.DISNEYBOOK);
    }

    @Override
    public int getExtraType() {
        return 0;
    }
}
