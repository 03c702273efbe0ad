/**
 * Opens the action menu for a selected result. The order of the four items gives their list
 * indexes 0 to 3.
 */
public final class ResultOptionsAction implements ActionHandler {
	/**
	 * These three are only stored here and are handed on through the static getters below.
	 */
	private final Dialog dialog;
	private final ElementRef[] elements;
	private final ItemList items;

	public ResultOptionsAction(Dialog dialog,
			ElementRef[] elements, ItemList items) {
		this.dialog = dialog;
		this.elements = elements;
		this.items = items;
	}

	public final void actionPerformed(UiEvent event) {
		// Each action builds a fresh options dialog, and Cancel disposes only that one, not the
		// stored dialog.
		Dialog optionsDialog = new Dialog();
		optionsDialog.setLayout(new ColumnLayout(2));
		optionsDialog.setTitle("");
		optionsDialog.addCommand(new MenuCommand("Cancel") {
			public final void actionPerformed(
					UiEvent event) {
				optionsDialog.dispose();
			}
		});
		ItemList optionList = new ItemList();
		optionList.setFocus(true);
		optionList.getStyle().setBgTransparency(0);
		optionList.setWrapAround(false);
		optionList.setRenderer(new MAP.PlainItemRenderer());
		optionList.addItem("On map");
		optionList.addItem("From here");
		optionList.addItem("To here");
		optionList.addItem("Add to favorite");
		// The listener gets this handler, the list and the options dialog, so it can reach the
		// stored fields through the getters and close the menu.
		optionList.addActionListener(new MapCommandListener(this,
				optionList, optionsDialog));
		optionsDialog.addComponent(optionList);
		optionsDialog.show();
	}

	/**
	 * Static accessors expose the fields through the owner passed in.
	 */
	public static Dialog getDialog(ResultOptionsAction owner) {
		return owner.dialog;
	}

	public static ElementRef[] getElements(ResultOptionsAction owner) {
		return owner.elements;
	}

	public static ItemList getItems(ResultOptionsAction owner) {
		return owner.items;
	}
}
