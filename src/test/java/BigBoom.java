import static org.junit.Assert.assertEquals;

// Mission 3 BIG BOOM (mode 3) and its wire puzzle (mode 4): the steps the BigBoom*Test jobs share.
public class BigBoom
{
	GameLevel game;

	void waitFor(Phone.Check check) throws Exception
	{
		Phone.waitFor(check);
	}

	// from the game's start to mission 3 in play
	void start() throws Exception
	{
		game = Phone.start();
		waitFor(() -> game.topScreen == 1);
		Phone.press(Phone.RIGHT_SOFT);           // no sound
		Phone.press(Phone.FIRE);                 // title OK
		playMission3();
	}

	// from the main menu; missions 1 and 2 count as won (lastUnlockedMission 2)
	void playMission3() throws Exception
	{
		waitFor(() -> game.topScreen == 3);
		Phone.press(Phone.FIRE);                 // Start Game
		waitFor(() -> game.topScreen == 5);
		Phone.press(Phone.LEFT_SOFT);            // briefing OK
		waitFor(() -> game.state == 101);
		GameLevel.lastUnlockedMission = 2;
		for (int i = 0; i < 5 && game.missionIndex != 2; i++)
			Phone.press(Phone.RIGHT);
		assertEquals(2, game.missionIndex);
		Phone.press(Phone.LEFT_SOFT);
		waitFor(() -> GameLevel.mode == 3 && game.state == 104);
	}

	// the wire puzzle set up, its hint closed with FIRE
	void puzzle() throws Exception
	{
		waitFor(() -> game.expectedColumn > 0); // randomizeOrder, the last step, has run
		Phone.press(Phone.FIRE);
		waitFor(() -> !game.active);
	}

	int cut()
	{
		return (game.firstWireCut ? 1 : 0) + (game.secondWireCut ? 1 : 0) + (game.thirdWireCut ? 1 : 0);
	}

	// the key shown under the column the flashing wire leads to
	int rightKey()
	{
		return '0' + game.columnKeys[game.expectedColumn - 1];
	}
}
