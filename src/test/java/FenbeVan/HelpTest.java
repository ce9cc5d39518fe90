/*
 * Opens HELP, the third main menu item, and checks that FIRE leaves it open while BACK returns to
 * the main menu.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpOpensFromTheMenuAndBackReturns() throws Exception {
        Phone.startToIntro();
        Phone.openMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("HELP opens the help screen", 9, FenbeVanCanvas.gameMode);
        Phone.press(Phone.FIRE);
        assertEquals("only back leaves it", 9, FenbeVanCanvas.gameMode);
        // Phone.press sends BACK as the MIDlet's okCommand.
        Phone.press(Phone.BACK);
        assertEquals(6, FenbeVanCanvas.gameMode);
    }
}
