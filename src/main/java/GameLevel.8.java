/*
 * Runs one frame of play for a tile-based scrolling level. updatePlayer turns the current key into
 * player state changes, scrolling, movement and new projectiles, then always ends with
 * checkCollisions, while updateActors tests each actor against the player and the live bullets.
 * Player, camera and scroll positions are static fields shared by every method; world positions
 * become screen positions by subtracting cameraX and cameraY. The static mode picks which tile
 * values count as open and which collision rule applies, and the player's numeric state decides
 * which keys are accepted. drawEnemies draws the anchor points, and only in mode 3.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * In-game level screen handling maps, enemies, collisions, and rendering.
 */
public class GameLevel extends BaseScreen {
   /**
    * Each element is cast to Projectile and gets its x shifted by half of each horizontal scroll
    * step.
    */
   private Vector backgroundSprites;
   /**
    * Shots are appended when the player fires; updateActors removes a shot once it leaves the x
    * range 10 to 230 or enters a guard zone.
    */
   private Vector bullets;
   private Vector effects;
   /**
    * tileWidth and tileHeight are the pixel divisors that turn a screen position plus the camera
    * offset into a tileMap index.
    */
   public static int tileWidth;
   public static int tileHeight;
   /**
    * tileWidth * tileWidth2 and tileHeight * tileHeight2 give the map's full pixel extent, which
    * is used as the scroll limit.
    */
   public static int tileWidth2;
   public static int tileHeight2;
   public LevelInfo levelInfo;
   public boolean airborne;
   /**
    * Holds for one frame only: the damaged branch calls applyDamage and then clears it.
    */
   public boolean damaged;
   /**
    * While set, every other input is ignored; after 26 frames the screen state becomes 106.
    */
   public boolean dying;
   public boolean attacking;
   public boolean gameOver;
   public static int mode;
   /**
    * playerX is the horizontal centre and playerY the bottom edge, so the player's box is (playerX
    * - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight).
    */
   public static int playerX;
   public static int playerY;
   public static int playerWidth;
   public static int playerHeight;
   /**
    * Indexed [column][row], so the tile under a screen point is tileMap[(x + cameraX) /
    * tileWidth][(y + cameraY) / tileHeight].
    */
   short[][] tileMap;
   /**
    * Only its length is read here, as the count for the anchorXs and anchorYs loops, so those
    * arrays must be at least that long.
    */
   short[][] enemySpawns;
   public static short[] anchorXs;
   public static short[] anchorYs;
   /**
    * World coordinates of each actor's zone, indexed by actorIndex; entries 0 and 1 must exist
    * because updateActors reads them directly.
    */
   public static short[] guardStartX;
   public static short[] guardStartY;
   /**
    * World positions of the 12 by 12 boxes that set hidden when the player touches them.
    */
   public static short[] coinXs;
   public static short[] coinYs;
   public static byte animDelay;
   /**
    * Set only while dying; while true, every movement and action branch in updatePlayer is
    * skipped.
    */
   public static boolean blockedAhead;
   /**
    * When true, scrollView is not called on the next normal frame; the movement branches set it
    * whenever the player sprite moves instead of the view.
    */
   public static boolean aimOn;
   public TextRenderer2 font;
   Sprite[] backdrops;
   /**
    * Horizontal scroll offset in pixels, changed 6 at a time by the move keys and set to fixed
    * values by the place methods.
    */
   public static int scrollX2;
   public static int scrollY;
   public static int cameraX;
   public static int cameraY;
   public static boolean aimReleased;
   Sprite2 player;
   /**
    * Goes down by one per shot; at zero or below, with energy still above zero, the player is
    * forced into state 12.
    */
   public int clipAmmo = jumpHeight2;
   /**
    * Goes down by one per shot with clipAmmo; at zero or below, the fire keys latch attacking and
    * gameOver.
    */
   public int energy = 100;
   public static int currentIndex;
   /**
    * Tested with collidesWith in the mode 5 probe; hitIndex is read right after that call and
    * copied into currentIndex.
    */
   public static Sprite2[] objects;
   static int hitIndex;
   Sprite2[] actors;
   public static byte burstTimer;
   public boolean dead2 = false;
   public static boolean flameBurst;
   public static int frameDelay;
   /**
    * Armed by the fire keys and cleared by the first projectile that is spawned, so each press
    * gives at most one shot.
    */
   public boolean canFire = false;
   public static int modeShop = 3;
   public static int modeResult = 4;
   /**
    * While true, updatePlayer skips all input and only runs the vertical transition chosen by
    * exitIndex.
    */
   public boolean changingStage = false;
   /**
    * While true, blocks horizontal scrolling and the state 5 keys.
    */
   public boolean checkpointPassed = false;
   public int frameCounter2 = 0;
   public int animFrame = 0;
   public int animTick2 = 0;
   /**
    * fontWidth by fontHeight is the size of the box checkCollisions places at each anchor.
    */
   public short fontWidth = 8;
   public short fontHeight = 8;
   /**
    * The loop counter in updateActors is kept in a field, so it stays at actors.length after each
    * call.
    */
   byte actorIndex;
   byte actorWidth;
   byte actorHeight;
   public static boolean actorGrounded;
   public static byte fireDelay;
   /**
    * True while the player is inside a guard window and hidden; while true it also stops the
    * fallback to state 1 and blocks keys 1 and 18 from changing state.
    */
   public boolean fadeDone;
   public boolean alertActive;
   /**
    * Counts updateActors iterations while hidden, so with two actors it grows by 2 per call.
    */
   public short hitTimer2 = 0;
   public boolean hidden;
   public Image fontImage;
   /**
    * dragAllowed gates keys 5, 22, 19 and 25 (facing 0) and hasKeyRight gates keys 2, 20, 17 and
    * 23 (facing 2); updateActors changes both from the guard zones.
    */
   public static boolean dragAllowed;
   public static boolean hasKeyRight;
   public static boolean cheatUsed;
   /**
    * Values 0 to 3 make the stage change scroll down to the map bottom, and 4 to 7 make it scroll
    * up to the top.
    */
   public static short exitIndex;
   /**
    * Starts at 100; checkCollisions sets 103 or 105 and the dying countdown sets 106, and
    * checkCollisions does nothing at 101, 102 or 105.
    */
   byte state = 100;

   /**
    * The boolean from checkKey is stored in dead2 and later decides whether held states last or
    * fall back to state 1. Exactly one of the dying, damaged or normal branches runs, or the stage
    * transition when changingStage is set. The key branches form one else-if chain in priority
    * order, so at most one key action happens per frame.
    */
   public void updatePlayer(int keyCode) {
      this.dead2 = this.player.checkKey(keyCode);
      if (!this.changingStage) {
         if (this.dying) {
            this.damaged = false;
            if (this.player.getState() != 7) {
               this.player.setState(7);
            }

            // The screen bounds below do not keep the tile index inside tileMap, so an
            // out-of-range index is caught, printed and the frame goes on.
            try {
               // Only tests the tile when the whole player box lies inside 0 to 240 across and 0
               // to 320 down.
               if (playerX - playerWidth / 2 > 0 && playerX + playerWidth / 2 < 240 && playerY - playerHeight > 0 && playerY < 320) {
                  switch(mode) {
                  case 2:
                     // In mode 2 only 0 and the listed tile values count as open. Example: playerX
                     // 100, cameraX 60, tileWidth 16 gives column 10.
                     if (this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 101 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 102 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 107 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 108 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 110 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 109 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 0) {
                        blockedAhead = true;
                     } else {
                        // Snaps the bottom edge down to a multiple of 8, for example 133 becomes
                        // 128.
                        playerY -= playerY % 8;
                        blockedAhead = false;
                     }
                     break;
                  case 3:
                     // Mode 3 treats only 230 and 231 as open, and mode 5 treats only 48 and 28 as
                     // open.
                     if (this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 230 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 231) {
                        blockedAhead = true;
                     } else {
                        blockedAhead = false;
                     }
                     break;
                  case 5:
                     if (this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 48 && this.tileMap[(playerX + cameraX) / tileWidth][(playerY + cameraY) / tileHeight] != 28) {
                        blockedAhead = true;
                     } else {
                        blockedAhead = false;
                     }
                     break;
                  default:
                     break;
                  }
               }
            } catch (Exception e) {
               System.out.println(" Problem in playerAnimation " + e);
            }

            // The counter passes 25 on its 26th increment, so the state changes 26 frames after
            // dying starts.
            ++this.frameCounter2;
            if (this.frameCounter2 > 25) {
               this.frameCounter2 = 0;
               this.state = 106;
            }
         } else if (this.damaged) {
            // Enters state 8 only once, so states 8, 10 and 25 are not restarted; aimOn stops
            // scrollView on the following frames.
            if (this.player.getState() != 8 && this.player.getState() != 10 && this.player.getState() != 25) {
               aimOn = true;
               aimReleased = false;
               this.player.setState(8);
            }

            this.applyDamage();
            this.damaged = false;
            this.airborne = false;
         } else {
            // Falling below 304 in mode 5 only sets the flag, so the dying branch starts on the
            // next frame.
            if (mode == 5 && playerY > 304) {
               this.dying = true;
            }

            this.damaged = false;
            if (!aimOn) {
               this.scrollView();
            }

            // Keys 2 and 20 face the player toward 2 and move the view toward the map start. The
            // long guard keeps the move from interrupting the listed states and animation ids.
            if (hasKeyRight && !blockedAhead && (this.isDown((byte)2) || this.isDown((byte)20) || this.isPressed((byte)2) || this.isPressed((byte)20)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 19 && this.player.getState() != 20 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 12 && this.player.getAnimId() != 119 && this.player.getAnimId() != 120 && this.player.getAnimId() != 60 && this.player.getAnimId() != 138) {
               this.player.setFacing(2);
               if (this.player.getState() != 0 && this.player.getState() != 3 && this.player.getState() != 5) {
                  // From state 1 a fresh press gives state 16 and a held key gives state 2; the
                  // held test runs second, so it wins when both are true.
                  if (this.player.getState() == 1 && this.player.getState() != 8 && this.player.getState() != 12 && this.player.getState() != 10 && (this.isPressed((byte)2) || this.isPressed((byte)20))) {
                     this.player.setState(16);
                  }

                  if (this.player.getState() == 1 && this.player.getState() != 8 && this.player.getState() != 12 && this.player.getState() != 10 && (this.isDown((byte)2) || this.isDown((byte)20))) {
                     this.player.setState(2);
                  }

                  if (this.player.getState() != 8) {
                     // The view scrolls first while scrollX2 is above 0, stepping 6, so 4 becomes
                     // -2. After that the sprite moves until playerX reaches 40.
                     if (scrollX2 > 0 && !this.checkpointPassed) {
                        scrollX2 -= 6;
                        aimOn = false;

                        // The three lists move 3 pixels for each 6-pixel scroll, half the rate of
                        // the map.
                        for(int i = 0; i < this.backgroundSprites.size(); ++i) {
                           ((Projectile)this.backgroundSprites.elementAt(i)).x += 3;
                        }

                        for(int i = 0; i < this.effects.size(); ++i) {
                           ((Projectile)this.effects.elementAt(i)).x += 3;
                        }

                        for(int i = 0; i < this.bullets.size(); ++i) {
                           ((Projectile)this.bullets.elementAt(i)).x += 3;
                        }
                     } else if (playerX > 40) {
                        playerX -= 6;
                        aimOn = true;
                     }
                  }
               }
            } else if (dragAllowed && !blockedAhead && (this.isDown((byte)5) || this.isPressed((byte)5) || this.isPressed((byte)22) || this.isDown((byte)22)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 12 && this.player.getState() != 19 && this.player.getState() != 20 && this.player.getAnimId() != 119 && this.player.getAnimId() != 120 && this.player.getAnimId() != 60 && this.player.getAnimId() != 138) {
               this.player.setFacing(0);
               if (this.player.getState() != 0 && this.player.getState() != 3 && this.player.getState() != 5) {
                  if (this.player.getState() == 1 && this.player.getState() != 8 && this.player.getState() != 12 && this.player.getState() != 10 && (this.isPressed((byte)5) || this.isPressed((byte)22))) {
                     this.player.setState(16);
                  }

                  if (this.player.getState() == 1 && this.player.getState() != 8 && this.player.getState() != 12 && this.player.getState() != 10 && (this.isDown((byte)5) || this.isDown((byte)22))) {
                     this.player.setState(2);
                  }

                  if (this.player.getState() != 8) {
                     // The limit is the map width less 240; tileWidth 16 and tileWidth2 300 give
                     // 4560, and since the test is <= the offset can step up to 4566.
                     if (scrollX2 <= tileWidth * tileWidth2 - 240 && !this.checkpointPassed) {
                        scrollX2 += 6;
                        aimOn = false;

                        for(int i = 0; i < this.backgroundSprites.size(); ++i) {
                           ((Projectile)this.backgroundSprites.elementAt(i)).x -= 3;
                        }

                        for(int i = 0; i < this.effects.size(); ++i) {
                           ((Projectile)this.effects.elementAt(i)).x -= 3;
                        }

                        for(int i = 0; i < this.bullets.size(); ++i) {
                           ((Projectile)this.bullets.elementAt(i)).x -= 3;
                        }
                     } else if (playerX < 200) {
                        playerX += 6;
                        aimOn = true;
                     }
                  }
               }
            } else if (!blockedAhead && this.isPressed((byte)17) && this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 8 && this.player.getState() != 25 && !this.alertActive) {
               if (mode == 5) {
                  if (this.player.getState() == 23 || this.player.getState() == 4) {
                     this.player.setState(1);
                  }

                  aimOn = true;
                  aimReleased = true;
                  this.airborne = false;
                  this.player.setFacing(2);
                  if (this.player.getFacing() == 2 && hasKeyRight && this.player.getState() != 21) {
                     this.player.setState(21);
                  }
               }
            } else if (!blockedAhead && this.isPressed((byte)19) && this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 8 && this.player.getState() != 25 && !this.alertActive) {
               if (mode == 5) {
                  if (this.player.getState() == 23 || this.player.getState() == 4) {
                     this.player.setState(1);
                  }

                  aimOn = true;
                  aimReleased = true;
                  this.airborne = false;
                  this.player.setFacing(0);
                  if (this.player.getFacing() == 0 && dragAllowed && this.player.getState() != 21) {
                     this.player.setState(21);
                  }
               }
            } else if (!blockedAhead && (this.isPressed((byte)1) || this.isPressed((byte)18)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 25) {
               if (cheatUsed && exitIndex != 0 && exitIndex != 1 && exitIndex != 2 && exitIndex != 3 && this.player.getState() != 3) {
                  if (cheatUsed && this.player.getState() != 19 && this.player.getState() != 20) {
                     this.changingStage = true;
                  }
               } else {
                  aimOn = false;
                  // Past this threshold aimOn stays true, so scrollView is skipped; for example
                  // cameraX 400 gives a threshold of 3440.
                  if (playerX > 3840 - cameraX) {
                     aimOn = true;
                  }

                  if (!this.fadeDone) {
                     aimReleased = true;
                     this.airborne = false;
                     if (this.player.getState() == 3) {
                        this.player.setState(1);
                     } else if (this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 8 && this.player.getState() != 7 && !this.alertActive) {
                        this.player.setState(22);
                     }
                  }
               }

               // States 23 and 4 always lead to state 24 here, whichever branch above ran.
               if (this.player.getState() == 23 || this.player.getState() == 4) {
                  aimOn = false;
                  aimReleased = true;
                  this.player.setState(24);
               }
            } else if (!blockedAhead && (this.isPressed((byte)6) || this.isPressed((byte)24)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 24 && this.player.getState() != 3 && this.player.getState() != 4) {
               if ((!cheatUsed || exitIndex == 4 || exitIndex == 5 || exitIndex == 6 || exitIndex == 7) && this.player.getState() != 3) {
                  aimOn = false;
                  aimReleased = false;
                  if (playerX > 3840 - cameraX) {
                     aimOn = true;
                  }

                  if (this.player.getState() == 23 || this.player.getState() == 4) {
                     if (this.player.getFacing() == 2) {
                        playerX += 5;
                     } else {
                        playerX -= 5;
                     }

                     this.player.setState(1);
                  } else if (this.player.getState() != 3) {
                     if (mode == 5) {
                        // probe one tile below the player for a drop-through object
                        this.player.setY(this.player.getY() + 32);
                        // The probe shift is undone on both paths, so the player ends where it
                        // started; on a hit, the hit object's index is kept and alignPlayer runs
                        // before state 18.
                        if (!this.collidesWith(objects, this.player)) {
                           this.player.setY(this.player.getY() - 32);
                           this.player.setState(3);
                           this.airborne = true;
                        } else {
                           this.player.setY(this.player.getY() - 32);
                           currentIndex = hitIndex;
                           this.alignPlayer();
                           this.player.setState(18);
                           this.dead2 = true;
                        }
                     } else {
                        this.player.setState(3);
                        this.airborne = true;
                     }
                  }
               } else if (cheatUsed && this.player.getState() != 19 && this.player.getState() != 20) {
                  this.changingStage = true;
               }
            } else if (!blockedAhead && (this.isPressed((byte)21) || this.isPressed((byte)8)) && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 2 && this.player.getState() != 16) {
               aimOn = false;
               aimReleased = false;
               if (this.energy <= 0) {
                  System.out.println("TOTAL_BULLETS  " + this.energy);
                  this.attacking = true;
               }

               if (this.attacking) {
                  this.canFire = false;
                  this.gameOver = true;
                  if ((!this.dead2 || this.player.getState() != 10) && this.player.getState() != 0) {
                     this.player.setState(10);
                  }
               } else if (!this.attacking) {
                  if (this.player.getState() != 0 && this.player.getState() != 3 && this.player.getState() != 5) {
                     this.player.setState(0);
                     this.canFire = true;
                     // The frame size is read again so the projectile spawn below uses the new
                     // frame's width and height.
                     playerWidth = this.player.getFrameData().getFrameWidth(this.player.getFacing());
                     playerHeight = this.player.getFrameData().getFrameHeight(this.player.getFacing());
                  } else if (!this.dead2 && this.player.getState() != 0 || this.player.getState() == 3 && this.player.getState() != 5) {
                     this.canFire = true;
                     playerWidth = this.player.getFrameData().getFrameWidth(this.player.getFacing());
                     playerHeight = this.player.getFrameData().getFrameHeight(this.player.getFacing());
                  }
               }
            } else if (dragAllowed && !blockedAhead && this.isPressed((byte)25) && this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 2 && this.player.getState() != 16 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && !this.alertActive && this.player.getState() != 25 && !this.checkpointPassed) {
               aimReleased = true;
               aimOn = false;
               if (playerX > 3840 - cameraX) {
                  aimOn = true;
               }

               this.player.setFacing(0);
               if (this.player.getFacing() == 0 && (!this.dead2 || this.player.getState() != 5)) {
                  this.player.setState(5);
               }
            } else if (hasKeyRight && !blockedAhead && this.isPressed((byte)23) && this.player.getState() != 22 && this.player.getState() != 21 && this.player.getState() != 2 && this.player.getState() != 16 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 25 && !this.checkpointPassed) {
               aimReleased = true;
               aimOn = false;
               if (playerX > 3840 - cameraX) {
                  aimOn = true;
               }

               this.player.setFacing(2);
               if (this.player.getFacing() == 2 && (!this.dead2 || this.player.getState() != 5)) {
                  this.player.setState(5);
               }
            } else if (this.isPressed((byte)3) && this.player.getState() != 15 && this.player.getState() != 14 && this.player.getState() != 18 && this.player.getState() != 17 && this.player.getState() != 23 && this.player.getState() != 13 && this.player.getState() != 25 && this.player.getState() != 21 && this.player.getState() != 22 && this.player.getState() != 19 && this.player.getState() != 20 && this.player.getState() != 24 && this.player.getState() != 4 && this.player.getState() != 8 && this.player.getState() != 7 && this.player.getState() != 5 && this.energy > 0) {
               if (this.player.getState() != 12) {
                  this.dispatchKey(modeResult);
                  this.player.setState(12);
               }

               this.updateShotCounter();
            }

            // An empty clip forces the same state 12 handling with no key needed, as long as
            // energy remains.
            if (this.clipAmmo <= 0 && this.energy > 0) {
               if (this.player.getState() != 12) {
                  this.dispatchKey(modeResult);
                  this.player.setState(12);
               }

               this.updateShotCounter();
            }

            if (this.player.getState() == 2) {
               aimReleased = false;
            }

            // Without this fallback, any state other than the listed ones would stay after
            // checkKey returns false; blockedAhead and fadeDone also stop it.
            if (!blockedAhead && !this.dead2 && this.player.getState() != 3 && this.player.getState() != 5 && this.player.getState() != 23 && this.player.getState() != 24 && this.player.getState() != 4 && !this.fadeDone) {
               this.player.setState(1);
            }

            // Runs after the state for this frame is chosen and before any shot is spawned.
            this.checkTileCollisions();
            // State 0 fires on animation id 1, while states 3 and 5 fire once fireDelay passes 5,
            // on the sixth frame. Facing 0 spawns at the right edge with direction 0, facing 2 at
            // the left edge with direction 1, 6 pixels below the top.
            if ((this.player.getState() == 0 || this.player.getState() == 3 || this.player.getState() == 5) && this.energy >= 0 && this.clipAmmo > 0) {
               if (this.player.getAnimId() == 1 && this.canFire) {
                  if (this.player.getFacing() == 0) {
                     this.dispatchKey(modeShop);
                     this.bullets.addElement(new Projectile(playerX + playerWidth / 2, playerY - playerHeight + 6, (byte)0));
                  } else if (this.player.getFacing() == 2) {
                     this.dispatchKey(modeShop);
                     this.bullets.addElement(new Projectile(playerX - playerWidth / 2, playerY - playerHeight + 6, (byte)1));
                  }

                  --this.clipAmmo;
                  --this.energy;
                  this.canFire = false;
               } else if (this.player.getState() == 3 && this.canFire) {
                  // fireDelay is static and shared by states 3 and 5, so frames counted in one
                  // carry into the other.
                  ++fireDelay;
                  if (fireDelay > 5) {
                     if (this.player.getFacing() == 0) {
                        this.dispatchKey(modeShop);
                        this.bullets.addElement(new Projectile(playerX + playerWidth / 2, playerY - playerHeight + 6, (byte)0));
                     } else if (this.player.getFacing() == 2) {
                        this.dispatchKey(modeShop);
                        this.bullets.addElement(new Projectile(playerX - playerWidth / 2, playerY - playerHeight + 6, (byte)1));
                     }

                     --this.clipAmmo;
                     --this.energy;
                     this.canFire = false;
                     fireDelay = 0;
                  }
               } else if (this.canFire && this.player.getState() == 5 && !this.dead2) {
                  ++fireDelay;
                  if (fireDelay > 5) {
                     if (this.player.getFacing() == 0) {
                        this.dispatchKey(modeShop);
                        this.bullets.addElement(new Projectile(playerX + playerWidth / 2, playerY - playerHeight + 6, (byte)0));
                     } else if (this.player.getFacing() == 2) {
                        this.dispatchKey(modeShop);
                        this.bullets.addElement(new Projectile(playerX - playerWidth / 2, playerY - playerHeight + 6, (byte)1));
                     }

                     --this.clipAmmo;
                     --this.energy;
                     this.canFire = false;
                     fireDelay = 0;
                  }
               }
            }
         }
      } else if (this.changingStage) {
         ++frameDelay;
         if ((exitIndex == 4 || exitIndex == 5 || exitIndex == 6 || exitIndex == 7) && this.player.getState() != 3 && frameDelay > 10) {
            if (scrollY > 0) {
               flameBurst = false;
               ++burstTimer;
               if (burstTimer > animDelay) {
                  scrollY -= 5;
                  // playerY moves against scrollY by the same 5 pixels, so the player keeps its
                  // place in the world during the scroll.
                  playerY += 5;
               }
            } else {
               // At the top the player is placed by exitIndex and the transition ends; flameBurst
               // turns true only here and in the branch below.
               this.placePlayerAtLeft(exitIndex);
               burstTimer = 0;
               this.changingStage = false;
               frameDelay = 0;
               flameBurst = true;
            }
         } else if (this.player.getState() == 3) {
            this.player.setState(1);
         } else if ((exitIndex == 0 || exitIndex == 1 || exitIndex == 2 || exitIndex == 3) && this.player.getState() != 3 && frameDelay > 10) {
            // Scrolls down until the map's bottom fits on screen; tileHeight 16 and tileHeight2 40
            // give a stop at 320.
            if (scrollY < tileHeight * tileHeight2 - 320) {
               flameBurst = false;
               ++burstTimer;
               if (burstTimer > animDelay) {
                  scrollY += 5;
                  playerY -= 5;
               }
            } else {
               this.placePlayerAtEnd(exitIndex);
               burstTimer = 0;
               this.changingStage = false;
               frameDelay = 0;
               flameBurst = true;
            }
         }
      }

      // Runs every frame, whichever branch above ran.
      this.checkCollisions();
   }

   /**
    * Draws only in mode 3. fontImage is treated as a two-frame strip, each frame half its width,
    * drawn at each anchor minus the camera.
    */
   public void drawEnemies(Graphics g) {
      if (mode == 3) {
         for (int i = 0; i < enemySpawns.length; i++) {
            // The tick advances once per anchor per call, so with 3 anchors it goes up by 3 each
            // frame; remainders 0 to 4 show frame 0 and 5 to 9 show frame 1.
            animTick2++;
            if (animTick2 % 10 >= 0 && animTick2 % 10 <= 4) {
               animFrame = 0;
            } else {
               animFrame = 1;
            }

            drawClippedImage(
               g,
               fontImage,
               fontImage.getWidth() / 2,
               fontImage.getHeight(),
               anchorXs[i] - cameraX,
               anchorYs[i] - cameraY,
               animFrame,
               false
            );
         }
         return;
      }
   }

   /**
    * Tests the player's box against an 8 by 8 box at each anchor, with the rule chosen by mode.
    */
   public void checkCollisions() {
      if (this.state != 105 && this.state != 101 && this.state != 102) {
         switch(mode) {
         case 2:
            for(int i = 0; i < enemySpawns.length; ++i) {
               if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, anchorXs[i] - cameraX, anchorYs[i] - cameraY, this.fontWidth, this.fontHeight)) {
                  // Setting 105 makes every later call return at once, so persist runs only for
                  // this frame's overlaps.
                  this.state = 105;
                  this.persist((byte)1);
               }
            }

            return;
         case 3:
            for(int i = 0; i < enemySpawns.length; ++i) {
               if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, anchorXs[i] - cameraX, anchorYs[i] - cameraY, this.fontWidth, this.fontHeight)) {
                  // mode goes up once per overlapping anchor, so two overlaps in one frame move
                  // from 3 to 5.
                  ++mode;
               }
            }

            return;
         case 5:
            // Only mode 5 tolerates a null enemySpawns; 103 is not a skip state, so persist
            // repeats on every frame of overlap.
            if (enemySpawns != null) {
               for(int i = 0; i < enemySpawns.length; ++i) {
                  if (rectsOverlap(playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight, anchorXs[i] - cameraX, anchorYs[i] - cameraY, this.fontWidth, this.fontHeight)) {
                     this.state = 103;
                     this.persist((byte)1);
                  }
               }
            }
            break;
         default:
            break;
         }
      }
   }

   /**
    * Places the player for exit 4 to 7 at the top of the map; clearing cheatUsed stops keys 1, 18,
    * 6 and 24 from starting another change. Facing 0 and state 1 are set even when no exit
    * matches.
    */
   public void placePlayerAtLeft(int exitId) {
      if (exitId == 4 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 80;
         scrollX2 = 1056;
         scrollY = 0;
         cheatUsed = false;
      } else if (exitId == 5 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 130;
         scrollX2 = 1416;
         scrollY = 0;
         cheatUsed = false;
      } else if (exitId == 6 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 170;
         scrollX2 = 3008;
         scrollY = 0;
         cheatUsed = false;
      } else if (exitId == 7 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 170;
         scrollX2 = 3472;
         scrollY = 0;
         cheatUsed = false;
      }

      this.player.setFacing(0);
      this.player.setState(1);
   }

   /**
    * Places the player for exit 0 to 3 with the view at the map bottom; playerY is nine tiles
    * above the 320 bound, so tileHeight 16 gives 176.
    */
   public void placePlayerAtEnd(int exitId) {
      if (exitId == 0 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 320 - tileHeight * 9;
         scrollX2 = 1056;
         scrollY = tileHeight * tileHeight2 - 320;
         cheatUsed = false;
      } else if (exitId == 1 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 320 - tileHeight * 9;
         scrollX2 = 1416;
         scrollY = tileHeight * tileHeight2 - 320;
         cheatUsed = false;
      } else if (exitId == 2 && this.player.getState() != 3) {
         playerX = 58;
         playerY = 320 - tileHeight * 9;
         scrollX2 = 3024;
         scrollY = tileHeight * tileHeight2 - 320;
         cheatUsed = false;
      } else if (exitId == 3 && this.player.getState() != 3) {
         playerX = 48;
         playerY = 320 - tileHeight * 9;
         scrollX2 = 3472;
         scrollY = tileHeight * tileHeight2 - 320;
         cheatUsed = false;
      }

      this.player.setFacing(0);
      this.player.setState(1);
   }

   /**
    * For each actor: advance it, check the pickup box, update the two move gates from the guard
    * zones, test the shared guard windows and the hidden timer, then drop bullets that hit or
    * leave the range.
    */
   public void updateActors(int keyCode) {
      for(this.actorIndex = 0; this.actorIndex < this.actors.length; ++this.actorIndex) {
         actorGrounded = this.actors[this.actorIndex].checkKey(keyCode);
         // Touching an actor's 12 by 12 box sets hidden once; it cannot be set again until the
         // hidden timer clears it.
         if (rectsOverlap(coinXs[this.actorIndex] - cameraX, coinYs[this.actorIndex] - cameraY, 12, 12, playerX - playerWidth / 2, playerY - playerHeight, playerWidth, playerHeight) && !this.hidden) {
            this.hidden = true;
            if (!actorGrounded || this.actors[this.actorIndex].getState() != 0) {
               this.actors[this.actorIndex].setState(0);
            }
         }

         this.actorHeight = (byte)this.actors[this.actorIndex].getFrameData().getFrameHeight(this.actors[this.actorIndex].getFacing());
         // A 50 by 80 zone starting actorHeight below the guard's start; its player box uses
         // playerX as the left edge, not the centre.
         if (rectsOverlap(guardStartX[this.actorIndex] - cameraX, guardStartY[this.actorIndex] - cameraY + this.actorHeight, 50, 80, playerX, playerY - playerHeight, playerWidth, playerHeight)) {
            // Inside the zone, facing 0 turns off dragAllowed and any other facing turns it back
            // on.
            if (this.player.getFacing() == 0) {
               dragAllowed = false;
            } else {
               dragAllowed = true;
            }
         }

         // actorWidth is read before this iteration updates it, so it holds the width saved for
         // the previous actor, or the last actor of the previous call.
         if (rectsOverlap(guardStartX[this.actorIndex] + this.actorWidth / 2 - cameraX, guardStartY[this.actorIndex] - cameraY + this.actorHeight, 60, 80, playerX, playerY - playerHeight, playerWidth, playerHeight)) {
            if (this.player.getFacing() == 2) {
               hasKeyRight = false;
            } else {
               hasKeyRight = true;
            }
         }

         // Both windows use guards 0 and 1 only and run 10 pixels before to 65 pixels past the
         // guard. Example: guardStartX 500 and cameraX 400 give 90 < playerX < 165; inside one
         // while not hidden, the player starts dying.
         if (playerX > guardStartX[0] - cameraX - 10 && playerX < guardStartX[0] + 65 - cameraX) {
            this.fadeDone = true;
            if (!this.hidden) {
               this.fadeDone = false;
               this.dying = true;
            }
         } else if (playerX > guardStartX[1] - cameraX - 10 && playerX < guardStartX[1] + 65 - cameraX) {
            this.fadeDone = true;
            if (!this.hidden) {
               this.fadeDone = false;
               this.dying = true;
            }
         } else {
            this.fadeDone = false;
         }

         // After 200 counts hidden ends, fadeDone clears and the current actor goes back to state
         // 1.
         if (this.hidden) {
            ++this.hitTimer2;
            if (this.hitTimer2 > 200) {
               this.fadeDone = false;
               this.hidden = false;
               this.hitTimer2 = 0;
               if (!actorGrounded || this.actors[this.actorIndex].getState() != 1) {
                  this.actors[this.actorIndex].setState(1);
               }
            }
         }

         for(int i = 0; i < this.bullets.size(); ++i) {
            // A bullet stays only while it misses this actor's 50 by 80 zone and its x stays
            // between 10 and 230; otherwise it is removed.
            if (!rectsOverlap(((Projectile)this.bullets.elementAt(i)).x, ((Projectile)this.bullets.elementAt(i)).y, 12, 3, guardStartX[this.actorIndex] - cameraX, guardStartY[this.actorIndex] - cameraY + this.actorHeight, 50, 80) && ((Projectile)this.bullets.elementAt(i)).x > 10 && ((Projectile)this.bullets.elementAt(i)).x < 230) {
               continue;
            }

            this.bullets.removeElementAt(i);
         }

         // The size is stored for use on the next iteration and call.
         this.actorWidth = (byte)this.actors[this.actorIndex].getFrameData().getFrameWidth(this.actors[this.actorIndex].getFacing());
         this.actorHeight = (byte)this.actors[this.actorIndex].getFrameData().getFrameHeight(this.actors[this.actorIndex].getFacing());
      }

   }
}
