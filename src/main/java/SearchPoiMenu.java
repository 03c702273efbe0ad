/**
 * Handles a tap on a search result by building a fresh dialog and storing it in the owner's
 * actionDialog. The dialog has a Cancel command and a list of four action labels. Taps on that
 * list go to ResultActionListener, which receives this handler and the list and reaches the owner
 * and the results array through the static getOwner and getResults.
 */
public  final class SearchPoiMenu implements ActionHandler {
 private final ElementRef[] results;
 private final SearchPoiForm owner;

   /**
     * Opens the action menu for a tapped search result.
     */
 public SearchPoiMenu( final SearchPoiForm owner, final ElementRef[] results) {
            this.owner = owner;
            this.results = results;
  }

    public final void actionPerformed(final UiEvent ev) {

        {
            // The dialog is replaced on each tap, so actionDialog refers to the latest menu, which
            // is the one Cancel closes.
            owner.actionDialog = new Dialog();
            owner.actionDialog.setLayout(new ColumnLayout(2));
                owner.actionDialog.setTitle("");
                owner.actionDialog.addCommand(new MenuCommand("Cancel") {

           private final SearchPoiMenu handler = SearchPoiMenu.this;

            public final void actionPerformed(final UiEvent ev) {
                SearchPoiMenu.getOwner(handler).actionDialog.dispose(); // no other action needed; just close the menu
            }
        });
            

        final ItemList actList = new ItemList();

       

        
            actList.setFixedSelection(true);
            actList.getStyle().setTransparency(0);
            actList.setFocusable(false);
            actList.setRenderer(new MAP.PlainItemRenderer());

             actList.addItem("On map");
             actList.addItem("From here");
            actList.addItem("To here");
            actList.addItem("Add to favorite");
            actList.addActionListener(new ResultActionListener(this, actList));
            
            
            owner.actionDialog.addComponent(actList);

        owner.actionDialog.show();
        }
      
    }
    
 public static SearchPoiForm getOwner(final SearchPoiMenu handler) {
        return handler.owner;
    }

 public static ElementRef[] getResults(final SearchPoiMenu handler) {
        return handler.results;
    }

   }
