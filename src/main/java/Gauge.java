import java.util.Vector;

/**
 * A label: text and an optional icon. Alignment 1 left, 3 right, 4 centre; the text sits
 * 0 above, 1 left of, 2 below or 3 right of the icon.
 */
public class Gauge extends Widget {
	static final int GAP = 2;
	public String text = "";
	public ImageLoader icon;
	/** Horizontal shift of the text, for rows whose text scrolls. */
	public int textOffset;
	/** Text that does not fit is cut short with "..", unless it is shifted by textOffset. */
	public boolean clipped = true;
	public boolean paused;
	public boolean wrapText;
	public boolean inList;
	private int alignment = 1;
	private int textPosition = 3;

	public Gauge() {
		setUIID("Label");
		setFocusable(false);
	}

	public Gauge(String text) {
		this();
		setText(text);
	}

	public Gauge(ImageLoader icon) {
		this();
		this.icon = icon;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public void setLabel(String text) { setText(text); }

	public void setIcon(ImageLoader icon) {
		this.icon = icon;
	}

	public void setImage(ImageLoader icon) { setIcon(icon); }

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setTextPosition(int position) {
		textPosition = position;
	}

	private boolean stacked() {
		return textPosition == 0 || textPosition == 2;
	}

	private int iconWidth() {
		return icon == null ? 0 : icon.getWidth();
	}

	private int iconHeight() {
		return icon == null ? 0 : icon.getHeight();
	}

	/** Width left for the text inside a label of width w. */
	private int textRoom(int w) {
		int iw = iconWidth();
		return w - 2 * GAP - (stacked() || iw == 0 ? 0 : iw + GAP);
	}

	private String[] lines(UiFont f, int w) {
		if (text.length() == 0) {
			return new String[0];
		}
		return wrapText && w > 0 ? wrap(f, text, textRoom(w)) : new String[] { text };
	}

	public Dimension calcPreferredSize() {
		UiFont f = getFont();
		String[] lines = lines(f, getWidth());
		int tw = 0;
		for (int i = 0; i < lines.length; i++) {
			tw = Math.max(tw, f.stringWidth(lines[i]));
		}
		if (wrapText && getWidth() > 0 && lines.length > 0) {
			tw = Math.max(tw, textRoom(getWidth()));
		}
		int th = lines.length * f.getHeight();
		int iw = iconWidth();
		int ih = iconHeight();
		int gap = iw > 0 && th > 0 ? GAP : 0;
		if (stacked()) {
			return new Dimension(Math.max(iw, tw) + 2 * GAP, ih + gap + th + 2 * GAP);
		}
		return new Dimension(iw + gap + tw + 2 * GAP, Math.max(ih, th) + 2 * GAP);
	}

	/** Paints the focus look, then icon and text. */
	public void paintComponent(OffsetGraphics g) {
		Insets s = getStyle();
		int color = s.fgColor;
		if (focused && focusPainted) {
			g.setColor(s.fgColor);
			g.fillRect(0, 0, getWidth(), getHeight());
			color = s.bgColor;
		} else if (focused) {
			g.setColor(s.fgColor);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		paintContent(g, color);
	}

	void paintContent(OffsetGraphics g, int color) {
		UiFont f = getFont();
		int w = getWidth();
		int h = getHeight();
		String[] lines = lines(f, w);
		int fh = f.getHeight();
		int iw = iconWidth();
		int ih = iconHeight();
		int tw = 0;
		for (int i = 0; i < lines.length; i++) {
			tw = Math.max(tw, f.stringWidth(lines[i]));
		}
		tw = Math.min(tw, textRoom(w));
		int th = lines.length * fh;
		int gap = iw > 0 && th > 0 ? GAP : 0;
		int bw = Math.min(w - 2 * GAP, stacked() ? Math.max(iw, tw) : iw + gap + tw);
		int bh = stacked() ? ih + gap + th : Math.max(ih, th);
		int bx = alignment == 3 ? w - GAP - bw : alignment == 4 ? (w - bw) / 2 : GAP;
		int by = (h - bh) / 2;
		int ix;
		int iy;
		int tx;
		int ty;
		int room;
		if (stacked()) {
			ix = bx + (bw - iw) / 2;
			iy = textPosition == 0 ? by + th + gap : by;
			tx = bx;
			ty = textPosition == 0 ? by : by + ih + gap;
			room = bw;
		} else {
			iy = by + (bh - ih) / 2;
			ty = by + (bh - th) / 2;
			room = bw - iw - gap;
			ix = textPosition == 1 ? bx + bw - iw : bx;
			tx = textPosition == 1 ? bx : bx + iw + gap;
		}
		if (icon != null) {
			g.paintWith(icon, ix, iy);
		}
		g.setColor(color);
		g.setFont(f);
		for (int i = 0; i < lines.length; i++) {
			drawLine(g, f, lines[i], tx, room, ty + i * fh);
		}
	}

	/** One line of text in [left, left + room], placed by the alignment. */
	private void drawLine(OffsetGraphics g, UiFont f, String s, int left, int room, int y) {
		int sw = f.stringWidth(s);
		if (sw > room && clipped && textOffset == 0) {
			while (s.length() > 0 && f.stringWidth(s + "..") > room) {
				s = s.substring(0, s.length() - 1);
			}
			s = s + "..";
			sw = f.stringWidth(s);
		}
		int x = left;
		if (sw < room) {
			x = alignment == 3 ? left + room - sw : alignment == 4 ? left + (room - sw) / 2 : left;
		}
		x += textOffset;
		// A line that fits is drawn whole: joined (Arabic) letters are narrower than their charWidth sum.
		if (x >= left && x + sw <= left + room) {
			g.drawString(s, x, y);
			return;
		}
		// Otherwise only the characters wholly inside the room are drawn.
		int start = 0;
		while (start < s.length() && x < left) {
			x += f.charWidth(s.charAt(start++));
		}
		int end = start;
		int cx = x;
		while (end < s.length() && cx + f.charWidth(s.charAt(end)) <= left + room) {
			cx += f.charWidth(s.charAt(end++));
		}
		if (end > start) {
			g.drawString(s.substring(start, end), x, y);
		}
	}

	/** Splits text into lines no wider than width, at spaces and line breaks. */
	static String[] wrap(UiFont f, String text, int width) {
		Vector out = new Vector();
		int lineStart = 0;
		int lastSpace = -1;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : '\n';
			if (c == '\n') {
				out.addElement(text.substring(lineStart, i));
				lineStart = i + 1;
				lastSpace = -1;
			} else if (f.stringWidth(text.substring(lineStart, i + 1)) > width && i > lineStart) {
				int cut = lastSpace > lineStart ? lastSpace : i;
				out.addElement(text.substring(lineStart, cut));
				lineStart = cut == lastSpace ? cut + 1 : cut;
				lastSpace = -1;
				i = lineStart - 1;
			} else if (c == ' ') {
				lastSpace = i;
			}
		}
		String[] lines = new String[out.size()];
		out.copyInto(lines);
		return lines;
	}
}
