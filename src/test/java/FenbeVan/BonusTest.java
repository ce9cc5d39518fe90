/*
 * Checks three bonus types in a running game: each is spawned and the ship is steered onto it
 * frame by frame until it is picked up, then the effect of that type is asserted.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class BonusTest {
    /** Drops a bonus in play and flies the ship onto it until it is picked up. */
    static void pickUp(FenbeVanCanvas c, int type) throws Exception {
        // The slot is read before the spawn. The loop depends on spawnSprite filling the first
        // free slot of 16..19, so that this slot empties when the bonus is collected.
        int slot = c.findFreeSprite(16, 20);
        Phone.onEventThread(() -> c.gameLogic.spawnSprite(c, type, 1, 0, 60));
        // The loop runs for at most 100 frames. Each frame moves the ship to the bonus's current
        // screen position, because the bonus keeps moving between frames.
        for (int i = 0; i < 100 && c.spriteType[slot] != 0; i++) {
            Phone.onEventThread(() -> {
                c.playerX = c.spriteScreenX[slot];
                c.playerY = c.spriteScreenY[slot];
            });
            Phone.frame();
        }
        assertEquals("the bonus is picked up", 0, c.spriteType[slot]);
    }

    @Test
    public void eachBonusHasItsEffect() throws Exception {
        FenbeVanCanvas c = Phone.startPlaying();

        pickUp(c, 26);
        assertEquals("a battle skutter joins", 1, c.orbCount);
        assertEquals(8, c.messageId);
        Phone.frames(10);
        assertTrue("it trails the ship", Math.abs(c.orbX[0] - c.playerX) < 40);

        pickUp(c, 30);
        assertEquals("nitro", 200, c.nitroTime);
        // Phone.press sends SELECT as the MIDlet's exitCommand.
        Phone.press(Phone.SELECT);
        assertTrue("the left soft key fires it", c.nitroTime < 200 && c.nitroActive == 1);

        Phone.onEventThread(() -> c.shields = 2);
        pickUp(c, 13);
        assertEquals("shield power-up fills the shields", 5, c.shields);
    }
}
