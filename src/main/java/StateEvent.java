/** A component's state turned on (active) or off. */
public class StateEvent {
	public boolean active;
}
