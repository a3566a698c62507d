// Stands in for Nokia's UI API on MicroEmulator: the members the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Only FLIP_HORIZONTAL and drawImage, unlike Nokia's interface, which also has rotations and pixel
 * methods.
 */
public interface DirectGraphics
{

    public static final int FLIP_HORIZONTAL = 8192;

    public void drawImage(Image image, int x, int y, int anchor, int manipulation);

}
