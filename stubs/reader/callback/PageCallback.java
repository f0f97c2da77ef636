// Stand-in for the reader library's page callback type (reader.callback.PageCallback), which
// BookMarkItemViewNew only keeps; no member of it is called.
package reader.callback;

public interface PageCallback {
}
