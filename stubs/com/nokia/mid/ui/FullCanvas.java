// Stands in for Nokia's UI API on MicroEmulator: a Canvas that takes the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Lacks the KEY_SOFTKEY constants that Nokia's FullCanvas declares.
 */
public abstract class FullCanvas extends Canvas
{

    // Full-screen mode gives the game the whole screen and hands the soft keys to keyPressed.
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }

}
