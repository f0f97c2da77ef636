/*
 * A single callback reporting the chosen magazine group with its magazine, issue code and list
 * position.
 */
package melnevex.libv3.buffet.listener;

import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;

public interface BuffetGroupListener {
    void onGroupSelected(MagazineGroupInfo groupInfo, ListMagazine magazine, String issueCode, int position);
}
