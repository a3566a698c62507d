/*
 * Checks the game's rules by calling its methods directly on the event thread. Play is paused on
 * level index 2, so no frame moves state between a setup and its check. Helpers stage one case in
 * static fields through Game.onGame and return the result. Those fields stay changed after each
 * test, so every check first sets what it reads. Records are int arrays: for an enemy, slots 0 and
 * 1 are x and y, 6 is health and 7 the type; for a projectile, slot 4 is the motion and 5 the
 * kind.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.sound.midi.MidiSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, run on the game's event thread while play is paused, so no frame
 * runs in between.
 */
public class RulesTest
{
    @BeforeClass
    public static void pausedInPlay()
    {
        // Play must be reached first so GameScreen and the tables are loaded. The pause then keeps
        // frames from changing state during the tests.
        Game.play(2);
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("the pause", () -> Game.mode() == 9, 2000);
    }

    static boolean overlap(int... r)
    {
        return (Boolean)Game.call(null, "SpriteManager", "rectsOverlap", r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]);
    }

    @Test
    public void rectanglesThatTouchOverlap()
    {
        // Edges count as overlapping: a 10 px box at 0 reaches x 10, so a box starting at 10
        // overlaps and one at 11 does not. Likewise a 5 px box at y -6 ends at -1 and misses.
        assertTrue(overlap(0, 0, 10, 10, 10, 0, 5, 5));
        assertTrue(overlap(0, 0, 10, 10, 0, 10, 5, 5));
        assertFalse(overlap(0, 0, 10, 10, 11, 0, 5, 5));
        assertFalse(overlap(0, 0, 10, 10, 0, -6, 5, 5));
    }

    /** Runs checkCollisions with one projectile and one enemy; returns the projectiles left. */
    static Vector collide(int[] projectile, int[] enemy)
    {
        // Replaces the whole spriteList and enemies statics with one-element Vectors and runs
        // checkCollisions on the GameScreen. It returns that same Vector, so projectiles the game
        // removed show up as missing.
        Vector[] left = new Vector[1];
        Game.onGame(() -> {
            Vector sprites = new Vector();
            sprites.addElement(projectile);
            Game.set("PlayerAnimator", "spriteList", sprites);
            Vector enemies = new Vector();
            enemies.addElement(enemy);
            Game.set("EnemySpawner", "enemies", enemies);
            Game.call(Game.scene(), "GameScreen", "checkCollisions");
            left[0] = sprites;
        });
        return left[0];
    }

    static int[] walker(int x)
    {
        // A type-0 walker at x with y 184, slot 4 at 2 and full health of 100.
        return new int[] {x, 184, 0, 0, 2, 0, 100, 0};
    }

    @Test
    public void shotsHurtFromTheEnemysFarSideAndHeavierProjectilesFinishIt()
    {
        // a shot moving right hits only within the last 20 px of the enemy's box
        int[] enemy = walker(100);
        // A shot at 125 against an enemy at 100 lies in that band: it is spent and health drops by
        // 30 to 70. A shot at 100 is too far back: it stays and health is unchanged.
        assertEquals(0, collide(new int[] {125, 170, 3, 0, 5, 0}, enemy).size());
        assertEquals(70, enemy[6]);
        enemy = walker(100);
        assertEquals(1, collide(new int[] {100, 170, 3, 0, 5, 0}, enemy).size());
        assertEquals(100, enemy[6]);

        // the armoured row 2 loses 3 a shot
        int[] armoured = {100, 184, 2, 0, 2, 0, 100, 2};
        collide(new int[] {100, 170, 3, 0, 5, 0}, armoured);
        // The same shot gives 100 - 3 = 97.
        assertEquals(97, armoured[6]);

        // a charged shot empties the health at once and is spent; the enemy falls
        enemy = walker(100);
        assertEquals(0, collide(new int[] {100, 184, 4, 0, 11, 4}, enemy).size());
        assertEquals(0, enemy[6]);
        assertEquals(8, enemy[4]);

        // a grenade turns into a burst on the enemy
        enemy = walker(100);
        Vector left = collide(new int[] {100, 184, 0, 0, 12, 5}, enemy);
        // The grenade stays in the list with its kind changed from 5 to 7, and the enemy's slot 4
        // becomes 8, as with the charged shot.
        assertEquals(7, ((int[])left.elementAt(0))[5]);
        assertEquals(8, enemy[4]);
    }

    static boolean playerHit(int x, int direction)
    {
        boolean[] hit = new boolean[1];
        // An enemy shot record with x, y 170 and the direction in slot 3. It is checked by the
        // EnemySpawner held by the GameScreen.
        Game.onGame(() -> hit[0] = (Boolean)Game.call(Game.member(Game.scene(), "objectManager"), "EnemySpawner", "checkPlayerHit", new int[] {x, 170, 0, direction, 0, 0, 0}));
        return hit[0];
    }

    @Test
    public void enemyShotsHitOncePastThePlayersCentreAndTakeFiftyFromTheTimer()
    {
        // Fixes the player standing at x 50 with timer 1000, pivotX 30 and pivotY 35, so every
        // case starts from the same state.
        Game.onGame(() -> {
            Game.set("PlayerAnimator", "posX", 50);
            Game.set("PlayerAnimator", "posY", 184);
            Game.set("PlayerAnimator", "state", 10);
            Game.set("PlayerAnimator", "timer", 1000);
            Game.set("SpaceShooter", "pivotX", 30);
            Game.set("SpaceShooter", "pivotY", 35);
        });
        assertFalse("short of the centre", playerHit(70, 0));
        assertTrue(playerHit(60, 0));
        assertTrue(playerHit(70, 1));
        assertFalse("no overlap", playerHit(100, 0));
        // Two of the calls above hit, each taking 50, so the timer falls from 1000 to 900.
        assertEquals(900, Game.num("PlayerAnimator", "timer"));
        // State 9 follows a hit, and a shot that would otherwise hit is ignored. State 10 is
        // restored afterwards for the following tests.
        Game.onGame(() -> Game.set("PlayerAnimator", "state", 9));
        assertFalse("already hit", playerHit(60, 0));
        Game.onGame(() -> Game.set("PlayerAnimator", "state", 10));
    }

    static boolean free(int x, int y, int step)
    {
        boolean[] result = new boolean[1];
        Game.onGame(() -> {
            // Both statics are fixed so the probe does not depend on what earlier tests left.
            Game.set("MapScreen", "scrollX", 0);
            Game.set("SpaceShooter", "pivotX", 30);
            result[0] = (Boolean)Game.call(null, "MapScreen", "canMoveTo", x, y, step);
        });
        return result[0];
    }

    @Test
    public void fallsStopOnTheFloorAndOnSolidTilesButPassLeavesAndTheMapsEdges()
    {
        // When canMoveTo refuses, stopLimit holds the y the fall stops at: 184 on the floor, 144
        // on the platform's top.
        assertFalse(free(24, 190, 0));
        assertEquals(184, Game.num("MapScreen", "stopLimit"));
        assertFalse(free(70, 130, 20));
        assertEquals("the platform's top", 144, Game.num("MapScreen", "stopLimit"));
        assertTrue("open air", free(24, 100, 10));
        // Leaves tiles do not stop a fall, and points beyond the map's right end or above its top
        // count as free.
        assertTrue("leaves", free(290, 130, 20));
        assertTrue("past the map's end", free(2890, 130, 20));
        assertTrue("above the map", free(70, -100, 20));
    }

    /** The track events of this frame, with the view at scrollX and the player at x. */
    static void track(int scrollX, int x)
    {
        Game.onGame(() -> {
            Game.set("MapScreen", "scrollX", scrollX);
            Game.set("PlayerAnimator", "posX", x);
            // Runs one pass of the track event checks with the view and the player placed as
            // given.
            Game.call(Game.scene(), "GameScreen", "updateTrackEvents");
        });
    }

    @Test
    public void trackEventsLockTheScrollUntilKillsThenDashBonusAndRace()
    {
        // Reloads level index 0 so its track events start from the first one, with frameCounter,
        // the kill count here, at 0.
        Game.onGame(() -> {
            Game.set("MapScreen", "levelIndex", 0);
            Game.call(Game.scene(), "GameScreen", "initLevel");
            Game.set("EnemySpawner", "frameCounter", 0);
        });
        // 10 px before the first lock point the player leaves the ground and the view stops
        track(58, 72);
        assertFalse(Game.flag("GameScreen", "onGround"));
        // With blocked cleared, adjustSpeed(8, 1) moves the player 8 px from 72 to 80 while
        // scrollX stays locked at 58.
        Game.onGame(() -> {
            Game.set("GameScreen", "blocked", false);
            Game.call(null, "GameScreen", "adjustSpeed", 8, 1);
        });
        assertEquals(58, Game.num("MapScreen", "scrollX"));
        assertEquals(80, Game.x());
        // four kills release it
        Game.onGame(() -> Game.set("EnemySpawner", "frameCounter", 4));
        track(58, 72);
        // Once the count reaches 4 kills, the lock lets go: the player is on the ground again and
        // cursorJ has moved to 2.
        assertTrue(Game.flag("GameScreen", "onGround"));
        assertEquals(2, Game.num("GameScreen", "cursorJ"));

        track(470, 72);
        // The checks at 470 and 540 sit 10 px before the 480 and 550 points named in the messages,
        // the same lead as at the lock point.
        assertTrue("dash from 480", Game.flag("GameScreen", "dashActive"));
        track(540, 72);
        assertFalse("to 550", Game.flag("GameScreen", "dashActive"));

        int enemies = ((Vector)Game.get("EnemySpawner", "enemies")).size();
        // 1350 - 176 - 100 = 1074, with 176 the screen width also used for drawPending's image.
        // The bonus event then adds four enemies at once.
        track(1350 - 176 - 100, 72);
        assertTrue(Game.flag("GameScreen", "bonusActive"));
        assertEquals("one bonus enemy a slot", enemies + 4, ((Vector)Game.get("EnemySpawner", "enemies")).size());

        // At scroll 2600 the race begins, and level index 0 has no boss, so gameOver is set
        // straight away.
        track(2600, 30);
        assertTrue(Game.flag("GameScreen", "inRace"));
        assertTrue("level 0 ends without a boss", Game.flag("GameScreen", "gameOver"));
    }

    @Test
    public void drawQueueCullsOffScreenItemsAndIsARingOf200()
    {
        // Each case gives x, y, width, height, a fifth argument and the expected result on the 176
        // px wide screen. A 16 px item at x -16 ends exactly at the left edge and is culled; at
        // -15 one pixel shows.
        Object[][] cases = {
            {-16, 0, 16, 16, 20, false}, {-15, 0, 16, 16, 20, true}, {176, 0, 16, 16, 20, false},
            {0, 416, 16, 16, 36, false}, {0, -32, 16, 16, 36, false}, {-500, -500, 16, 16, 3, true}
        };
        for(Object[] c : cases)
            assertEquals(c[5], Game.call(null, "SpriteManager", "isVisible", c[0], c[1], c[2], c[3], c[4]));

        // 150 items are queued and drawPending draws them, recording 150 in drawHistory[0]. The
        // next 60 are written from slot 150 on and wrap at 200, so writeIndex ends at 150 + 60 -
        // 200 = 10.
        int[] history = new int[60];
        int[] after = new int[3];
        Game.onGame(() -> {
            Game.set("SpriteManager", "drawCount", 0);
            Game.set("SpriteManager", "writeIndex", 0);
            for(int i = 0; i < 150; i++)
                Game.call(null, "SpriteManager", "queueText", 4, "x", 0, 0, 20, 0, 0);
            Game.call(null, "GameCanvas", "drawPending", Image.createImage(176, 208).getGraphics());
            for(int i = 0; i < 60; i++)
                Game.call(null, "SpriteManager", "queueText", 4, "x", 0, 0, 20, 0, 0);
            System.arraycopy((int[])Game.get("SpriteManager", "drawHistory"), 0, history, 0, 60);
            after[0] = Game.num("SpriteManager", "writeIndex");
            // 141 more bring drawCount to 60 + 141 = 201. writeIndex advances 140 slots, from 10
            // to 150, where all 200 slots are full, so the last item is counted but not written.
            for(int i = 0; i < 141; i++)
                Game.call(null, "SpriteManager", "queueText", 4, "x", 0, 0, 20, 0, 0);
            after[1] = Game.num("SpriteManager", "drawCount");
            after[2] = Game.num("SpriteManager", "writeIndex");
            // Resets drawCount so the overfull queue does not carry into later draws.
            Game.set("SpriteManager", "drawCount", 0);
        });
        assertEquals(150, history[0]);
        assertEquals(0, history[50]);
        assertEquals(10, after[0]);
        assertEquals("a full queue still counts", 201, after[1]);
        assertEquals("but stops writing", 150, after[2]);
    }

    static short[][] clips(String name)
    {
        // loadShortArray reads a named table resource as rows of shorts.
        return (short[][])Game.call(null, "GameMIDlet", "loadShortArray", name);
    }

    /** Each clip row is as large as the box the code collides with for that frame. */
    static void assertSized(short[][] rows, String setter, String width, String height)
    {
        for(int k = 0; k < rows.length; k++)
        {
            final int frame = k;
            // Calling the setter for frame k fills the two statics named by width and height. Row
            // k must then equal {0, 0, width, height}.
            Game.onGame(() -> Game.call(null, "SpaceShooter", setter, frame));
            assertArrayEquals(setter + " " + k, new short[] {0, 0, (short)Game.num("SpaceShooter", width), (short)Game.num("SpaceShooter", height)}, rows[k]);
        }
    }

    @Test
    public void shippedTablesMapsImagesAndMusicLoad() throws Exception
    {
        short[][] enemy = clips("enemyClip");
        assertEquals(25, enemy.length);
        assertSized(enemy, "setHitSize", "hitWidth", "hitHeight");
        short[][] role = clips("roleClip");
        assertEquals(38, role.length);
        assertSized(role, "setPivot", "pivotX", "pivotY");
        short[][] other = clips("roleOtherClip");
        assertEquals(4, other.length);
        assertSized(other, "setDefaultPivot", "pivotX", "pivotY");
        assertEquals(6, clips("ropeClip").length);

        Game.onGame(() -> Game.call(null, "GameMIDlet", "loadFrameData"));
        String[] groups = {"enemyFrames", "ropeFrames", "roleFrames", "roleOtherFrames"};
        int[] counts = {25, 6, 38, 4};
        for(int g = 0; g < groups.length; g++)
        {
            byte[][] frames = (byte[][])Game.get("SpaceShooter", groups[g]);
            assertEquals(groups[g], counts[g], frames.length);
            // The last frame of each group is {count - 1, 0, 0, 0, 0}, for example {24, 0, 0, 0,
            // 0} for the 25 enemy frames.
            assertArrayEquals(new byte[] {(byte)(counts[g] - 1), 0, 0, 0, 0}, frames[counts[g] - 1]);
        }

        for(int level = 1; level <= 4; level++)
        {
            final String map = "/rankData/rank00" + level + ".dat";
            // loadMap runs on the GameScreen's hudView for each of rank001 to rank004 in turn.
            Game.onGame(() -> Game.call(Game.member(Game.scene(), "hudView"), "MapScreen", "loadMap", map));
            byte[][] cells = (byte[][])Game.get("MapScreen", "tileMap");
            // Every map has 15 rows of 180 columns. Row 14 column 0 is ground, the platform at row
            // 11 column 4 also uses tile 0, and row 10 column 4 holds -1.
            assertEquals(15, cells.length);
            assertEquals(180, cells[0].length);
            assertEquals("ground", 0, cells[14][0]);
            assertEquals("platform", 0, cells[11][4]);
            assertEquals(-1, cells[10][4]);
            assertArrayEquals(new String[] {"ground", "leaves"}, (String[])Game.get("MapScreen", "tileNames"));
            // Bit 11 of the flags of tile 1, leaves, must be set.
            assertTrue((Boolean)Game.call(null, "SpriteManager", "isBitSet", ((short[])Game.get("MapScreen", "tileFlags"))[1], 11));
        }

        for(String name : (String[])Game.get("SpriteManager", "imageNames"))
            assertNotNull(name, Game.call(null, "SpriteManager", "loadImage", name));
        for(String file : (String[])Game.get("MusicPlayer", "files"))
        {
            InputStream in = Game.midlet.getClass().getResourceAsStream("/sounds/" + file);
            // Each music file must parse as a standard MIDI file whose first track holds more than
            // 4 events.
            assertTrue(file, MidiSystem.getSequence(in).getTracks()[0].size() > 4);
        }
    }
}
