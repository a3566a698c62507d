/*
 * Runs one level of play: initLevel loads a per-level event track and spawns the opening objects,
 * and runFrame then sends each frame to an opening wipe, a closing wipe or normal play. Normal
 * play first resolves player sprites against enemies, then either runs level-specific race logic
 * or walks the track events against the scroll position, and finally updates the animator and
 * draws the scene and HUD. Most of the state is static and shared with PlayerAnimator,
 * EnemySpawner, MapScreen and SpaceShooter. Flags such as blocked, cutsceneActive, inRace and
 * gameOver change what updates run and which input is accepted. A separate paged text scroller
 * shows the intro messages and starts the first level once they are read.
 */
import java.util.Vector;

public class GameScreen
{
  /**
   * Indexed by MapScreen.levelIndex in initLevel, which uses it as the x of two type-0 spawns, one
   * positive and one negated; level 4 takes the spawnObjects path, so initLevel never reads the
   * fifth entry.
   */
  short[] speedTable = { 300, 300, 300, 300, -1 };

  /**
   * Added to each band's y in spawnObjects.
   */
  int laneOffset = 90;
  MapScreen hudView;
  PlayerAnimator renderer;
  EnemySpawner objectManager;
  EnemyController carController;

  /**
   * When false, adjustSpeed moves the player instead of scrolling the map; initLevel sets it true,
   * and so does the destruction of an enemy whose frame type is 2.
   */
  static boolean canMove;

  /**
   * Compared with EnemySpawner.frameCounter in track event 0 to decide when an airborne player may
   * land.
   */
  byte maxHits = 4;
  static boolean gameOver = false;

  /**
   * The next level is derived as stageOrder[stageIndex] - 1, so stageIndex 3 gives level 5 - 1 =
   * 4.
   */
  static byte[] stageOrder = new byte[] {
    -1, 1, 2, 5, 3, 4 };

  static byte stageIndex = 0;
  /**
   * The player sprite's rectangle for the current pair in checkCollisions (drawX, drawY,
   * spriteWidth, spriteHeight), recomputed for every enemy tested.
   */
  int drawX;
  int drawY;
  int spriteWidth;
  int spriteHeight;
  /**
   * The enemy rectangle for the same pair, with trackY serving as its height.
   */
  int hitLeft;
  int hitTop;
  int hitWidth;
  int trackY;
  /**
   * Index of the player sprite to remove after it has been tested against all enemies, or -1 to
   * keep it.
   */
  int hitIndex;
  static int missileTimer = 0;

  /**
   * Rows from getLevelTable; column 0 of each row is the event tag that updateTrackEvents switches
   * on, and the later columns are track positions read through the byte cursors below.
   */
  static short[][] levelTrack;

  static boolean awaitingReset = false;

  /**
   * -1 means idle; landing after track event 0 sets it to 0, and drawFlash counts it up to
   * flashDuration.
   */
  int flashTimer;
  int flashDuration = 20;
  /**
   * Computed once, when the object is built, from the screen size at that moment.
   */
  int hudX = GameCanvas.screenWidth - 50;
  int hudY = GameCanvas.screenHeight / 2 + 10;

  /**
   * Length of track row 2, needed because that row's last column holds the bonus flag.
   */
  static int trackLength = 0;

  /**
   * Change in scroll since the previous frame, set in updateFrame and zeroed during the closing
   * wipe.
   */
  static int turnDelta = 0;

  static int lastPos = 0;

  static boolean bonusActive = false;

  /**
   * Toggled by track event 0: cleared just before a marked position, and set again on landing.
   */
  static boolean onGround;

  static boolean dashActive = false;
  static boolean inRace = false;
  static boolean nitroOn = false;
  static boolean specialActive = false;
  static boolean levelStarted;
  static boolean jumpBlocked;

  /**
   * Compares target with PlayerAnimator.posX, not with any speed; if they are already equal
   * nothing changes, and otherwise slideDirection is set to 1 when the player is right of the
   * target (posX 120, target 80) or to 2 when left of it.
   */
  public static void setTargetSpeed(int target)
  {
    if (PlayerAnimator.posX == target)
      return;
    // While this is set, adjustSpeed moves the player rather than scrolling.
    speedChanged = true;
    targetSpeed = target;

    if (PlayerAnimator.posX > target) {
      PlayerAnimator.slideDirection = 1;
    } else if (PlayerAnimator.posX < target) {
      PlayerAnimator.slideDirection = 2;
    }
    PlayerAnimator.resetState();
  }

  static boolean speedChanged = false;
  static boolean blocked = false;

  /**
   * Starts the text at the right screen edge with dialogueTable[4][1]; setting cutsceneActive
   * makes render call updateText and makes forwardKey and adjustSpeed ignore input.
   */
  private void startSpecialEvent()
  {
    SpaceShooter.textX = GameCanvas.screenWidth;
    SpaceShooter.textPlacement = 1;
    cutsceneActive = true;
    SpaceShooter.textTicks = -100;
    SpaceShooter.currentText = SpaceShooter.dialogueTable[4][1];
    SpaceShooter.textLength = SpaceShooter.currentText.length();
    PlayerAnimator.resetState();
  }

  static int scrollOffset = 0;

  static boolean cutsceneActive = false;

  /**
   * x of the last destroyed enemy whose frame type is 2.
   */
  static int lastHitX = 0;

  /**
   * While true, render runs SpaceShooter.updateShooting through drawShield; it is cleared when an
   * enemy in state 11 is destroyed.
   */
  static boolean shieldOn = false;
  int stepCount = 0;

  /**
   * True from initLevel until runIntro's wipe ends; meanwhile runFrame runs runIntro and render
   * drops the player in from above.
   */
  static boolean introActive;

  /**
   * Scroller state: the image id shown behind the text, the current message's length, the message
   * index, the count of characters revealed (capped at 19) and the first 9-character line on the
   * page.
   */
  int frameIndex;

  int textLength;

  byte textIndex;

  byte charIndex;

  byte lineIndex;

  /**
   * Cursors into levelTrack rows, all started at 1 so they skip the tag column: stepA for tag 1,
   * cursorJ for tag 0, dialogueStep for tag 5 and cursorK for tag 6; stepB counts kills of
   * frame-type-2 enemies, and tickCounter counts race frames up to 11.
   */
  static byte stepA;

  static byte stepB;

  static byte tickCounter;

  static byte cursorJ;

  static byte cursorX;

  static byte dialogueStep;

  static byte cursorK;

  final byte ceiling = 33;

  /**
   * Builds the whole nested table on every call and returns the rows for one level, so level must
   * be 0 to 4. Rows tagged -1, or with a tag that has no case in updateTrackEvents, are ignored.
   * In row 2 the last column is a flag: 0 means the bonus has not spawned yet, and
   * updateTrackEvents overwrites it with -1. Because the table is rebuilt on each call, that
   * overwrite lasts only until the next initLevel.
   */
  public short[][] getLevelTable(byte level)
  {
    // Event track for each level; row lengths vary
    short[][][] table = {
      {
      { 0, 244, 700 }, 
      { 1, 480, 550 }, 
      { 2, 1350, 1550, 1800, 2050, 2300, 4, 0 }, 
      { 3, 2640, 2600, -1 }, 
      { -1 }, 
      { 5, 0, 280, 1385 }, 
      { 6, 850, 1200 } }, 
      { 
      { 0, 244, 850 }, 
      { 1, 640, 800 }, 
      { 2, 1300, 1500, 1750, 2000, 3, 0 }, 
      { 3, 2640, 2580, 1 }, 
      { -1, 350 }, 
      { 5, 0, 1300 }, 
      { -1, 6, 0, 1385 } }, 
      { 
      { 0, 244, 900, 1600 }, 
      { 1, 700, 750, 1400, 1490 }, 
      { -1 }, 
      { 3, 2640, 2580, -1 }, 
      { -1 }, 
      { 5, 0, 1950 }, 
      { -1, 6, 0, 1385 } }, 
      { 
      { 0, 244, 640 }, 
      { 1, 460, 500 }, 
      { 2, 900, 940, 1100, 1240, 3, 0 }, 
      { 3, 2800, 2700, 1 }, 
      { -1 }, 
      { 5, 0, 640 }, 
      { -1, 6, 0, 1385 } }, 
      { 
      { -1, 244, 640 }, 
      { -1 }, 
      { -1 }, 
      { 3, 5900, 5800, -1 }, 
      { -1 }, 
      { 5, 0, 110 }, 
      { -1, 0, 1385 } } };

    return table[level];
  }

  public static final byte MODE_IDLE = 0;
  public static final byte MODE_RUN = 1;
  public static final byte MODE_PAUSE = 2;
  public static final byte MODE_OVER = 3;
  public static final byte MODE_INTRO = 5;
  public static final byte MODE_EXIT = 6;
  /**
   * Expects MapScreen.levelIndex to be set first. It loads the track, spawns the starting objects
   * (level 4 through spawnObjects, other levels with two type-0 spawns at plus and minus
   * speedTable and one type-1 spawn at limitY), then resets every per-level flag, cursor and
   * timer.
   */
  public void initLevel() { EnemySpawner.enemies = new Vector();
    levelTrack = getLevelTable(MapScreen.levelIndex);

    if (MapScreen.levelIndex == 4) {
      spawnObjects();
    } else {
      PlayerAnimator.itemIndex = 0;
      PlayerAnimator.lastItemIndex = PlayerAnimator.itemIndex;

      objectManager.spawn(0, speedTable[MapScreen.levelIndex], PlayerAnimator.limitY, 
        false, -1);
      objectManager.spawn(0, -speedTable[MapScreen.levelIndex], PlayerAnimator.limitY, 
        true, -1);
      objectManager.spawn(1, PlayerAnimator.limitY, -1, false, 2);
    }

    levelStarted = true;
    speedChanged = false;
    bonusActive = false;
    dashActive = false;
    inRace = false;
    specialActive = false;
    nitroOn = false;
    blocked = false;
    cutsceneActive = false;
    shieldOn = false;
    awaitingReset = false;
    gameOver = false;
    introActive = true;
    canMove = true;

    onGround = true;
    stepA = 1;
    // Set to 1 rather than 0 because column 0 of each track row is the tag.
    tickCounter = cursorK = dialogueStep = cursorX = cursorJ = stepB = 1;

    // -1 leaves drawFlash idle until a landing sets flashTimer to 0.
    missileTimer = -1;
    flashTimer = -1;
    objectManager.lastRight = -1;
    scrollOffset = 0;
    lastHitX = 0;
    // The player's slide target starts at its home x.
    targetSpeed = PlayerAnimator.homeX;
    stepCount = 0;
    lastPos = 0;
    EnemyController.dashOffset = 0;
    // Level 4's row 2 holds only its tag, so trackLength is taken only for the other levels.
    if (MapScreen.levelIndex != 4) {
      trackLength = levelTrack[2].length;
    }
  }

  /**
   * Level 4 setup: every band except the last gets a type-3 spawn, alternating between cannonX[0]
   * - 14 with the flag true on even bands and cannonX[2] - 24 with the flag false on odd ones, at
   * the band's y plus laneOffset. Then one type-0 spawn is made per score threshold.
   */
  public void spawnObjects()
  {
    PlayerAnimator.itemIndex = 0;
    PlayerAnimator.lastItemIndex = PlayerAnimator.itemIndex;

    for (int entryIndex = 0; entryIndex < SpaceShooter.bandTable.length - 1; entryIndex++) {
      if (entryIndex % 2 == 0) {
        objectManager.spawn(3, SpaceShooter.cannonX[0] - 14, 
          SpaceShooter.bandTable[entryIndex][0] + laneOffset, 
          true, entryIndex);
      } else {
        objectManager.spawn(3, SpaceShooter.cannonX[2] - 24, 
          SpaceShooter.bandTable[entryIndex][0] + laneOffset, 
          false, entryIndex);
      }
    }

    for (int entryIndex = 0; entryIndex < SpaceShooter.scoreThresholds.length; entryIndex++) {
      // A random value in 0 to half the width minus 1, plus 2 * entryIndex; with width 176 the
      // first part is 0 to 87. The flag passed below is true only when the added term pushes the
      // total past 88, for example 87 + 2 = 89 at entryIndex 1.
      spawnOffset = 
        Math.abs(EnemySpawner.random.nextInt()) / 1000 % (GameCanvas.screenWidth / 2) + 2 * entryIndex;

      objectManager.spawn(0, spawnOffset, 
        SpaceShooter.scoreThresholds[entryIndex], 
        spawnOffset > GameCanvas.screenWidth / 2, entryIndex);
    }
  }

  static int targetSpeed = 0;

  int spawnOffset;
  /**
   * Creates the four collaborators that the per-frame methods call on.
   */
  public GameScreen()
  {
    renderer = new PlayerAnimator();
    hudView = new MapScreen();
    objectManager = new EnemySpawner();
    carController = new EnemyController();
  }

  /**
   * Collisions are resolved before anything else. During a race, tickCounter climbs from 1 to 11
   * unless gameOver is set, and music track 5 starts once, on the frame it reaches 4. Levels 1 and
   * 3 then run their own race logic, and other levels run none. Outside a race, the track events
   * are walked instead.
   */
  public void updateGame() {
    checkCollisions();

    if (inRace) {
      if (tickCounter <= 10) {
        if (!gameOver) {
          tickCounter++;
          if (tickCounter == 4) {
            MusicPlayer.playMusic(5);
          }
        }
      }
      if (MapScreen.levelIndex == 1) {
        carController.checkPlayerCollision();
        carController.updateItems();
      } else if (MapScreen.levelIndex == 3) {
        carController.checkSpecialHit();
        carController.updateHazards();
      }
    }
    else {
      updateTrackEvents();
    }
  }

  /**
   * Visits every track row each frame and handles it by its tag; each row keeps its own cursor, so
   * several events can be in progress at once.
   */
  public void updateTrackEvents()
  {
    // Measured from a point past the screen, adjusted against a 176-pixel base width: width 176
    // gives scrollX + 176, and width 240 gives scrollX + 304.
    int trackPos = MapScreen.scrollX + GameCanvas.screenWidth - (176 - GameCanvas.screenWidth);

    for (int idx = 0; idx < levelTrack.length; idx++) {
      switch (levelTrack[idx][0]) {
      case 0: 
        if (cursorJ >= levelTrack[idx].length) {
          break;
        }
        int dist = levelTrack[idx][cursorJ] - trackPos;

        // Once the next marked position is 24 or more ahead while grounded, the spawner's
        // frameCounter is cleared for the coming mark.
        if ((onGround) && (dist >= 24) && (EnemySpawner.frameCounter > 0)) {
          EnemySpawner.frameCounter = 0;
        }

        // Airborne: the player lands only after frameCounter reaches maxHits while the mark is 1
        // to 39 pixels ahead. Landing moves cursorJ to the next mark, starts the arrow flash and
        // slides the player back to homeX.
        if (!onGround)
        {
          if ((dist < 40) && (dist > 0)) {
            if (EnemySpawner.frameCounter >= maxHits) {
              PlayerAnimator.resetState();

              PlayerAnimator.facingLeft = false;
              onGround = true;
              cursorJ++;
              EnemySpawner.frameCounter = 0;

              flashTimer = 0;
              setTargetSpeed(PlayerAnimator.homeX);
            }
          }
        }
        else if ((onGround) && (dist < 24) && (dist > 0)) {
          if (EnemySpawner.frameCounter < maxHits) {
            onGround = false;
          }
        }
        break;

      case 1: 
        // Positions in this row pair up as start and end: level 0's {1, 480, 550} turns dashActive
        // on near 480 and off near 550, each within a 1 to 19 pixel window.
        if (stepA < levelTrack[idx].length) {
          dist = -MapScreen.widthOffset + levelTrack[idx][stepA] - MapScreen.scrollX;

          if (!dashActive) {
            if ((dist < 20) && (dist > 0)) {
              dashActive = true;
              objectManager.formationSlot = 0;
              objectManager.formationStep = 0;
              stepA++;
            }
          }
          else if ((dist < 20) && (dist > 0)) {
            dashActive = false;
            stepA++;
          }
        }

        break;
      case 2: 
        // Only levels 1 and 3 enter the attack phase, once column 2 of row 5 is within 30 of
        // scrollX; level 1's {5, 0, 1300} triggers at scrollX 1270.
        if ((!EnemySpawner.attackPhase) && (
          (MapScreen.levelIndex == 1) || (MapScreen.levelIndex == 3)) && 
          (levelTrack[5][2] - MapScreen.scrollX <= 30)) {
          EnemySpawner.attackPhase = true;
          setTargetSpeed(PlayerAnimator.stopPoint);
        }

        dist = levelTrack[idx][1] - trackPos;

        // Spawns the bonus once, while the flag column is still 0 and the trigger in column 1 is 1
        // to 149 pixels ahead. For level 0's {2, 1350, 1550, 1800, 2050, 2300, 4, 0}, trackLength
        // is 8, so slots 2 to 5 spawn at 1550 to 2300 with indices 0 to 3, and column 6 is not a
        // position.
        if ((!bonusActive) && (levelTrack[idx][trackLength - 1] == 0) && (dist < 150) && (dist > 0)) {
          for (int slot = 2; slot < trackLength - 2; slot++) {
            objectManager.spawn(2, levelTrack[
              2][slot] - MapScreen.scrollX, 
              -1, false, slot - 2);
          }
          // Marking the flag -1 stops the spawn from repeating on later frames.
          levelTrack[2][(trackLength - 1)] = -1;
          bonusActive = true;
          PlayerAnimator.itemIndex = 0;
          PlayerAnimator.lastItemIndex = PlayerAnimator.itemIndex;
        }

        break;
      case 3: 
        if (!inRace)
        {
          dist = levelTrack[idx][1] - (PlayerAnimator.posX + MapScreen.scrollX);
          int dist2;
          if (MapScreen.levelIndex == 4) {
            dist2 = levelTrack[idx][1] - (PlayerAnimator.posY + MapScreen.scrollY);
          } else {
            dist2 = levelTrack[idx][1] - (PlayerAnimator.posX + MapScreen.scrollX);
          }

          // The race starts when the position is 1 to 29 pixels ahead. Level 4 measures along y
          // using posY and scrollY, the others along x. A -1 in column 3 sets gameOver instead of
          // setting up the controller, and setLevel gets 0 for level 1 and 1 for every other
          // level.
          if ((dist2 < 30) && (dist2 > 0)) {
            inRace = true;
            missileTimer = 0;

            PlayerAnimator.resetState();

            if (levelTrack[idx][3] == -1) {
              gameOver = true;
            } else {
              PlayerAnimator.itemIndex = 0;
              PlayerAnimator.lastItemIndex = 0;

              carController.setLevel(MapScreen.levelIndex == 1 ? 0 : 1);
            }
          }
        }

        break;
      case 5: 
        // Each level gates its dialogue differently, but every text start waits until no intro or
        // cutscene is running and the position is within 30. Level 4 measures along scrollY.
        if (dialogueStep >= levelTrack[idx].length) {
          break;
        }
        if (MapScreen.levelIndex == 4) {
          dist = levelTrack[idx][dialogueStep] - MapScreen.scrollY;
        } else {
          dist = levelTrack[idx][dialogueStep] - MapScreen.scrollX;
        }

        switch (MapScreen.levelIndex) {
        case 0: 
          if (dialogueStep <= 2) {
            if ((!blocked) && (!cutsceneActive) && (dist <= 30)) {
              // dialogueStep starts at 1, so the dialogue column is dialogueStep - 1.
              SpaceShooter.startText(SpaceShooter.dialogueTable[MapScreen.levelIndex][(dialogueStep - 1)]);
            }
          } else if ((dialogueStep == 3) && (MapScreen.levelIndex == 0) && 
            (!blocked) && (!cutsceneActive) && (dist <= 30)) {
            startSpecialEvent();
          }

          break;
        case 1: 
          if ((dialogueStep == 1) && (!blocked) && (!cutsceneActive) && (dist <= 30)) {
            SpaceShooter.startText(SpaceShooter.dialogueTable[MapScreen.levelIndex][(dialogueStep - 1)]);
          }

          break;
        case 2: 
          if ((!blocked) && (!cutsceneActive) && (dist <= 30)) {
            SpaceShooter.startText(SpaceShooter.dialogueTable[MapScreen.levelIndex][(dialogueStep - 1)]);
          }

          break;
        case 3: 
          if ((dialogueStep == 1) && (!blocked) && (!cutsceneActive) && (dist <= 30)) {
            SpaceShooter.startText(SpaceShooter.dialogueTable[MapScreen.levelIndex][(dialogueStep - 1)]);
          }

          break;
        case 4: 
          if ((!blocked) && (!cutsceneActive) && (dist <= 30)) {
            // Level 4 reads dialogueTable row 5, one past its level index.
            SpaceShooter.startText(SpaceShooter.dialogueTable[(MapScreen.levelIndex + 1)][(dialogueStep - 1)]);
          }

          break;
        }

        break;

      case 6: 
        if (cursorK >= levelTrack[idx].length) {
          break;
        }

        dist = levelTrack[idx][cursorK] - MapScreen.scrollX;

        // Turns specialActive on within 40 pixels of the next position and resets SpaceShooter's
        // enemies. It turns off on a later position once SpaceShooter.enemyX has gone to -100 or
        // below; each toggle moves cursorK on.
        if ((!specialActive) && (dist < 40) && (dist > 0)) {
          specialActive = true;
          cursorK++;

          SpaceShooter.resetEnemies();
        }
        else if ((specialActive) && (SpaceShooter.enemyX <= -100) && (dist < 40)) {
          specialActive = false;
          cursorK++;
        }

        break;
      }
    }
    // The formation step only advances while a dash window from tag 1 is open.
    if (dashActive) {
      advanceTimer();
    }
  }

  /**
   * Picks the enemy image for the level from a five-entry table, so levelIndex must be 0 to 4,
   * then clears the spawner's flags and lists and has MapScreen reset its own state.
   */
  public void resetLevel()
  {
    EnemySpawner.enemyImageId = (new byte[] {
      27, 27, 29, 29, 28 })[MapScreen.levelIndex];

    EnemySpawner.frameCounter = 0;
    EnemySpawner.targetLocked = false;
    EnemySpawner.attackPhase = false;
    objectManager.levelEnded = false;
    objectManager.formationSlot = -1;
    EnemySpawner.bullets = new Vector();
    EnemySpawner.enemies = new Vector();
    SpaceShooter.bullets = null;
    hudView.resetLevel();
  }

  public void advanceTimer()
  {
    if (onGround) {
      return;
    }
    objectManager.formationStep += 1;
    // formationStep advances only while airborne and wraps every 50 steps, restarting
    // formationSlot.
    if (objectManager.formationStep >= 50) {
      objectManager.formationSlot = 0;
      objectManager.formationStep = 0;
    }
  }

  /**
   * Tests each player sprite in PlayerAnimator.spriteList against each enemy in
   * EnemySpawner.enemies, both stored as int arrays read by index. Sprites in state 8 (entry[4])
   * are not tested. Enemies are skipped when already in state 8, when dead on level 4, or when in
   * state 6 and either dead or facing a kind-0 sprite.
   */
  public void checkCollisions()
  {
    int size = PlayerAnimator.spriteList.size();

    if (size > 0) {
      for (int entryIndex = 0; entryIndex < size; entryIndex++) {
        hitIndex = -1;
        int[] entry = (int[])PlayerAnimator.spriteList.elementAt(entryIndex);

        if (entry[4] != 8) {
          for (int otherIndex = 0; otherIndex < EnemySpawner.enemies.size(); otherIndex++) {
            int[] other = (int[])EnemySpawner.enemies.elementAt(otherIndex);

            if (((MapScreen.levelIndex == 4) && (other[6] <= 0)) || 
              (other[4] == 8) || ((other[4] == 6) && (
              (other[6] <= 0) || (entry[5] == 0)))) { continue;
            }
            // Enemies in state 4 keep whatever hit size SpaceShooter last had set.
            if (other[4] != 4) {
              int pad = 0;
              SpaceShooter.setHitSize(EnemySpawner.frameTable[
                other[2]][other[5]]);
            }

            // Skip enemies that are off screen
            if (other[0] + SpaceShooter.hitWidth < -55) {
              continue;
            }
            if (other[0] > GameCanvas.screenWidth + 55) {
              continue;
            }

            // Frame sizes come from explosionFrames[kind][frame * 4 + 2] and [frame * 4 + 3], so
            // frame 3 reads columns 14 and 15. entry[1] is the sprite's bottom, and some kinds and
            // states narrow or shift the box.
            if (other[4] == 4)
            {
              spriteWidth = SpaceShooter.explosionFrames[entry[5]][(entry[2] * 4 + 2)] - 15;
              spriteHeight = SpaceShooter.explosionFrames[entry[5]][(entry[2] * 4 + 3)];
              drawX = entry[0];
              drawY = (entry[1] - spriteHeight);
            }
            else if ((entry[5] == 6) || (entry[5] == 7)) {
              spriteWidth = (SpaceShooter.explosionFrames[entry[5]][(entry[2] * 4 + 2)] / 2);
              spriteHeight = SpaceShooter.explosionFrames[entry[5]][(entry[2] * 4 + 3)];
              drawX = entry[0] - spriteWidth / 4;
              drawY = (entry[1] - spriteHeight);
            } else if ((entry[4] == 4) && (entry[5] != 0)) {
              spriteWidth = SpaceShooter.explosionFrames[entry[5]][(entry[2] * 4 + 2)];
              spriteHeight = SpaceShooter.explosionFrames[entry[5]][(entry[2] * 4 + 3)];
              drawX = (entry[0] - spriteWidth);
              drawY = (entry[1] - spriteHeight);
            } else {
              spriteWidth = SpaceShooter.explosionFrames[entry[5]][(entry[2] * 4 + 2)];
              spriteHeight = SpaceShooter.explosionFrames[entry[5]][(entry[2] * 4 + 3)];
              drawX = entry[0];
              drawY = (entry[1] - spriteHeight);
            }

            // Enemies of frame type 2 get a box 20 taller and shifted 15 to the left.
            if (other[2] == 2) {
              hitWidth = SpaceShooter.hitWidth;
              trackY = (SpaceShooter.hitHeight + 20);
              hitLeft = (other[0] - 15);
              hitTop = (other[1] - trackY);
            } else {
              hitWidth = SpaceShooter.hitWidth;
              trackY = SpaceShooter.hitHeight;
              hitLeft = other[0];
              hitTop = (other[1] - trackY);
            }

            if (MapScreen.levelIndex == 4) {
              hitTop -= MapScreen.scrollY;
            }

            // Sprites of any kind other than 0 shrink by one pixel on every side.
            if (entry[5] != 0) {
              drawX += 1;drawY += 1;
              spriteWidth -= 2;spriteHeight -= 2;
            }

            // Kind-0 hits count only from the side the sprite faces. Facing 0 needs drawX at or
            // past the enemy's last 20 pixels, and facing 1 needs drawX within the enemy's first
            // 12. A hit costs 3 health for frame type 2 and 30 otherwise, so an enemy with 40
            // health falls on the second ordinary hit.
            if ((entry[5] == 0) && (SpriteManager.rectsOverlap(hitLeft, hitTop, 
              hitWidth, trackY, drawX, drawY, spriteWidth, spriteHeight)))
            {
              if (entry[3] == 0) {
                if (drawX >= hitLeft + hitWidth - 20) {
                  hitIndex = entryIndex;
                  if (entry[5] == 0) {
                    if (other[2] == 2)
                      other[6] -= 3;
                    else {
                      other[6] -= 30;
                    }
                  }
                }
              }
              else if ((entry[3] == 1) && 
                (drawX <= hitLeft + 12)) {
                hitIndex = entryIndex;
                if (entry[5] == 0) {
                  if (other[2] == 2)
                    other[6] -= 3;
                  else {
                    other[6] -= 30;
                  }
                }
              }
            }

            // Other kinds test against the enemy box narrowed by 5 pixels on each side and kill
            // outright by zeroing health. Only kind 4 consumes the sprite, and a sprite in state
            // 12 is never consumed here.
            if ((entry[5] != 0) && 
              (SpriteManager.rectsOverlap(hitLeft + 5, hitTop, 
              hitWidth - 10, trackY, drawX, 
              drawY, spriteWidth, spriteHeight))) {
              if (entry[4] == 12) {
                hitIndex = -1;
              }
              else if (entry[5] == 4) {
                hitIndex = entryIndex;
              }

              if (other[6] > 0) {
                other[6] = 0;
              }
            }

            // Runs whether or not this pass hit, so any enemy reaching here at or below zero
            // health is switched to state 8. It also gets a death frame chosen by the sprite kind,
            // and a kind-5 sprite turns itself into kind 7 at the enemy's centre.
            if (other[6] <= 0) {
              if (other[4] == 11) {
                shieldOn = false;
              }

              if (other[2] == 2) {
                canMove = true;
                lastHitX = other[0];
                stepB++;
              }

              if (other[4] == 6) {
                other[3] = 0;
              }

              other[4] = 8;
              other[5] = 0;

              if (entry[5] == 5) {
                other[0] += SpaceShooter.hitWidth / 2;
                other[2] = 8;
                entry[0] = (other[0] + SpaceShooter.hitWidth / 2);
                entry[1] = (other[1] - SpaceShooter.hitHeight / 2);
                entry[2] = 0;
                entry[5] = 7;
                PlayerAnimator.spriteList.setElementAt(entry, entryIndex);
              } else if (entry[5] == 2) {
                other[0] += SpaceShooter.hitWidth / 2;
                other[2] = 7;
              } else if (entry[5] == 3) {
                other[0] += SpaceShooter.hitWidth / 2;
                other[2] = 66;
              } else if ((entry[5] == 1) || (entry[5] == 4) || (entry[5] == 6) || (entry[5] == 7)) {
                other[0] += SpaceShooter.hitWidth / 2;
                other[2] = 8;
              } else if (entry[5] == 0) {
                other[2] = 6;
              }
            }
            EnemySpawner.enemies.setElementAt(other, otherIndex);
          }
          // The sprite is removed after all enemies are tested; stepping entryIndex and size back
          // makes the element that shifts into this slot get tested next.
          if (hitIndex != -1) {
            PlayerAnimator.spriteList.removeElementAt(hitIndex);
            entryIndex--;
            size--;
          }
        }
      }
    }
  }
  /**
   * Draws the background, then the level-specific race drawing, then the scene. During the intro
   * the player drops 20 pixels a frame until it reaches 140 on level 4 or limitY on other levels.
   * The HUD and any active text, cutscene or enemy overlays are drawn last.
   */
  public void render() { hudView.drawBackground();

    if (inRace) {
      if (MapScreen.levelIndex == 1) {
        carController.updateShooter();
      } else if (MapScreen.levelIndex == 3) {
        carController.updateMovement();
      }
    }

    if (introActive) {
      PlayerAnimator.posY += 20;
      if (MapScreen.levelIndex == 4) {
        if (PlayerAnimator.posY >= 140) {
          PlayerAnimator.posY = 140;
          PlayerAnimator.resetState();
        }

        SpaceShooter.drawIcon(SpaceShooter.cannonX[1], PlayerAnimator.posY);

        SpaceShooter.drawRoleFrame(PlayerAnimator.posX + renderer.offsets[1][0], 
          PlayerAnimator.posY, 
          0, 
          false);

        objectManager.updateEnemies();
        hudView.drawEnemies();
        hudView.drawTopRow();
      } else {
        if (PlayerAnimator.posY >= PlayerAnimator.limitY) {
          PlayerAnimator.posY = PlayerAnimator.limitY;

          // While the player sits at limitY, resetState and spawnMarker run on every frame in
          // which PlayerAnimator.state is not 10.
          if (PlayerAnimator.state != 10) {
            PlayerAnimator.resetState();
            PlayerAnimator.spawnMarker();
          }
        }

        SpaceShooter.drawRoleFrame(PlayerAnimator.posX + renderer.offsets[1][0], 
          PlayerAnimator.posY, 
          0, 
          false);
      }
    }
    else if (MapScreen.levelIndex == 4) {
      renderer.render();
      objectManager.updateEnemies();
      renderer.updateSprites();
      drawShield();
      hudView.drawEnemies();
      hudView.drawTopRow();
    } else {
      objectManager.updateEnemies();
      renderer.updateSprites();
      renderer.render();
      drawFlash();
      drawShield();
      if ((MapScreen.levelIndex == 2) || (MapScreen.levelIndex == 3)) {
        hudView.drawGoalSprites();
        hudView.drawAnimatedBlocks();
      }
    }

    int timerX = 10;
    int timerY = 32;
    int timerMax = 57;
    // Simplifies to 57 * timer / 1000 in integer math, so a timer of 500 fills 28 pixels of the
    // bar.
    int timerFill = 57 - (timerMax - timerMax * PlayerAnimator.timer / 1000);

    SpriteManager.queueImageRegion(SpriteManager.IMG_ROLE_LIFE_MENU, timerX, timerY, 
      0, 0, 81, 30, 
      36, (byte)0, 10);
    SpriteManager.queueImageRegion(SpriteManager.IMG_ROLE_LIFE_MENU, timerX + 14, timerY - 1, 
      13, 31, timerFill, 17, 
      36, (byte)0, 0);
    drawScore();

    if (blocked) {
      SpaceShooter.updateIntro();
    }

    if (cutsceneActive) {
      SpaceShooter.updateText();
    }

    if (specialActive) {
      SpaceShooter.updateEnemies();
    }
  }

  private void drawShield()
  {
    if (shieldOn) {
      SpaceShooter.updateShooting();
    }
  }

  /**
   * Draws three HUD rows at the right edge: remaining throws (maxHitCount - hitCount), lives as 5
   * - phase padded to two digits, and, only while an item is held, a combo count of 23 -
   * comboCount. A comboCount of 20 shows as "03".
   */
  private void drawScore() {
    int labelX = GameCanvas.screenWidth - 40;
    int labelY = 8;
    int textColor = 16777215;

    SpriteManager.queueImageRegion(SpriteManager.IMG_THROW, labelX, labelY, 
      12, 0, 11, 11, 
      20, (byte)0, 0);
    SpriteManager.queueText((byte)4, 
      new StringBuilder().append("").append(PlayerAnimator.maxHitCount - PlayerAnimator.hitCount).toString(), 
      labelX + 14, 
      labelY + 6 - GameCanvas.fontHeight / 2, 
      20, 
      textColor, 
      100);

    int x = labelX;
    int y = labelY + 18;
    int color = textColor;
    int remaining = 5 - PlayerAnimator.phase;

    SpriteManager.queueImageById(SpriteManager.IMG_HEART, x, 
      y + (GameCanvas.fontHeight / 2 - 5), 
      20, (byte)0, 0);
    SpriteManager.queueText((byte)4, 
      remaining >= 10 ? new StringBuilder().append(remaining).append("").toString() : new StringBuilder().append("0").append(remaining).toString(), 
      x + 13, 
      y, 
      20, 
      color, 
      100);

    if (PlayerAnimator.itemIndex != 0) {
      int comboX = x;
      int comboY = y + 18;
      int comboColor = textColor;
      int iconY = comboY + (GameCanvas.fontHeight / 2 - 6);

      // The item icon is taken from a strip of 11-pixel cells, with flipIndex[itemIndex - 1]
      // selecting the cell.
      SpriteManager.queueImageRegion(SpriteManager.IMG_BULLET_ACOUNT, comboX, iconY, 
        PlayerAnimator.flipIndex[(PlayerAnimator.itemIndex - 1)] * 11, 0, 11, 11, 
        20, (byte)0, 0);
      int comboValue = 22 - PlayerAnimator.comboCount + 1;
      SpriteManager.queueText((byte)4, 
        comboValue >= 10 ? new StringBuilder().append("").append(comboValue).toString() : new StringBuilder().append("0").append(comboValue).toString(), 
        comboX + 14, 
        comboY, 
        20, 
        comboColor, 
        100);
    }
  }

  /**
   * While active, draws the arrow on every fourth tick (ticks 0, 4, 8, 12 and 16 with a duration
   * of 20), then returns to -1.
   */
  public void drawFlash() {
    if (flashTimer != -1) {
      if (flashTimer % 4 == 0) {
        SpriteManager.queueImageById(SpriteManager.IMG_ARROW, hudX, hudY, 20, (byte)0, 0);
      }
      flashTimer += 1;
      if (flashTimer >= flashDuration) {
        flashTimer = -1;
      }
    }
  }

  /**
   * The closing wipe takes priority, and it needs gameOver and awaitingReset both set; otherwise
   * the opening wipe runs until introActive clears, then normal play.
   */
  public void runFrame()
  {
    if ((gameOver) && (awaitingReset)) {
      runIntroSlide();
    } else if (introActive) {
      runIntro();
    } else {
      updateFrame();
    }
  }

  /**
   * Two bars grow inward from both edges by 5 pixels a frame over width / 2 / 5 + 1 frames, which
   * is 18 frames for width 176. At the end, mode 11 is chosen once phase reaches 5. Otherwise
   * stageIndex advances, and level 3 goes to mode 13 while other levels load the next level from
   * stageOrder and switch to mode 1.
   */
  public void runIntroSlide()
  {
    int stripWidth = 5;
    int stripCount = GameCanvas.screenWidth / 2 / stripWidth + 1;

    turnDelta = 0;

    if (stepCount >= stripCount) {
      if (PlayerAnimator.phase >= 5) {
        GameCanvas.setMode((byte)11);
      } else {
        stageIndex++;
        if (MapScreen.levelIndex == 3) {
          GameCanvas.setMode((byte)13);
        } else {
          MapScreen.levelIndex = (byte)(stageOrder[stageIndex] - 1);
          GameCanvas.setMode((byte)1);
        }
      }
      return;
    }

    render();
    SpriteManager.queueRect((byte)1, 0, 0, stepCount * stripWidth, GameCanvas.screenHeight, true, 20, 0, 200);

    SpriteManager.queueRect((byte)1, GameCanvas.screenWidth - stepCount * stripWidth, 0, stepCount * stripWidth, GameCanvas.screenHeight, true, 20, 0, 201);

    stepCount += 1;
  }

  /**
   * Two bars start covering the screen and part from the centre by 5 pixels a frame. Once
   * stepCount passes stripCount, the intro ends and stepCount is zeroed so the closing wipe can
   * count from 0.
   */
  public void runIntro()
  {
    int stripWidth = 5;
    int stripCount = GameCanvas.screenWidth / 2 / stripWidth + 1;

    render();

    if (stepCount <= stripCount)
    {
      SpriteManager.queueRect((byte)1, 0, 0, (GameCanvas.screenWidth >>> 1) - (stepCount - 1) * stripWidth, GameCanvas.screenHeight, true, 20, 0, 200);

      SpriteManager.queueRect((byte)1, (GameCanvas.screenWidth >>> 1) + (stepCount - 1) * stripWidth, 0, (GameCanvas.screenWidth >>> 1) - (stepCount - 1) * stripWidth, GameCanvas.screenHeight, true, 20, 0, 201);

      stepCount += 1;
    } else {
      introActive = false;
      stepCount = 0;
    }
  }

  /**
   * With fontHeight 12, lineGap is (33 - 24) / 3 + 1 = 4. Messages 0 and 1 show their own index as
   * the image; from message 2 on, the image alternates between 3 and 2 each frame.
   */
  public void drawScroller() {
    int barHeight = 33;

    int lineGap = (barHeight - 2 * GameCanvas.fontHeight) / 3 + 1;

    if (textIndex < 2) {
      frameIndex = textIndex;
    } else {
      frameIndex += 1;
      frameIndex = (frameIndex % 2 + 2);
    }

    int screenW = GameCanvas.screenWidth;
    int screenH = GameCanvas.screenHeight;
    SpriteManager.queueImageById(frameIndex, 
      screenW >>> 1, 
      screenH >>> 1, 
      3, 
      (byte)0, 
      100);

    // Two lines of up to 9 characters each, revealed one character per frame
    SpriteManager.queueText(
      (byte)4, 
      SpaceShooter.introMessages[textIndex].substring(
      Math.min(lineIndex * 9, textLength), 
      Math.min(textLength, lineIndex * 9 + 
      Math.min(charIndex, 9))), 
      50, 
      160 + lineGap, 
      20, 
      SpaceShooter.whiteColor, 
      100);

    SpriteManager.queueText(
      (byte)4, 
      SpaceShooter.introMessages[textIndex]
      .substring(
      Math.min((lineIndex + 1) * 9, textLength), 
      Math.min(textLength, (lineIndex + 1) * 9 + 
      Math.min(Math.max(charIndex - 9, 0), 9))), 
      50, 
      193 - lineGap, 
      36, 
      SpaceShooter.whiteColor, 
      100);

    charIndex++;
    // Capped at 19 so the byte never overflows while the page waits for a key press.
    charIndex = (byte)Math.min(charIndex, 19);
  }

  /**
   * Returns to message 0, page 0, with nothing revealed yet.
   */
  public void resetScroller()
  {
    lineIndex = (byte)(frameIndex = textIndex = charIndex = 0);

    textLength = SpaceShooter.introMessages[textIndex].length();
  }

  /**
   * Game logic is skipped while PlayerAnimator.state is 16 or 9, but the animator and drawing
   * still run. With scrollX 300 and a previous value of 296, turnDelta is 4.
   */
  public void updateFrame()
  {
    if ((PlayerAnimator.state != 16) && (PlayerAnimator.state != 9)) {
      updateGame();
    }
    renderer.update();

    if (MapScreen.levelIndex == 4) {
      turnDelta = (MapScreen.scrollY - lastPos);
      lastPos = MapScreen.scrollY;
    } else {
      turnDelta = (MapScreen.scrollX - lastPos);
      lastPos = MapScreen.scrollX;
    }

    render();
  }

  public void onKey(int key) {
    renderer.handleKey(key);
  }

  public void onSelectKey(int key) {
    switch (key) {
    case GameCanvas.KEY_FIVE: 
    case GameCanvas.KEY_FIRE: 
      // maxPage is the index of the last 9-character line. For length 30 it is (30 + 8) / 9 - 1 =
      // 3, so lineIndex goes from 0 to 2, and the next press moves to the next message.
      int maxPage = (textLength + 9 - 1) / 9 - 1;

      if (lineIndex < maxPage / 2 * 2) {
        lineIndex += 2;
        charIndex = 0;
      } else {
        textIndex++;
        // After the last message, stageIndex 1 gives level stageOrder[1] - 1 = 0.
        if (textIndex >= SpaceShooter.introMessages.length) {
          stageIndex = 1;
          MapScreen.levelIndex = (byte)(stageOrder[stageIndex] - 1);

          GameCanvas.setMode((byte)1);
        } else {
          charIndex = 0;
          textLength = SpaceShooter.introMessages[textIndex].length();

          lineIndex = 0;
        }
      }
      break;
    }
  }

  /**
   * Key releases are dropped while text, a cutscene or the closing wipe is running.
   */
  public void forwardKey(int key)
  {
    if ((blocked) || (cutsceneActive)) return;
    if ((gameOver) && (awaitingReset)) {
      return;
    }
    renderer.handleKeyRelease(key);
  }

  /**
   * Mode 0 moves the player left, stopping at x 10. Mode 1 moves right. During a race it moves the
   * player itself, up to width - maxWidth. Otherwise it picks a target x, which is stopPoint
   * during the bonus attack phase, startY with nitro on, and homeX otherwise. The player walks
   * toward that target, and once there the map scrolls instead.
   */
  public static void adjustSpeed(int amount, int mode)
  {
    if ((blocked) || (cutsceneActive)) return;
    switch (mode) {
    case 1: 
      if (inRace) {
        PlayerAnimator.posX += amount;
        if (PlayerAnimator.posX >= GameCanvas.screenWidth - SpaceShooter.maxWidth) {
          PlayerAnimator.posX = (GameCanvas.screenWidth - SpaceShooter.maxWidth);
        }
      } else {
        if ((bonusActive) && (EnemySpawner.attackPhase)) {
          targetSpeed = PlayerAnimator.stopPoint;
        } else if (nitroOn) {
          targetSpeed = PlayerAnimator.startY;
        } else {
          targetSpeed = PlayerAnimator.homeX;
        }

        // Airborne, sliding or blocked players move on screen, up to width - 35.
        if ((!onGround) || (speedChanged) || (!canMove)) {
          PlayerAnimator.posX += amount;
          if (PlayerAnimator.posX >= GameCanvas.screenWidth - 35) {
            PlayerAnimator.posX = (GameCanvas.screenWidth - 35);
          }
        } else if (PlayerAnimator.posX == targetSpeed) {
          MapScreen.scrollX += amount;
        }
        else if (PlayerAnimator.posX >= targetSpeed) {
          MapScreen.scrollX -= targetSpeed - PlayerAnimator.posX;
          PlayerAnimator.posX = targetSpeed;
        }
        else if (PlayerAnimator.posX < targetSpeed) {
          PlayerAnimator.posX += amount;
        }
      }

      // Stops the map's right edge at SpaceShooter.maxDistance.
      if (MapScreen.scrollX + GameCanvas.screenWidth >= SpaceShooter.maxDistance) {
        MapScreen.scrollX = (SpaceShooter.maxDistance - GameCanvas.screenWidth);
      }

      break;

    case 0: 
      PlayerAnimator.posX -= amount;
      if (PlayerAnimator.posX <= 10) {
        PlayerAnimator.posX = 10;
      }
      break;
    }

  }
}
