/*
 * Starts the MIDlet and follows it from the splash, which loads sounds and images and writes the
 * record, through the attract cycle of intro, credits, info and high scores. Each step must arrive
 * within its frame limit.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLoadsThenTheAttractCycleReachesTheHighScores() throws Exception {
        FenbeVanCanvas c = Phone.start();
        // Right after start the game is in mode 0, the splash.
        assertEquals(0, FenbeVanCanvas.gameMode);
        Phone.waitFor("the splash leads to the intro", 100, () -> FenbeVanCanvas.gameMode == 1);
        assertNotNull("sounds load", c.players[2]);
        assertNotNull("the title loads", c.backgroundImage);
        assertNotNull("the last image loads", c.tankerHitImage);
        assertNotNull("the high-score record is written", Phone.record());
        Phone.waitFor("credits follow the intro", 300, () -> FenbeVanCanvas.gameMode == 5);
        Phone.waitFor("info follows the credits", 200, () -> FenbeVanCanvas.gameMode == 2);
        Phone.waitFor("the high scores follow", 200, () -> FenbeVanCanvas.gameMode == 4);
    }
}
