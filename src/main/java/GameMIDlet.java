/*
 * Starts the game. The constructor builds the canvas, starts a thread that repaints it on a fixed
 * delay, loads the shared animation frame tables and shows the canvas. Two static loaders read
 * tables from /arrayFile resources into other classes' fields, and exitGame ends the MIDlet
 * through the static instance.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
    implements Runnable
{

    public GameMIDlet()
    {
        // The canvas must exist before the thread starts, since run repaints it. The thread starts
        // before loadFrameData, so the first repaints can happen while the tables load.
        canvas = new GameCanvas();
        instance = this;
        thread = new Thread(this);
        thread.start();
        loadFrameData();
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void startApp()
    {
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean flag)
    {
    }

    /**
     * Destroys the MIDlet through the static instance, then clears that reference.
     */
    public static void exitGame()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void run()
    {
        // Repaints the canvas after each repaintDelay ms sleep. An exception, such as an interrupt
        // during sleep, leaves the inner loop and the outer loop starts it again, so run never
        // returns.
        do
            try
            {
                do
                {
                    Thread.sleep(repaintDelay);
                    canvas.repaint();
                } while(true);
            }
            catch(Exception exception) { }
        while(true);
    }

    /**
     * Reads /arrayFile/<name>.dat as a big-endian short row count followed by that many rows of
     * four shorts. On an IOException the trace is printed and the table is returned as far as it
     * was filled, or null if the count itself could not be read.
     */
    public static short[][] loadShortArray(String name)
    {
        DataInputStream datainputstream = new DataInputStream("".getClass().getResourceAsStream((new StringBuffer()).append("/arrayFile/").append(name).append(".dat").toString()));
        short table[][] = null;
        try
        {
            short count = datainputstream.readShort();
            table = new short[count][4];
            for(int i = 0; i < count; i++)
            {
                table[i][0] = datainputstream.readShort();
                table[i][1] = datainputstream.readShort();
                table[i][2] = datainputstream.readShort();
                table[i][3] = datainputstream.readShort();
            }

            datainputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return table;
    }

    /**
     * Reads four groups from frameDataGet.dat, in the order enemy, rope, role, role other. Each
     * group is a frame count byte, then for each frame a length byte and that many bytes. Both
     * bytes are signed, so values above 127 fail. Any exception is printed and leaves the later
     * groups unset.
     */
    public static void loadFrameData()
    {
        try
        {
            InputStream inputstream = "".getClass().getResourceAsStream("/arrayFile/frameDataGet.dat");
            DataInputStream datainputstream = new DataInputStream(inputstream);
            for(int i = 0; i < 4; i++)
            {
                byte frames[][] = new byte[datainputstream.readByte()][];
                for(int j = 0; j < frames.length; j++)
                {
                    frames[j] = new byte[datainputstream.readByte()];
                    datainputstream.readFully(frames[j]);
                }

                if(i == 0)
                    SpaceShooter.enemyFrames = frames;
                if(i == 1)
                    SpaceShooter.ropeFrames = frames;
                if(i == 2)
                    SpaceShooter.roleFrames = frames;
                if(i == 3)
                    SpaceShooter.roleOtherFrames = frames;
            }

            datainputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    Thread thread;
    GameCanvas canvas;
    static GameMIDlet instance;
    /**
     * Sleep in milliseconds between repaint requests.
     */
    static short repaintDelay = 100;

}
