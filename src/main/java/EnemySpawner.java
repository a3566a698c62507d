/*
 * Runs the enemies and their projectiles for a scrolling stage. Each one is an int[] in one of two
 * shared Vectors, enemies and bullets, and is drawn through SpriteManager and SpaceShooter. spawn
 * fills the vectors. updateEnemies is the per-frame entry point: it first runs updateBullets, then
 * loads each enemy into the static current, picks a behaviour from its state field (index 4) and
 * hands off to helpers such as updateAI, runDiveAttack, advanceAnimation or resetEnemy, which read
 * and write current. On level 4, projectiles move along y and enemies are shifted by
 * MapScreen.scrollY during their update; other levels scroll x by GameScreen.turnDelta and add
 * lane counting and timer logic. Lane counts from one frame are kept in lastLeft, lastRight and
 * lastCenter and steer recycling in the next frame.
 */
import java.util.Random;
import java.util.Vector;

public class EnemySpawner {
	/**
	 * These are plain numbers used as sprite, row and state codes, and several names share a value
	 * (SPRITE_ENEMY and SPRITE_MINE are both 6, SPRITE_GUARD and SPRITE_SHIELD both 4), so a
	 * switch case on a number matches every name that holds it.
	 */
	public static final byte SPRITE_NONE = 0;
	public static final byte SPRITE_GUARD = 4;
	public static final byte SPRITE_ENEMY = 6;
	public static final byte SPRITE_ROCKET = 5;
	public static final byte SPRITE_MINE = 6;
	public static final byte SPRITE_FLYER = 66;
	public static final byte SPRITE_BOMB = 8;
	public static final byte SPRITE_DRONE = 7;
	public static final byte SPRITE_SHIELD = 4;
	public static final byte SPRITE_LASER = 5;
	public static final byte SPRITE_PLASMA = 3;
	public static final byte SPRITE_DEBRIS = 1;
	public static final byte SPRITE_SPARK = 2;
	public static final byte SPRITE_EMPTY = 0;
	public static final byte SPRITE_CORE = 11;
	public static final byte SPRITE_TURRET = 8;
	public static final byte SPRITE_CHARGE = 4;
	public static final byte SPRITE_WALKER = 7;
	public static final byte SPRITE_CASEFIRE = 5;
	public static final byte SPRITE_HEAVY = 6;
	public static final byte SPRITE_AMMO = 0;
	public static final byte SPRITE_ATTACKER = 9;
	public static final byte SPRITE_AIMED = 2;
	public static final byte SPRITE_CRAWLER = 3;
	public static final byte SPRITE_DOCK = 11;
	static Vector bullets;// int[] entries: x, y, frame, facing, kind, type, timer
	static byte frameCounter;
	boolean animationDone;
	byte formationSlot = -1;
	byte formationStep = 0;
	/**
	 * Image ids indexed by a bullet's type field (index 5); types 5 and 6 pick the entries for
	 * landed and caught throws.
	 */
	byte[] hitSpriteIds = new byte[]{ 13, 18, 19, 17, 66, 68, 67 };
	/**
	 * Offsets from an enemy's x and y for new shots: the front pair is used for left-facing shots,
	 * the back pair for right-facing shots.
	 */
	byte shotOffsetX = 8;
	byte shotOffsetY = -17;
	byte backShotOffsetX = 40;
	byte backShotOffsetY = -17;
	/**
	 * Straight shots move 2 * bulletStep, so 10 pixels per update, in their facing direction.
	 */
	byte bulletStep = 5;
	byte screenHeight;
	/**
	 * Source rectangles (x, y, width, height) for the ice death animation, chosen by the ids in
	 * frameTable row 7, which run 0 to 4 to match the five rows.
	 */
	byte[][] spriteBounds = new byte[][] { { 0, 40, 43, 46 }, { 0, 0, 67, 40 },
			{ 67, 0, 73, 45 }, { 70, 45, 70, 27 }, { 62, 72, 78, 17 } };
	byte spawnFlagByte;
	byte[][] pathOffsets = { { 0, -6, 0, 0, 6, 0, 0, 0, 0, 0, 0 },
			{ 0, -15, -15, 0, 15, 15, 0, 0 } };
	short currentSprite;
	/**
	 * hopOffsets and yTable drive the rope bullet (kind 6). Each update draws it at yTable[frame]
	 * with hopOffsets[frame], and it is removed once frame reaches 15, the length of hopOffsets.
	 */
	byte[] hopOffsets = new byte[] { 0, 1, 2, 3, 5, 3, 5, 4, 4, 4, 4, 4, 4, 4,
			4 };
	short[] yTable = new short[] { 42, 86, 101, 123, 124, 123, 124, 126, 126,
			126, 126, 100, 50, 10, -46 };
	byte speed = 10;
	int spawnTimer;
	int lastSpawnTick;
	/**
	 * Source rectangles for the row 8 and row 66 death animations, indexed by frameTable row 8,
	 * whose ids 0 to 5 match its six rows.
	 */
	static byte[][] boundsTable = { { 0, 0, 35, 38 }, { 35, 0, 35, 37 },
			{ 70, 0, 35, 37 }, { 43, 37, 38, 27 }, { 0, 38, 43, 27 },
			{ 0, 65, 43, 11 } };
	static short[][] ropeClips;
	/**
	 * Break frames for the shield marker bullet; its frame index stops at 3, the last row, so the
	 * final frame repeats until the marker scrolls away.
	 */
	byte[][] explosionFrames = { { 0, 0, 20, 53 }, { 20, 0, 21, 54 },
			{ 41, 0, 34, 58 }, { 0, 58, 60, 25 } };
	/**
	 * Per-frame y changes for the hop (state 5), applied at frames 1 to 7; they sum to zero, so a
	 * hop ends at its starting height.
	 */
	byte[] dropYOffsets = { 0, -25, -16, 0, 0, 21, 20, 0 };
	int tempSpeed;
	/**
	 * Animation rows of sprite ids, selected by an entry's row field (index 2) and stepped by its
	 * frame field (index 5); a negative id draws nothing for that frame, as in the first nine
	 * frames of row 3.
	 */
	static byte[][] frameTable = {
			{ 3, 4, 5, 6, 3, 4, 5, 6, 3, 4, 5, 6, 3, 4, 5, 6, 3, 4, 5, 6, 3, 4,
					5, 6, 3, 4, 5, 6, 3, 4, 5, 6 },
			{ 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1,
					0, 1, 0, 1, 0, 1, 0, 1 },
			{ 22, 23, 24, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22 },
			{ -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, 2, 2, 4, 4, 0, 0 },
			{ 0, 8, 9, 10, 11, 0 }, { 0, 7, 7, 7, 4, 4, 4, 0 },
			{ 12, 12, 12, 13, 13, 14, 15, 15, 15 }, { 0, 1, 2, 3, 4, 4 },
			{ 0, 1, 2, 3, 4, 5, 5, 5 }, { 16, 16, 17, 18, 19, 20, 21, 21, 21 },
			{ 0, 1, 2, 3, 4, 5, 5, 5 }, new byte[] {} };
	byte pendingType;
	int[] newEntry;
	/**
	 * Only the length of this array is read: a thrown object lands once its path step reaches 4.
	 */
	byte[] offsetX = { 0, 1, 2, 0, 1 };
	/**
	 * Arc of a thrown object. Row 0 is the launch offset from the thrower; rows 1 to 4 are the x
	 * (subtracted) and y (added) steps taken on successive updates.
	 */
	byte[][] pathPoints = { { 15, -50 }, { 20, -15 }, { 10, -5 },
			{ 5, 20 }, { 8, 30 } };
	static Random random = new Random();
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_RUN = 1;
	public static final byte STATE_DIVE = 2;
	public static final byte STATE_HOLD = 3;
	/**
	 * Enemy entries hold x, y, animation row, facing (0 left, 1 right), state, frame, health and
	 * type (plus multiples of 1000 as a flag). Type 3 entries also hold a band index and a
	 * vertical direction.
	 */
	static Vector enemies;
	int[] entry;
	static byte enemyImageId;
	final byte homeX;
	static boolean hitThisFrame;
	static int pendingState;
	static boolean playerHit;
	/**
	 * The enemy entry being updated; inBox, shouldFire and most state helpers read it, so they
	 * depend on updateEnemies having set it first.
	 */
	static int[] current;
	/**
	 * Horizontal gap from the enemy's centre to the player's centre; a positive value means the
	 * player is to the right.
	 */
	static int aimDelta;
	/**
	 * Distance window for taking off or sliding toward the player; updateAI resets it on each call
	 * and widens it by random amounts.
	 */
	int maxAim;
	int minAim;
	/**
	 * One value for all enemies: it holds whatever the helper that last computed it left there,
	 * and every firing check reads it.
	 */
	boolean canFire;
	/**
	 * Enemies counted this frame in the right, left and centre lanes by updateLane; they are
	 * copied into the last* fields at the end of updateEnemies for use in the next frame.
	 */
	int leftCount;
	int rightCount;
	int centerCount;
	int lastLeft;
	int lastRight;
	int lastCenter;
	/**
	 * Set by resetEnemy to remember where an enemy died; targetDuration is 1 to 3.
	 */
	static boolean targetLocked;
	static int targetX;
	static int targetY;
	static int targetAge;
	static int targetDuration;
	static int unusedCounter;
	final short initialY;
	/**
	 * Throwers (state 4) advance frames and throw only while this is true.
	 */
	static boolean attackPhase;
	int waveCount;
	boolean inRange;
	/**
	 * Set by updateTimers near the stage boundary; updateEnemies then clears both vectors after
	 * its loop.
	 */
	boolean levelEnded;

	/**
	 * Fixes homeX and initialY and sets the default aim window, which updateAI also restores on
	 * each call.
	 */
	public EnemySpawner() {
		homeX = -50;
		maxAim = 80;
		minAim = 50;
		initialY = -2000;
		waveCount = 0;
	}

	/**
	 * Builds an entry for one of four enemy types and appends it to enemies; other type values add
	 * nothing. Each entry starts with health 100 and stores its type at index 7.
	 */
	public void spawn(int type, int startX, int startY, boolean rightFacing,
			int count) {
		switch (type) {
		case 0:
			entry = new int[8];
			entry[0] = startX;
			entry[1] = startY;
			entry[2] = 0;
			if (rightFacing) {
				entry[3] = 1;
				entry[4] = 3;
			} else {
				entry[3] = 0;
				entry[4] = 2;
			}
			// Random start frame 0 to 3; for example, nextInt 123456 gives 123 % 4 = 3.
			entry[5] = Math.abs(random.nextInt()) / 1000 % 4;
			entry[6] = 100;
			entry[7] = type;
			enemies.addElement(entry);
			break;
		case 1:
			// Adds count parked entries at x -2000, with their slot number stored in the facing
			// field.
			for (int slot = 0; slot < count; slot++) {
				entry = new int[8];
				entry[0] = -2000;
				entry[1] = 0;
				entry[2] = SPRITE_CRAWLER;
				entry[3] = slot;
				entry[4] = SPRITE_MINE;
				entry[5] = 0;
				entry[6] = 100;
				entry[7] = type;
				enemies.addElement(entry);
			}
			break;
		// A thrower placed on the ground line, plus a shield marker in bullets at the same
		// position; the marker is tagged by facing -50 together with kind 4.
		case 2:
			entry = new int[8];
			entry[0] = startX;
			entry[1] = PlayerAnimator.limitY;
			entry[2] = SPRITE_AIMED;
			entry[3] = 0;
			entry[4] = 4;
			entry[5] = 0;
			entry[6] = 100;
			entry[7] = type;
			enemies.addElement(entry);
			newEntry = new int[7];
			newEntry[0] = entry[0];
			newEntry[1] = entry[1];
			newEntry[2] = SPRITE_NONE;
			newEntry[3] = -50;
			newEntry[4] = 4;
			newEntry[5] = 0;
			newEntry[6] = 100;
			bullets.addElement(newEntry);
			break;
		// A shooter that patrols vertically; count becomes its band index into
		// SpaceShooter.bandTable.
		case 3:
			entry = new int[10];
			entry[0] = startX;
			entry[1] = startY;
			entry[2] = 1;
			if (rightFacing) {
				entry[3] = 1;
				entry[4] = SPRITE_ATTACKER;
			} else {
				entry[3] = 0;
				entry[4] = SPRITE_NONE;
			}
			entry[5] = 0;
			entry[6] = 100;
			entry[7] = type;
			entry[8] = count;
			entry[9] = 0;// vertical direction: -1, 0 or 1
			enemies.addElement(entry);
			break;
		default:
			break;
		}
	}

	/**
	 * Advances, draws and removes projectiles in one pass; after each removal the index steps back
	 * so the next entry is not skipped.
	 */
	public void updateBullets() {
		int frame;
		for (int index = 0; index < bullets.size(); index++) {
			int[] item = (int[]) bullets.elementAt(index);
			// Shield marker: it scrolls with the stage and breaks when a hit lands at exactly its
			// x.
			if ((item[3] == -50) && (item[4] == 4)) {
				// lastHitX is reset once used, so the same hit cannot break a second marker.
				if (item[0] == GameScreen.lastHitX) {
					item[6] = 0;
					GameScreen.lastHitX = 0;
				}
				int unusedCount = 0;
				item[0] -= GameScreen.turnDelta;
				// A timer of 100 means intact and draws frame 0; once broken, the frame climbs by
				// one per update up to 3.
				if (item[6] == 100) {
					frame = 0;
				} else {
					if (item[2] < (explosionFrames.length - 1)) {
						item[2]++;
					}
					frame = (item[2]);
				}
				if (frame < explosionFrames.length) {
					SpriteManager.queueImageRegion(SpriteManager.IMG_SHIELD,
							item[0] - 19, item[1] + 1,
							explosionFrames[frame][0],
							explosionFrames[frame][1],
							explosionFrames[frame][2],
							explosionFrames[frame][3], 36, (byte) 0, 10);
				} else {
					SpriteManager.queueImageRegion(SpriteManager.IMG_SHIELD,
							item[0] - 19, item[1] + 1,
							explosionFrames[frame][0],
							explosionFrames[frame][1],
							explosionFrames[frame][2],
							explosionFrames[frame][3], 36, (byte) 0, 10);
				}
				// Once the marker passes x -40 it advances scrollOffset, and when that reaches the
				// track's limit the bonus ends.
				if (item[0] < -40) {
					GameScreen.scrollOffset++;
					if (GameScreen.scrollOffset >= GameScreen.levelTrack[2][GameScreen.trackLength - 2]) {
						GameScreen.bonusActive = false;
					}
					bullets.removeElementAt(index);
					index--;
				} else {
					bullets.setElementAt(item, index);
				}
			} else {
				// Age in updates; type 0 projectiles are removed when it reaches 10, so they are
				// drawn at most 9 times.
				item[6]++;
				if ((item[5] == 0) && (item[6] >= 10)) {
					bullets.removeElementAt(index);
					index--;
				} else if ((item[0] >= -40)
						&& (item[0] <= (GameCanvas.screenWidth + 40))
						&& (item[1] >= 0)) {
					// On level 4 projectiles drift along y; elsewhere they drift along x.
					if (MapScreen.levelIndex == 4) {
						item[1] -= GameScreen.turnDelta;
					} else {
						item[0] -= GameScreen.turnDelta;
					}
					// Kinds 0, 2, 3 and 9 are straight shots, 4 is a thrown object with sub-states
					// in its type field, and 6 is the rope drawn during a dive.
					switch (item[4]) {
					case 0:
					case 2:
					case 3:
					case 9:
						// A hit removes the shot and, if pendingState is -1, sets it to 0.
						hitThisFrame = checkPlayerHit(item);
						if (hitThisFrame) {
							bullets.removeElementAt(index);
							index--;
							if (pendingState == -1) {
								pendingState = 0;
							}
						} else {
							// Each frame is four values (x, y, width, height) in the shot type's
							// row of SpaceShooter.explosionFrames.
							SpriteManager.queueImageRegion(
									hitSpriteIds[item[5]],
									item[0],
									item[1],
									SpaceShooter.explosionFrames[item[5]][item[2] * 4 + 0],
									SpaceShooter.explosionFrames[item[5]][item[2] * 4 + 1],
									SpaceShooter.explosionFrames[item[5]][item[2] * 4 + 2],
									SpaceShooter.explosionFrames[item[5]][item[2] * 4 + 3],
									36, (byte) item[3], 10);
							if (item[3] == 0) {
								item[0] -= 2 * bulletStep;
							} else {
								item[0] += 2 * bulletStep;
							}
							item[2]++;
							// Loops the shot's frame, wrapping two frames before the row's end.
							if (item[2] >= (SpaceShooter.explosionFrames[item[5]].length / 4) - 2) {
								item[2] = 0;
							}
							bullets.setElementAt(item, index);
						}
						break;
					case 4:
					{
						switch (item[5]) {
						// In flight along pathPoints. Touching the player turns it into the caught
						// effect; otherwise it keeps moving until it lands.
						case SPRITE_GUARD:
						{
							if ( SpriteManager.rectsOverlap(
									PlayerAnimator.posX,
									PlayerAnimator.posY - SpaceShooter.pivotY,
									SpaceShooter.pivotX,
									SpaceShooter.pivotY,
									item[0],
									item[1]
											- SpaceShooter.explosionFrames[5][item[2] % 3 * 4 + 3],
									SpaceShooter.explosionFrames[5][item[2] % 3 * 4 + 2],
									SpaceShooter.explosionFrames[5][item[2] % 3 * 4 + 3])) {
								// Snaps to the player's centre and restarts as type 6
								// (SPRITE_HEAVY), which plays once.
								item[0] = PlayerAnimator.posX + SpaceShooter.pivotX / 2;
								item[1] = PlayerAnimator.posY - SpaceShooter.pivotY / 2;
								item[2] = 0;
								item[3] = 0;
								item[5] = SPRITE_HEAVY;
								bullets.setElementAt(item, index);
							} else {
								SpriteManager
										.queueImageRegion(
												SPRITE_FLYER,
												item[0],
												item[1],
												SpaceShooter.explosionFrames[5][item[2] % 3 * 4 + 0],
												SpaceShooter.explosionFrames[5][item[2] % 3 * 4 + 1],
												SpaceShooter.explosionFrames[5][item[2] % 3 * 4 + 2],
												SpaceShooter.explosionFrames[5][item[2] % 3 * 4 + 3],
												36, (byte) item[3], 10);
								// After step 4 it drops onto the ground line, 5 pixels further
								// left, as type 5 (SPRITE_CASEFIRE). From launch, its x moves by
								// -20, -10, -5 and -8 and its y by -15, -5, +20 and +30.
								if (item[2] == offsetX.length - 1) {
									item[0] -= 5;
									item[1] = PlayerAnimator.limitY;
									item[3] = 0;
									item[2] = 0;
									item[5] = SPRITE_CASEFIRE;
									bullets.setElementAt(item, index);
								} else {
									item[2]++;
									item[0] -= pathPoints[item[2]][0];
									item[1] += pathPoints[item[2]][1];
								}
							}
						}
							break;
						case SPRITE_CASEFIRE:
						case SPRITE_HEAVY: {
							// Types 5 and 6 read rows 6 and 7 of SpaceShooter.explosionFrames.
							frame = item[5] + 1;
							// The hit box is half the frame width, shifted left by a quarter
							// width. It is skipped while the player is already in state 9, so one
							// contact sets the hit state only once.
							if ( SpriteManager.rectsOverlap(
									PlayerAnimator.posX,
									PlayerAnimator.posY - SpaceShooter.pivotY,
									SpaceShooter.pivotX,
									SpaceShooter.pivotY,
									item[0]
											- SpaceShooter.explosionFrames[frame][item[2] * 4 + 2]
											/ 4,
									item[1]
											- SpaceShooter.explosionFrames[frame][item[2] * 4 + 3],
									SpaceShooter.explosionFrames[frame][item[2] * 4 + 2]
											/ 2,
									SpaceShooter.explosionFrames[frame][item[2] * 4 + 3])
									&& (PlayerAnimator.state != 9)) {
								PlayerAnimator.setState((byte) 9, (byte) 8);
								PlayerAnimator.frameIndex = 1;
								playerHit = true;
							}
							SpriteManager.queueImageRegion(hitSpriteIds[item[5]],
									item[0]
											- SpaceShooter.explosionFrames[frame][item[2] * 4 + 2]
											/ 2,
									item[1],
									SpaceShooter.explosionFrames[frame][item[2] * 4 + 0],
									SpaceShooter.explosionFrames[frame][item[2] * 4 + 1],
									SpaceShooter.explosionFrames[frame][item[2] * 4 + 2],
									SpaceShooter.explosionFrames[frame][item[2] * 4 + 3],
									36, (byte) item[3], 10);
							// Plays through the row once, then the projectile is removed.
							item[2]++;
							if (item[2] == SpaceShooter.explosionFrames[frame].length / 4) {
								bullets.removeElementAt(index);
								index--;
							}
						}
							break;
						}
					}
						break;
					// Rope: drawn at the yTable height for its frame and removed after the last
					// frame.
					case 6:
						SpaceShooter.drawRope(item[0], yTable[item[2]],
								hopOffsets[item[2]], false);
						item[2]++;
						if (item[2] >= hopOffsets.length) {
							bullets.removeElementAt(index);
							index--;
						} else {
							bullets.setElementAt(item, index);
						}
						break;
					}
				} else {
					bullets.removeElementAt(index);
					index--;
				}
			}
		}
	}

	/**
	 * Returns true, and takes 50 from the player's timer, when an 8x8 box ending at the shot's y
	 * overlaps the player and the shot has reached the player's centre line from its own side.
	 * Players in state 9 or 17 are never hit.
	 */
	private boolean checkPlayerHit(int[] item) {
		if ((PlayerAnimator.state == 9)
				|| (PlayerAnimator.state == 17)) {
			return false;
		}
		int unusedA = 0;
		int unusedB = 0;
		int width = SpaceShooter.pivotX;
		int height = SpaceShooter.pivotY;
		if ( SpriteManager.rectsOverlap(PlayerAnimator.posX,
				PlayerAnimator.posY - height, width, height, item[0],
				item[1] - 8, 8, 8)) {
			// A left-moving shot must be at or left of the centre line, and a right-moving one at
			// or right of it.
			if ((item[3] == 0)
					&& (item[0] <= (PlayerAnimator.posX + SpaceShooter.pivotX / 2))) {
				PlayerAnimator.timer -= 50;
				return true;
			}
			if ((item[3] == 1)
					&& (item[0] >= (PlayerAnimator.posX + SpaceShooter.pivotX / 2))) {
				PlayerAnimator.timer -= 50;
				return true;
			}
		}
		return false;
	}

	public void updateEnemies() {
		leftCount = 0;
		rightCount = 0;
		centerCount = 0;
		// Projectiles are updated before enemies, so shots spawned below are first moved and drawn
		// on the next frame.
		updateBullets();
		for (int index = 0; index < enemies.size(); index++) {
			current = (int[]) enemies.elementAt(index);
			if (MapScreen.levelIndex == 4) {
				// Moves y into screen space for the update; it is moved back before the entry is
				// stored.
				current[1] -= MapScreen.scrollY;
				// Only type 0 enemies refresh canFire here; other enemies see the value left by
				// earlier code.
				if (current[7] % 10 == 0) {
					canFire = shouldFire();
				}
				updateFormation();
			} else {
				updateLane(current);
			}
			switch (current[4]) {
			case 0:
				updateLeftFlight();
				break;
			// Walks left at speed 10 per update, shoots at frame 3 while canFire is set, and turns
			// to walk right once past lowerBound - 130.
			case 2:
				current[3] = 0;
				currentSprite = frameTable[current[2]][current[5]];
				if (currentSprite >= 0) {
					SpaceShooter.drawEnemyFrame(current[0], current[1],
							currentSprite, current[3]);
				}
				if (canFire) {
					if (current[5] % frameTable[current[2]].length == 3) {
						newEntry = new int[7];
						newEntry[6] = 0;
						newEntry[0] = current[0] - shotOffsetX;
						newEntry[1] = current[1] + shotOffsetY;
						newEntry[2] = 0;
						newEntry[3] = 0;
						newEntry[4] = SPRITE_AIMED;
						newEntry[5] = 0;
						bullets.addElement(newEntry);
					}
				}
				current[5]++;
				current[5] %= frameTable[current[2]].length;
				current[0] -= speed;
				if (((current[7] % 10) < 10)
						&& (current[0] < (SpaceShooter.lowerBound - 130))) {
					current[4] = SPRITE_CRAWLER;
				}
				break;
			// Walks right; once past upperBound + 130, a type 1 enemy is parked at -2000 and
			// others turn back left.
			case 3:
				current[3] = 1;
				currentSprite = frameTable[current[2]][current[5]];
				if (currentSprite >= 0) {
					SpaceShooter.drawEnemyFrame(current[0], current[1],
							currentSprite, current[3]);
				}
				if (canFire) {
					if (current[5] % frameTable[current[2]].length == 3) {
						newEntry = new int[7];
						newEntry[6] = 0;
						newEntry[0] = current[0] + backShotOffsetX;
						newEntry[1] = current[1] + backShotOffsetY;
						newEntry[2] = 0;
						newEntry[3] = 1;
						newEntry[4] = 3;
						newEntry[5] = 0;
						bullets.addElement(newEntry);
					}
				}
				current[5]++;
				current[5] %= frameTable[current[2]].length;
				current[0] += speed;
				if (current[0] > SpaceShooter.upperBound + 130) {
					if ((current[7] % 10) == 1) {
						current[0] = -2000;
					} else {
						current[4] = SPRITE_AIMED;
					}
				}
				break;
			// Thrower: while attackPhase holds, no barrier is ahead and aimDelta is below 150
			// (which includes any player to the left), it throws at frame 1 of each loop.
			case 4: {
				boolean hasBarrier = hasBarrierAhead();
				aimDelta = PlayerAnimator.posX + SpaceShooter.pivotX / 2
						- (current[0] + SpaceShooter.hitWidth / 2);
				if ((!hasBarrier) && (aimDelta < 150) && attackPhase) {
					if (current[5] % frameTable[current[2]].length == 1) {
						newEntry = new int[7];
						newEntry[6] = 0;
						newEntry[0] = current[0] - pathPoints[0][0];
						newEntry[1] = current[1] + pathPoints[0][1];
						newEntry[3] = 0;
						newEntry[2] = 0;
						newEntry[4] = 4;
						newEntry[5] = 4;
						bullets.addElement(newEntry);
					}
				}
				currentSprite = frameTable[current[2]][(current[5] % frameTable[current[2]].length)];
				SpaceShooter.drawEnemyFrame(current[0], current[1],
						currentSprite, current[3]);
				if ((attackPhase) && (!hasBarrier)) {
					current[5]++;
					current[5] %= frameTable[current[2]].length;
				}
				// While the thrower is fully inside the screen width, GameScreen.canMove is
				// cleared.
				if (current[0] < (GameCanvas.screenWidth - SpaceShooter.hitWidth)
						&& (current[0] > 0)) {
					GameScreen.canMove = false;
				}
			}
				break;
			// Hop: plays its row once, shifting y by dropYOffsets, then walks in its facing
			// direction using row 0.
			case 5:
				currentSprite = frameTable[current[2]][current[5]];
				if (currentSprite >= 0) {
					SpaceShooter.drawEnemyFrame(current[0], current[1],
							currentSprite, current[3]);
				}
				current[5]++;
				if (current[5] == frameTable[current[2]].length) {
					if (current[3] == 1) {
						current[4] = 3;
					} else {
						current[4] = SPRITE_AIMED;
					}
					current[2] = 0;
					current[5] = 0;
				} else {
					current[1] += dropYOffsets[current[5]];
				}
				break;
			case 6:
				runDiveAttack();
				break;
			// Slide: each update moves 2 pixels plus 10 - frame/2, so with row 4 the steps are 12,
			// 11, 11, 10, 10 and a final 2 before walking resumes.
			case 7:
				currentSprite = frameTable[current[2]][current[5]];
				if (currentSprite >= 0) {
					SpaceShooter.drawEnemyFrame(current[0], current[1],
							currentSprite, current[3]);
				}
				current[5]++;
				if (current[3] == 1) {
					current[0] += 2;
				} else {
					current[0] -= 2;
				}
				if (current[5] == frameTable[current[2]].length) {
					if (current[3] == 1) {
						current[4] = 3;
					} else {
						current[4] = SPRITE_AIMED;
					}
					current[2] = 0;
					current[5] = 0;
				} else {
					if (current[3] == 1) {
						tempSpeed = 10 - (current[5] / 2);
					} else {
						tempSpeed = -(10 - (current[5] / 2));
					}
					current[0] += tempSpeed;
				}
				break;
			// Death: advanceAnimation signals the end, then level 4 enemies respawn, type 2
			// enemies are removed and the rest are reset.
			case 8:
				animationDone = false;
				advanceAnimation();
				if (animationDone) {
					if (MapScreen.levelIndex == 4) {
						respawn();
					} else if (current[7] % 10 == 2) {
						enemies.removeElementAt(index);
						index--;
						// continue skips storing the entry and the per-enemy code below, since the
						// entry is gone.
						continue;
					} else {
						resetEnemy();
					}
				}
				break;
			case 9:
				updateRightFlight();
				break;
			// Shielded: loops idly until GameScreen.shieldOn clears, then flies (on level 4) or
			// walks in its facing direction.
			case 11:
				currentSprite = frameTable[current[2]][current[5]];
				if (currentSprite >= 0) {
					SpaceShooter.drawEnemyFrame(current[0], current[1],
							currentSprite, current[3]);
				}
				current[5]++;
				current[5] %= frameTable[1].length;
				if (!GameScreen.shieldOn) {
					if (MapScreen.levelIndex == 4) {
						current[2] = 1;
						if (current[3] == 0) {
							current[4] = 0;
						} else if (current[3] == 1) {
							current[4] = 9;
						}
						current[5] = 0;
					} else {
						current[2] = 0;
						current[5] = 0;
						if (current[3] == 0) {
							current[4] = SPRITE_AIMED;
						} else {
							current[4] = SPRITE_CRAWLER;
						}
					}
				}
				break;
			}
			// On level 4, type 3 shooters draw their cannon every frame whatever their health.
			if ((MapScreen.levelIndex == 4) && (current[7] % 10 == 3)) {
				SpaceShooter.drawCannon(current[1], current[3]);
			}
			if (MapScreen.levelIndex != 4) {
				updateFormationEntry();
				updateTimers();
			}
			if (MapScreen.levelIndex == 4) {
				current[1] += MapScreen.scrollY;
			}
			enemies.setElementAt(current, index);
		}
		lastLeft = leftCount;
		lastRight = rightCount;
		lastCenter = centerCount;
		// Everything is cleared only after the loop, so the current frame finishes first.
		if (levelEnded) {
			enemies.removeAllElements();
			bullets.removeAllElements();
		}
	}

	/**
	 * Scrolls an active entry and counts it into a lane. It then runs updateAI for walkers and
	 * flyers near the screen, or recycles those that have left past the left edge.
	 */
	private void updateLane(int[] item) {
		if (item[0] != -2000) {
			item[0] -= GameScreen.turnDelta;
			if (item[0] > GameCanvas.screenWidth - SpaceShooter.hitWidth - 20) {
				rightCount++;
			} else if (item[0] < 20) {
				leftCount++;
			} else {
				centerCount++;
			}
		}
		if (((item[2] == 0) || (item[2] == 1))
				&& (!GameScreen.bonusActive) && (!GameScreen.nitroOn)
				&& (item[4] != 11)) {
			if ((item[0] < GameCanvas.screenWidth + 20) && (item[0] >= -45)) {
				updateAI();
			} else if (item[0] < -50) {
				// At most one entry is recycled per frame, and none if the right lane was occupied
				// last frame; bumping lastRight holds later entries at -45. waveCount picks the
				// pattern, so the first recycle has waveCount 1 and re-enters walking left.
				if (lastRight == 0) {
					lastRight++;
					waveCount++;
					item[0] = GameCanvas.screenWidth + 50;
					item[5] = 0;
					item[3] = 0;
					if ((waveCount % 4) == 0) {
						item[2] = 1;
						item[4] = 0;
					} else if ((waveCount % 4) == 1) {
						item[2] = 0;
						item[4] = SPRITE_AIMED;
					} else if ((waveCount % 4) == 2) {
						item[0] = GameCanvas.screenWidth + 16;
						item[2] = 5;
						item[4] = SPRITE_CASEFIRE;
					} else if ((waveCount % 4) == 3) {
						item[2] = 4;
						item[4] = SPRITE_WALKER;
					}
				} else {
					item[0] = -45;
				}
			}
		}
	}

	/**
	 * Plays one frame of a death animation chosen by the row field and sets animationDone on its
	 * last frame; other rows do nothing.
	 */
	public void advanceAnimation() {
		short spriteId = 0;
		switch (current[2]) {
		// Row 6 falls, draws the enemy frame and overlays the blood effect on frames 1 to 4, over
		// nine frames.
		case 6: {
			currentSprite = frameTable[current[2]][current[5]];
			applyFall();
			if (currentSprite >= 0) {
				SpaceShooter.drawEnemyFrame(current[0], current[1],
						currentSprite, current[3]);
			}
			int frame;
			frame = current[5];
			// flameRects is read at frame - 1, so it needs at least 4 rows.
			if ((frame > 0) && (frame < 5)) {
				SpriteManager.queueImageRegion(SpriteManager.IMG_ROLE_ENEMY_ATTACKED_BLOOD,
						current[0] + 10, current[1] - 10,
						PlayerAnimator.flameRects[frame - 1][0],
						PlayerAnimator.flameRects[frame - 1][1],
						PlayerAnimator.flameRects[frame - 1][2],
						PlayerAnimator.flameRects[frame - 1][3], 36,
						(byte) current[3], 10);
			}
			current[5]++;
			if (current[5] == frameTable[current[2]].length) {
				animationDone = true;
			}
		}
			break;
		// Row 7 draws ice frames from spriteBounds, centred on x, over six frames.
		case 7:
			spriteId = (short) frameTable[7][current[5]];
			applyFall();
			SpriteManager
					.queueImageRegion(
							SpriteManager.IMG_DEAD_ICE,
							current[0] - spriteBounds[spriteId][2]
									/ 2,
							current[1],
							spriteBounds[spriteId][0],
							spriteBounds[spriteId][1],
							spriteBounds[spriteId][2],
							spriteBounds[spriteId][3], 36, (byte) current[3],
							10);
			current[5]++;
			if (current[5] == frameTable[current[2]].length) {
				animationDone = true;
			}
			break;
		// Rows 8 and 66 share frame ids and length (eight frames) but use different images.
		case 8:
		case 66:
			spriteId = (short) frameTable[8][current[5]];
			applyFall();
			SpriteManager.queueImageRegion(current[2] == 66 ? 30 : 22, current[0]
					- boundsTable[spriteId][2] / 2, current[1],
					boundsTable[spriteId][0], boundsTable[spriteId][1],
					boundsTable[spriteId][2], boundsTable[spriteId][3], 36,
					(byte) current[3], 10);
			current[5]++;
			if (current[5] == frameTable[8].length) {
				animationDone = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True for a flyer (row 1) when play is not blocked and a 10-pixel band starting 24 above its
	 * y overlaps the 24-pixel band starting 26 above PlayerAnimator.posY.
	 */
	private boolean shouldFire() {
		if (!GameScreen.blocked && !GameScreen.cutsceneActive
				&& (current[2] == 1)
				&& SpriteManager.rectsOverlap(10,
						PlayerAnimator.posY - 26, 200, 24, 0,
						current[1] - 24, 400, 10)) {
			return true;
		}
		return false;
	}

	/**
	 * The bounds are inclusive and are checked against the static current.
	 */
	public static boolean inBox(int minX, int maxX, int minY, int maxY) {
		if ((current[1] >= minY) && (current[1] <= maxY)
				&& (current[0] >= minX) && (current[0] <= maxX)) {
			return true;
		}
		return false;
	}

	/**
	 * Level 4, type 0 only. Walkers take off when they reach a launch column near the bottom, and
	 * flyers land once they are above a line set by the player's position.
	 */
	private void updateFormation() {
		if (current[7] % 10 == 0) {
			if ((current[4] != 11)
					&& inBox(0, GameCanvas.screenWidth, -10,
							GameCanvas.screenHeight)) {
				if (current[2] == 0) {
					// Right-facing walkers take off between x 15 and 30, left-facing ones between
					// 120 and 135, both only at or below y 140 - pivotY/3.
					if (inBox(
							15,
							30,
							140 - SpaceShooter.pivotY / 3,
							GameCanvas.screenHeight) && current[3] == 1) {
						current[2] = 1;
						current[4] = 9;
						current[5] = 0;
					}
					if (inBox(
							120,
							135,
							140 - SpaceShooter.pivotY / 3,
							GameCanvas.screenHeight) && current[3] == 0) {
						current[2] = 1;
						current[3] = 0;
						current[4] = 0;
						current[5] = 0;
					}
				} else if (current[2] == 1) {
					if ((PlayerAnimator.posY - SpaceShooter.pivotX + 5 > current[1])) {
						if (current[3] == 0) {
							current[4] = SPRITE_AIMED;
						} else {
							current[4] = 3;
						}
						current[2] = 0;
						current[5] = 0;
					}
				}
			}
		}
	}

	/**
	 * Outside level 4, drops y faster each frame and stops at the ground line: frame 3 adds 2*1 +
	 * 9 = 11, and frame 6 adds 2*4 + 18 = 26.
	 */
	private void applyFall() {
		if (MapScreen.levelIndex != 4) {
			current[1] += 2 * ((current[5] / 3) * (current[5] / 3))
					+ current[5] * 3;
			if (current[1] >= PlayerAnimator.limitY) {
				current[1] = PlayerAnimator.limitY;
			}
		}
	}

	/**
	 * Type 3 shooters go to updateShooter. Other flyers face right, loop their row and fire a kind
	 * 9 shot from the back offset at frame 3 while canFire is set.
	 */
	private void updateRightFlight() {
		if (current[7] % 10 == 3) {
			updateShooter();
		} else {
			if (current[3] == 0) {
				current[3] = 1;
			}
			currentSprite = frameTable[current[2]][current[5]];
			if (currentSprite >= 0) {
				SpaceShooter.drawEnemyFrame(current[0], current[1],
						currentSprite, current[3]);
			}
			if (canFire) {
				if (current[5] % frameTable[current[2]].length == 3) {
					newEntry = new int[7];
					newEntry[6] = 0;
					newEntry[0] = current[0] + backShotOffsetX;
					newEntry[1] = current[1] + backShotOffsetY;
					newEntry[2] = 0;
					newEntry[3] = 1;
					newEntry[4] = 9;
					newEntry[5] = 0;
					bullets.addElement(newEntry);
				}
			}
			current[5]++;
			current[5] %= frameTable[current[2]].length;
		}
	}

	/**
	 * Mirror of updateRightFlight: faces left and fires a kind 0 shot from the front offset.
	 */
	private void updateLeftFlight() {
		if (current[7] % 10 == 3) {
			updateShooter();
		} else {
			if (current[3] == 1) {
				current[3] = 0;
			}
			currentSprite = frameTable[current[2]][current[5]];
			if (currentSprite >= 0) {
				SpaceShooter.drawEnemyFrame(current[0], current[1],
						currentSprite, current[3]);
			}
			if (canFire) {
				if (current[5] % frameTable[current[2]].length == 3) {
					newEntry = new int[7];
					newEntry[6] = 0;
					newEntry[0] = current[0] - shotOffsetX;
					newEntry[1] = current[1] + shotOffsetY;
					newEntry[2] = 0;
					newEntry[3] = 0;
					newEntry[4] = 0;
					newEntry[5] = 0;
					bullets.addElement(newEntry);
				}
			}
			current[5]++;
			current[5] %= frameTable[current[2]].length;
		}
	}

	/**
	 * Moves a living shooter up or down inside its band, bouncing at the band edges and steering
	 * toward the player when both are inside it; the chosen direction is stored back at index 9.
	 */
	public void updateShooter() {
		int unusedA = 24;
		int unusedB = 20;
		inRange = inBox(0, GameCanvas.screenWidth, -GameCanvas.screenHeight,
				GameCanvas.screenHeight * 2);
		int dir = current[9];
		// Health 0 (set by respawn) freezes the shooter and stops its drawing and firing.
		if (current[6] > 0) {
			current[5]++;
			// With row 1 (30 frames) the frame wraps at 6: frames 0 to 3 draw the first sprite and
			// frames 4 to 5 the second, and the shot fires at frame 3.
			current[5] %= frameTable[current[2]].length / 5;
			current[1] += (SpaceShooter.minStep * dir);
			// Band limits are compared with y shifted back by scrollY, and the player check
			// subtracts scrollY from the same limits.
			int screenY = current[1] + MapScreen.scrollY;
			if ((screenY >= SpaceShooter.bandTable[current[8]][1] - 48)
					&& (dir == 1)) {
				dir = -1;
			} else if ((screenY <= SpaceShooter.bandTable[current[8]][0]
					+ SpaceShooter.hitHeight + 20)
					&& (dir == -1)) {
				dir = 1;
			} else if (inRange) {
				if ((PlayerAnimator.posY < SpaceShooter.bandTable[current[8]][1] - 48
						- MapScreen.scrollY)
						&& (PlayerAnimator.posY > SpaceShooter.bandTable[current[8]][0]
								+ SpaceShooter.hitHeight + 20
								- MapScreen.scrollY)) {
					dir = chooseDirection(dir);
				}
			}
		}
		if (inRange) {
			if (current[6] > 0) {
				currentSprite = frameTable[current[2]][(current[5] / 4) % 2];
				if (currentSprite >= 0) {
					SpaceShooter.drawEnemyFrame(current[0], current[1],
							currentSprite, current[3]);
				}
				if (current[5] % frameTable[current[2]].length == 3) {
					if (canFire) {
						newEntry = new int[7];
						if (current[3] == 0) {
							newEntry[0] = current[0] - shotOffsetX + 2;
							newEntry[1] = current[1] + shotOffsetY;
						} else {
							newEntry[0] = current[0] + backShotOffsetX;
							newEntry[1] = current[1] + backShotOffsetY;
						}
						newEntry[2] = 0;
						newEntry[3] = current[3];
						newEntry[4] = 0;
						newEntry[5] = 0;
						newEntry[6] = 0;
						bullets.addElement(newEntry);
					}
				}
			}
		}
		current[9] = dir;
	}

	/**
	 * PlayerAnimator.mode 1 moves up while below the player, and 2 moves down while above. With -1
	 * the unit holds if it can fire, otherwise it closes in. This also refreshes canFire.
	 */
	public int chooseDirection(int direction) {
		canFire = shouldFire();
		if ((current[1] > PlayerAnimator.posY)
				&& (PlayerAnimator.mode == 1)) {
			direction = -1;
		} else if (((current[1] - SpaceShooter.hitHeight) < PlayerAnimator.posY
				- SpaceShooter.pivotY)
				&& (PlayerAnimator.mode == 2)) {
			direction = 1;
		} else if ((PlayerAnimator.mode == -1)) {
			if (canFire) {
				direction = 0;
			} else if (current[1] > PlayerAnimator.posY) {
				direction = -1;
			} else if (current[1] - SpaceShooter.hitHeight < PlayerAnimator.posY
					- SpaceShooter.pivotY) {
				direction = 1;
			}
		}
		return direction;
	}

	/**
	 * Runs only while formationSlot is -1 and the entry is not parked. Frame 0 launches the rope;
	 * with row 3, frames 0 to 8 have id -1 and draw nothing. At frame 9 the facing field serves as
	 * a wait counter: starting from 0 it holds for four updates. Frames 9 to 13 then set y to the
	 * fixed stops, clamped to the ground line. At the end of the row the enemy walks right.
	 */
	public void runDiveAttack() {
		if (formationSlot == -1 && current[0] != -2000) {
			if (current[5] == 0) {
				newEntry = new int[7];
				newEntry[6] = 0;
				newEntry[0] = current[0] + 7;
				newEntry[1] = yTable[0];
				newEntry[2] = 0;
				newEntry[3] = 0;
				newEntry[4] = 6;
				newEntry[5] = -1;
				bullets.addElement(newEntry);
			}
			int unused = 3;
			if ((current[5] >= 9) && (current[5] < 14)) {
				if (current[3] <= 3) {
					current[3]++;
					return;
				} else {
					short[] stops = { 30, 75, 117, 160, 200 };
					current[1] = stops[current[5] - 9];
					if (current[1] > PlayerAnimator.limitY) {
						current[1] = PlayerAnimator.limitY;
					}
				}
			}
			currentSprite = frameTable[current[2]][current[5]];
			if (currentSprite >= 0) {
				SpaceShooter.drawEnemyFrame(current[0], current[1],
						currentSprite, 0);
			}
			current[5]++;
			if (current[5] == frameTable[current[2]].length) {
				current[4] = SPRITE_CRAWLER;
				current[3] = 1;
				current[2] = 0;
				current[5] = 0;
			}
		}
	}

	/**
	 * On level 3 only, true when the enemy is right of any hit box marked 55 with flag 0,
	 * comparing screen x.
	 */
	public boolean hasBarrierAhead() {
		if (MapScreen.levelIndex == 3) {
			for (int index = 0; index < SpaceShooter.hitBoxes.length; index++) {
				short flag = SpaceShooter.hitBoxes[index][3];
				if ((SpaceShooter.hitBoxes[index][2] == 55) && (flag == 0)) {
					int tx = SpaceShooter.hitBoxes[index][0]
							- MapScreen.scrollX;
					if (current[0] > tx) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Level 4. A type 3 shooter returns to flight with health 0, which updateShooter treats as
	 * inactive. Other enemies re-enter from an edge with full health: left-facing ones come from
	 * the left walking right when roll % 77 < 40 (roll 500 gives 38); otherwise they come from the
	 * right walking left.
	 */
	public void respawn() {
		if (current[7] % 10 == 3) {
			if (current[3] == 1) {
				current[4] = 9;
			} else if (current[3] == 0) {
				current[4] = 0;
			}
			if (current[2] == 7) {
				current[0] -= 19;
			}
			current[2] = 1;
			current[5] = 0;
			current[6] = 0;
		} else {
			int roll = Math.abs(random.nextInt()) % 1000;
			if ((current[3] == 0) && ((roll % 77) < 40)) {
				current[0] = -100;
				current[3] = 1;
				current[4] = SPRITE_CRAWLER;
			} else {
				current[0] = GameCanvas.screenWidth + 100;
				current[3] = 0;
				current[4] = SPRITE_AIMED;
			}
			current[2] = 0;
			current[5] = 0;
			current[6] = 100;
		}
	}

	/**
	 * Recycles a dead enemy outside level 4. It clears the 1000s flag, may lock a target at its
	 * death spot, and re-enters it from a side chosen by dash state, ground state, last frame's
	 * lanes and which half of the screen it died in. The start frame (roll % 33) % 4 is 0 to 3;
	 * roll 100 gives frame 1 and, in the ground branch entering from the right, an x of upperBound
	 * + 27.
	 */
	public void resetEnemy() {
		int dist = Math.abs(PlayerAnimator.posX + SpaceShooter.pivotX / 2
				- (current[0] + SpaceShooter.hitWidth / 2));
		// Raises y to at least the ground line.
		if (current[1] < PlayerAnimator.limitY) {
			current[1] = PlayerAnimator.limitY;
		}
		frameCounter++;
		current[7] = current[7] % 10;
		// A lock is taken only when none is active, itemIndex is 0, the enemy died away from the
		// screen edges, and it was more than 15 pixels from the player.
		if (!targetLocked
				&& PlayerAnimator.itemIndex == 0
				&& current[0] < GameCanvas.screenWidth - 30 && current[0] > 15
				&& dist > 15) {
			targetLocked = true;
			targetX = current[0];
			targetY = current[1];
			targetAge = 0;
			targetDuration = Math.abs(random.nextInt()) / 1000 % 3 + 1;
		}
		// Type 1 goes back to the parked dive state 6 at x -2000.
		if (current[7] % 10 == 1) {
			current[0] = -2000;
			current[4] = 6;
		} else {
			int roll = Math.abs(random.nextInt()) % 1000;
			current[1] = PlayerAnimator.limitY;
			// During a dash, with more than one enemy in the centre lane last frame, the enemy
			// re-enters from x 400 walking left.
			if (GameScreen.dashActive && lastCenter > 1) {
				current[4] = SPRITE_AIMED;
				current[0] = 400;
				current[2] = 0;
				current[3] = 0;
				current[5] = (roll % 33) % 4;
				current[6] = 100;
			} else if (GameScreen.onGround) {
				// On the ground, enemies come from the right only if the right lane was empty last
				// frame.
				if (lastRight < 1) {
					current[4] = SPRITE_AIMED;
					current[0] = SpaceShooter.upperBound + roll % 73;
					current[2] = 0;
					current[3] = 0;
					current[5] = (roll % 33) % 4;
					current[6] = 100;
				} else {
					current[4] = SPRITE_CRAWLER;
					current[0] = SpaceShooter.lowerBound - roll % 133;
					current[2] = 0;
					current[3] = 1;
					current[5] = (roll % 33) % 4;
					current[6] = 100;
				}
			} else if (current[0] > GameCanvas.screenWidth / 2) {
				current[4] = SPRITE_AIMED;
				current[0] = SpaceShooter.upperBound + roll % 133;
				current[2] = 0;
				current[3] = 0;
				current[5] = (roll % 33) % 4;
				current[6] = 100;
			} else {
				current[4] = SPRITE_CRAWLER;
				current[0] = SpaceShooter.lowerBound - roll % 133;
				current[2] = 0;
				current[3] = 1;
				current[5] = (roll % 33) % 4;
				current[6] = 100;
			}
		}
	}

	/**
	 * Outside level 4, this acts while the stage scrolls or the entry is parked. Near the boundary
	 * from levelTrack[3][2], enemies are turned to walk left and then the level ends. During
	 * bonus, nitro or special, or just before levelTrack[6][1], enemies are flagged with +1000 and
	 * off-screen ones are pushed back to the left.
	 */
	public void updateTimers() {
		if ((MapScreen.scrollX != 0) || (current[0] == -2000)) {
			short boundary = GameScreen.levelTrack[3][2];
			if ((MapScreen.scrollX > boundary - 250)
					&& (MapScreen.scrollX < boundary - 100)) {
				if ((current[0] < GameCanvas.screenWidth + 8)
						&& (current[0] > -16)) {
					// Adding 1000 leaves type % 10 unchanged: type 2 becomes 1002 and still reads
					// as 2.
					current[7] += 1000;
					if ((current[4] == 3)
							|| (current[4] == 9)) {
						current[4] = SPRITE_AIMED;
						current[2] = 0;
					}
				} else {
					current[0] = -500;
					current[2] = 0;
					current[4] = SPRITE_AIMED;
				}
			} else if ((MapScreen.scrollX > boundary - 100)
					&& (MapScreen.scrollX < boundary - 40)) {
				levelEnded = true;
			} else {
				int extra = 0;
				if ((current[4] != 6)
						&& (current[4] != 4)
						&& (GameScreen.bonusActive || GameScreen.nitroOn
								|| GameScreen.specialActive || ((MapScreen.scrollX >= GameScreen.levelTrack[6][1] - 80) && (MapScreen.scrollX <= GameScreen.levelTrack[6][1])))) {
					if ((current[0] < GameCanvas.screenWidth + 10)
							&& (current[0] > -10)) {
						current[7] += 1000;
						if ((current[4] == 3)
								|| (current[4] == 9)) {
							current[4] = SPRITE_AIMED;
							current[2] = 0;
						}
					} else {
						// Off-screen enemies move to lowerBound minus 150 during bonus, 550 during
						// nitro or 0 otherwise, minus a random 0 to 132.
						if (GameScreen.bonusActive) {
							extra = 150;
						} else if (GameScreen.nitroOn) {
							extra = 550;
						}
						current[7] += 1000;
						int jitter = Math.abs(random.nextInt()) / 1000;
						if (current[0] > GameCanvas.screenWidth / 2) {
							current[0] = SpaceShooter.lowerBound - extra
									- jitter % 133;
						} else {
							current[0] = SpaceShooter.lowerBound - extra
									- jitter % 133;
						}
					}
				}
				// The flag is dropped once neither bonus nor nitro is active; this branch leaves
				// throwers and divers alone.
				if (current[4] != 6 && current[4] != 4) {
					if (!GameScreen.bonusActive && !GameScreen.nitroOn) {
						if (current[7] >= 1000) {
							current[7] %= 1000;
						}
					}
				}
			}
		}
	}

	/**
	 * Type 1 during a dash. While formationSlot is 0 or 1 and the entry is off-screen or parked,
	 * it is placed at x 50 + slot*30 (50, then 80) in the dive state with row 3. After slot 1 the
	 * slot resets to -1, which is the condition runDiveAttack waits for.
	 */
	public void updateFormationEntry() {
		int unused = 50;
		if (current[7] % 10 == 1) {
			if (GameScreen.dashActive) {
				if (formationSlot >= 0) {
					if ((current[0] == -2000) || (current[0] <= -SpaceShooter.hitWidth - 2)
							|| (current[0] >= GameCanvas.screenWidth + 2)) {
						current[0] = 50 + formationSlot * 30;
						current[1] = 0;
						current[2] = 3;
						current[3] = formationSlot;
						current[4] = SPRITE_ENEMY;
						current[5] = 0;
						current[6] = 100;
						formationSlot++;
						if (formationSlot == 2) {
							formationSlot = -1;
							formationStep = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Chooses movement for walkers and flyers near the screen. When play is not blocked, an enemy
	 * may hop away from a nearby item in spriteList; otherwise it takes off, turns, slides or
	 * lands depending on its distance to the player and a random roll. When play is blocked,
	 * walkers are lifted into flight and stop firing.
	 */
	public void updateAI() {
		if (!GameScreen.blocked && !GameScreen.cutsceneActive) {
			int roll = Math.abs(random.nextInt()) / 1000;
			int size = PlayerAnimator.spriteList.size();
			if (size > 0) {
				for (int index = 0; index < size; index++) {
					// dy holds a horizontal gap: the sprite's x plus 10, minus the enemy's centre.
					int dy = ((int[]) PlayerAnimator.spriteList
							.elementAt(index))[0]
							+ 10
							- (current[0] + SpaceShooter.hitWidth / 2);
					aimDelta = PlayerAnimator.posX + SpaceShooter.pivotX
							/ 2 - (current[0] + SpaceShooter.hitWidth / 2);
					// A hop needs the player 100 to 200 away, the sprite 80 to 120 away and roll %
					// 33 below 20; the enemy then faces the player and the method returns at once.
					if ((current[2] != 5) && (Math.abs(aimDelta) < 200)
							&& (Math.abs(aimDelta) > 100)
							&& (Math.abs(dy) < 120) && (Math.abs(dy) > 80)) {
						if ((roll % 33) < 20) {
							current[2] = 5;
							current[5] = 0;
							if (aimDelta > 0) {
								if (current[3] == 0) {
									current[3] = 1;
								}
								current[4] = 5;
							} else {
								if (current[3] == 1) {
									current[3] = 0;
								}
								current[4] = 5;
							}
							return;
						}
					}
				}
			}
			aimDelta = PlayerAnimator.posX + SpaceShooter.pivotX / 2
					- (current[0] + SpaceShooter.hitWidth / 2);
			if ((current[2] == 0) || (current[2] == 1)) {
				canFire = shouldAttack(current, aimDelta);
				// The window is rebuilt on each call, with maxAim 80 to 99 and minAim 41 to 50;
				// roll 37 gives 97 and 43.
				maxAim = 80;
				minAim = 50;
				maxAim += (roll % 20);
				minAim -= (roll % 10);
				// Inside the window, and with roll % 33 below 30, walkers take off toward the
				// player and flyers turn to face it.
				if ((Math.abs(aimDelta) >= minAim)
						&& (Math.abs(aimDelta) <= maxAim)
						&& ((roll % 33) < 30)) {
					if (current[2] == 0) {
						current[2] = 1;
						current[5] = 0;
						if (aimDelta > 0) {
							if (current[3] == 0) {
								current[3] = 1;
							}
							current[4] = 9;
						} else {
							if (current[3] == 1) {
								current[3] = 0;
							}
							current[4] = 0;
						}
					} else if (Math.abs(aimDelta) >= minAim) {
						if ((current[2] == 1) && (aimDelta > 0)
								&& (current[3] == 0)) {
							current[3] = 1;
							current[4] = 9;
							current[5] = 0;
						} else if ((current[2] == 1) && (aimDelta < 0)
								&& (current[3] == 1)) {
							current[3] = 0;
							current[4] = 0;
							current[5] = 0;
						}
					}
				} else if (current[3] == 1) {
					int abs = Math.abs(aimDelta);
					if ((abs <= maxAim) && (abs >= minAim)) {
						current[2] = 4;
						current[4] = SPRITE_WALKER;
						current[5] = 0;
					} else if ((current[4] == 9)
							&& ((abs > maxAim) || (abs < minAim))) {
						current[2] = 0;
						current[4] = SPRITE_CRAWLER;
						current[5] = 0;
					}
				} else if (current[3] == 0) {
					int abs = Math.abs(aimDelta);
					if ((abs <= maxAim) && (abs >= minAim)) {
						current[2] = 4;
						current[4] = SPRITE_WALKER;
						current[5] = 0;
					} else if ((current[4] == 0)
							&& ((abs > maxAim) || (abs < minAim))) {
						current[2] = 0;
						current[4] = SPRITE_AIMED;
						current[5] = 0;
					}
				}
			}
		} else {
			// Walkers anywhere from just past the left edge to near the right edge take off in
			// their facing direction.
			if ((current[2] == 0)
					&& (current[0] > -SpaceShooter.hitWidth - 2)
					&& (current[0] < GameCanvas.screenWidth - SpaceShooter.hitWidth - 10)) {
				current[2] = 1;
				if (current[3] == 0) {
					current[4] = 0;
				} else if (current[3] == 1) {
					current[4] = 9;
				}
				current[5] = 0;
			}
			canFire = false;
		}
	}

	/**
	 * Decides firing for lane enemies. It returns false when the enemy is out of the lane area,
	 * when the player is more than hitHeight + 10 above the ground line, or on a random veto (roll
	 * % 55 below 10); otherwise it returns true only when the enemy faces the player.
	 */
	public boolean shouldAttack(int[] item, int dx) {
		if ((item[0] > GameCanvas.screenWidth + 20) || (item[0] < -50)) {
			return false;
		}
		if (PlayerAnimator.posY < PlayerAnimator.limitY - SpaceShooter.hitHeight
				- 10) {
			return false;
		}
		if (Math.abs(random.nextInt()) / 1000 % 55 < 10) {
			return false;
		}
		if ((item[3] == 1) && (dx > 0)) {
			return true;
		}
		if ((item[3] == 0) && (dx < 0)) {
			return true;
		}
		return false;
	}

}
