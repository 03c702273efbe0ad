/*
 * Keeps count same-sized images, each with its own Graphics. front indexes the image shown, and
 * the back is the next one in cyclic order, so composing on the back and calling swap makes it the
 * front.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Off-screen images drawn in turn: the back one is composed, then swapped to the front.
 */
public final class BackBuffer {
    private final Image[] images;
    private final Graphics[] graphics;
    private int front;

    public BackBuffer(int count, int width, int height) {
        images = new Image[count];
        graphics = new Graphics[count];
        resize(width, height);
    }

    public final void resize(int width, int height) {
        for (int i = 0; i < images.length; i++) {
            images[i] = GeoMath.resizeImage(width, height, images[i]);
            // The Graphics is fetched after the assignment so it draws on the image now held; on
            // the first call the slot was null.
            graphics[i] = images[i].getGraphics();
        }
    }

    public final Image getImage() {
        return images[front];
    }

    public final Graphics getFrontGraphics() {
        return graphics[front];
    }

    public final Graphics getBackGraphics() {
        return graphics[(front + 1) % images.length];
    }

    public final void swap() {
        front = (front + 1) % images.length;
    }
}
