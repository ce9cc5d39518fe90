/*
 * Drives the ship in the first wave. It moves, fires, drops to the bottom and then steers under
 * the lowest meteor until a shot scores. Finally it checks that two enemy types, forced to take a
 * hit, explode and score.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
    @Test
    public void theShipMovesFiresAndAShotThatHitsScores() throws Exception {
        FenbeVanCanvas c = Phone.startPlaying();
        Phone.waitFor("the first wave spawns", 5, () -> c.cueIndex == 1 && c.spriteType[0] == Data.cues[0][0][0]);
        int x = c.playerX;
        Phone.press(Phone.RIGHT);
        assertTrue("right moves the ship", c.playerX > x);
        // FIRE is held for exactly one frame by hand, and the shot is checked immediately after it
        // is released.
        Phone.onEventThread(() -> c.keyPressed(Phone.FIRE));
        Phone.frame();
        Phone.onEventThread(() -> c.keyReleased(Phone.FIRE));
        assertTrue("fire launches a shot", c.shotActive[0] > 0);
        Phone.onEventThread(() -> c.keyPressed(Phone.DOWN));
        Phone.waitFor("down moves the ship to the bottom", 20, () -> c.playerY >= 150);
        Phone.onEventThread(() -> c.keyReleased(Phone.DOWN));
        // Keep under the lowest meteor on screen and fire at it.
        for (int i = 0; i < 400 && FenbeVanCanvas.score == 0; i++) {
            // Picks the type 1 sprite that is on screen with the greatest screen y. If there is
            // none, target stays -1 and the gap of 0 makes the ship fire.
            int target = -1;
            for (int s = 0; s < 16; s++)
                if (c.spriteType[s] == 1 && c.spriteScreenY[s] > 0 && (target < 0 || c.spriteScreenY[s] > c.spriteScreenY[target]))
                    target = s;
            int gap = target < 0 ? 0 : c.spriteScreenX[target] + 2 - c.playerX;
            // Within 8 pixels either way the ship fires. For example, a meteor at x 60 and the
            // ship at x 50 give a gap of 62 - 50 = 12, so RIGHT is pressed.
            int key = gap < -8 ? Phone.LEFT : gap > 8 ? Phone.RIGHT : Phone.FIRE;
            Phone.onEventThread(() -> c.keyPressed(key));
            Phone.frame();
            Phone.onEventThread(() -> c.keyReleased(key));
        }
        assertEquals("a destroyed meteor scores", c.typeScore[1], FenbeVanCanvas.score);
        // A gunship and a bomber shot down on screen explode and score.
        java.util.Arrays.fill(c.shotActive, 0);
        for (int type : new int[] {3, 17}) {
            // The slot and the score are both read before the spawn, so the score difference below
            // counts only this kill.
            int slot = c.findFreeSprite(0, 16), before = FenbeVanCanvas.score;
            Phone.onEventThread(() -> {
                c.gameLogic.spawnSprite(c, type, 1, 0, 100);
                // Armour 0 with spriteForceHit 1 brings the kill about without any shot.
                c.spriteArmour[slot] = 0;
                c.spriteForceHit[slot] = 1;
            });
            Phone.frames(3);
            // Three frames later the slot is expected to still hold its type while it explodes.
            assertEquals("type " + type + " explodes", type, c.spriteType[slot]);
            assertEquals("and scores", c.typeScore[type], FenbeVanCanvas.score - before);
        }
    }
}
