// Stands in for Nokia's UI API on MicroEmulator: DirectGraphics drawn through MIDP 2.0 drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils
{

    public static DirectGraphics getDirectGraphics(final Graphics graphics)
    {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation)
            {
                // Any manipulation other than exactly FLIP_HORIZONTAL draws unflipped here, unlike
                // Nokia, which applies rotations, vertical flips and combinations.
                int transform = manipulation == FLIP_HORIZONTAL ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
            }
        };
    }

}
