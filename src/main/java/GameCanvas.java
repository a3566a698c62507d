/*
 * Drives every screen of the game from one full-screen canvas, switching on the static mode:
 * splash images, the main, in-game and retry menus, sound settings, help, about, loading, play,
 * pause, exit confirmation and the all-cleared message. Each paint runs the draw method for the
 * current mode, and those methods only queue items in SpriteManager; drawPending then draws the
 * whole queue at the end of paint. keyPressed sends keys to a handler chosen by mode, and the
 * handlers move step or call setMode. setMode clears step, records prevMode and releases images or
 * music, but a few places assign mode directly and skip those steps. showNotify and hideNotify
 * pause and resume play when the canvas is hidden and shown again.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas
{

    /**
     * Layout assumes a fixed 176 x 208 screen and the offsets below are derived from it. With this
     * size widthOffset and horizonY are 0, groundLine is 160 and upperBound is 236.
     */
    public GameCanvas()
    {
        // drawLoading scales the progress bar by step / loadingLength, and paint leaves loading
        // once step reaches 31, one past this value.
        loadingLength = 30;
        transitionSprite = 0;
        pendingRedraw = false;
        screenWidth = 176;
        screenHeight = 208;
        currentFont = smallFont;
        // Measures a single full-width character. fontHeight, set next, sets the row spacing in
        // the sound, about and help screens.
        charWidth = currentFont.stringWidth("\u5BBD");
        fontHeight = currentFont.getHeight();
        scene = new GameScreen();
        MapScreen.groundLine = screenHeight - 48;
        MapScreen.widthOffset = screenWidth - 176;
        MapScreen.horizonY = screenHeight - 208;
        EnemyController.groundY = 136 + MapScreen.horizonY;
        PlayerAnimator.limitY = 184 + MapScreen.horizonY;
        SpaceShooter.upperBound = (short)(screenWidth + 60);
        // Rounds down to a multiple of 8: (176 / 2 - 12) / 8 = 9 in integer division, times 8
        // gives 72.
        PlayerAnimator.homeX = (byte)(((screenWidth / 2 - 12) / 8) * 8);
        PlayerAnimator.stopPoint = 24;
        PlayerAnimator.groundY = PlayerAnimator.stopPoint;
        PlayerAnimator.startY = 16;
        // Reads SpaceShooter.cannonX, so that table must already be set when the canvas is built.
        PlayerAnimator.startX = (short)(SpaceShooter.cannonX[1] - 14);
        // Starts the splash chain. prevMode takes the default 0 here.
        setMode((byte)-3);
    }

    /**
     * Clears step and keeps the old mode in prevMode, which the sound, help and about screens
     * return to. It then frees images or stops music as the new mode needs.
     */
    public static void setMode(byte newMode)
    {
        step = 0;
        prevMode = mode;
        mode = newMode;
        switch(newMode)
        {
        case 1:
        case 13:
            // Loading and the all-cleared screen start with no images held and no music.
            SpriteManager.releaseAllImages();
            MusicPlayer.stopAllMusic();
            break;

        case 2:
        case 11:
            SpriteManager.releaseAllImages();
            // fall through

        case 3:
            MusicPlayer.stopAllMusic();
            break;

        case 4:
            // The sound screen's cursor starts on the current setting: muted 0 puts it on the
            // first row, 1 on the second.
            step = MusicPlayer.muted;
            break;

        case 7:
            // returning from the in-game menu frees the menu images
            if(prevMode == 3)
            {
                SpriteManager.releaseImage(SpriteManager.IMG_MENU_BG);
                SpriteManager.releaseImage(SpriteManager.IMG_MENU_FG);
                SpriteManager.releaseImage(SpriteManager.IMG_MENU_TEXT);
                SpriteManager.releaseImage(SpriteManager.IMG_MENU_TOP);
            }
            break;
        }
    }

    /**
     * Anchor 36 is Graphics LEFT|BOTTOM and 40 is RIGHT|BOTTOM, so each label grows inward from 3
     * px off its edge. An empty string leaves that corner blank.
     */
    public void drawButtons(String leftLabel, String rightLabel)
    {
        SpriteManager.queueText((byte)4, leftLabel, 3, screenHeight - 5, 36, highlightColor, 100);
        SpriteManager.queueText((byte)4, rightLabel, screenWidth - 3, screenHeight - 5, 40, highlightColor, 100);
    }

    public void paint(Graphics graphics)
    {
        // Loading ends here, not in drawLoading. After the paint at step 30 has drawn the full
        // bar, step is 31, so the next paint releases the progress image, starts the level's track
        // and falls into the play case below in the same call.
        if(mode == 1 && step >= 31)
        {
            SpriteManager.releaseImage(SpriteManager.IMG_PROGRESS_LOAD);
            MusicPlayer.playMusic(MapScreen.levelIndex);
            setMode((byte)7);
        }
        switch(mode)
        {
        case -3:
        case -2:
        case -1:
        case 12:
            drawTransition(mode);
            break;

        case 1:
            clearScreen(0xaaaaaa);
            drawLoading();
            break;

        case 2:
        case 3:
        case 11:
            drawChoice();
            drawButtons("\u786E\u8BA4", "");
            break;

        case 4:
            drawSoundSettings();
            drawButtons("\u786E\u8BA4", "");
            break;

        case 5:
            clearScreen(0);
            drawHelp();
            drawButtons("", "\u8FD4\u56DE");
            break;

        case 6:
            clearScreen(0);
            drawAbout();
            drawButtons("", "\u8FD4\u56DE");
            break;

        case 7:
            clearScreen(0);
            checkGameOver();
            scene.runFrame();
            // showNotify sets pendingRedraw so that one game frame is drawn before pausing again.
            // mode is assigned directly, so step and prevMode stay as they are.
            if(pendingRedraw)
                mode = 9;
            break;

        case 9:
            // The game is not advanced in this mode; only the centred text is queued.
            SpriteManager.queueText((byte)4, "\u6682 \u505C", screenWidth >>> 1, screenHeight >>> 1, 17, panelColor, 0);
            pendingRedraw = false;
            break;

        case 10:
            clearScreen(0);
            drawExitConfirm();
            drawButtons("\u786E\u8BA4", "\u8FD4\u56DE");
            break;

        case 13:
            clearScreen(0);
            showAllCleared();
            break;

        case 14:
            scene.drawScroller();
            break;
        }
        drawPending(graphics);
    }

    /**
     * step goes up before the test, so paints with step 1 to 14 show the message and the 15th goes
     * to the main menu, which also releases all images.
     */
    private void showAllCleared()
    {
        step++;
        if(step < 15)
            SpriteManager.queueText((byte)4, "\u6E38\u620F\u5168\u90E8\u901A\u5173\uFF01", screenWidth >>> 1, screenHeight >>> 1, 17, panelColor, 100);
        else
            setMode((byte)2);
    }

    /**
     * Items are drawn in queue order, so later ones paint over earlier ones, and then drawCount is
     * reset to 0 so the queue starts empty for the next paint. An item that throws is logged with
     * its image id and skipped, so the rest still draw.
     */
    public static void drawPending(Graphics graphics)
    {
        for(int i = 0; i < SpriteManager.drawCount; i++)
            try
            {
                SpriteManager.drawQueuedItem(graphics, SpriteManager.drawHistory[i]);
            }
            catch(Exception exception)
            {
                System.out.println((new StringBuffer()).append(" draw all error index  ").append(SpriteManager.imageIds[SpriteManager.drawHistory[i]]).toString());
            }

        SpriteManager.drawCount = 0;
    }

    public void drawChoice()
    {
        int cellWidth = 92;
        int cellHeight = 21;
        int menuHeight = 93;
        // The option list is rebuilt from mode on every paint. step indexes it and handleSelectKey
        // keeps step inside its length.
        switch(mode)
        {
        case 2:
            choices = (new byte[] {
                1, 3, 5, 7, 9
            });
            break;

        case 3:
            choices = (new byte[] {
                2, 3, 5, 4
            });
            break;

        case 11:
            choices = (new byte[] {
                6, 8, 4
            });
            break;
        }
        SpriteManager.queueImageById(SpriteManager.IMG_MENU_BG, screenWidth >>> 1, screenHeight >>> 1, 3, (byte)0, 10);
        SpriteManager.queueImageById(SpriteManager.IMG_MENU_FG, screenWidth >>> 1, screenHeight, 33, (byte)0, 10);
        // 208 - 93 + 10 = 125 on the fixed screen size.
        int choiceY = (screenHeight - menuHeight) + 10;
        // The text image is a grid two cells wide, each 92 x 21. Option n comes from column
        // (n-1)%2 and row (n-1)/2, so option 5 is cut from (0, 42) and option 4 from (92, 21).
        SpriteManager.queueImageRegion(SpriteManager.IMG_MENU_TEXT, screenWidth >>> 1, choiceY, (choices[step] - 1) % 2 * cellWidth, ((choices[step] - 1) / 2) * cellHeight, cellWidth, cellHeight, 33, (byte)0, 10);
        // A navigation key sets selectIndex to 0. The overlay then shows on two paints (0 and 1),
        // and at 2 it becomes -1 and stops.
        if(selectIndex != -1)
        {
            int cursorY = (screenHeight - menuHeight) + 19;
            SpriteManager.queueImageById(SpriteManager.IMG_MENU_TOP, screenWidth >>> 1, cursorY, 33, (byte)0, 10);
            selectIndex++;
            if(selectIndex >= 2)
                selectIndex = -1;
        }
    }

    public void drawSoundSettings()
    {
        String options[] = {
            "\u5F00", "\u5173"
        };
        SpriteManager.queueImageById(SpriteManager.IMG_MENU_BG, screenWidth >>> 1, screenHeight >>> 1, 3, (byte)0, 10);
        int rowHeight = fontHeight * 2;
        // screenHeight / 5 is 41 here, so the title sits at 104 - 41 = 63, and the options follow
        // two font heights apart.
        int titleY = (screenHeight >>> 1) - screenHeight / 5;
        int firstOptionY = titleY + rowHeight;
        SpriteManager.queueText((byte)4, "\u58F0\u97F3\u8BBE\u7F6E", screenWidth >>> 1, titleY, 33, 0xff00, 100);
        for(int option = 0; option < options.length; option++)
            SpriteManager.queueText((byte)4, options[option], screenWidth >>> 1, firstOptionY + option * rowHeight, 17, step != option ? 0xff00 : 0xffffff, 100);

        // A filled full circle half a font height wide sits 25 px left of centre on row step, a
        // quarter font height down to line up with the text.
        SpriteManager.queueArc((byte)2, (screenWidth >>> 1) - 25, firstOptionY + step * rowHeight + fontHeight / 4, fontHeight / 2, fontHeight / 2, 0, 360, true, 20, highlightColor, 0);
    }

    public void drawAbout()
    {
        String lines[] = {
            "\u793A\u4F8B\u53D1\u884C", "\u6E38\u620F\u516C\u53F8               ", "000 - 00000000               ", "service @publisher.example    ", "www.publisher.example", "\u5F00\u53D1 : \u793A\u4F8B\u5F00\u53D1\u8005 ", "www.developer.example"
        };
        int rowHeight = fontHeight + 1;
        // Centres the title and seven lines as one block of 8 rows, each fontHeight + 1 high.
        // Lines are trimmed below so their padding does not move the centring.
        int top = (screenHeight - (lines.length + 1) * rowHeight) / 2 + 3;
        SpriteManager.queueText((byte)4, "\u5173      \u4E8E", screenWidth >>> 1, top, 17, panelColor, 1);
        for(int line = 0; line < lines.length; line++)
            SpriteManager.queueText((byte)4, lines[line].trim(), screenWidth >>> 1, top + (line + 1) * rowHeight, 17, panelColor, 100);

    }

    public void drawHelp()
    {
        String lines[] = {
            "\u6E38\u620F\u63CF\u8FF0", "\u5916\u661F\u4EBA\u5409\u5229.\u662F", "\u559C\u6B22\u65C5\u6E38\u7684\u5B87\u822A\u5458", "\uFF0C\u8FD9\u6B21\u5374\u56E0\u4E3A\u98DE\u8239", "\u5931\u4E8B\uFF0C\u65E0\u610F\u4E2D\u6389\u843D", "\u5728\u4E86\u5730\u7403 \u4E0A\uFF0C\u867D  ", "\u7136\u5409\u5229\u5F88\u60F3\u548C\u5730  ", "\u7403\u4EBA\u597D\u597D\u76F8\u5904\uFF0C\u5374  ", 
            "\u56E0\u4E3A\u8BED\u8A00\u548C\u79CD\u65CF", "\u4E0A\u7684\u9694\u9602\u65E0\u6CD5\u5B9E\u73B0\u3002 ", "\u5730\u7403\u4E0A\u6D3E\u51FA\u4E86\u5929\u624D  ", "\u79D1\u5B66\u5BB6\u548C\u7CBE\u82F1\u90E8\u961F  ", "\u60F3\u8981\u56F4\u6355\u5409\u5229\uFF0C\u5409", "\u5229\u7684\u8425\u6551\u98DE\u8239\u8FD8\u6709 ", "4\u5929\u624D\u80FD \u5230\u8FBE\u3002\u5728  ", "\u8FD94\u5929\uFF0C\u5409\u5229\u9700\u8981   ", 
            "\u575A\u5F3A \u7684\u6D3B\u4E0B\u53BB\uFF0C", "\u4ED6\u4E00\u5B9A\u8981\u56DE\u5230\u81EA  ", "\u5DF1\u7684\u661F\u7403\u3002  ", "\u6309\u952E\u8BF4\u660E", "\u65B9\u5411\u952E\u4E0A\u548C\u6570", "\u5B57\u952E2:\u4E3B\u89D2\u5411", "\u4E0A\u8DF3\u8DC3.\u65B9\u5411\u952E", "\u4E0B\u548C\u6570\u5B57\u952E8:", "\u4E3B\u89D2\u8E72\u4E0B.", "\u65B9\u5411\u952E\u5DE6\u548C", "\u6570\u5B57\u952E4:", "\u4E3B\u89D2\u5411\u5DE6\u79FB\u52A8.", "\u65B9\u5411\u952E\u53F3\u548C", "\u6570\u5B57\u952E6:", "\u4E3B\u89D2\u5411\u53F3\u79FB\u52A8.", "\u65B9\u5411\u4E2D\u95F4\u952E\u548C", 
            "\u6570\u5B57\u952E5:", "\u4E3B\u89D2\u653B\u51FB\uFF08\u654C", "\u4EBA\u9760\u8FD1\u7684\u65F6\u5019", "\u81EA\u52A8\u8F6C\u6362\u4E3A", "\u8FD1\u8EAB\u653B\u51FB).", "\u6570\u5B57\u952E9:", "\u4E3B\u89D2\u6254\u624B\u96F7.", "\u6570\u5B57\u952E1:", "\u4E3B\u89D2\u5411\u5DE6\u8DF3\u8DC3.", "\u6570\u5B57\u952E3:", "\u4E3B\u89D2\u5411\u53F3\u8DF3\u8DC3."
        };
        int rowHeight = fontHeight + 4;
        int titleY = 15;
        // Ceiling division: 43 lines at 8 per page give (43 - 1) / 8 + 1 = 6 pages, the last
        // holding 3. pageCount is set only here, so handleHelpKey clamps against the count from
        // the latest help paint.
        pageCount = (lines.length - 1) / itemsPerPage + 1;
        // Wraps an out-of-range page instead of failing; with 6 pages, -1 becomes 5.
        if(step >= pageCount || step < 0)
            step = (step + pageCount) % pageCount;
        int first = step * itemsPerPage;
        SpriteManager.queueText((byte)4, "\u6E38\u620F\u5E2E\u52A9", (screenWidth >>> 1) + 1, titleY, 17, panelColor, 100);
        // The second test ends the short last page at the end of the array. Rows start 1.5 font
        // heights below the title and are fontHeight + 4 apart.
        for(int row = 0; row < itemsPerPage && first + row < lines.length; row++)
            SpriteManager.queueText((byte)4, lines[first + row].trim(), screenWidth >>> 1, titleY + (fontHeight * 3) / 2 + row * rowHeight, 17, panelColor, 100);

        // ">>" is anchored LEFT|BOTTOM just right of centre and hidden on the last page; "<<" is
        // anchored RIGHT|BOTTOM just left of centre and hidden on the first.
        if(step != pageCount - 1)
            SpriteManager.queueText((byte)4, ">>", (screenWidth >>> 1) + 1, screenHeight - 1, 36, panelColor, 100);
        if(step != 0)
            SpriteManager.queueText((byte)4, "<<", (screenWidth >>> 1) - 1, screenHeight - 1, 40, panelColor, 100);
    }

    public void drawExitConfirm()
    {
        SpriteManager.queueText((byte)4, "\u9000\u51FA\u6E38\u620F\u5417?", screenWidth >>> 1, screenHeight >>> 1, 17, panelColor, 100);
    }

    public void drawLoading()
    {
        // Runs at most one loading job per paint, on the listed steps, so the bar keeps moving
        // between jobs. Clip tables load first, then the level is reset, the renderer is reset,
        // the level is set up, and last the images are requested.
        switch(step)
        {
        case 0:
            SpaceShooter.roleOtherClips = GameMIDlet.loadShortArray("roleOtherClip");
            break;

        case 2:
            EnemySpawner.ropeClips = GameMIDlet.loadShortArray("ropeClip");
            break;

        case 4:
            SpaceShooter.roleClips = GameMIDlet.loadShortArray("roleClip");
            break;

        case 6:
            SpaceShooter.enemyClips = GameMIDlet.loadShortArray("enemyClip");
            break;

        case 8:
            scene.resetLevel();
            break;

        case 10:
            scene.renderer.reset();
            break;

        case 20:
            scene.initLevel();
            break;

        case 25:
            preloadSprites();
            break;
        }
        // layoutRects[0] is the whole loading panel, centred on screen.
        SpriteManager.queueImageArray(SpriteManager.IMG_PROGRESS_LOAD, screenWidth >>> 1, screenHeight >>> 1, layoutRects[0], 3, (byte)0, 10);
        int barHeight = 60;
        // The bar is 2 px per step: 60 * 15 / 30 = 30 px at step 15 and the full 60 px at step 30.
        // It is cut from layoutRects[1] at that height and grows down from 23 px above centre.
        int shown = (barHeight * step) / loadingLength;
        SpriteManager.queueImageRegion(SpriteManager.IMG_PROGRESS_LOAD, screenWidth >>> 1, (screenHeight >>> 1) - 23, layoutRects[1][0], layoutRects[1][1], layoutRects[1][2], shown, 17, (byte)0, 10);
        step++;
    }

    public void preloadSprites()
    {
        // Hit box images are requested on every level index except 4.
        if(MapScreen.levelIndex != 4)
        {
            for(int i = 0; i < SpaceShooter.hitBoxes.length; i++)
                SpriteManager.getImage(SpaceShooter.hitBoxes[i][2]);

        }
        for(int j = 0; j < scene.renderer.spriteIds.length; j++)
            SpriteManager.getImage(scene.renderer.spriteIds[j]);

        // Six shared images that are requested on every level.
        SpriteManager.getImage(SpriteManager.IMG_WEAPEAN_EFFECT);
        SpriteManager.getImage(SpriteManager.IMG_ROLE_ENEMY_ATTACKED_BLOOD);
        SpriteManager.getImage(SpriteManager.IMG_ROLE_LIFE_MENU);
        SpriteManager.getImage(SpriteManager.IMG_BULLET_ACOUNT);
        SpriteManager.getImage(SpriteManager.IMG_ENEMY_SPEECH);
        SpriteManager.getImage(SpriteManager.IMG_DEAD_ASH);
    }

    public void clearScreen(int color)
    {
        // Anchor 20 is TOP|LEFT. Callers queue this before their other items, so those items draw
        // over the fill.
        SpriteManager.queueRect((byte)1, 0, 0, screenWidth, screenHeight, true, 20, color, 0);
    }

    public void drawTransition(int splashMode)
    {
        // The sprite is chosen once per splash and kept in transitionSprite for the frames after
        // it.
        if(step == 0)
            transitionSprite = transitionFrame(mode);
        // Each splash is drawn for steps 0 to 15. At 16 the next mode is set, which resets step,
        // so the chain runs -3, -2, -1, 12 and then the main menu, releasing the logo on the way
        // out.
        if(step == 16)
        {
            switch(mode)
            {
            case -3: 
                setMode((byte)-2);
                break;

            case -2: 
                setMode((byte)-1);
                break;

            case -1: 
                setMode((byte)12);
                break;

            case 12:
                SpriteManager.releaseImage(SpriteManager.IMG_GAME_LOGO);
                setMode((byte)2);
                break;
            }
        } else
        {
            step++;
            clearScreen(0xffffff);
            SpriteManager.queueImageById(transitionSprite, screenWidth / 2, screenHeight / 2, 3, (byte)0, 100);
        }
    }

    /**
     * Releases the previous splash's image before loading this one. Any mode without a case
     * returns 0 and loads nothing.
     */
    public byte transitionFrame(int splashMode)
    {
        byte sprite = 0;
        switch(splashMode)
        {
        case -3: 
            sprite = SpriteManager.IMG_MONTERNET;
            SpriteManager.getImage(sprite);
            break;

        case -2: 
            sprite = SpriteManager.IMG_SP;
            SpriteManager.releaseImage(SpriteManager.IMG_MONTERNET);
            SpriteManager.getImage(sprite);
            break;

        case -1: 
            sprite = SpriteManager.IMG_CP;
            SpriteManager.releaseImage(SpriteManager.IMG_SP);
            SpriteManager.getImage(sprite);
            break;

        case 12:
            sprite = SpriteManager.IMG_GAME_LOGO;
            SpriteManager.releaseImage(SpriteManager.IMG_CP);
            SpriteManager.getImage(sprite);
            break;
        }
        return sprite;
    }

    /**
     * Up and Down wrap the cursor around the current option list and restart the two-frame
     * highlight. The confirm keys act on the current row.
     */
    public void handleSelectKey(int key)
    {
        switch(key)
        {
        default:
            break;

        case KEY_DOWN_NAV:
        case KEY_EIGHT:
            selectIndex = 0;
            step++;
            if(step >= choices.length)
                step = 0;
            break;

        case KEY_UP_NAV:
        case KEY_TWO:
            selectIndex = 0;
            step--;
            if(step < 0)
                step = choices.length - 1;
            break;

        case KEY_SOFT_LEFT:
        case KEY_FIRE:
        case KEY_FIVE:
            confirmSelection();
            break;
        }
    }

    public void confirmSelection()
    {
        // Row numbers follow the order of the matching choices array in drawChoice.
        switch(mode)
        {
        default:
            break;

        case 2:
            switch(step)
            {
            case 0:
                // A new game starts from stage index 1 through the scroller mode.
                GameScreen.stageIndex = 1;
                scene.resetScroller();
                setMode((byte)14);
                break;

            case 1:
                setMode((byte)4);
                break;

            case 2:
                setMode((byte)5);
                break;

            case 3:
                setMode((byte)6);
                break;

            case 4:
                setMode((byte)10);
                break;
            }
            break;

        case 3:
            switch(step)
            {
            case 0:
                // Entering this menu stopped the music, so resuming restarts it.
                resumeMusic();
                setMode((byte)7);
                break;

            case 1:
                setMode((byte)4);
                break;

            case 2:
                setMode((byte)5);
                break;

            case 3:
                setMode((byte)2);
                break;
            }
            break;

        case 11:
            switch(step)
            {
            case 0:
                // levelIndex is left unchanged, so the current level is loaded again.
                setMode((byte)1);
                break;

            case 1:
                GameScreen.stageIndex = 1;
                // Restarts from stage index 1: its entry in stageOrder, minus one, becomes the
                // level to load.
                MapScreen.levelIndex = (byte)(GameScreen.stageOrder[GameScreen.stageIndex] - 1);
                setMode((byte)1);
                break;

            case 2:
                setMode((byte)2);
                break;
            }
            break;
        }
    }

    public void handleSoundKey(int key)
    {
        // Up and Down only move between the two rows. The left soft key applies the choice and
        // returns to the screen that opened the settings.
        switch(key)
        {
        default:
            break;

        case KEY_SOFT_LEFT:
            if(step == 0)
                MusicPlayer.muted = 0;
            else
            {
                // A track is stopped only if sound was on, so choosing off twice makes no extra
                // call.
                if(MusicPlayer.muted == 0)
                    MusicPlayer.stopAllMusic();
                MusicPlayer.muted = 1;
            }
            setMode(prevMode);
            break;

        case KEY_DOWN_NAV:
        case KEY_EIGHT:
            step = 1;
            break;

        case KEY_UP_NAV:
        case KEY_TWO:
            step = 0;
            break;
        }
    }

    public void handleHelpKey(int key)
    {
        // Paging clamps at the first and last page instead of wrapping.
        switch(key)
        {
        default:
            break;

        case KEY_FOUR:
        case KEY_LEFT_NAV:
            step--;
            if(step <= 0)
                step = 0;
            break;

        case KEY_RIGHT_NAV:
        case KEY_SIX:
            step++;
            if(step >= pageCount)
                step = pageCount - 1;
            break;

        case KEY_SOFT_RIGHT:
            setMode(prevMode);
            break;
        }
    }

    public void handleAboutKey(int key)
    {
        switch(key)
        {
        default:
            break;

        case KEY_SOFT_RIGHT:
            setMode(prevMode);
            break;
        }
    }

    public void handleExitKey(int key)
    {
        switch(key)
        {
        default:
            break;

        case KEY_SOFT_LEFT:
            GameMIDlet.exitGame();
            break;

        case KEY_SOFT_RIGHT:
            setMode((byte)2);
            break;
        }
    }

    /**
     * Resumes by assigning mode directly, which keeps step and prevMode and does not restart
     * music.
     */
    public void handlePauseKey(int key)
    {
        switch(key)
        {
        default:
            break;

        case KEY_SOFT_RIGHT:
            mode = 7;
            break;
        }
    }

    /**
     * The left soft key opens the in-game menu, which stops the music. The right soft key pauses
     * without setMode, and every other key goes to the scene.
     */
    public void handlePlayKey(int key)
    {
        switch(key)
        {
        case KEY_SOFT_LEFT:
            setMode((byte)3);
            break;

        case KEY_SOFT_RIGHT:
            mode = 9;
            break;

        default:
            scene.onKey(key);
            break;
        }
    }

    public void keyPressed(int key)
    {
        // Splash, loading and all-cleared modes have no case here, so keys are ignored there.
        switch(mode)
        {
        case 4:
            handleSoundKey(key);
            break;

        case 5:
            handleHelpKey(key);
            break;

        case 6:
            handleAboutKey(key);
            break;

        case 7:
            handlePlayKey(key);
            break;

        case 2:
        case 3:
        case 11:
            handleSelectKey(key);
            break;

        case 10:
            handleExitKey(key);
            break;

        case 9:
            handlePauseKey(key);
            break;

        case 14:
            scene.onSelectKey(key);
            break;
        }
    }

    public void keyReleased(int key)
    {
        // Key releases are passed on only during play.
        switch(mode)
        {
        default:
            break;

        case 7:
            scene.forwardKey(key);
            break;
        }
    }

    /**
     * Runs before each play frame. A player phase of 5 or more marks the game over on GameScreen
     * and resets the player, setting its mode back to 0.
     */
    public void checkGameOver()
    {
        if(PlayerAnimator.phase >= 5)
        {
            GameScreen.gameOver = true;
            GameScreen.awaitingReset = true;
            PlayerAnimator.resetState();
            PlayerAnimator.mode = 0;
        }
    }

    /**
     * Returning to the screen while paused restarts the music, track 5 while racing, and shows
     * one game frame before going back to the pause screen.
     */
    public void showNotify()
    {
        if(mode == 9)
        {
            resumeMusic();
            // setMode records 9 as prevMode, then pendingRedraw sends paint back to pause after
            // one frame.
            setMode((byte)7);
            pendingRedraw = true;
            repaint();
        }
    }

    /**
     * Restarts the music on returning to play: track 5 while racing, else the level's track.
     */
    private void resumeMusic()
    {
        if(scene.inRace)
            MusicPlayer.playMusic(5);
        else
            MusicPlayer.playMusic(MapScreen.levelIndex);
    }

    /**
     * Hiding the canvas during play stops the music and pauses, with prevMode left at 7.
     */
    public void hideNotify()
    {
        if(mode == 7)
        {
            MusicPlayer.stopAllMusic();
            setMode((byte)9);
            repaint();
        }
    }

    /**
     * Receives the play frames, key forwarding, loading jobs and scroller drawing.
     */
    GameScreen scene;
    static int charWidth;
    static int fontHeight;
    static Font currentFont;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * getFont(0, 0, 8) is the system face, plain style, small size. 0 and 16 give medium and
     * large.
     */
    protected static final Font smallFont = Font.getFont(0, 0, 8);
    protected static final Font plainFont = Font.getFont(0, 0, 0);
    protected static final Font largeFont = Font.getFont(0, 0, 16);
    /**
     * Raw key codes compared with the keyPressed argument; the byte constants widen to int in the
     * switch labels.
     */
    static final byte KEY_FIRE = -5;
    static final byte KEY_SOFT_LEFT = -6;
    static final byte KEY_SOFT_RIGHT = -7;
    static final byte KEY_BACK = -11;
    static final byte KEY_UP_NAV = -1;
    static final byte KEY_DOWN_NAV = -2;
    static final byte KEY_LEFT_NAV = -3;
    /**
     * Its meaning depends on the mode and setMode resets it: a frame count in the splash, loading
     * and all-cleared screens, the cursor row in menus and sound settings, and the page in help.
     */
    static int step = 0;
    /**
     * Option numbers for the current menu, each a 1-based cell in the menu text grid. drawChoice
     * sets them on every paint.
     */
    byte choices[];
    /**
     * Paint counter for the cursor overlay; -1 hides it.
     */
    int selectIndex;
    int highlightColor = 0xff0000;
    int textColor = 0x322222;
    int panelColor = 0xf8dc08;
    int pageCount;
    byte itemsPerPage = 8;
    /**
     * Source rectangles in the progress image as x, y, width, height: the whole panel, then the
     * bar, whose height 60 equals barHeight in drawLoading.
     */
    int layoutRects[][] = {
        {
            0, 0, 54, 74
        }, {
            54, 14, 18, 60
        }
    };
    final byte loadingLength;
    /**
     * Static, like setMode, so the current screen is shared by every GameCanvas instance and
     * static caller.
     */
    static byte mode;
    static byte prevMode;
    /**
     * Digit key codes equal the character codes '0' to '9'.
     */
    static final byte KEY_ONE = 49;
    static final byte KEY_TWO = 50;
    static final byte KEY_THREE = 51;
    static final byte KEY_FOUR = 52;
    static final byte KEY_FIVE = 53;
    static final byte KEY_SIX = 54;
    static final byte KEY_SEVEN = 55;
    static final byte KEY_EIGHT = 56;
    static final byte KEY_NINE = 57;
    static final byte KEY_ZERO = 48;
    byte transitionSprite;
    /**
     * Set by showNotify so that paint draws one game frame and then returns to pause.
     */
    boolean pendingRedraw;
    static final byte KEY_RIGHT_NAV = -4;
}
