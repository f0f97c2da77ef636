package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

/**
 * The magazine part of a catalog: where its items are listed.
 */
public class CatalogMagazineInfo {

    @SerializedName(value = "itemRepositoryUrl")
    private String itemResUrl;

    @SerializedName(value = "bannerRepositoryUrl")
    private String bannerResUrl;

    public String getBannerResponseUrl() {
        return bannerResUrl;
    }

    public String getItemResponseUrl() {
        return itemResUrl;
    }
}
