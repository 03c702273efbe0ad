/**
 * Base command whose action does nothing; callers subclass it, often anonymously, to attach
 * behaviour.
 */
public class MenuCommand implements ActionHandler
{
	public String label;
	public int commandType;
	public ImageLoader target;
	public boolean enabled = true;
	
	/**
	 * Creates a new menu command with empty action.
	 * @param label command name which shown in menu and as a soft button title
	 */
	public MenuCommand(String label)
	{
		this.label = label;
	}
	
	/**
	 * Creates a new menu command with an attached target.
	 * @param label command name which shown in menu and as a soft button title
	 * @param target object attached to the command
	 */
	public MenuCommand(String label, ImageLoader target)
	{
		this.label = label;
		this.target = target;
	}
	
	public MenuCommand(String label, int type) { this.label = label; commandType = type; }
	public String toString() { return this.label; }
	public void actionPerformed(UiEvent e)
	{
		// do nothing
	}
	/**
	 * Equal only for the same runtime class, equal labels (null matches null), the identical
	 * target and the same type. Each anonymous subclass is its own class, so it equals only
	 * instances of itself.
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof MenuCommand))
		{
			return false;
		}
		
		MenuCommand obj = (MenuCommand) other;
		if (obj.label == null)
		{
			if (other != null &&
					other.getClass() == getClass() &&
					this.label == null &&
					obj.target == this.target &&
					obj.commandType == this.commandType) {
				return true;
			}
			return false;	
		}
		
		if (other != null &&
			other.getClass() == getClass() &&
			obj.label.equals(this.label) &&
			obj.target == this.target &&
			obj.commandType == this.commandType)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Leaves out label and target. Equal commands share class and type, so they still hash alike.
	 */
	public int hashCode()
	{
		return getClass().hashCode() + commandType;
	}
}
