/*
 * Runs one level's per-frame play and drawing. Player and enemy shots move sideways and are
 * dropped on certain tiles, at the screen edges or on hitting the player. Scenery is drawn from
 * x/y tables with parallax. Touching a switch drives bossSprite's animation. In mode 5 the player
 * can latch onto swinging objects. Defeated enemies may leave health and energy pickups. Methods
 * share static camera and player coordinates and the lazily loaded imgGround, so updateFlyingItems
 * must run before updateEnemyBullets, and loadObjects before updatePlayerState or drawObjects use
 * objects.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLevel extends BaseScreen {
    /**
     * Projectile objects fired at the player; updateEnemyBullets moves each 7 px per frame and
     * removes it on a blocking tile, a player hit or leaving the screen.
     */
    private Vector enemyBullets;
    /**
     * The player's Projectile objects, moved 10 px per frame by updateFlyingItems.
     */
    private Vector bullets;
    private Vector extraObjects;
    /**
     * World pixels are divided by tileWidth and tileHeight to index tileMap as [column][row].
     */
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Supplies the scroll offsets that turn world positions of objects and spawnPoints into screen
     * positions.
     */
    public Camera hud;
    /**
     * currentHealth is initialised from this value, 100, because field initialisers run in order.
     */
    public short maxHealth = 100;
    public boolean playerHit;
    public boolean knockedOut;
    public short currentHealth = maxHealth;
    /**
     * Damage codes compared with damageType in applyDamage: light costs 1 HP, medium 3, heavy 25,
     * and fatal sets health to 0.
     */
    public byte damageLight = 1;
    public byte damageMedium = 2;
    public byte damageHeavy = 3;
    /**
     * The value 0 matches no damage code, so applyDamage then only recomputes the bar.
     */
    public byte damageType = 0;
    public byte damageFatal = 4;
    /**
     * defeated, disabled and cellKinds run parallel to enemies; cellKinds counts frames after an
     * enemy is defeated.
     */
    public boolean[] defeated;
    public boolean[] disabled;
    public byte[] cellKinds;
    public boolean[] statusFlags;
    public boolean[] extraFlags;
    public boolean attacking;
    public boolean frozen;
    /**
     * Selects which tiles block player shots (modes 2 and 3) and whether loadObjects builds
     * objects (mode 5 only).
     */
    public static int mode;
    public Image cloudImage;
    public Image bannerImage;
    public Image ballImage;
    short[][] tileMap;
    short[][] crateTable;
    short[][] bridgeMap;
    Sprite[] coinAnim;
    Sprite[] coinGlowAnim;
    Sprite[] bushSprites;
    Sprite[] bushAnimA;
    Sprite[] bushAnimB;
    Sprite[] batSprites;
    Sprite[] birdSprites;
    Sprite[] fishSprites;
    Sprite[] byteNormBuffer;
    Sprite[] intBuffer;
    Sprite[] flowerSprites;
    Sprite[] castleSprites;
    Sprite[] indexBufferA;
    Sprite[] fenceAnim;
    Sprite[] bridgeAnim;
    Sprite[] dragonSprites;
    Sprite[] indexBufferE;
    Sprite[] indexBufferF;
    Sprite[] archerSprites;
    Sprite[] blockAnim;
    Sprite[] cloudAnim;
    Sprite[] decorAnim;
    Sprite[] kingSprites;
    Sprite[] indexBufferI;
    Sprite[] doorAnim;
    /**
     * Each position table row holds a world x at [0] and a world y at [1].
     */
    public short[][] blockPositions;
    public short[][] cloudPositions;
    public short[][] decorPositions;
    /**
     * Switch positions; activeSwitches marks, per row, the switches whose animation has finished.
     */
    public short[][] snowMap;
    public boolean[] activeSwitches;
    public short[][] bushPositions;
    public short[][] rockPositions;
    public short[][] plainsMap;
    public short[][] bushPositionsB;
    public short[][] orchardMap;
    public short[][] farmMap;
    public short[][] stonePositions;
    public short[][] flowerPositions;
    public short[][] castleMap;
    public short[][] signPositions;
    public short[][] dungeonMap;
    public short[][] bridgePositions;
    public short[][] pillarPositionsA;
    public short[][] pillarPositionsB;
    public short[][] pillarPositionsC;
    public short[][] labMap;
    public short[][] ruinMap;
    public short[][] arenaMap;
    /**
     * Screen position of the player's bottom centre, since overlap tests use the box (playerX -
     * playerWidth / 2, playerY - playerHeight); adding cameraX or cameraY gives world coordinates.
     */
    public static int playerX;
    public static int playerY;
    /**
     * World x where a defeated enemy's pickups are placed, indexed like enemies.
     */
    public static short[] enemyHomeX;
    /**
     * World positions for drawClouds, one entry for each crateTable row.
     */
    public static short[] boxX;
    public static short[] boxY;
    /**
     * Coin world positions for drawEnemySprites, one entry for each bridgeMap row.
     */
    public static short[] coinXs;
    public static short[] coinYs;
    public static int playerWidth;
    public static int playerHeight;
    /**
     * World offset subtracted from positions when drawing.
     */
    public static int cameraX;
    public static int cameraY;
    Sprite2 player;
    Sprite2[] enemies;
    Sprite2[] actors;
    Sprite2 bossSprite;
    /**
     * Scratch values holding the screen position of the player shot being processed.
     */
    public short hitCount3 = 0;
    public short missCount = 0;
    /**
     * Health bar width in pixels. applyDamage sets barWidth proportional to health and barClip to
     * the rest: at 60 HP, 93 * 60 / 100 = 55 and barClip = 38.
     */
    public int barMaxWidth = 93;
    public int barWidth = barMaxWidth;
    /**
     * Drops below 30 allow an energy pickup roll; collecting that pickup adds 20.
     */
    public int energy = 100;
    public int barClip = 0;
    Image imgGround;
    /**
     * hovering is set when a switch is touched; lastHovered lets updateBoss restart the animation
     * when a different switch is touched.
     */
    boolean hovering;
    int lastHovered;
    /**
     * Index into objects and spawnPoints of the object the player is attached to.
     */
    public static int currentIndex;
    /**
     * Set when the player first registers a hit on an object; nothing here clears it.
     */
    public static boolean demoMode;
    /**
     * While true, only actions 21 and 22 can register a hit on an object.
     */
    public boolean locked = false;
    /**
     * Built by loadObjects; positions stay in world coordinates and are shifted by scroll only
     * while painting or testing.
     */
    public static Sprite2[] objects;
    /**
     * Each row holds x at [0], y at [1] and the starting action at [2].
     */
    public static short[][] spawnPoints;
    /**
     * Number of objects loadObjects creates; must be set first and must not exceed the number of
     * spawnPoints rows.
     */
    int objectCount = 0;
    /**
     * Shared scratch Hitbox arrays filled by getBoxes inside collidesWith; their boxes are shifted
     * in place, so they hold valid values only during one test.
     */
    private static Hitbox[] bulletPool;
    private static Hitbox[] effectPool;
    /**
     * Index of the sprite found by the last successful collidesWith.
     */
    static int hitIndex;
    /**
     * Set to 1 when a switch is touched; updateBoss uses it to knock the player out once and
     * clears it when the animation ends.
     */
    public int menuIndex = 0;
    /**
     * Holds the last random roll made in checkCoinSpawns.
     */
    public int menuCount;
    /**
     * hasKey and energyDropA mark that the health or energy drop has already been granted, so each
     * succeeds at most once; dying and paused mark that the pickup is currently on the ground.
     */
    public boolean hasKey;
    public boolean dying;
    public boolean energyDropA;
    public boolean paused;
    /**
     * World positions of the health pickup (blast) and the energy pickup (bubbleB).
     */
    public int blastX;
    public int blastY;
    public int bubbleBX;
    public int bubbleBY;
    /**
     * dragStep advances once every 4 frames and cycles from 0 to 4; it picks the ball frame above
     * the pickups.
     */
    public int dragStep = 0;
    public int dragDelta = 0;
    public int bubbleOffset = 10;
    public short shotX = 0;
    public short shotY = 0;
    /**
     * Starts at -100 so no switch index matches it before a switch is touched; updateBoss indexes
     * with it only while hovering.
     */
    public int hoveredIndex = -100;
    public boolean glowEnabled;
    int spareCounter = 0;
    int spareIndex = 0;

    /**
     * Draws the player, then moves, draws and prunes each player shot.
     */
    public void updateFlyingItems(Graphics graphics) {
        player.draw(graphics, 0, 0, 0);
        // Loaded lazily here; updateEnemyBullets draws with the same image, so it depends on this
        // method having run.
        if (imgGround == null) {
            imgGround = Resources.getImage(7187);
        }
        for (int i = 0; i < bullets.size(); i++) {
            // Direction 0 moves right and 1 moves left; any other value leaves the shot in place.
            if (((Projectile) bullets.elementAt(i)).direction == 0) {
                ((Projectile) bullets.elementAt(i)).x += 10;
            } else if (((Projectile) bullets.elementAt(i)).direction == 1) {
                ((Projectile) bullets.elementAt(i)).x -= 10;
            }
            hitCount3 = (short) ((Projectile) bullets.elementAt(i)).x;
            missCount = (short) ((Projectile) bullets.elementAt(i)).y;
            // imgGround holds two frames side by side, so each frame is half its width. The frame
            // follows the player's current facing, not the shot's direction: facing 0 uses frame
            // 1.
            if (player.getFacing() == 0) {
                drawClippedImage(graphics, imgGround, imgGround.getWidth() / 2, imgGround.getHeight(), hitCount3,
                        missCount, 1, false);
            } else {
                drawClippedImage(graphics, imgGround, imgGround.getWidth() / 2, imgGround.getHeight(), hitCount3,
                        missCount, 0, false);
            }
            // drop shots that hit a solid tile or leave the screen
            if (mode == 2) {
                // Screen x plus camera gives world pixels for the tile lookup; for example x 100
                // with cameraX 300 and tileWidth 16 gives column 25. The shot is removed on tiles
                // 79, 104 or 105, or when its screen x is not strictly between 10 and 230. In
                // modes other than 2 and 3, shots are never removed here.
                if (tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 79
                        && tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 104
                        && tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 105
                        && ((Projectile) bullets.elementAt(i)).x > 10
                        && ((Projectile) bullets.elementAt(i)).x < 230) {
                    // Adding cameraX to both sides makes this a test of the screen x against the 0
                    // to 240 range.
                    if (hitCount3 + cameraX < cameraX || hitCount3 + cameraX > cameraX + 240
                            || ((Projectile) bullets.elementAt(i)).x <= 10
                            || ((Projectile) bullets.elementAt(i)).x >= 230) {
                        bullets.removeElementAt(i);
                    }
                } else {
                    bullets.removeElementAt(i);
                }
            } else if (mode == 3) {
                // In mode 3 only tile 45 blocks shots.
                if (tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 45
                        && tileMap[(hitCount3 + cameraX) / tileWidth][(missCount + cameraY) / tileHeight] != 45
                        && ((Projectile) bullets.elementAt(i)).x > 10
                        && ((Projectile) bullets.elementAt(i)).x < 230) {
                    if (hitCount3 + cameraX < cameraX || hitCount3 + cameraX > cameraX + 240
                            || ((Projectile) bullets.elementAt(i)).x <= 10
                            || ((Projectile) bullets.elementAt(i)).x >= 230) {
                        bullets.removeElementAt(i);
                    }
                } else {
                    bullets.removeElementAt(i);
                }
            }
        }
    }

    /**
     * Actors hold world positions and are drawn offset by the camera.
     */
    public void drawPlatforms(Graphics graphics) {
        for (int i = 0; i < actors.length; i++) {
            actors[i].draw(graphics, -cameraX, -cameraY, 0);
        }
    }

    /**
     * crateTable supplies only the count, so boxX and boxY must have at least that many entries.
     */
    public void drawClouds(Graphics graphics) {
        for (int i = 0; i < crateTable.length; i++) {
            bushSprites[0].draw(graphics, boxX[i] - cameraX, boxY[i] - cameraY, 0);
        }
    }

    /**
     * While a touched switch is not yet active, pins bossSprite to the switch's x + 40 at y 290
     * and runs action 7. At frame 11 it marks the switch active and ends hovering. The sprite is
     * drawn every call.
     */
    public void updateBoss(Graphics graphics) {
        if (hovering && !activeSwitches[hoveredIndex]) {
            int tick = getTick();
            bossSprite.update(tick);
            bossSprite.setX(snowMap[hoveredIndex][0] + 40);
            bossSprite.setY(290);
            // Runs when the animation is not yet running or a different switch was touched; with
            // menuIndex 1 it zeroes health, clips the whole bar and knocks the player out.
            if (bossSprite.getAction() != 7 || hoveredIndex != lastHovered) {
                lastHovered = hoveredIndex;
                bossSprite.setAction(7);
                if (menuIndex == 1) {
                    currentHealth = 0;
                    barClip = maxHealth;
                    knockedOut = true;
                }
            }
            // Frame 11 ends the sequence; activeSwitches then stops it replaying, and hoveredIndex
            // still equal to this switch blocks a re-trigger in drawScenery.
            if (bossSprite.getFrame() == 11) {
                hovering = false;
                activeSwitches[hoveredIndex] = true;
                menuIndex = 0;
            }
        }
        bossSprite.draw(graphics, -cameraX, -cameraY, 0);
    }

    /**
     * Coin count comes from bridgeMap rows; the glow sprite is drawn over each coin when
     * glowEnabled is set.
     */
    public void drawEnemySprites(Graphics graphics) {
        for (int i = 0; i < bridgeMap.length; i++) {
            coinAnim[0].draw(graphics, coinXs[i] - cameraX, coinYs[i] - cameraY, 0);
            if (glowEnabled) {
                coinGlowAnim[0].draw(graphics, coinXs[i] - cameraX, coinYs[i] - cameraY, 0);
            }
        }
    }

    /**
     * Attaches the player with action 14, snapping its screen x to the object's spawn x: 2 px left
     * of it when facing 0, 5 px right otherwise.
     */
    public void alignPlayerToObject() {
        player.setAction(14);
        if (player.getFacing() == 0) {
            player.setX(spawnPoints[currentIndex][0] - 2 - hud.getScrollX());
        } else {
            player.setX(spawnPoints[currentIndex][0] + 5 - hud.getScrollX());
        }
    }

    /**
     * Advances all objects and then settles the player's hold on them. A hit counts only in
     * actions 13, 14, 15, 17, 18, 21 or 22, and only in 21 or 22 while locked. With no hit, action
     * 13 or 14 becomes 17 and 15 becomes 1.
     */
    public void updatePlayerState(int tick) {
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                objects[i].update(tick);
            }
            boolean hit = collidesWith(objects, player);
            if (player.getAction() != 13 && player.getAction() != 14 && player.getAction() != 17
                    && player.getAction() != 18 && player.getAction() != 15 && player.getAction() != 21
                    && player.getAction() != 22) {
                hit = false;
            }
            if (locked && player.getAction() != 21 && player.getAction() != 22) {
                hit = false;
            }
            // A hit in action 21 or 22 attaches the player to the object just hit.
            if (hit) {
                demoMode = true;
                if (player.getAction() != 13 && player.getAction() != 14 && player.getAction() != 17
                        && player.getAction() != 18 && player.getAction() != 15) {
                    currentIndex = hitIndex;
                    alignPlayerToObject();
                    return;
                }
                // In actions 13, 17 and 18 a continuing hit leaves the player as is.
                if (player.getAction() != 14 && player.getAction() != 15) {
                    return;
                }
                // follow the swing of the object the player holds on to
                if (player.getFacing() == 0) {
                    // Swing phase 1 shifts the player 2 px left, phase 0 or 2 not at all, and any
                    // other phase 2 px right. Example: spawn x 500, phase 1, scroll 400, facing 0
                    // gives 500 - 2 - 2 - 400 = 96.
                    int phase = objects[currentIndex].getFramePhase();
                    int offset;
                    if (phase != 0 && phase != 2) {
                        if (phase == 1) {
                            offset = -2;
                        } else {
                            offset = 2;
                        }
                    } else {
                        offset = 0;
                    }
                    player.setX(spawnPoints[currentIndex][0] - 2 + offset - hud.getScrollX());
                    return;
                }
                int phase = objects[currentIndex].getFramePhase();
                int offset;
                if (phase != 0 && phase != 2) {
                    if (phase == 1) {
                        offset = -2;
                    } else {
                        offset = 2;
                    }
                } else {
                    offset = 0;
                }
                player.setX(spawnPoints[currentIndex][0] + 5 + offset - hud.getScrollX());
                return;
            }
            if (player.getAction() != 13 && player.getAction() != 14 && player.getAction() != 15) {
                return;
            }
            if (player.getAction() == 15) {
                player.setAction(1);
                return;
            }
            player.setAction(17);
        }
    }

    /**
     * Shifts each object into screen space only for paint and then restores it, because update and
     * collidesWith expect world positions.
     */
    public void drawObjects(Graphics graphics) {
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                objects[i].setX(objects[i].getX() - hud.getScrollX());
                objects[i].setY(objects[i].getY() - hud.getScrollY());
                objects[i].paint(graphics);
                objects[i].setX(objects[i].getX() + hud.getScrollX());
                objects[i].setY(objects[i].getY() + hud.getScrollY());
            }
        }
    }

    /**
     * All objects share one Animation built from frames loaded before Resources.release; each
     * starts at its spawn row.
     */
    public void loadObjects() {
        if (mode == 5) {
            Sprite[] frames = Resources.loadSprites(5149);
            Animation animation = Resources.loadAnimation(5121);
            Resources.release();
            animation.setFrames(frames);
            objects = new Sprite2[objectCount];
            for (int i = 0; i < objects.length; i++) {
                objects[i] = new Sprite2();
                objects[i].setAnimation(animation);
                objects[i].setAction(spawnPoints[i][2]);
                objects[i].setX(spawnPoints[i][0]);
                objects[i].setY(spawnPoints[i][1]);
            }
        }
    }

    /**
     * Returns true at the first overlap between any box of a sprite near the view and any box of
     * target, recording that sprite's index in hitIndex. Sprite boxes are moved to screen space
     * using anchor minus scroll; target boxes use its anchor only, so target must already be in
     * screen space.
     */
    public boolean collidesWith(Sprite2[] sprites, Sprite2 target) {
        if (sprites != null && target != null) {
            for (int i = 0; i < sprites.length; i++) {
                // only test sprites near the visible area
                if (sprites[i].getX() - hud.getScrollX() >= -120 && sprites[i].getX() - hud.getScrollX() <= 360) {
                    int groupCount = sprites[i].getBoxGroupCount();
                    for (int group = 0; group < groupCount; group++) {
                        int boxCount = sprites[i].getBoxes(bulletPool, group);
                        for (int b = 0; b < boxCount; b++) {
                            Hitbox box = bulletPool[b];
                            box.x += sprites[i].anchorX - hud.getScrollX();
                            box.y += sprites[i].anchorY - hud.getScrollY();
                            int targetGroupCount = target.getBoxGroupCount();
                            for (int targetGroup = 0; targetGroup < targetGroupCount; targetGroup++) {
                                int targetBoxCount = target.getBoxes(effectPool, targetGroup);
                                for (int t = 0; t < targetBoxCount; t++) {
                                    Hitbox targetBox = effectPool[t];
                                    targetBox.x += target.anchorX;
                                    targetBox.y += target.anchorY;
                                    if (targetBox.intersects(box)) {
                                        hitIndex = i;
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Parallax layers: the x offset is cameraX / 4 for the farthest layer, then / 3, / 2 and full
     * speed, while y always uses the full cameraY. With cameraX 120 the layers shift 30, 40, 60
     * and 120 px.
     */
    public void drawScenery(Graphics graphics) {
        for (int i = 0; i < stonePositions.length; i++) {
            intBuffer[0].draw(graphics, stonePositions[i][0] - cameraX / 4, stonePositions[i][1] - cameraY, 0);
        }
        for (int i = 0; i < bushPositionsB.length; i++) {
            birdSprites[0].draw(graphics, bushPositionsB[i][0] - cameraX / 4, bushPositionsB[i][1] - cameraY, 0);
        }
        for (int i = 0; i < orchardMap.length; i++) {
            fishSprites[0].draw(graphics, orchardMap[i][0] - cameraX / 4, orchardMap[i][1] - cameraY, 0);
        }
        for (int i = 0; i < farmMap.length; i++) {
            byteNormBuffer[0].draw(graphics, farmMap[i][0] - cameraX / 4, farmMap[i][1] - cameraY, 0);
        }
        for (int i = 0; i < plainsMap.length; i++) {
            batSprites[0].draw(graphics, plainsMap[i][0] - cameraX / 3, plainsMap[i][1] - cameraY, 0);
        }
        for (int i = 0; i < bushPositions.length; i++) {
            bushAnimA[0].draw(graphics, bushPositions[i][0] - cameraX / 3, bushPositions[i][1] - cameraY, 0);
        }
        for (int i = 0; i < rockPositions.length; i++) {
            bushAnimB[0].draw(graphics, rockPositions[i][0] - cameraX / 3, rockPositions[i][1] - cameraY, 0);
        }
        for (int i = 0; i < pillarPositionsB.length; i++) {
            dragonSprites[0].draw(graphics, pillarPositionsB[i][0] - cameraX / 2, pillarPositionsB[i][1] - cameraY, 0);
        }
        for (int i = 0; i < pillarPositionsC.length; i++) {
            indexBufferF[0].draw(graphics, pillarPositionsC[i][0] - cameraX / 2, pillarPositionsC[i][1] - cameraY, 0);
        }
        for (int i = 0; i < pillarPositionsA.length; i++) {
            indexBufferE[0].draw(graphics, pillarPositionsA[i][0] - cameraX / 2, pillarPositionsA[i][1] - cameraY, 0);
        }
        for (int i = 0; i < signPositions.length; i++) {
            indexBufferA[0].draw(graphics, signPositions[i][0] - cameraX, signPositions[i][1] - cameraY, 0);
        }
        for (int i = 0; i < bridgePositions.length; i++) {
            bridgeAnim[0].draw(graphics, bridgePositions[i][0] - cameraX, bridgePositions[i][1] - cameraY, 0);
        }
        for (int i = 0; i < labMap.length; i++) {
            archerSprites[0].draw(graphics, labMap[i][0] - cameraX, labMap[i][1] - cameraY, 0);
        }
        for (int i = 0; i < dungeonMap.length; i++) {
            fenceAnim[0].draw(graphics, dungeonMap[i][0] - cameraX, dungeonMap[i][1] - cameraY, 0);
        }
        for (int i = 0; i < flowerPositions.length; i++) {
            flowerSprites[0].draw(graphics, flowerPositions[i][0] - cameraX, flowerPositions[i][1] - cameraY, 0);
        }
        for (int i = 0; i < castleMap.length; i++) {
            castleSprites[0].draw(graphics, castleMap[i][0] - cameraX, castleMap[i][1] - cameraY, 0);
        }
        for (int i = 0; i < cloudPositions.length; i++) {
            cloudAnim[0].draw(graphics, cloudPositions[i][0] - cameraX, cloudPositions[i][1] - cameraY, 0);
        }
        for (int i = 0; i < snowMap.length; i++) {
            // Switches are drawn and tested only within -120 to 360 px of the scroll; the touch
            // box is 25x10 px, offset 30 px right of and 25 px above the switch position.
            if (snowMap[i][0] - hud.getScrollX() >= -120 && snowMap[i][0] - hud.getScrollX() <= 360) {
                kingSprites[0].draw(graphics, snowMap[i][0] - cameraX, snowMap[i][1] - cameraY, 0);
                // touching a switch starts its animation once
                if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                        snowMap[i][0] - cameraX + 30, snowMap[i][1] - cameraY - 25, 25, 10) && hoveredIndex != i) {
                    // Requiring hoveredIndex != i keeps a switch from retriggering while the
                    // player stands on it.
                    hoveredIndex = i;
                    hovering = true;
                    menuIndex = 1;
                }
            }
        }
        for (int i = 0; i < arenaMap.length; i++) {
            doorAnim[0].draw(graphics, arenaMap[i][0] - cameraX, arenaMap[i][1] - cameraY, 0);
        }
    }

    public void drawDoors(Graphics graphics) {
        for (int i = 0; i < decorPositions.length; i++) {
            decorAnim[0].draw(graphics, decorPositions[i][0] - cameraX, decorPositions[i][1] - cameraY, 0);
        }
    }

    public void drawLamps(Graphics graphics) {
        for (int i = 0; i < ruinMap.length; i++) {
            indexBufferI[0].draw(graphics, ruinMap[i][0] - cameraX, ruinMap[i][1] - cameraY, 0);
        }
    }

    public void paintBlocks(Graphics graphics) {
        for (int i = 0; i < blockPositions.length; i++) {
            blockAnim[0].draw(graphics, blockPositions[i][0] - cameraX, blockPositions[i][1] - cameraY, 0);
        }
    }

    /**
     * Called when a defeated enemy's counter reaches 5. Below half health (under 50), a roll of 1
     * places the health pickup once; below 30 energy, a roll of 1 places the energy pickup once.
     */
    public void checkCoinSpawns() {
        if (currentHealth < maxHealth / 2 && !hasKey) {
            menuCount = randomInRange(0, 2, 10);
            if (menuCount == 1) {
                hasKey = true;
                dying = true;
            }
        }
        if (energy < 30 && !energyDropA) {
            menuCount = randomInRange(0, 1, 10);
            if (menuCount == 1) {
                energyDropA = true;
                paused = true;
            }
        }
    }

    /**
     * Animates, draws and collects the two pickups. dragDelta counts frames; every fourth frame
     * dragStep increases, and after reaching 5 it wraps to 0.
     */
    public void updateCoins(Graphics graphics) {
        dragDelta++;
        if (dragDelta % 4 == 0) {
            dragStep++;
        }
        if (dragStep > 4) {
            dragStep = 0;
        }
        if (dying) {
            graphics.drawImage(bannerImage, blastX - cameraX, blastY - cameraY, Graphics.TOP | Graphics.LEFT);
            drawClippedImage(graphics, ballImage, ballImage.getWidth() / 4, ballImage.getHeight(),
                    blastX - cameraX - 7, blastY - cameraY - bubbleOffset, dragStep, false);
        }
        if (paused) {
            graphics.drawImage(cloudImage, bubbleBX - cameraX, bubbleBY - cameraY, Graphics.TOP | Graphics.LEFT);
            drawClippedImage(graphics, ballImage, ballImage.getWidth() / 4, ballImage.getHeight(),
                    bubbleBX - cameraX, bubbleBY - cameraY - bubbleOffset, dragStep, false);
        }
        // Collecting the health pickup adds 40. applyDamage then recomputes the bar and also
        // applies whatever damageType holds: from 45 HP with light damage the result is 84 and
        // barWidth 78.
        if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                blastX - cameraX, blastY - cameraY, bannerImage.getWidth(), bannerImage.getHeight()) && dying) {
            dying = false;
            currentHealth += 40;
            applyDamage();
        }
        if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight,
                bubbleBX - cameraX, bubbleBY - cameraY, cloudImage.getWidth(), cloudImage.getHeight()) && paused) {
            // Collecting the energy pickup adds 20, and clears attacking if energy had fallen to
            // zero or below.
            paused = false;
            if (energy <= 0) {
                attacking = false;
            }
            energy += 20;
        }
    }

    /**
     * Draws live enemies. After a defeat cellKinds counts 1, 2, 3, 4, 5 (where pickups are placed
     * and rolled) and 6, at which point the enemy is disabled and its counter stays at 6.
     */
    public void updateWalkers(Graphics graphics) {
        for (int i = 0; i < enemies.length; i++) {
            if (!disabled[i]) {
                enemies[i].draw(graphics, -cameraX, -cameraY, 0);
            }
            if (defeated[i] && !disabled[i]) {
                cellKinds[i]++;
                // a defeated enemy may leave a pickup behind
                if (cellKinds[i] == 5 && !paused && !dying) {
                    // Pickups go to the enemy's home x, 10 px above the player's world y, and are
                    // rolled only when neither pickup is on the ground.
                    blastX = enemyHomeX[i];
                    blastY = playerY + cameraY - 10;
                    bubbleBX = enemyHomeX[i];
                    bubbleBY = playerY + cameraY - 10;
                    checkCoinSpawns();
                }
            }
            if (defeated[i] && cellKinds[i] % 6 == 0) {
                cellKinds[i] = 6;
                disabled[i] = true;
            }
        }
    }

    /**
     * Moves enemy shots 7 px and draws them with the frame matching their own direction. A shot is
     * removed on tile 104 or 105 (and 79 in mode 2), on leaving the 0 to 240 screen range, or on
     * hitting the player.
     */
    public void updateEnemyBullets(Graphics graphics) {
        for (int i = 0; i < enemyBullets.size(); i++) {
            if (((Projectile) enemyBullets.elementAt(i)).direction == 0) {
                ((Projectile) enemyBullets.elementAt(i)).x += 7;
            } else if (((Projectile) enemyBullets.elementAt(i)).direction == 1) {
                ((Projectile) enemyBullets.elementAt(i)).x -= 7;
            }
            shotX = (short) ((Projectile) enemyBullets.elementAt(i)).x;
            shotY = (short) ((Projectile) enemyBullets.elementAt(i)).y;
            if (((Projectile) enemyBullets.elementAt(i)).direction == 0) {
                drawClippedImage(graphics, imgGround, imgGround.getWidth() / 2, imgGround.getHeight(), shotX, shotY,
                        1, false);
            } else if (((Projectile) enemyBullets.elementAt(i)).direction == 1) {
                drawClippedImage(graphics, imgGround, imgGround.getWidth() / 2, imgGround.getHeight(), shotX, shotY,
                        0, false);
            }
            if (tileMap[(shotX + cameraX) / tileWidth][(shotY + cameraY) / tileHeight] != 104
                    && tileMap[(shotX + cameraX) / tileWidth][(shotY + cameraY) / tileHeight] != 105
                    && (tileMap[(shotX + cameraX) / tileWidth][(shotY + cameraY) / tileHeight] != 79 || mode != 2)) {
                // The shot is a 6x2 box; a hit while not knocked out flags playerHit and sets
                // light damage for applyDamage.
                if (rectsOverlap(shotX, shotY, 6, 2, playerX - playerWidth / 2, playerY - playerHeight, playerWidth,
                        playerHeight) && !knockedOut) {
                    enemyBullets.removeElementAt(i);
                    playerHit = true;
                    damageType = damageLight;
                } else if (shotX + cameraX < cameraX || shotX + cameraX > cameraX + 240) {
                    enemyBullets.removeElementAt(i);
                }
            } else {
                enemyBullets.removeElementAt(i);
            }
        }
    }

    /**
     * Subtracts health by damageType and then sizes the bar. At 0 HP or below the player is
     * knocked out and health refills to 100, but the bar keeps its computed size: fatal damage
     * leaves barWidth 0 and barClip 93.
     */
    public void applyDamage() {
        if (damageType == damageLight) {
            currentHealth--;
        } else if (damageType == damageMedium) {
            currentHealth -= 3;
        } else if (damageType == damageHeavy) {
            currentHealth -= 25;
        } else if (damageType == damageFatal) {
            currentHealth = 0;
        }
        barWidth = barMaxWidth * currentHealth / maxHealth;
        barClip = barMaxWidth - barWidth;
        if (currentHealth <= 0) {
            knockedOut = true;
            currentHealth = maxHealth;
        }
    }
}
