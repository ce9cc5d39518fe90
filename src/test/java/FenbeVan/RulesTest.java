/*
 * Checks rules without running frames: angles and distances, score table insertion, the record
 * round trip, extra lives at score goals, sprite turning, a missing sound and the sprite slot
 * search. All tests share one canvas and the static score, so each test sets every field it reads.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on, on one canvas that is never painted. */
public class RulesTest {
    static FenbeVanCanvas c;

    @BeforeClass
    public static void startGame() throws Exception {
        // Phone.start only waits for the canvas to appear and paints no frame itself.
        c = Phone.start();
    }

    @Test
    public void anglesAndDistancesInAllFourQuadrants() {
        // Each case is dx, dy and the expected angle from (50, 50), with y pointing down: the four
        // axes and the four diagonals.
        int[][] cases = {{10, 0, 0}, {10, 10, 45}, {0, 10, 90}, {-10, 10, 135}, {-10, 0, 180}, {-10, -10, 225}, {0, -10, 270}, {10, -10, 315}};
        for (int[] k : cases)
            assertEquals("towards " + k[0] + "," + k[1], k[2], Data.getAngle(50, 50, 50 + k[0], 50 + k[1]));
        // With dx 100 and dy 10 the loop stops at a = 6, because 27 * 100 = 2700 is no longer
        // below 255 * 10 = 2550. Since y2 < y1 the result is 360 - 6 = 354.
        assertEquals("just above the right is near 360 but never it", 354, Data.getAngle(0, 0, 100, -10));
        // dx 3 and dy 4 give 25, with root 5. Below, 10000 + 10000 = 20000 has its root rounded
        // down to 141.
        assertEquals(5, Data.getDistance(1, 1, 4, 5));
        assertEquals(10, Data.getDistance(0, 0, -6, -8));
        assertEquals(141, Data.getDistance(100, 100, 0, 0));
    }

    @Test
    public void aNewScoreIsInsertedBelowTiesAndTheSixthIsDropped() {
        HS table = new HS();
        // The new 19600 must go in below the equal entry already there. The 6000 entry moves down
        // to sixth place with its name, and the old sixth entry is dropped.
        FenbeVanCanvas.score = 19600;
        assertTrue(table.tryInsertScore());
        assertEquals("a tie does not displace", 4, table.highlightIndex);
        assertArrayEquals(new int[] {94000, 76500, 52400, 19600, 19600, 6000}, java.util.Arrays.copyOf(table.scores, 6));
        assertEquals("NEO     ", table.names[5]);
        FenbeVanCanvas.score = 6000;
        // Equalling the lowest score is not enough to enter.
        assertFalse("not above the sixth", table.tryInsertScore());
    }

    @Test
    public void theRecordRoundTrips() {
        HS table = c.gameLogic;
        table.scores[0] = 123456;
        table.names[5] = "ZZ TOP  ";
        c.keyMap[4] = 11;
        c.soundOn = 1;
        // 1 writes the fields to the record and 0 reads them back. Each field is changed in
        // between, so only the read can restore it.
        table.syncHighScores(c, 1);
        table.scores[0] = 1;
        table.names[5] = "        ";
        c.keyMap[4] = 5;
        c.soundOn = 0;
        table.syncHighScores(c, 0);
        assertEquals(123456, table.scores[0]);
        assertEquals("ZZ TOP  ", table.names[5]);
        assertEquals(11, c.keyMap[4]);
        assertEquals(1, c.soundOn);
    }

    @Test
    public void livesComeAtEachScoreGoalOneACall() {
        // These statics persist between tests in the class, so all three are cleared first.
        FenbeVanCanvas.score = FenbeVanCanvas.bonusScore = FenbeVanCanvas.bonusStage = 0;
        c.lives = 0;
        c.gameLogic.addScore(c, 30000);
        assertEquals("one life for 30000 at once", 1, c.lives);
        // A zero score still grants a life owed from the earlier total, one per call.
        c.gameLogic.addScore(c, 0);
        assertEquals("the carried 25000 passes the 20000 goal", 2, c.lives);
        c.gameLogic.addScore(c, 0);
        assertEquals("and 5000 the next", 3, c.lives);
        c.gameLogic.addScore(c, 24999);
        assertEquals(3, c.lives);
        c.gameLogic.addScore(c, 1);
        c.gameLogic.addScore(c, 25000);
        assertEquals("then every 25000", 5, c.lives);
        assertEquals(30000 + 24999 + 1 + 25000, FenbeVanCanvas.score);
    }

    @Test
    public void turningTakesTheShortWayAcrossZero() {
        // Each call closes a quarter of the shortest gap across 0: 20/4 moves 350 to 355, 15/4 to
        // 358, 12/4 to 361, which is 1, and 9/4 to 3.
        c.spriteAngle[3] = 350;
        c.spritePreviousAngle[3] = 350;
        for (int angle : new int[] {355, 358, 1, 3}) {
            assertFalse(c.turnSprite(3, 10, 4));
            assertEquals("a quarter of the gap a step, right across 0", angle, c.spriteAngle[3]);
        }
        // Divisor 1 closes the whole gap in one step, turning 23 degrees left from 3 to 340.
        assertFalse(c.turnSprite(3, 340, 1));
        assertEquals("left across 0", 340, c.spriteAngle[3]);
        assertTrue("true once on target", c.turnSprite(3, 340, 1));
        // From 8 to 10 with divisor 4, 2/4 rounds to 0, yet the third call must still report the
        // target reached.
        c.spriteAngle[3] = c.spritePreviousAngle[3] = 8;
        c.turnSprite(3, 10, 4);
        c.turnSprite(3, 10, 4);
        assertTrue("a gap under the divisor still closes", c.turnSprite(3, 10, 4));
    }

    @Test
    public void aSoundThatDidNotLoadIsSkipped() {
        // players[1] is restored in finally so later tests keep the sound. The test passes as long
        // as playSound(1) does not throw.
        javax.microedition.media.Player exp = c.players[1];
        c.players[1] = null;
        c.soundOn = 1;
        try {
            c.playSound(1);
        } finally {
            c.players[1] = exp;
        }
    }

    @Test
    public void aFullSpriteTableHandsOutSlot19Cleared() {
        // All twenty slots are filled. With slot 17 free, the 16..19 search finds it. With 0..15
        // all busy, slot 19 must be handed out with its explosion counter reset.
        for (int s = 0; s < 20; s++)
            c.spriteType[s] = 1;
        c.spriteType[17] = 0;
        assertEquals(17, c.findFreeSprite(16, 20));
        c.spriteType[17] = 1;
        c.spriteExplosion[19] = 5;
        assertEquals(19, c.findFreeSprite(0, 16));
        assertEquals(0, c.spriteExplosion[19]);
    }
}
