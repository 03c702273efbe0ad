/**
 * Reports through isActive whether it is active, and receives an OffsetGraphics through handle.
 */
public interface Listener
{
	public boolean isActive();
	public void handle(OffsetGraphics g);
}
