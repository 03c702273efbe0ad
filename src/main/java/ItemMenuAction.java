/**
 * Row action for result pages after the first. It offers a four-entry menu in a dialog and hands
 * the choice to ItemActionListener along with this action.
 */
public final class ItemMenuAction implements ActionHandler {
    /**
     * The results form's list for this page and the results it shows.
     */
    private final ItemList resultList;
    private final ElementRef[] results;


    public final void actionPerformed(UiEvent uiEvent) {
        Dialog dialog;
        (dialog = new Dialog()).setLayout(new ColumnLayout(2));
        dialog.setTitle("");
        // Cancel only closes the dialog, which the initializer captures for the anonymous command.
        dialog.addCommand(new MenuCommand("Cancel") {
            private final Dialog capturedDialog;
            {
                capturedDialog = dialog;
            }
            public final void actionPerformed(UiEvent uiEvent) {
                capturedDialog.dispose();
            }
        });
        ItemList menuList;
        (menuList = new ItemList()).setFocus(true);
        menuList.getStyle().setPadding(0);
        menuList.setFocusPainted(false);
        menuList.setRenderer(new MAP.PlainItemRenderer());
        // ResultMenuAction builds the same four entries, in the same order, for first-page rows.
        menuList.addItem("On map");
        menuList.addItem("From here");
        menuList.addItem("To here");
        menuList.addItem("Add to favorite");
        // The listener receives this action, whose getters expose the page's results and result
        // list, together with the menu and its dialog.
        menuList.addActionListener(new ItemActionListener(
                this, menuList, dialog));
        dialog.addComponent(menuList);
        dialog.show();
    }

    public ItemMenuAction(PoiSearchScreen poiSearchScreen, ElementRef[] results, ItemList resultList) {
        this.results = results;
        this.resultList = resultList;
    }

    /**
     * These are plain instance getters, whereas ResultMenuAction offers static accessors that take
     * the action.
     */
    public ElementRef[] getResults() { return results; }

    public ItemList getResultList() { return resultList; }


}
