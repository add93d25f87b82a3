/*
 * Checks the bookmark table of InternalStorage. Pages are stored per issue id and listed as
 * strings in insertion order, and an issue's record is removed along with its last bookmark.
 */
package com.pridevex.fithealthymagazine;

import com.pridevex.fithealthymagazine.storage.InternalStorage;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class InternalStorageTest extends Scenario {

    /**
     * A fresh storage object with its database opened; each call makes a new one.
     */
    InternalStorage open() {
        InternalStorage s = new InternalStorage(app);
        s.openDB();
        return s;
    }

    @Test
    public void bookmarksAreAddedListedAndTheLastRemovalDeletesTheRecord() {
        InternalStorage s = open();
        s.addBookmarkPage("104", 5);
        s.addBookmarkPage("103", 2);
        // Read through a second opened instance, so the bookmark was written to the database and
        // is not only held by s.
        assertEquals(asList("5"), open().getBookmarks("104"));
        s.removeBookmark("104", 5);
        assertFalse(s.hasRecord("104"));
        assertEquals(asList(), s.getBookmarks("104"));
        assertEquals(asList("2"), s.getBookmarks("103"));
    }

    @Test
    public void removingOneOfSeveralKeepsTheOthersInOrder() {
        InternalStorage s = open();
        for (int p : new int[]{12, 1, 7}) s.addBookmarkPage("104", p);
        s.removeBookmark("104", 1);
        assertEquals(asList("12", "7"), s.getBookmarks("104"));
        s.removeBookmark("104", 12);
        assertEquals(asList("7"), s.getBookmarks("104"));
        // With page 7 still bookmarked, the record for 104 remains.
        assertTrue(s.hasRecord("104"));
    }
}
