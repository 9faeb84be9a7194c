/*
 * Draws the level's objects each frame and advances their animation counters as it draws, so every
 * draw call also moves game state forward. World positions become screen positions by subtracting
 * cameraX and cameraY. When an enemy's death animation reaches a set frame, its blast and bubble
 * coordinates are set and checkCoinSpawns is called once. Projectiles in effects are moved, drawn,
 * tested against tiles and the player, and removed. Many counters are static and shared across
 * objects, and resetLevel clears several of them.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLevel extends BaseScreen{
   /**
    * hitByBullet is set when a projectile overlaps the player while invulnerable is false.
    */
   public  boolean hitByBullet, invulnerable;
   public byte DMG_LIGHT = 1;   
   /**
    * Receives DMG_LIGHT on a projectile hit.
    */
   public byte fleeSavedAction = 0;  
	public boolean[] defeated;
   public boolean[] enemyAlive;  
   public boolean[] enemyAlive2;  
    public byte[] enemyState;     
    public boolean[] dead;
    public boolean[] cleared;
    public static short[] enemyX;    
	public static short[] bulletVxs;
    public static short[] crateX;
    public static short[] crateY;
    public static short[] flagX;
    public static short[] flagY;
    public static short[] decorX;
    public static short[] decorY;
    public static short[] coinX;
    public static short[] coinY;
    public static short[] dustXs;
    public static short[] dustYs;
    public byte[] shooterFrames;
    public boolean[] rescueeActivated;
    public boolean[] npcVisible;
    public boolean[] npcTalked;
    public byte[] npcTypes;
    public static int scrollX2;
    public static int scrollY;
    public static int cameraX;
    public static int cameraY;
    public static boolean levelEnding;
    public boolean active;
    public static int playerX;
    public static int playerY;
    public static int PLAYER_W;
    public static int PLAYER_H;
    public static int mode;
    public static boolean aimReleased;
    public static int MAP_ROWS, MAP_COLS, TILE_W, TILE_H;
    public int hintX;
    public int hintY;
    public int blastX;
    public int blastY;
    public int bubbleBX;
    public int bubbleBY;
    public boolean dying; 
    public boolean paused;
    private Vector effects;
    public short leftShotX = 0;
    public short leftShotY = 0;
    public int rescueStage = 0;
    public int rescueTimer = 0;
    public Image alarmImage;
    public Image buttonImage;
    Image imgGround;
    short[][] tileMap;
    short[][] chestMap;
    short[][] lockMap;
    short[][] ladderMap;
    SpriteFrame[] ceilingSprites;
    SpriteFrame[] flagSprites;
    SpriteFrame[] chestFrames;
    SpriteFrame[] coinSprites;
    SpriteFrame[] decorSprites;
    SpriteFrame[] extraFrames;
    SpriteFrame[] overlayFrames;
    public GameEngine engine;
    Actor player;
    Actor[] bombSprites2;
    Actor[] arrowSprites;
    Actor[] crates;
    public static boolean flameActive;
    public static boolean endSequence;
    public static byte burstTimer;
    public static byte endFlameX;
    public static byte lastTrack;
    public static byte endTicks;
    public static byte selectedStage;
    public static boolean flameBurst;
    public int animTick = 0;
    public int flameLength = 0;
    public int idleTimer2 = 0;
    boolean flameOn;
    public static int frameDelay;
    public boolean changingStage = false;
    public int checkpointX = 3560;
    public boolean aimOn = false;
    public boolean armed2 = false;
    public boolean rescueFinished = false;
    public boolean rescueWaiting = false;
    public static boolean hasKeyRight;
    public static boolean cheatUsed;
    public static short exitIndex;
   
    /**
     * A walker is drawn until enemyAlive2 turns true. Once enemyAlive is set, enemyState counts
     * one step per frame. At step 6 the blast fires, and at step 7 the walker is hidden. Trace
     * from 0: 1, 2, 3, 4, 5, 6 (blast), then 7 (7 % 7 == 0, so enemyAlive2 becomes true).
     */
    public void drawWalkers(Graphics g) {
      for (int i = 0; i < bombSprites2.length; i++) {
         if (!enemyAlive2[i]) {
            bombSprites2[i].draw(g, -cameraX, -cameraY, 0);
         }

         if (enemyAlive[i] && !enemyAlive2[i]) {
            enemyState[i]++;
            if (enemyState[i] == 6 && !paused && !dying) {
               // bulletVxs holds the walker's world x here. The y is the player's world y minus
               // 10, so the effect appears near the player's height rather than the walker's.
               blastX = bulletVxs[i];
               blastY = playerY + cameraY - 10;
               bubbleBX = bulletVxs[i];
               bubbleBY = playerY + cameraY - 10;
		checkCoinSpawns();
            }
         }

         if (enemyAlive[i]) {
            if (enemyState[i] % 7 == 0) {
               enemyState[i] = 7;
               enemyAlive2[i] = true;
            }
         }
      }

   }
   
   /**
    * Shooters follow the same pattern as walkers but with shorter timing: the blast fires at
    * shooterFrames 5, and at 6 (6 % 6 == 0) cleared turns true and drawing stops.
    */
   public void drawShooters(Graphics g) {
    for (int i = 0; i < arrowSprites.length; i++) {
        if (!cleared[i]) {
            arrowSprites[i].draw(g, -cameraX, -cameraY, 0);
        }
        if (dead[i] && !cleared[i]) {
            shooterFrames[i]++;
            if (shooterFrames[i] == 5 && !paused && !dying) {
               blastX = enemyX[i];
               blastY = playerY + cameraY - 10;
               bubbleBX = enemyX[i];
               bubbleBY = playerY + cameraY - 10;
		checkCoinSpawns();
            }
        }
        if (dead[i]) {
            if(shooterFrames[i] % 6 == 0) {
              shooterFrames[i] = 6;
              cleared[i] = true;
            }
        }
    }
   // Projectile x and y are screen coordinates. dir 0 moves a projectile 7 px right and dir 1
   // moves it 7 px left; any other dir leaves it in place.
   for (int i = 0; i < effects.size(); i++) {
   if (((Projectile) effects.elementAt(i)).dir == 0) {
      ((Projectile) effects.elementAt(i)).x += 7;
   } else if(((Projectile) effects.elementAt(i)).dir == 1) {
      ((Projectile) effects.elementAt(i)).x -= 7;
   }
   leftShotX = (short) ((Projectile) effects.elementAt(i)).x;
   leftShotY = (short) ((Projectile) effects.elementAt(i)).y; 

	if (((Projectile) effects.elementAt(i)).dir == 0) {
     // imgGround holds two side-by-side frames, each half its width. dir 0 draws frame 1 and dir 1
     // draws frame 0.
     drawClippedImage(g, imgGround, 
                 imgGround.getWidth()/2, imgGround.getHeight(), 
                 leftShotX, leftShotY,
                 1, false);
	} else if (((Projectile) effects.elementAt(i)).dir == 1) {
     drawClippedImage(g, imgGround, 
                 imgGround.getWidth()/2, imgGround.getHeight(), 
                 leftShotX, leftShotY,
                 0, false);
	}
	// Adding the camera offset turns the screen position into a world tile index, and tileMap is
	// indexed column first. Example: TILE_W 16, leftShotX 40, cameraX 200 gives column 15.
	if ((tileMap[(leftShotX + cameraX)/TILE_W][(leftShotY + cameraY)/TILE_H] != 104) && (tileMap[(leftShotX + cameraX)/TILE_W][(leftShotY + cameraY)/TILE_H] != 105) && (tileMap[(leftShotX + cameraX)/TILE_W][(leftShotY + cameraY)/TILE_H] != 79)) {
		// The projectile is a 6×2 box. The player's box is PLAYER_W wide, centred on playerX, with
		// its bottom edge at playerY.
		if (rectsOverlap( leftShotX,  leftShotY, 6, 2,
                          playerX - PLAYER_W/2, playerY - PLAYER_H, PLAYER_W, PLAYER_H ) && (!invulnerable)) {
							  effects.removeElementAt(i);
							  hitByBullet = true;  
							   	fleeSavedAction = DMG_LIGHT ;  
  						 } else if((leftShotX + cameraX < cameraX) || (leftShotX + cameraX > cameraX + 240)) {
							     effects.removeElementAt(i);
						}
	} else {
				 effects.removeElementAt(i); // Remove the bullet on tiles 104, 105 and 79
		}
   }
}
 
    /**
     * Each rescuee is drawn until npcVisible is set. After activation, npcTypes serves as a frame
     * counter, and a count of 8 ends a pending rescue by setting rescueFinished.
     */
    public void drawRescuees(Graphics g) {
       for (int i = 0; i < crates.length; i++) {
       		if (!npcVisible[i]) {
                 crates[i].draw(g, -cameraX, -cameraY, 0);
        	}
		if (rescueeActivated[i] && !npcVisible[i]) {
			npcTypes[i]++;
		}
		if (rescueWaiting && rescueeActivated[i] && npcTypes[i] == 8) {
			rescueFinished = true;
			rescueWaiting = false;
		}
		// On frame 9 or 4, the rescuee is hidden once the player is more than 120 px to its right
		// on screen.
		if ((crates[i].getFrame() == 9) || (crates[i].getFrame() == 4) ) {
			if(playerX - (crateX[i] - cameraX) > 120) {
				npcVisible[i] = true;
			}
		}
        	// rescueTimer and rescueStage are single counters shared by every rescuee in the loop.
        	// They advance for each dead rescuee that has not yet talked.
        	if (!rescueeActivated[i]) {
            		if (dead[i]) {
				if (!npcTalked[i]) {
					rescueTimer++;
					// After more than 40 ticks, the rescuee is dismissed only if the player has
					// already moved more than 120 px past it. Dismissal resets both shared
					// counters for the next rescuee.
					if(rescueTimer > 40) {
		      	  		    if(playerX - (crateX[i] - cameraX) > 120) {
							npcTalked[i] = true;
							rescueTimer = 0;
							rescueStage = 0;
							npcVisible[i] = true;
						}
					}
	 	     	 // Counting from 0, rescueStage steps up at ticks 5, 10, 15 and 20. It reaches 4
	 	     	 // at tick 20, which is when the bubble first appears.
	 	     	 if(rescueTimer % 5 == 0) {
						       rescueStage++; 
		      	  }
		     	  if(rescueStage >= 4) {
		        	    rescueStage = 4;
					  // buttonImage is cut into five frames, and stage 4 selects the last one. The
					  // bubble is drawn 50 px left of the rescuee and 105 px above it.
					  drawClippedImage(g, buttonImage, 
                 		buttonImage.getWidth()/5, buttonImage.getHeight(), 
                 		crateX[i] - cameraX - 50, crateY[i] - cameraY - 105,
                 		rescueStage, false);
					 if ((i == 0) || (i == 2)) {
						TextRenderer.drawText(g, "My Hero!", crateX[i] - cameraX, crateY[i] - cameraY - 90, 1, 20); 
				 	 } else if (i == 1) {
						TextRenderer.drawText(g, "You saved", crateX[i] - cameraX, crateY[i] - cameraY - 100, 1, 20);
						TextRenderer.drawText(g, "my life!", crateX[i] - cameraX, crateY[i] - cameraY - 85, 1, 20);  
				 	} else if (i == 3) {
						TextRenderer.drawText(g, "Thanks!", crateX[i] - cameraX, crateY[i] - cameraY - 90, 1, 20); 
				 	}

		    		}
				}
           		}
        	}
    	}
   }

 /**
  * The loop count comes from chestMap.length, while positions come from coinX and coinY, so those
  * arrays must be at least that long. Every coin uses frame 0.
  */
 public void drawCoins(Graphics g) {
       for (int i = 0; i < chestMap.length; i++) {

                 if (coinSprites!= null) {
                        coinSprites[0].draw(g, coinX[i] - cameraX, coinY[i] - cameraY, 0);
                }
        }
    }

 /**
  * The count comes from lockMap.length and positions from dustXs and dustYs, so the same length
  * rule applies.
  */
 public void drawRocks(Graphics g) {
       for (int i = 0; i < lockMap.length; i++) {

                 if (chestFrames!= null) {
                        chestFrames[0].draw(g, dustXs[i] - cameraX, dustYs[i] - cameraY, 0);
                }
        }
    }

 /**
  * Loads the sprites lazily on the first call from resource 2057. Each ladderMap row holds x at
  * index 0 and y at index 1.
  */
 public void drawPipes(Graphics g) {
       if (ceilingSprites==null) {
                ceilingSprites = ResourceLoader.loadFrames(2057);
               }
       for (int i = 0; i < ladderMap.length; i++) {

                 if (ceilingSprites!= null) {
                        ceilingSprites[0].draw(g, ladderMap[i][0] - cameraX, ladderMap[i][1] - cameraY, 0);
                }
        }
    }

 short[][] decorSpawns;

    /**
     * While aimOn is set, each frame marks the level as ending. hasKeyRight turns true once the
     * player's world x reaches checkpointX + 70, which is 3630 with the default checkpoint.
     */
    public void drawDecor(Graphics g) {
	if (aimOn) {
		aimReleased = true;
		levelEnding = true;
		if (playerX + cameraX >= checkpointX + 70) {
			hasKeyRight = true;
		} else {
			hasKeyRight = false;
		}	
	}
       for (int i = 0; i < decorSpawns.length; i++) {
               
                 if (decorSprites!= null) {
                        decorSprites[0].draw(g, decorX[i] - cameraX, decorY[i] - cameraY, 0);
                }

		// The black opening grows by one step per decor item per frame, up to 24. It is 2 ×
		// endFlameX wide, centred on decorX[1] + 24, and 77 px tall above decorY[1]. Example:
		// endFlameX 10 fills 20 px starting at decorX[1] + 14. armed2 turns true once the value
		// passes 12.
		if (aimOn && endSequence) {
			endTicks++;
		   	if (endFlameX != -1) {
				if (endFlameX < 24) {
					endFlameX++;	
				}
				if (endFlameX > 12) {
					armed2 = true;
				}
				g.setColor(0, 0, 0);
                g.fillRect(decorX[1] + 24 - endFlameX - cameraX , decorY[1] - cameraY - 77, 2 * endFlameX, 77);
				if(endFlameX >= 24) {
					endFlameX = -24;
				}		
			}
		} else if(defeated[4])  {
			selectedStage++;
			if (selectedStage > 15) {
		   		endTicks++;
		   		if (lastTrack != -1) {
					g.setColor(0, 0, 0);
					if (lastTrack < 24) {
						lastTrack++;
					}
                			g.fillRect(decorX[0] + 24 - lastTrack - cameraX , decorY[0] - cameraY - 77, 2 * lastTrack, 77);
					if(lastTrack >= 24) {
						lastTrack = -24;
					}
				}
			}	
		}
        }
    }
   
public static byte animDelay;
public static byte maxFall;
short[][] flagSpawns;
public static byte flameTicks;

    /**
     * The flag stays locked only while changingStage is set. It is released when scrollY is at 0
     * or 192 and exitIndex is 8.
     */
    public void drawFlags(Graphics g) {
       if ( (scrollY == 0) || (scrollY == 192)) {
		if (exitIndex == 8) {
			changingStage = false;
		}
       }
       for (int i = 0; i < flagSpawns.length; i++) {

         if (flagSprites!= null) {
  	 	// During a stage change, the player is held in animation 19 and any flame burst is
  	 	// cancelled.
  	 	if (changingStage) {
			flameBurst = false;
			if (player.getAnimation() != 19) {
				player.setAnimation(19); 
			}
                        flagSprites[0].draw(g, flagX[i] - cameraX, flagY[i] - cameraY, 0);
		} else {
			flagSprites[0].draw(g, flagX[i] - cameraX, flagY[i] - cameraY, 0);
		}
		// flameLength grows by one every third flameTicks step, up to animDelay / 2, and shrinks
		// the same way to 0 when flameOn is false. The column is centred on flagX + animDelay / 2,
		// is maxFall tall and is 2 × flameLength wide. Example: animDelay 20 caps the half-width
		// at 10, reached after 30 ticks.
		if (flameOn) {
		    if (flameLength < animDelay/2) {
			flameTicks++;
                        if(flameTicks % 3 == 0) {
				flameLength++;
			}
			g.setColor(67, 7, 7);
                	g.fillRect(flagX[i] + animDelay/2 - flameLength - cameraX , flagY[i] - cameraY - maxFall, 2 * flameLength, maxFall);
		    } else {
			g.setColor(67, 7, 7);
                	g.fillRect(flagX[i] + animDelay/2 - flameLength - cameraX , flagY[i] - cameraY - maxFall, 2 * flameLength, maxFall);
		    }
		} else if(flameLength != 0){
			flameTicks++;
                        if (flameTicks % 3 == 0) {
				flameLength--;
			}
			g.setColor(67, 7, 7);
                	g.fillRect(flagX[i] + animDelay/2 - flameLength - cameraX , flagY[i] - cameraY - maxFall, 2 * flameLength, maxFall);
		} else {
			g.setColor(67, 7, 7);
                	g.fillRect(flagX[i] + animDelay/2 - flameLength - cameraX , flagY[i] - cameraY - maxFall, 2 * flameLength, maxFall);
		}
		// Without cheatUsed, the flame switches off after more than 100 frames. With cheatUsed,
		// the idle count is held at 0.
		if(!cheatUsed) {
			idleTimer2++;
			if(idleTimer2 > 100) {
				flameOn = false;
		}
		} else {
			idleTimer2 = 0;
		}
			
		// With cheatUsed, the flame still switches off when frameDelay is above 10 and the player
		// shows frame 119 or 121.
		if ( (cheatUsed)  && ( frameDelay > 10) && ((player.getFrame() == 119) || (player.getFrame() == 121)) ) {

			flameOn = false;
		}
		// A burst holds the player in animation 20. burstTimer advances every third flameTicks
		// step, and the burst ends once the timer exceeds animDelay.
		if (flameBurst) {
			flameActive = true;
			if (player.getAnimation() != 20) {
				player.setAnimation(20);
			}
			flameTicks++;
                        if (flameTicks % 3 == 0) {
				burstTimer++;
			}
			if(burstTimer > animDelay) {
				flameBurst = false;
				burstTimer = 0;
				flameActive = false;

			}
		}

        }
      // alarmImage holds three frames, each a third of its width. Frame 0 is always drawn, centred
      // over the flame column at half of maxFall.
      drawClippedImage(g, alarmImage, 
                 alarmImage.getWidth()/3, alarmImage.getHeight(), 
                 flagX[i] - cameraX - animDelay/2, flagY[i] - cameraY - maxFall/2,
                 0, false);
	// exitIndex 0–3 blinks frame 2 on top. Because animTick % 10 must fall in 0–4, the frame shows
	// for half of each 10-step cycle.
	if ((exitIndex == 0) || (exitIndex == 1) || (exitIndex == 2) || (exitIndex == 3) ) {
		animTick++;
           if ( (animTick % 10 >= 0) && (animTick % 10 <= 4) ) {
           drawClippedImage(g, alarmImage, 
                 alarmImage.getWidth()/3, alarmImage.getHeight(), 
                 flagX[i] - cameraX - animDelay/2, flagY[i] - cameraY - maxFall/2, 2,
                 false);
           }
 	}
	// exitIndex 4–7 blinks frame 1 instead, drawn 9 px higher. It uses the same half-cycle timing.
	if ((exitIndex == 4) || (exitIndex == 5) || (exitIndex == 6) || (exitIndex == 7) ) {
		animTick++;
           	if ( (animTick % 10 >= 0) && (animTick % 10 <= 4) ) {
           		drawClippedImage(g, alarmImage, 
                 	alarmImage.getWidth()/3, alarmImage.getHeight(), 
                 	flagX[i] - cameraX - animDelay/2, flagY[i] - cameraY - maxFall/2 - 9, 1,
                 	false);
         	}                 
          }     
        
	}
}
    
/**
 * Modes 2, 3 and 5 move the player to a fixed start. Modes 1 and 4 keep the current position. Mode
 * 5 also sets active and places the hint at 30, 70.
 */
public void resetLevel() {
     if (mode != 1) {
          if (mode == 2) {
                player.setX(56);
                player.setY(264);
          } else if (mode == 3) {
                player.setX(56);
                player.setY(289);
          } else if (mode == 4) {
                
          } else if (mode == 5) {
                player.setX(56);
                player.setY(288);
		active = true;
                hintX = 30;
		hintY = 70;
          }
     }
     burstTimer = 0;
	changingStage = false;
	flameBurst = false;
            cheatUsed = false;
     scrollX2 = 0;
     // Starts the view at the bottom of the map: the map's pixel height minus 320. Example: 30
     // rows of 16 px give 480 − 320 = 160.
     scrollY = TILE_H*MAP_ROWS - 320;
     player.setAnimation(1);
     player.setFrame(0);
     // The static playerX and playerY are cached from the actor after it is moved, so later draw
     // code reads the reset position.
     playerX = player.getX();
     playerY = player.getY();
}
}
