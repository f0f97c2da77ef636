/*
 * Lists catalogs by country with a name, a flag and a check mark. Each getView picks the flag from
 * the lowercased country code and decides the check mark from the catalog and package selection
 * held by the CatalogManager singleton, writing the result into the CatalogInfo itself. The
 * catalog list is the caller's own, stored as given.
 */
package melnevex.libv3.buffet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.cache.CatalogManager;

public class CountryFlagAdapter extends BaseAdapter {

    /**
     * Lowercase codes matched against catalog country codes; any other code gets the default flag.
     */
    public static final String COUNTRY_CODE_TH = "th";
    public static final String COUNTRY_CODE_PH = "ph";
    public static final String COUNTRY_CODE_SG = "sg";
    public static final String COUNTRY_CODE_VN = "vn";
    public static final String COUNTRY_CODE_MY = "my";

    private Context context;
    private ArrayList<CatalogInfo> catalogs = new ArrayList<>();

    public CountryFlagAdapter(Context context, ArrayList<CatalogInfo> catalogs) {
        this.context = context;
        this.catalogs = catalogs;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getCatalog(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled row is reused as it is; only a null convertView inflates a new one.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(AppResources.LayoutIds.item_catalog_country, null, true);
        }

        ImageView imgFlag = (ImageView) row.findViewById(AppResources.ViewIds.img_flag);
        ImageView imgChecked = (ImageView) row.findViewById(AppResources.ViewIds.img_checked);
        TextView tvCatalogName = (TextView) row.findViewById(AppResources.ViewIds.tv_catalog_name);

        CatalogInfo inputCatalog = catalogs.get(position);
        tvCatalogName.setText(inputCatalog.getName());
        // A null country code skips setFlagImage, leaving the image view as it was.
        if (inputCatalog.getCountryCode() != null)
            setFlagImage(imgFlag, inputCatalog.getCountryCode().toLowerCase());

        // Mark the row when it is the selected catalog and no package of another country is chosen.
        CatalogInfo selectedCatalog = CatalogManager.getInstance().getSelectedCatalog();
        CatalogInfo selectedPackage = CatalogManager.getInstance().getSelectedPackageCatalog();
        // Example: a selected catalog of th with no selected package marks the th row; with a
        // selected package of sg the th row is not marked here, while a package of th marks it.
        if (selectedCatalog != null && selectedCatalog.getCountryCode().equals(inputCatalog.getCountryCode())) {
            if (selectedPackage == null) {
                // The flag is only ever set to true here; the check mark below reads the item's
                // stored flag, so a row marked on an earlier bind stays marked.
                inputCatalog.setSelectedPackage(true);
            } else if (selectedPackage.getCountryCode().equals(selectedCatalog.getCountryCode())) {
                inputCatalog.setSelectedPackage(true);
            }
        }

        if (inputCatalog.isSelectedPackage())
            imgChecked.setVisibility(View.VISIBLE);
        else
            imgChecked.setVisibility(View.GONE);


        return row;
    }

    @Override
    public int getCount() {
        return catalogs.size();
    }

    public CatalogInfo getCatalog(int position) {
        return catalogs.get(position);
    }

    private void setFlagImage(ImageView image, String countryCode) {

        // Callers pass a lowercased code, so every branch compares lowercase; for example, TH
        // becomes th and shows flag_th.
        if (countryCode.toLowerCase().equals(COUNTRY_CODE_TH)) {
            image.setImageResource(AppResources.ImageRes.flag_th);
        } else if (countryCode.equals(COUNTRY_CODE_PH)) {
            image.setImageResource(AppResources.ImageRes.flag_ph);
        } else if (countryCode.equals(COUNTRY_CODE_VN)) {
            image.setImageResource(AppResources.ImageRes.flag_vn);
        } else if (countryCode.equals(COUNTRY_CODE_SG)) {
            image.setImageResource(AppResources.ImageRes.flag_sg);
        } else if (countryCode.equals(COUNTRY_CODE_MY)) {
            image.setImageResource(AppResources.ImageRes.flag_my);
        } else {
            image.setImageResource(AppResources.ImageRes.flag_default);
        }
    }
}
