/*
 * Tests the user library database manager against a fresh database for each test. One test seeds
 * local rows straight through the DAO, merges a server library list parsed from JSON, and checks
 * what each row keeps, takes, gains or loses. The other builds two custom shelves holding books in
 * different sync states and checks how moves and renames mark rows for the server. setUp resets
 * the manager's static state before opening the database.
 */
package melnevex.lib.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo.Status;

/**
 * The user's library database: merging the server's library list into the local rows, and moving
 * books between custom shelves.
 */
@RunWith(RobolectricTestRunner.class)
public class OrmUserLibraryDatabaseManagerTest {
    private Application app;
    private OrmUserLibraryDatabaseManager db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as at a process start on a device: its ANDROID_ID (a guest's key) and no user library database chosen yet,
        // whatever an earlier test (or its requests still answering) left
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "unit0device01");
        ReflectionHelpers.setStaticField(OrmUserLibraryDatabaseManager.class, "DATABASE_NAME", "d");
        ReflectionHelpers.setStaticField(OrmUserLibraryDatabaseManager.class, "instance", null);
        MelnevexConfig.getInstance().init(app);
        StorageManager.initialize("test", null, null, null, null, null);
        // A name unique per run, so no rows from an earlier test or run are found.
        db = OrmUserLibraryDatabaseManager.getInstance(app, "user-" + System.nanoTime());
    }

    /**
     * Gson parses the loose JSON below (single quotes, unquoted names) into a server row.
     */
    private static GetMagazineLibraryInfo serverRow(String json) {
        return new Gson().fromJson(json, GetMagazineLibraryInfo.class);
    }

    /**
     * Minimal local row; its magazine name simply repeats the code.
     */
    private static UserLibraryInfo localRow(String code, String type) {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIssueCode(code);
        info.setItemType(type);
        info.setMagazineName(code);
        return info;
    }

    @Test
    public void serverListIsMergedIntoLocalRows() {
        UserLibraryInfo read = localRow("A", "Book");
        read.setRecentReadDate("2024-01-02T03:04:05Z");
        read.setActiveFormat(ActiveFormat.PDF);
        read.setSupportPdf(true);
        // Local revision 3 with old revision 2: after the sync the server's 5 replaces 3, while 2
        // stays.
        read.setContentRevision(3);
        read.setOldContentRevision(2);
        // Not on the server list, yet it must survive the sync because it is a sample.
        UserLibraryInfo sample = localRow("S", "Magazine");
        sample.setSample(true);
        for (UserLibraryInfo row : Arrays.asList(read, localRow("B", "Book"), sample, localRow("GONE", "Book"))) {
            // Written straight through the DAO, so the rows hold exactly these fields with no
            // manager logic applied.
            assertTrue(db.getHelper().getUserLibraryInfoDao() != null && saveRaw(row));
        }

        // Server list: A with a new revision, B unchanged, NEW not yet local; GONE is absent from
        // it.
        List<GetMagazineLibraryInfo> server = Arrays.asList(
                serverRow("{code:'A', itemType:'Book', contentRevision:5, contentFormats:{supportsPdf:true}}"),
                serverRow("{code:'B', itemType:'Book'}"),
                serverRow("{code:'NEW', itemType:'Book', contentFormats:{supportsEpub:true}}"));
        // Details are keyed by code and the rows are built from the same server infos, so both
        // describe the same three items.
        ArrayMap<String, GetMagazineLibraryInfo> details = new ArrayMap<>();
        List<UserLibraryInfo> rows = new ArrayList<>();
        for (GetMagazineLibraryInfo info : server) {
            details.put(info.getCode(), info);
            rows.add(new UserLibraryInfo(info));
        }

        db.updateUserLibraryInfosFromServer(rows, details);

        UserLibraryInfo a = db.getUserLibraryInfoByIssueCode("A");
        assertEquals("the server revision is taken", 5, a.getContentRevision());
        assertEquals("the stored old revision is kept", 2, a.getOldContentRevision());
        assertEquals("the read date survives the sync", "2024-01-02T03:04:05Z", a.getRecentReadDate());
        assertEquals("the chosen format survives the sync", ActiveFormat.PDF, a.getActiveFormat());

        UserLibraryInfo added = db.getUserLibraryInfoByIssueCode("NEW");
        assertNotNull("a new server item is inserted", added);
        // NEW supports only epub, so Epub becomes its active format.
        assertEquals("its only server format is chosen", ActiveFormat.Epub, added.getActiveFormat());

        assertNotNull("samples are never removed by a sync", db.getUserLibraryInfoByIssueCode("S"));
        assertNull("an item the server no longer lists is removed", db.getUserLibraryInfoByIssueCode("GONE"));
    }

    /**
     * A checked SQLException from the DAO becomes an assertion failure, so the call can sit inside
     * an assertion.
     */
    private boolean saveRaw(UserLibraryInfo row) {
        try {
            db.getHelper().getUserLibraryInfoDao().createOrUpdate(row);
            return true;
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates and stores a shelf in Normal status with no books, failing the test if the write
     * fails.
     */
    private UserMatchingLibraryInfo shelf(String name) {
        UserMatchingLibraryInfo shelf = new UserMatchingLibraryInfo(1, 0, "2024-01-01T00:00:00Z", Status.Normal, name, 0,
                new ArrayList<CollectionDetailInfo>());
        assertTrue(shelf.createOrUpdateToDatabase(app, db.getName()));
        return shelf;
    }

    @Test
    public void shelfMovesAreRecordedForTheServer() throws Exception {
        // comics holds the books to move; favourites is the target.
        UserMatchingLibraryInfo fromShelf = shelf("comics");
        shelf("favourites");
        // B1 is Normal, i.e. already on the server; B2 is MustAddToServer, not yet sent.
        assertTrue(new CollectionDetailInfo(fromShelf, "B1", "t", Status.Normal, "comics").createOrUpdateToDatabase(app, db.getName()));
        assertTrue(new CollectionDetailInfo(fromShelf, "B2", "t", Status.MustAddToServer, "comics").createOrUpdateToDatabase(app, db.getName()));

        // A synced book stays on its old shelf marked for deletion and is added to the new one.
        assertTrue(db.moveCustomShelfBook("Comics", "B1", "Favourites"));
        // The move was called with capitalised names, yet the lowercase lookups find the rows, so
        // shelf names match regardless of case.
        assertEquals(Status.MustDeleteToServer, db.getCollectionDetailInfo("comics", "B1").getStatus());
        assertEquals(Status.MustAddToServer, db.getCollectionDetailInfo("favourites", "B1").getStatus());
        // Both shelves are marked too: the source for deletion, the target for adding.
        assertEquals(Status.MustDeleteToServer, db.getMatchingLibraryInfo("comics").getStatus());
        assertEquals(Status.MustAddToServer, db.getMatchingLibraryInfo("favourites").getStatus());

        // A book not yet sent to the server simply changes shelf.
        assertTrue(db.moveCustomShelfBook("comics", "B2", "favourites"));
        // B2 was never sent, so its old row is removed outright instead of being marked.
        assertNull(db.getCollectionDetailInfo("comics", "B2"));
        assertEquals(Status.MustAddToServer, db.getCollectionDetailInfo("favourites", "B2").getStatus());

        // The shelf row read back knows its books.
        assertEquals(2, db.getMatchingLibraryInfo("favourites").getCollectionDetailInfoList().size());

        // nowhere was never created, so the move returns false.
        assertFalse("a missing shelf changes nothing", db.moveCustomShelfBook("comics", "B1", "nowhere"));
        assertFalse("reserved names are refused", db.renameShelf("favourites", "Books"));
        // A rename to a free name succeeds; the shelf is then found as best and is marked to be
        // added on the server.
        assertTrue(db.renameShelf("favourites", "Best"));
        UserMatchingLibraryInfo renamed = db.getMatchingLibraryInfo("best");
        assertNotNull(renamed);
        assertEquals(Status.MustAddToServer, renamed.getStatus());
    }
}
