/*
 * Carries a Jackson-bound buffet magazine result: a name, a country code and a display text, plus
 * the MagazineGroupInfo groups to show. Every field has a plain getter and setter.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SearchBuffetMagGroupResult {

    @JsonProperty("name")
    private String name;
    @JsonProperty("countryCode")
    private String countryCode;
    @JsonProperty("displayText")
    private String displayText;
    /**
     * Has no default, so it is null when the JSON omits itemGroups, unlike the empty default list
     * inside each group.
     */
    @JsonProperty("itemGroups")
    private List<MagazineGroupInfo> itemGroups;

    public List<MagazineGroupInfo> getItemGroups() {
        return itemGroups;
    }

    public void setItemGroups(List<MagazineGroupInfo> itemGroups) {
        this.itemGroups = itemGroups;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
}
