/*
 * Pairs an Image with an anchor point, by default its centre, and draws it with the image's
 * top-left corner at the given coordinates. draw does not apply the anchor; the anchor is only
 * reported through the getters.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnchoredImage {
    private final Image image;
    private final int anchorX;
    private final int anchorY;

    public AnchoredImage(Image image) {
        // Integer division rounds down, so a 15x9 image gets anchor (7, 4).
        this(image, image.getWidth() / 2, image.getHeight() / 2);
    }

    public AnchoredImage(Image image, int anchorX, int anchorY) {
        this.image = image;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }

    public final int getAnchorX() {
        return this.anchorX;
    }

    public final int getAnchorY() {
        return this.anchorY;
    }

    public final void draw(Graphics graphics, int x, int y) {
        graphics.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
