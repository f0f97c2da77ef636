package melnevex.lib.v3.audio;

/**
 * The item a download reports about: its issue code and title.
 */
public class CompactItem {
    private final String issueCode;
    private final String title;

    public CompactItem(String issueCode, String title) {
        this.issueCode = issueCode;
        this.title = title;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public String getTitle() {
        return title;
    }
}
