package melnevex.lib.ookbeeme.service.catalogapi.meta;

/**
 * A Disney book of the catalog meta API (the book entry of the Disney shelf).
 */
public class MetaDisneybookInfo extends MetaBookInfo {
}
