/**
 * Abstract base for widget styling: subclasses paint and measure the controls, while this class
 * keeps shared public style fields and paints scroll bars. drawScrollBar draws a vertical bar on
 * the component's right edge and drawScrollBarReversed a horizontal one along its bottom, both
 * through paintScrollBar. Theme insets "Scroll" and "ScrollThumb" are fetched lazily and cached
 * until reset(). The thumb starts at size*startPos and spans size*endPos+2 pixels, so height 200,
 * startPos 0.25, endPos 0.5 gives offset 50, length 102. Track and thumb are tiled or scaled from
 * an insets image, or else filled with its colour and opacity. drawBorder only sets colours.
 */
public abstract class LookAndFeel {
    public long animationDelay = 50L;
    public int trackColor = 0x77000000;
    private int borderColor = 0xcccccc;
    public Border topCap;
    public Border bodyFill;
    public Border bottomCap;
    public Border leftCap;
    public Border rightCap;
    public Border focusFill;
    public boolean visible = true;
    public int thickness = 150;
    public boolean focused;
    public ItemRenderer painter;
    public ImageLoader[] thumbFrames = new ImageLoader[3];
    private Insets scrollImages;
    private Insets thumbImages;

    public void prepare(Component component) {
    }

    public abstract void drawButton(OffsetGraphics g, Button button);

    public abstract void drawComboBox(OffsetGraphics g, ComboBox comboBox);

    public abstract void drawLabel(OffsetGraphics g, Gauge gauge);

    public abstract void drawRadioButton(OffsetGraphics g, RadioButton button);

    public abstract void drawMarker(OffsetGraphics g, TextArea textArea);

    public abstract void drawSelectedMarker(OffsetGraphics g, TextArea textArea);

    public abstract void drawHighlightedMarker(OffsetGraphics g, TextArea textArea);

    public abstract Dimension getButtonPreferredSize(Button button);

    public abstract Dimension getLabelPreferredSize(Gauge gauge);

    public abstract Dimension getListPreferredSize(ItemList list);

    public abstract Dimension getRadioButtonPreferredSize(RadioButton button);

    public abstract Dimension measureMarker(TextArea textArea, boolean flag);

    public abstract Dimension measureMarkerDefault(TextArea textArea);

    public abstract Dimension getComboBoxPreferredSize(ComboBox comboBox);

    public final void drawScrollBar(OffsetGraphics g, Component component, float startPos, float endPos) {
        this.paintScrollBar(g, component, startPos, endPos, true);
    }

    public final void drawScrollBarReversed(OffsetGraphics g, Component component, float startPos, float endPos) {
        this.paintScrollBar(g, component, startPos, endPos, false);
    }

    private void paintScrollBar(OffsetGraphics g, Component component, float startPos, float endPos, boolean vertical) {
        int x;
        int y;
        int height;
        int width;
        if (vertical) {
            x = component.getX() + component.getWidth() - this.getHorizontalInset();
            y = component.getY();
            height = component.getHeight();
            width = this.getHorizontalInset();
        } else {
            x = component.getX();
            y = component.getY() + component.getHeight() - this.getVerticalInset();
            width = component.getWidth();
            height = this.getVerticalInset();
        }
        if (this.scrollImages == null || this.thumbImages == null) {
            this.scrollImages = Theme.getInstance().getInsets("Scroll");
            this.thumbImages = Theme.getInstance().getInsets("ScrollThumb");
        }
        int leftMargin = this.scrollImages.getMargin(1);
        int topMargin = this.scrollImages.getMargin(0);
        int trackX = x + leftMargin;
        int trackWidth = width - (leftMargin + this.scrollImages.getMargin(3));
        int trackY = y + topMargin;
        int trackHeight = height - (topMargin + this.scrollImages.getMargin(2));
        if (this.scrollImages.bgImage != null) {
            this.fillTiled(g, this.scrollImages, trackX, trackY, trackWidth, trackHeight);
        } else {
            g.setColor(this.scrollImages.bgColor);
            g.drawWithOpacity(trackX, trackY, trackWidth, trackHeight, this.scrollImages.getOpacity());
        }
        int thumbLeftMargin = this.thumbImages.getMargin(1);
        int thumbTopMargin = this.thumbImages.getMargin(0);
        int thumbX = trackX + thumbLeftMargin;
        int thumbWidth = trackWidth - (thumbLeftMargin + this.thumbImages.getMargin(3));
        int thumbY = trackY + thumbTopMargin;
        int thumbHeight = trackHeight - (thumbTopMargin + this.thumbImages.getMargin(2));
        int offset;
        int length;
        if (vertical) {
            offset = (int)(component.getHeight() * startPos);
            length = (int)(component.getHeight() * endPos) + 2;
        } else {
            offset = (int)(component.getWidth() * startPos);
            length = (int)(component.getWidth() * endPos) + 2;
        }
        if (this.thumbImages.bgImage != null) {
            if (vertical) {
                this.fillTiled(g, this.thumbImages, thumbX, thumbY + offset, thumbWidth, length);
            } else {
                this.fillTiled(g, this.thumbImages, thumbX + offset, thumbY, length, thumbHeight);
            }
        } else {
            g.setColor(this.thumbImages.fgColor);
            if (vertical) {
                g.drawWithOpacity(thumbX, thumbY + offset, thumbWidth, length, this.thumbImages.getOpacity());
            } else {
                g.drawWithOpacity(thumbX + offset, thumbY, length, thumbHeight, this.thumbImages.getOpacity());
            }
        }
    }

    private static void fillTiled(OffsetGraphics g, Insets insets, int x, int y, int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        ImageLoader image;
        if ((image = insets.bgImage) != null) {
            if (insets.isScaled()) {
                if (image.getWidth() != width || image.getHeight() != height) {
                    image = image.scaled(width, height);
                }
                g.paintWith(image, x, y);
            } else {
                int tileWidth = image.getWidth();
                int tileHeight = image.getHeight();
                int dx = 0;
                while (dx < width) {
                    for (int dy = 0; dy < height; dy += tileHeight) {
                        g.paintWith(image, x + dx, y + dy);
                    }
                    dx += tileWidth;
                }
            }
        }
    }

    public final void drawBorder(OffsetGraphics g, Component component) {
        Insets insets = component.getInsets();
        g.setColor(insets.borderColor);
        if (component.hasFocus) {
            g.setColor(insets.fgColor);
        } else {
            g.setColor(this.borderColor);
        }
    }

    public final int getHorizontalInset() {
        if (this.scrollImages == null) {
            this.scrollImages = Theme.getInstance().getInsets("Scroll");
        }
        return this.scrollImages.getMargin(1) + this.scrollImages.getMargin(3) + this.scrollImages.getPadding(1) + this.scrollImages.getPadding(3);
    }

    public final int getVerticalInset() {
        if (this.scrollImages == null) {
            this.scrollImages = Theme.getInstance().getInsets("Scroll");
        }
        return this.scrollImages.getMargin(0) + this.scrollImages.getMargin(2) + this.scrollImages.getPadding(0) + this.scrollImages.getPadding(2);
    }

    public final void reset() {
        this.scrollImages = null;
        this.thumbImages = null;
    }
}
