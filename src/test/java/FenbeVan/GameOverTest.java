/*
 * Plays two games to the end on their last life. The first has a score high enough to enter the
 * table: a name is typed and then read back from the record. The second has zero, so play returns
 * to the attract cycle and the table stays unchanged.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {
    /**
     * Plays into the first wave, checks that the game starts afresh, then takes a fatal hit on the
     * last life of a later stage.
     */
    static void loseLastLife(FenbeVanCanvas c, int score) throws Exception {
        Phone.openMenu();
        Phone.playFromMenu();
        // The level shown counts nine stages per zone, so stage 1 of zone 0 is LEVEL 1.
        assertEquals("LEVEL 1", 1, c.stage + 9 * c.zone);
        assertEquals("the first armour bonus", 2, c.armourBonus);
        assertEquals(0, FenbeVanCanvas.score);
        // Jumps to stage 4 of zone 1 with no lives, shields or deflector left. The hit handler is
        // then called directly, so this death ends the game.
        Phone.onEventThread(() -> {
            c.stage = 4;
            c.zone = 1;
            c.armourBonus = 11;
            FenbeVanCanvas.score = score;
            c.lives = 0;
            c.shields = 0;
            c.deflectorTime = 0;
            c.gameLogic.onPlayerHit(c);
        });
        Phone.waitFor("GAME OVER", 120, () -> c.gameOverTime > 0);
        assertTrue("a character comments", c.textTimer > 0 && c.textIndex >= 1 && c.textIndex <= 27);
    }

    @Test
    public void aHighScoreIsEnteredAndSavedElseTheAttractCycleReturns() throws Exception {
        FenbeVanCanvas c = Phone.startToIntro();
        loseLastLife(c, 80000);
        Phone.waitFor("name entry", 150, () -> FenbeVanCanvas.gameMode == 4 && c.gameLogic.editing == 1);
        assertEquals("the score takes second place", 1, c.gameLogic.highlightIndex);
        // These four keys edit the name letters and FIRE ends editing. The saved name checked
        // below is the result.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.UP);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals(0, c.gameLogic.editing);
        byte[] saved = Phone.record();
        // The score is read big-endian from bytes 4..7. That is the second of the four-byte scores
        // at the head of the record, matching highlightIndex 1.
        assertEquals(80000, ((saved[4] & 255) << 24) | ((saved[5] & 255) << 16) | ((saved[6] & 255) << 8) | (saved[7] & 255));
        // Names follow the six four-byte scores, starting at byte 24 and taking eight bytes each,
        // so the second name begins at byte 32.
        assertEquals("B.      ", new String(saved, 24 + 8, 8));
        Phone.waitFor("back to the title", 80, () -> FenbeVanCanvas.gameMode == 1);

        // A final score of 0 is expected not to enter the table, so no name entry follows.
        loseLastLife(c, 0);
        Phone.waitFor("back to the attract cycle", 150, () -> FenbeVanCanvas.gameMode == 1 && c.demoStage == 1);
        assertEquals("the table is unchanged", "B.      ", c.gameLogic.names[1]);
    }
}
