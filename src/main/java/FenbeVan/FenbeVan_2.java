/*
 * Hosts the game: startApp builds the canvas once, gives it two unlabeled soft-key commands and
 * starts a thread that calls canvas.updateFrame over and over until the static running flag is
 * cleared, then ends the MIDlet. Soft-key commands and pause events are passed into the canvas.
 */
package FenbeVan;

// This is the main MIDlet

public class FenbeVan_2 extends javax.microedition.midlet.MIDlet implements Runnable, javax.microedition.lcdui.CommandListener
{
    FenbeVanCanvas canvas = null;
    Thread gameThread;
    /**
     * Volatile so that a false written by another thread is seen by the run loop.
     */
    public static volatile boolean running = false;

    private javax.microedition.lcdui.Command exitCommand = new javax.microedition.lcdui.Command("",javax.microedition.lcdui.Command.EXIT, 1);
    private javax.microedition.lcdui.Command okCommand = new javax.microedition.lcdui.Command("",javax.microedition.lcdui.Command.OK, 1);

    protected final void startApp()
    {
        // startApp runs again on resume after pauseApp, so this check stops a second canvas and
        // game thread from being made; only the display is set again.
        if (canvas == null)
        {
            canvas = new FenbeVanCanvas();
            canvas.addCommand(exitCommand);
            canvas.addCommand(okCommand);

            canvas.setCommandListener(this);
                        
            gameThread = new Thread(this);
            // Set before start so that the loop's first check already sees true.
            running = true;
            gameThread.start();
        }
         
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(canvas);
    }

    public final void run()
    {
        while (running) canvas.updateFrame();
        // Reached only once running is false, so the game thread itself ends the MIDlet.
        notifyDestroyed();	
    }

    protected final void pauseApp()
    {
	// A pause request is flagged only while the canvas game mode equals 3; in other modes pauseApp
	// does nothing.
	if (FenbeVanCanvas.gameMode == 3) canvas.pauseRequested = 1;
    }

    protected final void destroyApp(boolean unconditional)
    {
        canvas.unloadImages();
    }
    
    // Soft key commands are forwarded to the canvas as key codes
    public final void commandAction(javax.microedition.lcdui.Command c, javax.microedition.lcdui.Displayable s)
    {
     // Exit becomes the left soft key and OK the right soft key, so both go through the canvas's
     // own key handling.
     if (c == exitCommand) canvas.keyPressed(FenbeVanCanvas.KEY_LEFT_SOFT);
     if (c == okCommand) canvas.keyPressed(FenbeVanCanvas.KEY_RIGHT_SOFT);
    }
}
