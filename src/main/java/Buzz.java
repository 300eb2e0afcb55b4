import javax.microedition.midlet.MIDlet;

/** The MIDlet: starts the game loop's thread and passes the lifecycle on to it. */
public final class Buzz extends MIDlet {

    public static Buzz instance;
    public static GameLoop gameLoop;

    public Buzz() {
        instance = this;
    }

    protected void startApp() {
        if (gameLoop == null) {
            gameLoop = new GameLoop();
            new Thread(gameLoop).start();
        }
        // The first call shows the canvas, later calls resume a paused game.
        GameLoop.initDisplay();
    }

    protected void pauseApp() {
        GameLoop.handleIdleTimeout();
    }

    protected void destroyApp(boolean unconditional) {
        GameLoop.exitRequested = true;
        TaskQueue.flush();
    }
}
