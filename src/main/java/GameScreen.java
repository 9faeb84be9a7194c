/*
 * Keeps a side-scrolling tile game's player in step with the level map. checkTileCollisions reads
 * the short[][] grids at the player's screen position plus the camera offset, and turns what it
 * finds into player state changes and into the static flags wallCol, holding, dropping,
 * allowDragLeft/Right and hazardCollision. Adding cameraX and cameraY turns screen coordinates
 * into map pixels, and dividing by tileWidth and tileHeight turns those into tile indices.
 * scrollView shifts the view and every Projectile in the three lists as the player nears a screen
 * edge. loadSprites picks resources by mode, builds the level sprites once and then calls
 * setupLevel.
 */
import java.util.Vector;

public class GameScreen extends BaseScreen {
    /**
     * background, bullets and effects hold Projectile elements; scrollView casts each one and
     * moves its x, so any other element type fails there with ClassCastException.
     */
    private Vector background;
    private Vector bullets;
    private Vector effects;
    public static int tileWidth, tileHeight, tileWidth2;// tile measures
    public GameObject geet;//character object
    public boolean enabled;
    public short maxHealth = 100;
    public byte armorClass = 10;
    /**
     * Selects which tile values count as walls, floors and ceilings: checkTileCollisions has rules
     * for 2, 3 and 5, and loadSprites treats 6 apart from all other values. It is static, so every
     * instance shares it.
     */
    public static int mode=0;
    /**
     * Grids are indexed [column][row] and read as tiles[x / tileWidth][y / tileHeight] with
     * map-pixel x and y. Each row of hazardTiles, doorPoints and movingWallPoints holds a
     * map-pixel x at [0] and y at [1] for a rectangle one tile in size.
     */
    short[][] tiles, hazardTiles, doorPoints, movingWallPoints;
    public static int moveX, moveY;//player's position
    public static int scrollX2;
    public static boolean wallCol, holding, dropping;//player's states
    public static int playerWidth, playerHeight;//player's measures
    public static int cameraX, cameraY;//screen(camera) offset
    public static int currentLevel;
    GameSprite player;
    public boolean inAir = false;
    public boolean locked = false;
    boolean hazardHit;
    public boolean dead = false;
    public static boolean allowDragRight;
    public static boolean allowDragLeft;
    public static boolean hazardCollision;
    public static short hazardIndex;
    GameSprite effect;
    GameSprite comp;
    GameSprite hood;
    GameSprite dopey;
    GameSprite fae;
    GameSprite creep;
    GameSprite hence;
    boolean onDoor;
    boolean onMovingWall;
    /**
     * Index of the door or moving wall the player last stood on, set by the mode-2 contact
     * searches; it stays -100 until the first such contact.
     */
    int contactIndex = -100;

	/**
	 * Runs in a fixed order: side probes, then floor or landing checks chosen by player state,
	 * then the ceiling check for states 21 and 22, then in mode 2 the door, moving-wall and hazard
	 * searches. Each stage can overwrite state and flags set by an earlier one, so reordering
	 * stages changes which result wins.
	 */
	public void checkTileCollisions() {
               // only while the player is fully on screen
               if(  ((moveX-playerWidth/2)>0&&(moveX+playerWidth/2)<240&&(moveY-playerHeight)>0&&moveY<320))
                {
                       // Indices past the grid near the map edges raise
                       // ArrayIndexOutOfBoundsException. The catch prints a message, keeps the
                       // drag flags as the probes already run left them, and carries on with the
                       // checks below.
                       try{
//probes the tiles right of the player
switch (mode) {
case 2:
    	// Probes 12 down to 1 pixels past the player's right edge at foot height, farthest first.
    	// A 104 or 79 while facing direction 0 blocks dragging right and ends the loop, and every
    	// miss before it sets the flag true. For example, misses at 12 to 6 and a hit at 5 leave
    	// allowDragRight false.
    	for (int i=12; i>0; i--) {
    		if ((tiles[(player.getX() + playerWidth/2+i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 104 ||
    		tiles[(player.getX() + playerWidth/2+i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 79) && player.getDirection() == 0  ) {
    			// States 22, 23, 2, 16 and 24 keep their state; for them only the drag flag is
    			// cleared.
    			if (player.getState() != 22 && player.getState() != 23 && player.getState() != 2 && player.getState() != 16 && player.getState() != 24) {
    				player.setState(1);
    			}
    			allowDragRight = false;
    		    	break;
    		    	}
    		
    		allowDragRight = true;
    	}
    	break;
case 3:
    	// The same probe run nearest first, from 0 to 11 pixels, with tile 45 as the blocker;
    	// every hit forces state 1.
    	for (int i=0; i<12; i++) {
    		if (tiles[(player.getX() + playerWidth/2+i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 45 && player.getDirection() == 0 ) {
    			player.setState(1);
    			allowDragRight = false;
    			break;
    			}
    		allowDragRight = true;
    		}
    	break;
case 5:
	// While the player is in state 13, 14, 15, 17 or 18 the probe is skipped, and allowDragRight
	// keeps its previous value.
	if (player.getState() != 13 && player.getState() != 14 && player.getState() != 17 && player.getState() != 18 && player.getState() != 15) {
	    	for (int i=0; i<12; i++) {
	    		if (tiles[(player.getX() + playerWidth/2+i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 6 && player.getDirection() == 0 ) {
	    			player.setState(1);
	    			allowDragRight = false;
	    			break;
	    			}
	    		allowDragRight = true;
	    		}
	    	}
	break;
default:
	break;
}

//probes the tiles left of the player
switch (mode) {
case 2:
	// Mirror of the right probe, stepping left of the player's left edge while facing direction 2.
	// Here 105 or 79 block, and state 21 is also left unchanged.
	for (int i=12; i>0; i--) {
		if ((tiles[(player.getX() - playerWidth/2 - i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] ==105  || 
		tiles[(player.getX() - playerWidth/2 - i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 79)  && player.getDirection() ==2  ) {
			if (player.getState() != 22 && player.getState() != 23 && player.getState() != 21 && player.getState() != 2 && player.getState() != 16 && player.getState() != 24) {
				player.setState(1);
			}
			allowDragLeft = false;
    		    	break;
    		    	}
    		
    		allowDragLeft = true;
    	}
	break;
case 3:
	for (int i=0; i<12; i++) {
		if (tiles[(player.getX() - playerWidth/2 - i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 45  && player.getDirection() == 2 ) {
			player.setState(1);
			allowDragLeft = false;
			break;
			}
		allowDragLeft = true;
		}
	break;
case 5:
	if (player.getState() != 13 && player.getState() != 14 && player.getState() != 17 && player.getState() != 18 && player.getState() != 15) {
		// every probe is checked, the last one decides the flag
		for (int i=0; i<12; i++) {
			if (tiles[(player.getX() - playerWidth/2 - i +cameraX)/tileWidth][(player.getY() + cameraY)/tileHeight] == 6  && player.getDirection() == 2 ) {
				player.setState(1);
				allowDragLeft = false;
				}
			else {
				allowDragLeft = true;
			}
			}
		}
	break;
default:
	break;
}
		}catch(Exception e){System.out.println("Exp in Wall col tile");}
                
  // Floor handling for every state except 21, 22, 23, 24, 4 and 3.
  if (player.getState() != 21 && player.getState() != 22 && player.getState() != 23 && player.getState() != 24 && player.getState() != 4 && player.getState() != 3) {
                	short collx = 0;
                        short colly=  0;
                        short colly2 = 0;
                 try{
                        // collx is the tile at the player's foot point. colly and colly2 lie 2 and
                        // 4 pixels to the left when facing direction 0 and to the right when
                        // facing 2, and stay 0 otherwise. A failed read leaves the samples not yet
                        // read at 0.
                        collx = tiles[(player.getX() +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;
                        if (player.getDirection() == 0) {
                                colly = tiles[(player.getX()-2 +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;
                                colly2 = tiles[(player.getX()-4 +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;
                                }if (player.getDirection() == 2) {
                                colly = tiles[(player.getX()+2 +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;
                                colly2 = tiles[(player.getX()+4 +cameraX)/tileWidth][(player.getY() +cameraY)/tileHeight]  ;	
                                }
  }catch(Exception e){System.out.println(" EX   "+e);}
                      
                        switch (mode) {
                        case 2:
                 // A 0 tile at the player's point lifts the player one 8-pixel step, so moveY 200
                 // becomes 192, and the tests below read the tile at the new height.
                 if (tiles[(moveX +cameraX)/tileWidth][(moveY +cameraY)/tileHeight] == 0) moveY = moveY -8;
                                              	
                 // If no sample is 109, 101, 110 or 108 and the tile at the point is non-zero, the
                 // player is against a wall. wallCol is set and the break skips the kind checks
                 // and the snap below.
                 if ((collx != 109 &&  collx != 101
                         &&  collx != 110 && collx != 108
                         && colly != 109 &&  colly != 101
                         &&  colly != 110 && colly != 108
                         && colly2 != 109 &&  colly2 != 101
                         &&  colly2 != 110 &&  colly2 != 108 ) &&  tiles[(moveX +cameraX)/tileWidth][(moveY +cameraY)/tileHeight] != 0) {
                         wallCol = true;
                         break;
                 }
                 if (player.getKind() == 18) {
                         // holding turns true once moveX passes 3840 - cameraX; with cameraX 3700
                         // that is from moveX 141 on.
                         holding = moveX > 3840 - cameraX;
                 }
                 if (player.getKind() == 138) {
                         player.setState(1);
                 }
                 // Snaps moveY down to a multiple of 8 when a sample is 109 or 101, so 133 becomes
                 // 128, lining the feet up with an 8-pixel row.
                 if (collx == 109 || colly == 109 || colly2 == 109) moveY = moveY -(moveY %8) ;
                 else if (collx == 101 || colly == 101 || colly2 == 101) moveY = moveY -(moveY %8);
                         // Runs whatever the two tests above decide, not only in their else
                         // branch.
                         wallCol = false;
                        break; 
                      
                        case 3:
                 // Mode 3 lifts the player on tiles 236 to 244 inclusive and treats 230 in any
                 // sample as floor. Every path breaks, so nothing falls through into case 5.
                 if (tiles[(moveX +cameraX)/tileWidth][(moveY +cameraY)/tileHeight] >=236  &&  tiles[(moveX +cameraX)/tileWidth][(moveY +cameraY)/tileHeight]  <=244) moveY = moveY -8;
                                              	
                 if (collx != 230 && colly != 230 && colly2 != 230) {
                         wallCol = true; 
                         break;  }
                  else {
                         wallCol = false;
                          break;
                 }
                         
                         case 5:              
                 if (tiles[(moveX +cameraX)/tileWidth][(moveY +cameraY)/tileHeight] >=36  &&  tiles[(moveX +cameraX)/tileWidth][(moveY +cameraY)/tileHeight]  <=42) moveY = moveY -8;
                                // Any sample of 48 marks the player locked, clears wallCol and
                                // resets currentLevel to 0. Otherwise locked is cleared and
                                // wallCol is set.
                                if (collx != 48 && colly != 48 && colly2 != 48) 
                                 {
                                locked = false;
                                wallCol = true;
                                break;  }
                                 else {
                                	          locked = true;
                                        wallCol = false;
                                        currentLevel = 0;
                                        break;
                                }
                         default:
                                break;
                        }
}
  else if (player.getState() != 21 && player.getState() != 22 && player.getState() != 1 && player.getState() != 23 && player.getState() != 24 && player.getState() != 4
          && player.getState() != 8 && player.getState() != 25) {
	  if (player.getState() == 24 && player.getState() != 4 && !dead && mode == 2 && player.getKind() == 147) {
		  holding = false;
		  dropping = true;
		  player.setState(1);
		  wallCol = true;
	  }
  }
  else {
	  if (player.getKind() == 147) {
		  player.setState(1);
	  }
	  //checks every tile the player passes through while falling
	  if (player.getVelocityY() > 0) {
	         	// i is the pixel offset below the foot, so a velocity of 6 samples the rows 0 to 5
	         	// pixels down. The three samples are the centre and both side edges of the player.
	         	// Each read happens only when its indices pass the bound test, otherwise that
	         	// sample stays 0, and modes other than 2, 3 and 5 read nothing.
	         	for (int i = 0; i < player.getVelocityY(); i++) {
	         		short collx = 0;
	         		short colly = 0;
	         		short colly2 = 0;
	         		if (mode == 3) {
		           if (( (player.getX() + cameraX)/tileWidth/tileWidth < 551 )
		        	   && (( (player.getY() + cameraY + i)/tileHeight) <551 )) {
		           collx = tiles[(player.getX() + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
		           }
		           if (( (player.getX() + playerWidth/2 + cameraX)/tileWidth < 551 )
		        	   && (( (player.getY() + cameraY + i)/tileHeight) <551 )) {
		           colly = tiles[(player.getX() +playerWidth/2 + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
		           }
		           if (( (player.getX() - playerWidth/2 + cameraX)/tileWidth < 551 )
			        	   && ( ((player.getY() + cameraY + i)/tileHeight) < 551)) {
			           colly2 = tiles[(player.getX() -playerWidth/2 + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
			           }
	         		}
	         		else if (mode == 2 || mode == 5) {
	         		try {
		           if (( (player.getX() + cameraX)/tileWidth/tileWidth < 511 )
		        	   && (( (player.getY() + cameraY + i)/tileHeight) <511 )) {
		           collx = tiles[(player.getX() + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
		           }
		           if (( (player.getX() + playerWidth/2 + cameraX)/tileWidth < 511 )
		        	   && (( (player.getY() + cameraY + i)/tileHeight) <511 )) {
		           colly = tiles[(player.getX() +playerWidth/2 + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
		           }
		           if (( (player.getX() - playerWidth/2 + cameraX)/tileWidth < 511 )
			        	   && ( ((player.getY() + cameraY + i)/tileHeight) < 511)) {
			           colly2 = tiles[(player.getX() -playerWidth/2 + cameraX)/tileWidth][(player.getY() + cameraY + i)/tileHeight]  ;
			           }
	         		}
	         		catch (Exception ex) {ex.printStackTrace();}
	         		}
	         		// The switch runs once per sampled pixel and never leaves the for loop, so a
	         		// later pixel can repeat the landing.
	         		switch (mode) {
	         		case 2:
	         			// Mode 2 lands the player, setting state 1 and clearing wallCol, when any
	         			// sample is 101, 109, 110 or 108 or when the tile at moveX, moveY is 0.
	         			if (collx != 101 && collx != 109 && collx != 110 && collx != 108
	         					&& colly != 101 && colly != 109 && colly != 110 && colly != 108
	         					&& colly2 != 101 && colly2 != 109 && colly2 != 110 && colly2 != 108
	         					&& tiles[(moveX +cameraX)/tileWidth][(moveY +cameraY)/tileHeight] != 0) {
	         				break;
	         			}
	         			player.setState(1);
	         			wallCol = false;
	         			break;
	         		case 3:
	         			// Because && binds tighter than ||, this breaks when any one sample is
	         			// neither 230 nor 45. The player lands only when all three samples hold
	         			// one of those values.
	         			if (collx != 230 && collx != 45 || colly != 230 && colly != 45 || colly2 != 230 && colly2 != 45) {
	         				break;
	         			}
	         			player.setState(1);
	         			wallCol = false;
	         			break;
	         		case 5:
	         			// The same rule as mode 3, with 48 and 6 as the landing values.
	         			if (collx != 48 && collx != 6 || colly != 48 && colly != 6 || colly2 != 48 && colly2 != 6) {
	         				break;
	         			}
	         			player.setState(1);
	         			wallCol = false;
	         			break;
	         		default:
	         			break;
	         		}
	         	}
	  }
  }

  //checks the tile above the player's head while jumping
  if (player.getState() == 22 || player.getState() == 21) {
	  short collx = 0;
	  short colly = 0;
	  short colly2 = 0;
	  // Probes the player's leading edge at head height and at 2 and 4 pixels lower. Facing
	  // direction 0 uses the right edge and direction 2 the left; any other direction leaves all
	  // three samples at 0.
	  if (player.getDirection() == 0) {
		  if ((player.getX() + cameraX + playerWidth/2)/tileWidth < 552 && (player.getY() - playerHeight + cameraY)/tileHeight < 552) {
			  collx = tiles[(player.getX() + cameraX + playerWidth/2)/tileWidth][(player.getY() - playerHeight + cameraY)/tileHeight];
		  }
		  colly = tiles[(player.getX() + cameraX + playerWidth/2)/tileWidth][(player.getY() - playerHeight + 2 + cameraY)/tileHeight];
		  colly2 = tiles[(player.getX() + cameraX + playerWidth/2)/tileWidth][(player.getY() - playerHeight + 4 + cameraY)/tileHeight];
	  }
	  else if (player.getDirection() == 2) {
		  if ((player.getY() - playerHeight + cameraY)/tileHeight > 0 && (player.getX() + cameraX - playerWidth/2)/tileWidth > 0) {
			  collx = tiles[(player.getX() + cameraX - playerWidth/2)/tileWidth][(player.getY() - playerHeight + cameraY)/tileHeight];
		  }
		  colly = tiles[(player.getX() + cameraX - playerWidth/2)/tileWidth][(player.getY() - playerHeight + 2 + cameraY)/tileHeight];
		  colly2 = tiles[(player.getX() + cameraX - playerWidth/2)/tileWidth][(player.getY() - playerHeight + 4 + cameraY)/tileHeight];
	  }
  switch (mode) {
                  case 2:
                	  // Mode 2 looks only at the topmost sample: 1 or 76 ends the climb with state
                	  // 25.
                	  if (collx != 1 && collx != 76) {
                		  break;
                	  }
                	  holding = false;
                	  dropping = false;
                	  if (player.getState() != 25) {
                		  player.setState(25);
                	  }
                	  break;
                  case 3: 
                          // Mode 3 also tests only collx, and a 45 sets state 1.
                          if (collx == 45) {
                        	  holding = false;
                        	  dropping = false;
                        	  if (player.getState() != 1) {
                        		  player.setState(1);
                        	  }
                          }
                          break;
                  case 5: 
                	  // Mode 5 reacts to 32, 33 or 34 in any of the three samples.
                	  if (collx != 32 && colly != 32 && colly2 != 32 && collx != 33 && colly != 33 && colly2 != 33
                			  && collx != 34 && colly != 34 && colly2 != 34) {
                		  break;
                	  }
                	  holding = false;
                	  dropping = false;
                	  player.setState(25);
                	  break;
                  default:
                	  break;
                  }
  }

  if (mode == 2) {
	  // Head and foot points in map pixels on the player's leading side; a direction other than 0
	  // or 2 leaves all four at 0.
	  int headX = 0;
	  int headY = 0;
	  int footX = 0;
	  int footY = 0;
	  if (player.getDirection() == 0) {
		  headX = player.getX() + cameraX + playerWidth/2;
		  headY = player.getY() - playerHeight + cameraY;
		  footX = player.getX() + cameraX + playerWidth/2;
		  footY = player.getY() + cameraY;
	  }
	  else if (player.getDirection() == 2) {
		  headX = player.getX() + cameraX - playerWidth/2;
		  headY = player.getY() - playerHeight + cameraY;
		  footX = player.getX() + cameraX - playerWidth/2;
		  footY = player.getY() + cameraY;
	  }
	  // Door and moving-wall contact is skipped in states 23, 4 and 24, but the hazard search
	  // below runs in every state.
	  if (player.getState() != 23 && player.getState() != 4 && player.getState() != 24) {
		  //searches for door rectangles touching the player
		  for (int d = 0; d < doorPoints.length; d++) {
			  // Facing direction 0 tests no foot-middle or foot-right box, and its head-middle box
			  // is three tiles wide. Facing 2 tests all six boxes, each one tile in size.
			  boolean headLeft = false;
			  boolean footLeft = false;
			  boolean headMid = false;
			  boolean footMid = false;
			  boolean headRight = false;
			  boolean footRight = false;
			  if (player.getDirection() == 0) {
				  headLeft = rectsOverlap(headX - playerWidth/2, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  footLeft = rectsOverlap(footX - playerWidth/2, footY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  headMid = rectsOverlap(headX, headY, 3 * tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  headRight = rectsOverlap(headX + playerWidth/2, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
			  }
			  else if (player.getDirection() == 2) {
				  headLeft = rectsOverlap(headX - playerWidth/2, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  footLeft = rectsOverlap(footX - playerWidth/2, footY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  headMid = rectsOverlap(headX, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  footMid = rectsOverlap(footX, footY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  headRight = rectsOverlap(headX + playerWidth/2, headY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
				  footRight = rectsOverlap(footX + playerWidth/2, footY, tileWidth, tileHeight, doorPoints[d][0], doorPoints[d][1], tileWidth, tileHeight);
			  }
			  // Head contact in state 21 or 22 moves the player to the door, with x from
			  // doorPoints[d] and y from movingWallPoints[d], so movingWallPoints needs at least
			  // as many rows as doorPoints. The offsets differ when cameraY is 0.
			  if ((headLeft || headMid || headRight) && (player.getState() == 22 || player.getState() == 21)) {
				  if (cameraY == 0) {
					  moveX = doorPoints[d][0] + 8 - cameraX + playerWidth/4;
					  moveY = movingWallPoints[d][1] - cameraY + 30;
				  }
				  else {
					  moveX = doorPoints[d][0] - cameraX + playerWidth/2;
					  moveY = movingWallPoints[d][1] + 47 - cameraY + 13;
				  }
				  if (player.getState() != 23 && player.getState() != 4) {
					  holding = false;
					  dropping = false;
					  player.setState(23);
				  }
				  // Stops at the first door touched; the moving-wall search below still runs.
				  break;
			  }
			  // Foot contact counts only in state 3; it records the door in contactIndex and sets
			  // onDoor.
			  if ((footLeft || footMid || footRight) && player.getState() == 3) {
				  holding = true;
				  dropping = false;
				  onDoor = true;
				  contactIndex = d;
				  if (player.getState() != 23 && player.getState() != 4 && player.getState() != 3) {
					  holding = true;
					  dropping = false;
					  player.setState(4);
				  }
				  break;
			  }
		  }
		  //searches for moving wall rectangles touching the player
		  for (int w = 0; w < movingWallPoints.length; w++) {
			  boolean headLeft = false;
			  boolean footLeft = false;
			  boolean headMid = false;
			  boolean footMid = false;
			  boolean headRight = false;
			  boolean footRight = false;
			  // Facing direction 0 here tests no foot-left box, unlike the door search.
			  if (player.getDirection() == 0) {
				  headLeft = rectsOverlap(headX - playerWidth/2, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  headMid = rectsOverlap(headX, headY, 3 * tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footMid = rectsOverlap(footX, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  headRight = rectsOverlap(headX + playerWidth/2, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footRight = rectsOverlap(footX + playerWidth/2, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
			  }
			  else if (player.getDirection() == 2) {
				  headLeft = rectsOverlap(headX - playerWidth/2, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footLeft = rectsOverlap(footX - playerWidth/2, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  headMid = rectsOverlap(headX, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footMid = rectsOverlap(footX, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  headRight = rectsOverlap(headX + playerWidth/2, headY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
				  footRight = rectsOverlap(footX + playerWidth/2, footY, tileWidth, tileHeight, movingWallPoints[w][0], movingWallPoints[w][1], tileWidth, tileHeight);
			  }
			  if ((headLeft || headMid || headRight) && (player.getState() == 22 || player.getState() == 21)) {
				  holding = true;
				  dropping = false;
				  // Places the player a quarter width left of the wall's x and 60 pixels below its
				  // y, in screen terms. A wall at (400, 100) with the camera at (300, 0) and
				  // playerWidth 16 gives moveX 96 and moveY 160.
				  moveX = movingWallPoints[w][0] - cameraX - playerWidth/4;
				  moveY = movingWallPoints[w][1] + 47 - cameraY + 13;
				  if (player.getState() != 23 && player.getState() != 4) {
					  holding = true;
					  dropping = false;
					  player.setState(23);
				  }
				  break;
			  }
			  // Foot contact in state 3 sets onMovingWall and contactIndex but leaves holding and
			  // state unchanged.
			  if ((footLeft || footMid || footRight) && player.getState() == 3) {
				  onMovingWall = true;
				  contactIndex = w;
				  if (player.getState() != 23 && player.getState() != 4 && player.getState() != 3) {
					  holding = true;
					  dropping = false;
					  player.setState(4);
				  }
				  break;
			  }
		  }
	  }
	  // The hazard probe is a strip 6 pixels wide and as tall as the player, from the head down.
	  // It starts 6 pixels left of x when facing 0 and 3 pixels left when facing 2.
	  int hazardX = 0;
	  int hazardY = 0;
	  if (player.getDirection() == 0) {
		  hazardX = cameraX + player.getX() - 6;
		  hazardY = cameraY + player.getY() - playerHeight;
	  }
	  else if (player.getDirection() == 2) {
		  hazardX = cameraX + player.getX() - 3;
		  hazardY = cameraY + player.getY() - playerHeight;
	  }
	  //searches for hazard rectangles within the player's rectangle, skipping entry 8
	  hazardIndex = 0;
	  // The first overlapping entry sets hazardHit and returns at once, with hazardIndex still
	  // naming that entry. With no hit, hazardIndex ends at hazardTiles.length.
	  while (hazardIndex < hazardTiles.length) {
		  if (hazardIndex != 8) {
			  hazardCollision = rectsOverlap(hazardX, hazardY, 6, playerHeight, hazardTiles[hazardIndex][0], hazardTiles[hazardIndex][1], tileWidth, tileHeight);
			  if (hazardCollision) {
				  hazardHit = true;
				  return;
			  }
		  }
		  hazardIndex++;
	  }
  }
  }
  }
  
  /**
   * Scrolls the view and the projectiles when the player nears a screen edge.
   */
  public void scrollView() {
	  	  
	  // Scrolls only while the player is not in the air and moveX is left of 3840 - cameraX, the
	  // same threshold that sets holding in checkTileCollisions.
	  if (!inAir == true && moveX < 3840-cameraX){
  // Facing direction 2 within 170 pixels of the left edge, scrollX2 drops by 5 and the player
  // moves 5 pixels right on screen, while each projectile moves only 3.
  if (player.getDirection() == 2 && moveX  < 170  && scrollX2 >0  ) {
    				     	scrollX2-=5;
    				    	moveX +=5;
    				    	    				    	
    				    	for (int i=0; i<background.size(); i++){
    				      		Projectile projectile3 = (Projectile)background.elementAt(i);
    				        	projectile3.x += 3;
    				        	
       				 }
    				        	for (int i=0; i<effects.size(); i++){
       				      		Projectile projectile4 = (Projectile)effects.elementAt(i);
       				        	projectile4.x += 3;
       				 }
    				        	for (int i=0; i<bullets.size(); i++){
    				      		Projectile projectile2 = (Projectile)bullets.elementAt(i);
    				        	projectile2.x += 3;
    				 }
  }
    			
  // Facing direction 0 past x 70. The limit is tileWidth * tileWidth2 - 240, where 240 is the
  // screen width that checkTileCollisions uses. The test comes before the step, so scrollX2 can
  // pass the limit by up to 5, e.g. a limit of 1360 lets it reach 1365.
  if (player.getDirection() == 0 && moveX  > 70  && scrollX2 <= tileWidth*tileWidth2-240 ) {
				     	scrollX2 +=5;
				    	moveX -= 5;
				 for (int i=0; i<background.size(); i++){
				      		Projectile projectile3 = (Projectile)background.elementAt(i);
				        	projectile3.x -= 3;
				        	
    				 }
				for (int i=0; i<effects.size(); i++){
  				      		Projectile projectile4 = (Projectile)effects.elementAt(i);
  				        	projectile4.x -= 3;
  				 }
					for (int i=0; i<bullets.size(); i++){
				      		Projectile projectile2 = (Projectile)bullets.elementAt(i);
				        	projectile2.x -= 3;
				 }
  }   			
	  
	  }
  };
  /**
   * Takes x, y, width and height of the first box, then of the second. Every comparison is >=, so
   * touching edges count as overlap: a box at x 0 with width 10 and one at x 10 overlap.
   */
  public boolean rectsOverlap(int xc, int yc,
		  int wc, int hc, 
		  int xp, int yp,
		  int wp, int hp) {
			int x1 = xc;
			int width1 = wc;
			int x2 = xp;
			int width2= wp;
			int y1 = yc;
			int height1 = hc;
			int y2 = yp;
			int height2 = hp;

			if ((x1 + width1 >= x2) &&
			    (x2 + width2 >= x1) &&
			    (y1 + height1 >= y2) &&
			    (y2 + height2 >= y1))
			  return true;

			  else return false;
		}
  
  
   /**
    * Load various level sprite data
    * 
    */    
  public void loadSprites() {

	  // Mode 6 takes its own resource and effect frames; every other mode shares one set.
	  if (mode == 6)
		{
		
		loadResource(6165);
		
		}else
			loadResource(1039);
		
		Animation animComp;
		
		if (mode == 6)
		{
			SpriteFrame sprites[] = ResourceLoader.loadFrames(6148);
			 animComp = ResourceLoader.loadAnimation(6144);
			animComp.setFrames(sprites);
		}
		else
		{
		SpriteFrame sprites[] = ResourceLoader.loadFrames(1025);
		animComp = ResourceLoader.loadAnimation(1024);
		animComp.setFrames(sprites);
		}
		
		// Each sprite is built only on the first call. Later calls still load frames and
		// animations but leave an existing sprite with the animation it first got.
		if (effect == null)
		    {
			effect = new GameSprite();
			effect.setAnimation(animComp);
		    }	
		
		    SpriteFrame sprite0[] = ResourceLoader.loadFrames(10248);
		    Animation anim2 = ResourceLoader.loadAnimation(10242);
		    anim2.setFrames(sprite0);
		    if (comp == null)
		    {
		    	comp = new GameSprite();
		    	comp.setAnimation(anim2);
		    }
		    
		    SpriteFrame sprite1[] = ResourceLoader.loadFrames(10249);
		    Animation anim3 = ResourceLoader.loadAnimation(10243);
		    anim3.setFrames(sprite1);
		    if (hood == null)
		    {
		    	hood = new GameSprite();
		    	hood.setAnimation(anim3);
		    }

		    SpriteFrame sprite2[] = ResourceLoader.loadFrames(10247);
		    Animation anim4 = ResourceLoader.loadAnimation(10241);
		    anim4.setFrames(sprite2);
		    if (dopey == null)
		    {
		    	dopey = new GameSprite();
		    	dopey.setAnimation(anim4);
		    }
		    		    
		    SpriteFrame sprite3[] = ResourceLoader.loadFrames(10250);
		    Animation anim5 = ResourceLoader.loadAnimation(10244);
		    anim5.setFrames(sprite3);
		    if (fae == null)
		    {
		    	fae = new GameSprite();
		    	fae.setAnimation(anim5);
		    }
		    
		    SpriteFrame sprite4[] = ResourceLoader.loadFrames(10251);
		    Animation anim6 = ResourceLoader.loadAnimation(10245);
		    anim6.setFrames(sprite4);
		    if (creep == null)
		    {
		    	creep = new GameSprite();
		    	creep.setAnimation(anim6);
		    }
		    
		    SpriteFrame sprite5[] = ResourceLoader.loadFrames(10246);
		    Animation anim7 = ResourceLoader.loadAnimation(10240);
		    anim7.setFrames(sprite5);
		    if (hence == null)
		    {
		    	hence = new GameSprite();
		    	hence.setAnimation(anim7);
		    	// Only hence gets a start position and state 2, and again only on creation.
		    	hence.setX(214);
		    	hence.setY(280);
		    	hence.setState(2);
		    }
		 
       // setupLevel runs last, after every sprite field is non-null.
       setupLevel();
}
  
}
