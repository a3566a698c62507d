/*
 * Drives the running game through the Game helper to check how stages end: a level's last stretch
 * starting the race, the two bosses taking damage and being defeated, the vertical stage's
 * scrolling and enemies, and the five lives leading to the continue menu. The helpers build on
 * each other: boss calls walkToTrackEnd, and defeat expects the boss health that boss checks,
 * 2000. Every polling loop runs against a deadline and ends in an assertion, so a stuck game fails
 * the test rather than hanging it. Game fields are read and written by class and field name
 * through Game.get, set, num and flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Stage ends, the bosses, the vertical stage and losing lives.
 */
public class StagesTest
{
    /**
     * Puts the view just past the level's last gate and inside the stretch where the level ends,
     * with the barriers on the way broken, then walks right until the end of the track starts the
     * race.
     */
    static void walkToTrackEnd(int stageIndex)
    {
        Game.onGame(() -> {
            // Sets the fourth entry of every hit box whose third entry is 55 to 1; the walk below
            // relies on this to get past the barriers the method's comment names.
            for(short[] box : (short[][])Game.get("SpaceShooter", "hitBoxes"))
                if(box[2] == 55)
                    box[3] = 1;
            Game.set("GameScreen", "stageIndex", stageIndex);
            // The start is the third entry of levelTrack row 3 less 45, so a value of 1000 puts
            // both scrollX and lastPos at 955.
            int scroll = ((short[][])Game.get("GameScreen", "levelTrack"))[3][2] - 45;
            Game.set("MapScreen", "scrollX", scroll);
            Game.set("GameScreen", "lastPos", scroll);
        });
        // Thirty seconds to reach the race; on timeout the loop just stops and the assertion below
        // reports the failure.
        long end = System.currentTimeMillis() + 30000;
        while(!Game.flag("GameScreen", "inRace") && System.currentTimeMillis() < end)
        {
            // Right is released and pressed again only while not blocked and state is not 1, so
            // movement resumes with a fresh press after each stop.
            if(!Game.flag("GameScreen", "blocked") && Game.state() != 1)
            {
                Game.release(Game.RIGHT);
                Game.press(Game.RIGHT);
            }
            Game.sleep(100);
        }
        // Released even on timeout, so Right is not left held for the next step.
        Game.release(Game.RIGHT);
        assertTrue("the end of the level", Game.flag("GameScreen", "inRace"));
    }

    @Test
    public void theEndOfALevelSlidesToTheNextStageOfTheOrder()
    {
        Game.ready(2);
        walkToTrackEnd(4);
        // gameOver is already set as soon as the race starts, before the closing slide.
        assertTrue(Game.flag("GameScreen", "gameOver"));
        Game.waitFor("the closing slide", () -> Game.flag("GameScreen", "awaitingReset"), 20000);
        Game.waitFor("the next stage", () -> Game.mode() == 1, 10000);
        // Stage 4 leads to stage index 5 but level index 3, so the stage order and the level order
        // differ.
        assertEquals(5, Game.num("GameScreen", "stageIndex"));
        assertEquals(3, Game.num("MapScreen", "levelIndex"));
    }

    /** Starts the race with the boss at the end of a level and waits for its opening line. */
    static void boss(int stageIndex)
    {
        walkToTrackEnd(stageIndex);
        // All three must hold at once: missileTimer -1, the fourth entry of levelTrack row 3 at
        // -1, and nothing blocking.
        Game.waitFor("the boss's line", () -> Game.num("GameScreen", "missileTimer") == -1 && ((short[][])Game.get("GameScreen", "levelTrack"))[3][3] == -1 && !Game.flag("GameScreen", "blocked"), 20000);
        assertEquals(2000, Game.num("EnemyController", "health"));
    }

    /** Fires until a shot takes 45 from the boss, then lets a grenade's burst take the rest. */
    static void defeat()
    {
        long end = System.currentTimeMillis() + 30000;
        while(Game.num("EnemyController", "health") == 2000 && System.currentTimeMillis() < end)
        {
            Game.tap(Game.FIRE);
            Game.sleep(300);
        }
        int health = Game.num("EnemyController", "health");
        // One shot leaves 1955 and two leave 1910; any count of shots leaves a drop divisible by
        // 45.
        assertTrue("a shot takes 45", health < 2000 && (2000 - health) % 45 == 0);
        // 12 is less than the 45 one shot takes.
        Game.onGame(() -> Game.set("EnemyController", "health", 12));
        // This loop shares the 30-second deadline with the firing loop, so both phases together
        // get 30 seconds.
        while(!Game.flag("GameScreen", "gameOver") && System.currentTimeMillis() < end)
        {
            // KEY_9 is tapped only in state 10 and while hitCount is below 10.
            if(Game.state() == 10 && Game.num("PlayerAnimator", "hitCount") < 10)
                Game.tap(Game.KEY_9);
            Game.sleep(200);
        }
        assertTrue("the boss is defeated", Game.flag("GameScreen", "gameOver"));
    }

    @Test
    public void levelOneBossTakesShotsAndItsDefeatEndsTheStage()
    {
        Game.ready(1);
        Player levelMusic = PauseTest.player();
        boss(2);
        // tickCounter reaching 4 gives the music time to switch before the players are compared by
        // identity.
        Game.waitFor("the boss music", () -> Game.num("GameScreen", "tickCounter") >= 4, 2000);
        assertNotSame(levelMusic, PauseTest.player());
        PauseTest.assertPlaying(PauseTest.player());

        // fire on an enemy close by knocks it down, and the air sequence ends in the race too
        Object renderer = Game.member(Game.scene(), "renderer");
        // The test keeps this array and the Vector holds the same reference, so the game's changes
        // to entry 4, from 2 to 8, show up here directly.
        int[] enemy = {0, 0, 0, 0, 2, 0, 100, 0};
        Game.onGame(() -> {
            enemy[0] = Game.x();
            enemy[1] = Game.y();
            ((Vector)Game.get("EnemySpawner", "enemies")).addElement(enemy);
        });
        Game.tap(Game.FIRE);
        Game.waitFor("the knock-down", () -> enemy[4] == 8, 2000);
        // renderer is taken before firing, so the same object is watched for inAir to clear.
        Game.waitFor("the landing", () -> !(Boolean)Game.member(renderer, "inAir"), 2000);
        defeat();
        Game.waitFor("the next stage", () -> Game.mode() == 1, 30000);
        assertEquals(4, Game.num("MapScreen", "levelIndex"));
    }

    @Test
    public void levelThreeBossTakesShotsAndItsDefeatClearsTheGame()
    {
        Game.ready(3);
        boss(5);
        defeat();
        Game.waitFor("the all-cleared screen", () -> Game.mode() == 13, 30000);
        Game.waitFor("the main menu", () -> Game.mode() == 2, 5000);
    }

    /** Holds 8 until the condition holds, pressing it again after anything that stops the scroll. */
    static void scrollDown(Game.Condition until)
    {
        long end = System.currentTimeMillis() + 20000;
        while(!until.holds() && System.currentTimeMillis() < end)
        {
            if(!Game.flag("GameScreen", "blocked") && Game.num("PlayerAnimator", "mode") != 2)
            {
                Game.release(Game.KEY_8);
                Game.press(Game.KEY_8);
            }
            Game.sleep(50);
        }
        Game.release(Game.KEY_8);
        assertTrue(until.holds());
    }

    @Test
    public void verticalStageScrollsWithItsWalkersShootersAndGates()
    {
        Game.ready(4);
        Vector enemies = (Vector)Game.get("EnemySpawner", "enemies");
        // Records each enemy's starting x; a walker counts as moved when its entry 7 is a multiple
        // of 10 and its x differs from this record.
        int[] x = new int[enemies.size()];
        for(int i = 0; i < x.length; i++)
            x[i] = ((int[])enemies.elementAt(i))[0];
        Game.waitFor("a walker to walk", () -> {
            for(int i = 0; i < x.length; i++)
            {
                int[] enemy = (int[])enemies.elementAt(i);
                if(enemy[7] % 10 == 0 && enemy[0] != x[i])
                    return true;
            }
            return false;
        }, 2000);

        Game.press(Game.KEY_8);
        Game.waitFor("the scroll down", () -> Game.num("MapScreen", "scrollY") >= 40, 3000);
        Game.release(Game.KEY_8);
        Game.waitFor("the scroll to stop", () -> Game.num("PlayerAnimator", "mode") == -1, 1000);
        short[][] gates = (short[][])Game.get("SpaceShooter", "rangeTable");
        // A copy of the entry, since gates is the live table and would always equal itself.
        int gate = gates[0][1];
        Game.waitFor("the first gate, now in view, to cycle", () -> gates[0][1] != gate, 2000);
        // Taken after the scroll stops, so scrolling up must bring scrollY below this value.
        int scroll = Game.num("MapScreen", "scrollY");
        Game.press(Game.UP);
        Game.waitFor("the scroll up", () -> Game.num("MapScreen", "scrollY") < scroll, 2000);
        Game.release(Game.UP);

        // the first shooter patrols its band once the player is inside it
        int[] shooter = (int[])enemies.elementAt(0);
        // The shooter counts as acting once its y changes or any bullet exists.
        int y = shooter[1];
        scrollDown(() -> Game.num("MapScreen", "scrollY") >= 200);
        Game.waitFor("the shooter to act", () -> shooter[1] != y || ((Vector)Game.get("EnemySpawner", "bullets")).size() > 0, 5000);
    }

    @Test
    public void eachLifeLostTakesOneOfFiveThenTheContinueMenu()
    {
        Game.ready(2);
        for(int life = 1; life <= 5; life++)
        {
            // A final copy of life, since the lambda below cannot capture the changing loop
            // variable.
            final int lost = life;
            Game.waitFor("the player to stand", () -> Game.state() == 10, 10000);
            // Setting timer to 0 costs one life each round, and phase then counts the lives lost,
            // 1 to 5.
            Game.onGame(() -> Game.set("PlayerAnimator", "timer", 0));
            Game.waitFor("life " + lost + " lost", () -> Game.num("PlayerAnimator", "phase") == lost, 10000);
        }
        Game.choices(11, 3);
        Game.tap(Game.FIRE);
        Game.waitFor("the level again", () -> Game.mode() == 7 && !Game.flag("GameScreen", "introActive"), 20000);
        // Fire on the continue menu restarts the same level, level index 2, with phase back to 0.
        assertEquals(2, Game.num("MapScreen", "levelIndex"));
        assertEquals(0, Game.num("PlayerAnimator", "phase"));

        // The menu is opened directly with setMode instead of losing five lives again.
        Game.setMode(11);
        Game.choices(11, 3);
        // Down then KEY_5 goes back to stage one, level index 0.
        Game.tap(Game.DOWN);
        Game.tap(Game.KEY_5);
        Game.waitFor("stage one", () -> Game.mode() == 1, 2000);
        assertEquals(1, Game.num("GameScreen", "stageIndex"));
        assertEquals(0, Game.num("MapScreen", "levelIndex"));

        Game.waitFor("play", () -> Game.mode() == 7, 20000);
        Game.setMode(11);
        Game.choices(11, 3);
        // Up then the left soft key leaves for the main menu, mode 2.
        Game.tap(Game.UP);
        Game.tap(Game.SOFT_LEFT);
        Game.waitFor("the main menu", () -> Game.mode() == 2, 2000);
    }
}
