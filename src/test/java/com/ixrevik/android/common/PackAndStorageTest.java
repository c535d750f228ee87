/*
 * Tests asset pack delivery in Utilities and table clearing in GSLocalStorage. Packs are served
 * from a temporary folder named by the assetpacks.dir system property, one subfolder per pack, and
 * the property is set before the activity starts. getPackLocation returns "" and starts a download
 * until the pack is in place, then returns its folder. Progress and completion show up only after
 * idle().
 */
package com.ixrevik.android.common;

import static com.ixrevik.wordgames.NativeGame.heard;
import static com.ixrevik.wordgames.NativeGame.idle;
import static com.ixrevik.wordgames.NativeGame.log;
import static com.ixrevik.wordgames.NativeGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrevik.wordgames.AppActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PackAndStorageTest {
    @Rule
    public TemporaryFolder packs = new TemporaryFolder();
    private AppActivity activity;

    @Before
    public void startWithLocalPacks() {
        System.setProperty("assetpacks.dir", packs.getRoot().getPath());
        // Reset before each start so a confirmation shown in one test doesn't carry into the next.
        Utilities.waitForWifiConfirmationShown = false;
        activity = start().get();
    }

    /**
     * Limit -1 keeps trailing empty pieces, so a part at the very end still counts; "a,b," split
     * on "," gives 3 pieces, a count of 2.
     */
    private int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void downloadsAPackAndTellsTheGameWhichPackCompleted() throws Exception {
        File words = packs.newFolder("words_en");
        Files.writeString(new File(words, "a.txt").toPath(), "apple");
        Files.writeString(new File(words, "b.txt").toPath(), "berry");

        // The first call only queues the download and returns "", and idle runs it.
        assertEquals("", Utilities.getPackLocation("words_en"));
        idle();
        // Two files give progress steps of 50 and then 100.
        assertEquals("Pending\nPercentDone=50.00\nPercentDone=100.00", log(Utilities.TAG));
        // The completion callback names the pack and is the last thing the game heard.
        assertEquals("Utilities.onPackDownloadComplete(words_en)", heard().substring(heard().lastIndexOf('\n') + 1));
        String location = Utilities.getPackLocation("words_en");
        assertEquals("berry", Files.readString(new File(location, "b.txt").toPath()));

        assertTrue(packs.newFolder("words_fr").isDirectory());
        assertEquals("", Utilities.getPackLocation("words_fr"));
        idle();
        // A second pack downloads on its own; each pack completes once, and the first pack's
        // location is unchanged.
        assertEquals(1, count(heard(), "onPackDownloadComplete(words_en)"));
        assertEquals(1, count(heard(), "onPackDownloadComplete(words_fr)"));
        assertEquals(location, Utilities.getPackLocation("words_en"));
    }

    @Test
    public void anUnknownPackDownloadsNothing() {
        assertEquals("", Utilities.getPackLocation("missing"));
        idle();
        // An unknown pack is logged and never completes, so its location stays "".
        assertTrue(log("MainActivity").contains("Unknown asset pack: missing"));
        assertFalse(heard().contains("onPackDownloadComplete"));
        assertEquals("", Utilities.getPackLocation("missing"));
    }

    @Test
    public void aLargePackOffWifiWaitsForOneConfirmation() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(packs.newFolder("voices"), "voices.bin"), "rw")) {
            // 150 MiB, big enough that the download waits for the user's confirmation.
            big.setLength(150L * 1048576L);
        }
        assertEquals("", Utilities.getPackLocation("voices"));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Asking again while the dialog is open shows no second dialog and starts nothing.
        assertEquals("", Utilities.getPackLocation("voices"));
        idle();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        assertFalse(heard().contains("onPackDownloadComplete"));

        // Accepting the dialog lets the download run, and the whole file arrives.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(log(Utilities.TAG).contains("Confirmation dialog has been accepted."));
        assertTrue(heard().contains("Utilities.onPackDownloadComplete(voices)"));
        assertEquals(150L * 1048576L, new File(Utilities.getPackLocation("voices"), "voices.bin").length());
    }

    @Test
    public void clearingLocalStorageEmptiesOnlyTheNamedTable() {
        SQLiteDatabase db = activity.openOrCreateDatabase("jsb.sqlite", Context.MODE_PRIVATE, null);
        // Both tables get the same row so clearing one can be told apart from clearing both.
        for (String table : new String[]{"data", "other"}) {
            db.execSQL("CREATE TABLE " + table + "(key TEXT PRIMARY KEY,value TEXT)");
            ContentValues row = new ContentValues();
            row.put("key", "score");
            row.put("value", "10");
            db.insert(table, null, row);
        }
        db.close();

        // Takes the database file name and the table name; only "data" is emptied and "other"
        // keeps its row.
        GSLocalStorage.clear("jsb.sqlite", "data");

        db = activity.openOrCreateDatabase("jsb.sqlite", Context.MODE_PRIVATE, null);
        try (Cursor data = db.rawQuery("SELECT * FROM data", null); Cursor other = db.rawQuery("SELECT * FROM other", null)) {
            assertEquals(0, data.getCount());
            assertEquals(1, other.getCount());
        }
        db.close();
    }
}
