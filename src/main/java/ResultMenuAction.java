/**
 * Handles a choice on a first-page result row by showing a dialog with four options and passing
 * this action, the option list and the dialog to SearchActionListener. The owning screen, results
 * and result list stay reachable to that listener through the static getters.
 */
public final class ResultMenuAction implements ActionHandler {
    private final PoiSearchScreen owner;
    private final ElementRef[] results;
    private final ItemList resultList;

    public final void actionPerformed(UiEvent uiEvent) {
        Dialog dialog;
        (dialog = new Dialog()).setLayout(new ColumnLayout(2));
        dialog.setTitle("");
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
        // These entries match ItemMenuAction's menu in text and order.
        menuList.addItem("On map");
        menuList.addItem("From here");
        menuList.addItem("To here");
        menuList.addItem("Add to favorite");
        // Unlike ItemMenuAction, this action keeps its owning screen, and the option choice goes
        // to SearchActionListener instead of ItemActionListener.
        menuList.addActionListener(new SearchActionListener(
                this, menuList, dialog));
        dialog.addComponent(menuList);
        dialog.show();
    }

    public ResultMenuAction(PoiSearchScreen poiSearchScreen, ElementRef[] results, ItemList resultList) {
        owner = poiSearchScreen;
        this.results = results;
        this.resultList = resultList;
    }

    /**
     * The static accessors take the action as an argument rather than using this.
     */
    public static PoiSearchScreen getOwner(ResultMenuAction resultMenuAction) {
        return resultMenuAction.owner;
    }

    public static ElementRef[] getResults(ResultMenuAction resultMenuAction) {
        return resultMenuAction.results;
    }

    public static ItemList getResultList(ResultMenuAction resultMenuAction) {
        return resultMenuAction.resultList;
    }
}
