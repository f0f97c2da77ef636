package melnevex.libv3.utilities;

/**
 * The helper a package list is handed (PackageListDialog.setUtils); no member of it is called.
 */
public class Utility {
}
