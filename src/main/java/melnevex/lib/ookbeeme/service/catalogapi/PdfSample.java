package melnevex.lib.ookbeeme.service.catalogapi;

import java.io.Serializable;

/**
 * The PDF sample of an item, as the catalog describes it.
 */
public class PdfSample implements Serializable {
}
