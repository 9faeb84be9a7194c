/*
 * Stand-in, written from its callers, for the missing sound player: numbered slots, each a WAV
 * resource, played one at a time (the game uses channel 0 only). Without an audio device a slot
 * stays empty and plays nothing.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer
{
	Player[] slots;
	Player playing;
	boolean enabled;

	// owner: unused (the game passes itself)
	public SoundPlayer(Object owner, int count)
	{
		slots = new Player[count];
	}

	// loop: times to play, -1 for ever
	public void addItem(int slot, int resId, int loop, int unused)
	{
		try
		{
			Player p = Manager.createPlayer(
					new ByteArrayInputStream(ResourceLoader.pack.readFrame(resId)), "audio/x-wav");
			p.realize();
			p.prefetch();
			p.setLoopCount(loop);
			slots[slot] = p;
		}
		catch (Exception e)
		{
		}
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (!enabled)
			stop(0);
	}

	public void play(int channel, int slot)
	{
		stop(channel);
		if (enabled && slots[slot] != null)
		{
			try
			{
				playing = slots[slot];
				playing.setMediaTime(0);
				playing.start();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void stop(int channel)
	{
		try
		{
			if (playing != null)
				playing.stop();
		}
		catch (Exception e)
		{
		}
		playing = null;
	}
}
