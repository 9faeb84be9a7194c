/*
 * One frame: a rectangle of an image, written for the rebuild from its callers. The loader
 * builds frame sets (Sprite[]) whose frames share one image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	Image image;
	int x, y, w, h;

	// draws the frame with its top-left corner at (px, py); transform 2 mirrors it
	public void draw(Graphics g, int px, int py, int transform)
	{
		g.drawRegion(image, x, y, w, h, transform, px, py, Graphics.TOP | Graphics.LEFT);
	}
}
