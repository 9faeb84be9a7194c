/*
 * Runs per-frame behaviour for a side-scrolling level's ground enemies and flyers, plus three
 * small handlers that set a sprite action on every second call. updateEnemies visits each ground
 * enemy within a 480-pixel window around the scroll position and animates its three sprites. It
 * picks a behaviour from nested detection boxes around the enemy's patrol span, then refreshes
 * cached frame sizes and positions and resolves bullet hits. updateFlyers does the same for
 * flyers: it chases the player, handles contact and counts bullet hits. Both share the static
 * camera and player coordinates, the bullets Vector, collided, and the attacking, damagePending
 * and fleeSavedAction flags.
 */
import java.util.Vector;

public class GameLevel extends BaseScreen {
   /**
    * Divisors that turn camera-relative positions into tileMap indices in tickMelee and
    * tickRanged; a zero value makes those lookups throw ArithmeticException.
    */
   public static int tileWidth;
   public static int tileHeight;
   public Player hud;
   public boolean airborne;
   /**
    * Hit threshold used three ways: bullet hits on a ground enemy compare with >= hitsToKill, hits
    * counted through gameOver use hitsToKill - 1 (2 by default), and flyer bullet hits use ==
    * hitsToKill.
    */
   public byte hitsToKill = 3;
   /**
    * Set together with fleeSavedAction when an enemy strikes or a flyer touches the player; while
    * true, no ground enemy starts another strike, so only one is queued at a time.
    */
   public boolean damagePending;
   public byte DMG_MEDIUM = 2;
   public byte fleeSavedAction = 0;
   public byte DMG_KILL = 4;
   /**
    * Per ground enemy; becomes true once its hit counter reaches the threshold and action 3 is
    * set, after which band selection and bullet overlap tests skip that enemy.
    */
   public boolean[] armed;
   public boolean[] activeSwitches;
   public boolean[] foundItems;
   public byte[] hostageState;
   public boolean[] enemyAlive;
   public byte[] enemyHealth;
   public boolean attacking;
   public boolean gameOver;
   /**
    * Per ground enemy, 1 while that enemy is in close range; every branch that moves the enemy out
    * of close range resets it to 0 and clears attacking with it.
    */
   public byte[] levelFlags;
   public static int bombIndex = 1;
   public static int mode;
   /**
    * keyHeld, keyPressed and bigLeftActive are left-side latches for bands 2, 3 and 4; once set,
    * each also stops that band from starting action 1 again for the enemy.
    */
   public boolean[] keyHeld;
   public boolean[] keyPressed;
   public boolean[] bigLeftActive;
   /**
    * Right-side counterparts of the band latches; unlike the left-side ones they are only set and
    * do not block action 1.
    */
   public boolean[] rightActive;
   public boolean[] middleRightActive;
   public boolean[] bigRightActive;
   /**
    * tileMap holds short values indexed by column then row, compared with a char constant in the
    * melee and ranged handlers.
    */
   short[][] tileMap;
   /**
    * itemMap[i][0] is the left patrol bound and the left anchor of every detection box;
    * itemMap[i][1] is the base y those boxes hang from.
    */
   short[][] itemMap;
   /**
    * doorList[i] is the right patrol bound and also the base width added to each detection box.
    */
   short[] doorList;
   /**
    * Flyer counterparts of itemMap and doorList: enemyMap[i] gives the box anchor and trapList[i]
    * its base width.
    */
   short[][] enemyMap;
   short[] trapList;
   public short[][] snowMap;
   public static int playerX;
   public static int playerY;
   public static short[] enemyHomeX;
   public static short[] enemyHomeY;
   /**
    * spawnX and enemyVys hold each ground enemy's world position; patrol moves spawnX by 2 pixels
    * per frame.
    */
   public static short[] spawnX;
   public static short[] enemyVys;
   /**
    * Position of each enemy's overlay sprite, with y lifted by the enemy's cached height.
    */
   public static short[] bulletXs;
   public static short[] bulletYs;
   /**
    * World position of each flyer; chasing moves flyerX by 2 pixels per frame.
    */
   public static short[] flyerX;
   public static short[] flyerY;
   public static int playerWidth;
   public static int playerHeight;
   public static int cameraX;
   public static int cameraY;
   Sprite2 player;
   Sprite2[] enemies;
   Sprite2[] backgroundSprites2;
   Sprite2[] bombSprites;
   Sprite2[] doorSprites2;
   Sprite2[] bombSprites2;
   Sprite2[] arrowSprites;
   Sprite[] overlays;
   boolean hovering;
   public int menuIndex = 0;
   public boolean canFire = false;
   byte currentIndex2;
   byte crcState;
   /**
    * Cached frame width of each enemy's main sprite; enemyDelays holds its height and is reused as
    * the height of all detection boxes, so values must fit in a byte.
    */
   byte[] headerBytes;
   byte[] enemyDelays;
   byte[] checksumBytes;
   byte[] footerBytes;
   byte packetType;
   /**
    * Cached frame width and height of each flyer sprite, filled after each animate call and used
    * as its hit box.
    */
   byte[] packetData;
   byte[] packetBuffer;
   byte packetLength;
   public static boolean collided;
   /**
    * Latches a ground enemy's patrol leftward once it passes its right bound, until it reaches
    * itemMap[i][0].
    */
   public static boolean[] slotLocked;
   public static boolean[] slotHidden;
   /**
    * Index of the last snow entry that caught a flyer; starting at -100 matches no index, so the
    * first overlap always triggers, and the same entry cannot trigger twice in a row.
    */
   public int cameraY2 = -100;
   public boolean alertActive;
   public byte layerIndex = 0;
   public byte layerBase = 0;
   /**
    * Shared cooldown for starting action 1: it counts 0 to 31 and wraps, so an enemy may start
    * action 1 only once every 32 calls made from bands 2 to 4.
    */
   public static int loadedCount;
   public static boolean[] hasExtra;
   public static boolean[] savedFlags;
   public static boolean dragAllowed;
   /**
    * A quarter of this (80) is the vertical reach within which bullets and gameOver hits affect a
    * ground enemy.
    */
   public int screenHeight2 = 320;
   private Vector bullets;

   /**
    * On every second call, the enemy at currentIndex2 gets action 3 when the player is grounded
    * and its animation id is not 18, and action 4 otherwise. The tick and pressed arguments are
    * not read.
    */
   public void tickMelee(int tick, boolean pressed) {
      // layerIndex toggles between 0 and 1, so the action changes only when it would pass 1.
      if (!this.airborne && this.player.getAnimationId() != 18) {
         ++this.layerIndex;
         if (this.layerIndex > 1) {
            this.layerIndex = 0;
            // Because && short-circuits, the tile lookup runs only in mode 3, and it needs the
            // enemy's home position minus the camera to fall inside tileMap; either way the result
            // is action 3.
            if (mode == 3 && this.tileMap[(int)((enemyHomeX[this.currentIndex2] - cameraX) / tileWidth)][(int)((enemyHomeY[this.currentIndex2] - cameraY) / tileHeight)] == '\u00e6' && this.tileMap[(int)((enemyHomeX[this.currentIndex2] - cameraX) / tileWidth)][(int)((enemyHomeY[this.currentIndex2] - cameraY) / tileHeight)] == '\u00e6') {
               this.enemies[this.currentIndex2].setAction(3);
               return;
            }

            this.enemies[this.currentIndex2].setAction(3);
         }
      } else {
         ++this.layerIndex;
         if (this.layerIndex > 1) {
            this.layerIndex = 0;
            this.enemies[this.currentIndex2].setAction(4);
            return;
         }
      }

   }

   /**
    * Same two-call cadence as tickMelee, but it chooses only on airborne: airborne gives action 4,
    * grounded gives action 3.
    */
   public void tickRanged(int tick, boolean pressed) {
      if (this.airborne) {
         ++this.layerIndex;
         if (this.layerIndex > 1) {
            this.layerIndex = 0;
            this.enemies[this.currentIndex2].setAction(4);
            return;
         }
      } else {
         ++this.layerIndex;
         if (this.layerIndex > 1) {
            this.layerIndex = 0;
            if (mode == 3 && this.tileMap[(int)((enemyHomeX[this.currentIndex2] - cameraX) / tileWidth)][(int)((enemyHomeY[this.currentIndex2] - cameraY) / tileHeight)] == '\u00e6' && this.tileMap[(int)((enemyHomeX[this.currentIndex2] - cameraX) / tileWidth)][(int)((enemyHomeY[this.currentIndex2] - cameraY) / tileHeight)] == '\u00e6') {
               this.enemies[this.currentIndex2].setAction(3);
               return;
            }

            this.enemies[this.currentIndex2].setAction(3);
         }
      }

   }

   /**
    * Uses its own counter layerBase and acts on arrowSprites[packetLength]: action 4 when
    * airborne, else action 3, on every second call.
    */
   public void tickShooter(int tick, boolean pressed) {
      if (this.airborne) {
         ++this.layerBase;
         if (this.layerBase > 1) {
            this.layerBase = 0;
            this.arrowSprites[this.packetLength].setAction(4);
            return;
         }
      } else {
         ++this.layerBase;
         if (this.layerBase > 1) {
            this.layerBase = 0;
            this.arrowSprites[this.packetLength].setAction(3);
         }
      }

   }

   public void updateEnemies(int tick) {
      // The loop index is kept in the field crcState, so it keeps its final value after the loop
      // ends; every per-enemy array must be at least as long as backgroundSprites2.
      for(this.crcState = 0; this.crcState < this.backgroundSprites2.length; ++this.crcState) {
         // only enemies near the visible area are updated
         if (spawnX[this.crcState] - this.hud.getScrollX() >= -120 && spawnX[this.crcState] - this.hud.getScrollX() <= 360) {
            // collided is static and is overwritten for each enemy and again in updateFlyers, so
            // later checks see only this enemy's animate result.
            collided = this.backgroundSprites2[this.crcState].animate(tick);
            hasExtra[this.crcState] = this.bombSprites[this.crcState].animate(tick);
            savedFlags[this.crcState] = this.doorSprites2[this.crcState].animate(tick);
            // A switch turns on when the player's horizontal centre and feet are both within 10
            // pixels of an unarmed enemy's position, and it turns off, clearing alertActive, as
            // soon as they are not.
            if (Math.abs(playerX + playerWidth / 2 - (spawnX[this.crcState] - cameraX)) < 10 && !this.armed[this.crcState] && Math.abs(playerY - (enemyVys[this.crcState] - cameraY)) < 10) {
               this.activeSwitches[this.crcState] = true;
               dragAllowed = false;
               if (this.activeSwitches[this.crcState]) {
                  this.alertActive = true;
               }
            } else if (this.activeSwitches[this.crcState]) {
               this.activeSwitches[this.crcState] = false;
               this.alertActive = false;
            }

            if (!this.armed[this.crcState]) {
               int reachScale;
               // reachScale stretches the player box upward by reachScale * 40 in bands 2 to 4,
               // giving 400 pixels in mode 5 and 40 otherwise.
               if (mode == 5) {
                  reachScale = 10;
               } else {
                  reachScale = 1;
               }

               // close range, then three ever wider detection bands, else patrol
               if (this.rectsOverlap(playerX, playerY - playerHeight, playerWidth, playerHeight, this.itemMap[this.crcState][0] - cameraX - 10, this.itemMap[this.crcState][1] - this.enemyDelays[this.crcState] - cameraY, this.doorList[this.crcState] + 40, this.enemyDelays[this.crcState]) && spawnX[this.crcState] > cameraX && spawnX[this.crcState] < cameraX + 240 && enemyVys[this.crcState] > cameraY && enemyVys[this.crcState] < cameraY + 320) {
                  this.canFire = false;
                  this.levelFlags[this.crcState] = 1;
                  // levelFlags was just set and armed is false, so this hinges on attacking: the
                  // first enemy in range faces the player and takes the flag, and releases it once
                  // the player's action equals DMG_MEDIUM.
                  if (this.levelFlags[this.crcState] == 1 && !this.armed[this.crcState] && !this.attacking) {
                     if (playerX + cameraX < spawnX[this.crcState]) {
                        this.backgroundSprites2[this.crcState].setDirection(2);
                     } else {
                        this.backgroundSprites2[this.crcState].setDirection(0);
                     }

                     this.attacking = true;
                  } else if (this.levelFlags[this.crcState] == 1 && !this.armed[this.crcState] && this.attacking && this.player.getAction() == this.DMG_MEDIUM) {
                     this.attacking = false;
                  }

                  // gameOver is consumed here, so each time it is set it counts as one hit on one
                  // enemy; with hitsToKill 3 the second hit sets action 3, but only if the enemy
                  // is in action 2 at that moment.
                  if (playerY - enemyVys[this.crcState] < this.screenHeight2 / 4 && this.gameOver) {
                     this.gameOver = false;
                     this.hostageState[this.crcState]++;
                     if (this.hostageState[this.crcState] >= this.hitsToKill - 1) {
                        if (this.backgroundSprites2[this.crcState].getAction() != 3 && this.backgroundSprites2[this.crcState].getAction() == 2) {
                           this.backgroundSprites2[this.crcState].setAction(3);
                           this.armed[this.crcState] = true;
                           this.hostageState[this.crcState] = 0;
                        }
                     } else if ((!collided || this.backgroundSprites2[this.crcState].getAction() != 4) && this.backgroundSprites2[this.crcState].getAction() != 3) {
                        this.backgroundSprites2[this.crcState].setAction(4);
                     }
                  }

                  // A strike starts only when damagePending is clear, the enemy is not in action 3
                  // or 4, and not finishing action 2; it faces the player, and exact horizontal
                  // alignment keeps the old direction.
                  if ((collided && this.backgroundSprites2[this.crcState].getAction() == 2 || this.damagePending || this.backgroundSprites2[this.crcState].getAction() == 4 || this.backgroundSprites2[this.crcState].getAction() == 3) == false) {
                     if (playerX + cameraX < spawnX[this.crcState]) {
                        this.backgroundSprites2[this.crcState].setDirection(2);
                     } else if (playerX + cameraX > spawnX[this.crcState]) {
                        this.backgroundSprites2[this.crcState].setDirection(0);
                     }

                     this.backgroundSprites2[this.crcState].setAction(2);
                     this.damagePending = true;
                     this.fleeSavedAction = this.DMG_MEDIUM;
                  }
               } else if (this.rectsOverlap(playerX, playerY - playerHeight - reachScale * 40, playerWidth, playerHeight + reachScale * 40, this.itemMap[this.crcState][0] - cameraX - 40, this.itemMap[this.crcState][1] - this.enemyDelays[this.crcState] - cameraY, this.doorList[this.crcState] + 80 + 80, this.enemyDelays[this.crcState]) && spawnX[this.crcState] > cameraX && spawnX[this.crcState] < cameraX + 240 && enemyVys[this.crcState] > cameraY && enemyVys[this.crcState] < cameraY + 320 && this.backgroundSprites2[this.crcState].getAction() != 2 && !this.rectsOverlap(playerX, playerY - playerHeight - 3, playerWidth, playerHeight + 40, this.itemMap[this.crcState][0] - cameraX - 40, this.itemMap[this.crcState][1] - this.enemyDelays[this.crcState] - cameraY, this.doorList[this.crcState] + 80 + 80, this.enemyDelays[this.crcState]) && spawnX[this.crcState] > cameraX && spawnX[this.crcState] < cameraX + 240 && enemyVys[this.crcState] > cameraY && enemyVys[this.crcState] < cameraY + 320 && this.backgroundSprites2[this.crcState].getAction() != 2) {
                  // Band 2 widens the box 40 pixels left and to doorList + 160 wide, rejects the
                  // case where a box starting 3 pixels above the player and 40 pixels taller also
                  // overlaps, and skips enemies in action 2. Leaving close range releases this
                  // enemy's hold on attacking.
                  if (this.levelFlags[this.crcState] == 1) {
                     this.attacking = false;
                     this.levelFlags[this.crcState] = 0;
                  }

                  // The overlay sprite is turned to the same side as the main sprite.
                  if (playerX + cameraX < spawnX[this.crcState]) {
                     this.backgroundSprites2[this.crcState].setDirection(2);
                     this.bombSprites[this.crcState].setDirection(2);
                  } else {
                     this.backgroundSprites2[this.crcState].setDirection(0);
                     this.bombSprites[this.crcState].setDirection(0);
                  }

                  // Action 1 starts only on a zero cooldown, when the enemy is not already in
                  // action 1, 3 or 4, and while this band's left latch is clear.
                  if (!this.keyHeld[this.crcState] && (!collided || this.backgroundSprites2[this.crcState].getAction() == 0) && loadedCount == 0 && this.backgroundSprites2[this.crcState].getAction() != 3 && this.backgroundSprites2[this.crcState].getAction() != 4 && this.backgroundSprites2[this.crcState].getAction() != 1) {
                     this.backgroundSprites2[this.crcState].setAction(1);
                     // setAction(1) has just run, so on animation id 34 this latches the side the
                     // player is on: keyHeld on the left, rightActive on the right.
                     if (this.backgroundSprites2[this.crcState].getAnimationId() == 34 && this.backgroundSprites2[this.crcState].getAction() != 0 && this.backgroundSprites2[this.crcState].getAction() != 3 && this.backgroundSprites2[this.crcState].getAction() != 4) {
                        if (playerX + cameraX < spawnX[this.crcState]) {
                           if (!this.keyHeld[this.crcState]) {
                              this.keyHeld[this.crcState] = true;
                           }
                        } else if (!this.rightActive[this.crcState]) {
                           this.rightActive[this.crcState] = true;
                        }
                     }
                  }

                  // Example: 30 becomes 31, then the next call resets to 0, giving a 32-call
                  // cycle.
                  if (loadedCount <= 30) {
                     ++loadedCount;
                  } else {
                     loadedCount = 0;
                  }
               } else if (this.rectsOverlap(playerX, playerY - playerHeight - reachScale * 40, playerWidth, playerHeight + reachScale * 40, this.itemMap[this.crcState][0] - cameraX - 40 - 120, this.itemMap[this.crcState][1] - this.enemyDelays[this.crcState] - cameraY, this.doorList[this.crcState] + 160 + 120, this.enemyDelays[this.crcState]) && spawnX[this.crcState] > cameraX && spawnX[this.crcState] < cameraX + 240 && enemyVys[this.crcState] > cameraY && enemyVys[this.crcState] < cameraY + 320) {
                  // Band 3 shifts the box a further 120 pixels left, so it starts 160 pixels left
                  // of the patrol bound and spans doorList + 280.
                  if (this.levelFlags[this.crcState] == 1) {
                     this.attacking = false;
                     this.levelFlags[this.crcState] = 0;
                  }

                  if (playerX + cameraX < spawnX[this.crcState]) {
                     this.backgroundSprites2[this.crcState].setDirection(2);
                     this.bombSprites[this.crcState].setDirection(2);
                  } else {
                     this.backgroundSprites2[this.crcState].setDirection(0);
                     this.bombSprites[this.crcState].setDirection(0);
                  }

                  if (!this.keyPressed[this.crcState] && (!collided || this.backgroundSprites2[this.crcState].getAction() == 0) && loadedCount == 0 && this.backgroundSprites2[this.crcState].getAction() != 3 && this.backgroundSprites2[this.crcState].getAction() != 4 && this.backgroundSprites2[this.crcState].getAction() != 1) {
                     this.backgroundSprites2[this.crcState].setAction(1);
                     if (this.backgroundSprites2[this.crcState].getAnimationId() == 34 && this.backgroundSprites2[this.crcState].getAction() != 0 && this.backgroundSprites2[this.crcState].getAction() != 3 && this.backgroundSprites2[this.crcState].getAction() != 4) {
                        if (playerX + cameraX < spawnX[this.crcState]) {
                           if (!this.keyPressed[this.crcState]) {
                              this.keyPressed[this.crcState] = true;
                           }
                        } else if (!this.middleRightActive[this.crcState]) {
                           this.middleRightActive[this.crcState] = true;
                        }
                     }
                  }

                  if (loadedCount <= 30) {
                     ++loadedCount;
                  } else {
                     loadedCount = 0;
                  }
               } else if (this.rectsOverlap(playerX, playerY - playerHeight - reachScale * 40, playerWidth, playerHeight + reachScale * 40, this.itemMap[this.crcState][0] - cameraX - 40 - 150, this.itemMap[this.crcState][1] - this.enemyDelays[this.crcState] - cameraY, this.doorList[this.crcState] + 200 + 170, this.enemyDelays[this.crcState]) && spawnX[this.crcState] > cameraX && spawnX[this.crcState] < cameraX + 240 && enemyVys[this.crcState] > cameraY && enemyVys[this.crcState] < cameraY + 320) {
                  // Band 4 starts 190 pixels left of the patrol bound and spans doorList + 370;
                  // otherwise it behaves like bands 2 and 3 with its own latches.
                  if (this.levelFlags[this.crcState] == 1) {
                     this.attacking = false;
                     this.levelFlags[this.crcState] = 0;
                  }

                  if (playerX + cameraX < spawnX[this.crcState]) {
                     this.backgroundSprites2[this.crcState].setDirection(2);
                     this.bombSprites[this.crcState].setDirection(2);
                  } else {
                     this.backgroundSprites2[this.crcState].setDirection(0);
                     this.bombSprites[this.crcState].setDirection(0);
                  }

                  if (!this.bigLeftActive[this.crcState] && (!collided || this.backgroundSprites2[this.crcState].getAction() == 0) && loadedCount == 0 && this.backgroundSprites2[this.crcState].getAction() != 3 && this.backgroundSprites2[this.crcState].getAction() != 4 && this.backgroundSprites2[this.crcState].getAction() != 1) {
                     this.backgroundSprites2[this.crcState].setAction(1);
                     if (this.backgroundSprites2[this.crcState].getAnimationId() == 34 && this.backgroundSprites2[this.crcState].getAction() != 0 && this.backgroundSprites2[this.crcState].getAction() != 3 && this.backgroundSprites2[this.crcState].getAction() != 4 && this.backgroundSprites2[this.crcState].getAction() == 1) {
                        if (playerX + cameraX < spawnX[this.crcState]) {
                           if (!this.bigLeftActive[this.crcState]) {
                              this.bigLeftActive[this.crcState] = true;
                           }
                        } else if (!this.bigRightActive[this.crcState]) {
                           this.bigRightActive[this.crcState] = true;
                        }
                     }
                  }

                  if (loadedCount <= 30) {
                     ++loadedCount;
                  } else {
                     loadedCount = 0;
                  }
               } else {
                  // Patrol example with bounds 100 and 200: it walks right 2 pixels per frame to
                  // 200, then slotLocked keeps it walking left to 100, where the lock clears and
                  // it turns right again.
                  if (spawnX[this.crcState] < this.doorList[this.crcState] && !slotLocked[this.crcState] && !this.armed[this.crcState]) {
                     this.backgroundSprites2[this.crcState].setDirection(2);
                     spawnX[this.crcState] += 2;
                  } else if (spawnX[this.crcState] > this.itemMap[this.crcState][0] && !this.armed[this.crcState]) {
                     slotLocked[this.crcState] = true;
                     this.backgroundSprites2[this.crcState].setDirection(0);
                     spawnX[this.crcState] -= 2;
                  } else {
                     slotLocked[this.crcState] = false;
                  }

                  if (this.levelFlags[this.crcState] == 1) {
                     this.attacking = false;
                     this.levelFlags[this.crcState] = 0;
                  }
               }
            }

            // This runs after band selection, so when animate returned false this frame, any
            // action chosen above is replaced by action 0 for an unarmed enemy.
            if (!collided && !this.armed[this.crcState]) {
               if (this.levelFlags[this.crcState] == 1) {
                  this.attacking = false;
                  this.levelFlags[this.crcState] = 0;
               }

               this.backgroundSprites2[this.crcState].setAction(0);
               if (this.bombSprites[this.crcState].getFrameId() == 31) {
                  this.bombSprites[this.crcState].setAction(6);
               }
            }

            // An armed enemy gives up the shared attacking flag.
            if (this.armed[this.crcState] && this.levelFlags[this.crcState] == 1) {
               this.attacking = false;
               this.levelFlags[this.crcState] = 0;
            }

            // Frame sizes are refreshed after animating; the detection boxes use the previous
            // values, and the bullet test below uses these new ones.
            this.headerBytes[this.crcState] = (byte)this.backgroundSprites2[this.crcState].getFrameSet().getFrameWidth(this.backgroundSprites2[this.crcState].getFrameIndex());
            this.enemyDelays[this.crcState] = (byte)this.backgroundSprites2[this.crcState].getFrameSet().getFrameHeight(this.backgroundSprites2[this.crcState].getFrameIndex());
            this.checksumBytes[this.crcState] = (byte)this.bombSprites[this.crcState].getFrameSet().getFrameWidth(this.bombSprites[this.crcState].getFrameIndex());
            this.footerBytes[this.crcState] = (byte)this.bombSprites[this.crcState].getFrameSet().getFrameHeight(this.bombSprites[this.crcState].getFrameIndex());
            // The main sprite is drawn at its world position plus its frame offset; the overlay
            // follows it only while hasExtra, bombSprites' animate result, is false.
            this.backgroundSprites2[this.crcState].setX(spawnX[this.crcState] + this.backgroundSprites2[this.crcState].getOffsetX());
            this.backgroundSprites2[this.crcState].setY(enemyVys[this.crcState] + this.backgroundSprites2[this.crcState].getOffsetY());
            if (!hasExtra[this.crcState]) {
               this.bombSprites[this.crcState].setX(this.backgroundSprites2[this.crcState].getX());
               this.bombSprites[this.crcState].setY(this.backgroundSprites2[this.crcState].getY());
            }

            bulletXs[this.crcState] = (short)((int)this.bombSprites[this.crcState].getX());
            bulletYs[this.crcState] = (short)((int)(this.bombSprites[this.crcState].getY() - (int)this.enemyDelays[this.crcState]));
            // Bullets are tested only when the player is less than 80 pixels below the enemy.
            if (playerY - enemyVys[this.crcState] < this.screenHeight2 / 4) {
               for(int bulletIndex = 0; bulletIndex < this.bullets.size(); ++bulletIndex) {
                  // The enemy box is centred on spawnX and rises its cached height from its feet,
                  // against a 6 by 2 bullet. Bullets at x 10 or less or 230 or more are removed
                  // here too, and still add to this enemy's counter.
                  if ((!this.armed[this.crcState] && this.rectsOverlap(((Projectile)this.bullets.elementAt(bulletIndex)).x, ((Projectile)this.bullets.elementAt(bulletIndex)).y, 6, 2, spawnX[this.crcState] - cameraX - this.headerBytes[this.crcState] / 2, enemyVys[this.crcState] - cameraY - this.enemyDelays[this.crcState], (int)this.headerBytes[this.crcState], (int)this.enemyDelays[this.crcState])) || ((Projectile)this.bullets.elementAt(bulletIndex)).x <= 10 || ((Projectile)this.bullets.elementAt(bulletIndex)).x >= 230) {
                     this.bullets.removeElementAt(bulletIndex);
                     this.hostageState[this.crcState]++;
                     // Bullet hits use the full threshold; below it, the enemy gets action 4
                     // unless already in action 4 with its animation still reporting true.
                     if (this.hostageState[this.crcState] >= this.hitsToKill) {
                        if (this.backgroundSprites2[this.crcState].getAction() != 3) {
                           this.backgroundSprites2[this.crcState].setAction(3);
                           this.armed[this.crcState] = true;
                           this.hostageState[this.crcState] = 0;
                        }
                     } else if (!collided || this.backgroundSprites2[this.crcState].getAction() != 4) {
                        this.backgroundSprites2[this.crcState].setAction(4);
                     }
                  }
               }
            }
         }
      }

   }

   public void updateFlyers(int tick) {
      // The flyer index is the field packetType; flyer arrays must be at least as long as
      // bombSprites2.
      for(this.packetType = 0; this.packetType < this.bombSprites2.length; ++this.packetType) {
         if (flyerX[this.packetType] - this.hud.getScrollX() >= -120 && flyerX[this.packetType] - this.hud.getScrollX() <= 360) {
            if (mode == 5) {
               // In mode 5 a flyer whose box meets a 25 by 10 area, offset 30 right and 25 up from
               // a snow entry, sets hovering and menuIndex 2, switches to action 2 and becomes
               // enemyAlive.
               for(int snowIndex = 0; snowIndex < this.snowMap.length; ++snowIndex) {
                  if (this.rectsOverlap(flyerX[this.packetType] - cameraX - this.packetData[this.packetType] / 2, flyerY[this.packetType] - cameraY - this.packetBuffer[this.packetType], (int)this.packetData[this.packetType], (int)this.packetBuffer[this.packetType], this.snowMap[snowIndex][0] - cameraX + 30, this.snowMap[snowIndex][1] - cameraY - 25, 25, 10) && this.cameraY2 != snowIndex) {
                     this.cameraY2 = snowIndex;
                     this.hovering = true;
                     this.menuIndex = 2;
                     this.enemyAlive[this.packetType] = true;
                     if (this.bombSprites2[this.packetType].getAction() != 2) {
                        this.bombSprites2[this.packetType].setAction(2);
                     }
                  }
               }
            }

            collided = this.bombSprites2[this.packetType].animate(tick);
            // Detection extends 240 pixels left of enemyMap[i][0]; once foundItems is set, the
            // flyer keeps chasing without the overlap until enemyAlive becomes true.
            if (this.rectsOverlap(playerX, playerY - playerHeight, playerWidth, playerHeight, this.enemyMap[this.packetType][0] - cameraX - 240, this.enemyMap[this.packetType][1] - (int)this.packetBuffer[this.packetType] - cameraY, this.trapList[this.packetType] + 240, this.packetBuffer[this.packetType]) || this.foundItems[this.packetType] && !this.enemyAlive[this.packetType]) {
               this.foundItems[this.packetType] = true;
               if (playerX + cameraX < flyerX[this.packetType]) {
                  this.bombSprites2[this.packetType].setDirection(0);
                  // The flyer closes in 2 pixels per frame while more than 20 pixels away
                  // horizontally, so it stops short of the player.
                  if (flyerX[this.packetType] - (playerX + cameraX) > 20 && !this.enemyAlive[this.packetType]) {
                     flyerX[this.packetType] -= 2;
                  }
               } else {
                  this.bombSprites2[this.packetType].setDirection(2);
                  if (playerX + cameraX - flyerX[this.packetType] > 20 && !this.enemyAlive[this.packetType]) {
                     flyerX[this.packetType] += 2;
                  }
               }

               // Contact uses the player box shifted a third of its width left; it calls
               // dispatchKey, ends the flyer with action 2, and queues damage with fleeSavedAction
               // set to DMG_KILL.
               if (this.rectsOverlap(playerX - playerWidth / 3, playerY - playerHeight, playerWidth, playerHeight, flyerX[this.packetType] - cameraX, flyerY[this.packetType] - cameraY - this.packetBuffer[this.packetType], this.packetData[this.packetType], this.packetBuffer[this.packetType]) && !this.enemyAlive[this.packetType]) {
                  this.dispatchKey(bombIndex);
                  this.bombSprites2[this.packetType].setAction(2);
                  this.enemyAlive[this.packetType] = true;
                  this.enemyHealth[this.packetType] = 0;
                  this.damagePending = true;
                  this.fleeSavedAction = this.DMG_KILL;
               }

               // While chasing, the flyer returns to action 0 whenever its animation finishes or
               // it is in any other action.
               if ((!collided || this.bombSprites2[this.packetType].getAction() != 0) && !this.enemyAlive[this.packetType]) {
                  this.bombSprites2[this.packetType].setAction(0);
               }
            } else {
               // Out of range, slotHidden clears and an unfinished flyer whose animation has
               // finished goes to action 1.
               slotHidden[this.packetType] = false;
               if (!collided && !this.enemyAlive[this.packetType]) {
                  this.bombSprites2[this.packetType].setAction(1);
               }
            }

            // Flyer frame sizes are cached here and used for the snow, contact and bullet boxes.
            this.packetData[this.packetType] = (byte)this.bombSprites2[this.packetType].getFrameSet().getFrameWidth(this.bombSprites2[this.packetType].getFrameIndex());
            this.packetBuffer[this.packetType] = (byte)this.bombSprites2[this.packetType].getFrameSet().getFrameHeight(this.bombSprites2[this.packetType].getFrameIndex());
            this.bombSprites2[this.packetType].setX(flyerX[this.packetType] + this.bombSprites2[this.packetType].getOffsetX());
            this.bombSprites2[this.packetType].setY(flyerY[this.packetType] + this.bombSprites2[this.packetType].getOffsetY());

            for(int bulletIndex = 0; bulletIndex < this.bullets.size(); ++bulletIndex) {
               // As with ground enemies, bullets at x 10 or less or 230 or more are removed and
               // counted even without touching the flyer.
               if ((!this.enemyAlive[this.packetType] && this.rectsOverlap(((Projectile)this.bullets.elementAt(bulletIndex)).x, ((Projectile)this.bullets.elementAt(bulletIndex)).y, 6, 2, flyerX[this.packetType] - cameraX - this.packetData[this.packetType] / 2, flyerY[this.packetType] - cameraY - this.packetBuffer[this.packetType], this.packetData[this.packetType], this.packetBuffer[this.packetType]) && !this.enemyAlive[this.packetType]) || ((Projectile)this.bullets.elementAt(bulletIndex)).x <= 10 || ((Projectile)this.bullets.elementAt(bulletIndex)).x >= 230) {
                  this.bullets.removeElementAt(bulletIndex);
                  this.enemyHealth[this.packetType]++;
                  // Counting is exact: hitsToKill hits (3) call dispatchKey, set action 2 and mark
                  // enemyAlive, and reset the count.
                  if (this.enemyHealth[this.packetType] == this.hitsToKill) {
                     this.dispatchKey(bombIndex);
                     this.bombSprites2[this.packetType].setAction(2);
                     this.enemyAlive[this.packetType] = true;
                     this.enemyHealth[this.packetType] = 0;
                  } else if ((!collided || this.bombSprites2[this.packetType].getAction() != 3) && this.bombSprites2[this.packetType].getAction() != 2) {
                     // A hit below the threshold turns the flyer away from the player before
                     // setting action 3.
                     if (playerX + cameraX < flyerX[this.packetType]) {
                        this.bombSprites2[this.packetType].setDirection(2);
                     } else {
                        this.bombSprites2[this.packetType].setDirection(0);
                     }

                     this.bombSprites2[this.packetType].setAction(3);
                  }
               }
            }
         }
      }

   }
}
