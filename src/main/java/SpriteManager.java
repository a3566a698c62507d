/*
 * Queues 2D draw commands for a MIDP game in fixed-size parallel arrays, replays them one slot at
 * a time, and caches the sprite images and map tiles those commands refer to. Each queue method
 * may first run a rough on-screen test, then writes one command into the slot at writeIndex and
 * calls recordDrawSlot. recordDrawSlot logs that slot in drawHistory and moves writeIndex around a
 * 200-slot ring, so a slot's data is overwritten 200 recorded queue calls later. drawQueuedItem
 * dispatches a slot by its type code: shapes and text go to Graphics, and images go to
 * drawImageAligned, which clips to the destination rectangle and uses Nokia DirectGraphics for
 * mirroring. Sprite images load lazily by id, map tiles load per bank, and the release methods
 * drop entries so that they are loaded again when next requested.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteManager {
   /**
    * The anchor values are sums of MIDP Graphics flags (HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP
    * 16, BOTTOM 32), so 36 is BOTTOM|LEFT, 20 is TOP|LEFT and 3 is HCENTER|VCENTER.
    */
   public static final int ANCHOR_BOTTOM_LEFT = 36;
   public static final int ANCHOR_BOTTOM_RIGHT = 40;
   public static final int ANCHOR_TOP_LEFT = 20;
   public static final int ANCHOR_TOP_RIGHT = 24;
   protected static final int ANCHOR_TOP_CENTER = 17;
   protected static final int ANCHOR_BOTTOM_CENTER = 33;
   protected static final int ANCHOR_VCENTER_LEFT = 6;
   protected static final int ANCHOR_CENTER = 3;
   /**
    * SLOT_COUNT sizes drawHistory and every per-slot array below, and writeIndex wraps back to 0
    * when it reaches this value.
    */
   public static final int SLOT_COUNT = 200;
   /**
    * drawHistory[n] holds the slot written by the n-th recorded queue call, counted by drawCount;
    * it has room for 200 entries.
    */
   public static int[] drawHistory = new int[SLOT_COUNT];
   /**
    * Image ids below 200 select imageCache entries, and ids of 200 and above are split into a map
    * bank and a tile index by this divisor in getMapTile.
    */
   public static final int BANK_SIZE = 200;
   public static final String[] imageNames = new String[]{"animal_aaa", "animal_bbb", "animal_ccc", "animal_ddd", "arrow", "banana", "black_car", "bomb", "boss_rank_fir", "boss_rank_fir_bullet", "boss_rank_sec", "box_bottom", "box_top", "bullet", "bulletAcount", "bulletEffect", "bulletFif", "bulletForth", "bulletSec", "bulletThird", "camion", "cp", "dead_ash", "dead_ice ", "deskSun", "dialogueBg", "elevator", "enemy12", "enemy3", "enemy45", "enemyDeadGreen", "enemySpeech", "firMidBg", "gameLogo", "gameRole", "garbage", "green_car", "heart", "helicopter", "light", "menuBg", "menuFg", "menuText", "menuTop", "monternet", "paper", "progress_load", "rank_fir_bg", "rank_sec_bg", "rank_sec_mid", "red_car", "roadSign", "roleLifeMenu", "role_enemy_attacked_blood", "role_other", "secBox", "secDoor", "secGate", "shield", "slide_rope", "smoke", "sp", "thirBg", "thir_bridge", "thir_gate", "thir_gate_light", "throw", "throw_explode_colled", "throw_explode_floor", "weapeanEffect"};
   // Indices into imageNames.
   public static final byte IMG_ANIMAL_AAA = (byte)0;
   public static final byte IMG_ANIMAL_BBB = (byte)1;
   public static final byte IMG_ANIMAL_CCC = (byte)2;
   public static final byte IMG_ANIMAL_DDD = (byte)3;
   public static final byte IMG_ARROW = (byte)4;
   public static final byte IMG_BANANA = (byte)5;
   public static final byte IMG_BLACK_CAR = (byte)6;
   public static final byte IMG_BOMB = (byte)7;
   public static final byte IMG_BOSS_RANK_FIR = (byte)8;
   public static final byte IMG_BOSS_RANK_FIR_BULLET = (byte)9;
   public static final byte IMG_BOSS_RANK_SEC = (byte)10;
   public static final byte IMG_BOX_BOTTOM = (byte)11;
   public static final byte IMG_BOX_TOP = (byte)12;
   public static final byte IMG_BULLET = (byte)13;
   public static final byte IMG_BULLET_ACOUNT = (byte)14;
   public static final byte IMG_BULLET_EFFECT = (byte)15;
   public static final byte IMG_BULLET_FIF = (byte)16;
   public static final byte IMG_BULLET_FORTH = (byte)17;
   public static final byte IMG_BULLET_SEC = (byte)18;
   public static final byte IMG_BULLET_THIRD = (byte)19;
   public static final byte IMG_CAMION = (byte)20;
   public static final byte IMG_CP = (byte)21;
   public static final byte IMG_DEAD_ASH = (byte)22;
   public static final byte IMG_DEAD_ICE = (byte)23;
   public static final byte IMG_DESK_SUN = (byte)24;
   public static final byte IMG_DIALOGUE_BG = (byte)25;
   public static final byte IMG_ELEVATOR = (byte)26;
   public static final byte IMG_ENEMY12 = (byte)27;
   public static final byte IMG_ENEMY3 = (byte)28;
   public static final byte IMG_ENEMY45 = (byte)29;
   public static final byte IMG_ENEMY_DEAD_GREEN = (byte)30;
   public static final byte IMG_ENEMY_SPEECH = (byte)31;
   public static final byte IMG_FIR_MID_BG = (byte)32;
   public static final byte IMG_GAME_LOGO = (byte)33;
   public static final byte IMG_GAME_ROLE = (byte)34;
   public static final byte IMG_GARBAGE = (byte)35;
   public static final byte IMG_GREEN_CAR = (byte)36;
   public static final byte IMG_HEART = (byte)37;
   public static final byte IMG_HELICOPTER = (byte)38;
   public static final byte IMG_LIGHT = (byte)39;
   public static final byte IMG_MENU_BG = (byte)40;
   public static final byte IMG_MENU_FG = (byte)41;
   public static final byte IMG_MENU_TEXT = (byte)42;
   public static final byte IMG_MENU_TOP = (byte)43;
   public static final byte IMG_MONTERNET = (byte)44;
   public static final byte IMG_PAPER = (byte)45;
   public static final byte IMG_PROGRESS_LOAD = (byte)46;
   public static final byte IMG_RANK_FIR_BG = (byte)47;
   public static final byte IMG_RANK_SEC_BG = (byte)48;
   public static final byte IMG_RANK_SEC_MID = (byte)49;
   public static final byte IMG_RED_CAR = (byte)50;
   public static final byte IMG_ROAD_SIGN = (byte)51;
   public static final byte IMG_ROLE_LIFE_MENU = (byte)52;
   public static final byte IMG_ROLE_ENEMY_ATTACKED_BLOOD = (byte)53;
   public static final byte IMG_ROLE_OTHER = (byte)54;
   public static final byte IMG_SEC_BOX = (byte)55;
   public static final byte IMG_SEC_DOOR = (byte)56;
   public static final byte IMG_SEC_GATE = (byte)57;
   public static final byte IMG_SHIELD = (byte)58;
   public static final byte IMG_SLIDE_ROPE = (byte)59;
   public static final byte IMG_SMOKE = (byte)60;
   public static final byte IMG_SP = (byte)61;
   public static final byte IMG_THIR_BG = (byte)62;
   public static final byte IMG_THIR_BRIDGE = (byte)63;
   public static final byte IMG_THIR_GATE = (byte)64;
   public static final byte IMG_THIR_GATE_LIGHT = (byte)65;
   public static final byte IMG_THROW = (byte)66;
   public static final byte IMG_THROW_EXPLODE_COLLED = (byte)67;
   public static final byte IMG_THROW_EXPLODE_FLOOR = (byte)68;
   public static final byte IMG_WEAPEAN_EFFECT = (byte)69;
   /**
    * imageCache is indexed [image id][frame] with two frames per row, and getImage fills frame 0
    * lazily.
    */
   public static Image[][] imageCache = new Image[imageNames.length][2];
   public static Image[] singleImages = new Image[imageNames.length];
   public static final byte MAP_LAYER_COUNT = 5;
   /**
    * mapTiles is indexed [bank][tile][frame]; loadMapTiles allocates each bank row, and
    * releaseMapTilesExcept may set it back to null.
    */
   public static Image[][][] mapTiles = new Image[MAP_LAYER_COUNT][][];
   /**
    * The arrays below form one command table: entry i of each array describes slot i, and
    * drawTypes[i] decides which of them drawQueuedItem reads.
    */
   static int[] anchors = new int[SLOT_COUNT];
   static short[] heights = new short[SLOT_COUNT];
   static short[] widths = new short[SLOT_COUNT];
   static short[] offsetsX = new short[SLOT_COUNT];
   static short[] offsetsY = new short[SLOT_COUNT];
   static int[] colors = new int[SLOT_COUNT];
   /**
    * writeIndex is the next slot to fill and stays in 0..199 because recordDrawSlot wraps it.
    */
   static int writeIndex = 0;
   static short[] layers = new short[SLOT_COUNT];
   static short[] drawHeights = new short[SLOT_COUNT];
   static short[] imageIds = new short[SLOT_COUNT];
   static boolean[] filled = new boolean[SLOT_COUNT];
   /**
    * arcWidths and arcHeights hold the corner sizes for round rects (type 0) or the start and
    * sweep angles in degrees for arcs (type 2); queueArc is the only queue method that writes
    * them.
    */
   static short[] arcHeights = new short[SLOT_COUNT];
   static short[] arcWidths = new short[SLOT_COUNT];
   static String[] texts = new String[SLOT_COUNT];
   /**
    * Despite its name, this array holds the flip mode of image slots, where 1 mirrors horizontally
    * and 0 draws normally.
    */
   static byte[] imageAnchors = new byte[SLOT_COUNT];
   static byte[] drawTypes = new byte[SLOT_COUNT];
   /**
    * drawWidths and drawHeights size shape slots, while widths, heights, offsetsX and offsetsY
    * describe the source region of image slots.
    */
   static short[] drawWidths = new short[SLOT_COUNT];
   static short[] xs = new short[SLOT_COUNT];
   static short[] ys = new short[SLOT_COUNT];
   public static short drawCount = 0;

   /**
    * Stores a rect-style command only when isVisible passes; otherwise nothing is queued and
    * writeIndex stays put. The type should be 1 for a plain rect, because type 0 and type 2 read
    * arc values this method does not set. The casts to short wrap any value outside -32768..32767.
    */
   public static void queueRect(byte type, int x, int y, int width, int height, boolean fill, int anchor, int color, int layer) {
      if(isVisible(x, y, width, height, anchor)) {
         drawTypes[writeIndex] = type;
         xs[writeIndex] = (short)x;
         ys[writeIndex] = (short)y;
         drawWidths[writeIndex] = (short)width;
         drawHeights[writeIndex] = (short)height;
         anchors[writeIndex] = anchor;
         colors[writeIndex] = color;
         filled[writeIndex] = fill;
         layers[writeIndex] = (short)layer;
         recordDrawSlot();
      }

   }

   /**
    * Same as queueRect but also records the corner sizes or angles, so it suits type 0 (round
    * rect) and type 2 (arc) in drawQueuedItem.
    */
   public static void queueArc(byte type, int x, int y, int width, int height, int arcWidth, int arcHeight, boolean fill, int anchor, int color, int layer) {
      if(isVisible(x, y, width, height, anchor)) {
         drawTypes[writeIndex] = type;
         xs[writeIndex] = (short)x;
         ys[writeIndex] = (short)y;
         drawWidths[writeIndex] = (short)width;
         drawHeights[writeIndex] = (short)height;
         arcWidths[writeIndex] = (short)arcWidth;
         arcHeights[writeIndex] = (short)arcHeight;
         filled[writeIndex] = fill;
         anchors[writeIndex] = anchor;
         colors[writeIndex] = color;
         layers[writeIndex] = (short)layer;
         recordDrawSlot();
      }

   }

   /**
    * Text is queued without any visibility test, and the type should be 4 for drawQueuedItem to
    * draw it.
    */
   public static void queueText(byte type, String text, int x, int y, int anchor, int color, int layer) {
      texts[writeIndex] = text;
      drawTypes[writeIndex] = type;
      xs[writeIndex] = (short)x;
      ys[writeIndex] = (short)y;
      anchors[writeIndex] = anchor;
      colors[writeIndex] = color;
      layers[writeIndex] = (short)layer;
      recordDrawSlot();
   }

   /**
    * region holds {srcX, srcY, width, height}; as signed bytes each value lies in -128..127. Type
    * code 5 marks the slot as an image for drawQueuedItem.
    */
   public static void queueImageBytes(int imageId, int x, int y, byte[] region, int anchor, byte flipMode, int layer) {
      if(isVisible(x, y, region[2], region[3], anchor)) {
         imageIds[writeIndex] = (short)imageId;
         xs[writeIndex] = (short)x;
         ys[writeIndex] = (short)y;
         offsetsX[writeIndex] = (short)region[0];
         offsetsY[writeIndex] = (short)region[1];
         widths[writeIndex] = (short)region[2];
         heights[writeIndex] = (short)region[3];
         anchors[writeIndex] = anchor;
         imageAnchors[writeIndex] = flipMode;
         layers[writeIndex] = (short)layer;
         drawTypes[writeIndex] = 5;
         recordDrawSlot();
      }

   }

   /**
    * Queues the whole image at its natural size. getImage may load the image on its first call
    * here; if loading fails, it returns null and the getWidth call throws NullPointerException.
    */
   public static void queueImageById(int imageId, int x, int y, int anchor, byte flipMode, int layer) {
      if(isVisible(x, y, getImage(imageId).getWidth(), getImage(imageId).getHeight(), anchor)) {
         imageIds[writeIndex] = (short)imageId;
         xs[writeIndex] = (short)x;
         ys[writeIndex] = (short)y;
         offsetsX[writeIndex] = (short)0;
         offsetsY[writeIndex] = (short)0;
         widths[writeIndex] = (short)getImage(imageId).getWidth();
         heights[writeIndex] = (short)getImage(imageId).getHeight();
         anchors[writeIndex] = anchor;
         imageAnchors[writeIndex] = flipMode;
         layers[writeIndex] = (short)layer;
         drawTypes[writeIndex] = 5;
         recordDrawSlot();
      }

   }

   /**
    * Queues an explicit source rectangle of the image, given as separate arguments instead of an
    * array.
    */
   public static void queueImageRegion(int imageId, int x, int y, int srcX, int srcY, int width, int height, int anchor, byte flipMode, int layer) {
      if(isVisible(x, y, width, height, anchor)) {
         imageIds[writeIndex] = (short)imageId;
         xs[writeIndex] = (short)x;
         ys[writeIndex] = (short)y;
         offsetsX[writeIndex] = (short)srcX;
         offsetsY[writeIndex] = (short)srcY;
         widths[writeIndex] = (short)width;
         heights[writeIndex] = (short)height;
         anchors[writeIndex] = anchor;
         imageAnchors[writeIndex] = flipMode;
         layers[writeIndex] = (short)layer;
         drawTypes[writeIndex] = 5;
         recordDrawSlot();
      }

   }

   /**
    * region is {srcX, srcY, width, height}, and each int is cast to short when stored.
    */
   public static void queueImageArray(int imageId, int x, int y, int[] region, int anchor, byte flipMode, int layer) {
      if(isVisible(x, y, region[2], region[3], anchor)) {
         imageIds[writeIndex] = (short)imageId;
         xs[writeIndex] = (short)x;
         ys[writeIndex] = (short)y;
         offsetsX[writeIndex] = (short)region[0];
         offsetsY[writeIndex] = (short)region[1];
         widths[writeIndex] = (short)region[2];
         heights[writeIndex] = (short)region[3];
         anchors[writeIndex] = anchor;
         imageAnchors[writeIndex] = flipMode;
         layers[writeIndex] = (short)layer;
         drawTypes[writeIndex] = 5;
         recordDrawSlot();
      }

   }

   /**
    * region is {srcX, srcY, width, height} and is copied without any cast, since the slot arrays
    * are short as well.
    */
   public static void queueImageShorts(int imageId, int x, int y, short[] region, int anchor, byte flipMode, int layer) {
      if(isVisible(x, y, region[2], region[3], anchor)) {
         imageIds[writeIndex] = (short)imageId;
         xs[writeIndex] = (short)x;
         ys[writeIndex] = (short)y;
         offsetsX[writeIndex] = region[0];
         offsetsY[writeIndex] = region[1];
         widths[writeIndex] = region[2];
         heights[writeIndex] = region[3];
         anchors[writeIndex] = anchor;
         imageAnchors[writeIndex] = flipMode;
         layers[writeIndex] = (short)layer;
         drawTypes[writeIndex] = 5;
         recordDrawSlot();
      }

   }

   public static Image loadImage(String name) {
      Image image;
      try {
         // Resources are read from /images/<name>.png, so "bomb" resolves to /images/bomb.png.
         image = Image.createImage(new StringBuffer().append("/images/").append(name).append(".png").toString());
      } catch (IOException e) {
         // On IOException the name is printed and null is returned, so callers of getImage receive
         // null for a missing resource.
         System.out.println(new StringBuffer().append("imgName:").append(name).toString());
         e.printStackTrace();
         image = null;
      }

      return image;
   }

   public static Image[] loadMapTiles(String[] names, int bank) {
      // Replaces whatever the bank held with a row of names.length tiles by four frames each; bank
      // must be 0..4, the length of mapTiles.
      mapTiles[bank] = new Image[names.length][4];

      for(int i = 0; i < names.length; ++i) {
         try {
            // Only frame 0 of each tile is loaded, from /images/map/<name>.png; a tile that fails
            // to load stays null and the loop continues.
            mapTiles[bank][i][0] = Image.createImage(new StringBuffer().append("/images/map/").append(names[i]).append(".png").toString());
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // The tiles are reached through mapTiles and getMapTile, and the return value here is always
      // null.
      return null;
   }

   public static void drawImageAligned(Graphics g, int imageId, int x, int y, int srcX, int srcY, int width, int height, int anchor, int flipMode) {
      // Every image drawn through here is shifted down by EnemyController.dashOffset, so all
      // queued images move together vertically by that amount.
      y += EnemyController.dashOffset;
      // Ids of 200 and above come from the map tile banks, and any lower id comes from the sprite
      // cache; frame 0 is used in both cases.
      Image image = imageId >= BANK_SIZE?getMapTile(imageId, 0):getImageFrame(imageId, 0);
      int transform = -1;
      switch(flipMode) {
      case 0:
         transform = -1;
         break;
      case 1:
         // Mirrors the source column so that the flipped image shows the same region. For example,
         // with image width 100, srcX 10 and width 30, srcX becomes 100 - 40 = 60.
         srcX = image.getWidth() - (srcX + width);
         transform = DirectGraphics.FLIP_HORIZONTAL;
      }

      // Trims the region to the image edge. For example, with image width 100, srcX 80 and width
      // 30, width becomes 20. A region ending exactly on the edge is recomputed to the same value.
      if(srcX + width >= image.getWidth()) {
         width = image.getWidth() - srcX;
      }

      if(srcY + height >= image.getHeight()) {
         height = image.getHeight() - srcY;
      }

      // Empty or negative regions are skipped, for example when a region wider than the image
      // gives a negative srcX after mirroring. In that case the clip is not touched.
      if(width > 0 && height > 0 && srcX >= 0 && srcY >= 0) {
         DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
         if(transform == -1) {
            // Each case clips to the destination rectangle implied by the anchor and draws the
            // whole image offset by -srcX and -srcY, so only the chosen region shows. An anchor
            // that matches no case draws nothing.
            switch(anchor) {
            case ANCHOR_CENTER:
               g.setClip(x - (width >>> 1), y - (height >>> 1), width, height);
               // Worked case: with x=50, y=40, srcX=20, srcY=0, width 10 and height 8, the clip is
               // (45,36,10,8) and the image is drawn at (25,36), so image column 20 lands at
               // screen column 45.
               g.drawImage(image, x - srcX - (width >>> 1), y - srcY - (height >>> 1), Graphics.LEFT | Graphics.TOP);
               break;
            case ANCHOR_VCENTER_LEFT:
               g.setClip(x, y - (height >>> 1), width, height);
               g.drawImage(image, x - srcX, y - srcY - (height >>> 1), Graphics.LEFT | Graphics.TOP);
               break;
            // 10 is VCENTER|RIGHT: x is the right edge and y is the vertical middle.
            case 10:
               g.setClip(x - width, y - (height >>> 1), width, height);
               g.drawImage(image, x - srcX - width, y - srcY - (height >>> 1), Graphics.LEFT | Graphics.TOP);
               break;
            case ANCHOR_TOP_CENTER:
               g.setClip(x - (width >>> 1), y, width, height);
               g.drawImage(image, x - srcX - (width >>> 1), y - srcY, Graphics.LEFT | Graphics.TOP);
               break;
            case ANCHOR_TOP_LEFT:
               g.setClip(x, y, width, height);
               g.drawImage(image, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
               break;
            case ANCHOR_TOP_RIGHT:
               g.setClip(x - width, y, width, height);
               g.drawImage(image, x - srcX - width, y - srcY, Graphics.LEFT | Graphics.TOP);
               break;
            case ANCHOR_BOTTOM_CENTER:
               g.setClip(x - (width >>> 1), y - height, width, height);
               g.drawImage(image, x - srcX - (width >>> 1), y - srcY - height, Graphics.LEFT | Graphics.TOP);
               break;
            case ANCHOR_BOTTOM_LEFT:
               g.setClip(x, y - height, width, height);
               g.drawImage(image, x - srcX, y - srcY - height, Graphics.LEFT | Graphics.TOP);
               break;
            case ANCHOR_BOTTOM_RIGHT:
               g.setClip(x - width, y - height, width, height);
               g.drawImage(image, x - srcX - width, y - srcY - height, Graphics.LEFT | Graphics.TOP);
            }
         } else {
            // The mirrored path uses the same offsets; because srcX was already mirrored above,
            // clipping the whole flipped image selects the requested region. Flip modes other than
            // 0 and 1 leave transform at -1 and take the unmirrored path.
            switch(anchor) {
            case ANCHOR_CENTER:
               g.setClip(x - (width >>> 1), y - (height >>> 1), width, height);
               directGraphics.drawImage(image, x - srcX - (width >>> 1), y - srcY - (height >>> 1), Graphics.LEFT | Graphics.TOP, transform);
               break;
            case ANCHOR_VCENTER_LEFT:
               g.setClip(x, y - (height >>> 1), width, height);
               directGraphics.drawImage(image, x - srcX, y - srcY - (height >>> 1), Graphics.LEFT | Graphics.TOP, transform);
               break;
            case 10:
               g.setClip(x - width, y - (height >>> 1), width, height);
               directGraphics.drawImage(image, x - srcX - width, y - srcY - (height >>> 1), Graphics.LEFT | Graphics.TOP, transform);
               break;
            case ANCHOR_TOP_CENTER:
               g.setClip(x - (width >>> 1), y, width, height);
               directGraphics.drawImage(image, x - srcX - (width >>> 1), y - srcY, Graphics.LEFT | Graphics.TOP, transform);
               break;
            case ANCHOR_TOP_LEFT:
               g.setClip(x, y, width, height);
               directGraphics.drawImage(image, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP, transform);
               break;
            case ANCHOR_TOP_RIGHT:
               g.setClip(x - width, y, width, height);
               directGraphics.drawImage(image, x - srcX - width, y - srcY, Graphics.LEFT | Graphics.TOP, transform);
               break;
            case ANCHOR_BOTTOM_CENTER:
               g.setClip(x - (width >>> 1), y - height, width, height);
               directGraphics.drawImage(image, x - srcX - (width >>> 1), y - srcY - height, Graphics.LEFT | Graphics.TOP, transform);
               break;
            case ANCHOR_BOTTOM_LEFT:
               g.setClip(x, y - height, width, height);
               directGraphics.drawImage(image, x - srcX, y - srcY - height, Graphics.LEFT | Graphics.TOP, transform);
               break;
            case ANCHOR_BOTTOM_RIGHT:
               g.setClip(x - width, y - height, width, height);
               directGraphics.drawImage(image, x - srcX - width, y - srcY - height, Graphics.LEFT | Graphics.TOP, transform);
            }
         }

         // Resets the clip to a large rectangle so that later drawing on g is not limited to this
         // sprite. This runs even when the anchor matched no case.
         g.setClip(-1000, -1000, 2000, 2000);
      }

   }

   public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
      // The font always comes from GameCanvas.currentFont. The anchor goes straight to drawString,
      // so it must be a combination that MIDP accepts.
      g.setFont(GameCanvas.currentFont);
      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   /**
    * Type codes: 0 is a round rect, 1 a rect, 2 an arc, 4 text and 5 an image; any other code
    * draws nothing.
    */
   public static void drawQueuedItem(Graphics g, int slot) {
      switch(drawTypes[slot]) {
      case 0:
         int top = ys[slot];
         // For shapes, TOP_LEFT makes y the top edge and any other anchor makes y the bottom edge,
         // while x is always the left edge. For example, y=100 and height 20 give a top of 80.
         if(anchors[slot] != ANCHOR_TOP_LEFT) {
            top = ys[slot] - drawHeights[slot];
         }

         g.setColor(colors[slot]);
         if(filled[slot]) {
            g.fillRoundRect(xs[slot], top, drawWidths[slot], drawHeights[slot], arcWidths[slot], arcHeights[slot]);
         } else {
            g.drawRoundRect(xs[slot], top, drawWidths[slot], drawHeights[slot], arcWidths[slot], arcHeights[slot]);
         }
         break;
      case 1:
         top = ys[slot];
         if(anchors[slot] != ANCHOR_TOP_LEFT) {
            top = ys[slot] - drawHeights[slot];
         }

         g.setColor(colors[slot]);
         if(filled[slot]) {
            g.fillRect(xs[slot], top, drawWidths[slot], drawHeights[slot]);
         } else {
            g.drawRect(xs[slot], top, drawWidths[slot], drawHeights[slot]);
         }
         break;
      case 2:
         top = ys[slot];
         if(anchors[slot] != ANCHOR_TOP_LEFT) {
            top = ys[slot] - drawHeights[slot];
         }

         g.setColor(colors[slot]);
         if(filled[slot]) {
            // For arcs, the stored arcWidths and arcHeights are passed as the start angle and the
            // sweep angle.
            g.fillArc(xs[slot], top, drawWidths[slot], drawHeights[slot], arcWidths[slot], arcHeights[slot]);
         } else {
            g.drawArc(xs[slot], top, drawWidths[slot], drawHeights[slot], arcWidths[slot], arcHeights[slot]);
         }
         break;
      case 4:
         drawText(g, texts[slot], xs[slot], ys[slot], anchors[slot], colors[slot]);
         // Clears the stored string once it is drawn, so the slot no longer holds a reference to
         // it.
         texts[slot] = null;
         break;
      case 5:
         // The flip mode is read from imageAnchors, and drawImageAligned chooses between a map
         // tile and a sprite from the id.
         drawImageAligned(g, imageIds[slot], xs[slot], ys[slot], offsetsX[slot], offsetsY[slot], widths[slot], heights[slot], anchors[slot], imageAnchors[slot]);
      }

   }

   public static Image getImage(int imageId) {
      // Loads on the first request and caches the result in frame 0. A failed load stores null, so
      // the load is tried again on the next call.
      Image image = imageCache[imageId][0];
      if(image == null) {
         imageCache[imageId][0] = loadImage(imageNames[imageId]);
         image = imageCache[imageId][0];
      }

      return image;
   }

   public static Image getImageFrame(int imageId, int frame) {
      // Because getImage has already filled frame 0, both branches return
      // imageCache[imageId][frame]. Frames above 0 come back as stored, possibly null, and frame
      // must be below the row length.
      Image image = getImage(imageId);
      if(imageCache[imageId][frame] == null) {
         switch(frame) {
         case 0:
            return image;
         default:
            return imageCache[imageId][frame];
         }
      } else {
         return imageCache[imageId][frame];
      }
   }

   // Ids of 200 and above address map tiles: bank = id / 200, tile = id % 200.
   public static Image getMapTile(int tileId, int frame) {
      // For example, id 415 gives bank 2 and tile 15. The bank must have been loaded, and frame
      // must be 0..3.
      int bank = tileId / BANK_SIZE;
      int index = tileId % BANK_SIZE;
      return mapTiles[bank][index][frame];
   }

   public static boolean isBitSet(short value, byte bit) {
      // The arithmetic shift brings the chosen bit down to position 0. For example, value 5
      // (binary 101) with bit 2 gives true, and with bit 1 gives false.
      return (value >> bit & 1) == 1;
   }

   public static boolean isVisible(int x, int y, int width, int height, int anchor) {
      // Only the TOP_LEFT and BOTTOM_LEFT anchors are tested; every other anchor counts as
      // visible. Horizontally the item must overlap 0..screenWidth, and vertically the bounds are
      // loosened to -2*height and 2*screenHeight. For example, with height 20, any y from -39 up
      // to 2*screenHeight - 1 passes.
      switch(anchor) {
      case ANCHOR_TOP_LEFT:
         if(x <= -width || x >= GameCanvas.screenWidth || y <= -height * 2 || y >= GameCanvas.screenHeight * 2) {
            return false;
         }
         break;
      case ANCHOR_BOTTOM_LEFT:
         if(x <= -width || x >= GameCanvas.screenWidth || y <= -height * 2 || y >= GameCanvas.screenHeight * 2) {
            return false;
         }
      }

      return true;
   }

   /**
    * Nulls every bank of mapTiles whose index is not in keep. keep must not be null, and an empty
    * array releases all five banks.
    */
   public static void releaseMapTilesExcept(int[] keep) {
      for(int bank = 0; bank < mapTiles.length; ++bank) {
         boolean release = true;
         if(keep.length > 0) {
            for(int i = 0; i < keep.length; ++i) {
               if(keep[i] == bank) {
                  release = false;
                  break;
               }
            }
         }

         if(release) {
            mapTiles[bank] = null;
         }
      }

   }

   /**
    * Releases every sprite whose id is not in keep. A null or empty keep releases all of them, and
    * released images are loaded again by getImage on next use.
    */
   public static void releaseImagesExcept(int[] keep) {
      for(int imageId = 0; imageId < imageCache.length; ++imageId) {
         boolean release = true;
         if(keep != null) {
            for(int i = 0; i < keep.length; ++i) {
               if(keep[i] == imageId) {
                  release = false;
                  break;
               }
            }
         }

         if(release) {
            releaseImage(imageId);
         }
      }

   }

   public static void releaseImage(int imageId) {
      // Replaces the row with a new empty one of four frame entries, so the old Image objects are
      // no longer referenced from the cache.
      imageCache[imageId] = new Image[4];
   }

   public static void releaseAllImages() {
      // Drops every cached sprite at once and rebuilds the cache with two frames per row.
      imageCache = new Image[imageNames.length][2];
   }

   public static void resetSlots(int count, short[][] data, int offset, boolean flag) {
   }

   public static void recordDrawSlot() {
      try {
         // drawCount is incremented when the index is read, before the store. Once drawCount
         // reaches 200, the store throws and the catch below runs, so writeIndex does not advance
         // and the next queue call writes over the same slot.
         drawHistory[drawCount++] = writeIndex;
         ++writeIndex;
         // Wraps the ring, so slot 199 is followed by slot 0.
         if(writeIndex == SLOT_COUNT) {
            writeIndex = 0;
         }
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("max draw error  ").append(drawCount).toString());
      }

   }

   public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
      // Edges are inclusive, so rectangles that only touch count as overlapping. For example,
      // (0,0,10,10) and (10,0,5,5) give 0<=15, 10<=10, 0<=5 and 0<=10, which is true.
      return x1 <= x2 + width2 && x2 <= x1 + width1 && y1 <= y2 + height2 && y2 <= y1 + height1;
   }
}
