/**
* Superclass for all layouts.
*/
public abstract class Layout {
	public abstract void layout (Container display);
	public abstract Dimension measure (Container display);
	
	/**
	* Add the given component. The value of the constraints is up the layout impl
	*/
	public void add (final Object constraints, final Component component, final Container display) {
		// Layouts that take constraints must override this.
		throw new IllegalStateException ("Layout doesn't support adding with arguments: " + this.getClass ().getName ());
	}
	
	/**
	* Remove the given component
	*/
	public void remove (final Component component) {}
	
	/**
	* Returns the constraints for this component or null if not supported.
	*/
	public Object getConstraints (final Component component) {
		return null;
	}
	
	/**
	* Returns true if this Layout needs a container that can grow. Always false here.
	*/
	public static boolean isGrowable () {
		// Static, so subclasses can only hide it; a call through Layout always gets false.
		return false;
	}
}
