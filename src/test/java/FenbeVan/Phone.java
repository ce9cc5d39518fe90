package FenbeVan;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Assert;

/**
 * Starts FenbeVan_2 in MicroEmulator's headless host with RMS in memory, as a phone would, and
 * adds a frame of its own to each step. The host paints the canvas on its event thread, so the
 * frames and keys here run there too, one after another as on a phone. Surefire gives every test
 * class a JVM of its own, so each class starts a fresh game.
 */
class Phone {
    static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = 8, SELECT = 21, BACK = 22;

    static FenbeVan_2 midlet;
    static FenbeVanCanvas canvas;
    static Graphics screen;

    static FenbeVanCanvas start() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "FenbeVan.FenbeVan_2"});
        for (int i = 0; i < 500 && canvas == null; i++) {
            Thread.sleep(10);
            midlet = (FenbeVan_2) org.microemu.MIDletBridge.getCurrentMIDlet();
            if (midlet != null)
                canvas = (FenbeVanCanvas) Display.getDisplay(midlet).getCurrent();
        }
        Assert.assertNotNull("the MIDlet shows its canvas", canvas);
        screen = Image.createImage(176, 208).getGraphics();
        return canvas;
    }

    /** Starts the game and waits through the splash for the attract cycle. */
    static FenbeVanCanvas startToIntro() throws Exception {
        start();
        waitFor("the splash leads to the intro", 100, () -> FenbeVanCanvas.gameMode == 1);
        return canvas;
    }

    /** From the attract cycle: a key opens the main menu. */
    static void openMenu() throws Exception {
        press(FIRE);
        waitFor("the main menu", 50, () -> FenbeVanCanvas.gameMode == 6 && canvas.titleY <= 32);
    }

    /** PLAY from the main menu, then past the story crawl and the warp into the first wave. */
    static void playFromMenu() throws Exception {
        while (canvas.mainMenuIndex != 0)
            press(UP);
        press(FIRE);
        waitFor("play starts", 100, () -> FenbeVanCanvas.gameMode == 3);
        press(FIRE); // ends the story crawl
        waitFor("the warp ends", 150, () -> canvas.warpLength == 0);
    }

    /** A fresh game from the start, in play at its first wave. */
    static FenbeVanCanvas startPlaying() throws Exception {
        startToIntro();
        openMenu();
        playFromMenu();
        return canvas;
    }

    /** Runs the action on the host's event thread, between its paints, and waits for it. */
    static void onEventThread(Runnable action) throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        RuntimeException[] thrown = new RuntimeException[1];
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                thrown[0] = e;
            }
            done.countDown();
        });
        Assert.assertTrue("the event thread runs it", done.await(5, java.util.concurrent.TimeUnit.SECONDS));
        if (thrown[0] != null)
            throw thrown[0];
    }

    /** One frame: the canvas paints, then 40 ms pass as in the game loop. */
    static void frame() throws InterruptedException {
        onEventThread(() -> canvas.paint(screen));
        Thread.sleep(40);
    }

    static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++)
            frame();
    }

    /** Paints frames until the condition holds; fails after the given number of frames. */
    static void waitFor(String what, int limit, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < limit && !condition.getAsBoolean(); i++)
            frame();
        Assert.assertTrue(what, condition.getAsBoolean());
    }

    /**
     * A key held for one frame, then released, with one more frame after it. The soft keys are the
     * MIDlet's two commands, which have no release.
     */
    static void press(int key) throws Exception {
        if (key == SELECT || key == BACK) {
            java.lang.reflect.Field command = FenbeVan_2.class.getDeclaredField(key == SELECT ? "exitCommand" : "okCommand");
            command.setAccessible(true);
            Command soft = (Command) command.get(midlet);
            onEventThread(() -> midlet.commandAction(soft, canvas));
            frame();
        } else {
            onEventThread(() -> canvas.keyPressed(key));
            frame();
            onEventThread(() -> canvas.keyReleased(key));
        }
        frame();
    }

    /** The saved "ptable" record. */
    static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("ptable", false);
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }
}
