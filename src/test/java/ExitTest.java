/*
 * Checks the exit screen, mode 10. Its right soft key goes back to the main menu (mode 2). Its
 * left soft key ends the MIDlet, so MicroEmulator's launcher becomes current and
 * GameMIDlet.instance is null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitScreenGoesBackOrEndsTheMidletForTheLauncher()
    {
        Game.menu();
        Game.setMode(10);
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("the menu again", () -> Game.mode() == 2, 2000);
        Game.setMode(10);
        // the press ends the MIDlet, so there is no display left to release the key on
        Game.press(Game.SOFT_LEFT);
        Game.waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet, 5000);
        assertNull(Game.get("GameMIDlet", "instance"));
        assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
