/*
 * Exposes an audio item's detail data through the DetailInfo interface, so that detail screens can
 * read audio content with the same getters they use for other content types. Most getters forward
 * to the wrapped AudioDetailJson.AudioDetailInfo. A few return fixed values: interactive audio is
 * true, video and image are false, and rank text and head code are null. The price is formatted
 * locally. The wrapped object is set once in the constructor, and every getter that reads it
 * dereferences it directly, so it must not be null.
 */
package melnevex.libv3.ui.v4.detail.ui.common.info;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.common.util.CollectionUtils;

import melnevex.lib.enums.ContentType;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

public class AudioDetailInfoAdapter implements DetailInfo {
    private AudioDetailJson.AudioDetailInfo audioInfo;

    @Override
    public Object getDetailInfo() {
        return getAudioDetailInfo();
    }

    public AudioDetailInfoAdapter(AudioDetailJson.AudioDetailInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    @Override
    public boolean hasSample() {
        // TextUtils.isEmpty treats null as empty, so a sample counts only when the URL has at
        // least one character.
        return !TextUtils.isEmpty(audioInfo.getSampleFileUrl());
    }

    @Override
    public boolean hasInteractiveVideo() {
        return false;
    }

    @Override
    public boolean hasInteractiveAudio() {
        // Audio reports interactive audio unconditionally. The book and magazine adapters derive
        // this flag from PDF content info instead.
        return true;
    }

    @Override
    public boolean hasInteractiveImage() {
        return false;
    }

    @Override
    public String getCoverUrl() {
        return audioInfo.getCoverUrl();
    }

    @Override
    public String getAuthor() {
        return audioInfo.getAuthor();
    }

    @Override
    public String getAuthorUrl() {
        // Only the first author URL is used. A null or empty list yields "" rather than null.
        if (!CollectionUtils.isEmpty(audioInfo.getAuthorUrls()))
            return audioInfo.getAuthorUrls().get(0);
        return "";
    }


    @Override
    public String getTitle() {
        return audioInfo.getTitle();
    }

    @Override
    public String getPriceText() {
        return formatPrice(audioInfo);
    }

    @Override
    @Nullable
    public String getRankText() {
        return null;
    }

    @Override
    public String getType() {
        return ContentType.Audio.getValue();
    }

    @Override
    public String getCategoryLabel() {
        // The label and the category name both come from getCategory, with no rank prefix, unlike
        // the book and magazine labels.
        return audioInfo.getCategory();
    }

    @Override
    public String getCategoryId() {
        return audioInfo.getCategoryId();
    }

    @Override
    public String getCategoryName() {
        return audioInfo.getCategory();
    }

    @Override
    public String getSubCategoryId() {
        return audioInfo.getSubCategoryId();
    }

    @Override
    public String getSubCategoryName() {
        return audioInfo.getSubCategory();
    }

    @Override
    public String getCategoryUrl() {
        return audioInfo.getCategoryUrl();
    }

    @Override
    public String getSubCategoryLabel() {
        return audioInfo.getSubCategory();
    }

    @Override
    public String getSubCategoryUrl() {
        return audioInfo.getSubCategoryUrl();
    }

    @Override
    public String getPublisherName() {
        return audioInfo.getPublisher();
    }

    @Override
    public String getPublisherId() {
        return audioInfo.getPublisherId();
    }

    @Override
    public String getPublisherUrl() {
        return audioInfo.getPublisherUrl();
    }

    @Override
    public String getCode() {
        return audioInfo.getAudioId();
    }


    @Override
    @Nullable
    public String getHeadCode() {
        return null;
    }

    @Override
    public boolean isMarker() {
        return false;
    }

    @Override
    public boolean isFreeBackIssue() {
        return audioInfo.isFreeBackIssue();
    }

    @Override
    public boolean isFreemium() {
        return audioInfo.isFreemium();
    }

    @Override
    public boolean isDisplayAds() {
        return audioInfo.isDisplayAds();
    }

    @Override
    public boolean isFree() {
        return audioInfo.getIsFree();
    }

    public AudioDetailJson.AudioDetailInfo getAudioDetailInfo() {
        return audioInfo;
    }

    /**
     * Formats with two decimals in the default locale and appends the currency after a space when
     * one is set. For example, price 4.5 with currency "USD" gives "4.50 USD", and a null currency
     * gives "4.50".
     */
    private String formatPrice(AudioDetailJson.AudioDetailInfo audioDetailInfo){
        if(audioDetailInfo.getCurrency() != null){
            return String.format("%.02f", audioDetailInfo.getPrice()) + " "+ audioDetailInfo.getCurrency();
        }
        else
            return String.valueOf(String.format("%.02f", audioDetailInfo.getPrice()));
    }
}
