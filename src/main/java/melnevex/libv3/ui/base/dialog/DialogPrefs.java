package melnevex.libv3.ui.base.dialog;

/**
 * Values the dialogs share: the signed-in reader's picture (FacebookLoginHelper sets it from the
 * profile after a Facebook sign-in).
 */
public final class DialogPrefs {

    public static String pictureUrl;

    private DialogPrefs() {
    }
}
