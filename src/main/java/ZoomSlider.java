import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ZoomSlider implements Paintable
{
	private final Image plusImage, sliderImage, barImage, minusImage;
	private boolean visible;
	public int zoomLevel = -1;
	public int mode;
	private int sliderY;

	static
	{
		String[] zoomScales =
		{
			"1:35M", "1:25M", "1:15M", "1:10M", "1:5M", "1:3M", "1:1M",
			"1:500K", "1:250K", "1:100K", "1:50K", "1:25K", "1:15K", "1:10K", "1:6K", "1:3K"
		};
	}
	private final Font font = Font.getDefaultFont();

	public ZoomSlider()
	{
		plusImage = GeoMath.loadImage("/zoom/zoom-plus.png");
		sliderImage = GeoMath.loadImage("/zoom/slider.png");
		barImage = GeoMath.loadImage("/zoom/bar.png");
		minusImage = GeoMath.loadImage("/zoom/zoom-minus.png");
		// Start position for the slider: below the plus image and the bar.
		sliderY = barImage.getHeight() + plusImage.getHeight();
	}
	
	/**
	 * Fixed value of 3000, whatever the state.
	 */
	public final long getDisplayTime()
	{
		return 3000;
	}

	public final boolean isEnabled()
	{
		return visible;
	}
	

	public final void paint(Graphics g, int zoom, int width)
	{
		// zoomLevel caches the last zoom passed in, so sliderY is recomputed only
		// when that value changes; starting at -1 makes the first paint compute it. Each step
		// moves the slider 9 px, and a value of 1 places it at bar height + plus height - 5.
		if(zoomLevel != zoom)
		{
			this.sliderY = barImage.getHeight() + plusImage.getHeight() - 5 - (( (zoom)* 9) - 9 );
			zoomLevel = zoom;
		}
		// Resets the clip to the whole form so the controls draw whatever clip came before.
		g.setClip(0, 0, MAP.mapForm.getWidth(), MAP.mapForm.getHeight());
		 
		 // Anchor 20 is Graphics.TOP | LEFT. All controls sit 5 px in from the form's right edge;
		 // the slider sits one pixel further left.
		 g.drawImage( plusImage, MAP.mapForm.getWidth() - plusImage.getWidth() - 5, 5, 20);
		 g.drawImage( barImage, MAP.mapForm.getWidth() -  plusImage.getWidth() - 5, plusImage.getHeight() + 5 , 20);
		 g.drawImage( minusImage, MAP.mapForm.getWidth() -  plusImage.getWidth() - 5, plusImage.getHeight() + barImage.getHeight() + 5, 20 );
		 g.drawImage( sliderImage, MAP.mapForm.getWidth() -  plusImage.getWidth() - 6, this.sliderY, 20);
		 
	}

	public final void setEnabled(boolean enable)
	{
		this.visible = enable;
	}

	public final void setZoomRange(ProjectionInfo range)
	{
		//	Nothing to do
	}
}
