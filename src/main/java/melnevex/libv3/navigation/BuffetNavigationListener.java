package melnevex.libv3.navigation;

/**
 * Told by a buffet guide screen which step comes next when it closes.
 */
public interface BuffetNavigationListener {
    void navigateTo(BuffetNavigationTarget target);
}
