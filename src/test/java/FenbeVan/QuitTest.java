/*
 * Chooses QUIT and declines with NO, then confirms with YES and checks that the game loop stops
 * and its thread ends.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuitTest {
    @Test
    public void quitAsksNoReturnsYesEndsTheMidlet() throws Exception {
        FenbeVanCanvas c = Phone.startToIntro();
        Phone.openMenu();
        // UP from PLAY wraps to QUIT, the last item.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals("QUIT asks, with NO chosen", 2, c.submenuIndex);
        Phone.press(Phone.FIRE);
        assertEquals("NO returns to the menu", 0, c.submenuIndex);
        assertTrue(FenbeVan_2.running);
        // FIRE asks again with NO chosen (2), and UP then moves the choice to YES (1).
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        assertEquals(1, c.submenuIndex);
        // The host's own next paint acts on YES; the MIDlet, and with it its display, then ends.
        Phone.onEventThread(() -> c.keyPressed(Phone.FIRE));
        // Waits at most five seconds for the game thread to finish.
        Phone.midlet.gameThread.join(5000);
        assertFalse("YES stops the game loop", FenbeVan_2.running);
        assertFalse("the game thread ends, and with it the MIDlet", Phone.midlet.gameThread.isAlive());
    }
}
