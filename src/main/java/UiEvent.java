/**
 * Carries the object that raised a UI action and a consumed flag. getCommand returns the source
 * only when it is a MenuCommand, otherwise null.
 */
public final class UiEvent {

    public Object source;

    public boolean consumed;

    public UiEvent(Object source) {
        this.source = source;
    }

    public UiEvent(Object source, int type) {
        this.source = source;
    }

    public final MenuCommand getCommand() {
        if (this.source instanceof MenuCommand) {
            return (MenuCommand) this.source;
        }
        return null;
    }

    public final void consume() {
        this.consumed = true;
    }
}
