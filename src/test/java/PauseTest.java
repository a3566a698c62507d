/*
 * Tests pause, the in-game menu, the sound setting and the music through real key presses. Each
 * test first reaches play with Game.play or Game.ready. MusicPlayer.player is read by reflection.
 * A Player counts as playing when it is STARTED with the emulator's loop count at -1. Leaving play
 * closes the track and coming back creates a new Player, so tests compare Player objects by
 * identity to tell a restart from a resume.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Pause, the in-game menu, the sound setting during play and the music.
 */
public class PauseTest
{
    static Player player()
    {
        return (Player)Game.get("MusicPlayer", "player");
    }

    /** Started, and set to loop. */
    static void assertPlaying(Player player)
    {
        assertEquals(Player.STARTED, player.getState());
        // iLoopCount is a field of the emulator's Player object. A loop count of -1 is the MMAPI
        // value for looping without end.
        assertEquals("looping", -1, Game.member(player, "iLoopCount"));
    }

    @Test
    public void aLevelStartsItsTrackLooping()
    {
        Game.play(0);
        Player first = player();
        assertPlaying(first);
        Game.play(3);
        // Starting another level closes the earlier track instead of reusing it.
        assertEquals(Player.CLOSED, first.getState());
        assertNotSame(first, player());
        assertPlaying(player());
    }

    @Test
    public void rightSoftKeyPausesAndResumes()
    {
        Game.ready(2);
        // RIGHT is held, not tapped, so the walk should carry on by itself once play resumes.
        Game.press(Game.RIGHT);
        Game.waitFor("the walk", () -> Game.state() == 1, 2000);
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("the pause", () -> Game.mode() == 9, 2000);
        int x = Game.x();
        int scroll = Game.num("MapScreen", "scrollX");
        // During 400 ms of pause neither the player's x nor the scroll may move, while the music
        // keeps playing.
        Game.sleep(400);
        assertEquals(x, Game.x());
        assertEquals(scroll, Game.num("MapScreen", "scrollX"));
        assertPlaying(player());
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("play again", () -> Game.mode() == 7, 2000);
        Game.waitFor("the walk to go on", () -> Game.x() != x || Game.num("MapScreen", "scrollX") != scroll, 2000);
        // Released at the end so the held key does not leak into the next test.
        Game.release(Game.RIGHT);
    }

    @Test
    public void hiddenDuringPlayItPausesAndShownItDrawsAFrameAndStaysPaused()
    {
        Game.ready(2);
        Player music = player();
        Displayable canvas = (Displayable)Game.canvas();
        // Showing another Displayable hides the canvas, as an incoming call would. The game pauses
        // in mode 9 and closes its track.
        Game.onGame(() -> Game.display().getDisplay().setCurrent(new Form("call")));
        Game.waitFor("the pause", () -> Game.mode() == 9, 2000);
        assertEquals(Player.CLOSED, music.getState());
        Game.onGame(() -> Game.display().getDisplay().setCurrent(canvas));
        Game.waitFor("the music again", () -> player() != music, 2000);
        // pendingRedraw clears once the canvas has drawn the frame it owed after being shown. The
        // mode must still be 9 then and 300 ms later.
        Game.waitFor("one frame, then the pause", () -> Game.mode() == 9 && !(Boolean)Game.member(canvas, "pendingRedraw"), 2000);
        Game.sleep(300);
        assertEquals(9, Game.mode());
    }

    @Test
    public void inGameMenuResumesOpensSoundAndHelpAndLeavesForTheMainMenu()
    {
        Game.ready(2);
        Player music = player();
        Game.tap(Game.SOFT_LEFT);
        // The in-game menu is mode 3 with four entries. Keys before its first paint would find no
        // choices.
        Game.choices(3, 4);
        assertEquals(Player.CLOSED, music.getState());

        // Entry 1 opens sound (mode 4) and entry 2 opens help (mode 5). Sound goes back with the
        // left soft key, help with the right one.
        Game.tap(Game.DOWN);
        Game.tap(Game.FIRE);
        Game.waitFor("the sound screen", () -> Game.mode() == 4, 2000);
        Game.tap(Game.SOFT_LEFT);
        Game.waitFor("the in-game menu", () -> Game.mode() == 3, 2000);
        Game.tap(Game.DOWN);
        Game.tap(Game.DOWN);
        Game.tap(Game.FIRE);
        Game.waitFor("help", () -> Game.mode() == 5, 2000);
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("the in-game menu", () -> Game.mode() == 3, 2000);

        // FIRE on entry 0 resumes play with a new Player, since the old one was closed.
        Game.tap(Game.FIRE);
        Game.waitFor("play", () -> Game.mode() == 7, 2000);
        assertNotSame(music, player());
        assertPlaying(player());

        Game.tap(Game.SOFT_LEFT);
        Game.choices(3, 4);
        Game.tap(Game.UP);
        Game.tap(Game.SOFT_LEFT);
        Game.waitFor("the main menu", () -> Game.mode() == 2, 2000);
    }

    /** From the in-game menu: sound, a choice, apply, resume. */
    static void sound(int key)
    {
        Game.tap(Game.SOFT_LEFT);
        Game.choices(3, 4);
        Game.tap(Game.DOWN);
        Game.tap(Game.FIRE);
        Game.waitFor("the sound screen", () -> Game.mode() == 4, 2000);
        // On the sound screen KEY_8 picks off and KEY_2 picks on, as muted shows afterwards. The
        // left soft key applies the choice.
        Game.tap(key);
        Game.tap(Game.SOFT_LEFT);
        Game.waitFor("the in-game menu", () -> Game.mode() == 3, 2000);
        Game.tap(Game.FIRE);
        Game.waitFor("play", () -> Game.mode() == 7, 2000);
    }

    @Test
    public void soundOffStopsTheMusicAndNoNewTrackStarts()
    {
        Game.ready(2);
        sound(Game.KEY_8);
        assertEquals(1, Game.num("MusicPlayer", "muted"));
        Player silent = player();
        // Muting closes the current track, and 300 ms later no new Player has replaced it.
        assertEquals(Player.CLOSED, silent.getState());
        Game.sleep(300);
        assertSame(silent, player());

        sound(Game.KEY_2);
        assertEquals(0, Game.num("MusicPlayer", "muted"));
        assertNotSame(silent, player());
        assertPlaying(player());
    }
}
