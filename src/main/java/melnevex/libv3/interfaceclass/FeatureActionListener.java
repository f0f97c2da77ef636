package melnevex.libv3.interfaceclass;

/**
 * The listener a book/magazine list adapter hands to its rows' action menus.
 */
public interface FeatureActionListener extends FeatureBookListener {
}
