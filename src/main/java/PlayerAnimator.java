/*
 * Runs one on-screen character as a tick-driven state machine. update advances frameIndex through
 * the frameCounts row chosen by animId, moves posX and posY with the step tables, and leaves the
 * pose to draw in nextAnim, which drawState and render pass to SpaceShooter. handleKey and
 * handleKeyRelease turn key events into setState and resetState calls, and resetState's looping
 * state is where most finished sequences return. Shots, dust and thrown objects are int[6] entries
 * appended to spriteList, which updateSprites advances and draws. Almost all state is static and
 * shared with GameScreen, MapScreen, SpaceShooter and EnemySpawner, and reset must run first
 * because it creates spriteList; level index 4 switches to a mode that scrolls MapScreen.scrollY
 * instead of falling to limitY.
 */
import java.util.Vector;

public class PlayerAnimator {

	/**
	 * The ANIM_ constants serve both as state codes and as frameCounts row numbers, and many share
	 * a value: ANIM_WALK, ANIM_TURN and ANIM_BLINK are all 1, and ANIM_PUNCH and ANIM_STUN are
	 * both 9. A switch on state treats equal constants as one case, so setState(ANIM_TURN, ...)
	 * runs the ANIM_WALK branch.
	 */
	public static final byte ANIM_BLINK = 1;
	public static final byte ANIM_RUN = 2;
	public static final byte ANIM_IDLE = 0;

	public static final byte ANIM_WALK = 1;
	public static final byte ANIM_JUMP = 2;
	public static final byte ANIM_FALL = 3;
	public static final byte ANIM_HIT = 4;
	public static final byte ANIM_DUCK = 5;
	public static final byte ANIM_LAND = 6;
	public static final byte ANIM_DIE = 7;
	/**
	 * Spawn offsets from posX and posY for shots, one row per itemIndex; columns 0 and 1 are x and
	 * y for the left-facing ANIM_HIT shot, and columns 2 and 3 are for the right-facing ANIM_DUCK
	 * shot. Row 4 is read by handleKeyRelease, where animId is ANIM_SLIDE, for the charged shot.
	 */
	static byte[][] hitOffsets = {
			{-8, -21, 49, -21},
			{-2, -18, 51, -18},
			{-2, -15, 51, -15},
			{-2, -18, 51, -18},
			{-10, -17, 22, -17},
	};
	public static final byte ANIM_SLIDE = 4;
	public static final byte ANIM_SPIN = 7;
	public static final byte ANIM_FLOAT = 8;

	public static final byte ANIM_CHARGE = 12;
	public static final byte ANIM_SHOOT = 10;
	public static final byte ANIM_PUNCH = 9;
	public static final byte ANIM_KICK = 6;
	public static final byte ANIM_CLIMB = 11;
	public static final byte ANIM_ROLL = 5;
	public static final byte ANIM_STUN = 9;
	public static final byte ANIM_WAVE = 3;
	public static final byte ANIM_GLIDE = 14;
	public static final byte ANIM_PEEK = 4;
	public static final byte ANIM_PUSH = 5;
	public static final byte ANIM_PULL = 12;
	public static final byte ANIM_GRAB = 11;
	public static final byte ANIM_THROW = 10;
	public static final byte ANIM_SWING = 8;
	public static final byte ANIM_REST = 0;
	public static final byte ANIM_TURN = 1;

	public static final byte ANIM_HOVER = 13;
	public static final byte ANIM_BOW = 2;

	public static final byte ANIM_WIN = 16;
	public static final byte ANIM_LOSE = 17;

	/**
	 * Ground line for posY: falls, jumps and the ANIM_WIN drop clamp to it, and spawnMarker adds
	 * dust only when posY equals it exactly.
	 */
	static int limitY;
	/**
	 * Item collected in updateSpecial; it selects the shot's sprite kind and hitOffsets row, while
	 * lastItemIndex becomes the animId of the ANIM_HIT and ANIM_DUCK sequences.
	 */
	static int itemIndex;
	static int lastItemIndex;
	static Vector spriteList;
	/**
	 * One of the ANIM_ codes; reset sets -1, which matches no case in update.
	 */
	static byte state;
	/**
	 * Only compared with zero here: checkPickup starts the ANIM_PUNCH sequence once it is 0 or
	 * below, and reset and the end of that sequence put it back to 1000.
	 */
	static int timer;
	static byte phase;

	/**
	 * Source rectangles (x, y, width, height) in IMG_ROLE_ENEMY_ATTACKED_BLOOD. Rows 4 to 7 are
	 * the overlay during the ANIM_SPIN punch, and rows 4 and 5 are the hit flash.
	 */
	static byte[][] flameRects = {{0, 0, 14, 19}, {14, 0, 19, 26}, {33, 0, 32, 25},
			{68, 0, 23, 28}, {0, 28, 14, 19}, {14, 28, 19, 26}, {33, 28, 32, 25}, {68, 28, 23, 28}};
	/**
	 * Mirrors the drawn frame and selects row 1 of offsets; when firing it also chooses ANIM_HIT
	 * over ANIM_DUCK.
	 */
	static boolean facingLeft;
	/**
	 * Set by the diagonal jump keys; while either flag is set, the ANIM_FLOAT jump also moves
	 * posX.
	 */
	static boolean moveLeftHeld;
	static boolean moveRightHeld;

	/**
	 * Column 0 is a horizontal step and column 1 a vertical step. The ANIM_FLOAT jump reads row
	 * frameIndex, and the fall in update reads row jumpStep. The fall starts at row 4, whose {0,
	 * 0} makes the first falling tick move nothing.
	 */
	static byte[][] frameDeltas = {
			{1, -6},
			{2, -12},
			{2, -16},
			{2, -10},
			{0, 0},
			{1, 10},
			{1, 11},
			{1, 16},
			{1, 22},
			{1, 30},
			{1, 40},
			{1, 50},
	};
	/**
	 * Per-pose x shift added to posX in render, indexed by nextAnim; row 0 is used facing right
	 * and row 1 facing left. The shift is kept in offsetX, which shot spawn positions add.
	 */
	public byte[][] offsets = {
			{-1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -7, -15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
	};
	/**
	 * Rows are indexed by animId and entries by frameIndex. Each entry is the pose passed to SpaceShooter
	 * as nextAnim and is also a column of offsets. A -1 entry makes render skip that frame, and
	 * the row length sets how many ticks the animation lasts.
	 */
	static int[][] frameCounts = {
			{0, 21, 22, 0},
			{0, 21, 21, 21, 22, 22, 0},
			{0, 21, 21, 22, 0},
			{0, 21, 21, 21, 22, 22, 0},
			{0, 0, 0, 0, 0, 0},
			{9, 10, 11, 12, 13},
			{0, 20, 19, 0},
			{25, 25, 26, 27, 28, 29, 30, 31, -1, 31, -1, 31},
			{25, 25, 26, 32, 33, 34, 35, 36, 37},
			{14, 15, 16, 17, 17, 18, 0, 0, 0, 0},
			{0, 0, 1, 1, 2, 2},
			{3, 4, 5, 6},
			{7, 8},
			new int[0]
	};

	static int animId;

	/**
	 * posY change per frame for the two ANIM_PUNCH sequences: row 0 for animId ANIM_SPIN and row 1
	 * for ANIM_FLOAT. Each row is longer than its frameCounts row, so every frame has an entry.
	 */
	static byte[][] slideOffsets = {
			{0, -6, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{0, -15, -15, 0, 15, 15, 0, 0, 0, 0, 0, 0, 0},
	};

	/**
	 * Pose for this tick. update copies it from frameCounts before frameIndex moves, and render
	 * draws it; in ANIM_LOSE render replaces it with airFrames, and while inAir with
	 * airFrameTable[airFrames - 1].
	 */
	static int nextAnim;

	/**
	 * Pixels per tick for the camera slide in applySlide; it is also passed to
	 * GameScreen.adjustSpeed while walking.
	 */
	static byte speed = 8;
	static int posX;
	static int posY;
	/**
	 * Source rectangles in IMG_SMOKE for motion type 8; their row count sets how long that effect
	 * lives.
	 */
	static byte[][] hitBoxes = {
			{0, 0, 17, 17},
			{17, 0, 15, 18},
			{0, 17, 16, 20},
			{16, 19, 16, 17}
	};
	static int frameIndex;
	static int[] tempSprite;
	static byte hitCount;
	/**
	 * Per-frame movement of the thrown sprite (kind 5). Row 0 is also its offset from the
	 * character when ANIM_PULL spawns it, and rows 1 and 2 are added on its next two frames, with
	 * x mirrored when facing left.
	 */
	static byte[][] stepOffsets = {
			{35, -30},
			{25, 0},
			{16, 15}
	};

	/**
	 * Image id per sprite kind, indexed by entry field 5; kind 5 becomes kind 6 on its last frame.
	 */
	static byte[] spriteIds = {13, 18, 19, 16, 17, 66, 68, 67};

	/**
	 * Row of frameDeltas for the next falling step; MAX_JUMP_STEPS is both its start and the value
	 * restored on landing.
	 */
	static byte jumpStep;
	static final byte MAX_JUMP_STEPS = 4;
	/**
	 * Per-tick drop during ANIM_WIN, indexed by heightIndex. In level 4, starting at respawnY - 30
	 * = 60, the running totals 61, 64, 70, 80, 90, 110 and 140 reach ceilingY on the seventh tick.
	 */
	int[] jumpHeights = {1, 3, 6, 10, 10, 20, 30, 40, 50, 60, 70, 80};

	byte heightIndex;
	boolean landed;
	static byte comboCount = 0;

	static byte homeX = 72;
	/**
	 * posX target sent through GameScreen.setTargetSpeed when checkHits hits an entry whose field
	 * 2 is 2.
	 */
	static byte stopPoint = 24;
	static byte startY = 16;
	/**
	 * Starting posX outside level 4, and the x that collectItems uses for the strip it tests.
	 */
	static byte groundY;
	/**
	 * posY after an ANIM_PUNCH sequence ends; level 4 starts 30 px higher.
	 */
	static byte respawnY = 90;
	static short startX;
	/**
	 * Landing posY for the ANIM_WIN drop in level 4, where render also draws an icon at this
	 * height.
	 */
	static final short ceilingY = 140;
	/**
	 * 1 moves posX down toward GameScreen.targetSpeed while the scroll grows, 2 moves it up while
	 * the scroll shrinks, and other values do nothing.
	 */
	static byte slideDirection;
	/**
	 * Ticks spent charging. It is zeroed when ANIM_CLIMB starts and advanced once per render by
	 * drawHover, and a release after more than 12 fires a charged shot.
	 */
	int moveCounter;
	int pose;
	final byte maxFrames = 6;
	boolean inAir;
	int airFrames;
	/**
	 * Poses shown while inAir; render reads index airFrames - 1, so airFrames must be 1 to 3 when
	 * it draws.
	 */
	final byte[] airFrameTable = {1, 2, 3};
	/**
	 * Last x shift applied in render; shots spawned in update add it so they start from the drawn
	 * pose.
	 */
	int offsetX;
	int recoilDx;
	int moveDx;
	int relX;
	/**
	 * Maps EnemySpawner.targetDuration 1, 2 and 3 to sheet rows 1, 0 and 2 for the pickup icon.
	 */
	static byte[] flipIndex = {1, 0, 2};
	final byte ceilingHeight = 22;
	/**
	 * Set while fire is held outside a race. A finishing shot then moves into ANIM_CLIMB instead
	 * of resetting, and handleKey ignores every key until the release clears it.
	 */
	boolean climbRequested;
	/**
	 * Level 4 scroll direction: 1 up, 2 down, -1 none.
	 */
	static int mode;
	/**
	 * Cap on ANIM_PULL throws; hitCount returns to 0 only when ANIM_WIN lands outside level 4.
	 */
	static byte maxHitCount;
	final byte startFrame = 5;

	/**
	 * Clears input and sequence flags and starts a fresh spriteList; posY -80 is far above limitY,
	 * so the character starts by falling.
	 */
	public void reset() {
		moveLeftHeld = false;
		moveRightHeld = false;
		facingLeft = false;
		landed = false;
		inAir = false;
		climbRequested = false;
		timer = 1000;
		comboCount = 0;
		// Start the fall on the {0, 0} row of frameDeltas.
		jumpStep = MAX_JUMP_STEPS;

		phase = 0;
		hitCount = 0;
		maxHitCount = 10;
		posY = -80;
		state = -1;
		spriteList = new Vector();
		if (MapScreen.levelIndex == 4) {
			posX = startX;
			mode = -1;
		} else posX = groundY;
	}

	// Each entry: x, y, frame, flip, motion type, sprite kind
	public void updateSprites() {

		// Horizontal pixels per tick for each sprite kind in motion types 4, 5 and 11: kind 0
		// moves 20 and the rest move 10.
		byte[] moveSteps = {20, 10, 10, 10, 10, 10};

		// Each entry is an int[6]. Entries outside the SpaceShooter bounds or with y < 0 are dropped.
		// Every removal decrements z so the entry that shifts into its place is not skipped.
		for (int z = 0; z < spriteList.size(); z++) {

			int[] spriteData = (int[]) spriteList.elementAt(z);
			// Each entry is drawn first and advanced afterwards. Kinds 6 and 7 are centred on x by
			// half the third value of the frame's group of four, a left-moving shot (motion 4) of
			// nonzero kind ends at x by subtracting the full value, and other kinds start at x.
			if (spriteData[0] >= SpaceShooter.lowerBound && spriteData[0] <= SpaceShooter.upperBound && spriteData[1] >= 0) {
				if (spriteData[5] == 6 || spriteData[5] == 7)
					SpriteManager.queueImageRegion(spriteIds[spriteData[5]], spriteData[0] - SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 2] / 2, spriteData[1],
							SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 0], SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 1],
							SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 2], SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 3], 36, (byte) spriteData[3], 10);
				else if (spriteData[4] == 4 && spriteData[5] != 0)
					SpriteManager.queueImageRegion(spriteIds[spriteData[5]], spriteData[0] - SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 2], spriteData[1], SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 0],
							SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 1], SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 2], SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 3], 36, (byte) spriteData[3], 10);
				else if (spriteData[4] == 8) {
					// spawnMarker starts the frame at -1, so dust draws nothing for two ticks
					// (frames -1 and 0), then shows hitBoxes rows 1 to 3 on the next three before
					// case 8 removes it at 4.
					if (spriteData[2] > 0)
						SpriteManager.queueImageRegion(SpriteManager.IMG_SMOKE, spriteData[0], spriteData[1], hitBoxes[spriteData[2]][0], hitBoxes[spriteData[2]][1], hitBoxes[spriteData[2]][2], hitBoxes[spriteData[2]][3], 36, (byte) 0, 10);
				} else
					SpriteManager.queueImageRegion(spriteIds[spriteData[5]], spriteData[0], spriteData[1], SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 0], SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 1],
							SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 2], SpaceShooter.explosionFrames[spriteData[5]][spriteData[2] * 4 + 3], 36, (byte) spriteData[3], 10);

				switch (spriteData[4]) {
					// Motion 5 moves right and motion 4 moves left by moveSteps. When the frames
					// run out, kind 0 loops back to frame 2 and any other kind is removed.
					case 5:
						spriteData[0] += moveSteps[spriteData[5]];
						spriteData[2]++;
						if (spriteData[2] >= SpaceShooter.explosionFrames[spriteData[5]].length / 4) {
							if (spriteData[5] != 0) {
								spriteList.removeElementAt(z);
								z--;
								continue;
							} else spriteData[2] = 2;
						}
						spriteList.setElementAt(spriteData, z);
						break;
					case 12:
						switch (spriteData[5]) {
							// Kind 5 follows stepOffsets one row per frame, mirrored when flip is
							// 1, so its frame count in SpaceShooter.explosionFrames must not exceed the
							// rows of stepOffsets. On its last frame it moves 25 px further, drops
							// to limitY and becomes kind 6 at frame 0.
							case 5:
								if (spriteData[2] == SpaceShooter.explosionFrames[spriteData[5]].length / 4 - 1) {
									if (spriteData[3] == 1) {
										spriteData[0] -= 25;
										spriteData[1] = limitY;
									} else {
										spriteData[0] += 25;
										spriteData[1] = limitY;
									}
									spriteData[2] = 0;
									spriteData[5] = 6;
									spriteList.setElementAt(spriteData, z);
								} else {
									spriteData[2]++;
									if (spriteData[3] == 1) {
										spriteData[0] -= stepOffsets[spriteData[2]][0];
										spriteData[1] += stepOffsets[spriteData[2]][1];
									} else {
										spriteData[0] += stepOffsets[spriteData[2]][0];
										spriteData[1] += stepOffsets[spriteData[2]][1];
									}
								}
								break;
							// Kinds 6 and 7 play their frames once in place and are removed after
							// the last one.
							case 6:
							case 7:
								spriteData[2]++;
								if (spriteData[2] == SpaceShooter.explosionFrames[spriteData[5]].length / 4) {
									spriteList.removeElementAt(z);
									z--;
									continue;
								}
								break;
						}
						break;
					// Charged shot: it moves in the direction of its flip field, and whenever its
					// frame runs past the last it is set back to 4, so it keeps travelling until
					// the bounds check above drops it.
					case 11:
						if (spriteData[3] == 0)
							spriteData[0] += moveSteps[spriteData[5]];
						else
							spriteData[0] -= moveSteps[spriteData[5]];
						spriteData[2]++;
						if (spriteData[2] >= SpaceShooter.explosionFrames[spriteData[5]].length / 4)
							spriteData[2] = 4;
						spriteList.setElementAt(spriteData, z);
						break;
					case 4:
						spriteData[0] -= moveSteps[spriteData[5]];
						spriteData[2]++;
						if (spriteData[2] >= SpaceShooter.explosionFrames[spriteData[5]].length / 4) {
							if (spriteData[5] != 0) {
								spriteList.removeElementAt(z);
								z--;
								continue;
							} else spriteData[2] = 2;
						}
						spriteList.setElementAt(spriteData, z);
						break;
					case 8:
						spriteData[2]++;
						// The lifetime comes from hitBoxes.length (4), not from the image's frame
						// table.
						if (spriteData[2] >= hitBoxes.length) {
							spriteList.removeElementAt(z);
							z--;
							continue;
						}
						spriteList.setElementAt(spriteData, z);
						break;
				}
			} else {
				spriteList.removeElementAt(z);
				z--;
			}
		}
	}

	/**
	 * Race-only tick step. While GameScreen.missileTimer is not -1 it runs advanceTimer. Once it
	 * is -1, a finished game shows the last line of the level's dialogueTable row (row levelIndex
	 * + 1 in level 4), and an unfinished one with levelTrack[3][3] set shows the second-to-last
	 * line. While GameScreen.blocked is set, SpaceShooter.updateIntro runs instead of starting
	 * text.
	 */
	public void handleStageEnd() {
		if (GameScreen.missileTimer == -1) {
			if (GameScreen.gameOver && !GameScreen.awaitingReset) {
				if (!GameScreen.blocked) {
					if (MapScreen.levelIndex == 4) SpaceShooter.startText(SpaceShooter.dialogueTable[MapScreen.levelIndex + 1][SpaceShooter.dialogueTable[MapScreen.levelIndex + 1].length - 1]);
					else SpaceShooter.startText(SpaceShooter.dialogueTable[MapScreen.levelIndex][SpaceShooter.dialogueTable[MapScreen.levelIndex].length - 1]);
				} else SpaceShooter.updateIntro();
			} else if (!GameScreen.gameOver && GameScreen.levelTrack[3][3] != -1)
				if (!GameScreen.blocked) SpaceShooter.startText(SpaceShooter.dialogueTable[MapScreen.levelIndex][SpaceShooter.dialogueTable[MapScreen.levelIndex].length - 2]);
				else SpaceShooter.updateIntro();

		} else advanceTimer();
	}

	/**
	 * Scrolls 7 px per tick and shifts posX back by the same amount, so scrollX 100 and posX 50
	 * become 107 and 43. missileTimer becomes -1 once posX reaches 5, or at once in level 4.
	 */
	private void advanceTimer() {
		if (MapScreen.levelIndex == 4) GameScreen.missileTimer = -1;
		else {
			int previousScroll = MapScreen.scrollX;
			MapScreen.scrollX += 7;

			posX -= MapScreen.scrollX - previousScroll;
			if (posX <= 5) {
				GameScreen.missileTimer = -1;
			} else {
				int target = -1;

				// Clamp the scroll to levelTrack[3][2] or to the level end maxDistance -
				// screenWidth. The second test runs last, so it wins when both apply; posX is then
				// moved by the removed overshoot and floored at 5.
				if (MapScreen.scrollX >= GameScreen.levelTrack[3][2]) target = GameScreen.levelTrack[3][2];
				if (MapScreen.scrollX >= SpaceShooter.maxDistance - GameCanvas.screenWidth) target = SpaceShooter.maxDistance - GameCanvas.screenWidth;
				if (target != -1) {
					posX -= MapScreen.scrollX - target;
					MapScreen.scrollX = target;
					if (posX <= 5) posX = 5;
					GameScreen.missileTimer = -1;
				}
			}
		}
	}

	/**
	 * Pans the camera by speed each tick and moves the player the opposite way until posX reaches
	 * GameScreen.targetSpeed. Overshoot goes back to the scroll: posX 30, target 24 and speed 8
	 * give posX 22, so scrollX drops by 2 and posX becomes 24.
	 */
	public void applySlide() {
		if (GameScreen.speedChanged) {
			switch (slideDirection) {
				case 1:
					if (posX > GameScreen.targetSpeed) {
						MapScreen.scrollX += speed;
						posX -= speed;
					}
					if (posX <= GameScreen.targetSpeed) {
						MapScreen.scrollX -= (GameScreen.targetSpeed - posX);
						posX = GameScreen.targetSpeed;
						GameScreen.speedChanged = false;
					}
					break;
				// Mirror of case 1 for a target to the right of posX, plus a floor on the scroll:
				// scrollX -3 with posX 40 gives posX 37 and scrollX 0, which also ends the slide.
				case 2:
					if (posX < GameScreen.targetSpeed) {
						MapScreen.scrollX -= speed;
						posX += speed;
					}
					if (posX >= GameScreen.targetSpeed) {
						MapScreen.scrollX += (posX - GameScreen.targetSpeed);
						posX = GameScreen.targetSpeed;
						GameScreen.speedChanged = false;
					}
					if (MapScreen.scrollX <= 0)
					{
						posX += MapScreen.scrollX;
						MapScreen.scrollX = 0;
						GameScreen.speedChanged = false;
					}
					break;
			}
		}
	}

	/**
	 * One game tick: movement and falling come first, then frameIndex advances in the branch for
	 * state, and drawState hands nextAnim to SpaceShooter. render draws the nextAnim left here.
	 */
	public void update() {
		if (GameScreen.gameOver && GameScreen.awaitingReset) return;
		// ANIM_WIN runs its own drop below, so the race, slide, pickup, air and fall steps are
		// skipped.
		if (state == ANIM_WIN) {}
		else {
			if (GameScreen.inRace) {
				handleStageEnd();
			} else {
				applySlide();
				checkPickup();
			}
			// The air sequence runs in the race too, so it ends there and render finds airFrames of
			// 1 or more.
			if (inAir) {
				if (airFrames >= airFrameTable.length) {
					if (climbRequested) {
						moveCounter = 0;
						setState(ANIM_CLIMB, ANIM_SLIDE);
						inAir = false;
					} else {
						resetState();
						inAir = false;
					}
				}
				// The increment also happens on the tick that ends the sequence, and the return
				// skips the state branch and drawState until inAir clears.
				airFrames++;
				return;
			}

			// Gravity is off in level 4, during ANIM_PUNCH, and while the ANIM_STUN jump row
			// plays, because that jump moves posY itself.
			if (MapScreen.levelIndex != 4 && state != ANIM_PUNCH && animId != ANIM_STUN) if (posY < limitY) {
				// Steps double the frameDeltas value: from jumpStep 4 the fall moves 0, 20, 22, 32
				// and then 44 px on successive ticks.
				int step = 2 * frameDeltas[jumpStep][1];
				// A true result lets the fall advance by step; a false one snaps posY to
				// MapScreen.stopLimit.
				landed = MapScreen.canMoveTo(posX, posY, step);
				if (landed) {
					posY += step;
					jumpStep++;
					if (posY > limitY) {
						posY = limitY;
						jumpStep = MAX_JUMP_STEPS;
						spawnMarker();
					}
				} else {
					posY = MapScreen.stopLimit;
					jumpStep = MAX_JUMP_STEPS;
					spawnMarker();
				}
			}
		}

		// Take the pose for the frame about to play before the branch advances frameIndex;
		// ANIM_LOSE and the air sequence pick their pose in render instead.
		if (state != ANIM_LOSE && !inAir) nextAnim = frameCounts[animId][frameIndex];
		switch (state) {
			// ANIM_IDLE (also ANIM_REST, set by the left key) and ANIM_WALK (also ANIM_TURN, set
			// by the right key) loop their row and push speed to GameScreen.adjustSpeed with
			// direction 0 or 1.
			case PlayerAnimator.ANIM_IDLE:
				frameIndex++;
				frameIndex %= frameCounts[animId].length;
				GameScreen.adjustSpeed(speed, 0);
				break;
			case PlayerAnimator.ANIM_WALK:
				frameIndex++;
				frameIndex %= frameCounts[animId].length;
				GameScreen.adjustSpeed(speed, 1);
				break;
			// Left-facing shot. On frame 2 it spawns a flipped motion 4 sprite of kind itemIndex:
			// kind 0 starts at frame 3 and the other kinds at 0, and each nonzero-kind shot counts
			// toward the combo limit in updateSpecial. When the row ends, a held fire key leads
			// into the charge (ANIM_CLIMB).
			case PlayerAnimator.ANIM_HIT:
				if (frameIndex % frameCounts[animId].length == 2) {
					if (itemIndex != 0) comboCount++;
					tempSprite = new int[6];
					tempSprite[0] = posX + hitOffsets[itemIndex][0] + offsetX;
					tempSprite[1] = posY + hitOffsets[itemIndex][1];
					tempSprite[2] = itemIndex == 0 ? 3 : 0;
					tempSprite[3] = 1;
					tempSprite[4] = 4;
					tempSprite[5] = itemIndex;
					spriteList.addElement(tempSprite);
				}

				frameIndex++;
				if (frameIndex == frameCounts[animId].length) {
					if (climbRequested) {
						moveCounter = 0;
						setState(ANIM_CLIMB, ANIM_SLIDE);
					} else resetState();
				}
				break;
			// Right-facing counterpart: it uses hitOffsets columns 2 and 3, no flip, and motion 5,
			// so the sprite travels right.
			case PlayerAnimator.ANIM_DUCK:
				if (frameIndex % frameCounts[animId].length == 2) {
					if (itemIndex != 0) comboCount++;
					tempSprite = new int[6];
					tempSprite[0] = posX + hitOffsets[itemIndex][2] + offsetX;
					tempSprite[1] = posY + hitOffsets[itemIndex][3];
					tempSprite[2] = itemIndex == 0 ? 3 : 0;
					tempSprite[3] = 0;
					tempSprite[4] = 5;
					tempSprite[5] = itemIndex;
					spriteList.addElement(tempSprite);
				}

				frameIndex++;
				if (frameIndex == frameCounts[animId].length) {
					if (climbRequested) {
						moveCounter = 0;
						setState(ANIM_CLIMB, ANIM_SLIDE);
					} else resetState();
				}
				break;
			// Jump. frameIndex advances before the table read, so row 1 is the first step.
			// Straight up doubles the vertical step (row 1 gives -24); with a diagonal key the
			// doubled horizontal step (4) moves posX and the vertical step less 4 (-16) moves
			// posY. Rows 1 to 3 rise, row 4 is flat and later rows fall.
			case PlayerAnimator.ANIM_FLOAT:
				frameIndex++;

				if (!moveLeftHeld && !moveRightHeld)
					moveDx = 2 * frameDeltas[frameIndex][1];
				else {
					recoilDx = 2 * frameDeltas[frameIndex][0];
					moveDx = frameDeltas[frameIndex][1] - 4;
				}

				if (frameIndex < frameDeltas.length) {
					if (moveLeftHeld || moveRightHeld) {
						int dir = -1;
						if (moveLeftHeld) {
							posX -= recoilDx;
							dir = 0;
						} else if (moveRightHeld) {
							posX += recoilDx;
							dir = 1;
						}
						GameScreen.adjustSpeed(recoilDx, dir);
					}

					// From frame 4 on, each step is checked with MapScreen.canMoveTo, and a
					// false result ends the jump at MapScreen.stopLimit.
					if (frameIndex >= 4) {
						if (!MapScreen.canMoveTo(posX, posY, moveDx)) {
							posY = MapScreen.stopLimit;
							if (posY >= limitY) spawnMarker();
							resetState();
							moveLeftHeld = false;
							moveRightHeld = false;
							return;
						}
						posY += moveDx;

						if (posY >= limitY) {
							posY = limitY;
							spawnMarker();
							resetState();
							moveLeftHeld = false;
							moveRightHeld = false;
							return;
						}
					} else posY += moveDx;
				}
				// Without an earlier landing the jump ends after the 10 frames of its row; the
				// diagonal flags are cleared so the next jump starts straight.
				if (frameIndex == frameCounts[animId].length) {
					resetState();
					moveLeftHeld = false;
					moveRightHeld = false;
				}
				break;
			// Sequence started by checkPickup when timer runs out. It zeroes timer, drops any item
			// outside level 4, and plays one of two rows with posY moved by slideOffsets and
			// clamped at limitY. Both rows end in ANIM_WIN's respawn drop with timer back at 1000,
			// and since each path returns early it calls drawState itself.
			case PlayerAnimator.ANIM_PUNCH:
				if (timer > 0) timer = 0;
				if (MapScreen.levelIndex != 4 && itemIndex != 0) {
					itemIndex = 0;
					lastItemIndex = 0;
					comboCount = 0;
				}
				switch (animId) {
					case PlayerAnimator.ANIM_SPIN:
						posY += slideOffsets[ANIM_BLINK - 1][frameIndex];
						if (posY >= limitY) posY = limitY;

						frameIndex++;
						if (frameIndex == frameCounts[animId].length) {
							collectItems(posX);
							phase++;
							setState(ANIM_WIN, ANIM_THROW);
							if (MapScreen.levelIndex == 4) {
								posX = startX;
								posY = respawnY - 30;
								mode = -1;
							} else {
								posX = groundY;
								posY = respawnY;
							}
							if (MapScreen.triggered) {
								MapScreen.triggered = false;
								MapScreen.scrollX = MapScreen.resumeX;
							}
							timer = 1000;
						}
						drawState();
						return;
					case PlayerAnimator.ANIM_FLOAT:
						posY += slideOffsets[ANIM_RUN - 1][frameIndex];
						if (posY >= limitY) posY = limitY;

						frameIndex++;
						if (frameIndex == frameCounts[animId].length) {
							timer = 1000;
							phase++;
							setState(ANIM_WIN, ANIM_THROW);
							if (MapScreen.levelIndex == 4) {
								posX = startX;
								posY = respawnY - 30;
								mode = -1;
							} else {
								posX = groundY;
								posY = respawnY;
							}
							if (EnemySpawner.playerHit) {
								MapScreen.scrollX -= 15 - MapScreen.widthOffset;
								EnemySpawner.playerHit = false;
							}
						}
						drawState();
						return;
				}
				drawState();
				return;
			// Resting state set by resetState. Outside level 4 the row {0, 0, 1, 1, 2, 2} loops,
			// and each wrap may start an idle variant. About 2 in 10 wraps pick ANIM_GLIDE with
			// row ANIM_PULL; of the rest, only a value whose /1000 % 20 is 19, about 1 in 20,
			// picks ANIM_HOVER with row ANIM_GRAB. No variant starts while GameScreen.blocked or
			// cutsceneActive is set.
			case PlayerAnimator.ANIM_THROW:
				if (MapScreen.levelIndex == 4) {
					frameIndex++;
					frameIndex %= frameCounts[animId].length;
					// In level 4, mode 1 scrolls up and mode 2 scrolls down by SpaceShooter.minStep,
					// clamped to 0 and to SpaceShooter.targetScore - GameCanvas.screenHeight.
					if (mode == 1) {
						MapScreen.scrollY -= SpaceShooter.minStep;
						if (MapScreen.scrollY <= 0) MapScreen.scrollY = 0;
					} else if (mode == 2) {
						MapScreen.scrollY += SpaceShooter.minStep;
						if (MapScreen.scrollY >= SpaceShooter.targetScore - GameCanvas.screenHeight) MapScreen.scrollY = SpaceShooter.targetScore - GameCanvas.screenHeight;
					}
				} else {
					frameIndex++;
					if (frameIndex == frameCounts[animId].length) {
						if (GameScreen.blocked || GameScreen.cutsceneActive) frameIndex = 0;
						else if (Math.abs(EnemySpawner.random.nextInt()) / 100 % 10 < 2) setState(ANIM_GLIDE, ANIM_PULL);
						else if (Math.abs(EnemySpawner.random.nextInt()) / 1000 % 20 > 18) setState(ANIM_HOVER, ANIM_GRAB);
						else frameIndex = 0;
					}
				}
				break;
			// Charge pose: nextAnim is forced to 0 over the all-zero ANIM_SLIDE row, while render
			// draws the charge effect through drawHover.
			case PlayerAnimator.ANIM_CLIMB:
				nextAnim = 0;
				frameIndex++;
				frameIndex %= frameCounts[animId].length;
				break;
			// Throw: frame 0 spawns a kind 5 sprite with motion 12 at row 0 of stepOffsets from
			// the character, mirrored when facing left, then the four-frame ANIM_KICK row plays
			// once.
			case PlayerAnimator.ANIM_PULL:
				if (frameIndex == 0) {
					tempSprite = new int[6];
					if (facingLeft) {
						tempSprite[0] = posX - stepOffsets[0][0] + offsetX;
						tempSprite[1] = posY + stepOffsets[0][1];
						tempSprite[3] = 1;
					} else {
						tempSprite[0] = posX + stepOffsets[0][0] + offsetX;
						tempSprite[1] = posY + stepOffsets[0][1];
						tempSprite[3] = 0;
					}
					tempSprite[2] = 0;
					tempSprite[4] = 12;
					tempSprite[5] = 5;
					spriteList.addElement(tempSprite);
				}

				frameIndex++;
				if (frameIndex == frameCounts[animId].length)
					resetState();
				break;
			// The idle variants started from ANIM_THROW play their row once and return to it.
			case PlayerAnimator.ANIM_HOVER:
				frameIndex++;
				if (frameIndex == frameCounts[animId].length)
					resetState();
				break;
			case PlayerAnimator.ANIM_GLIDE:
				frameIndex++;
				if (frameIndex == frameCounts[animId].length)
					resetState();
				break;
			// Respawn drop after ANIM_PUNCH. Input flags are cleared, and posY grows by
			// jumpHeights each tick until it reaches ceilingY in level 4 or limitY elsewhere;
			// outside level 4 hitCount is then cleared and dust is spawned.
			case PlayerAnimator.ANIM_WIN:
				GameScreen.canMove = true;
				moveLeftHeld = false;
				moveRightHeld = false;
				if (MapScreen.levelIndex != 4) facingLeft = false;

				if (climbRequested) {
					climbRequested = false;
				}

				posY += jumpHeights[heightIndex];
				heightIndex++;
				if (MapScreen.levelIndex == 4) {
					if (posY >= ceilingY) {
						posY = ceilingY;
						resetState();
						heightIndex = 0;
					}
				} else if (posY >= limitY) {
					posY = limitY;
					resetState();
					heightIndex = 0;
					hitCount = 0;
					spawnMarker();
				}
				break;
		}
		drawState();
	}

	/**
	 * Switches state and frameCounts row and restarts at frame 0. Only ANIM_WIN also zeroes
	 * nextAnim; other states keep the old pose until update reads the new row.
	 */
	public static void  setState(byte newState, byte newAnim) {
		state = newState;
		animId = newAnim;
		frameIndex = 0;
		if (state == ANIM_WIN) nextAnim = 0;
	}

	/**
	 * Dust on landing: a kind 0, motion 8 entry that starts at frame -1. It is added only when
	 * posY sits exactly on limitY, so a landing snapped to MapScreen.stopLimit adds none unless
	 * the two are equal.
	 */
	public static void spawnMarker() {
		if (posY == limitY) {
			tempSprite = new int[6];
			tempSprite[0] = posX + 9;
			tempSprite[1] = limitY + 5;
			tempSprite[2] = -1;
			tempSprite[3] = 0;
			tempSprite[4] = 8;
			tempSprite[5] = 0;
			spriteList.addElement(tempSprite);
		}
	}

	/**
	 * The pose is 1 for moveCounter 0 to 6. After that it cycles through SpaceShooter.explosionFrames[4],
	 * with poses 0 to 3 shifted up by 3. The sprite rises 2 px per frameIndex.
	 */
	private void drawHover() {
		if (moveCounter <= 6) {
			pose = moveCounter;
			pose %= 1;
			pose++;
		} else {
			pose = moveCounter;
			pose %= SpaceShooter.explosionFrames[4].length / 4;
			if (pose <= 3) pose += 3;
		}

		moveCounter++;

		SpriteManager.queueImageRegion(SpriteManager.IMG_BULLET_EFFECT, posX, posY - frameIndex * 2, SpaceShooter.explosionFrames[4][pose * 4 + 0], SpaceShooter.explosionFrames[4][pose * 4 + 1], SpaceShooter.explosionFrames[4][pose * 4 + 2], SpaceShooter.explosionFrames[4][pose * 4 + 3], 36, (byte) 0, 10);
	}

	/**
	 * Sets the pivot SpaceShooter uses for the drawn frame, which checkHits and updateSpecial read
	 * as pivotX and pivotY; ANIM_LOSE and the air sequence use the default form.
	 */
	public void drawState() {
		if (state == ANIM_LOSE || inAir) SpaceShooter.setDefaultPivot(nextAnim);
		else SpaceShooter.setPivot(nextAnim);
	}

	/**
	 * Draws the character and then the overlays, from the nextAnim, airFrames and frameIndex that
	 * update left. Outside level 4 it also runs updateSpecial, so pickup collection happens during
	 * drawing.
	 */
	public void render() {
		if (MapScreen.levelIndex == 4) SpaceShooter.drawIcon(SpaceShooter.cannonX[1], ceilingY);

		if (GameScreen.gameOver && GameScreen.awaitingReset) return;

		if (MapScreen.levelIndex != 4) updateSpecial();

		if (state == ANIM_LOSE) {
			// handleKey sets airFrames to 0 before entering ANIM_LOSE, so the crouch draws
			// other-frame 0.
			nextAnim = airFrames;
			SpaceShooter.drawRoleOtherFrame(posX, posY, nextAnim, facingLeft);
		} else if (inAir) {
			nextAnim = airFrameTable[airFrames - 1];
			SpaceShooter.drawRoleOtherFrame(posX, posY, nextAnim, facingLeft);
		} else {
			// A -1 entry in a frameCounts row draws nothing that tick and leaves nextAnim at 0, so
			// rows with -1 between frames blink.
			offsetX = 0;
			if (nextAnim >= 0) {
				if (facingLeft) offsetX = offsets[1][nextAnim];
				else offsetX = offsets[0][nextAnim];
				SpaceShooter.drawRoleFrame(posX + offsetX, posY, nextAnim, facingLeft);
			} else nextAnim = 0;
		}

		switch (state) {
			case ANIM_PUNCH:
				switch (animId) {
					case ANIM_SPIN:
						// On frames 1 to 4 of ANIM_SPIN the overlay uses flameRects rows 4 to 7
						// (frameIndex + 3).
						if (frameIndex > 0 && frameIndex < 5)
							SpriteManager.queueImageRegion(SpriteManager.IMG_ROLE_ENEMY_ATTACKED_BLOOD, posX + 14, posY - 12, flameRects[frameIndex + 3][0], flameRects[frameIndex + 3][1], flameRects[frameIndex + 3][2], flameRects[frameIndex + 3][3], 36, (byte) 0, 10);
						break;
				}
				break;
			case ANIM_CLIMB:
				drawHover();
				break;
		}

		// The hit flash shows flameRects 4 and then 5 on consecutive renders, after which
		// pendingState returns to -1.
		final byte[] flameIndices = {4, 5};
		if (EnemySpawner.hitThisFrame && state != ANIM_PUNCH && EnemySpawner.pendingState != -1) {
			byte flameIndex = flameIndices[EnemySpawner.pendingState];
			SpriteManager.queueImageRegion(SpriteManager.IMG_ROLE_ENEMY_ATTACKED_BLOOD, posX + 7, posY - 10, flameRects[flameIndex][0], flameRects[flameIndex][1], flameRects[flameIndex][2], flameRects[flameIndex][3], 36, facingLeft ? (byte) 1 : (byte) 0, 10);
			EnemySpawner.pendingState++;
			if (EnemySpawner.pendingState == flameIndices.length) EnemySpawner.pendingState = -1;
		}
	}

	/**
	 * Runs only in levels 2 and 3. When the 66 px screen-space column of a SpaceShooter.hitBoxes
	 * entry overlaps the 30 px strip starting at groundY - 5, the scroll is centred on that entry,
	 * and later entries are tested against the new scroll.
	 */
	public void collectItems(int column) {
		if (MapScreen.levelIndex == 2 || MapScreen.levelIndex == 3) {
			for (int i = 0; i < SpaceShooter.hitBoxes.length; i++) {

				if (SpriteManager.rectsOverlap(SpaceShooter.hitBoxes[i][0] - MapScreen.scrollX, 0, 66, GameCanvas.screenHeight, groundY - 5, 0, 30, GameCanvas.screenHeight)) {
					MapScreen.scrollX = SpaceShooter.hitBoxes[i][0] - GameCanvas.screenWidth / 2;
				}
			}
		}
	}

	/**
	 * Called on fire before a shot starts. It tests the character's box, inset 2 px and sized by
	 * the pivot, against each enemy, skipping entries whose field 4 is 6 or 8 and, in level 4,
	 * whose field 7 ends in 3. The first overlap starts the air sequence, sets that enemy's field
	 * 4 to 8 so later calls skip it, and returns; handleKey then sees inAir and fires nothing.
	 */
	public void checkHits() {
		int size = EnemySpawner.enemies.size();
		if (size > 0) {
			for (int z = 0; z < size; z++) {
				int[] enemyConfig = (int[]) EnemySpawner.enemies.elementAt(z);
				if ((MapScreen.levelIndex == 4 && enemyConfig[7] % 10 == 3) || enemyConfig[4] == 8 || enemyConfig[4] == 6) continue;

				int spriteIndex = 0;

				SpaceShooter.setHitSize(EnemySpawner.frameTable[enemyConfig[2]][enemyConfig[5]]);
				// Convert the enemy's y to the top of its box; level 4 also subtracts the vertical
				// scroll.
				if (MapScreen.levelIndex == 4) relX = enemyConfig[1] - MapScreen.scrollY - SpaceShooter.hitHeight;
				else relX = enemyConfig[1] - SpaceShooter.hitHeight;

				if (SpriteManager.rectsOverlap(enemyConfig[0], relX, SpaceShooter.hitWidth, SpaceShooter.hitHeight - 5,
				posX + 2, posY - SpaceShooter.pivotY, SpaceShooter.pivotX - 4, SpaceShooter.pivotY - 5)) {
					// Field 4 of 11 is what checkPickup gives the enemy it takes, so hitting that
					// enemy turns the shield off.
					if (enemyConfig[4] == 11) GameScreen.shieldOn = false;

					// Field 2 equal to 2 also starts a slide toward stopPoint (24) through
					// GameScreen.setTargetSpeed.
					if (enemyConfig[2] == 2) {
						GameScreen.canMove = true;
						GameScreen.stepB++;
						GameScreen.setTargetSpeed(stopPoint);
					}
						inAir = true;
						airFrames = 0;
						if (enemyConfig[4] == 6) enemyConfig[3] = 0;
						enemyConfig[2] = 6;
						enemyConfig[4] = 8;
						enemyConfig[5] = 0;
						enemyConfig[6] = 0;
						EnemySpawner.enemies.setElementAt(enemyConfig, z);
						return;
				}
			}
		}
	}

	/**
	 * Per-render pickup logic outside level 4. A held item is dropped after more than 22 combo
	 * shots. While EnemySpawner.targetLocked is set, the pickup icon drifts left by
	 * GameScreen.turnDelta and cycles through four 18 px cells; while EnemySpawner.unusedCounter
	 * is -1 an overlap collects it, setting itemIndex and lastItemIndex to targetDuration.
	 */
	public void updateSpecial() {
		if (itemIndex != 0 && lastItemIndex != 0 && comboCount > 22) {
			itemIndex = 0;
			lastItemIndex = 0;
			comboCount = 0;
		}

		if (EnemySpawner.targetLocked) {
			EnemySpawner.targetX -= GameScreen.turnDelta;
			if (EnemySpawner.targetX <= -20) EnemySpawner.targetLocked = false;

			SpriteManager.queueImageRegion(SpriteManager.IMG_WEAPEAN_EFFECT, EnemySpawner.targetX, EnemySpawner.targetY, (EnemySpawner.targetAge) * 18, flipIndex[EnemySpawner.targetDuration - 1] * 18, 18, 18, 36, (byte) 0, 10);

			EnemySpawner.targetAge++;
			EnemySpawner.targetAge %= 4;

			if (EnemySpawner.unusedCounter == -1) {
				if (SpriteManager.rectsOverlap(posX + 5, posY - SpaceShooter.pivotY, SpaceShooter.pivotX - 10, SpaceShooter.pivotY, EnemySpawner.targetX + 1, EnemySpawner.targetY - 18, 16, 18)) {
					itemIndex = EnemySpawner.targetDuration;
					lastItemIndex = EnemySpawner.targetDuration;
					EnemySpawner.unusedCounter = 0;
				}
			}
			// After collection the counter goes from 0 to 1 in the same call and reaches 2 on the
			// next call, so the icon draws once more before the lock ends.
			if (EnemySpawner.unusedCounter >= 0) EnemySpawner.unusedCounter++;
			if (EnemySpawner.unusedCounter >= 2) {
				EnemySpawner.targetLocked = false;
				EnemySpawner.unusedCounter = -1;
			}
		}
	}

	/**
	 * Starts ANIM_PUNCH with row ANIM_SPIN once timer is 0 or below. While that runs and the
	 * shield is off, the first enemy with field 6 above 0 inside a screen window gets field 4 = 11
	 * and its frame fields reset, and the shield turns on. SpaceShooter.shipX and shipY are placed
	 * at that enemy with shootTicks -4, and only one enemy is taken per call.
	 */
	public static void checkPickup() {
		if (timer <= 0 && state != ANIM_PUNCH) setState(ANIM_PUNCH, ANIM_SPIN);

		if (!GameScreen.shieldOn && state == ANIM_PUNCH) {
			int size = EnemySpawner.enemies.size();
			if (size > 0) {
				for (int z = 0; z < size; z++) {
					int[] enemyConfig = (int[]) EnemySpawner.enemies.elementAt(z);
					if (enemyConfig[6] > 0) {
						if (MapScreen.levelIndex == 4) {
							// Level 4 uses the scrolled y, accepting 100 to screenHeight + 20, and
							// x above 10 up to screenWidth - hitWidth - 5.
							if (enemyConfig[1] - MapScreen.scrollY >= 100 && enemyConfig[1] - MapScreen.scrollY <= GameCanvas.screenHeight + 20 && enemyConfig[0] > 10 && enemyConfig[0] <= GameCanvas.screenWidth - SpaceShooter.hitWidth - 5) {
								GameScreen.shieldOn = true;
								SpaceShooter.shootTicks = -4;
								SpaceShooter.shipX = enemyConfig[0];
								SpaceShooter.shipY = enemyConfig[1] - MapScreen.scrollY - 60;
								enemyConfig[4] = 11;
								enemyConfig[2] = 1;
								enemyConfig[5] = 0;
								EnemySpawner.enemies.setElementAt(enemyConfig, z);
								return;
							}
						} else {
							// Elsewhere, entries with field 4 of 4 or field 7 ending in 1 are
							// skipped and x must be above 20; field 3 becomes 0 when the enemy is
							// right of posX and 1 otherwise.
							if (enemyConfig[4] != 4 && enemyConfig[7] % 10 != 1)
								if (enemyConfig[0] > 20 && enemyConfig[0] <= GameCanvas.screenWidth - SpaceShooter.hitWidth - 5) {
									GameScreen.shieldOn = true;
									SpaceShooter.shootTicks = -4;
									SpaceShooter.shipX = enemyConfig[0];
									SpaceShooter.shipY = GameCanvas.screenHeight - 90;

									if (posX - enemyConfig[0] < 0) enemyConfig[3] = 0;
									else enemyConfig[3] = 1;
									enemyConfig[4] = 11;
									enemyConfig[2] = 1;
									enemyConfig[5] = 0;
									EnemySpawner.enemies.setElementAt(enemyConfig, z);
									return;
								}
						}
					}
				}
			}
		}
	}

	// Digit keys arrive as their character codes (49 = '1' ... 57 = '9'); negative codes are the directional and fire keys.
	public void handleKey(int key) {
		// Input is ignored during game over, intros, blocking or cutscenes, or while the race
		// timer runs; the diagonal jump keys are also ignored during a slide.
		if (GameScreen.gameOver && GameScreen.awaitingReset || GameScreen.introActive || GameScreen.blocked || GameScreen.cutsceneActive || (GameScreen.speedChanged && (key == GameCanvas.KEY_ONE || key == GameCanvas.KEY_THREE)) || GameScreen.missileTimer != -1)
			return;

		// Timed sequences, the air sequence and a held fire key lock out every key until they end.
		if (state == ANIM_WIN || state == ANIM_PUNCH || state == ANIM_LOSE || state == ANIM_FLOAT || inAir || climbRequested)
			return;

		if (MapScreen.levelIndex == 4 && (key == GameCanvas.KEY_ONE || key == GameCanvas.KEY_THREE || key == GameCanvas.KEY_NINE))
			return;

		switch (key) {
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_FIVE:
				// A repeat shot has to wait until frame 5 of the current one.
				if ((state == ANIM_HIT || state == ANIM_DUCK) && frameIndex <= 4) break;
				if (inAir) break;

				checkHits();
				if (inAir) break;

				// Within 50 px of the stretch in GameScreen.levelTrack[2], fire starts charging
				// directly.
				if (GameScreen.levelTrack[2].length > 2) {
					if (MapScreen.scrollX + GameCanvas.screenWidth >= GameScreen.levelTrack[2][2] - 50 && MapScreen.scrollX <= GameScreen.levelTrack[2][GameScreen.trackLength - 3] + 50) {
						moveCounter = 0;
						setState(ANIM_CLIMB, ANIM_SLIDE);
						break;
					}
				}
				// Outside a race, holding fire chains the shot into a charge, and releasing fire
				// clears the request.
				if (!GameScreen.inRace) climbRequested = true;

				int nextState = PlayerAnimator.ANIM_DUCK;
				if (facingLeft) nextState = PlayerAnimator.ANIM_HIT;

				// The item held when firing picks the shot's frameCounts row.
				setState((byte) nextState, (byte) lastItemIndex);
				break;
			case GameCanvas.KEY_LEFT_NAV:
			case GameCanvas.KEY_FOUR:
				// Facing changes even when a slide or level 4 keeps the walk from starting.
				facingLeft = true;
				if (GameScreen.speedChanged || MapScreen.levelIndex == 4) break;
				setState(PlayerAnimator.ANIM_REST, ANIM_PUSH);
				break;
			case GameCanvas.KEY_RIGHT_NAV:
			case GameCanvas.KEY_SIX:
				facingLeft = false;
				if (GameScreen.speedChanged || MapScreen.levelIndex == 4) break;
				setState(PlayerAnimator.ANIM_TURN, ANIM_PUSH);
				break;
			case GameCanvas.KEY_DOWN_NAV:
			case GameCanvas.KEY_EIGHT:
				// Outside level 4, down crouches, lowering posY by 5 px on the ground or 2 px
				// elsewhere; handleKeyRelease takes back the same amount.
				if (MapScreen.levelIndex == 4) {
					mode = 2;
					resetState();
				} else {
					airFrames = 0;
					setState(ANIM_LOSE, ANIM_LOSE);
					if (posY == limitY) posY += 5;
					else posY += 2;
				}
				break;
			case GameCanvas.KEY_UP_NAV:
			case GameCanvas.KEY_TWO:
				if (MapScreen.levelIndex == 4) {
					mode = 1;
					resetState();
				} else if (!GameScreen.jumpBlocked) setState(ANIM_FLOAT, ANIM_STUN);
				break;
			case GameCanvas.KEY_ONE:
				// Diagonal jumps set one direction flag and turn to face it; ANIM_FLOAT then moves
				// posX on each frame.
				if (!GameScreen.jumpBlocked) {
					setState(ANIM_FLOAT, ANIM_STUN);
					moveLeftHeld = true;
					moveRightHeld = false;
					if (!facingLeft) {
						facingLeft = true;
					}
				}
				break;
			case GameCanvas.KEY_THREE:
				if (!GameScreen.jumpBlocked) {
					setState(ANIM_FLOAT, ANIM_STUN);
					moveLeftHeld = false;
					moveRightHeld = true;
					if (facingLeft) {
						facingLeft = false;
					}
				}
				break;
			case GameCanvas.KEY_NINE:
				// A new throw needs frame 3 of the previous one and stops at maxHitCount until the
				// next landing clears hitCount.
				if (state == ANIM_PULL && frameIndex < 3) break;
				if (hitCount >= maxHitCount || state == ANIM_FLOAT) break;
				setState(PlayerAnimator.ANIM_PULL, ANIM_KICK);
				hitCount++;
				break;
		}
		// In level 4, a left or right press also stops the vertical scroll.
		if (MapScreen.levelIndex == 4 && mode != -1) {
			if (key == GameCanvas.KEY_FOUR || key == GameCanvas.KEY_LEFT_NAV || key == GameCanvas.KEY_SIX || key == GameCanvas.KEY_RIGHT_NAV) mode = -1;
		}
	}

	/**
	 * Returns to the looping ANIM_THROW state that most finished sequences end in.
	 */
	public static void resetState() {
		state = ANIM_THROW;
		animId = ANIM_THROW;
		frameIndex = 0;
	}

	public void handleKeyRelease(int key) {
		// A race ignores the release of key 1, and ANIM_PUNCH ignores every release. The && binds
		// first, so the ANIM_PUNCH test applies both in and out of races.
		if (GameScreen.inRace && key == GameCanvas.KEY_ONE || state == ANIM_PUNCH) return;

		// In level 4, releasing up or down stops the scroll and does nothing else.
		if (MapScreen.levelIndex == 4 && mode != -1) {
			if (key == GameCanvas.KEY_UP_NAV || key == GameCanvas.KEY_TWO || key == GameCanvas.KEY_DOWN_NAV || key == GameCanvas.KEY_EIGHT) {
				mode = -1;
				return;
			}
		}

		switch (key) {
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_FIVE:
				climbRequested = false;
				// Releasing a charge fires only if it lasted more than 12 drawHover calls. The
				// shot is a motion 11, kind 4 sprite placed from hitOffsets row 4 (animId is
				// ANIM_SLIDE here), 15 px further left when facing left; the state resets either
				// way.
				if (state == ANIM_CLIMB) {
					if (moveCounter > 12) {
						tempSprite = new int[6];
						tempSprite[0] = posX + hitOffsets[animId][facingLeft ? 0 : 2] + offsetX + (facingLeft ? -15 : 0);
						tempSprite[1] = posY + hitOffsets[animId][facingLeft ? 1 : 3];
						tempSprite[2] = 4;
						tempSprite[3] = facingLeft ? 1 : 0;
						tempSprite[4] = 11;
						tempSprite[5] = 4;
						spriteList.addElement(tempSprite);
					}
					resetState();
				}
				break;
			case GameCanvas.KEY_RIGHT_NAV:
			case GameCanvas.KEY_SIX:
				// Walking lasts only while the key is held: releasing it returns to ANIM_THROW if
				// the matching ANIM_TURN or ANIM_REST state is still active.
				if (state == ANIM_TURN) resetState();
				break;
			case GameCanvas.KEY_LEFT_NAV:
			case GameCanvas.KEY_FOUR:
				if (state == ANIM_REST) resetState();
				break;
			case GameCanvas.KEY_DOWN_NAV:
			case GameCanvas.KEY_EIGHT:
				if (state == ANIM_LOSE) {
					resetState();
					if (posY == limitY + 5) posY -= 5;
					else posY -= 2;
				}
				break;
		}
	}
}
