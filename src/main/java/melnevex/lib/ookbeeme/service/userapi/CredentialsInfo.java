/*
 * Jackson-mapped sign-in methods of an account: one melnevexCredential entry with its creation
 * info and a list of linked Facebook entries; each getter returns null when the answer omits that
 * part.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CredentialsInfo {

    @JsonProperty("melnevexCredential")
    private CreatedDateInfo melnevexCredential;

    @JsonProperty("facebookCredentials")
    private List<FacebookLinkInfo> facebookCredentials;

    public CreatedDateInfo getMelnevexCredential() {
        return melnevexCredential;
    }

    public List<FacebookLinkInfo> getFacebookCredentials() {
        return facebookCredentials;
    }
}
