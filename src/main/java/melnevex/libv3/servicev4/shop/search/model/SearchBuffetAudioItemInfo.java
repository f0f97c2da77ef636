package melnevex.libv3.servicev4.shop.search.model;

import java.io.Serializable;

import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioInfo;

/**
 * Audio book found by the buffet search: the catalog's audio meta entry.
 */
public class SearchBuffetAudioItemInfo extends MetaAudioInfo implements Serializable {
}
