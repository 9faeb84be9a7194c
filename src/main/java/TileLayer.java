/*
 * Stand-in, written from its callers, for the missing tile-map layer:
 * a grid of tiles from one tileset image, seen through a view that scrolls within the map, and
 * the decorations the level loader stamps on it with place.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer
{
	int viewW, viewH, cols, rows, tileW, tileH, scrollX, scrollY;
	Image tileset;
	short[][] tiles;   // [col][row]: 0 empty, n the tileset's tile n - 1 (row by row)
	Vector stamps = new Vector();   // per decoration: its Sprite, then int[] {x, y, transform}

	public static TileLayer create(int viewW, int viewH)
	{
		TileLayer p = new TileLayer();
		p.viewW = viewW;
		p.viewH = viewH;
		return p;
	}

	public void setup(int cols, int rows, Image tileset, int tileW, int tileH)
	{
		this.cols = cols;
		this.rows = rows;
		this.tileset = tileset;
		this.tileW = tileW;
		this.tileH = tileH;
		tiles = new short[cols][rows];
	}

	// called once with (800, false); nothing is known to depend on it
	public void configure(int unused, boolean unused2)
	{
	}

	public void setTile(int col, int row, int value)
	{
		tiles[col][row] = (short) value;
	}

	public void place(Sprite frame, int x, int y, int transform)
	{
		stamps.addElement(frame);
		stamps.addElement(new int[] {x, y, transform});
	}

	// moves the view, kept inside the map
	public void scrollTo(int x, int y)
	{
		scrollX = Math.max(0, Math.min(x, cols * tileW - viewW));
		scrollY = Math.max(0, Math.min(y, rows * tileH - viewH));
	}

	public void setView(int x, int y)
	{
		scrollTo(x, y);
	}

	public int getScrollX()
	{
		return scrollX;
	}

	public int getX()
	{
		return getScrollX();
	}

	public int getScrollY()
	{
		return scrollY;
	}

	public void paint(Graphics g)
	{
		int perRow = tileset.getWidth() / tileW;
		for (int c = scrollX / tileW; c < cols && c * tileW < scrollX + viewW; c++)
		{
			for (int r = scrollY / tileH; r < rows && r * tileH < scrollY + viewH; r++)
			{
				int t = tiles[c][r] - 1;
				if (t >= 0)
					g.drawRegion(tileset, t % perRow * tileW, t / perRow * tileH, tileW, tileH, 0,
							c * tileW - scrollX, r * tileH - scrollY, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (int i = 0; i < stamps.size(); i += 2)
		{
			int[] p = (int[]) stamps.elementAt(i + 1);
			((Sprite) stamps.elementAt(i)).draw(g, p[0] - scrollX, p[1] - scrollY, p[2]);
		}
	}

	public void draw(Graphics g)
	{
		paint(g);
	}

	public void afterPaint()
	{
	}

	public void endFrame()
	{
	}

	public void destroy()
	{
		tileset = null;
		tiles = null;
		stamps.removeAllElements();
	}
}
