/*
 * Runs the game's screen flow after the main menu. A byte `state` picks which screen `paintState`
 * draws and how `onKey` reacts to the arrow and soft keys. Briefing leads to mission select, where
 * `comboTimer2` is the chosen mission index and `debugLevel` the highest index that may start.
 * Loading then turns that index into a gameplay `mode`, and `paintGame` draws a different scene
 * for each mode. Result screens either step to the next mission or rebuild the main menu through
 * `applySoundSetting`, while the mode 3 countdown switches to the timeout screen at zero.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Builds on MenuCanvas, whose item list is emptied and refilled by applySoundSetting whenever a
 * screen leads back to the main menu.
 */
public class GameLevel extends MenuCanvas {

// Screen ids held in state.
static final byte SCR_BRIEF        = 100;  // transient briefing/blurb screen
static final byte SCR_MISSION_SEL  = 101;  // mission select
static final byte SCR_LOADING      = 102;  // loading progress bar
static final byte SCR_CAMP_GONE    = 103;  // "enemy camp destroyed" beat
static final byte SCR_GAME         = 104;  // gameplay, all modes
static final byte SCR_MISSION_DONE = 105;  // mission complete
static final byte SCR_ENDING       = 106;  // post-finale text panel
static final byte SCR_FINAL        = 107;  // "Jai Hind!" closing screen
static final byte SCR_FAIL         = 108;  // timer ran out
static final byte SCR_SPLASH       = 110;  // leave-game confirmation overlay

public GameData gameData;
private Vector entries;
public static int sharedCounter;
public Hud hud;

public byte startValue=3;
public byte DMG_LIGHT  = 1;
public byte DMG_MEDIUM = 2;
public byte DMG_HEAVY  = 3;
public static int debugLevel;
public boolean[] stateFlags;
public boolean[] finished;
public boolean[] enemyAlive;
public boolean active;
public static int screenHeight=320;
public static int hudWidth=80;
public static int mode= 0;
Sprite[] icons=null;
short[][] doorPoints;
short[][] decorMap;
int[] bridgeSteps;
int[] enemyYs;
Sprite[] bulletSprites;
public static int playerX;
public static int playerY;
public static boolean aimOn;
public static int playerWidth;
public GameFont font;
Sprite[] overlays;
public static int cameraX;
public static int cameraY;
public static boolean aimReleased;

Sprite2 player;
Sprite[] effects;

public int hintX,hintY;
public static byte burstTimer;
public static boolean flameBurst;

Sprite2 backgroundActor;

boolean gameRunning;

public Image imgHeader;

/**
 * Fill width in pixels of the loading bar; paintLoading counts it from 0 up to 130 and then resets
 * it to 0.
 */
public static int headerHeight=0;

boolean endlessMode;
byte comboLevel=0;
public boolean armed2=false;

/**
 * Starts at 100, the briefing screen; onKey advances it with state++ from 100 and 101, so
 * SCR_BRIEF, SCR_MISSION_SEL and SCR_LOADING must stay consecutive.
 */
byte state=100;
/**
 * Mission index 0..4 while on mission select; the arrow keys wrap it, and paintLoading derives
 * mode from it.
 */
int comboTimer2=0;
boolean comboActive;
int size;
String dialogText="";
String bodyText="";

boolean footerShown;
boolean footerDone;
/**
 * -100 means no pending jump; a value of 0 or more indexes doorPoints or decorMap when paintGame
 * moves the player.
 */
int footerY=-100;

public int screenWidth=240;
public int displayHeight=320;

/**
 * count, countStep, firstVisible, labelOffset and visibleRows form the scrolling window kept by
 * refreshSelection: countStep is the selected row, firstVisible..labelOffset the rows shown, and
 * count the number of rows.
 */
int count=0;
int countStep=0;
int firstVisible=0;
int labelOffset=0;
int visibleRows=7;


/**
 * Arrow keys act only on mission select and always return early; the left soft key acts on every
 * screen except gameplay; the right soft key backs out, or opens the leave overlay during play.
 */
public void onKey(int button) {
    // -3/-4: left/right, -6: left soft key, -7: right soft key.

	if(button== -3)
	{
        if (state == SCR_MISSION_SEL) {
            // Decrement, then wrap below zero to the last mission, e.g. 0 becomes -1 and then 4.
            if(comboTimer2>=0)comboTimer2--;
            if(comboTimer2<0)comboTimer2=4;
            // The mission text changes, so the text scroll restarts from offset 0.
            TextPainter.scrollOffset=0;
        }
		switch(state)
		{
			case SCR_MISSION_SEL:
				// Refresh the title and blurb to match the newly selected mission index.
				switch(comboTimer2)
				{
		 			case 0: dialogText="SNIPER ACTION";bodyText="At 11:21 hours today, terrorists infiltrated Hotel Red Pearl.  All guests and staff are being held hostage. Find and eliminate the terrorists. Rescue all hostages.";  break;
					case 1: dialogText="HOSTAGE RESCUE";bodyText="Get ready to infiltrate the hotel itself. Be Careful, for there are hostages inside. Kill all the terrorists and save the hostages. Best of luck!";  break;
					case 2: dialogText="BIG BOOM";bodyText="There has been an incident in Avastipur station. Terrorists have taken over the station and planted a powerful bomb. Kill all hostiles and defuse the bomb in time.";  break;
					case 3: dialogText="SUDDEN STRIKE";bodyText="Satellite images have revealed the terrorist hideout. You will be air-dropped near the target area. Infiltrate the enemy base and plant the C4 charges. Eliminate all enemies.";  break;
					case 4: dialogText="THE END GAME";bodyText="Good job! Unfortunately, it seems some terrorists survived. They have taken over the Vasant Towers. A lot of civilians have been taken hostage. Kill all the terrorists before they kill the civilians.";  break;
				}
				break;
		}
		return;
	}
	if(button== -4)
	{

        if (state == SCR_MISSION_SEL) {
            // Increment, then wrap past the last mission, e.g. 4 becomes 5 and then 0.
            if(comboTimer2<=4)comboTimer2++;
            if(comboTimer2>4)comboTimer2=0;
            TextPainter.scrollOffset=0;
        }
		switch(state)
		{
			case SCR_MISSION_SEL:
				switch(comboTimer2)
				{
		 			case 0: dialogText="SNIPER ACTION";bodyText="At 11:21 hours today, terrorists infiltrated Hotel Red Pearl.  All guests and staff are being held hostage. Find and eliminate the terrorists. Rescue all hostages.";  break;
					case 1: dialogText="HOSTAGE RESCUE";bodyText="Get ready to infiltrate the hotel itself. Be Careful, for there are hostages inside. Kill all the terrorists and save the hostages. Best of luck!";  break;
					case 2: dialogText="BIG BOOM";bodyText="There has been an incident in Avastipur station. Terrorists have taken over the station and planted a powerful bomb. Kill all hostiles and defuse the bomb in time.";  break;
					case 3: dialogText="SUDDEN STRIKE";bodyText="Satellite images have revealed the terrorist hideout. You will be air-dropped near the target area. Infiltrate the enemy base and plant the C4 charges. Eliminate all enemies.";  break;
					case 4: dialogText="THE END GAME";bodyText="Good job! Unfortunately, it seems some terrorists survived. They have taken over the Vasant Towers. A lot of civilians have been taken hostage. Kill all the terrorists before they kill the civilians."; break;
				}
				break;
		}
		return;
	}
    if ((button == -6) && (state != SCR_GAME))
    {

        switch(state)
		{
			case SCR_BRIEF: 
		 		// Only index 0 assigns text here; any other index keeps the title and blurb
		 		// already set.
		 		switch(comboTimer2)
				{
					
      				case 0:dialogText="SNIPER ACTION";  bodyText="At 11:21 hours today, terrorists infiltrated Hotel Red Pearl.  All guests and staff are being held hostage. Find and eliminate the terrorists. Rescue all hostages.";
             	             break;  
				}
				// Rewind the left soldier animation so it replays in full the next time the
				// briefing shows.
				leftFrame=0;leftTick=0;
				// 100 becomes 101, mission select.
				state++;
				return;
			case SCR_MISSION_SEL:
                // Missions above debugLevel are locked: the key does nothing, and
                // paintMissionSelect covers their picture with imgHeader.
                if(comboTimer2<=debugLevel)
				{
					 dialogText="LOADING";
					 // 101 becomes 102, so paintLoading starts filling the bar on the next paint.
					 state++;
					 switch(comboTimer2+1)
					 {
						case 1: bodyText="";break;

						case 2: bodyText=""; break;
						
						case 4: bodyText=""; break;
                                            
                        case 5: bodyText=""; break;
					 }
					return;
				}
				return;
			case SCR_LOADING:
				return;
			case SCR_CAMP_GONE:

				// The camp screen moves to mission complete and calls persist(1) once, on this
				// transition only.
				state=105;
				persist((byte)1);
				return;
			case SCR_GAME: 
				return;
			case SCR_MISSION_DONE:
			
				if(endlessMode)
				{
					// Return-to-menu sequence, repeated for the ending and final screens: reload
					// and release resources, clear mode and the mission index, rebuild the menu
					// list, and set comboLevel to 3.
					loadResources();
					resetScreenState();
					release();
					mode= 0;
					comboTimer2=0;
					applySoundSetting();
					comboLevel=3;
					return;
				}
				loadResources();
				// comboTimer2+1 is the number of the mission just finished. Each branch moves
				// comboTimer2 to the next mission, loads that mission's briefing, clears mode and
				// returns to mission select; e.g. after index 0, comboTimer2 becomes 1 with
				// HOSTAGE RESCUE text.
				switch(comboTimer2+1)
				{
					case 1:
						 dialogText="HOSTAGE RESCUE"; bodyText="Get ready to infiltrate the hotel itself. Be Careful, for there are hostages inside. Kill all the terrorists and save the hostages. Best of luck!";  
						 mode= 0;
						comboTimer2++;state=101;
						return;
					case 2: dialogText="BIG BOOM";bodyText="There has been an incident in Avastipur station. Terrorists have taken over the station and planted a powerful bomb. Kill all hostiles and defuse the bomb in time.";  
						 mode= 0;
						comboTimer2++;state=101;
						return;								
					case 3:
					case 4: dialogText="SUDDEN STRIKE";bodyText="Satellite images have revealed the terrorist hideout. You will be air-dropped near the target area. Infiltrate the enemy base and plant the C4 charges. Eliminate all enemies.";  
							 mode= 0;
							comboTimer2++;state=101;
							return;
					case 5: 
						// After mission number 5, a run in mode 6 ends on the closing screen
						// instead of returning to selection.
						if( mode== 6)
                        {
                            state=SCR_FINAL;
                            return;
                        }
						dialogText="THE END GAME";bodyText="Good job! Unfortunately, it seems some terrorists survived. They have taken over the Vasant Towers. A lot of civilians have been taken hostage. Kill all the terrorists before they kill the civilians.";  
						 mode= 0;
						comboTimer2++;state=101;
						return;
                     case 6:  state=SCR_FINAL;return;
				}
				return;
            case SCR_ENDING:
                loadResources();
                resetScreenState();
                release();
                 mode= 0;
                comboTimer2=0;
                applySoundSetting();
                comboLevel=3;
                return;
            case SCR_FINAL:
                loadResources();
                resetScreenState();
                release();
                 mode= 0;
                comboTimer2=0;
                applySoundSetting();
                comboLevel=3;
                return;
			case SCR_SPLASH: 

				// Closing the overlay resumes play; its images are dropped so paintState loads
				// them again the next time it opens.
				state=SCR_GAME;
				comboLevel=5;
				leftKeyImage=null;rightKeyImage=null;confirmImage=null;
				return;
        
		}

	}
    if (button == -7)
    {

        switch(state)
		{
			// Backing out of the briefing also rewinds the soldier animation, so it restarts on
			// the next entry.
			case SCR_BRIEF: 
		 		comboLevel=3;
				leftFrame=0;leftTick=0;
				return;
			case SCR_MISSION_SEL:
					comboLevel=3;
				return;
			case SCR_LOADING:
            return;
            case SCR_CAMP_GONE:

				return;
			case SCR_GAME: 
                // gameRunning is false while loading and becomes true after each painted game
                // frame, so the overlay opens only once play is on screen, and never while active
                // is set.
                if (gameRunning) {
                    
                     if (!active) {
                         state=SCR_SPLASH;
                     }   
                }
				return;
				
			case SCR_SPLASH: 

                // Leaving from the overlay rebuilds the menu but, unlike the result screens,
                // leaves mode, comboTimer2 and screen state as they were.
                loadResources();
                applySoundSetting();
                comboLevel=3;
                release();
				leftKeyImage=null;rightKeyImage=null;confirmImage=null;
				return;
		}

	}
	

}

    /**
     * State changes made by onKey, or by the painters themselves, take effect on the next call.
     */
    public void paintState(Graphics graphics)
    {
         switch(state)
		{
			case SCR_BRIEF: 
		 		paintBriefing(graphics);
				return;
			case SCR_MISSION_SEL:
                paintMissionSelect(graphics);
				return;
			case SCR_LOADING:
                 paintLoading(graphics);
                 // Cleared on every loading frame so the right soft key cannot open the leave
                 // overlay until paintGame has run.
                 gameRunning = false;
				return;
			case SCR_CAMP_GONE:
                paintCampDestroyed(graphics);
				return;
			case SCR_GAME: 
				paintGame(graphics);
				return;
			case SCR_MISSION_DONE:
            
				paintMissionComplete(graphics);
				return;
			case SCR_ENDING:
                
                paintEnding(graphics);
                return;
			case SCR_FINAL:
                paintJaiHind(graphics);
                return;
			case SCR_FAIL:
                paintTimeout(graphics);

                return;
            case SCR_SPLASH:
				// The overlay paints no background of its own: only two soft-key images anchored
				// to the bottom corners and the centred confirmation image, each loaded on the
				// first paint after opening.
				if (leftKeyImage == null) leftKeyImage = Resources.getImage(12291);
                if (rightKeyImage == null) rightKeyImage = Resources.getImage(12289);
                if (confirmImage == null) confirmImage = Resources.getImage(12290);

                graphics.drawImage(leftKeyImage, 1, displayHeight-1, Graphics.LEFT|Graphics.BOTTOM );
                graphics.drawImage(rightKeyImage, screenWidth-1, displayHeight-1, Graphics.RIGHT |Graphics.BOTTOM);

                graphics.drawImage(confirmImage, (displayHeight/2)-confirmImage.getWidth()/2, (displayHeight/2)-confirmImage.getHeight()/4, Graphics.HCENTER|Graphics.VCENTER);
                
		}


    }
   
    public void paintBriefing(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
		// The title appears at once, but the blurb waits until animateLeftSoldier has reached its
		// last frame (leftFrame 3).
		TextPainter.drawDialog(g,dialogText,"",40,100,150,220,17,0);
		animateLeftSoldier(g);
		if(leftFrame>=3)TextPainter.drawDialog(g,"",bodyText,40,100,150,220,17,0);
		font.drawString(g,"OK",1,displayHeight-1,Graphics.LEFT|Graphics.BOTTOM);
		font.drawString(g,"BACK",screenWidth-1,displayHeight-1,Graphics.RIGHT|Graphics.BOTTOM);
		
    }
    public void paintBackdrop(Graphics g)
    {
		 if(background2==null) background2=Resources.getImage(11273);
            g.drawImage( background2,0,0,Graphics.TOP|Graphics.LEFT);
            // The icons[7] badge is left off on the camp, complete, ending and final screens.
            if(state!=SCR_MISSION_DONE &&state!=SCR_ENDING&&state!=SCR_FINAL&&state!=SCR_CAMP_GONE)
            icons[7].draw(g,4,12,0);
    }
    /**
     * Strip of four frames; the frame drawn is leftFrame+1 until leftFrame reaches 3. Trace by
     * tick: ticks 1-2 draw frame 1, ticks 3-4 frame 2, and ticks 5-6 frame 3, after which it
     * holds, so frame 0 is never shown.
     */
    public void animateLeftSoldier(Graphics g)
    {
        if(imgStripe==null)imgStripe=Resources.getImage(7202);
		int frameWidth=imgStripe.getWidth()/4;
        int frameHeight=imgStripe.getHeight();
        leftTick++;
		if(leftFrame>=3)drawClippedImage(g,imgStripe,frameWidth,frameHeight,18,80,leftFrame,false);
        else drawClippedImage(g,imgStripe,frameWidth,frameHeight,18,80,leftFrame+1,false);
        // Advancing on even ticks only gives each frame two paints.
        if(leftTick%2==0)   leftFrame++;
		if(leftFrame>=3)leftFrame=3;
    }
    /**
     * Same two-paints-per-frame scheme as the left soldier, over a five-frame strip that holds on
     * frame 4. It is drawn 30 pixels left of the hint point.
     */
    public void animateRightSoldier(Graphics g)
    {
        if(imgStripeAlt==null)imgStripeAlt=Resources.getImage(7201);
		hintTimerB++;
        // In mode 4 the figure sits 15 pixels below hintY; in every other mode it sits 15 above.
        if( mode==4)
		{
            if(hintTimer>=4)drawClippedImage(g,imgStripeAlt,imgStripeAlt.getWidth()/5,imgStripeAlt.getHeight(),hintX-30,hintY+15,hintTimer,false);
            else drawClippedImage(g,imgStripeAlt,imgStripeAlt.getWidth()/5,imgStripeAlt.getHeight(),hintX-30,hintY+15,hintTimer+1,false);
		}
        else 
        {
            if(hintTimer>=4)drawClippedImage(g,imgStripeAlt,imgStripeAlt.getWidth()/5,imgStripeAlt.getHeight(),hintX-30,hintY-15,hintTimer,false);
            else drawClippedImage(g,imgStripeAlt,imgStripeAlt.getWidth()/5,imgStripeAlt.getHeight(),hintX-30,hintY-15,hintTimer+1,false);
		}

        if(hintTimerB%2==0)   hintTimer++;
		if(hintTimer>=4)hintTimer=4;
	}
	
    public void paintMissionSelect(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
		if(imgHeader==null) imgHeader=Resources.getImage(11283);
		
		// Steps the background actor's animation once per paint before drawing it.
		backgroundActor.animate(20);
		backgroundActor.paint(g);
		icons[1].draw(g,68,63,0);
		icons[0].draw(g,2,156,0);
		// The picture depends on the mission index: 0, 1, 2, 3 and 4 use icons 2, 4, 5, 6 and 3.
		switch(comboTimer2)
		{
			case 0:icons[2].draw(g,72,67,0);break;
			case 1:icons[4].draw(g,72,67,0);break;
			case 2:icons[5].draw(g,72,67,0);break;
			case 3:icons[6].draw(g,72,67,0);break;
			case 4:icons[3].draw(g,72,67,0);break;
		}
		
		TextPainter.drawDialog(g,dialogText,bodyText,40,185,150,100,17,0);
		font.drawString(g,"OK",1,displayHeight-1,Graphics.LEFT|Graphics.BOTTOM);
		font.drawString(g,"BACK",screenWidth-1,displayHeight-1,Graphics.RIGHT|Graphics.BOTTOM);
		// Drawn last so the lock image covers the mission picture for any index above debugLevel,
		// the same test onKey uses to refuse the start.
		if(comboTimer2>debugLevel)g.drawImage(imgHeader,70,65,Graphics.TOP|Graphics.LEFT);
    }
    public void paintLoading(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
		 if(background2==null) background2=Resources.getImage(11273);
            g.drawImage(background2,0,0,Graphics.TOP|Graphics.LEFT);
		if(imgFooter==null) imgFooter=Resources.getImage(11274);
        // The bar width of 130 equals headerHeight's limit, so the black fill reaches the full
        // outline just before loading ends.
        int barX=50; int barY=screenHeight-110; int barWidth=130;

			// Each paint adds 2, so the paint that lifts headerHeight from 128 to 130 also passes
			// the next test; the load completes on the 65th frame.
			if(headerHeight<=130)
			{
				headerHeight+=2;
				g.setColor(255,255,255);
				g.fillRect(barX,barY,barWidth,10);
				g.setColor(0x00000000);
				g.fillRect(barX,barY,headerHeight,10);
				g.setColor(0xFCFF00);
				g.drawRect(barX,barY,barWidth,10);
				
		    TextPainter.drawText(g,"LOADING...",screenWidth/2,displayHeight-85,1,20);
			}
			if(headerHeight>=130)
			{

				// Mission index to mode: 0, 1 and 2 give modes 1, 2 and 3, while 3 and 4 skip to
				// modes 5 and 6, so mode 4 is never chosen here.
				switch(comboTimer2+1)
				{
					// Only this branch moves to gameplay itself; the others set mode and reset the
					// bar without changing state.
					case 1: mode=comboTimer2+1;state=SCR_GAME ;headerHeight=0;return;

					case 2: mode=comboTimer2+1; headerHeight=0;return;

					case 3: mode=comboTimer2+1; headerHeight=0;return;
							
					case 4:  mode=comboTimer2+2; headerHeight=0;return;

					case 5: mode=comboTimer2+2; headerHeight=0;return;

				}
			}
    }
    public void paintCampDestroyed(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
		if(campImage==null) campImage=Resources.getImage(11275);
		g.drawImage(campImage,3,12,Graphics.TOP|Graphics.LEFT);
		// Overwrites the shared text fields on every frame, so they keep the camp message until
		// another screen assigns new text.
		dialogText="";
		bodyText="Enemy camp destroyed!";
		TextPainter.drawDialog(g,dialogText,bodyText,40,225,150,100,17,0);
		font.drawString(g,"OK",1,displayHeight-1,Graphics.LEFT|Graphics.BOTTOM);

    }
    public void paintGame(Graphics g)
    {

     g.setColor(0);
     g.fillRect(0,0,canvasWidth(),canvasHeight());
      if(imgScroll==null) imgScroll=Resources.getImage(11284);




		// Modes 1 and 6 share paintScene; modes 2, 4 and 5 also poll handleInput during the paint.
		if( mode==1)
		{
		    paintScene(g);
		}
		else if( mode==2)
		{
                hud.draw(g);

				drawRocks(g);
				drawPipes(g);
				drawFlags(g);

				paintCoins(g);
				// armed2 decides whether enemies are drawn before or after the decor, flipping
				// which one appears on top.
				if(!armed2)paintEnemies(g);

				drawDecor(g);
				if(armed2) paintEnemies(g);

				updateLeftShots(g);


				// Flying items are drawn while no burst runs with burstTimer below 22, or during a
				// burst once it passes 22. At exactly 22 they are skipped either way.
				if((!flameBurst&&burstTimer<22))
				{
					// Also skipped while the player plays sequence 119 or 121, unless the player
					// is in state 20.
					if((player.getSequence()!=119)&&(player.getSequence()!=121)||(player.getState()==20))
						updateFlyingItems(g);
				}
				else if((flameBurst&&burstTimer>22))
				{
					if(((player.getSequence()!=119)&&(player.getSequence()!=121)||(player.getState()==20)))
						updateFlyingItems(g);
				 }
				
				paintBombs(g);


				drawShooters(g);
				paintBubbles(g);

				drawCoins(g);
				drawRescuees(g);
				
				paintPlatforms(g);
				paintSpikes(g);

				if(active)drawHints(g);

				handleInput();

				drawHud(g);
				// A pending jump applies only while the player is in state 4 playing sequence 130
				// and footerY holds a valid index.
				if((player.getState()==4)&&(footerY>=0)&&(player.getSequence()==130))
				{
					if(footerDone&&(footerY!=-100))
					{
						
						// World coordinates become screen coordinates by subtracting the camera.
						// Decor exits shift a quarter of the player's width left, while door exits
						// below shift it right.
						playerX=decorMap[footerY][0]-cameraX-(playerWidth/4);
						playerY=decorMap[footerY][1]+47-cameraY+13;
						// Clearing the flag and restoring the -100 sentinel makes the jump happen
						// once.
						footerDone=false;
						footerY=-100;

					}
					if(footerShown&&(footerY!=-100))
					{


						playerX=doorPoints[footerY][0]+8-cameraX+(playerWidth/4);
						if(cameraY==0)
						{
							 playerY=doorPoints[footerY][1]-cameraY+60;


						}
						else
						{
							 playerY=doorPoints[footerY][1]+47-cameraY+13;
						}
						footerShown=false;
						footerY=-100;

					}
					// The guard sets state 23 and resets the aim flags only on the first frame,
					// not on every paint.
					if(player.getState()!=23){
						 aimOn=true;
						 aimReleased=false;

						 player.setState(23);

					}

				}

		}
		else if( mode==3)
		{
			hud.draw(g);
             drawAlarms(g);
			 drawEnemies(g);
			 updateFlyingItems(g);
			
			 paintEnemies(g);
			 
			 updateLeftShots(g);
			 paintBombs(g);
			 drawWalkers(g);
			 
			 if(bulletSprites==null) bulletSprites=Resources.loadSprites(3073);
			 // bridgeSteps and enemyYs are parallel world x/y arrays; enemyYs must be at least as
			 // long as bridgeSteps.
			 for(int i=0;i<bridgeSteps.length;i++)
			 {
					bulletSprites[0].draw(g,bridgeSteps[i]-cameraX,enemyYs[i]-cameraY,0);
			 }
			 paintBubbles(g);
			 drawHud(g);
			 paintTimer(g);
		}

		else if( mode==4)
		{
			paintRescueScene(g);
			if(active)drawHints(g);

            handleInput();

		}
		else if( mode==5)
		{
			hud.draw(g);
             paintLevelObjects(g);
			 paintEnemies(g);
			 drawLamps(g);
			 updateLeftShots(g);
			 paintObjects(g);
			 updateFlyingItems(g);
			 paintBombs(g);
			 drawWalkers(g);
			 drawDoors(g);
			 paintBlocks(g);
			 updateBoss(g);
			 paintBubbles(g);

			if(active)drawHints(g);

            handleInput();

			drawHud(g);

		}

		else if( mode==6)
		{
            paintScene(g);
        }

		else {
			g.setColor(     0xff0000 );
			TextPainter.drawText(g,"LEVEL  "+ mode,120,135,1, Graphics.TOP | Graphics.HCENTER);
			TextPainter.drawText(g,"SORRY! ONLY  '6'  LEVELS",120,160,1, Graphics.TOP | Graphics.HCENTER);
		}

		
    
			// The clip limits the draw to a 12x13 rectangle ending at 240,320, the bottom-right
			// corner of the screen.
			g.setClip(228, 307, 12, 13);
			g.drawImage(imgScroll,228,307, Graphics.TOP|Graphics.LEFT);
			gameRunning = true;


    }
        
/**
 * Order per frame: tick the countdown, draw its frame and digits, then test for expiry.
 */
public void paintTimer(Graphics g){
					updateTimer3();
					 if(imgScrollAlt==null)imgScrollAlt=Resources.getImage(3101);
				     g.drawImage(imgScrollAlt, barX, barY, Graphics.TOP|Graphics.LEFT);
					 paintCountdown(g, barMax);
			
					// At zero or below, the fail screen is loaded and state becomes 108, SCR_FAIL.
					if(barMax<=0){
							loadFailScreen();
							state=108;
						
					}
}
        

     
    
	 static int[] colorTable;
	
	 /**
	  * Centres the countdown panel on x = 120, using barWidth2.
	  */
	 int barX=120-barWidth2/2;
	 int barY=35;
	 long lastBarMs=0;
	 long lastBarTick=0;
	
	 /**
	  * Countdown value; it starts at 60 and updateTimer3 lowers it, and reaching 0 ends the
	  * mission as a timeout.
	  */
	 int barMax=60;

	/**
	 * Splits time into decimal digits for frames 0..9 of the 12x13 strip, e.g. 47 gives 4 and 7; a
	 * value above 99 yields a tens entry past 9. colorTable must already hold at least two
	 * entries.
	 */
	public void paintCountdown(Graphics g3 ,int time)
	 {
	
		   colorTable[0] =time/10;
		   colorTable[1] =time%10;
		   if (digitImage==null){digitImage=Resources.getImage(4110); }
		   for(int i=0;i<colorTable.length;i++)
		   {
			   
			   if (digitImage!=null) 
			   {
				   // two zero digits, frame 10, then the two digits of time
				   drawClippedImage(g3, digitImage, 12, 13, barX+5, barY+5+10,0,false);	
				   drawClippedImage(g3, digitImage, 12, 13, barX+5+13, barY+5+10,0,false);	
				    drawClippedImage(g3, digitImage, 12, 13, barX+5+30, barY+5+10,10,false);	
				    drawClippedImage(g3, digitImage, 12, 13, barX+5+39, barY+5+10,colorTable[0],false);	
				    drawClippedImage(g3, digitImage, 12, 13, barX+5+52, barY+5+10,colorTable[1],false);	
			   }

		   }
		   

	}
	/**
	 * Integer division means the elapsed time must reach 2000 ms: 1999 ms gives 1 and nothing
	 * happens, 2000 ms gives 2 and barMax drops. With lastBarTick at 0, the first call decrements
	 * at once.
	 */
	public void updateTimer3()
	 {
	
		lastBarMs= System.currentTimeMillis();
		if((lastBarMs-lastBarTick)/1000 >1)
		{
			barMax--;
			lastBarTick=System.currentTimeMillis();
		}
		
	}
    /**
     * The mission-complete screen always shows the same message, whatever the mission index.
     */
    public void paintMissionComplete(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
			if(iconA==null) iconA=Resources.getImage(11281);
            g.drawImage(iconA,11,92,Graphics.TOP|Graphics.LEFT);
        if(comboTimer2-1 == 0)TextPainter.drawDialog(g,"","Mission Accomplished!",40,259,150,100,17,0);
        else TextPainter.drawDialog(g,"","Mission Accomplished!",40,259,150,100,17,0);

		font.drawString(g,"OK",1,displayHeight-1,Graphics.LEFT|Graphics.BOTTOM);

    }
	
    /**
     * Post-finale panel; onKey takes its OK back to the main menu.
     */
    public void paintEnding(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
			if(endingImage==null) endingImage=Resources.getImage(11287);
            g.drawImage(endingImage,5,28,Graphics.TOP|Graphics.LEFT);

			TextPainter.drawDialog(g,"","This is only the beginning...",40,255,150,100,17,0);
		font.drawString(g,"OK",1,displayHeight-1,Graphics.LEFT|Graphics.BOTTOM);

    }
    /**
     * Closing screen; onKey takes its OK back to the main menu.
     */
    public void paintJaiHind(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,canvasWidth(),canvasHeight());
        paintBackdrop(g);
		if(iconC==null) iconC=Resources.getImage(11288);
        g.drawImage(iconC,5,28,Graphics.TOP|Graphics.LEFT);


		 TextPainter.drawDialog(g,"","Jai Hind!",40,255,150,100,17,0);
		font.drawString(g,"OK",1,displayHeight-1,Graphics.LEFT|Graphics.BOTTOM);
  
    }
    /**
     * Images below are null until the screen that needs them first paints, then kept for later
     * frames.
     */
    public Image background2;
    Image imgStripe,imgStripeAlt;
    int leftFrame=0;
    int leftTick;
    int hintTimer=0;
    int hintTimerB=0;
    Image imgFooter, campImage, imgScroll, imgScrollAlt,leftKeyImage,rightKeyImage,confirmImage,endingImage, iconA,iconC;
    /**
     * Static, so the digit strip loaded once is shared by every instance.
     */
    public static Image digitImage;

        // Rebuilds the main menu list.
        private void applySoundSetting()
		{
            // The size is read before the loop because each delete shrinks the list; index 0 is
            // deleted every time since the remaining items shift down.
            size = size();
            for (int i = 0; i < size; i++) {
                delete(0);
            }
            setTitle("MENU");
            addItem("Start Game");
            addItem("Super Sniper");
            addItem("Help");
            // comboActive picks which sound label appears as the fourth item.
            if (!comboActive) {
                 appendItem("Sound-Off", null);
             } else {
                 appendItem("Sound-On", null);
             }
			addItem("About");
			addItem("Credits");
			addItem("Exit");
    }
    /**
     * Moves the window so countStep stays visible. With 7 rows showing 0..6 and countStep 8,
     * labelOffset becomes 8 and firstVisible 2. With countStep 1 below a window starting at 3,
     * firstVisible becomes 1 and labelOffset 7. A window narrower than visibleRows grows upward by
     * one row.
     */
    private void refreshSelection()
    {
        if( countStep< firstVisible){
             firstVisible =  countStep;
             labelOffset =  firstVisible + visibleRows - 1;
        } else if( countStep>labelOffset){
             labelOffset =  countStep;
             firstVisible =  labelOffset - visibleRows + 1;
        } else if(labelOffset - firstVisible < visibleRows - 1){
             firstVisible =  firstVisible - 1;
        }
        // Clamp the window to the row range: the last visible row is at most count-1 and the first
        // is at least 0.
        if(labelOffset>=count)labelOffset=count-1;
        if(firstVisible<0)firstVisible=0;
        
    }
    
}
