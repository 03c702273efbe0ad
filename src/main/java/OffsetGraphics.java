/**
 * Wraps the display's graphics backend for one drawing target and shifts coordinates by a software
 * offset when the backend cannot translate on its own. translate adds to offsetX and offsetY, and
 * most draw calls add those offsets to their coordinates before passing them on with the target.
 * The current colour and font are cached so that brighten and darken can adjust the colour, and so
 * that drawString can choose between backend text and the font's own character drawing. saveState
 * and restoreState read and write the backend alpha, which drawWithOpacity also changes and then
 * restores around its fill.
 */
public final class OffsetGraphics {
	/**
	 * Starts as the default font, so drawString works before setFont is ever called.
	 */
	private UiFont font = UiFont.getDefaultFont();
	private GraphicsBackend graphics;
	/**
	 * Holds the last colour passed to setColor, masked to 24-bit RGB.
	 */
	public int color;
	private int offsetX;
	private int offsetY;
	public Object target;

	public OffsetGraphics(Object target) {
		this.target = target;
		this.graphics = DisplayManager.getInstance().graphicsBackend;
	}

	public final void translate(final int x, final int y) {
		// the backend keeps its own translation when it supports one
		if (GraphicsBackend.isTranslationSupported()) {
			return;
		}
		// Offsets add up: translate(5, 0) followed by translate(-2, 0) leaves offsetX at 3.
		this.offsetX += x;
		this.offsetY += y;
	}

	public final int getOffsetX() {
		// When the backend translates, its own value is returned, because offsetX then never
		// leaves 0.
		if (GraphicsBackend.isTranslationSupported()) {
			return this.graphics.getTranslateX();
		}
		return this.offsetX;
	}

	public final int getOffsetY() {
		if (GraphicsBackend.isTranslationSupported()) {
			return this.graphics.getTranslateY();
		}
		return this.offsetY;
	}

	public final void setColor(final int color) {
		// Masking drops the top byte, so 0xFF336699 is stored and sent as 0x336699.
		this.color = color & 0xFFFFFF;
		this.graphics.setColor(this.target, this.color);
	}

	public final void setFont(final UiFont font) {
		this.font = font;
		// Only a TextMeasurer carries a backend handle. Any other font is cached for drawString,
		// but the backend font stays as it was.
		if (font instanceof TextMeasurer) {
			this.graphics.setFont(this.target, ((TextMeasurer) font).handle);
		}
	}

	public final int getClipX() {
		// The clip origin is given in this object's shifted coordinates by subtracting the
		// software offset. Width and height need no shift.
		return this.graphics.getClipX(this.target) - this.offsetX;
	}

	public final int getClipY() {
		return this.graphics.getClipY(this.target) - this.offsetY;
	}

	public final int getWidth() {
		return this.graphics.getClipWidth(this.target);
	}

	public final int getHeight() {
		return this.graphics.getClipHeight(this.target);
	}

	public final void fillRect(int x, int y, int w, int h) {
		this.graphics.fillRect(this.target, this.offsetX + x, this.offsetY + y, w, h);
	}

	public final void drawRect(int x, int y, int w, int h) {
		this.graphics.drawRect(this.target, this.offsetX + x, this.offsetY + y, w, h);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		this.graphics.drawLine(this.target, this.offsetX + x1, this.offsetY + y1,
				this.offsetX + x2, this.offsetY + y2);
	}

	public final void fillRoundRect(int x, int y, int w, int h) {
		this.graphics.fillRoundRect(this.target, this.offsetX + x, this.offsetY + y, w, h);
	}

	public final void drawRoundRect(int x, int y, int w, int h) {
		this.graphics.drawRoundRect(this.target, this.offsetX + x, this.offsetY + y, w, h);
	}

	public final void drawArc(int x, int y, int w, int h, int start, int end) {
		this.graphics.drawArc(this.target, this.offsetX + x, this.offsetY + y, w, h,
				start, end);
	}

	public final void brighten(int amount) {
		int current = this.color;
		// Each channel is raised and capped at 255, so brightening 0x10F0FF by 0x20 gives
		// 0x30FFFF.
		this.setColor(Math.min(255, (current >> 16 & 0xff) + amount) << 16 & 0xff0000
				| Math.min(255, (current >> 8 & 0xff) + amount) << 8 & 0xff00
				| Math.min(255, (current & 0xff) + amount) & 0xff);
	}

	public final void darken(int amount) {
		int current = this.color;
		// Each channel is lowered and held at 0 or above, so darkening 0x30FF05 by 0x10 gives
		// 0x20EF00.
		this.setColor(Math.max(0, (current >> 16 & 0xff) - amount) << 16 & 0xff0000
				| Math.max(0, (current >> 8 & 0xff) - amount) << 8 & 0xff00
				| Math.max(0, (current & 0xff) - amount) & 0xff);
	}

	public final void fillArc(int x, int y, int w, int h, int start, int arc) {
		this.graphics.fillArc(this.target, this.offsetX + x, this.offsetY + y, w, h,
				start, arc);
	}

	public final void drawTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3) {
		this.graphics.drawTriangle(this.target, this.offsetX + x1, this.offsetY + y1,
				this.offsetX + x2, this.offsetY + y2, this.offsetX + x3, this.offsetY + y3);
	}

	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3) {
		this.graphics.fillTriangle(this.target, this.offsetX + x1, this.offsetY + y1,
				this.offsetX + x2, this.offsetY + y2, this.offsetX + x3,
				this.offsetY + y3);
	}

	public final void drawRegion(int x, int y, int w, int h,
			final int transform, final int anchor) {
		this.graphics.drawRegion(this.target, x, y, this.offsetX + w, this.offsetY + h,
				transform, anchor);
	}

	public final void drawString(String text, int x, int y) {
		// Backend text gets the offset added here. The other path passes this wrapper and the
		// unshifted x and y to drawChars.
		if (this.font instanceof TextMeasurer) {
			this.graphics.drawString(target, text, x + this.offsetX, y + this.offsetY);
		} else {
			char[] chars = text.toCharArray();
			this.font.drawChars(this, chars, 0, chars.length, x, y);
		}
	}

	public final void paintWith(final ImageLoader image, int x, int y) {
		// The image paints itself at the unshifted x and y, given both this wrapper and the raw
		// target.
		image.paint(this, this.target, x, y);
	}

	public final void drawObject(final Object image, int x, int y) {
		this.graphics.drawImage(this.target, image, x + this.offsetX, y + this.offsetY);
	}

	public final void drawObjectWithAnchor(final Object image, int x, int y,
			final int anchor) {
		// An anchor of 0 falls back to drawObject, which draws the image without an anchor at the
		// shifted position.
		if (anchor != 0) {
			this.graphics
					.drawImageAnchored(this.target, image, x + this.offsetX, y
							+ this.offsetY, anchor);
		} else {
			this.drawObject(image, x, y);
		}
	}

	public final void drawRGB(final int[] data, final int offset, int x, int y,
			final int width, final int height, boolean processAlpha) {
		this.graphics.drawRGB(this.target, data, offset, x + this.offsetX, y
				+ this.offsetY, width, height, processAlpha);
	}

	public final void drawRGBRegion(int x, int y, int w, int h,
			final int transform, boolean processAlpha) {
		this.graphics.drawRGBRegion(this.target, x, y, w + this.offsetX, h + this.offsetY,
				transform, processAlpha);
	}

	public final void drawWithOpacity(int x, int y, int w, int h, byte opacity) {
		// An opacity of 0 draws nothing. The byte is masked with 255, so a negative value maps
		// into 128 to 255; for example, (byte) -1 becomes 255.
		if (opacity != 0) {
			// The previous alpha is saved and put back, so later drawing does not keep this
			// opacity.
			int state = this.graphics.getAlpha();
			this.graphics.setAlpha(opacity & 255);
			this.graphics.fillRoundRect(this.target, x + this.offsetX, y + this.offsetY, w,
					h);
			this.graphics.setAlpha(state);
		}
	}

	public final boolean isTouchEnabled() {
		return GraphicsBackend.isTouchEnabled();
	}

	public final void restoreState(final int state) {
		this.graphics.setAlpha(state);
	}

	/**
	 * Only the alpha is captured, and colour and font are not part of this state.
	 */
	public final int saveState() {
		return this.graphics.getAlpha();
	}
}
