/*
 * Checks that the account kept in the "PLAYER" store survives a save and load: a second save
 * replaces the first, and a damaged record makes load report failure while writing the store again
 * from what it could read.
 */
package cn.alrinex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.test.LayerTestRunner;

import javax.microedition.storage.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The account kept in the "PLAYER" store between runs. */
@RunWith(LayerTestRunner.class)
public class SaveDataTest {

    @Before
    public void create() {
        // Only the create step runs, so each test's store calls follow PGUPMidlet's creation.
        Robolectric.buildActivity(PGUPMidlet.class).create();
    }

    @Test
    public void savedAccountIsReadBackAndASecondSaveReplacesIt() {
        SaveData saved = new SaveData(null);
        saved.playerName = "first";
        saved.accountId = "secret";
        saved.areaId = 2L;
        saved.lineId = 21L;
        saved.lastLogin = 5L;
        SaveData.lastSaveTime = 1L;
        GameConstants.primaryBuffers[1][6] = 1;
        saved.save();
        saved.playerName = "second";
        saved.save();

        // The statics are zeroed before loading, so the 1 values checked below can only come from
        // the stored record.
        SaveData.lastSaveTime = 0L;
        GameConstants.primaryBuffers[1][6] = 0;
        SaveData loaded = new SaveData(null);
        assertTrue(loaded.load());
        assertEquals("second", loaded.playerName);
        assertEquals("secret", loaded.accountId);
        assertEquals(2L, loaded.areaId);
        assertEquals(21L, loaded.lineId);
        assertEquals(5L, loaded.lastLogin);
        assertEquals(1L, SaveData.lastSaveTime);
        assertEquals(1, GameConstants.primaryBuffers[1][6]);
        // Reset so these statics don't reach other tests.
        SaveData.lastSaveTime = 0L;
        GameConstants.primaryBuffers[1][6] = 0;
    }

    @Test
    public void aDamagedSaveIsWrittenAgainFromTheValuesRead() {
        RecordStore store = RecordStore.open("PLAYER");
        // The bytes are a length of 3 followed by "abc", with no fields after the name.
        store.addRecord(new byte[] {0, 3, 'a', 'b', 'c'}, 5); // the name, then nothing
        store.close();

        // The first load fails, yet a second load succeeds with "abc", so the failing load wrote
        // the store again.
        assertFalse(new SaveData(null).load());
        SaveData again = new SaveData(null);
        assertTrue(again.load());
        assertEquals("abc", again.playerName);
    }
}
