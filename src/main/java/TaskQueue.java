import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** Sound: one queued request at a time, started by process() on the game thread. */
public final class TaskQueue {

    /** players[id] is set while sound id is loaded. Sound 1 is the menu music, 2 the name-entry music. */
    public static Player[] players = new Player[3];
    public static boolean musicEnabled;
    /** 0 to 3. */
    public static int musicVolume;
    /** True only while a player is being created. */
    public static boolean busy;

    private static int queuedId = -1;
    private static int queuedLoops;

    public static void init() {
        flush();
        busy = false;
    }

    /** Queues sound id; loops 0 repeats it until stopped. */
    public static void play(int id, int loops) {
        queuedId = id;
        queuedLoops = loops;
    }

    public static void process() {
        if (queuedId < 0) {
            return;
        }
        int id = queuedId;
        queuedId = -1;
        if (!musicEnabled) {
            return;
        }
        busy = true;
        try {
            Player player = Manager.createPlayer(TaskQueue.class.getResourceAsStream("/snd/" + id + ".mid"), "audio/midi");
            player.realize();
            player.prefetch();
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(musicVolume * 33);
            }
            player.setLoopCount(queuedLoops == 0 ? -1 : queuedLoops);
            player.start();
            players[id] = player;
        } catch (Exception e) {
            // No audio device: the slot stays empty.
        }
        busy = false;
    }

    public static void stop() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                try {
                    players[i].stop();
                    players[i].close();
                } catch (Exception e) {
                    // Already closed.
                }
                players[i] = null;
            }
        }
    }

    public static void flush() {
        queuedId = -1;
        stop();
    }
}
