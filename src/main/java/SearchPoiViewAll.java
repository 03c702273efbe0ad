/**
 * Menu command that puts a page of results on the map. For "en" or "ar" it rebuilds the map form's
 * commands and adds a command that removes the markers, clears MAP.backtosearch, MAP.quickshow and
 * RouteOverlay.clicked, zeroes MAP.k and returns to SearchPoiForm.instance. It then builds one
 * numbered marker per result into MAP.searchPoint, adds them as overlays and shows the map.
 * searchResults removes these markers when the next page arrives.
 */
public  final class SearchPoiViewAll extends MenuCommand {
 private final ElementRef[] results;
 public SearchPoiViewAll( final SearchPoiForm owner,final String label,final ElementRef[] results ) {
  super( label );
            this.results = results;
  }
   public final void actionPerformed (final UiEvent ev) {
    if (MAP.lang.compareTo("en") == 0) {

        
            MAP.initComponent();

             MAP.mapForm.addCommand(new MenuCommand("Search list") {
             
        public final void actionPerformed(final UiEvent ev) {
           MAP.mapItem.removeOverlays(MAP.searchPoint);
            MAP.backtosearch = false;
           MAP.quickshow = false;
           RouteOverlay.clicked = false;
           MAP.k = 0;
            
            MAP.initComponent();
           SearchPoiForm.instance.show();
        }
        });
        
           
           }
           if (MAP.lang.compareTo("ar") == 0) {
           MAP.initComponentar();

             MAP.mapForm.addCommand(new MenuCommand("قائمة البحث") {
        public final void actionPerformed(final UiEvent ev) {
           MAP.mapItem.removeOverlays(MAP.searchPoint);
            MAP.backtosearch = false;
           MAP.quickshow = false;
           RouteOverlay.clicked = false;
          MAP.k = 0;
            
            MAP.initComponentar();
           SearchPoiForm.instance.show();
        }
        });
         
           }
             // Both flags are set whatever the language, while the commands above are added only
             // for "en" or "ar".
             MAP.backtosearch = true;
         MAP.quickshow = true;
        javax.microedition.lcdui.Image img = null;
        // Both arrays hold one entry per result at the same index. Result i gets the image
        // "/viewall/(i+1).png", so the first result uses "/viewall/1.png".
        MAP.searchPoint = new MapItem[results.length];
        MAP.searchresultcoo = new GeoPoint2[results.length];
        for (int i = 0; i < results.length; i++) {
          try {
            img = javax.microedition.lcdui.Image.createImage(
                    "/viewall/" + (i + 1) + ".png");
                    } catch (Exception e) {}
            // Results without details get the plain option bubble; results with details get the
            // info bubble with phone, address and description.
            if ((results[i]).details== null) {
                MAP.searchPoint[ i] = new MapItem(
            i, 
            new MapOptionBubble( (results[i]).getName(), (results[i]).getLocation()),
            new AnchoredImage(img, 8, 16),
            (results[i]).getLocation());
            }
            if ((results[i]).details!= null) {
            MAP.searchPoint[ i] = new MapItem(
            i, 
            new MapInfoBubble( (results[i]).getName(), (results[i]).getLocation(), (results[i]).phone, (results[i]).address, (results[i]).details, false),
            new AnchoredImage(img, 8, 16),
            (results[i]).getLocation());
            }
           
     
            MAP.searchresultcoo[i] = (results[i]).getLocation();
        }
        MAP.mapItem.addOverlays(MAP.searchPoint);
        MAP.mapForm.show();
        MAP.k = 0;
        }
    

}
