/*
 * Drives the game for the tests under MicroEmulator headless. start boots GameMIDlet once, and a
 * daemon thread records each change of GameCanvas.mode. The reflection helpers read, write and
 * call the game's static and instance members through the MIDlet's class loader. Keys go straight
 * to the display, while onGame runs jobs on the event thread so state edits land between frames.
 * waitFor polls a condition every 5 ms and reports the recorded modes when it times out. Tests
 * call menu, play or ready first, because every other helper needs midlet, which only start sets.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator headless, once per JVM, and reaches the game's classes through
 * the MIDlet class loader that MicroEmulator loaded them with.
 */
public class Game
{
    /**
     * Key codes as the display receives them: negative values for the arrows, fire and soft keys,
     * and the character codes of '1' to '9' for the number keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int KEY_1 = 49, KEY_2 = 50, KEY_3 = 51, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, KEY_9 = 57;

    /**
     * Set once by start and kept for the JVM's life. type and display go through it, so those
     * helpers cannot run before start.
     */
    static MIDlet midlet;
    /** Every mode the canvas has shown since the start, in order. */
    static final Vector modes = new Vector();

    /** Starts the game once; the splash screens then run on their own. */
    static synchronized void start()
    {
        // Later calls return at once, so every test class shares the one running game and whatever
        // state earlier tests left.
        if(midlet != null)
            return;
        // Runs GameMIDlet from target/classes with the record store kept in memory, so saved
        // settings last only as long as this JVM.
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "GameMIDlet"});
        // Waits up to 20 s for GameMIDlet to be the current MIDlet before its class loader is
        // used.
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GameMIDlet"), 20000);
        midlet = MIDletBridge.getCurrentMIDlet();
        // Samples GameCanvas.mode every 2 ms and appends it only when it differs from the last
        // entry, so modes holds each distinct mode in order. A mode that lasts less than one
        // sample can be missed.
        Thread recorder = new Thread(() -> {
            while(true)
            {
                Object mode = get("GameCanvas", "mode");
                if(modes.isEmpty() || !modes.lastElement().equals(mode))
                    modes.addElement(mode);
                sleep(2);
            }
        });
        // Daemon, so the endless loop does not keep the JVM running after the tests end.
        recorder.setDaemon(true);
        recorder.start();
    }

    /** Starts the game, lets the splash screens end and goes to the main menu. */
    static void menu()
    {
        started();
        // Switches only when some other screen is showing. choices then waits for the menu's five
        // entries to be painted.
        if(mode() != 2)
            setMode(2);
        choices(2, 5);
    }

    static void started()
    {
        start();
        // The splash modes are -3 to -1 and mode 12 follows them (see ScreensTest), so this waits
        // until a screen after those shows.
        waitFor("the splash screens", () -> mode() > 0 && mode() != 12, 20000);
    }

    /**
     * Waits for a menu screen to be painted: its keys read the choices that drawChoice sets, so a
     * key that comes before the first paint finds no choices.
     */
    static void choices(int mode, int entries)
    {
        // A null choices array, as before the first paint, keeps the wait going instead of
        // failing.
        waitFor("menu " + mode, () -> mode() == mode && member(canvas(), "choices") != null && ((byte[])member(canvas(), "choices")).length == entries, 20000);
    }

    static Class<?> type(String name)
    {
        try
        {
            // Loads and initialises the class through the MIDlet's loader. A same-named class on
            // the test class path would be a separate Class with its own statics.
            return Class.forName(name, true, midlet.getClass().getClassLoader());
        }
        catch(ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    static Field field(String owner, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones.
        Field f = type(owner).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A static field of a game class. */
    static Object get(String owner, String name)
    {
        try
        {
            return field(owner, name).get(null);
        }
        catch(Exception e)
        {
            throw new AssertionError(e);
        }
    }

    static int num(String owner, String name)
    {
        return ((Number)get(owner, name)).intValue();
    }

    static boolean flag(String owner, String name)
    {
        return (Boolean)get(owner, name);
    }

    static void set(String owner, String name, Object value)
    {
        try
        {
            Field f = field(owner, name);
            // fit narrows the number, so a test can pass an int literal for a byte or short field.
            f.set(null, fit(value, f.getType()));
        }
        catch(Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /** A number as the byte, short or int that a field or parameter of the game takes. */
    static Object fit(Object value, Class<?> type)
    {
        if(!(value instanceof Number))
            return value;
        Number n = (Number)value;
        // For example, an Integer 300 given for a byte field becomes 44, since byteValue keeps the
        // low 8 bits.
        if(type == byte.class)
            return n.byteValue();
        if(type == short.class)
            return n.shortValue();
        // Non-numbers and any other field type get the value unchanged.
        return type == int.class ? (Object)n.intValue() : value;
    }

    /** Calls a static method, or an instance method when target is not null. */
    static Object call(Object target, String owner, String name, Object... args)
    {
        try
        {
            // Takes the first method with that name and argument count in the order
            // getDeclaredMethods returns, which is not fixed. Overloads of equal arity are not
            // told apart by argument type.
            for(Method m : type(owner).getDeclaredMethods())
                if(m.getName().equals(name) && m.getParameterCount() == args.length)
                {
                    m.setAccessible(true);
                    // Narrowing rewrites the caller's args array in place.
                    for(int i = 0; i < args.length; i++)
                        args[i] = fit(args[i], m.getParameterTypes()[i]);
                    // An exception thrown inside the game method arrives wrapped by invoke and is
                    // turned into an AssertionError below.
                    return m.invoke(target, args);
                }
        }
        catch(Exception e)
        {
            throw new AssertionError(e);
        }
        throw new AssertionError("no method " + owner + "." + name);
    }

    static Object canvas()
    {
        // After the MIDlet has ended, instance is null, and member then fails with an
        // AssertionError.
        return member(get("GameMIDlet", "instance"), "canvas");
    }

    /** The GameScreen the canvas plays with. */
    static Object scene()
    {
        return member(canvas(), "scene");
    }

    static Object member(Object target, String name)
    {
        try
        {
            // Looks only on target's runtime class, so fields declared in a superclass are not
            // found.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        }
        catch(Exception e)
        {
            throw new AssertionError(e);
        }
    }

    static int mode()
    {
        return num("GameCanvas", "mode");
    }

    static void setMode(int mode)
    {
        // Goes through the event thread so the switch does not land in the middle of a frame.
        onGame(() -> call(null, "GameCanvas", "setMode", mode));
    }

    /** Runs on the event thread, between two paints, as the game's own key handlers do. */
    static void onGame(Runnable job)
    {
        // The array and latch carry the job's outcome back from the event thread. A failure is
        // rethrown on the test thread, so a broken job fails the test instead of being lost.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(() -> {
            try
            {
                job.run();
            }
            catch(Throwable t)
            {
                failure[0] = t;
            }
            done.countDown();
        });
        try
        {
            // If the event thread does not finish the job within 5 s the test fails here, yet a
            // late job can still run and change game state afterwards.
            if(!done.await(5, TimeUnit.SECONDS))
                throw new AssertionError("the event thread did not run the job");
        }
        catch(InterruptedException e)
        {
            throw new AssertionError(e);
        }
        if(failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static void press(int key)
    {
        // Delivers the key from the test thread, not through onGame. The game reacts in its own
        // time, which is why taps are followed by waitFor.
        display().keyPressed(key);
    }

    static void release(int key)
    {
        display().keyReleased(key);
    }

    static void tap(int key)
    {
        // Press and release come back to back, so the game may see the key held for less than a
        // frame.
        press(key);
        release(key);
    }

    interface Condition
    {
        boolean holds();
    }

    static void waitFor(String what, Condition condition, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        // The deadline is checked only after a failed check, so a condition that holds just after
        // the deadline still passes.
        while(!condition.holds())
        {
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (modes so far " + modes + ")");
            sleep(5);
        }
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Sends the game from the menu through the loading screen into play on a level index. */
    static void play(int level)
    {
        started();
        // The level index and loading mode 1 are set in one job, so no frame sees loading with the
        // old level.
        onGame(() -> {
            set("MapScreen", "levelIndex", level);
            call(null, "GameCanvas", "setMode", 1);
        });
        // Mode 7 is play. The wait also covers the level intro, and all of it must fit in 20 s.
        waitFor("play", () -> mode() == 7 && !flag("GameScreen", "introActive"), 20000);
    }

    /** Plays a level index until its opening line has been said and the player takes keys. */
    static void ready(int level)
    {
        play(level);
        // First waits for blocked to turn on as the opening line starts. Then it waits up to 30 s
        // for that line and any cutscene to end with the player in state 10, the resting state the
        // tests use.
        waitFor("the opening line", () -> flag("GameScreen", "blocked"), 5000);
        waitFor("the end of the opening line", () -> !flag("GameScreen", "blocked") && !flag("GameScreen", "cutsceneActive") && num("PlayerAnimator", "state") == 10, 30000);
    }

    static int x()
    {
        return num("PlayerAnimator", "posX");
    }

    static int y()
    {
        return num("PlayerAnimator", "posY");
    }

    static int state()
    {
        return num("PlayerAnimator", "state");
    }
}
