/** Another name for Gauge, made with an icon. */
public class IconLabel extends Gauge {
	public IconLabel(ImageLoader icon) {
		super(icon);
	}
}
