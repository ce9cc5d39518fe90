/*
 * Pauses play with the BACK soft key and checks that sprites freeze. It resumes with SELECT, then
 * pauses again and aborts to the intro.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
    @Test
    public void theRightSoftKeyPausesContinueResumesAbortReturnsToTheIntro() throws Exception {
        FenbeVanCanvas c = Phone.startPlaying();
        Phone.press(Phone.BACK);
        assertEquals("paused", 1, c.pauseRequested);
        // Slot 0's y is sampled here and must be unchanged after five frames painted while paused.
        int y = c.spriteY[0];
        Phone.frames(5);
        assertEquals("nothing moves while paused", y, c.spriteY[0]);
        Phone.press(Phone.SELECT);
        assertEquals("Continue resumes", 0, c.pauseRequested);
        assertEquals(3, FenbeVanCanvas.gameMode);

        Phone.press(Phone.BACK);
        Phone.press(Phone.DOWN);
        assertEquals(1, c.pauseMenuIndex);
        // In the pause menu, SELECT acts on the highlighted item, here item 1.
        Phone.press(Phone.SELECT);
        assertEquals("Abort Game returns to the intro", 1, FenbeVanCanvas.gameMode);
        assertEquals(1, c.demoStage);
    }
}
