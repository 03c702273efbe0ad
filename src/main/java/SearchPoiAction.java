/**
 * Handles the search button. It starts a request for the query text with offset -10 through
 * SearchPoiForm.fetchSearchResults, then builds and shows the owner's wait dialog, which
 * searchResults or the route callbacks dispose. The dialog's Back command disposes it and returns
 * to SearchPoiForm.instance. Exceptions raised while building are printed.
 */
public  final class SearchPoiAction implements ActionHandler {
 private final SearchPoiForm owner;
 public SearchPoiAction ( final SearchPoiForm owner ) {
  super ( ) ;
  this.owner = owner;
  }
  public final void actionPerformed ( final UiEvent ev ) {
  
  try {
            SearchPoiForm.fetchSearchResults(owner.queryField.text, -10);
            SearchPoiForm.setWaitAlert(owner, new Dialog());
        SearchPoiForm.getWaitAlert(owner).setTitle("Searching");
        SearchPoiForm.getWaitAlert(owner).setLayout(new ColumnLayout(2));

        final Gauge waitGauge = new Gauge(MAP.r.getImage("wait"));
        waitGauge.setText("Please wait...");
        waitGauge.setTextPosition(2);
        waitGauge.setAlignment(4);
        SearchPoiForm.getWaitAlert(owner).addComponent(waitGauge);

        SearchPoiForm.getWaitAlert(owner).addCommand(new MenuCommand("Back"){
        public final void actionPerformed(final UiEvent ev) {
        SearchPoiForm.getWaitAlert(owner).dispose();
        SearchPoiForm.instance.show();
        }
        });
        SearchPoiForm.getWaitAlert(owner).show();
        
      }
                    
           catch (Exception exc) {
            exc.printStackTrace();
        }
  }
  
 /**
  * Static accessor that returns the form this handler was built for.
  */
 public static SearchPoiForm getOwner(final SearchPoiAction handler) {
  return handler.owner ;
  }
    }
