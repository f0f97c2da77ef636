/*
 * Adapts a book's BookDetailInfo to the DetailInfo interface and builds several display strings
 * from its raw fields. It joins author names, builds the "#N Overall" and "#N in Category" rank
 * labels, lists formats from whichever content infos are present, and formats the cover price.
 * Optional nested objects are null-checked and yield "" or false when absent: the primary and
 * secondary categories, the publisher and the PDF content info. Most other getters forward
 * directly to the wrapped object, which is set once in the constructor.
 */
package melnevex.libv3.ui.v4.detail.ui.common.info;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.enums.ContentType;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailAuthor;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

import org.apache.commons.lang3.StringUtils;

public class BookDetailInfoAdapter implements Serializable, DetailInfo {

    private BookDetailInfo bookInfo;

    @Override
    public Object getDetailInfo() {
        return getBookDetailInfo();
    }

    public BookDetailInfoAdapter(BookDetailInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public boolean hasSample() {
        // Sample availability comes straight from the book's sample flag, not from a URL check as
        // in the audio adapter.
        return bookInfo.isGetSample();
    }

    @Override
    public boolean hasInteractiveVideo() {
        // The interactive flags read only the PDF content info, so a book without it reports false
        // for video, audio and image alike.
        return bookInfo.getPdfContentInfo() != null && bookInfo.getPdfContentInfo().isSupportInteractiveVideo();
    }

    @Override
    public boolean hasInteractiveAudio() {
        return bookInfo.getPdfContentInfo() != null && bookInfo.getPdfContentInfo().isSupportInteractiveAudio();
    }

    @Override
    public boolean hasInteractiveImage() {
        return bookInfo.getPdfContentInfo() != null && bookInfo.getPdfContentInfo().isSupportInteractiveImage();
    }

    @Override
    public String getCoverUrl() {
        return bookInfo.getCoverImageUrl();
    }

    @Override
    public String getAuthor() {
        // Each name is followed by " ,", then chop drops the final character. Authors "A" and "B"
        // become "A ,B ," and then "A ,B " (with a trailing space). An empty list gives "".
        String authors = "";
        for (BookDetailAuthor author : bookInfo.getAuthors()) {
            authors = authors.concat(author.getName()) + " ,";
        }
        return StringUtils.chop(authors);
    }

    @Override
    public String getAuthorUrl() {
        if(CollectionUtils.isEmpty(bookInfo.getAuthors()))
            return "";
        // Uses the first author's link URL; a null or empty author list gives "".
        return bookInfo.getAuthors().get(0).getLinkSortUrl();
    }

    @Override
    public String getTitle() {
        return bookInfo.getName();
    }

    @Override
    public String getPriceText() {
        return formatCoverPrice(bookInfo);
    }

    @Override
    public String getRankText() {
        // A rank of 12 gives "#12 Overall".
        return "#" + bookInfo.getBestSellerRank() + " Overall";
    }

    @Override
    public String getType() {
        // Unlike audio's fixed content type, this is a joined list of the available formats.
        return getFormats(bookInfo);
    }

    @Override
    public String getCategoryLabel() {
        // The category label is a rank label such as "#3 in Fiction", not the bare name that
        // getCategoryName returns.
        return getRankLabel(bookInfo);
    }

    @Override
    public String getCategoryId() {
        // The empty-string concatenation turns the id into a String. A missing category gives "".
        if (bookInfo.getPrimaryCategory() != null)
            return "" + bookInfo.getPrimaryCategory().getId();
        return "";
    }

    @Override
    public String getCategoryName() {
        if (bookInfo.getPrimaryCategory() != null)
            return bookInfo.getPrimaryCategory().getName();
        return "";
    }

    @Override
    public String getSubCategoryId() {
        if (bookInfo.getSecondaryCategory() != null)
            return "" + bookInfo.getSecondaryCategory().getId();
        return "";
    }

    @Override
    public String getSubCategoryName() {
        if (bookInfo.getSecondaryCategory() != null)
            return bookInfo.getSecondaryCategory().getName();
        return "";
    }

    @Override
    public String getCategoryUrl() {
        if (bookInfo.getPrimaryCategory() == null)
            return "";
        return bookInfo.getPrimaryCategory().getLinkSortUrl();
    }

    @Override
    public String getSubCategoryLabel() {
        return getSubRankLabel(bookInfo);
    }

    @Override
    public String getSubCategoryUrl() {
        if (bookInfo.getSecondaryCategory() == null)
            return "";
        return bookInfo.getSecondaryCategory().getLinkSortUrl();
    }

    @Override
    public String getPublisherName() {
        if (bookInfo.getPublisher() != null)
            return bookInfo.getPublisher().getName();
        return "";
    }

    @Override
    public String getPublisherId() {
        if (bookInfo.getPublisher() != null)
            return "" + bookInfo.getPublisher().getId();
        return "";
    }

    @Override
    public String getPublisherUrl() {
        if (bookInfo.getPublisher() == null)
            return "";
        return bookInfo.getPublisher().getLinkSortUrl();
    }

    @Override
    public String getCode() {
        return bookInfo.getCode();
    }

    @Override
    public String getHeadCode() {
        return bookInfo.getHeadCode();
    }

    @Override
    public boolean isMarker() {
        return bookInfo.isMarker();
    }

    @Override
    public boolean isFreeBackIssue() {
        return bookInfo.isFreeBackIssue();
    }

    @Override
    public boolean isFreemium() {
        return bookInfo.isFreemium();
    }

    @Override
    public boolean isDisplayAds() {
        return bookInfo.isDisplayAds();
    }

    @Override
    public boolean isFree() {
        return bookInfo.isFree();
    }

    public BookDetailInfo getBookDetailInfo() {
        return bookInfo;
    }

    /**
     * Only the first entry decides. Its low byte (byteValue truncates the int) is compared with 3
     * to choose "EPUB". An empty list or any other value gives "PDF".
     */
    private String getFileType(List<Integer> types){
        if(types.isEmpty())
            return "PDF";
        else if(types.get(0).byteValue() == 3)
            return "EPUB";
        else
            return "PDF";
    }

    /**
     * The PDF value is added before the Epub value when each content info is present. With values
     * P and E, the text becomes "P , E , ", which trim reduces to "P , E ," and chop to "P , E ".
     * With neither present, the result is "".
     */
    private String getFormats(BookDetailInfo bookDetailInfo){
        List<String> types = new ArrayList<>();
        if(bookDetailInfo.getPdfContentInfo() != null)
            types.add(ContentType.PDF.getValue());
        if(bookDetailInfo.getEpubContentInfo() != null)
            types.add(ContentType.Epub.getValue());
        String text = "";
        for(String format: types){
            text = text.concat(format).concat(" , ");
        }
        return StringUtils.chop(text.trim());
    }

    private String getRankLabel(BookDetailInfo bookDetailInfo){
        // A label is produced only when the primary category exists and its name is non-empty;
        // otherwise the result is "".
        if (bookDetailInfo.getPrimaryCategory() != null && !TextUtils.isEmpty(bookDetailInfo.getPrimaryCategory().getName())) {
            return "#" + bookDetailInfo.getPrimaryCategoryRank() + " in " + bookDetailInfo.getPrimaryCategory().getName();
        } else {
            return "";
        }
    }

    /**
     * Same two-decimal formatting as the audio price, using the cover price and its currency. For
     * example, 9.99 with "EUR" gives "9.99 EUR".
     */
    private String formatCoverPrice(BookDetailInfo bookDetailInfo){
        if(bookDetailInfo.getCoverPriceCurrency() != null){
            return String.format("%.02f", bookDetailInfo.getCoverPrice()) + " "+ bookDetailInfo.getCoverPriceCurrency();
        }
        else
            return String.valueOf(String.format("%.02f", bookDetailInfo.getCoverPrice()));
    }

    private String getSubRankLabel(BookDetailInfo bookDetailInfo) {
        // Mirrors getRankLabel for the secondary category and its rank; rank 5 in "Thriller" gives
        // "#5 in Thriller".
        if (bookDetailInfo.getSecondaryCategory() != null && !TextUtils.isEmpty(bookDetailInfo.getSecondaryCategory().getName())) {
            return "#" + bookDetailInfo.getSecondaryCategoryRank() + " in " + bookDetailInfo.getSecondaryCategory().getName();
        } else {
            return "";
        }
    }
}
