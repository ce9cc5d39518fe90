/*
 * Runs from the first wave through a fatal hit and a respawn, then checks that a score goal gives
 * an extra life.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class DeathTest {
    @Test
    public void aHitWithoutShieldsKillsTheShipRespawnsAndScoreGoalsGiveLives() throws Exception {
        FenbeVanCanvas c = Phone.startPlaying();
        Phone.waitFor("the first wave", 5, () -> c.cueIndex == 1);
        // With both shields and deflector at zero, the next hit kills the ship instead of draining
        // its shields.
        Phone.onEventThread(() -> c.shields = c.deflectorTime = 0);
        Phone.waitFor("a meteor hits the idle ship and kills it", 400, () -> c.deathCounter > 0);
        assertEquals(2, c.lives);
        Phone.waitFor("the ship respawns", 110, () -> c.deathCounter == 0);
        assertEquals("a life is lost", 1, c.lives);
        assertEquals("shields are full again", 5, c.shields);
        Phone.frame();
        assertEquals("the wave replays", 1, c.cueIndex);
        // After the respawn, slot 0 must again hold the first spawn of stage 1's first wave.
        assertEquals(Data.cues[0][0][0], c.spriteType[0]);

        Phone.onEventThread(() -> c.gameLogic.addScore(c, 4900));
        assertEquals(1, c.lives);
        // Only this second call reaches the 5000 goal, so the call before it must leave the lives
        // unchanged.
        Phone.onEventThread(() -> c.gameLogic.addScore(c, 100));
        assertEquals("an extra life at 5000", 2, c.lives);
        assertEquals(7, c.messageId);
    }
}
