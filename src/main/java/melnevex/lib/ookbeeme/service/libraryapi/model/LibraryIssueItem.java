/*
 * Gson holder for an "items" array of NewLibraryIssueInfo, starting as an empty list.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class LibraryIssueItem {
    @SerializedName("items")
    private List<NewLibraryIssueInfo> defaultList = new ArrayList<>();
}
