/*
 * Exposes the host loader's graphics target as a MIDP Graphics object, casting it on every call.
 */
import javax.microedition.lcdui.Graphics;

public final class GraphicsHolder {

  private final ImageLoader host;

  public GraphicsHolder( final ImageLoader host ) {
    this.host = host;
  }

  public final Graphics getGraphics() {
    return ( ( Graphics )host.getGraphics().target );
  }
}
