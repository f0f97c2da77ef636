/*
 * Holds the "packageCountries" string list read by Jackson; the list starts empty, so a reply
 * without the key yields an empty list.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PackageCountryList {

    @JsonProperty("packageCountries")
    private List<String> packageCountries = new ArrayList<>();

    public List<String> getPackageCountries() {
        return packageCountries;
    }
}
