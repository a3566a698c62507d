/*
 * Draws and collides a side-scrolling level for levels 0–3 and a vertically scrolling one for
 * level 4. resetLevel reads a tile map resource into shared static fields (mapSize, tileWidth,
 * tileHeight, tileMap, tileNames, tileFlags), so it must run before drawMap or canMoveTo use them.
 * Drawing only queues images through SpriteManager, offset by scrollX or scrollY, in back-to-front
 * order: backgrounds, tiles, then the entities in SpaceShooter.hitBoxes. canMoveTo tests the
 * player box against solid tiles and obstacle hitboxes and reports the stopping height in
 * stopLimit. On levels 2 and 3, gates listed in SpaceShooter.timingTable[levelIndex - 2] are
 * animated and collided each frame.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class MapScreen {
    int spriteX;
    int spriteY;
    /**
     * Rows are image regions passed to queueImageBytes; drawEnemies uses index 3 as a height and
     * halves it to centre the gate on itemX.
     */
    byte[][] spriteFrames = new byte[][] {
        {0, 0, 17, 19},
        {18, 0, 17, 19},
        {36, 0, 17, 22},
        {54, 0, 17, 26},
        {1, 25, 17, 30},
        {19, 25, 20, 30},
        {40, 25, 20, 30}
    };
    /**
     * Maps a gate's counter (rangeTable[n][1], 0..42) to a row of spriteFrames; counters 14–20
     * give frame 6, the only frame whose light beam can hit the player.
     */
    byte[] animFrames = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 2, 3, 4, 5, 6, 6, 6, 6,
        6, 6, 6, 5, 3, 1, 0, 5, 3,
        1, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Index 0 holds the map width in columns and index 1 the height in rows, each 0..255 as read
     * by loadMap.
     */
    static int[] mapSize = new int[2];
    int itemX;
    int itemType;
    /**
     * drawEnemies jumps a counter lying strictly between disappearStart and disappearEnd to
     * disappearFrame when the player is in state 9 or 16.
     */
    int disappearStart = 9;
    int disappearEnd = 21;
    int disappearFrame = 25;
    static byte tileWidth;
    static byte tileHeight;
    static byte[][] tileMap;
    static String[] tileNames;
    static int scrollX;
    static int scrollY;
    static byte levelIndex;
    static int loadState;
    /**
     * Per-level vertical offset added to entity y; there are entries for levels 0–3 only.
     */
    static byte[] levelOffsets = new byte[] {
        -25, -25, -35, -25
    };
    static int groundY = 208;
    static int horizonY;
    static int groundLine;
    static int widthOffset;
    static boolean triggered;
    static int resumeX;
    static final byte FLOOR_Y = 66;
    static final byte pad = 32;
    /**
     * Set by canMoveTo whenever it returns false, to the screen y at which the player must stop.
     */
    static int stopLimit;
    /**
     * Per tile-type flags read from the map file; when bit 11 is set, canMoveTo does not treat
     * that tile as blocking.
     */
    static short[] tileFlags;
    int spriteState;
    /**
     * 26-step gate phase cycle that rises 0→4 and falls back to 1; each gate's counter indexes it
     * and wraps modulo 26.
     */
    static byte[] frameCycle = new byte[] {
        0, 0, 0, 0, 0, 1, 1, 1, 2,
        2, 2, 3, 3, 3, 4, 4, 4, 3,
        3, 3, 2, 2, 2, 1, 1, 1
    };

    /**
     * Levels other than 4 build hitboxes and load "/rankData/rank00N.dat" with N = levelIndex + 1
     * (for example level 2 loads rank003.dat). loadMap fills tileNames, so it has to run before
     * loadMapTiles.
     */
    public void resetLevel() {
        scrollX = 0;
        scrollY = 0;
        triggered = false;
        if (levelIndex != 4) {
            SpaceShooter.hitBoxes = SpaceShooter.buildHitBoxes(levelIndex);
            this.loadMap(new StringBuffer().append("/rankData/rank00").append(levelIndex + 1).append(".dat").toString());
            SpriteManager.loadMapTiles(tileNames, 1);
            loadState = 0;
        }
    }

    public void drawMap() {
        // j is the first visible column, and n stops two columns past the last full one so partly
        // visible edge tiles are drawn. With tileWidth 16, screenWidth 240 and scrollX 40: j = 2,
        // n = 19, n2 = 8, so column 2 is drawn at x = -8.
        int j = scrollX / tileWidth;
        int n = j + GameCanvas.screenWidth / tileWidth + 2;
        int n2 = scrollX % tileWidth;
        for (int i = 0; i < mapSize[1]; i++) {
            for (int k = j; k < n; k++) {
                if (k >= mapSize[0] || k < 0 || tileMap[i][k] == -1) continue;
                // The image id is BANK_SIZE plus the tile's low 6 bits, and bits 6–7 are passed as
                // the byte argument. Row i is drawn at horizonY - 32 + i * tileHeight, which is
                // the inverse of the +32 - horizonY mapping in canMoveTo, so drawing and collision
                // line up.
                SpriteManager.queueImageRegion(SpriteManager.BANK_SIZE + tileIndex(tileMap[i][k]), -n2 + (k - j) * tileWidth, -32 + horizonY + i * tileHeight, 0, 0, tileWidth, tileHeight, 20, (byte)tileGroup(tileMap[i][k]), 20);
            }
        }
    }

    /**
     * Keeps bits 6–7 of a tile byte. The & 3 also handles sign-extended negative bytes: tile 70
     * gives group 1, and -128 gives (-2) & 3 = 2.
     */
    public static int tileGroup(int tile) {
        return tile >> 6 & 3;
    }

    public void drawBackground() {
        int i;
        if (levelIndex == 4) {
            this.drawGround();
        } else {
            // On levels 0 and 1 the far layer repeats every 176 px. The mid layer is drawn only
            // where (2i+1) % 5 == 0, that is i = 2, 7, 12, ..., 27, so once every five far tiles.
            if (levelIndex == 0 || levelIndex == 1) {
                for (int i2 = 0; i2 < 25; i2++) {
                    SpriteManager.queueImageById(SpriteManager.IMG_RANK_FIR_BG, i2 * 176 - scrollX, groundLine, 36, (byte)0, 10);
                }
                for (i = 0; i < 30; i++) {
                    if ((i * 2 + 1) % 5 != 0) continue;
                    SpriteManager.queueImageById(SpriteManager.IMG_FIR_MID_BG, i * 176 - scrollX, groundLine, 36, (byte)0, 10);
                }
            } else if (levelIndex == 3 || levelIndex == 2) {
                // On levels 2 and 3 the far layer repeats every 120 px, and the mid layer is drawn
                // at every fourth slot (i = 0, 4, ..., 68).
                for (i = 0; i < 40; i++) {
                    SpriteManager.queueImageById(SpriteManager.IMG_RANK_SEC_BG, i * 120 - scrollX, groundLine, 36, (byte)0, 10);
                }
                for (i = 0; i < 70; i++) {
                    if (i % 4 != 0) continue;
                    SpriteManager.queueImageById(SpriteManager.IMG_RANK_SEC_MID, i * 120 - scrollX, groundLine, 36, (byte)0, 10);
                }
                // Advances gate counters and runs gate collision here, after the backgrounds are
                // queued and before the map, so the code runs only on levels 2 and 3.
                this.updateAnimations();
            }
            this.drawMap();
            this.drawEntities();
        }
    }

    public void drawEntities() {
        for (int i = 0; i < SpaceShooter.hitBoxes.length; i++) {
            if (levelIndex == 2 || levelIndex == 3) {
                int offY;
                // Each hitbox row holds map x, map y, image id and a state. Id 55 is a block that
                // pushes the player back while its state is 0. Id 56 draws only a 10-px-wide slice
                // here; drawGoalSprites draws the rest.
                switch (SpaceShooter.hitBoxes[i][2]) {
                    case 55: {
                        this.spriteX = SpaceShooter.hitBoxes[i][0] - MapScreen.scrollX;
                        this.spriteY = SpaceShooter.hitBoxes[i][1] + levelOffsets[levelIndex] - 10;
                        this.spriteState = SpaceShooter.hitBoxes[i][3];
                        if (this.spriteState == 0 && SpriteManager.rectsOverlap(PlayerAnimator.posX, PlayerAnimator.posY - SpaceShooter.pivotY, SpaceShooter.pivotX, SpaceShooter.pivotY, this.spriteX, 0, SpaceShooter.spriteOffsets[this.spriteState][2], GameCanvas.screenHeight)) {
                            // The player's x is clamped to 3 px left of the block, so a closed
                            // block cannot be walked through.
                            PlayerAnimator.posX = this.spriteX - SpaceShooter.pivotX - 3;
                        }
                        SpriteManager.queueImageBytes(SpaceShooter.hitBoxes[i][2], this.spriteX, this.spriteY, SpaceShooter.spriteOffsets[this.spriteState], 36, (byte)0, 10);
                        break;
                    }
                    case 56: {
                        int offX = 10;
                        offY = SpaceShooter.hitBoxes[i][1] - 35;
                        SpriteManager.queueImageRegion(SpaceShooter.hitBoxes[i][2], SpaceShooter.hitBoxes[i][0] - MapScreen.scrollX, offY, 0, 0, offX, 114, 36, (byte)0, 10);
                        break;
                    }
                    default: {
                        SpriteManager.queueImageById(SpaceShooter.hitBoxes[i][2], SpaceShooter.hitBoxes[i][0] - MapScreen.scrollX, SpaceShooter.hitBoxes[i][1] + MapScreen.levelOffsets[MapScreen.levelIndex], 36, (byte)0, 10);
                    }
                }
                continue;
            }
            SpriteManager.queueImageById(SpaceShooter.hitBoxes[i][2], SpaceShooter.hitBoxes[i][0] - MapScreen.scrollX, SpaceShooter.hitBoxes[i][1] + MapScreen.levelOffsets[MapScreen.levelIndex], 36, (byte)0, 10);
        }
        if (levelIndex == 3) {
            this.bumpBlock();
        }
    }

    /**
     * Runs on level 3 only. For each id-55 block still in state 0, it handles the first
     * sprite-list entry that is not excluded and whose x has reached 25 px before the block, then
     * returns. Cases 4 and 5 open the block by setting its state to 1.
     */
    public void bumpBlock() {
        int j;
        for (int i = 0; i < SpaceShooter.hitBoxes.length; i++) {
            if (SpaceShooter.hitBoxes[i][2] != 55) continue;
            this.spriteX = SpaceShooter.hitBoxes[i][0] - scrollX;
            this.spriteY = SpaceShooter.hitBoxes[i][1] + levelOffsets[levelIndex];
            this.spriteState = SpaceShooter.hitBoxes[i][3];
            if (this.spriteState != 0 || (j = PlayerAnimator.spriteList.size()) <= 0) continue;
            for (int k = 0; k < j; k++) {
                int[] brick = (int[])PlayerAnimator.spriteList.elementAt(k);
                if (brick[4] == 8 || brick[5] == 6 || brick[5] == 7) continue;
                // Skips entries that are still left of the block, and skips every entry when the
                // block lies beyond the right screen edge.
                if (brick[0] < this.spriteX - 25 || this.spriteX > GameCanvas.screenWidth) continue;
                switch (brick[5]) {
                    case 0: 
                    case 1: 
                    case 2: {
                        PlayerAnimator.spriteList.removeElementAt(k);
                        j--;
                        --k;
                        break;
                    }
                    case 4: {
                        PlayerAnimator.spriteList.removeElementAt(k);
                        --j;
                        --k;
                        SpaceShooter.hitBoxes[i][3] = 1;
                        break;
                    }
                    case 5: {
                        brick[0] = this.spriteX + SpaceShooter.spriteOffsets[this.spriteState][2] / 2;
                        brick[1] = PlayerAnimator.limitY;
                        brick[2] = 0;
                        brick[5] = 7;
                        PlayerAnimator.spriteList.setElementAt(brick, k);
                        SpaceShooter.hitBoxes[i][3] = 1;
                    }
                }
                return;
            }
        }
    }

    /**
     * Checks run in a fixed order: two overrides that allow movement, the ground limit, solid
     * tiles, then id-11 obstacles. Any blocking case sets stopLimit before returning false.
     */
    public static boolean canMoveTo(int x, int y, int pivotYAdj) {
        if (MapScreen.checkHeadBlock()) {
            return true;
        }
        if (GameScreen.inRace && levelIndex == 3 && EnemyController.phase == 4 && EnemyController.frameIndex >= 5 && EnemyController.frameIndex <= 7) {
            return true;
        }
        if (y > PlayerAnimator.limitY) {
            stopLimit = PlayerAnimator.limitY;
            return false;
        }
        int dx = x + scrollX;
        // Converts screen coordinates to map coordinates. With tileHeight 16, horizonY 40 and y
        // 100, dy = 92, giving row 5, and a hit there gives stopLimit = 5*16 - 32 + 40 = 88.
        int dy = y + (32 - horizonY);
        int tileLeft = dx / tileWidth;
        int tileTop = dy / tileHeight;
        int tileRight = (dx + SpaceShooter.pivotX) / tileWidth;
        int tileBottom = (dy + pivotYAdj) / tileHeight;
        for (int i = tileTop; i <= tileBottom; i++) {
            for (int j = tileLeft; j <= tileRight; j++) {
                byte tile = 0;
                // Cells outside the map never block.
                if (i < 0 || j < 0 || i >= mapSize[1] || j >= mapSize[0]) continue;
                try {
                    tile = tileMap[i][j];
                }
                catch (Exception e) {
                    // If the read fails, the tile stays 0 and is tested as tile type 0.
                    System.out.println(new StringBuffer().append(j).append(" i ,j ").append(i).toString());
                }
                if (tile == -1 || SpriteManager.isBitSet(tileFlags[MapScreen.tileIndex((int)tile)], (byte)11)) continue;
                // The stop height is the top of the blocking row, capped at the ground limit.
                stopLimit = i * tileHeight - 32 + horizonY;
                if (stopLimit > PlayerAnimator.limitY) {
                    stopLimit = PlayerAnimator.limitY;
                }
                return false;
            }
        }
        for (int k = 0; k < SpaceShooter.hitBoxes.length; k++) {
            if (SpaceShooter.hitBoxes[k][2] != 11) continue;
            int mdx = SpaceShooter.hitBoxes[k][0] - scrollX;
            int mdy = SpaceShooter.hitBoxes[k][1] + levelOffsets[levelIndex];
            // These locals shadow the static tile size. Obstacle boxes are a fixed 70×63 with
            // their bottom edge at mdy.
            int tileWidth = 70;
            int tileHeight = 63;
            // Obstacles more than 350 px to the right are skipped.
            if (mdx > 350) continue;
            int cx = 0;
            int cy2 = 0;
            int mcx = SpaceShooter.pivotX;
            int mcy = SpaceShooter.pivotY;
            // This overlap test uses the player's current posX/posY rather than the x and y
            // arguments.
            if (!SpriteManager.rectsOverlap(PlayerAnimator.posX, PlayerAnimator.posY - mcy, mcx, mcy + pivotYAdj, mdx, mdy - tileHeight, tileWidth, tileHeight)) continue;
            stopLimit = mdy - tileHeight;
            return false;
        }
        return true;
    }

    public static boolean checkHeadBlock() {
        // True only during a race on level 3 while the player is in state 8 at frame 4 or later
        // and the rectangle at the enemy's position overlaps the player's full-height column;
        // canMoveTo then allows the move.
        if (GameScreen.inRace && levelIndex == 3 && PlayerAnimator.state == 8 && PlayerAnimator.frameIndex >= 4 && SpriteManager.rectsOverlap(EnemyController.posX + 15, EnemyController.posY - SpaceShooter.flameX, SpaceShooter.flameY - 30, SpaceShooter.flameX, PlayerAnimator.posX, 0, SpaceShooter.pivotX, GameCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    public static int tileIndex(int tile) {
        return tile & 63;
    }

    /**
     * Reads a signed byte as 0..255; for example, -56 becomes 200.
     */
    static int toUnsigned(byte b) {
        int value = b;
        if (value < 0) {
            value += 256;
        }
        return value;
    }

    /**
     * Reads, in order: width and height as unsigned bytes, tile width and height as signed bytes,
     * width*height tile bytes, a short count, then count records of a length byte, name bytes and
     * a short flags value. The fields are set to null first, so a failed read does not leave the
     * previous level's map in place.
     */
    public void loadMap(String name) {
        try {
            MapScreen.tileMap = null;
            MapScreen.tileFlags = null;
            DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(name));
            MapScreen.mapSize[0] = MapScreen.toUnsigned(in.readByte());
            MapScreen.mapSize[1] = MapScreen.toUnsigned(in.readByte());
            MapScreen.tileWidth = in.readByte();
            MapScreen.tileHeight = in.readByte();
            byte[] flat = new byte[MapScreen.mapSize[0] * MapScreen.mapSize[1]];
            in.readFully(flat);
            MapScreen.tileMap = new byte[MapScreen.mapSize[1]][MapScreen.mapSize[0]];
            // tile data is stored column by column
            for (int j = 0; j < MapScreen.mapSize[1]; j++) {
                for (int k = 0; k < MapScreen.mapSize[0]; k++) {
                    // Cell (row j, column k) is at k*rows + j; in a 3-column, 2-row map, row 1
                    // column 2 is flat[5].
                    MapScreen.tileMap[j][k] = flat[k * MapScreen.mapSize[1] + j];
                }
            }
            int count = in.readShort();
            MapScreen.tileNames = new String[count];
            MapScreen.tileFlags = new short[count];
            for (int i = 0; i < count; i++) {
                int nameLen = in.readByte();
                byte[] nameBytes = new byte[nameLen];
                in.readFully(nameBytes);
                // The bytes are decoded with the platform default charset.
                MapScreen.tileNames[i] = new String(nameBytes);
                MapScreen.tileFlags[i] = in.readShort();
            }
            in.close();
        }
        catch (IOException e) {
            System.out.println("read data file error");
        }
    }

    /**
     * Draws every gate at its current phase without advancing it; updateAnimations does the
     * advancing. levelIndex - 2 makes this valid only for levels 2 and 3.
     */
    public void drawAnimatedBlocks() {
        int startX = 0;
        int startY = groundY - 3 + horizonY;
        for (int i = 0; i < SpaceShooter.timingTable[levelIndex - 2].length; i++) {
            short elapsed = SpaceShooter.timingTable[levelIndex - 2][i][1];
            SpaceShooter.drawGate(SpaceShooter.timingTable[levelIndex - 2][i][0] - MapScreen.scrollX, startY, frameCycle[elapsed], false);
        }
    }

    /**
     * For each gate, the bar position and collision use the counter before it advances; the
     * counter is stored back afterwards.
     */
    public void updateAnimations() {
        this.updateMusicTrigger(SpaceShooter.timingTable[levelIndex - 2].length);
        for (int i = 0; i < SpaceShooter.timingTable[levelIndex - 2].length; i++) {
            short elapsed = SpaceShooter.timingTable[levelIndex - 2][i][1];
            SpaceShooter.setBarPosition(frameCycle[elapsed]);
            this.checkItemCollision(SpaceShooter.timingTable[levelIndex - 2][i][0], elapsed);
            // Wraps at frameCycle's length, so 25 is followed by 0.
            short next = (short)((short)(elapsed + 1) % frameCycle.length);
            SpaceShooter.timingTable[levelIndex - 2][i][1] = next;
        }
    }

    public void checkItemCollision(int offsetX, short animFrame) {
        int dx = offsetX - scrollX;
        int dy = groundY - 3 + horizonY;
        // Gates more than a screen width away on either side are ignored.
        if (dx < -GameCanvas.screenWidth || dx > GameCanvas.screenWidth) {
            return;
        }
        short x = SpaceShooter.barY;
        int heightY = SpaceShooter.maxWidth - SpaceShooter.barX;
        // From counter 10 on, movement is re-enabled once the player is within 200 px of the gate.
        if (animFrame >= 10) {
            int gap = Math.abs(dx - PlayerAnimator.posX);
            if (!GameScreen.canMove && gap < 200) {
                GameScreen.canMove = true;
            }
        }
        // For counters 0–16 the gate blocks. A player in state 0 is pushed to the gate's right
        // edge (dx + x), and one in state 1 to its left side.
        if (animFrame <= 16) {
            if (SpriteManager.rectsOverlap(dx, dy - SpaceShooter.maxWidth, (int)x, heightY, PlayerAnimator.posX, PlayerAnimator.posY - SpaceShooter.pivotY, SpaceShooter.pivotX, SpaceShooter.pivotY)) {
                if (PlayerAnimator.state != 9) {
                    GameScreen.canMove = false;
                }
                if (PlayerAnimator.state == 0) {
                    PlayerAnimator.posX = dx + x;
                } else if (PlayerAnimator.state == 1) {
                    PlayerAnimator.posX = dx - SpaceShooter.pivotX;
                }
            }
        } else {
            int height = SpaceShooter.pivotY;
            // For counters 17–25 the collision box is narrowed by 5 px on each side. Touching it
            // puts the player into state 9, animation 7, frame 5, and records a resume point 80 px
            // before the gate in map coordinates.
            if (PlayerAnimator.state != 9 && SpriteManager.rectsOverlap(dx + 5, dy - SpaceShooter.maxWidth, x - 10, heightY, PlayerAnimator.posX, PlayerAnimator.posY - height, SpaceShooter.pivotX, height)) {
                PlayerAnimator.state = 9;
                PlayerAnimator.animId = 7;
                PlayerAnimator.frameIndex = 5;
                triggered = true;
                resumeX = offsetX - 80;
                GameScreen.canMove = true;
            }
        }
    }

    /**
     * Sets nitroOn once the first gate is on screen or up to 150 px past the right edge, and
     * clears it after the last gate has scrolled past the left edge. waveCount must be at least 1.
     */
    public void updateMusicTrigger(int waveCount) {
        int first = SpaceShooter.timingTable[levelIndex - 2][0][0] - scrollX;
        int last = SpaceShooter.timingTable[levelIndex - 2][waveCount - 1][0] - scrollX;
        if (!GameScreen.nitroOn && first < GameCanvas.screenWidth + 150 && first >= 0) {
            GameScreen.nitroOn = true;
            GameScreen.setTargetSpeed(PlayerAnimator.startY);
        }
        if (GameScreen.nitroOn && last < 0) {
            GameScreen.nitroOn = false;
        }
    }

    public void drawGoalSprites() {
        for (int i = 0; i < SpaceShooter.hitBoxes.length; i++)
            if (SpaceShooter.hitBoxes[i][2] == 56) {
                // Draws the region from source x 10, 66 px wide, placed 10 px right of the entity
                // x. This continues the 10-px slice drawn in drawEntities, giving a 76-px-wide
                // sprite.
                SpriteManager.queueImageRegion(SpaceShooter.hitBoxes[i][2], SpaceShooter.hitBoxes[i][0] - scrollX + 10, SpaceShooter.hitBoxes[i][1] - 35, 10, 0, 66, 114, 36, (byte) 0, 10);
            }

    }

    /**
     * Runs on the vertical level. Each rangeTable row holds a map y and an animation counter, and
     * itemX holds the screen y despite its name. Rows more than 50 px above or 20 px below the
     * screen are skipped.
     */
    public void drawEnemies() {
        for (int n = 0; n < SpaceShooter.rangeTable.length; n++) {
            this.itemX = SpaceShooter.rangeTable[n][0] - scrollY;
            if (this.itemX < -50 || this.itemX > GameCanvas.screenHeight + 20) continue;
            this.itemType = animFrames[SpaceShooter.rangeTable[n][1]];
            if (this.itemType == 6) {
                // The source y alternates between two 17-px rows of the light image with the
                // counter's parity.
                SpriteManager.queueImageRegion(SpriteManager.IMG_THIR_GATE_LIGHT, GameCanvas.screenWidth >>> 1, this.itemX - this.spriteFrames[this.itemType][3] / 2 + 8 + 4 * SpaceShooter.rangeTable[n][1] / 2 % 2, 0, 17 * (SpaceShooter.rangeTable[n][1] % 2), 140, 17, 17, (byte)0, 100);
                if (SpriteManager.rectsOverlap(0, this.itemX - this.spriteFrames[this.itemType][3] / 2 + 8 + 4 * SpaceShooter.rangeTable[n][1] / 2 % 2, GameCanvas.screenWidth, 17, PlayerAnimator.posX, PlayerAnimator.posY - SpaceShooter.pivotY + 5, SpaceShooter.pivotX, SpaceShooter.pivotY - 10) && PlayerAnimator.state != 9 && PlayerAnimator.state != 16) {
                    // The beam spans the full screen width and has no effect while the player is
                    // already in state 9 or 16.
                    PlayerAnimator.setState((byte)9, (byte)8);
                    PlayerAnimator.frameIndex = 1;
                }
            }
            int offX = 0;
            SpriteManager.queueImageBytes(SpriteManager.IMG_THIR_GATE, offX + (this.itemType >= 5 ? 2 : 4), this.itemX - this.spriteFrames[this.itemType][3] / 2, this.spriteFrames[this.itemType], 20, (byte)0, 100);
            // The right-hand half is drawn at screenWidth - 20, or - 21 for frames 5 and 6, with
            // byte argument 1.
            SpriteManager.queueImageBytes(SpriteManager.IMG_THIR_GATE, -offX + (this.itemType >= 5 ? GameCanvas.screenWidth - 21 : GameCanvas.screenWidth - 20), this.itemX - this.spriteFrames[this.itemType][3] / 2, this.spriteFrames[this.itemType], 20, (byte)1, 100);
            if ((PlayerAnimator.state == 9 || PlayerAnimator.state == 16) && SpaceShooter.rangeTable[n][1] > this.disappearStart && SpaceShooter.rangeTable[n][1] < this.disappearEnd) {
                // After the jump, the increment below makes the counter 26 rather than 25, so the
                // gate plays frames 3, 1, 0 from animFrames[26..28] instead of resetting.
                SpaceShooter.rangeTable[n][1] = (short)this.disappearFrame;
            }
            SpaceShooter.rangeTable[n][1] = (short)(SpaceShooter.rangeTable[n][1] + 1);
            // A counter that reaches 25 by normal counting restarts at 0.
            if (SpaceShooter.rangeTable[n][1] == this.disappearFrame) {
                SpaceShooter.rangeTable[n][1] = 0;
                continue;
            }
            // Other counters wrap modulo 43 minus a random 0–4, so counters near the end restart
            // at random.
            SpaceShooter.rangeTable[n][1] = (short)(SpaceShooter.rangeTable[n][1] % (this.animFrames.length - Math.abs(EnemySpawner.random.nextInt()) / 333 % 5));
        }
    }

    /**
     * Stacks 100 copies of the background vertically, 116 px apart, scrolled by scrollY.
     */
    public void drawGround() {
        for (int i = 0; i < 100; i++) {
            SpriteManager.queueImageById(SpriteManager.IMG_THIR_BG, 0, i * 116 - scrollY, 20, (byte)0, 100);
        }
    }

    /**
     * Draws a bridge at each y in scoreThresholds, relative to scrollY.
     */
    public void drawTopRow() {
        for (int i = 0; i < SpaceShooter.scoreThresholds.length; i++) {
            SpriteManager.queueImageById(SpriteManager.IMG_THIR_BRIDGE, 0, SpaceShooter.scoreThresholds[i] - scrollY, 20, (byte)0, 100);
        }
    }
}
