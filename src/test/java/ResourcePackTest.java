/*
 * Loads entries of pack 11 through ResourceLoader and checks their sizes: a full-screen image, the
 * 94-glyph font frame set, and a six-frame set joined to an animation. A MicroEmulator device is
 * set up first so that images can be decoded without a window.
 */
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Reads the generated packs (RP11.rp) through ResourcePack and ResourceLoader.
public class ResourcePackTest
{
	// a MicroEmulator device without a window, for Image.createImage
	@BeforeClass
	public static void device()
	{
		// The context gives the device a display component with no window and the J2SE input,
		// display and font classes; platform requests are refused.
		EmulatorContext context = new EmulatorContext()
		{
			DisplayComponent component = new NoUiDisplayComponent();
			InputMethod input = new J2SEInputMethod();
			DeviceDisplay display = new J2SEDeviceDisplay(this);
			FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		J2SEDevice device = new J2SEDevice();
		// The device is initialised with the context, then set as the current device for the whole
		// class.
		device.init(context);
		DeviceFactory.setDevice(device);
	}

	@Test
	public void readsImageFrameSetAndAnimation()
	{
		// 11273 is 11 << 10 | 9, so this reads entry 9 of pack 11 as an image.
		Image backdrop = ResourceLoader.getImage(11273);
		assertEquals(240, backdrop.getWidth());
		assertEquals(320, backdrop.getHeight());

		// 11267 is entry 3: one glyph for each character from '!' to '~'.
		Sprite[] glyphs = ResourceLoader.loadFrames(11267);
		assertEquals(94, glyphs.length);
		assertEquals(15, glyphs['%' - 33].w);   // TextRenderer.widthsStyle1
		assertEquals(14, glyphs[93].h);

		Sprite[] frames = ResourceLoader.loadFrames(11268);
		Animation cursor = ResourceLoader.loadAnimation(11264);
		// The pack is released before setFrames, so the frames and animation must work without it.
		ResourceLoader.release();
		cursor.setFrames(frames);
		assertEquals(6, frames.length);
		assertEquals(40, cursor.getFrameWidth(5));
		assertEquals(20, cursor.getFrameHeight(5));
		assertEquals(4, cursor.steps.length);          // actions
		assertEquals(6 * 4, cursor.steps[3].length);   // 6 steps of frame, ms, dx, dy
	}
}
