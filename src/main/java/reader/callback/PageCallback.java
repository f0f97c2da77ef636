// The reader's page callback type, which BookMarkItemViewNew keeps; no member of it is called.
package reader.callback;

public interface PageCallback {
}
