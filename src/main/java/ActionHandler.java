/** Receives actions (commands, button presses). */
public interface ActionHandler {
	void actionPerformed(UiEvent e);
}
