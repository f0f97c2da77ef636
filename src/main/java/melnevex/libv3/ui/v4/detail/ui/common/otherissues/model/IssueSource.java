package melnevex.libv3.ui.v4.detail.ui.common.otherissues.model;

/**
 * One issue in the other-issues strips of a detail page (back issues, related books, bought
 * together), whatever reply it came from. Tapping it reloads the detail page with getIssueCode.
 */
public interface IssueSource {

    String getIssueCode();

    String getItemId();

    String getHeadCode();

    String getTitle();

    String getIssueName();

    String getCoverImageUrl();

    String getCoverUrl();

    String getThumbnailUrl();

    String getReleaseDate();

    boolean isFree();
}
