import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Mission 4 SUDDEN STRIKE (mode 5) from the menu: shots that reach the left edge hit nobody; the
// commando shoots a rifleman, climbs the rope over the hidden mines, drops off the ledge, shoots
// the chaser, the grenadier and a rifleman, jumps the pit (key 3) to the C4 target; the camp is
// destroyed, then OK ends the mission with the progress saved.
public class SuddenStrikeTest
{
	GameLevel game;

	@Test
	public void crossesTheCampToTheTarget() throws Exception
	{
		game = Phone.start();
		Phone.waitFor(() -> game.topScreen == 1);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> game.topScreen == 3);
		Phone.press(Phone.FIRE);                     // campaign
		Phone.waitFor(() -> game.topScreen == 5);
		Phone.press(Phone.LEFT_SOFT);                // briefing -> mission select
		GameLevel.lastUnlockedMission = 3;           // missions 1-4 unlocked
		for (int i = 0; i < 3; i++)
			Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> GameLevel.mode == 5 && game.state == 104);
		Phone.press(Phone.FIRE);                     // closes the hint
		Phone.press(Phone.LEFT);                     // shots at the left edge hit nobody
		for (int i = 0; i < 3; i++)
		{
			Phone.press(Phone.FIRE);
			Thread.sleep(300);
		}
		assertEquals("rifleman, grenadier, chaser untouched", "0 0 0 false false false",
				game.riflemanHits[0] + " " + game.grenadierHits[0] + " " + game.chaserHits[0] + " "
				+ game.defeated[0] + " " + game.armed[0] + " " + game.chaserDead[0]);
		walkTo(200);
		fireUntil(() -> game.defeated[0]);
		walkTo(322);
		Phone.press(Phone.UP);                       // jumps onto the rope and climbs
		while (GameLevel.playerY > 170)
			Phone.press(Phone.UP);
		walkTo(600);                                 // off the ledge, past the mines
		fireUntil(() -> game.chaserDead[0]);
		walkTo(900);
		fireUntil(() -> game.armed[0]);
		walkTo(1100);
		fireUntil(() -> game.defeated[1]);
		walkTo(1190);
		Phone.press('3');
		Phone.waitFor(() -> game.state != 104 || GameLevel.playerX + GameLevel.cameraX > 1240);
		walkTo(1420);
		assertEquals(103, game.state);               // Enemy camp destroyed!
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(105, game.state);               // Mission Accomplished!
		Phone.waitFor(() -> GameLevel.lastUnlockedMission == 4); // saved by persist(1)
	}

	void walkTo(int x) throws Exception
	{
		Phone.display().keyPressed(Phone.RIGHT);
		Phone.waitFor(() -> game.state != 104 || GameLevel.playerX + GameLevel.cameraX >= x);
		Phone.display().keyReleased(Phone.RIGHT);
		Thread.sleep(100);
	}

	void fireUntil(Phone.Check done) throws Exception
	{
		while (!done.ok())
		{
			Phone.press(Phone.FIRE);
			Thread.sleep(300);
		}
	}
}
