/*
 * Turns sound off in OPTIONS, then checks the byte saved in the record and that reading the record
 * back restores it.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {
    /** The option bytes follow six scores and six names in the record: five keys, then sound. */
    static final int KEYS = 6 * 4 + 6 * 8, SOUND = KEYS + 5;

    @Test
    public void soundTogglesAndIsSaved() throws Exception {
        FenbeVanCanvas c = Phone.startToIntro();
        Phone.openMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(8, FenbeVanCanvas.gameMode);
        assertEquals(1, c.soundOn);
        Phone.press(Phone.FIRE);
        assertEquals("sound off", 0, c.soundOn);
        Phone.press(Phone.BACK);
        assertEquals(6, FenbeVanCanvas.gameMode);
        // SOUND is 72 + 5 = 77, the byte after the five key bytes.
        assertEquals("saved off", 0, Phone.record()[SOUND]);
        // soundOn is set to 1 first, so the assertion proves that syncHighScores with 0 reloads
        // the saved 0 instead of keeping the field's value.
        c.soundOn = 1;
        c.gameLogic.syncHighScores(c, 0);
        assertEquals("loaded back", 0, c.soundOn);
    }
}
