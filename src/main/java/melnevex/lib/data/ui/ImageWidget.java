package melnevex.lib.data.ui;

/**
 * An image widget of a reader page, as the page render view hands the page's widgets to its panel
 * (BlockView.onImageWidgets).
 */
public class ImageWidget {
}
