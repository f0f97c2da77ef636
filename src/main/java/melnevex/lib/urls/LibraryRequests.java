package melnevex.lib.urls;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The signed-in user's library changes on this device, by status: status 1 lists the items removed
 * here (kept in the library database, marked removed, until the server is told); status 0 the
 * items present.
 */
public class LibraryRequests {

    public static final int STATUS_PRESENT = 0;
    public static final int STATUS_REMOVED = 1;

    public StatusGroup getStatus(int status) {
        OrmUserLibraryDatabaseManager library = OrmUserLibraryDatabaseManager.getInstance(
                MelnevexConfig.getInstance().getContext(),
                String.valueOf(ObClientMeService.getInstance().getSession().getAccount().getUserId()));
        List<String> codes = new ArrayList<>();
        for (UserLibraryInfo info : library.getAllUserLibraryInfoItems(status == STATUS_REMOVED, false)) {
            codes.add(info.getIssueCode());
        }
        return new StatusGroup(status, new ItemList(codes));
    }

    /** The items of one status. */
    public static class StatusGroup {
        private final int status;
        private final ItemList list;

        StatusGroup(int status, ItemList list) {
            this.status = status;
            this.list = list;
        }

        public int getStatus() {
            return status;
        }

        public ItemList getList() {
            return list;
        }
    }

    /** The issue codes of the items. */
    public static class ItemList {
        private final List<String> items;

        ItemList(List<String> items) {
            this.items = items;
        }

        public List<String> getItems() {
            return items;
        }
    }
}
