/*
 * Exercises the battery booster content provider through a real ContentResolver, so each call goes
 * through URI matching, the provider's database and change notification. The first test runs
 * insert, query, update and delete on both tables in order, and its later steps depend on the rows
 * the earlier steps leave behind. The second test checks that a path neither table matches fails
 * softly, returning null or zero rather than throwing.
 */
package com.alpha.security.gobatteryutil;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.alpha.security.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryBoosterProviderTest {

    /**
     * Both values are stored as strings from toString(), so callers can pass ints or doubles (0.5
     * becomes "0.5"); a null value would throw before the provider is reached.
     */
    private static ContentValues values(String key, Object first, String other, Object second) {
        ContentValues values = new ContentValues();
        values.put(key, first.toString());
        values.put(other, second.toString());
        return values;
    }

    @Test
    public void bothTablesServeInsertQueryUpdateAndDeleteWithNotification() {
        BatteryBoosterProvider.initDatabase(TestSupport.context());
        ContentResolver resolver = TestSupport.context().getContentResolver();
        // The observer overrides no callbacks and gets a null handler; registering it is enough,
        // because notifications are read back from the resolver shadow and not from this object.
        ContentObserver observer = new ContentObserver(null) {
        };
        resolver.registerContentObserver(BatteryBoosterProvider.switchTimeLevelUri, false, observer);

        Uri first = resolver.insert(BatteryBoosterProvider.switchTimeLevelUri, values("time", 1000, "level", 80));
        Uri second = resolver.insert(BatteryBoosterProvider.switchTimeLevelUri, values("time", 2000, "level", 60));
        // Row ids count from 1 in each table, so the second insert ends in /2 while the first
        // per-minute insert below still ends in /1.
        assertEquals(BatteryBoosterProvider.switchTimeLevelUri + "/1", first.toString());
        assertEquals(BatteryBoosterProvider.switchTimeLevelUri + "/2", second.toString());
        // The check is at least two rather than exactly two, so any other notification the
        // provider sends does not fail it.
        assertTrue(shadowOf(resolver).getNotifiedUris().size() >= 2);

        Uri perMinute = resolver.insert(BatteryBoosterProvider.switchLevelPerMinUri, values("level", 70, "per_min", 0.5));
        assertEquals(BatteryBoosterProvider.switchLevelPerMinUri + "/1", perMinute.toString());

        // Only the 2000 row passes "time > 1500", so one row comes back and its single projected
        // column holds level 60.
        try (Cursor cursor = resolver.query(BatteryBoosterProvider.switchTimeLevelUri, new String[]{"level"},
                "time > ?", new String[]{"1500"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(60, cursor.getInt(0));
        }
        // A null selection matches every row, so both rows are rewritten to time 5, level 5 and
        // the count is 2; the query after closeDatabase relies on this.
        assertEquals(2, resolver.update(BatteryBoosterProvider.switchTimeLevelUri, values("time", 5, "level", 5), null, null));
        assertEquals(1, resolver.delete(BatteryBoosterProvider.switchLevelPerMinUri, "level = ?", new String[]{"70"}));
        try (Cursor cursor = resolver.query(BatteryBoosterProvider.switchLevelPerMinUri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }

        // After closeDatabase returns true the resolver still answers, and both updated rows are
        // found by level 5, so the written data outlives the close.
        assertTrue(BatteryBoosterProvider.closeDatabase());
        try (Cursor cursor = resolver.query(BatteryBoosterProvider.switchTimeLevelUri, null, "level = ?", new String[]{"5"}, null)) {
            assertEquals(2, cursor.getCount());
        }
    }

    @Test
    public void unknownPathReadsAndChangesNothing() {
        BatteryBoosterProvider.initDatabase(TestSupport.context());
        ContentResolver resolver = TestSupport.context().getContentResolver();
        // The authority is the provider's own but mode_detail matches neither table, so query and
        // insert return null and update and delete return 0.
        Uri unknown = Uri.parse("content://com.alpha.security.gobatteryutil.BatteryBoosterProvider/mode_detail/3");

        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, values("time", 1, "level", 1)));
        assertEquals(0, resolver.update(unknown, values("time", 1, "level", 1), null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
    }
}
