/**
 * Ties a component to a form. When switched on, the component is given the
 * form as its parent and the switch is registered with the form; when
 * switched off, the component is detached again.
 */
public final class ScreenSwitch {

    /**
     * The constructor links screen to the form at once, even though the switch starts inactive.
     */
    public Component screen;
    private BaseForm form;
    private boolean active = false;

    public ScreenSwitch(BaseForm form, Component screen) {
        this.form = form;
        this.screen = screen;
        screen.parentForm = form;
    }

    public final void setActive(final boolean aflag) {
        // Setting the same state again does nothing, so the form is registered or cleared only on
        // an actual change.
        if (active != aflag) {
        active = aflag;

        if (active) {
            screen.parentForm = form;
            form.setScreenSwitch(this);
        }
        else {
            screen.parentForm = null;
            form.clearScreenSwitch();
        }
    }
}
}
