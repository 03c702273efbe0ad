/**
 * A component's look: colours, transparency (0 none .. 255 opaque), font, margins, padding.
 * Sides are 0 top, 1 left, 2 bottom, 3 right. The boolean of the two-argument setters is an override flag; the value is always set.
 */
public class Style {
	public UiFont font = UiFont.getDefaultFont();
	/** Read by LookAndFeel; no style sheet sets one. */
	public ImageLoader bgImage;
	public int bgColor = 0xffffff;
	public int fgColor;
	public int borderColor = 0x808080;
	public int transparency;
	private final int[] margin = new int[4];
	private final int[] padding = new int[4];

	public int getMargin(int side) { return margin[side]; }
	public int getPadding(int side) { return padding[side]; }
	/** The container's inner inset is its padding. */
	public int getBorder(int side) { return padding[side]; }
	public int getInset(int side) { return getBorder(side); }
	public byte getOpacity() { return (byte) transparency; }
	public boolean isScaled() { return false; }

	public void setFont(UiFont f) { font = f; }
	/** Borders are drawn by the widgets, not by a Border painter. */
	public void setBorder(Border b) {}
	public void setTransparency(int t) { transparency = t; }
	public void setBgTransparency(int t) { setTransparency(t); }

	public void setPadding(int top, int left, int bottom, int right) {
		padding[0] = top;
		padding[1] = left;
		padding[2] = bottom;
		padding[3] = right;
	}

	public void setPadding(int p) { setPadding(p, p, p, p); }
	public void setPadding(int p, boolean override) { setPadding(p); }
	public void setPadding(Padding p) { setPadding(p.top, p.left, p.bottom, p.right); }

	public void setMargin(int top, int left, int bottom, int right) {
		margin[0] = top;
		margin[1] = left;
		margin[2] = bottom;
		margin[3] = right;
	}

	public void setMargin(int m) { setMargin(m, m, m, m); }
	public void setMargin(int m, boolean override) { setMargin(m); }

	public void setHorizontalMargin(int m, boolean override) {
		margin[1] = m;
		margin[3] = m;
	}

	public void setVerticalMargin(int m, boolean override) {
		margin[0] = m;
		margin[2] = m;
	}

	public void setFgColor(int c) { fgColor = c; }
	public void setFgColor(int c, boolean override) { setFgColor(c); }
	public void setForegroundColor(int c) { setFgColor(c); }
	public void setFontColor(int c) { setFgColor(c); }
	public void setTextColor(int c, boolean override) { setFgColor(c); }

	/** Sets the background colour; whether it is painted is the transparency's business (theme or setTransparency). */
	public void setBgColor(int c) {
		bgColor = c;
	}

	public void setBgColor(int c, boolean override) { setBgColor(c); }
	public void setBackgroundColor(int c) { setBgColor(c); }
	public void setBackgroundColor(int c, boolean override) { setBgColor(c); }
	public void setBorderColor(int c, boolean override) { borderColor = c; }

	/** A copy with the same values. */
	public Insets copy() {
		Insets s = new Insets();
		s.font = font;
		s.bgColor = bgColor;
		s.fgColor = fgColor;
		s.borderColor = borderColor;
		s.transparency = transparency;
		s.setMargin(margin[0], margin[1], margin[2], margin[3]);
		s.setPadding(padding[0], padding[1], padding[2], padding[3]);
		return s;
	}
}
