package melnevex.libv3.ui.v4.detail.ui.common.header.model;

/**
 * The descriptive block of a detail page: the summary and the facts under it.
 */
public interface HeaderInfo {

    String getSummary();

    String getLanguage();

    String getCountry();

    String getIsbn();

    String getReleaseDate();
}
