/*
 * Runs one draft through add, lookup by stamp, listing, update and delete against the helper on
 * Robolectric's application context, checking the stored strings and the date at each step.
 */
package com.drabero.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabero.db.DraftDBHelper.DraftInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraftDBHelperTest {

    @Test
    public void savesListsUpdatesAndDeletesDrafts() {
        DraftDBHelper db = DraftDBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Emptying the store first keeps the one-row size checks true even if earlier rows are
        // still there.
        db.clear();
        Long stamp = db.add("{\"title\":\"a\"}", "[\"/img/1.png\"]", "[]", "[]");
        int id = db.getId(stamp);
        assertTrue(id > 0);
        // A stamp that no draft has gives -1 rather than an id.
        assertEquals(-1, db.getId(stamp + 1000));

        List<DraftInfo> drafts = db.get();
        assertEquals(1, drafts.size());
        assertEquals("{\"title\":\"a\"}", drafts.get(0).messages);
        assertEquals("[\"/img/1.png\"]", drafts.get(0).imagePaths);
        // getTime() is in milliseconds, so this passes only when the helper multiplies the stamp
        // by 1000: a stamp of 5 reads back as 5000.
        assertEquals(stamp * 1000, drafts.get(0).date.getTime());

        // Only the fourth string shows up again, as videoLinks; the id from getId picks the row.
        db.update(id, "{\"title\":\"b\"}", "[]", "[]", "[\"v\"]");
        drafts = db.get();
        assertEquals(1, drafts.size());
        assertEquals("{\"title\":\"b\"}", drafts.get(0).messages);
        assertEquals("[\"v\"]", drafts.get(0).videoLinks);

        db.delete(id);
        assertTrue(db.get().isEmpty());
    }
}
