/*
 * Checks that CPrefs, started at the configured location, returns stored string and int values and
 * gives defaults for keys never set.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import elrotro.Config;
import org.junit.jupiter.api.Test;

class CPrefsTest {

    @Test
    void storesAndReadsBackValues() {
        CPrefs.startPref(Config.PREF_LOC);
        CPrefs.setStringPref(Config.PREF_PAPER_SIZE, "5x7");
        CPrefs.setIntPref(Config.PREF_DELETEAFTER, 3);
        assertEquals("5x7", CPrefs.getStringPref(Config.PREF_PAPER_SIZE));
        assertEquals(3, CPrefs.getIntPref(Config.PREF_DELETEAFTER));
    }

    @Test
    void unsetValuesReadAsDefaults() {
        CPrefs.startPref(Config.PREF_LOC);
        // Unset strings read as Config.PREF_NOTSET and unset ints as 0.
        assertEquals(Config.PREF_NOTSET, CPrefs.getStringPref("never-set"));
        assertEquals(0, CPrefs.getIntPref("never-set"));
    }
}
