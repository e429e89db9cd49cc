/*
 * Checks that the "PLAYER" store holds a single record that a later save replaces whole, using the
 * same open, set-or-add, close calls as SaveData.save.
 */
package javax.microedition.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.midlet.htcgame.MIDlet;

import cn.alrinex.test.LayerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(LayerTestRunner.class)
public class RecordStoreTest {

    /**
     * Empty hooks let an activity be created without running any game.
     */
    public static class Midlet extends MIDlet {
        protected void pauseGame() {}
        protected void restartGame() {}
        protected void stopGame() {}
        protected void resumeGame() {}
        public void render() {}
    }

    /** The store calls of SaveData.save. */
    private static void save(byte[] data) {
        RecordStore store = RecordStore.open("PLAYER");
        // The first save adds the record and later saves overwrite it, so load expects exactly one
        // record.
        if (store.getNumRecords() > 0) {
            store.setRecord(data, data.length);
        } else {
            store.addRecord(data, data.length);
        }
        store.close();
    }

    private static byte[] load() {
        RecordStore store = RecordStore.open("PLAYER");
        byte[] data = store.getRecord();
        assertEquals(1, store.getNumRecords());
        store.close();
        return data;
    }

    @Test
    public void savedAccountIsReadBackAndASecondSaveReplacesIt() {
        Robolectric.buildActivity(Midlet.class).create();
        save(new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, load());
        // Two bytes replacing three shows the old record's length is not kept.
        save(new byte[] {4, 5});
        assertArrayEquals(new byte[] {4, 5}, load());
    }
}
