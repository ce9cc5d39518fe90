/*
 * Follows play across stage ends. Setting the wave index past the last wave with an empty screen
 * completes the stage, then the next warp and first wave follow. A death just as COMPLETE ends
 * still leads into the next stage's first wave, and stage 9 leads to stage 1 of the next zone.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class StageFlowTest {
    @Test
    public void theWarpEndsWavesComeThenCompleteAndTheNextStage() throws Exception {
        FenbeVanCanvas c = Phone.startPlaying();
        assertEquals(1, c.stage);
        assertEquals("GO! when the warp ends", 5, c.messageId);
        Phone.waitFor("stage 1 starts with its first wave", 5, () -> c.cueIndex == 1);
        // Play on from the last wave of stage 1.
        Phone.onEventThread(() -> {
            // Stage 1 has six waves. Pointing the index past them with no sprites left looks as if
            // every wave was cleared.
            c.cueIndex = Data.cues[0].length;
            // Full shields make the full-shields rule apply to the armour bonus asserted below.
            c.shields = 5;
            java.util.Arrays.fill(c.spriteType, 0);
        });
        Phone.frame();
        assertTrue("COMPLETE is shown", c.levelCompleteTime > System.currentTimeMillis());
        Phone.waitFor("the next stage's warp", 60, () -> c.stage == 2 && c.warpLength > 0);
        assertEquals("harder enemies: 1 with full shields, 3 more a stage", 1 + 3, c.armourBonus);
        Phone.waitFor("the warp ends again", 100, () -> c.warpLength == 0);
        Phone.frame();
        assertEquals("stage 2's first wave", 1, c.cueIndex);
        assertEquals(11, c.spriteType[0]);

        // A ship lost as COMPLETE ends respawns after the warp into the next stage's first wave.
        Phone.onEventThread(() -> {
            c.cueIndex = Data.cues[1].length;
            java.util.Arrays.fill(c.spriteType, 0);
        });
        // Waits until less than 100 ms of COMPLETE remain, so the hit lands right as it ends.
        Phone.waitFor("COMPLETE ends", 40, () -> c.levelCompleteTime > 0 && c.levelCompleteTime - System.currentTimeMillis() < 100);
        Phone.onEventThread(() -> {
            c.shields = c.deflectorTime = 0;
            c.gameLogic.onPlayerHit(c);
        });
        Phone.waitFor("the ship respawns", 110, () -> c.deathCounter == 0);
        Phone.frame();
        // Stage 2 was completed above, so the respawn lands in stage 3's first wave.
        assertEquals("stage 3's first wave", 1, c.cueIndex);

        // After stage 9 comes stage 1 of the next zone.
        Phone.onEventThread(() -> {
            c.stage = 9;
            // Stage 9 has five waves, the last of them the boss.
            c.cueIndex = Data.cues[8].length;
            java.util.Arrays.fill(c.spriteType, 0);
        });
        // Zones count from 0, so zone 1 is the second.
        Phone.waitFor("zone 2 starts", 60, () -> c.zone == 1 && c.stage == 1);
    }
}
