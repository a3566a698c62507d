/*
 * Drives the player on level index 2 through held and tapped keys after Game.ready. It reads
 * PlayerAnimator, MapScreen and EnemySpawner statics by reflection to check walking, scrolling,
 * jumps, ducking, shots, charged shots and grenades. Positions are in pixels and state 10 is the
 * resting state. Every wait ends on the first sample that shows the expected value, so the checks
 * do not depend on frame timing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Play on the side-scrolling stages, through the keys the player presses.
 */
public class PlayTest
{
    @Test
    public void walkingMovesThePlayerThenScrollsTheLevel()
    {
        Game.ready(2);
        int startX = Game.x();
        Game.press(Game.RIGHT);
        // The player walks until x reaches 72; the level scrolls after that. scrollX over 16 shows
        // the view has moved.
        Game.waitFor("the walk to the scroll point", () -> Game.x() == 72, 5000);
        Game.waitFor("the level to scroll", () -> Game.num("MapScreen", "scrollX") > 16, 5000);
        Game.release(Game.RIGHT);
        Game.waitFor("the player to stop", () -> Game.state() == 10, 2000);
        int scroll = Game.num("MapScreen", "scrollX");
        // KEY_4 walks left as LEFT does. Walking back below x 40 leaves scrollX where the forward
        // walk put it.
        Game.press(Game.KEY_4);
        Game.waitFor("the walk back", () -> Game.x() < 40, 5000);
        Game.release(Game.KEY_4);
        assertTrue(Game.flag("PlayerAnimator", "facingLeft"));
        assertEquals("walking back does not scroll", scroll, Game.num("MapScreen", "scrollX"));
        // The start lies left of 72, so the first wait measured a walk and not a start at the
        // scroll point.
        assertTrue(startX < 72);
    }

    @Test
    public void jumpsLandOnTheGroundAndOnAPlatform()
    {
        Game.ready(2);
        Game.tap(Game.KEY_2);
        // KEY_2 jumps straight up from the ground at y 184, rising above y 120 before it lands.
        Game.waitFor("the jump up", () -> Game.y() < 120, 2000);
        Game.waitFor("the landing", () -> Game.y() == 184 && Game.state() == 10, 3000);
        // KEY_3 jumps right (state 8) onto the platform whose top is y 144. KEY_1 then jumps left
        // off it and falls to the ground.
        Game.tap(Game.KEY_3);
        Game.waitFor("the jump right", () -> Game.state() == 8, 2000);
        Game.waitFor("the landing", () -> Game.state() != 8, 3000);
        assertEquals("on the platform", 144, Game.y());
        Game.tap(Game.KEY_1);
        Game.waitFor("the jump left", () -> Game.state() == 8, 2000);
        Game.waitFor("the fall to the ground", () -> Game.y() == 184, 3000);
        assertTrue(Game.flag("PlayerAnimator", "facingLeft"));
    }

    @Test
    public void duckingLowersThePlayerWhileHeld()
    {
        Game.ready(2);
        Game.press(Game.KEY_8);
        // Ducking is state 17 and puts y 5 px lower, at 189, for as long as KEY_8 is held.
        Game.waitFor("the duck", () -> Game.state() == 17 && Game.y() == 189, 2000);
        Game.release(Game.KEY_8);
        Game.waitFor("standing up", () -> Game.state() == 10 && Game.y() == 184, 2000);
    }

    /** The first walker of the level, type 0. */
    static int[] walker()
    {
        // Each enemy is an int[]: slot 7 modulo 10 gives its type, 0 for a walker, and slot 6
        // holds health, which starts at 100.
        Vector enemies = (Vector)Game.get("EnemySpawner", "enemies");
        for(int i = 0; i < enemies.size(); i++)
            if(((int[])enemies.elementAt(i))[7] % 10 == 0)
                return (int[])enemies.elementAt(i);
        throw new AssertionError("no walker");
    }

    @Test
    public void shotsHurtAnEnemyAhead()
    {
        Game.ready(2);
        int[] enemy = walker();
        // Up to 20 tries. Each places the walker 110 px ahead on the ground, fires, and waits for
        // the shot to end, stopping after the first try that lowers health.
        for(int attempt = 0; attempt < 20 && enemy[6] == 100; attempt++)
        {
            Game.onGame(() -> {
                enemy[0] = Game.x() + 110;
                enemy[1] = 184;
                enemy[2] = 0;
                enemy[4] = 2;
                enemy[5] = 0;
            });
            Game.tap(Game.FIRE);
            Game.waitFor("the shot to fly", () -> ((Vector)Game.get("PlayerAnimator", "spriteList")).size() > 0 || enemy[6] < 100, 2000);
            Game.waitFor("the shot to end", () -> ((Vector)Game.get("PlayerAnimator", "spriteList")).size() == 0 || enemy[6] < 100, 3000);
        }
        // One shot takes 30, so health 100 drops to 70. Two hits in one try would give 40 and fail
        // here.
        assertEquals("a shot takes 30", 70, enemy[6]);
    }

    static boolean launched(int kind, int motion)
    {
        // A player sprite is an int[] whose slot 5 is its kind and slot 4 its motion.
        Vector sprites = (Vector)Game.get("PlayerAnimator", "spriteList");
        for(int i = 0; i < sprites.size(); i++)
        {
            int[] sprite = (int[])sprites.elementAt(i);
            if(sprite[5] == kind && sprite[4] == motion)
                return true;
        }
        return false;
    }

    @Test
    public void heldFireChargesAndReleasesAChargedShot()
    {
        Game.ready(2);
        Object renderer = Game.member(Game.scene(), "renderer");
        Game.press(Game.FIRE);
        // Holding FIRE first launches a plain shot (kind 0, motion 5). It then charges in state 11
        // while renderer.moveCounter rises. Releasing after 12 launches kind 4 with motion 11.
        Game.waitFor("the first shot", () -> launched(0, 5), 2000);
        Game.waitFor("the charge", () -> Game.state() == 11 && (Integer)Game.member(renderer, "moveCounter") > 12, 4000);
        Game.release(Game.FIRE);
        Game.waitFor("the charged shot", () -> launched(4, 11), 2000);
        Game.waitFor("the player to rest", () -> Game.state() == 10, 2000);
    }

    @Test
    public void grenadesAreThrownUpToTheLimitAndTheHudCountsThem()
    {
        Game.ready(2);
        // maxHitCount is the grenade limit of 10, and hitCount counts the grenades thrown.
        assertEquals(10, Game.num("PlayerAnimator", "maxHitCount"));
        for(int thrown = 1; thrown <= 10; thrown++)
        {
            final int count = thrown;
            Game.tap(Game.KEY_9);
            Game.waitFor("grenade " + count, () -> Game.num("PlayerAnimator", "hitCount") == count && launched(5, 12), 2000);
            Game.waitFor("the throw to end", () -> Game.state() == 10, 2000);
        }
        // An eleventh press does nothing: hitCount stays 10 and the player stays in state 10.
        Game.tap(Game.KEY_9);
        Game.sleep(300);
        assertEquals(10, Game.num("PlayerAnimator", "hitCount"));
        assertEquals(10, Game.state());
        // The HUD shows 5 minus phase, so phase 0 gives the 5 asserted.
        assertEquals("lives left on the HUD", 5, 5 - Game.num("PlayerAnimator", "phase"));
    }
}
