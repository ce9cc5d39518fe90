/*
 * Opens REDEFINE KEYS from OPTIONS and makes LEFT clash with FIRE, so leaving is refused and both
 * entries are marked. It then moves LEFT on to a free key, leaves, and steers with that key in
 * play.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class RedefineKeysTest {
    @Test
    public void aKeyClashBlocksLeavingAndAClashFreeMapIsSavedAndSteers() throws Exception {
        FenbeVanCanvas c = Phone.startToIntro();
        Phone.openMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("REDEFINE KEYS", 7, FenbeVanCanvas.gameMode);
        // RIGHT steps the selected entry, LEFT, to the next key code.
        Phone.press(Phone.RIGHT);
        assertEquals("LEFT is now 5, as FIRE is", 5, c.keyMap[0]);
        Phone.press(Phone.BACK);
        assertEquals("INVALID KEYS blocks leaving", 7, FenbeVanCanvas.gameMode);
        assertTrue(c.invalidKeysTimer > 0 && c.clashMarks[0] == 1 && c.clashMarks[4] == 1);
        // Two more steps take LEFT from 5 to 7, which no other entry uses.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.BACK);
        assertEquals("a clash-free map leaves", 8, FenbeVanCanvas.gameMode);
        // KEYS is 72, the first of the five key bytes, and it holds LEFT.
        assertEquals("LEFT = 7 is saved", 7, Phone.record()[OptionsTest.KEYS]);

        Phone.press(Phone.BACK);
        Phone.playFromMenu();
        int x = c.playerX;
        // The key arrives as the character '7'. The test expects it to steer left now that LEFT is
        // mapped to 7.
        Phone.press('7');
        assertTrue("the 7 key steers left", c.playerX < x);
    }
}
