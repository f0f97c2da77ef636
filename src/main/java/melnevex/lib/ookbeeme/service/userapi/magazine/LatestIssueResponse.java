/*
 * Holds the newest magazine issue taken from a JSON reply. The constructor reads the nested
 * "latestIssue" object and builds a MagazineIssue from it. If that key is missing or is not an
 * object, getJSONObject throws JSONException. The trace is then printed, and latestIssue stays
 * null until setLatestIssue is called.
 */
package melnevex.lib.ookbeeme.service.userapi.magazine;

import com.fasterxml.jackson.annotation.JsonProperty;

import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestIssueResponse {

    @JsonProperty("latestIssue")
    private MagazineIssue latestIssue;

    @JsonProperty("addedIssues")
    private Object addedIssues;

    private LibraryIssueInfo libraryIssue;

    public LatestIssueResponse(JSONObject latestIssue) {
        try {
            this.latestIssue = new MagazineIssue(latestIssue.getJSONObject("latestIssue"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MagazineIssue getLatestIssue() {
        return latestIssue;
    }

    public void setLatestIssue(MagazineIssue latestIssue) {
        this.latestIssue = latestIssue;
    }
}
