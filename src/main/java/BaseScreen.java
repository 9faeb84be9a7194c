/*
 * Stand-in, written from its callers, for the missing canvas beneath GameLevel: the game thread,
 * key state, the level loader and saved records. The hooks are no-ops that GameLevel overrides.
 *
 * Level stream (a level resource, read MSB-first with readBits; x:n = n bits):
 *   settings  count:8, then per setting key:8 and readSettings(key) reads the key's own data
 *             (GameLevel: key 18 reads four 16-bit camera bounds)
 *   map       a:16 count:16 imageId:16 tileW:16 tileH:16 f:16 g:16 -> initLevelMap(a..g),
 *             then readRowValue(a, i) for i = 1..count (each reads an 8-bit value)
 *   grid      cols:16 rows:16 -> initGrid(cols, rows), then row by row, left to right,
 *             cell:8 -> setCell(col, row, cell)
 *   storage   types:8, then per type type:8 count:16 -> allocate(type, count)
 *   objects   count:16, then per object type:8 x:16 y:16 (signed) -> addObject(type, x, y),
 *             which reads the object's own data (types 14-17: 16 bits, type 37: 3 bits)
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class BaseScreen extends Canvas implements Runnable
{
	MIDlet midlet;
	Thread thread;
	int frameDelta;

	boolean started;
	// key state by id: held; pressed/released since the previous tick (the *Next ones collect
	// the key events of the running tick)
	boolean[] down = new boolean[32];
	boolean[] pressed = new boolean[32], pressedNext = new boolean[32];
	boolean[] released = new boolean[32], releasedNext = new boolean[32];

	byte[] levelData;
	int bitPos;

	protected byte[] readBuffer;
	protected int readPos;
	protected byte[] writeBuffer = new byte[512];
	protected int writePos;

	public BaseScreen(MIDlet midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		thread = new Thread(this);
		thread.start();
	}

	protected BaseScreen()
	{
	}

	public void run()
	{
		try
		{
			// the MIDlet shows the canvas only after the subclass constructor has finished
			while (!isShown())
			{
				Thread.sleep(10);
			}
			onEvent(0);
			long last = System.currentTimeMillis();
			while (thread != null)
			{
				long now = System.currentTimeMillis();
				frameDelta = (int) (now - last);
				last = now;
				synchronized (pressedNext)
				{
					for (int i = 0; i < 32; i++)
					{
						pressed[i] = pressedNext[i];
						released[i] = releasedNext[i];
						pressedNext[i] = releasedNext[i] = false;
					}
				}
				updateFrame();
				// painted from the first tick on, once it has loaded what the screen shows
				started = true;
				repaint();
				serviceRepaints();
				// drawScreen paces the game; this only stops a spin while nothing is painted
				long spent = System.currentTimeMillis() - now;
				Thread.sleep(spent < 20 ? 20 - spent : 1);
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	protected void paint(Graphics g)
	{
		if (started)
			drawScreen(g);
	}

	public void onEvent(int event)
	{
	}

	public void updateFrame()
	{
	}

	public void drawScreen(Graphics g)
	{
	}

	public void showNotify()
	{
		onEvent(2);
	}

	public void hideNotify()
	{
		onEvent(1);
	}

	// 3 quits the MIDlet
	public void changeState(int state)
	{
		if (state == 3)
		{
			thread = null;
			midlet.notifyDestroyed();
		}
	}

	public static void appendNumber(StringBuffer sb, int n)
	{
		sb.append(n);
	}

	public int canvasWidth()
	{
		return getWidth();
	}

	public int canvasHeight()
	{
		return getHeight();
	}

	// ---- keys: 1/2/5/6/8 game actions, 16+digit, 3 '#', 27/29 left/right soft key

	int keyId(int code)
	{
		if (code >= '0' && code <= '9')
			return 16 + code - '0';
		if (code == '#')
			return 3;
		if (code == -6)
			return 27;
		if (code == -7)
			return 29;
		try
		{
			return getGameAction(code);
		}
		catch (IllegalArgumentException e)
		{
			return 0;
		}
	}

	protected void keyPressed(int code)
	{
		int k = keyId(code);
		synchronized (pressedNext)
		{
			down[k] = pressedNext[k] = true;
		}
	}

	protected void keyReleased(int code)
	{
		int k = keyId(code);
		synchronized (pressedNext)
		{
			down[k] = false;
			releasedNext[k] = true;
		}
	}

	public boolean isKeyPressed(byte key)
	{
		return pressed[key];
	}

	public boolean isPressed(byte key)
	{
		return isKeyPressed(key);
	}

	public boolean isKeyDown(byte key)
	{
		return down[key];
	}

	public boolean isDown(byte key)
	{
		return isKeyDown(key);
	}

	public boolean isKeyReleased(byte key)
	{
		return released[key];
	}

	public void processInput()
	{
	}

	// ms since the previous tick
	public int getFrameDelta()
	{
		return frameDelta;
	}

	public int readKeyState()
	{
		return getFrameDelta();
	}

	public int getTick()
	{
		return getFrameDelta();
	}

	// ---- level loader (format at the top of this file)

	public void prepareStage(int id)
	{
		levelData = ResourceLoader.pack.readFrame(id);
		bitPos = 0;
		for (int n = readBits(8); n > 0; n--)
		{
			readSettings(readBits(8));
		}
		int a = readBits(16);
		int count = readBits(16);
		initLevelMap(a, count, readBits(16), readBits(16), readBits(16), readBits(16), readBits(16));
		for (int i = 1; i <= count; i++)
		{
			readRowValue(a, i);
		}
		int cols = readBits(16);
		int rows = readBits(16);
		initGrid(cols, rows);
		for (int row = 0; row < rows; row++)
		{
			for (int col = 0; col < cols; col++)
			{
				setCell(col, row, readBits(8));
			}
		}
		for (int n = readBits(8); n > 0; n--)
		{
			allocate(readBits(8), readBits(16));
		}
		for (int n = readBits(16); n > 0; n--)
		{
			addObject(readBits(8), (short) readBits(16), (short) readBits(16));
		}
		levelData = null;
	}

	public void loadResource(int id)
	{
		prepareStage(id);
	}

	public int readBits(int n)
	{
		int v = 0;
		for (; n > 0; n--, bitPos++)
		{
			v = (v << 1) | ((levelData[bitPos >> 3] >> (7 - (bitPos & 7))) & 1);
		}
		return v;
	}

	public void readSettings(int key)
	{
	}

	public void initLevelMap(int a, int count, int imageId, int tileW, int tileH, int f, int g)
	{
	}

	public void readRowValue(int a, int index)
	{
	}

	public void initGrid(int cols, int rows)
	{
	}

	public void setCell(int col, int row, int value)
	{
	}

	public void allocate(int type, int count)
	{
	}

	public void addObject(int type, int x, int y)
	{
	}

	// ---- saved records: record n of the store is RecordStore id n + 1

	static final String STORE = "D3CF";

	public byte[] loadRecord(int n)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			byte[] data = rs.getNumRecords() > n ? rs.getRecord(n + 1) : null;
			rs.closeRecordStore();
			return data;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void saveRecord(int n, byte[] data)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			while (rs.getNumRecords() <= n)
			{
				rs.addRecord(null, 0, 0);
			}
			rs.setRecord(n + 1, data, 0, data.length);
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	// a string is its length (one byte) and its characters, one byte each
	public String readString()
	{
		int n = readBuffer[readPos++] & 0xff;
		readPos += n;
		return new String(readBuffer, readPos - n, n);
	}

	public int readInt()
	{
		int v = 0;
		for (int i = 0; i < 4; i++)
		{
			v = (v << 8) | (readBuffer[readPos++] & 0xff);
		}
		return v;
	}

	public void writeString(String s)
	{
		byte[] b = s.getBytes();
		writeBuffer[writePos++] = (byte) b.length;
		System.arraycopy(b, 0, writeBuffer, writePos, b.length);
		writePos += b.length;
	}

	public void writeInt(int v)
	{
		for (int i = 24; i >= 0; i -= 8)
		{
			writeBuffer[writePos++] = (byte) (v >> i);
		}
	}
}
