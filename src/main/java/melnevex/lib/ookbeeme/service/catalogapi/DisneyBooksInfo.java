package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * A Disney book of the catalog: a catalog item of the Disney shelf.
 */
public class DisneyBooksInfo extends MagazineInfo {
}
