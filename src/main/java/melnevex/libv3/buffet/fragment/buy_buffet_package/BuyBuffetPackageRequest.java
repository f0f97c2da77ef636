package melnevex.libv3.buffet.fragment.buy_buffet_package;

/**
 * Request code under which a package purchase (InAppBillingActivity) reports back.
 */
public class BuyBuffetPackageRequest {
    public static final int requestCode = 1201;
}
