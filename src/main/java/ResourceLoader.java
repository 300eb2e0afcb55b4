/*
 * Reads string tables from resource text files, keeps game state in a three-record RMS store, and
 * reads promotion settings from application properties. load copies one table's lines into a
 * caller's array and skips the lines of earlier tables that share the same file. initRecords adds
 * empty records until there are three, so that the ids 1 to 3 that loadRecord and saveRecord use
 * as k + 1 exist. Saved games stay as raw blobs in savedGames: loadRecord(0) fills both slots,
 * readGame(kind) decodes one into MenuScreen and GameScreen, and saveRecord(0) re-encodes the
 * current game into one slot before writing both.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.rms.RecordStore;

/** Texts, the records in the RecordStore and the promotion read from the JAD. */
public final class ResourceLoader {

    /**
     * Set true at the start of load and false after its read and parse.
     */
    public static boolean loading;

    // Promotion (JAD attributes Promo-*)
    /** 0 none, 1 text with an optional image, 2 a gallery of images 57-60. */
    public static int promoMode;
    /** 0 shown after the sound prompt, 1 a main-menu entry, 2 shown on exit. */
    public static int promoType;
    /** 0 with the link screen 81, 1 without. */
    public static int promoStyle;
    /**
     * Parsed from Promo-Layout by attribute, so 0 when the property is absent.
     */
    public static int promoLayout;
    /**
     * True only when Promo-Image is exactly the lowercase text "true".
     */
    public static boolean promoImageVisible;
    /**
     * Set by loadSettings whenever promoMode is not 0.
     */
    public static boolean promoPending;
    /** Body, title, extra. */
    public static String[] promoText = {"", "", ""};
    /**
     * Promo-URL-1 to Promo-URL-4 in order, each "" when absent.
     */
    public static String[] promoLinks = {"", "", "", ""};

    /**
     * Every method opens this one store with create set to true, so the first open makes it.
     */
    private static final String STORE = "buzz";
    /** The saved single-player and multiplayer games of record 0, as stored. */
    private static byte[][] savedGames = new byte[2][];

    /** Reads GameLoop.resourcePaths[table], one entry a line; tables sharing a path follow one another in it. */
    public static void load(int table, String[] into, Object unused) {
        loading = true;
        try {
            // The whole file is buffered before decoding, because a UTF-8 character may be split
            // across two 1024-byte reads.
            InputStream in = ResourceLoader.class.getResourceAsStream(GameLoop.resourcePaths[table]);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Both LF and CRLF line ends are handled below.
            String text = new String(bytes.toByteArray(), "UTF-8");
            int skip = 0;
            for (int t = 0; t < table; t++) {
                if (GameLoop.resourcePaths[t].equals(GameLoop.resourcePaths[table])) {
                    skip += GameLoop.stringCounts[t];
                }
            }
            int start = 0;
            // Stops at the end of the text or once into is full; if the file has fewer lines, the
            // remaining entries of into keep their old values.
            for (int line = 0; start < text.length() && line - skip < into.length; line++) {
                int end = text.indexOf('\n', start);
                // The last line may lack a newline, so it runs to the end of the text.
                if (end < 0) {
                    end = text.length();
                }
                if (line >= skip) {
                    // A trailing '\r' is dropped: for "abc\r\n" end is 4, charAt(3) is '\r', and
                    // "abc" is stored; end > start keeps an empty line from reading the previous
                    // line's last character.
                    into[line - skip] = text.substring(start, end > start && text.charAt(end - 1) == '\r' ? end - 1 : end);
                }
                // When end is the text length, start goes past it and the loop ends.
                start = end + 1;
            }
        } catch (IOException e) {
            // The table stays as it was.
        }
        loading = false;
    }

    // --- Records: 0 the saved game, 1 progress, 2 settings ---

    public static void initRecords() {
        try {
            // Records added here are empty, which loadRecord treats as nothing saved.
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            while (store.getNumRecords() < 3) {
                store.addRecord(new byte[0], 0, 0);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // Without a store nothing is kept.
        }
    }

    public static void loadRecord(int k) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // RMS record ids start at 1, so k 0, 1 and 2 map to records 1, 2 and 3.
            byte[] data = store.getRecord(k + 1);
            store.closeRecordStore();
            // An empty record, as added by initRecords, leaves every field as it is.
            if (data == null || data.length == 0) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            switch (k) {
                // Layout: two saved flags, then for each of the two slots a short length followed
                // by that many bytes; saveRecord writes the same order.
                case 0:
                    GameScreen.singleGameSaved = in.readBoolean();
                    GameScreen.multiGameSaved = in.readBoolean();
                    for (int s = 0; s < 2; s++) {
                        savedGames[s] = new byte[in.readShort()];
                        in.readFully(savedGames[s]);
                    }
                    break;
                case 1:
                    // Layout: 8 round flags, 10 award flags, then 16 rows of 3 ranks, each a UTF
                    // name, an int score and an int avatar. If the read fails partway, the fields
                    // read before the failure keep their new values.
                    for (int i = 0; i < 8; i++) {
                        GameScreen.roundsPlayed[i] = in.readBoolean();
                    }
                    for (int i = 0; i < 10; i++) {
                        GameScreen.awards[i] = in.readBoolean();
                    }
                    for (int row = 0; row < 16; row++) {
                        for (int rank = 0; rank < 3; rank++) {
                            GameScreen.recordNames[row][rank] = in.readUTF();
                            GameScreen.recordScores[row][rank] = in.readInt();
                            GameScreen.recordAvatars[row][rank] = in.readInt();
                        }
                    }
                    break;
                case 2:
                    // Layout: music flag, volume int, vibration flag.
                    TaskQueue.musicEnabled = in.readBoolean();
                    TaskQueue.musicVolume = in.readInt();
                    GameCanvas.vibrationOn = in.readBoolean();
                    break;
            }
        } catch (Exception e) {
            // A missing or damaged record leaves the values as they are.
        }
    }

    public static void saveRecord(int k) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            switch (k) {
                case 0:
                    // The current game goes to slot 1 when MenuScreen.mode is 2 and to slot 0
                    // otherwise. The other slot keeps what loadRecord read or an earlier save put
                    // there, so both kinds survive one save.
                    savedGames[MenuScreen.mode == 2 ? 1 : 0] = writeGame();
                    out.writeBoolean(GameScreen.singleGameSaved);
                    out.writeBoolean(GameScreen.multiGameSaved);
                    for (int s = 0; s < 2; s++) {
                        // An empty slot is written as length 0; readGame on that slot then hits
                        // the end of data at once and changes nothing.
                        byte[] game = savedGames[s] == null ? new byte[0] : savedGames[s];
                        out.writeShort(game.length);
                        out.write(game);
                    }
                    break;
                case 1:
                    for (int i = 0; i < 8; i++) {
                        out.writeBoolean(GameScreen.roundsPlayed[i]);
                    }
                    for (int i = 0; i < 10; i++) {
                        out.writeBoolean(GameScreen.awards[i]);
                    }
                    for (int row = 0; row < 16; row++) {
                        for (int rank = 0; rank < 3; rank++) {
                            // writeUTF throws on a null name, and the catch below then leaves the
                            // stored record unchanged.
                            out.writeUTF(GameScreen.recordNames[row][rank]);
                            out.writeInt(GameScreen.recordScores[row][rank]);
                            out.writeInt(GameScreen.recordAvatars[row][rank]);
                        }
                    }
                    break;
                case 2:
                    out.writeBoolean(TaskQueue.musicEnabled);
                    out.writeInt(TaskQueue.musicVolume);
                    out.writeBoolean(GameCanvas.vibrationOn);
                    break;
            }
            out.close();
            // The bytes are built in memory before the store opens, so a failure while encoding
            // never touches the stored record.
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            store.setRecord(k + 1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            // Not saved.
        }
    }

    /** The game in progress: next round, players, avatars, names and scores. */
    private static byte[] writeGame() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: round, player count, then avatar, name and total score for all 4 players
        // regardless of the count; readGame reads the same order.
        out.writeInt(MenuScreen.round);
        out.writeInt(MenuScreen.playerCount);
        for (int p = 0; p < 4; p++) {
            out.writeInt(MenuScreen.avatars[p]);
            out.writeUTF(GameScreen.playerNames[p] == null ? "" : GameScreen.playerNames[p]);
            out.writeInt(MenuScreen.totalScores[p]);
        }
        out.close();
        return bytes.toByteArray();
    }

    /** Restores the saved game of the given kind (0 single player, 1 multiplayer). */
    public static void readGame(int kind) {
        try {
            // A null slot fails here and an empty one at the first readInt, and both leave the
            // game as it is; a failure partway keeps the fields already read.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(savedGames[kind]));
            MenuScreen.round = in.readInt();
            MenuScreen.playerCount = in.readInt();
            for (int p = 0; p < 4; p++) {
                MenuScreen.avatars[p] = in.readInt();
                GameScreen.playerNames[p] = in.readUTF();
                MenuScreen.totalScores[p] = in.readInt();
            }
        } catch (Exception e) {
            // Nothing saved: the game starts as it is.
        }
    }

    // --- Promotion ---

    public static void loadSettings() {
        // A missing property counts as 0; attribute throws on a value that is not a number.
        promoMode = attribute("Promo-Mode");
        promoType = attribute("Promo-Type");
        promoStyle = attribute("Promo-Style");
        promoLayout = attribute("Promo-Layout");
        promoImageVisible = "true".equals(Buzz.instance.getAppProperty("Promo-Image"));
        for (int i = 0; i < 3; i++) {
            String text = Buzz.instance.getAppProperty("Promo-Text-" + (i + 1));
            promoText[i] = text == null ? "" : text;
        }
        for (int i = 0; i < 4; i++) {
            String url = Buzz.instance.getAppProperty("Promo-URL-" + (i + 1));
            promoLinks[i] = url == null ? "" : url;
        }
        promoPending = promoMode != 0;
    }

    private static int attribute(String name) {
        String value = Buzz.instance.getAppProperty(name);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /** Opens url on the platform and exits when the platform asks for that. */
    public static void openLink(String url) {
        try {
            // platformRequest returns true when the MIDlet must exit before the platform can serve
            // the request, so the app exits then.
            if (Buzz.instance.platformRequest(url)) {
                GameLoop.exitApp();
            }
        } catch (Exception e) {
            // The platform cannot open it.
        }
    }

    public static void reportEvent(String text) {
        // Events only go to standard output.
        System.out.println(text);
    }
}
