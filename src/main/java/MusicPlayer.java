/*
 * Plays one looping track at a time from /sounds through a single static MMAPI Player. playMusic
 * first closes the current player, then, unless muted, builds a new one with initMusic and starts
 * it. stopAllMusic releases the player while stopMusic only stops it. A track number indexes files
 * and types together.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer
{

    public MusicPlayer()
    {
    }

    public static void initMusic(int i)
    {
        try
        {
            InputStream inputstream = "".getClass().getResourceAsStream((new StringBuffer()).append("/sounds/").append(files[i]).toString());
            // Cleared first so that a failed creation leaves null and playMusic skips the start.
            player = null;
            player = Manager.createPlayer(inputstream, types[i]);
            player.realize();
            player.prefetch();
            // A loop count of -1 repeats the track without end.
            player.setLoopCount(-1);
        }
        catch(MediaException mediaexception)
        {
            mediaexception.printStackTrace();
            System.out.println((new StringBuffer()).append("initMusic MediaException :").append(i).toString());
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            System.out.println((new StringBuffer()).append("initMusic IOException :").append(i).toString());
        }
    }

    public static void playMusic(int i)
    {
        stopAllMusic();
        if(muted == 0)
        {
            initMusic(i);
            // 400 is Player.STARTED, so a player that is already started is not started again.
            if(player != null && player.getState() != 400)
                try
                {
                    player.start();
                }
                catch(MediaException mediaexception)
                {
                    mediaexception.printStackTrace();
                    System.out.println((new StringBuffer()).append("playmusic MediaException :").append(i).toString());
                }
        }
    }

    public static final void stopMusic(int i)
    {
        // 0 is Player.CLOSED; a stopped player here keeps its resources and can be started again.
        if(player != null && player.getState() != 0)
            try
            {
                player.stop();
            }
            catch(MediaException mediaexception)
            {
                mediaexception.printStackTrace();
                System.out.println((new StringBuffer()).append("stopMusic MediaException :").append(i).toString());
            }
    }

    public static final void stopAllMusic()
    {
        // Skips a player that is already closed, so calling this repeatedly is harmless.
        if(player != null && player.getState() != 0)
            try
            {
                player.stop();
                player.deallocate();
                player.close();
            }
            catch(MediaException mediaexception)
            {
                mediaexception.printStackTrace();
                System.out.println("stopAllMusic MediaException");
            }
    }

    public static final void releasePlayer()
    {
        // Needs a player to exist; it is closed without being stopped first.
        player.close();
    }

    /**
     * Indexes 0 to 5. GameCanvas plays index 5 in races and otherwise the level index.
     */
    static String files[] = {
        "rank12.mid", "rank12.mid", "rank45.mid", "rank45.mid", "rank3.mid", "boss.mid"
    };
    static String types[] = {
        "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi"
    };
    static Player player;
    /**
     * 0 means sound on and 1 means off; the sound settings screen uses it as its starting row.
     */
    static int muted = 0;
    static int trackIndex = 0;

}
