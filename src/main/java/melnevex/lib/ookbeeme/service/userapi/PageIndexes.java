/*
 * Pairs a page's index in the source with its index as presented, bound by Jackson from keys of
 * the same names. An absent key leaves its index at 0.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PageIndexes {

    @JsonProperty("sourcePageIndex")
    private int sourcePageIndex;

    @JsonProperty("presentationPageIndex")
    private int presentationPageIndex;

    public PageIndexes() {
    }

    public int getSourcePageIndex() {
        return sourcePageIndex;
    }

    public int getPresentationPageIndex() {
        return presentationPageIndex;
    }
}
