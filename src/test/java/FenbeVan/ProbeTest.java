package FenbeVan;

import org.junit.Test;

public class ProbeTest {
    @Test
    public void probe() throws Exception {
        FenbeVanCanvas c = Phone.start();
        Phone.waitFor("intro", 50, () -> FenbeVanCanvas.gameMode == 1);
        Phone.press(Phone.FIRE);
        Phone.waitFor("menu", 50, () -> FenbeVanCanvas.gameMode == 6);
        Phone.press(Phone.FIRE);
        Phone.waitFor("play", 100, () -> FenbeVanCanvas.gameMode == 3);
        Phone.press(Phone.FIRE);
        int lastStage = 0, lastCue = -1;
        for (int i = 0; i < 6000; i++) {
            c.deflectorTime = 100;
            if (i % 3 == 0) { c.keyPressed(Phone.FIRE); c.keyReleased(Phone.FIRE); }
            if ((i / 40) % 2 == 0) c.keyPressed(Phone.LEFT); else c.keyPressed(Phone.RIGHT);
            canvasFrame(c);
            if (c.stage != lastStage || c.cueIndex != lastCue || i % 250 == 0) {
                lastStage = c.stage; lastCue = c.cueIndex;
                System.out.println(i + " stage=" + c.stage + " zone=" + c.zone + " cue=" + c.cueIndex + " warp=" + c.warpLength + " armour=" + c.armourBonus + " score=" + FenbeVanCanvas.score + " lives=" + c.lives + " complete=" + c.levelCompleteTime + " boss=" + c.bossSegment + "/" + c.bossHealth + " types=" + java.util.Arrays.toString(c.spriteType));
            }
        }
    }
    static void canvasFrame(FenbeVanCanvas c) throws Exception { c.paint(Phone.screen); Thread.sleep(5); }
}
