/*
 * Each method casts its Object target to an LCDUI Graphics and forwards the call, and font handles
 * are LCDUI Font objects, with null standing for the device default. One alpha value is kept per
 * instance. While it is below 255, fillRoundRect instead blends a plain rectangle row by row
 * through drawRGB. Translation is reported as unsupported, with both translate values zero.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Native drawing and font primitives on an LCDUI Graphics target; the alpha of OffsetGraphics.drawWithOpacity
 * (its fillRoundRect) is emulated with drawRGB.
 */
public class GraphicsBackend {
	/**
	 * 255 is opaque. Only fillRoundRect reads it, and setAlpha takes the value as given, without
	 * clamping.
	 */
	private int alpha = 255;

	public static boolean isTranslationSupported() {
		return false;
	}

	public static boolean isTouchEnabled() {
		// Touch support follows the Canvas's pointer support, so DisplayManager.init must have
		// run.
		return DisplayManager.getInstance().hasPointerEvents();
	}

	public int getTranslateX() { return 0; }
	public int getTranslateY() { return 0; }
	public int getAlpha() { return alpha; }
	public void setAlpha(int a) { alpha = a; }

	public void setColor(Object t, int c) { ((Graphics) t).setColor(c); }
	public void setFont(Object t, Object handle) { ((Graphics) t).setFont(font(handle)); }
	public int getClipX(Object t) { return ((Graphics) t).getClipX(); }
	public int getClipY(Object t) { return ((Graphics) t).getClipY(); }
	public int getClipWidth(Object t) { return ((Graphics) t).getClipWidth(); }
	public int getClipHeight(Object t) { return ((Graphics) t).getClipHeight(); }

	public void fillRect(Object t, int x, int y, int w, int h) { ((Graphics) t).fillRect(x, y, w, h); }

	public void drawRect(Object t, int x, int y, int w, int h) { ((Graphics) t).drawRect(x, y, w, h); }
	public void drawLine(Object t, int x1, int y1, int x2, int y2) { ((Graphics) t).drawLine(x1, y1, x2, y2); }

	public void fillRoundRect(Object t, int x, int y, int w, int h) {
		// The blended path fills square corners; only the opaque path rounds them.
		if (alpha < 255) {
			fillAlpha((Graphics) t, x, y, w, h);
		} else {
			((Graphics) t).fillRoundRect(x, y, w, h, 6, 6);
		}
	}

	/**
	 * Corners use 6-pixel arcs, as in the opaque fillRoundRect.
	 */
	public void drawRoundRect(Object t, int x, int y, int w, int h) { ((Graphics) t).drawRoundRect(x, y, w, h, 6, 6); }
	public void drawArc(Object t, int x, int y, int w, int h, int s, int a) { ((Graphics) t).drawArc(x, y, w, h, s, a); }
	public void fillArc(Object t, int x, int y, int w, int h, int s, int a) { ((Graphics) t).fillArc(x, y, w, h, s, a); }

	public void drawTriangle(Object t, int x1, int y1, int x2, int y2, int x3, int y3) {
		Graphics g = (Graphics) t;
		// Three lines, because LCDUI Graphics has fillTriangle but no drawTriangle.
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x2, y2, x3, y3);
		g.drawLine(x3, y3, x1, y1);
	}

	public void fillTriangle(Object t, int x1, int y1, int x2, int y2, int x3, int y3) { ((Graphics) t).fillTriangle(x1, y1, x2, y2, x3, y3); }

	/** OffsetGraphics.drawRegion and drawRGBRegion pass these on, and nothing calls those: no body. */
	public void drawRegion(Object t, int x, int y, int w, int h, int transform, int anchor) {
	}

	public void drawRGBRegion(Object t, int x, int y, int w, int h, int transform, boolean processAlpha) {
	}

	/**
	 * The top-left anchor makes (x, y) the top-left corner of the text.
	 */
	public void drawString(Object t, String s, int x, int y) { ((Graphics) t).drawString(s, x, y, Graphics.TOP | Graphics.LEFT); }

	/** Draws a native Image, or a toolkit ImageLoader (unwrapped, or painted by itself when it has no native image). */
	public void drawImage(Object t, Object img, int x, int y) {
		drawImageAnchored(t, img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawImageAnchored(Object t, Object img, int x, int y, int anchor) {
		if (img instanceof ImageLoader) {
			ImageLoader l = (ImageLoader) img;
			// An ImageLoader with no native image paints itself through a new OffsetGraphics on
			// the same target, and a null image draws nothing.
			if (l.image == null) {
				l.paint(new OffsetGraphics(t), null, x, y);
				return;
			}
			img = l.image;
		}
		if (img != null) {
			((Graphics) t).drawImage((Image) img, x, y, anchor);
		}
	}

	public void drawRGB(Object t, int[] rgb, int off, int x, int y, int w, int h, boolean processAlpha) {
		((Graphics) t).drawRGB(rgb, off, w, x, y, w, h, processAlpha);
	}

	private void fillAlpha(Graphics g, int x, int y, int w, int h) {
		// A zero or negative size, or full transparency, draws nothing.
		if (w <= 0 || h <= 0 || alpha <= 0) {
			return;
		}
		int[] row = new int[w];
		// The colour comes from the Graphics' current colour with alpha in the top byte: alpha 128
		// and colour 0x00ff00 give 0x8000ff00.
		int c = (alpha << 24) | (g.getColor() & 0xffffff);
		for (int i = 0; i < w; i++) {
			row[i] = c;
		}
		for (int j = 0; j < h; j++) {
			// One row of w pixels is reused for every line, so the buffer holds w ints rather than
			// w * h.
			g.drawRGB(row, 0, w, x, y + j, w, 1, true);
		}
	}

	// font support; a null handle is the default font

	private static Font font(Object handle) {
		// Any handle that is neither null nor a Font throws ClassCastException.
		return handle == null ? Font.getDefaultFont() : (Font) handle;
	}

	public Object createFont(int face, int style, int size) { return Font.getFont(face, style, size); }
	public int charWidth(Object h, char c) { return font(h).charWidth(c); }
	public int charsWidth(Object h, char[] c, int off, int len) { return font(h).charsWidth(c, off, len); }
	public int stringWidth(Object h, String s) { return font(h).stringWidth(s); }
	public int getHeight(Object h) { return font(h).getHeight(); }
}
