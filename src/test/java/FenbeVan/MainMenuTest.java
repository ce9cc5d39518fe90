/*
 * Checks main menu navigation. A key stops the attract cycle, UP and DOWN move the index and wrap
 * around the four items, and SELECT acts on the chosen item.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void aKeyOpensTheMenuUpAndDownMoveSelectActs() throws Exception {
        FenbeVanCanvas c = Phone.startToIntro();
        Phone.openMenu();
        assertEquals("the attract cycle stops", 0, c.demoStage);
        assertEquals(0, c.mainMenuIndex);
        Phone.press(Phone.DOWN);
        assertEquals(1, c.mainMenuIndex);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals("up from PLAY wraps to QUIT", 3, c.mainMenuIndex);
        // From QUIT at index 3, two presses of DOWN wrap past PLAY (0) to index 1, which opens
        // OPTIONS.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals("select opens OPTIONS", 8, FenbeVanCanvas.gameMode);
    }
}
