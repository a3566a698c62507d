/*
 * Drives two boss enemies, one per level, each as a small phase machine over shared static state.
 * setLevel picks the level's speed and opening phase. Each frame the matching update
 * (updateShooter for level 0, updateMovement for level 1) shifts the boss by the camera scroll,
 * draws it, and advances its phase. Boss projectiles live in activeSprites as six-int records that
 * updateBullets moves, draws and turns into explosions. updateItems and updateHazards read the
 * player's sprite list to apply damage to health, and checkPlayerCollision and checkSpecialHit
 * push the boss or the player when their boxes meet.
 */
import java.util.Vector;

public class EnemyController {
    /**
     * Drawn frame ids per boss, then per pattern; frameIndex walks one row. Row lengths end
     * patterns, e.g. boss 0 pattern 4 has 8 entries and boss 1 pattern 0 has 22.
     */
    byte[][][] frameTable = {
            {{1, 3}, {0, 2, 0, 0, 0, 0, 0, 0}, {0, 1}, {0, 1}, {0, 2, 0, 0, 0, 0, 0, 0}},
            {{4, 5, 5, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {0, 1, 2, 3}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}}
    };
    /**
     * Horizontal shake for boss 1's attack, indexed by frameIndex and read only from index 5. It
     * has 23 entries, so every index of the 22-frame attack pattern fits.
     */
    byte[] dashOffsets = {0, 0, 0, 0, 0, -5, -7, -2, 2, -3, 2, 1, -1, -1, 1, -1, 1, 0, 0, 0, 0, 0, 0};
    static final byte STATE_LOCKED = 7;
    static final byte STATE_DONE = 6;
    static final byte PHASE_IDLE = 0;
    static final byte PHASE_LEFT = 1;
    static final byte PHASE_RIGHT = 2;
    static final byte PHASE_RETURN = 3;
    static final byte PHASE_ATTACK = 4;
    static final byte PHASE_SWEEP = 5;
    /**
     * Pixels per frame while walking, taken from speedTable by level: 4 on level 0, 8 on level 1.
     */
    static byte speed;
    static byte[] speedTable = {4, 8};
    /**
     * Boss 0's projectile records, rebuilt empty by setLevel.
     */
    static Vector activeSprites;
    static int posX;
    static int posY;
    static boolean facingLeft;
    static int health;
    static byte frameId;
    static byte frameIndex;
    static byte phase;
    static byte pattern;
    /**
     * Scratch record for the projectile being spawned; each spawn makes a new array, so records
     * already queued are not overwritten.
     */
    int[] spawnData;
    int minX = -15;
    /**
     * Right turning point for boss 0, read from the screen width when the object is built.
     */
    int maxX = GameCanvas.screenWidth - 45;
    int distance;
    /**
     * Per-step (dx, dy) pairs for the two projectile types; the step count is half the row length,
     * 3 for type 0 and 7 for type 1.
     */
    byte[][] moveDeltas = {{0, 0, -30, 0, -17, 30}, {0, 0, 0, -40, 0, -20, -20, -10, -13, 5, -7, 44, -5, 50}};
    static int dashOffset;
    boolean attacking;
    static int groundY;
    int attackOffset;

    /**
     * Each phase change restarts the animation at frame 0, so frameIndex always indexes the new
     * pattern's row from its start.
     */
    public void setPhase(byte newPhase, byte newPattern) {
        phase = newPhase;
        pattern = newPattern;
        frameIndex = 0;
    }

    /**
     * levelIndex must be 0 or 1 because it indexes speedTable. The boss starts 35 pixels past the
     * right edge, 2 below the player's limitY, with 2000 health, walking left in phase 2.
     */
    void setLevel(int levelIndex) {
        activeSprites = new Vector();
        posX = GameCanvas.screenWidth + 35;
        posY = PlayerAnimator.limitY + 2;
        health = 2000;
        speed = speedTable[levelIndex];
        if (levelIndex == 0) {
            setPhase((byte) 2, (byte) 2);
        } else if (levelIndex == 1) {
            setPhase((byte) 2, (byte) 1);
        }
    }

    void updateShooter() {
        // Runs unless the game is over with no reset pending while blocked, or the game is over
        // with a reset pending and the player's phase is still below 5.
        if ((!GameScreen.gameOver || GameScreen.awaitingReset || !GameScreen.blocked) && (!GameScreen.gameOver || !GameScreen.awaitingReset || PlayerAnimator.phase >= 5)) {
            // While blocked the boss is only redrawn with frame 1 and does not move, shoot or
            // update projectiles.
            if (GameScreen.blocked) {
                frameId = 1;
                SpaceShooter.drawFirstBoss(posX, posY, frameId, false);
                return;
            }
            // Moves with the scroll first, so the later speed steps are relative to the scrolled
            // view.
            posX -= GameScreen.turnDelta;
            frameId = frameTable[0][pattern][frameIndex];
            SpaceShooter.drawFirstBoss(posX, posY, frameId, false);
            switch (phase) {
                // Phase 0 fires one ground shot (type 0) when frameIndex reaches 1, then goes back
                // to walking left once the 2-frame pattern ends.
                case 0:
                    // Player states 9 and 16 freeze this phase: no shot and no frame advance, so
                    // the boss holds its pose until the player leaves them.
                    if (frameIndex == 1 && PlayerAnimator.state != 9 && PlayerAnimator.state != 16) {
                        spawnData = new int[6];
                        spawnData[0] = posX - 5;
                        spawnData[1] = posY - 15;
                        spawnData[2] = 0;
                        spawnData[3] = 0;
                        spawnData[4] = 0;
                        spawnData[5] = 0;
                        activeSprites.addElement(spawnData);
                    }
                    if (PlayerAnimator.state != 9 && PlayerAnimator.state != 16) {
                        frameIndex++;
                    }
                    if (frameIndex == frameTable[0][pattern].length) {
                        setPhase((byte) 2, (byte) 2);
                        break;
                    }
                    break;
                // Phase 1 launches one arcing shot (type 1). Pattern 1 gives direction 0 and any
                // other pattern direction 1.
                case 1:
                    if (frameIndex == 1 && PlayerAnimator.state != 9 && PlayerAnimator.state != 16) {
                        spawnData = new int[6];
                        spawnData[0] = posX + 34;
                        spawnData[1] = posY - 60;
                        spawnData[2] = 0;
                        if (pattern == (byte) 1) {
                            spawnData[3] = 0;
                        } else {
                            spawnData[3] = 1;
                        }
                        spawnData[4] = 1;
                        spawnData[5] = 0;
                        activeSprites.addElement(spawnData);
                    }
                    if (PlayerAnimator.state != 9 && PlayerAnimator.state != 16) {
                        frameIndex++;
                    }
                    // After pattern 4 (the attack launched at the left edge) the boss walks right;
                    // after any other pattern it walks left.
                    if (frameIndex == frameTable[0][pattern].length) {
                        if (pattern == (byte) 4) {
                            setPhase((byte) 3, (byte) 3);
                            break;
                        }
                        setPhase((byte) 2, (byte) 2);
                        break;
                    }
                    break;
                // Phase 2 walks left; if the player is in state 9 the boss turns to walk right
                // instead.
                case 2:
                    if (PlayerAnimator.state == 9) {
                        setPhase((byte) 3, (byte) 3);
                        break;
                    }
                    posX -= speed;
                    frameIndex++;
                    // Keeps frameIndex inside the walking row; with pattern 2 of length 2 it
                    // cycles 0, 1, 0.
                    frameIndex = (byte) (frameIndex % frameTable[0][pattern].length);
                    if (posX <= minX) {
                        // Signed gap between the player's centre and the boss's centre, using
                        // pivotX as the player's width and wingY as the boss's.
                        distance = (PlayerAnimator.posX + (SpaceShooter.pivotX / 2)) - (posX + (SpaceShooter.wingY / 2));
                        // A gap under 120 at the left edge starts an attack; for example a boss at
                        // -15 with centre 25 and a player centre at 100 gives 75, so it attacks.
                        if (Math.abs(distance) < 120 && PlayerAnimator.state != 9 && PlayerAnimator.state != 16) {
                            setPhase((byte) 1, (byte) 4);
                            break;
                        }
                        setPhase((byte) 3, (byte) 3);
                        break;
                    }
                    break;
                // Phase 3 walks right and simply waits while the player is in state 9.
                case 3:
                    if (PlayerAnimator.state == 9) {
                        break;
                    }
                    posX += speed;
                    frameIndex++;
                    frameIndex = (byte) (frameIndex % frameTable[0][pattern].length);
                    if (posX >= maxX) {
                        distance = (PlayerAnimator.posX + (SpaceShooter.pivotX / 2)) - (posX + (SpaceShooter.wingY / 2));
                        if (Math.abs(distance) < 120) {
                            // At the right edge a close player on the ground gets the ground shot,
                            // and a close airborne player gets the arcing shot.
                            if (PlayerAnimator.posY == PlayerAnimator.limitY) {
                                setPhase((byte) 0, (byte) 0);
                                break;
                            }
                            setPhase((byte) 1, (byte) 1);
                            break;
                        }
                        setPhase((byte) 2, (byte) 2);
                        break;
                    }
                    break;
            }
            updateBullets();
        }
    }

    // Each entry: {x, y, frame, direction, type, animation}
    void updateBullets() {
        // The count is captured once and reduced on each removal so the loop stays inside the
        // shrinking list.
        int bulletCount = activeSprites.size();
        if (bulletCount > 0) {
            for (int b = 0; b < bulletCount; b++) {
                int[] bullet = (int[]) activeSprites.elementAt(b);
                switch (bullet[4]) {
                    case 0:
                        // Type 0 applies the step at bullet[2] and then advances it: steps add
                        // (0,0), (-30,0) and (-17,30), so after three frames it has moved 47 left
                        // and 30 down.
                        bullet[0] = bullet[0] + moveDeltas[0][(bullet[2] * 2) + 0];
                        bullet[1] = bullet[1] + moveDeltas[0][(bullet[2] * 2) + 1];
                        bullet[2] = bullet[2] + 1;
                        // When the path runs out the record becomes an explosion of type and
                        // animation 6 placed on the ground line at its current x.
                        if (bullet[2] >= moveDeltas[0].length / 2) {
                            bullet[0] = bullet[0];
                            bullet[1] = PlayerAnimator.limitY;
                            bullet[2] = 0;
                            bullet[3] = 0;
                            bullet[4] = 6;
                            bullet[5] = 6;
                            break;
                        }
                        // Only frames 1 and 2 are drawn, since the step index is already
                        // incremented; the source x is 12 times that index.
                        SpriteManager.queueImageRegion(SpriteManager.IMG_BOSS_RANK_FIR_BULLET, bullet[0], bullet[1], 12 * bullet[2], 0, 12, 12, 36, (byte) 0, 10);
                        // Touching the player's box turns the shot into animation 7 centred on the
                        // player, which the explosion branch handles on the next pass.
                        if (SpriteManager.rectsOverlap(PlayerAnimator.posX, PlayerAnimator.posY - SpaceShooter.pivotY, SpaceShooter.pivotX, SpaceShooter.pivotY, bullet[0], bullet[1], 12, 12)) {
                            bullet[0] = PlayerAnimator.posX + (SpaceShooter.pivotX / 2);
                            bullet[1] = PlayerAnimator.posY - (SpaceShooter.pivotY / 2);
                            bullet[2] = 0;
                            bullet[3] = 0;
                            bullet[4] = 7;
                            bullet[5] = 7;
                        }
                        activeSprites.setElementAt(bullet, b);
                        break;
                    case 1:
                        // Direction 0 adds the x deltas and direction 1 subtracts them. Over 7
                        // steps x moves 45 (left for direction 0, right for direction 1) while y
                        // rises 70 and then falls 99.
                        if (bullet[3] == 0) {
                            bullet[0] = bullet[0] + moveDeltas[1][(bullet[2] * 2) + 0];
                        } else {
                            bullet[0] = bullet[0] - moveDeltas[1][(bullet[2] * 2) + 0];
                        }
                        bullet[1] = bullet[1] + moveDeltas[1][(bullet[2] * 2) + 1];
                        bullet[2] = bullet[2] + 1;
                        if (bullet[2] >= moveDeltas[1].length / 2) {
                            bullet[0] = bullet[0];
                            bullet[1] = PlayerAnimator.limitY;
                            bullet[2] = 0;
                            bullet[3] = 0;
                            bullet[4] = 6;
                            bullet[5] = 6;
                            break;
                        }
                        // The source x wraps modulo 36, cycling through three 12-pixel frames.
                        SpriteManager.queueImageRegion(SpriteManager.IMG_BOSS_RANK_FIR_BULLET, bullet[0], bullet[1], (12 * bullet[2]) % 36, 0, 12, 12, 36, (byte) 0, 10);
                        if (SpriteManager.rectsOverlap(PlayerAnimator.posX, PlayerAnimator.posY - SpaceShooter.pivotY, SpaceShooter.pivotX, SpaceShooter.pivotY, bullet[0], bullet[1], 12, 12)) {
                            bullet[0] = PlayerAnimator.posX + (SpaceShooter.pivotX / 2);
                            bullet[1] = PlayerAnimator.posY - (SpaceShooter.pivotY / 2);
                            bullet[2] = 0;
                            bullet[3] = 0;
                            bullet[4] = 7;
                            bullet[5] = 7;
                        }
                        activeSprites.setElementAt(bullet, b);
                        break;
                    // Explosions use four bytes per frame in explosionFrames: source x, source y,
                    // width, height.
                    case 6:
                    case 7:
                        byte frameWidth = SpaceShooter.explosionFrames[bullet[5]][(bullet[2] * 4) + 2];
                        byte frameHeight = SpaceShooter.explosionFrames[bullet[5]][(bullet[2] * 4) + 3];
                        int rectX = bullet[0] - (frameWidth / 2);
                        int rectY = bullet[1];
                        // The player's box is narrowed by 10 on each side, and the explosion box
                        // is centred on x with its bottom at y. A player already in state 9 is
                        // left alone.
                        if (SpriteManager.rectsOverlap(PlayerAnimator.posX + 10, PlayerAnimator.posY - SpaceShooter.pivotY, SpaceShooter.pivotX - 20, SpaceShooter.pivotY, rectX, rectY - frameHeight, (int) frameWidth, (int) frameHeight) && PlayerAnimator.state != 9) {
                            PlayerAnimator.posX = PlayerAnimator.posX - 10;
                            PlayerAnimator.state = 9;
                            PlayerAnimator.animId = (byte) 8;
                            PlayerAnimator.frameIndex = 1;
                        }
                        bullet[2] = bullet[2] + 1;
                        // Collision uses the current frame's size but drawing uses the next one;
                        // after the last frame the record is removed and b steps back so the next
                        // record is not skipped.
                        if (bullet[2] == SpaceShooter.explosionFrames[bullet[5]].length / 4) {
                            activeSprites.removeElementAt(b);
                            b--;
                            bulletCount--;
                        } else {
                            SpriteManager.queueImageRegion(PlayerAnimator.spriteIds[bullet[5]], bullet[0] - (SpaceShooter.explosionFrames[bullet[5]][(bullet[2] * 4) + 2] / 2), bullet[1], SpaceShooter.explosionFrames[bullet[5]][(bullet[2] * 4) + 0], SpaceShooter.explosionFrames[bullet[5]][(bullet[2] * 4) + 1], SpaceShooter.explosionFrames[bullet[5]][(bullet[2] * 4) + 2], SpaceShooter.explosionFrames[bullet[5]][(bullet[2] * 4) + 3], 36, (byte) 0, 10);
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Boss 0's box is wingY wide and wingX tall, with its bottom at posY.
     */
    void checkPlayerCollision() {
        if (SpriteManager.rectsOverlap(posX, posY - SpaceShooter.wingX, SpaceShooter.wingY, SpaceShooter.wingX, PlayerAnimator.posX, PlayerAnimator.posY - SpaceShooter.pivotY, SpaceShooter.pivotX, SpaceShooter.pivotY)) {
            int delta = PlayerAnimator.posX - posX;
            // delta is the player's x minus the boss's x. A player near the boss's right side
            // while it walks right makes it step back (not past minX) and attack with pattern 4.
            if (delta >= SpaceShooter.wingY - 10 && phase == 3) {
                posX -= speed;
                if (posX <= minX) {
                    posX = minX;
                }
                setPhase((byte) 1, (byte) 4);
            }
            // A player more than 10 pixels left of the boss while it walks left makes it step
            // right and attack with pattern 1.
            if (delta < -10 && phase == 2) {
                posX += speed;
                setPhase((byte) 1, (byte) 1);
            }
        }
    }

    /**
     * Applies the player's sprites to boss 0; records of type 8 are skipped, and the field minX is
     * shadowed here by the sprite's x.
     */
    void updateItems() {
        int itemCount = PlayerAnimator.spriteList.size();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                int[] item = (int[]) PlayerAnimator.spriteList.elementAt(i);
                if (item[4] != 8) {
                    byte itemW = SpaceShooter.explosionFrames[item[5]][(item[2] * 4) + 2];
                    byte itemH = SpaceShooter.explosionFrames[item[5]][(item[2] * 4) + 3];
                    int minX = item[0];
                    int minY = item[1] - itemH;
                    // Animation 5 only takes the branch below when its top is lower than 20 pixels
                    // under the boss's top; higher ones are handled by the final else.
                    if (item[5] != 5 || minY >= posY - SpaceShooter.wingX + 20) {
                        if (item[5] == 0) {
                            if (item[3] == 0) {
                                // Animation 0 moving with direction 0 is consumed once its x
                                // passes 20 short of the boss's right edge, costing 45 health;
                                // direction 1 is consumed at 20 past the left edge.
                                if (minX >= posX + SpaceShooter.wingY - 20) {
                                    PlayerAnimator.spriteList.removeElementAt(i);
                                    i--;
                                    itemCount--;
                                    health -= 45;
                                }
                            } else if (item[3] == 1 && minX <= posX + 20) {
                                PlayerAnimator.spriteList.removeElementAt(i);
                                i--;
                                itemCount--;
                                health -= 45;
                            }
                        } else if ((item[5] == 6 || item[5] == 7) && SpriteManager.rectsOverlap(posX, posY - SpaceShooter.wingX, SpaceShooter.wingY, SpaceShooter.wingX, minX - (itemW / 2), minY, itemW, itemH)) {
                            // Explosions drain 12 health on every frame they overlap the boss;
                            // reaching 0 or below ends the game and stops the scan.
                            health -= 12;
                            if (health <= 0) {
                                GameScreen.gameOver = true;
                                return;
                            }
                        }
                    } else if (minX >= posX + 20 && minX <= posX + SpaceShooter.wingY - 20) {
                        item[0] = posX + (SpaceShooter.wingY / 2);
                        item[1] = posY - (SpaceShooter.wingX / 3);
                        item[2] = 0;
                        item[5] = 7;
                        PlayerAnimator.spriteList.setElementAt(item, i);
                    }
                }
            }
        }
    }

    /**
     * Boss 1's update, with the same run and blocked rules as updateShooter; while blocked it is
     * drawn with frame 4.
     */
    void updateMovement() {
        if ((!GameScreen.gameOver || GameScreen.awaitingReset || !GameScreen.blocked) && (!GameScreen.gameOver || !GameScreen.awaitingReset || PlayerAnimator.phase >= 5)) {
            if (GameScreen.blocked) {
                frameId = 4;
                SpaceShooter.drawSecondBoss(posX, posY, frameId, false);
                return;
            }
            posX -= GameScreen.turnDelta;
            // A grounded player within reach of a walking boss cuts the walk short and starts the
            // wind-up.
            if (PlayerAnimator.posY == groundY && pattern == 1 && isPlayerInRange()) {
                setPhase((byte) 5, (byte) 2);
            }
            frameId = frameTable[1][pattern][frameIndex];
            // Shake applies only during a landed attack from frame 5 on; dashOffset is otherwise
            // left at its last value.
            if (attacking && phase == 4 && frameIndex >= 5) {
                dashOffset = dashOffsets[frameIndex];
            }
            if (pattern == 1) {
                SpaceShooter.drawSecondBoss(posX, posY, frameId, facingLeft);
            } else if (pattern == 0) {
                // An attack that missed is drawn with fixed frame 4 instead of its animation.
                if (attacking) {
                    SpaceShooter.drawSecondBoss(posX, posY, frameId, false);
                } else {
                    SpaceShooter.drawSecondBoss(posX, posY, 4, false);
                }
            } else {
                SpaceShooter.drawSecondBoss(posX, posY, frameId, false);
            }
            switch (phase) {
                // Phases 2 and 3 walk left to -15 or right to 95 short of the right edge, each
                // ending in the wind-up.
                case 2:
                    if (facingLeft) {
                        facingLeft = false;
                    }
                    posX -= speed;
                    frameIndex++;
                    frameIndex = (byte) (frameIndex % frameTable[1][pattern].length);
                    if (posX <= -15) {
                        setPhase((byte) 5, (byte) 2);
                        return;
                    }
                    return;
                case 3:
                    if (!facingLeft) {
                        facingLeft = true;
                    }
                    posX += speed;
                    frameIndex++;
                    frameIndex = (byte) (frameIndex % frameTable[1][pattern].length);
                    if (posX >= GameCanvas.screenWidth - 95) {
                        setPhase((byte) 5, (byte) 2);
                        return;
                    }
                    return;
                case 4:
                    frameIndex++;
                    // A landed attack plays all 22 frames; a miss ends at 22 / 4 = 5. Afterwards
                    // the boss walks away from the way it faced, flipping facingLeft.
                    if (frameIndex == frameTable[1][pattern].length || (frameIndex == frameTable[1][pattern].length / 4 && !attacking)) {
                        if (facingLeft) {
                            setPhase((byte) 2, (byte) 1);
                            facingLeft = false;
                            return;
                        }
                        setPhase((byte) 3, (byte) 1);
                        facingLeft = true;
                        return;
                    }
                    return;
                // After the 10-frame wind-up the boss decides whether the attack lands by testing
                // the player against a full-height column.
                case 5:
                    frameIndex++;
                    if (frameIndex == frameTable[1][pattern].length) {
                        attacking = false;
                        // A grounded player is tested against the full flameY width; an airborne
                        // one against a column narrowed by flameY / 7 on each side.
                        if (PlayerAnimator.posY == groundY) {
                            attackOffset = 0;
                        } else {
                            attackOffset = SpaceShooter.flameY / 7;
                        }
                        if (SpriteManager.rectsOverlap(posX + attackOffset, 0, SpaceShooter.flameY - (attackOffset * 2), GameCanvas.screenHeight, PlayerAnimator.posX, PlayerAnimator.posY - SpaceShooter.pivotY, SpaceShooter.pivotX, SpaceShooter.pivotY)) {
                            attacking = true;
                        }
                        setPhase((byte) 4, (byte) 0);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Tests the player against a box starting 20 into boss 1 and flameX tall; it also writes 20
     * into the shared attackOffset.
     */
    boolean isPlayerInRange() {
        attackOffset = 20;
        if (SpriteManager.rectsOverlap(posX + attackOffset, posY - SpaceShooter.flameX, SpaceShooter.flameY - attackOffset + 2, SpaceShooter.flameX, PlayerAnimator.posX, PlayerAnimator.posY - SpaceShooter.pivotY, SpaceShooter.pivotX, SpaceShooter.pivotY)) {
            return true;
        }
        return false;
    }

    void checkSpecialHit() {
        // Only frames 3 to 6 of a landed attack can put the player into state 9, and only while
        // the player is at or below limitY and not already in state 9 or 16.
        if (attacking && phase == PHASE_ATTACK && PlayerAnimator.posY >= PlayerAnimator.limitY && frameIndex >= 3 && frameIndex <= 6 && isPlayerInRange() && PlayerAnimator.state != 9 && PlayerAnimator.state != 16) {
            PlayerAnimator.setState((byte) 9, (byte) 8);
            PlayerAnimator.frameIndex = 1;
        }
    }

    /**
     * Same damage rules as updateItems, applied to boss 1 with flameY as its width and flameX as
     * its height.
     */
    void updateHazards() {
        int hazardCount = PlayerAnimator.spriteList.size();
        if (hazardCount > 0) {
            for (int i = 0; i < hazardCount; i++) {
                int[] hazard = (int[]) PlayerAnimator.spriteList.elementAt(i);
                if (hazard[4] != 8) {
                    byte hazardW = SpaceShooter.explosionFrames[hazard[5]][(hazard[2] * 4) + 2];
                    byte hazardH = SpaceShooter.explosionFrames[hazard[5]][(hazard[2] * 4) + 3];
                    int minX = hazard[0];
                    int minY = hazard[1] - hazardH;
                    if (hazard[5] != 5 || minY >= posY - SpaceShooter.flameX + 20) {
                        if (hazard[5] == 0) {
                            if (hazard[3] == 0) {
                                if (minX >= posX + SpaceShooter.flameY - 20) {
                                    PlayerAnimator.spriteList.removeElementAt(i);
                                    i--;
                                    hazardCount--;
                                    health -= 45;
                                }
                            } else if (hazard[3] == 1 && minX <= posX + 20) {
                                PlayerAnimator.spriteList.removeElementAt(i);
                                i--;
                                hazardCount--;
                                health -= 45;
                            }
                        } else if ((hazard[5] == 6 || hazard[5] == 7) && SpriteManager.rectsOverlap(posX, posY - SpaceShooter.flameX, SpaceShooter.flameY, SpaceShooter.flameX, minX - (hazardW / 2), minY, hazardW, hazardH)) {
                            health -= 12;
                            if (health <= 0) {
                                GameScreen.gameOver = true;
                                return;
                            }
                        }
                    } else if (minX >= posX + 20 && minX <= posX + SpaceShooter.flameY - 20) {
                        hazard[0] = posX + (SpaceShooter.flameY / 2);
                        hazard[1] = posY - (SpaceShooter.flameX / 3);
                        hazard[2] = 0;
                        hazard[5] = 7;
                        PlayerAnimator.spriteList.setElementAt(hazard, i);
                    }
                }
            }
        }
    }
}
