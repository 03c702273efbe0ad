/** The map form; its removeAll drops only the commands, so the map stays (the Back handlers rebuild the commands). */
public class MapForm extends BaseForm {
	public void removeAll() {
		removeAllCommands();
	}
}
