import java.util.Vector;

/**
 * Static sprite layout tables and per-frame state for enemy and role frames, the speech panel and
 * the falling enemy bullets; everything is class-level, so only one of each exists at a time.
 */
public class SpaceShooter {
	
/**
 * Clip rows for the enemy image, indexed by the first value of each part in enemyFrames.
 */
static short[][] enemyClips;

/**
 * One row per enemy frame, holding parts of five values each; drawEnemyFrame reads the x offset
 * from the second or the fourth value of a part.
 */
static byte[][] enemyFrames;
/**
 * Written only by setHitSize, so it reflects the frame most recently drawn by drawEnemyFrame;
 * updateIntro uses half of it to anchor an enemy's speech pointer.
 */
static int hitWidth;
static int hitHeight;
static byte[][] ropeFrames;
static short[][] roleClips;
static byte[][] roleFrames;
/**
 * Set by setPivot or setDefaultPivot. updateBullets uses pivotX by pivotY as the player's box,
 * with its top at posY - pivotY, and startText anchors the pointer at posX + pivotX / 2.
 */
static int pivotX;
static int pivotY;
static short[][] roleOtherClips;
static byte[][] roleOtherFrames;
/**
 * Copied into pivotX/pivotY by every call to setDefaultPivot.
 */
static int defaultPivotX;
static int defaultPivotY;
/**
 * Each row is the four-value clip passed to queueImageShorts for one gate piece; drawGate only
 * uses clip indexes 0 to 5.
 */
static short[][] gateClips = {
    {0, 0, 54, 5},
    {0, 5, 54, 4},
    {0, 9, 27, 18},
    {27, 9, 28, 16},
    {55, 2, 12, 25},
    {67, 3, 12, 24}
};
/**
 * Set by setBarPosition; barY is 56 for every index that method handles.
 */
static short barY;
static short barX;
static short maxWidth;
/**
 * Two clip sets filled in the static block: set 0 has 8 rows and set 1 has 14. drawFirstBoss
 * always reads set 0, while drawSecondBoss reads set 0 only in level 1.
 */
static short[][][] spriteTable;
static byte wingY;
static byte wingX;
static byte flameY;
static byte flameX;
static short[][] hitBoxes;
static short[] scoreThresholds;
static short[][] rangeTable;
static short[][] bandTable;
static short[][][] timingTable;
static byte[][] spriteOffsets;
static short maxDistance;
static short horizonY;
static short targetScore;
static short minStep;
public static final byte stateIdle = 1;
public static final byte stateRunning = 2;
static byte lowerBound;
static short upperBound;
public static final byte jumpHeight = 50;
public static final short scoreStep = 1000;
public static final byte stepSize = 5;
public static final byte dropSpeed = 45;
public static final byte shotCooldown = 12;
public static final short bonusScore = 2000;
/**
 * Three strings, assigned in the static block.
 */
static String[] introMessages;
/**
 * Characters per panel line, assigned 9 in the static block; every line split in updateIntro,
 * updateText and drawTextPanel divides by it.
 */
static final short charsPerLine;
static final short messageTop;
static final short panelHeight;
static int whiteColor;
static String[][] dialogueTable;
static int panelX;
/**
 * Tick counter for the speech panel. Negative values are a delay before any text appears, and
 * updateText treats exactly -100 as a mode that runs moveDescent instead of the text.
 */
static int textTicks;
static int textLength;
static String currentText;
/**
 * textTicks / 2, capped at textLength, so one character appears every two ticks.
 */
static int visibleChars;
static final byte lineChars = 9;
static final byte stepFrames = 2;
/**
 * visibleChars / charsPerLine; from 1 on, the panel shows two lines and the arrow.
 */
static int lineIndex;
static int textX;
/**
 * 0 puts the panel below the player anchor; any other value puts it above.
 */
static int textPlacement;
/**
 * Origin of the indicator drawn by updateShooting; one of the two moves by turnDelta on every
 * call.
 */
static int shipX;
static int shipY;
/**
 * Negative values delay the indicator; the shot count grows by one every two ticks.
 */
static int shootTicks;
static int shotCount;
static final byte maxShots = 3;
static int enemyX;
static int enemyY;
static int enemyRange;
/**
 * enemyRange and enemyDrop are set to 78 and 52 in the static block and shape where each bomb
 * spawns and how far below the enemy it starts falling.
 */
static int enemyDrop;
static int enemyTicks;
static boolean enemyFlip;
/**
 * Each element is an int[5]: x, y, transform, step counter and kind (0 while falling, 6 or 7 for
 * an explosion). Created by resetEnemies; updateEnemies appends and updateBullets moves, replaces
 * and removes.
 */
static Vector bullets;
/**
 * Three x values; drawCannon only picks the first or the third.
 */
static short[] cannonX;

	
/**
 * Each row is a sequence of four-value groups passed as the source region to queueImageRegion; the
 * third and fourth values of a group also give the width and height used for centring and overlap.
 * updateBullets only reads rows 6 and 7, which hold 7 and 5 groups (28 and 20 values).
 */
static byte[][] explosionFrames = {
    {0, 0, 8, 8, 8, 0, 8, 8, 0, 8, 8, 8, 8, 8, 8, 8},
    {0,0, 41, 17, 0,17, 64, 17, 0,34, 75, 17, 0,51, 73, 14, 0,65, 74, 13, 0,78, 59, 14},
    {0, 0, 59, 20, 0, 20, 61, 20, 0, 40, 49, 17, 0, 57, 52, 13},
    {0, 0, 42, 16, 42, 0, 64, 19, 0, 19, 64, 18, 64, 20, 42, 15},
    {0, 0, 36, 29, 36, 0, 37, 29, 0, 30, 35, 28, 36, 29, 35, 29, 0, 0, 40, 25,
        0, 25, 36, 27, 40, 0, 45, 32, 38, 32, 44, 26},
    { 0, 0, 12, 10, 12, 0, 11, 11, 23, 0, 12, 10},
    {96, 57, 23, 19, 0, 63, 28, 40, 0, 0, 47, 63, 47, 0, 43, 61, 90, 0, 38, 56, 28, 63, 36, 44, 65, 62, 30, 38},
    {53, 51, 39, 38, 0, 0, 51, 55, 0, 55, 52, 60, 51, 0, 44, 51, 53, 90, 33, 25}
};

// Each part takes five values: image index, x, y, mirrored x, transform.
public static void drawEnemyFrame(int x, int y, int frame, int flip) {
	// parts is the frame's flat part list; a frame index without a row throws before anything is
	// queued.
	byte[] parts = enemyFrames[frame];
	for(int idx = 0;
	idx < parts.length; idx += 5) {
	// flip 0 takes the normal x column and anything else takes the mirrored one; flip itself is
	// passed as the transform, so the fifth value of each part is not read here.
	SpriteManager.queueImageShorts(EnemySpawner.enemyImageId,
x + parts[idx + (flip == 0 ? 1 : 3)],
y + parts[idx + 2],
enemyClips[parts[idx]],
36,
(byte) flip,
29);
			}
			// Runs after queuing, so hitWidth/hitHeight describe this frame once the call returns.
			setHitSize(frame);
}


/**
 * Handles shapes 0 to 24, for example 12 gives 45 by 45 and 21 gives 53 by 13; any other shape
 * leaves both fields as the last call set them.
 */
public static void setHitSize(int shape) {
    switch (shape) {
        case 0:
            hitWidth = 39;
            hitHeight = 40;
            break;
        case 1:
            hitWidth = 39;
            hitHeight = 41;
            break;
        case 2:
            hitWidth = 44;
            hitHeight = 44;
            break;
        case 3:
            hitWidth = 39;
            hitHeight = 35;
            break;
        case 4:
            hitWidth = 39;
            hitHeight = 40;
            break;
        case 5:
            hitWidth = 39;
            hitHeight = 39;
            break;
        case 6:
            hitWidth = 39;
            hitHeight = 40;
            break;
        case 7:
            hitWidth = 30;
            hitHeight = 44;
            break;
        case 8:
            hitWidth = 43;
            hitHeight = 34;
            break;
        case 9:
            hitWidth = 44;
            hitHeight = 33;
            break;
        case 10:
            hitWidth = 30;
            hitHeight = 29;
            break;
        case 11:
            hitWidth = 31;
            hitHeight = 31;
            break;
        case 12:
            hitWidth = 45;
            hitHeight = 45;
            break;
        case 13:
            hitWidth = 28;
            hitHeight = 39;
            break;
        case 14:
            hitWidth = 38;
            hitHeight = 37;
            break;
        case 15:
            hitWidth = 49;
            hitHeight = 26;
            break;
        case 16:
            hitWidth = 42;
            hitHeight = 31;
            break;
        case 17:
            hitWidth = 52;
            hitHeight = 31;
            break;
        case 18:
            hitWidth = 54;
            hitHeight = 25;
            break;
        case 19:
            hitWidth = 52;
            hitHeight = 32;
            break;
        case 20:
            hitWidth = 52;
            hitHeight = 21;
            break;
        case 21:
            hitWidth = 53;
            hitHeight = 13;
            break;
        case 22:
            hitWidth = 29;
            hitHeight = 21;
            break;
        case 23:
            hitWidth = 32;
            hitHeight = 37;
            break;
        case 24:
            hitWidth = 30;
            hitHeight = 24;
    }
}

/**
 * flip is not read: pieces always use the unmirrored x column and transform 0, and the clips come
 * from EnemySpawner.ropeClips.
 */
public static void drawRope(int x, int y, int piece, boolean flip) {
    byte[] parts = ropeFrames[piece];

    for (int idx = 0; idx < parts.length; idx += 5) {
        SpriteManager.queueImageShorts(
            SpriteManager.IMG_SLIDE_ROPE,
            x + parts[idx + 1],
            y + parts[idx + 2],
            EnemySpawner.ropeClips[parts[idx]],
            36,
            (byte) 0,
            29
        );
    }
}

/**
 * With flip, each part takes the mirrored x column and its own transform has its low bit toggled,
 * so 0 becomes 1 and 1 becomes 0; a piece stored mirrored then draws unmirrored and the whole
 * figure stays consistent.
 */
public static void drawRoleFrame(int x, int y, int frame, boolean flip) {
    byte[] parts = roleFrames[frame];

    for (int idx = 0; idx < parts.length; idx += 5) {
        SpriteManager.queueImageShorts(
            SpriteManager.IMG_GAME_ROLE,
            x + parts[idx + (!flip ? 1 : 3)],
            y + parts[idx + 2],
            roleClips[parts[idx]],
            36,
            flip ? (byte) (parts[idx + 4] ^ 1) : parts[idx + 4],
            29
        );
    }
}

/**
 * Handles indexes 0 to 37, for example 21 gives 51 by 32 and 23 gives 28 by 53; any other index
 * leaves pivotX/pivotY unchanged.
 */
public static void setPivot(int index) {
    switch (index) {
        case 0:
            pivotX = 30;
            pivotY = 35;
            break;
        case 1:
            pivotX = 29;
            pivotY = 35;
            break;
        case 2:
            pivotX = 29;
            pivotY = 36;
            break;
        case 3:
            pivotX = 30;
            pivotY = 35;
            break;
        case 4:
            pivotX = 29;
            pivotY = 35;
            break;
        case 5:
            pivotX = 29;
            pivotY = 36;
            break;
        case 6:
            pivotX = 30;
            pivotY = 35;
            break;
        case 7:
            pivotX = 29;
            pivotY = 35;
            break;
        case 8:
            pivotX = 29;
            pivotY = 36;
            break;
        case 9:
            pivotX = 26;
            pivotY = 30;
            break;
        case 10:
            pivotX = 24;
            pivotY = 38;
            break;
        case 11:
            pivotX = 24;
            pivotY = 36;
            break;
        case 12:
            pivotX = 21;
            pivotY = 34;
            break;
        case 13:
            pivotX = 25;
            pivotY = 35;
            break;
        case 14:
            pivotX = 25;
            pivotY = 41;
            break;
        case 15:
            pivotX = 27;
            pivotY = 36;
            break;
        case 16:
            pivotX = 23;
            pivotY = 31;
            break;
        case 17:
            pivotX = 30;
            pivotY = 40;
            break;
        case 18:
            pivotX = 29;
            pivotY = 36;
            break;
        case 19:
            pivotX = 32;
            pivotY = 37;
            break;
        case 20:
            pivotX = 34;
            pivotY = 38;
            break;
        case 21:
            pivotX = 51;
            pivotY = 32;
            break;
        case 22:
            pivotX = 29;
            pivotY = 38;
            break;
        case 23:
            pivotX = 28;
            pivotY = 53;
            break;
        case 24:
            pivotX = 27;
            pivotY = 39;
            break;
        case 25:
            pivotX = 32;
            pivotY = 38;
            break;
        case 26:
            pivotX = 32;
            pivotY = 38;
            break;
        case 27:
            pivotX = 38;
            pivotY = 34;
            break;
        case 28:
            pivotX = 35;
            pivotY = 24;
            break;
        case 29:
            pivotX = 38;
            pivotY = 27;
            break;
        case 30:
            pivotX = 39;
            pivotY = 27;
            break;
        case 31:
            pivotX = 37;
            pivotY = 20;
            break;
        case 32:
            pivotX = 31;
            pivotY = 29;
            break;
        case 33:
            pivotX = 31;
            pivotY = 22;
            break;
        case 34:
            pivotX = 43;
            pivotY = 26;
            break;
        case 35:
            pivotX = 45;
            pivotY = 38;
            break;
        case 36:
            pivotX = 39;
            pivotY = 28;
            break;
        case 37:
            pivotX = 40;
            pivotY = 20;
    }
}

/**
 * Works exactly like drawRoleFrame, but reads roleOtherFrames and roleOtherClips and queues
 * IMG_ROLE_OTHER.
 */
public static void drawRoleOtherFrame(int x, int y, int frame, boolean flip) {
    byte[] parts = roleOtherFrames[frame];

    for (int idx = 0; idx < parts.length; idx += 5) {
        SpriteManager.queueImageShorts(
            SpriteManager.IMG_ROLE_OTHER,
            x + parts[idx + (!flip ? 1 : 3)],
            y + parts[idx + 2],
            roleOtherClips[parts[idx]],
            36,
            flip ? (byte) (parts[idx + 4] ^ 1) : parts[idx + 4],
            29
        );
    }
}

/**
 * Handles indexes 0 to 3; for any other index the defaults keep their previous values, yet those
 * are still copied into pivotX/pivotY, overwriting whatever setPivot last stored.
 */
public static void setDefaultPivot(int index) {
    switch (index) {
        case 0:
            defaultPivotX = 31;
            defaultPivotY = 30;
            break;
        case 1:
            defaultPivotX = 22;
            defaultPivotY = 41;
            break;
        case 2:
            defaultPivotX = 35;
            defaultPivotY = 57;
            break;
        case 3:
            defaultPivotX = 35;
            defaultPivotY = 44;
    }

    pivotX = defaultPivotX;
    pivotY = defaultPivotY;
}

/**
 * frame must be 0 to 4: any other value leaves parts null and the loop throws NullPointerException.
 * Rows are short because y offsets reach -164, outside the byte range.
 */
public static void drawGate(int x, int y, int frame, boolean flip) {
    short[] parts = null;

    // Frames stack clip-5 pieces 24 px apart from y -68 up to -164, and each frame drops the
    // lowest remaining one while raising the clip 4, clip 3 and clip 0 pieces by 24: clip 3 sits
    // at -27, -51, -75, -99 and -123 for frames 0 to 4.
    switch (frame) {
        case 0:
            parts = new short[] {
                2,1,0,28,0,2,28,0,1,1,1,1,-18,1,0,0,1,-22,1,0,3,0,-27,28,0,3,28,-27,0,1,4,22,-43,22,0,
                5,22,-68,22,0,5,22,-92,22,0,5,22,-116,22,0,5,22,-140,22,0,5,22,-164,22,0
            };
            break;
        case 1:
            parts = new short[] {
                2,1,0,28,0,1,1,-18,1,0,5,22,-92,22,0,5,22,-116,22,0,5,22,-140,22,0,5,22,-164,22,0,
                2,28,0,1,1,4,22,-67,22,0,3,0,-51,28,0,3,28,-51,0,1,0,1,-46,1,0
            };
            break;
        case 2:
            parts = new short[] {
                2,1,0,28,0,1,1,-18,1,0,5,22,-116,22,0,5,22,-140,22,0,5,22,-164,22,0,
                2,28,0,1,1,4,22,-91,22,0,3,0,-75,28,0,3,28,-75,0,1,0,1,-70,1,0
            };
            break;
        case 3:
            parts = new short[] {
                2,1,0,28,0,1,1,-18,1,0,5,22,-140,22,0,5,22,-164,22,0,
                2,28,0,1,1,4,22,-115,22,0,3,0,-99,28,0,3,28,-99,0,1,0,1,-94,1,0
            };
            break;
        case 4:
            parts = new short[] {
                2,1,0,28,0,1,1,-18,1,0,5,22,-164,22,0,2,28,0,1,1,4,22,-139,22,0,
                3,0,-123,28,0,3,28,-123,0,1,0,1,-118,1,0
            };
    }

    for (int idx = 0; idx < parts.length; idx += 5) {
        // The transform is always 0 here, so flip only swaps to the mirrored x column; each part's
        // first value indexes gateClips, which has 6 rows.
        SpriteManager.queueImageShorts(
            SpriteManager.IMG_SEC_GATE,
            x + parts[idx + (!flip ? 1 : 3)],
            y + parts[idx + 2],
            gateClips[parts[idx]],
            36,
            (byte) 0,
            29
        );
    }
}

/**
 * barX is 22, 45, 70, 94 and 118 for indexes 0 to 4; any other index leaves barX/barY unchanged.
 */
public static void setBarPosition(int index) {
    switch (index) {
        case 0:
            barY = 56;
            barX = 22;
            break;
        case 1:
            barY = 56;
            barX = 45;
            break;
        case 2:
            barY = 56;
            barX = 70;
            break;
        case 3:
            barY = 56;
            barX = 94;
            break;
        case 4:
            barY = 56;
            barX = 118;
    }
}

/**
 * frame must be 0 to 3 or parts stays null. Images come from spriteTable[0], which has 8 entries,
 * so each part's first value must stay below 8.
 */
public static void drawFirstBoss(int x, int y, int frame, boolean flip) {
    byte[] parts = null;

    switch (frame) {
        case 0:
            parts = new byte[] {0,0,-6,25,0,1,34,-10,0,0,2,33,-36,14,0,4,9,0,4,0,7,12,-15,18,0};
            break;
        case 1:
            parts = new byte[] {0,0,-6,25,0,1,34,-10,0,0,2,33,-36,14,0,5,7,0,5,0,7,12,-15,18,0};
            break;
        case 2:
            parts = new byte[] {0,0,-6,25,0,1,34,-10,0,0,3,34,-36,15,0,4,9,0,4,0,7,12,-15,18,0};
            break;
        case 3:
            parts = new byte[] {0,0,-6,25,0,1,34,-10,0,0,2,33,-36,14,0,4,9,0,4,0,6,6,-16,21,0};
    }

    // Unlike drawGate, each part carries its own transform, and flip toggles its low bit just as
    // drawRoleFrame does.
    for (int idx = 0; idx < parts.length; idx += 5) {
        SpriteManager.queueImageShorts(
            SpriteManager.IMG_BOSS_RANK_FIR,
            x + parts[idx + (!flip ? 1 : 3)],
            y + parts[idx + 2],
            spriteTable[0][parts[idx]],
            36,
            flip ? (byte) (parts[idx + 4] ^ 1) : parts[idx + 4],
            29
        );
    }

    // This is set after drawing; every frame currently yields the same wing point, x 62 and y 59.
    setWingPosition(frame);
}

/**
 * Only indexes 0 to 3 write the fields; any other index leaves them unchanged.
 */
public static void setWingPosition(int index) {
    switch (index) {
        case 0:
            wingY = 59;
            wingX = 62;
            break;
        case 1:
            wingY = 59;
            wingX = 62;
            break;
        case 2:
            wingY = 59;
            wingX = 62;
            break;
        case 3:
            wingY = 59;
            wingX = 62;
    }
}

/**
 * frame must be 0 to 6, since any other value leaves parts null and the loop throws. Clip indexes
 * in these tables reach 13, so the chosen set needs at least 14 rows. In frames 0 to 3, the two
 * clip-12 parts are a mirror pair, with x 0 and 76 swapped between the two columns and transforms
 * 0 and 1, so the pair stays symmetric when flipped.
 */
public static void drawSecondBoss(int x, int y, int frame, boolean flip) {
    byte[] parts = null;

    switch (frame) {
        case 0:
            parts = new byte[] {0,18,0,18,0,12,0,-15,76,0,12,76,-17,0,1,10,35,-6,44,0};
            break;
        case 1:
            parts = new byte[] {0,18,0,18,0,12,0,-15,76,0,12,76,-17,0,1,4,37,0,46,0};
            break;
        case 2:
            parts = new byte[] {0,18,0,18,0,12,0,-15,76,0,12,76,-17,0,1,5,39,-1,40,0};
            break;
        case 3:
            parts = new byte[] {0,18,0,18,0,12,0,-15,76,0,12,76,-17,0,1,3,35,-3,45,0};
            break;
        case 4:
            parts = new byte[] {1,30,-13,57,0,1,57,-13,30,1,2,7,-32,71,0,2,71,-32,7,1,11,0,-3,77,0,11,77,-3,0,1,
                    13,44,-2,48,0,9,37,0,64,0,9,64,0,37,1};
            break;
        case 5:
            parts = new byte[] {1,33,-11,60,0,1,60,-11,33,1,13,47,0,51,0,7,0,-28,74,0,7,74,-28,0,1};
            break;
        case 6:
            parts = new byte[] {1,23,-11,50,0,1,50,-11,23,1,13,37,0,41,0,2,0,-30,64,0,2,64,-30,0,1,8,7,-20,73,0,8,73,-20,7,1};
    }

    for (int idx = 0; idx < parts.length; idx += 5) {
        SpriteManager.queueImageShorts(
            SpriteManager.IMG_BOSS_RANK_SEC,
            x + parts[idx + (!flip ? 1 : 3)],
            y + parts[idx + 2],
            spriteTable[MapScreen.levelIndex == 1 ? 0 : 1][parts[idx]],
            36,
            flip ? (byte) (parts[idx + 4] ^ 1) : parts[idx + 4],
            29
        );
    }

    // Stores the flame anchor for the frame just queued: y 94 for frames 0 to 3, then 114, 120 and
    // 100 for frames 4 to 6; any other frame leaves it unchanged.
    setFlamePosition(frame);
}

public static void setFlamePosition(int index) {
    switch (index) {
        case 0:
            flameY = 94;
            flameX = 62;
            break;
        case 1:
            flameY = 94;
            flameX = 62;
            break;
        case 2:
            flameY = 94;
            flameX = 62;
            break;
        case 3:
            flameY = 94;
            flameX = 62;
            break;
        case 4:
            flameY = 114;
            flameX = 62;
            break;
        case 5:
            flameY = 120;
            flameX = 69;
            break;
        case 6:
            flameY = 100;
            flameX = 60;
    }
}

/**
 * index must be 0 to 3. Each layout row is x, y, type and, in layout 3, a fourth value; the result
 * row is x, y plus MapScreen.horizonY (not this class's horizonY), typeOffsets[type] and 0. For
 * example, layout 2's first row {260, 228, 9} becomes {260, 228 + MapScreen.horizonY, 56, 0}.
 * Fresh arrays are built on every call.
 */
public static short[][] buildHitBoxes(int index) {
    byte[] typeOffsets = {0, 20, 36, 50, 6, 0, 12, 11, 0, 56, 0, 55, 45, 35, 51, 39, 24, 5};

    short[][][] layouts = {
        {
            {1150, 205, 1}, {2435, 206, 1}, {1056, 204, 2}, {558, 205, 3}, {1211, 205, 3},
            {1263, 205, 4}, {2378, 206, 4}, {615, 143, 6}, {1346, 144, 6}, {2278, 143, 6},
            {615, 206, 7}, {1346, 207, 7}, {2278, 206, 7}, {2234, 212, 12}, {1713, 206, 12},
            {1016, 211, 12}, {252, 208, 12}, {228, 198, 13}, {689, 203, 13}, {973, 201, 13},
            {1322, 206, 13}, {1805, 199, 13}, {2254, 203, 13}, {183, 198, 15}, {465, 198, 15},
            {707, 198, 15}, {1024, 197, 15}, {1438, 199, 15}, {1868, 198, 15}, {2239, 198, 15},
            {2513, 198, 15}, {2846, 197, 15}, {217, 207, 17}, {2181, 210, 17}
        },
        {
            {431, 205, 1}, {1163, 207, 2}, {1214, 206, 3}, {2066, 206, 3}, {541, 205, 4},
            {591, 143, 6}, {1079, 144, 6}, {1267, 143, 6}, {1962, 143, 6}, {2482, 143, 6},
            {591, 206, 7}, {1079, 207, 7}, {1267, 206, 7}, {2482, 206, 7}, {1962, 206, 7},
            {166, 207, 12}, {874, 214, 12}, {962, 213, 12}, {954, 216, 12}, {2026, 213, 12},
            {666, 202, 13}, {1028, 203, 13}, {1518, 201, 13}, {2275, 201, 13}, {2312, 201, 13},
            {2587, 202, 13}, {142, 199, 13}, {207, 207, 14}, {225, 206, 14}, {264, 209, 14},
            {1844, 205, 14}, {1862, 207, 14}, {124, 198, 15}, {400, 198, 15}, {690, 198, 15},
            {1050, 198, 15}, {1341, 199, 15}, {1537, 197, 15}, {1755, 197, 15}, {2048, 199, 15},
            {2294, 200, 15}, {2556, 198, 15}, {2851, 198, 15}, {2133, 203, 16}, {2177, 203, 16},
            {2357, 203, 16}, {2399, 202, 16}, {152, 212, 17}, {1052, 205, 17}, {2309, 204, 17}
        },
        {{260, 228, 9}, {930, 228, 9}, {1855, 228, 9}},
        {{179, 228, 9, 0}, {1878, 229, 9, 0}, {1000, 221, 11, 0}, {1151, 221, 11, 0}, {1295, 221, 11, 0}}
    };

    // Types used in the layouts reach 17, and typeOffsets has 18 entries, so every lookup stays in
    // range.
    int count = layouts[index].length;
    short[][] boxes = new short[count][4];

    for (int box = 0; box < count; box++) {
        boxes[box][0] = layouts[index][box][0];
        // The sum is cast back to short, so it wraps if it goes past 32767.
        boxes[box][1] = (short) (layouts[index][box][1] + MapScreen.horizonY);
        short typeId = layouts[index][box][2];
        boxes[box][2] = typeOffsets[typeId];
        if (layouts[index][box].length == 4) {
            boxes[box][3] = 0;
        }
    }

    return boxes;
}


/**
 * Advances the panel one tick. With textLength 12, all characters are shown at tick 24 and the
 * completion step runs from tick 34 (12 * 2 + 10), repeating on each later call until the state it
 * checks changes.
 */
public static void updateIntro() {
	textTicks++;
	if (textTicks < 0) return;
	visibleChars = textTicks / 2;
	if (visibleChars >= textLength) visibleChars = textLength;
	lineIndex = visibleChars / charsPerLine;
	// textPlacement comes from whoever started the text; the arrow appears once a second line is
	// in use.
	drawTextPanel(textX, textPlacement, lineIndex >= 1, 35);
	if (textTicks >= textLength * 2 + 10) {
		// In level 0 at step 1, play stays blocked until an enemy with entry[3] equal to 0 is past
		// screenWidth - 100 and at most screenWidth - 45; until then the method returns every
		// frame without advancing dialogueStep.
		if (MapScreen.levelIndex == 0 && GameScreen.dialogueStep == 1 && GameScreen.blocked) {
			// With no enemies at all, the method returns and stays blocked.
			int size = EnemySpawner.enemies.size();
			if (size <= 0) return;
			for (int i1 = 0; i1 < size; i1++) {
				int[] entry = (int[])EnemySpawner.enemies.elementAt(i1);
				if (entry[0] > GameCanvas.screenWidth - 100 && entry[0] <= GameCanvas.screenWidth - 45 && entry[3] == 0) {
					GameScreen.blocked = false;
					GameScreen.cutsceneActive = true;
					// The enemy's line is anchored at its x plus half the current hit width,
					// placed in the raised position (textPlacement 1), and starts after a 10-tick
					// delay.
					textX = entry[0] + hitWidth / 2;
					textPlacement = 1;
					textTicks = -10;
					currentText = dialogueTable[4][0];
					textLength = currentText.length();
					// The entry array is changed in place and written back to the same slot before
					// returning, so dialogueStep is left unchanged for this text.
					entry[2] = 1;
					entry[3] = 0;
					entry[4] = 0;
					entry[5] = 0;
					EnemySpawner.enemies.setElementAt(entry, i1);
					return;
				}
			}
			// No enemy is in the window this frame, so the method tries again next call.
			return;
		}
		// Normal completion: unblock and move to the next dialogue step; gameOver takes priority
		// over inRace, and only one of the two flags is acted on.
		GameScreen.blocked = false;
		GameScreen.dialogueStep++;
		if (GameScreen.gameOver)
			GameScreen.awaitingReset = true;
		else if (GameScreen.inRace)
			GameScreen.levelTrack[3][3] = -1;
	}
}

/**
 * textTicks starts at -6, so the panel waits six ticks before the first character. textPlacement 0
 * (the lower placement) is used only when the player is above both limitY and y 140; otherwise the
 * panel is raised.
 */
public static void startText(String text) {
	textTicks = -6;
	currentText = text;
	textLength = currentText.length();
	// With pivotX 30, the pointer goes at posX + 15; drawTextPanel later clamps it into the panel.
	textX = PlayerAnimator.posX + pivotX / 2;
	if (PlayerAnimator.posY < PlayerAnimator.limitY && PlayerAnimator.posY < 140) {
		textPlacement = 0;
	} else
		textPlacement = 1;
	// The player's animation is reset to mode 0, facing right except in level 4, and blocked is
	// set so updateIntro's completion step decides when play resumes.
	PlayerAnimator.resetState();
	PlayerAnimator.mode = 0;
	if (MapScreen.levelIndex != 4)
		PlayerAnimator.facingLeft = false;
	GameScreen.blocked = true;
}

/**
 * Draws a 163 by 46 rounded panel centred horizontally, with a pointer at x and up to two lines of
 * nine characters. placement 0 puts the panel top at posY - offset + 25; any other value puts it
 * a panel height plus 15 px above posY - offset.
 */
public static void drawTextPanel(int x, int placement, boolean showArrow, int offset) {
	int panelW = 163;
	int panelH = 46;
	// Splits the spare height into three equal gaps; with fontHeight 12, (46 - 24) / 3 = 7 px
	// above the first line and below the second.
	int lineGapTop = (panelH - 2 * GameCanvas.fontHeight) / 3;
	// Centres nine characters; with charWidth 12, (163 - 108) / 2 = 27 px on each side.
	int textPadX = (panelW - charsPerLine * GameCanvas.charWidth) / 2;
	// Centres the panel; on a 240 px wide screen panelX is 38.
	panelX = (GameCanvas.screenWidth - panelW) / 2;
	// Clamps the field textX to between panelX + 10 and panelX + 135. The pointer below uses the
	// parameter x, so a caller passing textX sees the clamped value from its next call on.
	if (textX <= panelX + 10) {
		textX = panelX + 10;
	} else if (textX >= panelX + panelW - 28) {
		textX = panelX + panelW - 28;
	}
	int panelY;
	if (placement == 0) {
	panelY = PlayerAnimator.posY - offset + 25;
	} else
		panelY = PlayerAnimator.posY - offset - panelH - 15;
	// The same rounded rectangle is queued twice, first with true and 16777215, then with false
	// and 0.
	SpriteManager.queueArc((byte) 0, panelX, panelY, panelW, panelH, 18, 15, true, 20, 16777215, 100);
	SpriteManager.queueArc((byte) 0, panelX, panelY, panelW, panelH, 18, 15, false, 20, 0, 100);
	// Placement 0 draws a 13 by 7 pointer taken from x 13 of the image at the panel top; the other
	// placement takes the region from x 0 and hangs it below the panel bottom.
	if (placement == 0) {
		SpriteManager.queueImageRegion(SpriteManager.IMG_DIALOGUE_BG, x, panelY + 1, 13, 0, 13, 7, 36, (byte) 0, 100);
	} else
		SpriteManager.queueImageRegion(SpriteManager.IMG_DIALOGUE_BG, x, panelY + panelH, 0, 0, 13, 7, 20, (byte) 0, 100);
	// A 5 by 3 region 10 px in from the right edge and 8 px up from the bottom.
	if (showArrow)
		SpriteManager.queueImageRegion(SpriteManager.IMG_DIALOGUE_BG, panelX + panelW - 10, panelY + panelH - 8, 26, 0, 5, 3, 20, (byte) 0, 100);
	// The first line shows text being typed while lineIndex is 0, then the previous full line.
	// With visibleChars 14, lineIndex is 1: line one is characters 0 to 8 and line two 9 to 13. At
	// 20, lineIndex is 2 and the panel has scrolled: line one is 9 to 17 and line two is 18 to 19.
	SpriteManager.queueText((byte) 4, currentText.substring(lineIndex == 0 ? 0 : (lineIndex - 1) * charsPerLine, lineIndex == 0 ? visibleChars : lineIndex * charsPerLine), panelX + textPadX, panelY + lineGapTop, 20, 0, 100);
	if (lineIndex >= 1)
		SpriteManager.queueText((byte) 4, currentText.substring(lineIndex * charsPerLine, visibleChars), panelX + textPadX, panelY + panelH - lineGapTop, 36, 0, 100);
}

public static void updateText() {
	// -100 means the camera is still moving, so no text ticks pass until moveDescent replaces the
	// value.
	if (textTicks == -100) {
		moveDescent();
		return;
	}
	textTicks++;
	if (textTicks < 0 || textTicks == -100) return;
	visibleChars = textTicks / 2;
	if (visibleChars >= textLength) visibleChars = textLength;
	lineIndex = visibleChars / charsPerLine;
	// This path always uses the raised placement, whatever textPlacement holds.
	drawTextPanel(textX, 1, lineIndex >= 1, 35);
	if (textTicks >= textLength * 2 + 10) {
		GameScreen.cutsceneActive = false;
		// In level 0, step 3 chains straight into dialogueTable[0][2]; startText resets textTicks
		// to -6, and the step becomes 4 so the check below cannot also fire.
		if (MapScreen.levelIndex == 0 && GameScreen.dialogueStep == 3) {
			startText(dialogueTable[MapScreen.levelIndex][GameScreen.dialogueStep - 1]);
			GameScreen.dialogueStep++;
			EnemySpawner.attackPhase = true;
		}
		if (MapScreen.levelIndex == 0 && GameScreen.dialogueStep == 1)
			GameScreen.dialogueStep++;
	}
}

public static void moveDescent() {
	// The scroll position at which the right edge of the view lies 27 px past levelTrack[2][2].
	int target = GameScreen.levelTrack[2][2] + 27 - GameCanvas.screenWidth;
	// Scrolls 16 px per call and moves the player by turnDelta; once the target is reached or
	// passed, scrollX snaps back and the player shifts by the overshoot. For example, from scrollX
	// 100 with target 110, one call gives 116, and the next moves the player 6 px and sets 110.
	if (MapScreen.scrollX < target) {
		MapScreen.scrollX += 16;
		PlayerAnimator.posX -= GameScreen.turnDelta;
	} else if (MapScreen.scrollX >= target) {
		PlayerAnimator.posX -= MapScreen.scrollX - target;
		MapScreen.scrollX = target;
	}
	// Once the camera settles during a cutscene, textTicks leaves the -100 mode and the text
	// starts after a 10-tick delay.
	if (GameScreen.cutsceneActive && MapScreen.scrollX == target)
		textTicks = -10;
}

public static void updateShooting() {
	shootTicks++;
	if (shootTicks < 0) return;
	// Ticks 0 to 1 show no marks, 2 to 3 one, 4 to 5 two, and 6 or more three.
	shotCount = shootTicks / 2;
	if (shotCount >= 3) shotCount = 3;
	// Level 4 drifts the indicator vertically; every other level drifts it horizontally.
	if (MapScreen.levelIndex == 4) {
		shipY -= GameScreen.turnDelta;
	} else
		shipX -= GameScreen.turnDelta;
	// The 60 by 26 background is drawn 8 px up and left of the origin, and the 12 by 11 marks
	// follow it 12 px apart.
	SpriteManager.queueImageRegion(SpriteManager.IMG_ENEMY_SPEECH, shipX - 8, shipY - 8, 0, 0, 60, 26, 20, (byte) 0, 100);
	for (int i1 = 0; i1 < shotCount; i1++)
		SpriteManager.queueImageRegion(SpriteManager.IMG_ENEMY_SPEECH, shipX + 12 * i1, shipY, 60, 0, 12, 11, 20, (byte) 0, 100);
	// The extra 10 by 14 piece at +36 only appears with all three marks shown.
	if (shotCount == 3)
		SpriteManager.queueImageRegion(SpriteManager.IMG_ENEMY_SPEECH, shipX + 36, shipY - 2, 60, 10, 10, 14, 20, (byte) 0, 100);
	// From tick 16 on, shieldOn is cleared on every call.
	if (shootTicks >= 16)
		GameScreen.shieldOn = false;
}

public static void resetEnemies() {
	enemyTicks = 0;
	// The enemy starts 150 px past the right edge. Replacing the Vector discards every bomb and
	// explosion still in flight.
	enemyX = GameCanvas.screenWidth + 150;
	enemyY = -10;
	enemyFlip = false;
	bullets = new Vector();
}

public static void updateEnemies() {
	// Bullets move before the enemy, so a bomb spawned this call first moves on the next one.
	updateBullets();
	enemyTicks++;
	enemyX -= GameScreen.turnDelta;
	// While not flipped, the enemy also moves 10 px left per call and wraps from x -250 to 200 px
	// past the right edge.
	if (!enemyFlip) {
		enemyX -= 10;
		if (enemyX <= -250)
			enemyX = GameCanvas.screenWidth + 200;
	}
	SpriteManager.queueImageById(SpriteManager.IMG_HELICOPTER, enemyX, enemyY, 20, enemyFlip ? (byte) 1 : (byte) 0, 100);
	// A bomb drops every 9th tick while enemyX is between -98 (-enemyRange - 20) and 100 px past
	// the right edge.
	if (enemyTicks % 9 == 0 && enemyX <= GameCanvas.screenWidth + 100 && enemyX >= -enemyRange - 20) {
		int[] entry = new int[5];
		// With enemyRange 78 and enemyDrop 52, the bomb starts at enemyX + 29 and enemyY + 47,
		// with step 0 and kind 0 (falling).
		entry[0] = enemyX + enemyRange / 2 - 10;
		entry[1] = enemyY + enemyDrop - 5;
		entry[2] = enemyFlip ? 1 : 0;
		entry[3] = 0;
		entry[4] = 0;
		bullets.addElement(entry);
	}
}

public static void updateBullets() {
	byte count = (byte)bullets.size();
	if (count <= 0) return;
	for (int i1 = 0; i1 < count; i1++) {
		int[] bullet = (int[])bullets.elementAt(i1);
		bullet[0] -= GameScreen.turnDelta;
		switch (bullet[4]) {
		case 0:
			// The fall is quadratic in the step and measured from the enemy's current y; with
			// enemyY -10, steps 0 to 3 give y 42, 43, 46 and 51.
			bullet[1] = bullet[3] * bullet[3] + enemyY + enemyDrop;
			bullet[0] -= 2;
			SpriteManager.queueImageById(SpriteManager.IMG_BOMB, bullet[0], bullet[1], 20, (byte)bullet[2], 100);
			bullet[3]++;
			// Within 50 px of limitY, the bomb lands as an explosion of kind 6 at limitY, starting
			// at frame 1.
			if (bullet[1] + 50 >= PlayerAnimator.limitY) {
				bullet[1] = PlayerAnimator.limitY;
				bullet[2] = enemyFlip ? 1 : 0;
				bullet[3] = 1;
				bullet[4] = 6;
			}
			int hitW = 13;
			int hitH = 28;
			// A 13 by 28 bomb box against the player box. A hit switches to explosion kind 7, 40
			// px lower but no lower than limitY, and overrides a landing in the same call.
			if (SpriteManager.rectsOverlap(bullet[0], bullet[1], hitW, hitH, PlayerAnimator.posX, PlayerAnimator.posY - pivotY, pivotX, pivotY)) {
				bullet[1] += 40;
				if (bullet[1] > PlayerAnimator.limitY)
					bullet[1] = PlayerAnimator.limitY;
				bullet[2] = enemyFlip ? 1 : 0;
				bullet[3] = 1;
				bullet[4] = 7;
			}
			bullets.setElementAt(bullet, i1);
			break;
		case 6:
		case 7:
			// Centres the current frame's width on the bullet x; by is the anchor the region is
			// drawn from.
			int bx = bullet[0] - explosionFrames[bullet[4]][bullet[3] * 4 + 2] / 2;
			int by = bullet[1];
			// The damage box is inset 5 px on both sides and trimmed 15 px from the top of the
			// frame; an overlap puts the player in state 9 with animation 8, only if not already
			// in state 9.
			if (SpriteManager.rectsOverlap(bx + 5, by - explosionFrames[bullet[4]][bullet[3] * 4 + 3] + 15, explosionFrames[bullet[4]][bullet[3] * 4 + 2] - 10,
					explosionFrames[bullet[4]][bullet[3] * 4 + 3] - 15, PlayerAnimator.posX, PlayerAnimator.posY - pivotY, pivotX, pivotY) && PlayerAnimator.state != 9) {
				PlayerAnimator.state = 9;
				PlayerAnimator.animId = 8;
			}
			SpriteManager.queueImageRegion(PlayerAnimator.spriteIds[bullet[4]], bx, by, explosionFrames[bullet[4]][bullet[3] * 4 + 0], explosionFrames[bullet[4]][bullet[3] * 4 + 1],
					explosionFrames[bullet[4]][bullet[3] * 4 + 2], explosionFrames[bullet[4]][bullet[3] * 4 + 3], 36, (byte)bullet[2], 10);
			bullet[3]++;
			// Row 6 holds 7 frames and row 7 holds 5, and since explosions start at step 1, frame
			// 0 is never shown. On removal, i1 and count step back so the element shifted into
			// this slot is handled next.
			if (bullet[3] == explosionFrames[bullet[4]].length / 4) {
				bullets.removeElementAt(i1);
				i1--;
				count--;
				break;
			}
			bullets.setElementAt(bullet, i1);
			break;
		}
	}
}

/**
 * A nonzero state draws at cannonX[0] (45), and zero at cannonX[2] (130); the x argument becomes
 * drawIcon's y.
 */
public static void drawCannon(int x, int state) {
	if (state != 0) {
		drawIcon(cannonX[0], x);
	} else
		drawIcon(cannonX[2], x);
}

public static void drawIcon(int x, int y) {
	// The icon is drawn 3 px above y, with anchor 17.
	SpriteManager.queueImageById(SpriteManager.IMG_ELEVATOR, x, y - 3, 17, (byte) 0, 100);
}

static {
	// Fills the non-final tables and assigns the static finals, which the language lets the static
	// block set exactly once.
	maxWidth = 188;
	spriteTable = (new short[][][] {
		new short[][] {
			new short[] {
				0, 0, 34, 56
			}, new short[] {
				34, 26, 25, 26
			}, new short[] {
				34, 8, 12, 17
			}, new short[] {
				48, 5, 10, 20
			}, new short[] {
				59, 0, 46, 14
			}, new short[] {
				59, 15, 47, 14
			}, new short[] {
				59, 30, 32, 11
			}, new short[] {
				62, 42, 29, 13
			}
		}, new short[][] {
			new short[] {
				0, 0, 58, 62
			}, new short[] {
				58, 0, 27, 49
			}, new short[] {
				86, 0, 36, 26
			}, new short[] {
				106, 27, 14, 10
			}, new short[] {
				86, 39, 11, 13
			}, new short[] {
				101, 40, 15, 12
			}, new short[] {
				116, 40, 6, 12
			}, new short[] {
				0, 62, 46, 41
			}, new short[] {
				47, 62, 20, 39
			}, new short[] {
				68, 83, 13, 15
			}, new short[] {
				82, 83, 15, 7
			}, new short[] {
				67, 53, 37, 29
			}, new short[] {
				104, 53, 18, 28
			}, new short[] {
				100, 83, 22, 11
			}
		}
	});
	// Fourteen values in ascending order.
	scoreThresholds = (new short[] {
		180, 422, 644, 900, 1033, 1200, 1600, 1950,
		2350, 3750, 4100, 4580, 5350, 5450
	});
	// Fifteen ascending positions; the second value of every row is 0.
	rangeTable = (new short[][] {
		new short[] {
			245, 0
		}, new short[] {
			460, 0
		}, new short[] {
			780, 0
		}, new short[] {
			1120, 0
		}, new short[] {
			2010, 0
		}, new short[] {
			2070, 0
		}, new short[] {
			2140, 0
		}, new short[] {
			2200, 0
		}, new short[] {
			2270, 0
		}, new short[] {
			2450, 0
		}, new short[] {
			2650, 0
		}, new short[] {
			2800, 0
		}, new short[] {
			4720, 0
		}, new short[] {
			5000, 0
		}, new short[] {
			5240, 0
		}
	});
	// Each pair spans two consecutive rangeTable positions, such as 245 to 460 and 2800 to 4720;
	// there are no pairs between 2010 and 2450 or between 2650 and 2800.
	bandTable = (new short[][] {
		new short[] {
			245, 460
		}, new short[] {
			460, 780
		}, new short[] {
			780, 1120
		}, new short[] {
			1120, 2010
		}, new short[] {
			2450, 2650
		}, new short[] {
			2800, 4720
		}, new short[] {
			4720, 5000
		}, new short[] {
			5000, 5240
		}
	});
	// Two lists of {position, ordinal}, with ordinals counting up from 0 and positions about 120
	// to 128 apart.
	timingTable = (new short[][][] {
		new short[][] {
			new short[] {
				2060, 0
			}, new short[] {
				2184, 1
			}, new short[] {
				2311, 2
			}, new short[] {
				2439, 3
			}
		}, new short[][] {
			new short[] {
				2108, 0
			}, new short[] {
				2228, 1
			}, new short[] {
				2349, 2
			}, new short[] {
				2469, 3
			}, new short[] {
				2590, 4
			}
		}
	});
	// The second region starts at y 59, exactly where the 59 px tall first region ends.
	spriteOffsets = (new byte[][] {
		new byte[] {
			0, 0, 51, 59
		}, new byte[] {
			0, 59, 51, 18
		}
	});
	maxDistance = 2880;
	horizonY = 208;
	targetScore = 6000;
	minStep = 10;
	lowerBound = -80;
	introMessages = new String[] {
		"\u4eca\u5929\u8981\u53BB\u54EA\u4E2A\u661F\u7CFB\u73A9\u4E86?\u5C31\u53BB\u592A\u9633\u7CFB\u5427,\u597D\u4E45\u6CA1\u6709\u53BB\u90A3\u91CC\u770B\u770B\u4E86!", 
		"\u5730\u7403\u771F\u7684\u5F88\u6F02\u4EAE,\u6709\u751F\u547D\u7684\u661F\u7403\u5C31\u662F\u597D.", "\u55EF?\u600E\u4E48\u641E\u7684?\u53D1\u751F\u6545\u969C\u4E86!\u4E0D\u884C,\u8981\u5148\u964D\u843D\u624D\u53EF\u4EE5."
	};
	// Equal to lineChars, so the line split and that constant agree.
	charsPerLine = 9;
	messageTop = 50;
	panelHeight = 160;
	// The same value as the fill colour argument in drawTextPanel.
	whiteColor = 0xffffff;
	// Six levels of lines: the first row holds four strings and the others three each.
	dialogueTable = (new String[][] {
		new String[] {
			"\u6211\u4E00\u5B9A\u8981\u8FD4\u56DE\u6211\u7684\u661F\u7403!", "\u8FD9\u4E2A\u4E1C\u897F\u53EF\u4EE5\u8DF3\u4E0A\u53BB\u7684.", "\u597D\u50CF\u5F88\u96BE\u6253\u6389\u7684\u6837\u5B50,\u8FD8\u662F\u62FF\u624B\u96F7\u8BD5\u8BD5\u5427!", "\u4E3A\u4EC0\u4E48\u5730\u7403\u4EBA\u4E00\u5B9A\u8981\u653B\u51FB\u6211\u4E86?"
		}, new String[] {
			"\u53C8\u7ED9\u4ED6\u4EEC\u53D1\u73B0\u4E86,\u6CA1\u529E\u6CD5\u4E86!", "\u54C7,\u8FD9\u662F\u4EC0\u4E48?\u5730\u7403\u4EBA\u7684\u79D1\u6280\u4E1A\u633A\u53D1\u8FBE\u7684\u5417!", "\u8FD9\u4E2A\u4E1C\u897F\u597D\u96BE\u6253\u5662,\u5730\u7403\u4EBA\u9A6C\u4E0A\u53C8\u8981\u6765\u4E86!\u6211\u5148\u95EA\u4E86!"
		}, new String[] {
			"\u8FD9\u91CC\u597D\u50CF\u79BB\u6211\u8981\u53BB\u7684\u5730\u65B9\u4E0D\u8FDC\u4E86\u54E6.", "\u8FD9\u597D\u50CF\u662F\u4E2A\u673A\u5173,\u8981\u5C0F\u5FC3.", "\u547C,\u8FD9\u91CC\u771F\u7684\u597D\u5371\u9669,\u5FEB\u70B9\u79BB\u5F00\u5427."
		}, new String[] {
			"\u8FDE\u8FD9\u91CC\u90FD\u8BA9\u5730\u7403\u4EBA\u5360\u9886\u4E86?\u4E0D\u884C,\u4E00\u5B9A\u8981\u5230\u8FBE\u98DE\u8239.", "\u554A\u5662,\u53C8\u51FA\u6765\u4E00\u4E2A\u5927\u5BB6\u4F19.", "\u55EF..\u5730\u7403\u770B\u6765\u662F\u5F88\u5371\u9669\u7684,\u6211\u8FD8\u662F\u53BB\u706B\u661F\u5427"
		}, new String[] {
			"\u6293\u4F4F\u4ED6,\u6211\u4EEC\u4E00\u5B9A\u8981\u6293\u4F4F\u4ED6.", "\u770B\u6211\u70B8\u4E86\u4F60.", "\u54C8\u54C8\u54C8"
		}, new String[] {
			"\u7535\u68AF?\u8FD8\u8981\u7528\u7EF3\u5B50\u62C9?\u771F\u843D\u540E!", "\u8FD9\u4E2A\u4E1C\u897F\u597D\u50CF\u5F88\u5389\u5BB3,\u6700\u597D\u522B\u78B0\u5230\u5B83\u5427!", "\u597D\u957F\u7684\u7535\u68AF.\u5750\u7684\u5934\u6709\u70B9\u6655\u4E86."
		}
	});
	enemyRange = 78;
	enemyDrop = 52;
	cannonX = (new short[] {
		45, 87, 130
	});
}
}
