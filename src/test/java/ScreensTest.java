/*
 * Tests the screens outside play by pressing keys and reading GameCanvas's mode and step.
 * Game.menu in @Before brings each test to the main menu (mode 2) with its five entries painted.
 * Since the game runs once per JVM, any screen a test leaves behind is undone by the next @Before
 * through setMode(2).
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The screens outside play: splash, main menu, story, loading, sound, help and about.
 */
public class ScreensTest
{
    @Before
    public void toMenu()
    {
        Game.menu();
    }

    @Test
    public void splashScreensRunInTurnThenTheMainMenu()
    {
        // Reads the recorder's history from the JVM's start, so this holds whichever test runs
        // first, as long as the recorder caught each short-lived mode.
        Object[] first = new Object[5];
        for(int i = 0; i < first.length; i++)
            first[i] = ((Number)Game.modes.elementAt(i)).intValue();
        assertArrayEquals(new Object[] {-3, -2, -1, 12, 2}, first);
    }

    @Test
    public void mainMenuCursorWrapsAndEachEntryOpensItsScreen()
    {
        // UP from entry 0 wraps to entry 4, and KEY_8 from entry 4 wraps to 0. DOWN, KEY_2 and
        // KEY_8 then net one step down.
        Game.tap(Game.UP);
        Game.waitFor("the cursor to wrap to the last entry", () -> Game.num("GameCanvas", "step") == 4, 2000);
        Game.tap(Game.KEY_8);
        Game.waitFor("the cursor to wrap to the first entry", () -> Game.num("GameCanvas", "step") == 0, 2000);
        Game.tap(Game.DOWN);
        Game.tap(Game.KEY_2);
        Game.tap(Game.KEY_8);
        Game.waitFor("the cursor on entry 1", () -> Game.num("GameCanvas", "step") == 1, 2000);

        // Entry n opens screens[n] when confirm[n] is tapped: story 14, sound 4, help 5, about 6
        // and exit 10. FIRE, KEY_5 and the left soft key all confirm.
        int[] screens = {14, 4, 5, 6, 10};
        int[] confirm = {Game.FIRE, Game.KEY_5, Game.SOFT_LEFT, Game.FIRE, Game.KEY_5};
        for(int entry = 0; entry < screens.length; entry++)
        {
            // The DOWN count assumes setMode(2) puts the cursor back on entry 0.
            Game.setMode(2);
            for(int i = 0; i < entry; i++)
                Game.tap(Game.DOWN);
            Game.tap(confirm[entry]);
            final int screen = screens[entry];
            Game.waitFor("screen " + screen, () -> Game.mode() == screen, 2000);
        }
        // The loop ends with the exit screen showing, and its right soft key goes back to the
        // menu.
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("the exit screen to go back", () -> Game.mode() == 2, 2000);
    }

    @Test
    public void storyPagesWithFireThenLoadsStageOne()
    {
        Game.tap(Game.FIRE);
        Game.waitFor("the story", () -> Game.mode() == 14, 2000);
        Game.tap(Game.KEY_5);
        // KEY_5 turns to the second page, lineIndex 2. FIRE then pages on until the story gives
        // way to loading, mode 1, within 20 taps.
        Game.waitFor("the second page", () -> ((Number)Game.member(Game.scene(), "lineIndex")).intValue() == 2, 2000);
        int[] seen = new int[3];
        for(int taps = 0; taps < 20 && Game.mode() == 14; taps++)
        {
            // textIndex is counted before each tap, so each of the three messages must be showing
            // at some tap.
            seen[((Number)Game.member(Game.scene(), "textIndex")).intValue()]++;
            Game.tap(Game.FIRE);
            Game.sleep(150);
        }
        assertEquals(1, Game.mode());
        assertTrue("every message is shown", seen[0] > 0 && seen[1] > 0 && seen[2] > 0);
        // Leaving the story starts stage 1 at level index 0.
        assertEquals(1, Game.num("GameScreen", "stageIndex"));
        assertEquals(0, Game.num("MapScreen", "levelIndex"));
    }

    @Test
    public void loadingReadsTablesMapAndImagesThenPlays()
    {
        Game.play(1);
        assertEquals(25, ((short[][])Game.get("SpaceShooter", "enemyClips")).length);
        assertEquals(38, ((short[][])Game.get("SpaceShooter", "roleClips")).length);
        assertEquals(4, ((short[][])Game.get("SpaceShooter", "roleOtherClips")).length);
        assertEquals(6, ((short[][])Game.get("EnemySpawner", "ropeClips")).length);
        byte[][] map = (byte[][])Game.get("MapScreen", "tileMap");
        assertEquals(180, map[0].length);
        Object[][] images = (Object[][])Game.get("SpriteManager", "imageCache");
        for(int id : new int[] {13, 66, 69, 53, 52, 14, 31, 22})
            assertNotNull("image " + id, images[id][0]);
        assertNotNull(((Object[][][])Game.get("SpriteManager", "mapTiles"))[1][0][0]);
        assertEquals(0, Game.num("PlayerAnimator", "phase"));
    }

    @Test
    public void soundSettingPicksOnOrOffAndReturns()
    {
        Game.tap(Game.DOWN);
        Game.tap(Game.FIRE);
        Game.waitFor("the sound screen", () -> Game.mode() == 4, 2000);
        // DOWN moves the cursor from on to off, and the left soft key applies it and returns, so
        // muted becomes 1.
        Game.tap(Game.DOWN);
        Game.tap(Game.SOFT_LEFT);
        Game.waitFor("the menu again", () -> Game.mode() == 2, 2000);
        assertEquals(1, Game.num("MusicPlayer", "muted"));

        Game.tap(Game.DOWN);
        Game.tap(Game.FIRE);
        Game.waitFor("the sound screen", () -> Game.mode() == 4, 2000);
        // Reopening puts the cursor on the current setting, off at 1. KEY_2 moves it back to on.
        assertEquals("the cursor starts on the setting", 1, Game.num("GameCanvas", "step"));
        Game.tap(Game.KEY_2);
        Game.tap(Game.SOFT_LEFT);
        Game.waitFor("the menu again", () -> Game.mode() == 2, 2000);
        assertEquals(0, Game.num("MusicPlayer", "muted"));
    }

    @Test
    public void helpPagesTurnAndStopAtBothEnds()
    {
        Game.setMode(5);
        Game.waitFor("the page count", () -> ((Number)Game.member(Game.canvas(), "pageCount")).intValue() == 6, 2000);
        // Eight taps alternating RIGHT and KEY_6 would run past page 5 if paging did not stop.
        // After 300 ms step must still be 5 of the 6 pages.
        for(int i = 0; i < 8; i++)
            Game.tap(i % 2 == 0 ? Game.RIGHT : Game.KEY_6);
        Game.waitFor("the last page", () -> Game.num("GameCanvas", "step") == 5, 2000);
        Game.sleep(300);
        assertEquals(5, Game.num("GameCanvas", "step"));
        for(int i = 0; i < 8; i++)
            Game.tap(i % 2 == 0 ? Game.LEFT : Game.KEY_4);
        Game.waitFor("the first page", () -> Game.num("GameCanvas", "step") == 0, 2000);
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("the menu again", () -> Game.mode() == 2, 2000);
    }

    @Test
    public void aboutReturnsWithTheRightSoftKey()
    {
        Game.setMode(6);
        // Neither the left soft key nor FIRE leaves the about screen.
        Game.tap(Game.SOFT_LEFT);
        Game.tap(Game.FIRE);
        Game.sleep(300);
        assertEquals(6, Game.mode());
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("the menu again", () -> Game.mode() == 2, 2000);
    }
}
