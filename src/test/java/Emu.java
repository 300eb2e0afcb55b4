import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's Headless launcher and drives it through the canvas. */
public final class Emu {

    static final String JAD = "src/main/resources/Buzz.jad";

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet with the given JAD; rms is "memory" or "file". */
    static void start(String jad, String rms) {
        Headless.main(new String[] {"--rms", rms, "--resizableDevice", "360", "640", "--propertiesjad", jad,
                "--appclassloader", "system", "Buzz"});
        screen(60);
    }

    /** URLs the MIDlet asked the platform to open since captureLinks; none is opened. */
    static final java.util.List<String> links = new java.util.Vector<String>();

    static void captureLinks() {
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emu.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            links.add((String) args[0]);
                            return Boolean.FALSE;
                        }
                        return method.invoke(emulator, args);
                    }
                }));
    }

    static boolean waitFor(Condition condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return true;
            }
            sleep(20);
        }
        return condition.holds();
    }

    /** Waits until the screen is current and its first frame has run. */
    static void screen(final int id) {
        if (!waitFor(new Condition() {
            public boolean holds() {
                return GameLoop.screenId == id && !GameLoop.screenChangePending && GameLoop.screenFrames > 2;
            }
        }, 20000)) {
            throw new AssertionError("screen " + id + " not reached, at " + GameLoop.screenId);
        }
    }

    /**
     * GfxUtil.lineCount as the last paint left it. Each paint counts it up from 0, so it is read on
     * the thread that paints, between two paints.
     */
    static int lineCount() {
        final ArrayBlockingQueue<Integer> read = new ArrayBlockingQueue<Integer>(1);
        Display.getDisplay(Buzz.instance).callSerially(new Runnable() {
            public void run() {
                read.add(GfxUtil.lineCount);
            }
        });
        try {
            Integer count = read.poll(5, TimeUnit.SECONDS);
            if (count == null) {
                throw new AssertionError("no paint thread");
            }
            return count;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses and holds a key for about two frames, as a finger does. */
    static void key(int code) {
        GameCanvas.canvas.keyPressed(code);
        sleep(150);
        GameCanvas.canvas.keyReleased(code);
        sleep(100);
    }

    static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    static void tap(int x, int y) {
        GameCanvas.canvas.pointerPressed(x, y);
        sleep(250);
    }

    /** From the sound prompt with sound off to the main menu. */
    static void toMenu() {
        screen(60);
        keys(-2, -5);
        screen(62);
    }

    /**
     * Runs the MIDlet in a new JVM with a file record store under home, as a restart does. Steps:
     * k<code> a key, s<screen> wait for a screen, w<ms> a pause, a1 or a0 answer right or wrong,
     * p<Class.field> print a value.
     */
    static String child(File home, String jad, String... steps) throws Exception {
        String[] command = new String[6 + steps.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        command[3] = "-Duser.home=" + home.getAbsolutePath();
        command[4] = "-Djava.awt.headless=true";
        command[5] = "Emu";
        System.arraycopy(steps, 0, command, 6, steps.length);
        command = insert(command, jad);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        StringBuffer printed = new StringBuffer();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.startsWith("=")) {
                printed.append(line.substring(1)).append('\n');
            }
        }
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroy();
        }
        return printed.toString();
    }

    private static String[] insert(String[] command, String jad) {
        String[] all = new String[command.length + 1];
        System.arraycopy(command, 0, all, 0, 6);
        all[6] = jad;
        System.arraycopy(command, 6, all, 7, command.length - 6);
        return all;
    }

    public static void main(String[] args) throws Exception {
        start(args[0], "file");
        for (int i = 1; i < args.length; i++) {
            String value = args[i].substring(1);
            switch (args[i].charAt(0)) {
                case 'k': key(Integer.parseInt(value)); break;
                case 's': screen(Integer.parseInt(value)); break;
                case 'w': sleep(Long.parseLong(value)); break;
                case 'a': GameTest.answer(value.equals("1")); break;
                default:
                    int dot = value.lastIndexOf('.');
                    Object field = Class.forName(value.substring(0, dot)).getField(value.substring(dot + 1)).get(null);
                    System.out.println("=" + value + "=" + (field instanceof Object[]
                            ? java.util.Arrays.deepToString((Object[]) field) : field instanceof boolean[]
                            ? java.util.Arrays.toString((boolean[]) field) : field instanceof int[]
                            ? java.util.Arrays.toString((int[]) field) : String.valueOf(field)));
            }
        }
        System.exit(0);
    }
}
