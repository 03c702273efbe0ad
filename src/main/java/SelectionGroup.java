/*
 * Tracks one selected RadioButton among a Vector of buttons, using selectedIndex, which is -1 when
 * nothing is selected. Adding a pre-selected button or calling select moves the selection,
 * deselecting the previous button first; select(null) clears it.
 */
import java.util.Vector;

public final class SelectionGroup {
    private Vector items;
    private int selectedIndex;

    public SelectionGroup() {
        this.items = new Vector();
        this.selectedIndex = -1;
    }

    public final void addItem(RadioButton button) {
        if (button == null) {
            return;
        }
        // Duplicates are ignored, and group is set only on newly added buttons.
        if (!this.items.contains(button)) {
            this.items.addElement(button);
            if (button.selected) {
                this.setSelectedIndex(this.items.indexOf(button));
            }
            button.group = this;
        }
    }

    private void clearSelection() {
        if (this.selectedIndex != -1) {
            if (this.selectedIndex < this.items.size()) {
                ((RadioButton)this.items.elementAt(this.selectedIndex)).setSelected(false);
            }
            this.selectedIndex = -1;
        }
    }

    private int getItemCount() {
        return this.items.size();
    }

    public final void select(RadioButton button) {
        if (button != null) {
            int index;
            // An unknown button is added first, so select both registers and selects it.
            if ((index = this.items.indexOf(button)) < 0) {
                this.addItem(button);
                index = this.items.indexOf(button);
            }
            this.setSelectedIndex(index);
        } else {
            this.clearSelection();
        }
    }

    private void setSelectedIndex(int index) {
        // An index outside 0..size-1 throws IllegalArgumentException instead of clearing the
        // selection.
        if (index >= 0 && index < this.getItemCount()) {
            // When index equals selectedIndex, the same button is set false and then true again.
            if (this.selectedIndex != -1) {
                ((RadioButton)this.items.elementAt(this.selectedIndex)).setSelected(false);
            }
            ((RadioButton)this.items.elementAt(index)).setSelected(true);
            this.selectedIndex = index;
        } else {
            throw new IllegalArgumentException("Index out of bounds");
        }
    }
}
