package melnevex.libv3.buffet.cache;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ListBanner;

/**
 * Process-wide holder of the buffet catalogs: the list of country catalogs CatalogLoader fetched, the
 * catalog in use (its sections give the discover tabs), the one picked in the country dialog but not yet
 * confirmed, and the banners last loaded for it.
 */
public class CatalogManager {

    private static CatalogManager instance;

    private List<CatalogInfo> catalogList = new ArrayList<>();
    private CatalogInfo currentCatalog;
    private CatalogInfo selectedCatalog;
    private ListBanner banners;

    public static synchronized CatalogManager getInstance() {
        if (instance == null) {
            instance = new CatalogManager();
        }
        return instance;
    }

    public List<CatalogInfo> getCatalogList() {
        return catalogList;
    }

    public void setCatalogList(List<CatalogInfo> catalogs) {
        catalogList = catalogs == null ? new ArrayList<CatalogInfo>() : new ArrayList<>(catalogs);
    }

    /**
     * The catalog in use; null until a catalog was loaded or stored.
     */
    public CatalogInfo getCurrentCatalog() {
        return currentCatalog;
    }

    public void setCurrentCatalog(CatalogInfo catalog) {
        currentCatalog = catalog;
    }

    public CatalogInfo getCatalogInfo() {
        return currentCatalog;
    }

    public void setCatalogInfo(CatalogInfo catalog) {
        currentCatalog = catalog;
    }

    public void store(CatalogInfo catalog) {
        currentCatalog = catalog;
    }

    public CatalogInfo getCatalog() {
        return currentCatalog;
    }

    public CatalogInfo getCatalogConfig() {
        return currentCatalog;
    }

    public CatalogInfo getCountry() {
        return currentCatalog;
    }

    public CatalogInfo getCurrentCountry() {
        return currentCatalog;
    }

    /**
     * The catalog picked in the country dialog, or the one in use when none was picked.
     */
    public CatalogInfo getSelectedCatalog() {
        return selectedCatalog != null ? selectedCatalog : currentCatalog;
    }

    public void setSelectedCatalog(CatalogInfo catalog) {
        selectedCatalog = catalog;
    }

    public CatalogInfo getSelectedCountry() {
        return getSelectedCatalog();
    }

    /**
     * The first catalog of the list flagged as the selected package, or null.
     */
    public CatalogInfo getSelectedPackageCatalog() {
        for (CatalogInfo catalog : catalogList) {
            if (catalog.isSelectedPackage()) {
                return catalog;
            }
        }
        return null;
    }

    public void setBanners(ListBanner banners) {
        this.banners = banners;
    }
}
