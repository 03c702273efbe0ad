/** Told when a StateEvent turns on or off. */
public interface StateListener {
	void activated(StateEvent ev);
	void deactivated(StateEvent ev);
}
