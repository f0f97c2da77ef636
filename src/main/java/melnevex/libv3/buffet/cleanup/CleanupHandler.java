/*
 * Common contract for cleaning up one temporarily held library item.
 */
package melnevex.libv3.buffet.cleanup;

import android.content.Context;

public interface CleanupHandler {
    void cleanup(Context context);

    boolean matchesIssue(String issueCode);

    boolean isPending(Context context);
}
