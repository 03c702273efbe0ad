/*
 * Lets the user search points of interest and act on the results. The constructor builds the query
 * form and stores itself in the static instance. Tapping search runs SearchPoiAction, which calls
 * fetchSearchResults to start a KML request with instance as listener and shows a wait dialog that
 * searchResults later disposes. searchResults lists a page of hits through ResultRow, adds paging
 * and map commands, and passes taps to SearchPoiMenu. The route callbacks put route data into
 * MAP's shared static fields and open a step list that switches back to the map. MAP.qo carries
 * the current result offset between all of these calls.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Form for searching points of interest. Shows the results as a list and
 * on the map, and shows route instructions once a route has been found.
 */
public final class SearchPoiForm extends BaseForm implements SearchListener,
        OverlayListener {

    /**
     * Holds the most recently constructed form. fetchSearchResults passes it to the loader as
     * listener, and the Back commands here and in other classes show it, so building a second form
     * makes that one the receiver of results.
     */
    public static SearchPoiForm instance;
    /**
     * If not null, it is removed from the map at the start of every searchResults call.
     */
    public static MapItem pinnedPoint = null;
    public final TextArea queryField;
    public Container searchForm;

    /**
     * Builds the search form and shows it.
     */
    public SearchPoiForm(
            final GeoPoint2 center,
            final String queryLabel) {
                // Set first, so that static helpers and the inner commands reach this form while
                // the rest of it is being built.
                SearchPoiForm.instance = this;
              
        setTitle( 
            "Search POI");

        setLayout(new ColumnLayout(2));

        setScrollable(false);

        setMenuRenderer(new MAP.PlainItemRenderer() ); 



        searchForm = new Container();
        searchForm.setLayout(new ColumnLayout(2));





        // If the icon fails to load, the error is printed and the gauge keeps only its label.
        final Gauge findGauge = new Gauge("Find");
         try {
                findGauge.setIcon(ImageLoader.load("/search.png"));
            } catch (Exception e) {
                e.printStackTrace();
            }


             // For Arabic the label's alignment and text position are mirrored; every other
             // language keeps the gauge defaults.
             if (MAP.lang.compareTo("ar") == 0) {
                
                findGauge.setAlignment(3);
                findGauge.setTextPosition(1);

            }
            
        // Its text is the query that both the search button and the Next command send.
        queryField = new TextArea();
        final Button searchButton = new Button("Search POI");
        
        searchButton.setAlignment(4);
        searchButton.getStyle().setBackgroundColor(11674146);
        searchButton.getStyle().setForegroundColor(0xffffff);

        searchButton.getStyle().setPadding(Padding.create(8, 8));

        searchButton.addActionListener(new SearchPoiAction(this)); // fired when search is tapped

        searchForm.addComponent(findGauge);
        searchForm.addComponent(queryField);
        searchForm.addComponent(searchButton);
        addComponent(searchForm);

        // Back clears the map form's commands, rebuilds the full set in the current language and
        // then shows the map. With a language other than "en" or "ar", the existing commands are
        // left as they are.
        addCommand(new MenuCommand("Back") {
        public final void actionPerformed(final UiEvent ev) {
        // Restores the offset value that searchResults turns into 0 when the next results arrive.
        MAP.qo = -10;
            
                if (MAP.lang.compareTo("ar") == 0) {
            MAP.mapForm.removeAllCommands();

            MAP.searchCommand = new MenuCommand("أبحث");
            MAP.mapForm.addCommand(MAP.searchCommand);

            MAP.exitCommand = new MenuCommand("خروج");
            MAP.mapForm.addCommand(MAP.exitCommand);

            MAP.aboutCommand = new MenuCommand("عن البرنامج");
            MAP.mapForm.addCommand(MAP.aboutCommand);

              MAP.helpCommand = new MenuCommand("مساعدة");
            MAP.mapForm.addCommand(MAP.helpCommand);

            MAP.enlangCommand = new MenuCommand("In English");
            MAP.mapForm.addCommand(MAP.enlangCommand);

             MAP.favcommand = new MenuCommand("المفضلة...");
            MAP.mapForm.addCommand(MAP.favcommand);
            MAP.QuicksearchCommand = new MenuCommand("بحث سريع");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);

             MAP.dirCommand = new MenuCommand("التوجّه...");
            MAP.mapForm.addCommand(MAP.dirCommand);


            // Exactly one of the two view commands is added, chosen by MAP.satview.
            if(!MAP.satview) {
            MAP.viewsCommand = new MenuCommand("جوّي");
            MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            if(MAP.satview) {
            MAP.viewsCommand = new MenuCommand("خريطة");
            MAP.mapForm.addCommand(MAP.viewsCommand);
            }

            MAP.citycommand = new MenuCommand("المدن...");
            MAP.mapForm.addCommand(MAP.citycommand);
            MAP.mapForm.addCommand(MAP.coordcommand);

             
            // The tracking command is created in either case, labelled by MAP.trackme. It is added
            // only when the platform reports a location API version through the
            // microedition.location.version property.
            if(MAP.trackme == false) {
            MAP.trackCommand =new MenuCommand("تتبع");
              if (System.getProperty(
                    "microedition.location.version")
                        != null) {
            MAP.mapForm.addCommand(MAP.trackCommand);
              }
             }
             if(MAP.trackme) {
             MAP.trackCommand = new MenuCommand("عدم التتبع");
              if (System.getProperty(
                    "microedition.location.version")
                        != null) {
             
            MAP.mapForm.addCommand(MAP.trackCommand);
             }
             }
        }
        // Same command set with English labels, with the Arabic-language switch in place of the
        // English one.
        if (MAP.lang.compareTo("en") == 0) {
            MAP.mapForm.removeAllCommands();
             MAP.searchCommand = new MenuCommand("Search");
            MAP.mapForm.addCommand(MAP.searchCommand);

            MAP.exitCommand = new MenuCommand("Exit");
            MAP.mapForm.addCommand(MAP.exitCommand);

            MAP.aboutCommand = new MenuCommand("About");
            MAP.mapForm.addCommand(MAP.aboutCommand);

              MAP.helpCommand = new MenuCommand("Help");
            MAP.mapForm.addCommand(MAP.helpCommand);

           
            MAP.arlangCommand = new MenuCommand("بالعربية");
            MAP.mapForm.addCommand(MAP.arlangCommand);

             MAP.favcommand = new MenuCommand("Favorites...");
            MAP.mapForm.addCommand(MAP.favcommand);
            MAP.QuicksearchCommand = new MenuCommand("Quick Search");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);

             MAP.dirCommand = new MenuCommand("Direction...");
            MAP.mapForm.addCommand(MAP.dirCommand);



            if(!MAP.satview) {
            MAP.viewsCommand = new MenuCommand("Satellite");
            MAP.mapForm.addCommand(MAP.viewsCommand);
            }
             if(MAP.satview) {
            MAP.viewsCommand = new MenuCommand("Map");
            MAP.mapForm.addCommand(MAP.viewsCommand);
             }

            MAP.citycommand = new MenuCommand("Cities...");
            MAP.mapForm.addCommand(MAP.citycommand);
            MAP.mapForm.addCommand(MAP.coordcommand);

             
            if(MAP.trackme == false) {
            MAP.trackCommand =new MenuCommand("Track On");
              if (System.getProperty(
                    "microedition.location.version")
                        != null) {
            MAP.mapForm.addCommand(MAP.trackCommand);
              }
             }
             if(MAP.trackme) {
             MAP.trackCommand = new MenuCommand("Track Off");
              if (System.getProperty(
                    "microedition.location.version")
                        != null) {
             
            MAP.mapForm.addCommand(MAP.trackCommand);
             }
             }

            MAP.resetCommand = new MenuCommand("Start over");

        }
            // The map form is shown whatever the language, and MAP.backtosearch is then cleared.
            MAP.mapForm.show();
             MAP.backtosearch = false;
          
        }
        });
        show();
    }

    

    /**
     * Shows a page of search results, or a notice when none were found.
     * Adds "Next" and "View all" commands when there are results.
     *
     * @param results search results, or null if the request failed
     */
  private  ItemList resultList;
    /**
     * Called with a page of results. It first clears the previous page's map markers and the
     * pinned point and disposes the wait dialog. Then it branches: null leaves the form unchanged
     * with the offset at -10; an empty array adds a notice list; a non-empty array adds Next and
     * View all commands and replaces the list with one ResultRow per result.
     */
    public final void searchResults(final ElementRef[] results) {
        // These are the markers that SearchPoiViewAll placed for the previous page; the length
        // check skips an empty array.
        if (MAP.searchPoint != null&&MAP.searchPoint.length>0) {
            MAP.mapItem.removeOverlays(MAP.searchPoint);
        }
         if (pinnedPoint != null) {
            MAP.mapItem.removeMarker(pinnedPoint);
        }
          
            // Disposed on every call, so the wait dialog must have been set on the owner before
            // results arrive.
            waitAlert.dispose();
             
             // Trace: the search action fetches with offset -10, so the first page arrives with
             // MAP.qo at -10 and it becomes 0. Each Next then adds 10, giving 10, 20 and so on,
             // and those values pass through here unchanged.
             if (MAP.qo == -10) {
        MAP.qo = 0;
    }
            
        

if (results == null) { // request failed
    MAP.qo = -10;
    return;
}
if (results.length == 0) { // no results
    MAP.qo =-10;
    // The notice is a one-item list sized to the form; only "ar" and "en" get a text.
    resultList = new ItemList();
    resultList.setRenderer(new MAP.PlainItemRenderer());
    resultList.setFocusable(false);
        resultList.setPreferredSize(new Dimension(getWidth(), getHeight()));
        if (MAP.lang.compareTo("ar") == 0) {
        resultList.addItem("نتائج غير موجودة");
        }
        if (MAP.lang.compareTo("en") == 0) {
        resultList.addItem("No results found");
         }
    
       searchForm.addComponent(resultList);

    instance.revalidate();
    return;
}

if (results.length > 0) { // yes results
     
   // Next removes the current list, advances the offset by 10, shows a one-line searching list in
   // its place and fetches the next page with the same query text.
   instance.addCommand(new MenuCommand("Next") {

                public final void actionPerformed(final UiEvent ev) {
                      if( resultList != null) {
                     searchForm.removeComponent(resultList);
                       }
                MAP.qo += 10;
                resultList = new ItemList();
                resultList.setRenderer(new MAP.PlainItemRenderer());
                resultList.setFocusable(false);
                resultList.setPreferredSize(new Dimension(instance.getWidth(), instance.getHeight()));
        if (MAP.lang.compareTo("ar") == 0) {
           resultList.addItem("جاري البحث...");
        }
        if (MAP.lang.compareTo("en") == 0) {
          resultList.addItem("Searching...");
         }
    
                searchForm.addComponent(resultList);

                instance.revalidate();
                // The fetch starts after the placeholder is added, so the placeholder stays until
                // the next searchResults call removes it.
                fetchSearchResults(queryField.text, MAP.qo);
                }
            });

   // View all gets this page's results and places them on the map.
   instance.addCommand(new SearchPoiViewAll(this, "View all", results));

    // The earlier list, whether it is the notice, the searching placeholder or the previous page,
    // is removed before the new page is added.
    if (resultList != null) {
        searchForm.removeComponent(resultList);
    }

    // The results array itself backs the list, and ResultRow renders each entry.
    resultList = new ItemList(results);
    resultList.setRenderer(new ResultRow());

    resultList.setFocusable(false);
        resultList.setPreferredSize(new Dimension(getWidth(), getHeight()));
        // Taps on a row open SearchPoiMenu, which gets the same array for the tapped result's
        // actions.
        resultList.addActionListener(new SearchPoiMenu(this, results));
     searchForm.addComponent(resultList);

        instance.revalidate();

        }
    }

    /**
     * URL-encodes a string, working on its modified UTF-8 bytes.
     */
     public static String urlEncode(String s)throws IOException {
            // writeUTF throws UTFDataFormatException, an IOException, when the encoded form
            // exceeds 65535 bytes; this method passes it on to the caller.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            StringBuffer buff = new StringBuffer();
            // writeUTF emits a two-byte length followed by modified UTF-8, where each char takes
            // one, two or three bytes and NUL uses a two-byte form. So a lead byte below 224
            // starts a two-byte sequence, and one below 240 starts a three-byte sequence.
            dos.writeUTF(s);
            ByteArrayInputStream bais = new ByteArrayInputStream( baos.toByteArray() );

            int c;
            // skip the two length bytes written by writeUTF
            bais.read();
            bais.read();
            while( (c=bais.read())>=0 ) {
                // Letters, digits and . - * _ are copied, a space becomes +, and any other ASCII
                // byte is escaped. Example: "a b&c" gives "a+b%26c".
                if( (c>='a' && c<='z') || (c>='A' && c<='Z') || (c>='0' && c<='9') ||
                    c=='.' || c=='-' || c=='*' || c=='_' )
                    buff.append((char)c);
                else if( c==' ' )
                    buff.append('+');
                else if( c<128 )
                    appendHexEscape(c,buff);
                else if( c<224 ) {
                    // Example: é (U+00E9) is written as bytes C3 A9, so it becomes "%c3%a9". The
                    // hex digits are lower case because they come from Integer.toHexString.
                    appendHexEscape(c,buff);
                    appendHexEscape(bais.read(),buff);
                }
                else if( c<240 ) {
                    // Three-byte sequences cover chars from U+0800 upward and each half of a
                    // surrogate pair. writeUTF never produces lead bytes of 240 or more.
                    appendHexEscape(c,buff);
                    appendHexEscape(bais.read(),buff);
                    appendHexEscape(bais.read(),buff);
                }
            }

            return buff.toString();
        }

        private static StringBuffer appendHexEscape(int c, StringBuffer buff) {
            // Pads values below 16 to two digits: 10 gives "%0a" and 200 gives "%c8".
            return buff.append('%').append((c<16) ? "0" : "").append(Integer.toHexString(c));
        }

    public final void errors(final int errors) {
    }

    /**
     * Dialog shown while a search is running.
     */
    private  Dialog waitAlert;
    public  Dialog actionDialog;
    
    private  MapItem routeMarker;

    /**
     * Creates the start (0) or end (1) marker at the given location.
     *
     * @param category 0 for the start marker, 1 for the end marker
     * @return the marker, or null for any other category
     */
    static MapItem createMarker(final int category, final GeoPoint2 loc) {
        MapItem marker = null;

       // Both categories use the same anchor offsets and differ only in title and image. The
       // category is also passed on as the item's first argument.
       if(category == 0) {
        marker = new MapItem(category, "Start", new AnchoredImage(
            MAP.startimg, 5, 17), loc);
       }
       if(category == 1) {
        marker = new MapItem(category, "End", new AnchoredImage(
            MAP.endimage, 5, 17), loc);
       }

       return marker;

    }


        public final void networkError() {
        }

        /**
         * Called with the route found for a direction request; a null route returns before
         * anything changes. Otherwise the steps, a line overlay drawn through the route's points,
         * and the instructions screen are set up in that order.
         */
        public final void routeFound(RouteData route) {
         if (route == null) {

              return;
            }

             // The instructions are stored before showRouteInstructions, which reads MAP.routeSteps.
             MAP.routeSteps = route.segments;
             // The overlay is kept in the shared MAP.directionLine field as well as being added to
             // the map below.
             MAP.directionLine = new MarkerOverlay(route.line.points,new LineStyle(11674146, 5));
            waitAlert.dispose();
            MAP.mapItem.addOverlay(MAP.directionLine);
            showRouteInstructions();

        }
       
       
        
        /**
         * Parsing errors and routing errors are handled the same way: the reset command is taken
         * off the map form, a message is shown, the wait dialog is closed and MAP.cleardirec is
         * called.
         */
        public final void routingParsingError(final String reason) {
             MAP.mapForm.removeCommand(MAP.resetCommand);
            Dialog.showMessage("MAP",
                     "the requested direction is not available now",
                     "OK", null);
            waitAlert.dispose();
                    
            MAP.cleardirec();
        }
        
        /**
         * Same handling as routingParsingError; the reason code is not used.
         */
        public final void routingErrors(final int reason) {
             MAP.mapForm.removeCommand(MAP.resetCommand);
                 
            Dialog.showMessage("MAP",
                     "the requested direction is not available now",
                     "OK", null);
            waitAlert.dispose();
        MAP.cleardirec();
        }

    // helper methods

    
private static void showRouteInstructions() {
         // Builds a separate form listing MAP.routeSteps, which routeFound must set first, and
         // wires the list so that taps switch to the map centred on the chosen step. It also fills
         // MAP.instmessage with the whole route as text, one step per line.
         MAP.routedg = new BaseForm();
         MAP.routedg.setScrollable(false);
             MAP.routedg.setMenuRenderer(new
                    MAP.PlainItemRenderer());
             

 // Emptied here because the loop below appends to it.
 MAP.instmessage = "";
            
                  
   MAP.routedg.setTitle("Route Instruction");

         // Both flags are set here and again when the map is opened from the list.
         MAP.instreq = true;
         MAP.backtosearch = false;
            MAP.stepList =
                    new ItemList(MAP.routeSteps);

            MAP.stepList.setFocusable(false);
             MAP.stepList.itemGap = 10;
             MAP.stepList.setFixedSelection(true);
            MAP.stepList.getStyle().setTransparency(0);
            MAP.stepList.setRenderer(new RouteOverlay.StatusPanel());

             
        // Example: a step with text "Turn left" and a distance of 200 with unit "m" adds "Turn
        // left 200m" followed by a newline.
        for(int i = 0; i < MAP.routeSteps.length; i++) {


        MAP.instmessage += MAP.routeSteps[i].text + " " + MAP.routeSteps[i].distance.value + MAP.routeSteps[i].distance.unit+"\n";
        }
         // Starting at 1 means the first action on the list already brings the counter to 2 and
         // opens the map. After that the counter restarts at 0, so later visits need two actions.
         MAP.stepListTaps=1;
        MAP.routedg.addComponent( MAP.stepList);
        MAP.stepList.addActionListener(new ActionHandler() {
            // the map is shown on every second action on the list
            public final void actionPerformed(final UiEvent ev) {
                MAP.stepListTaps++;
             
            if (MAP.stepListTaps==2) {
             MAP.stepListTaps =0;


         // Rebuilds the map form's commands in the same way as the Back command, but with a reset
         // command first. As there, only "en" and "ar" are handled.
         if (MAP.lang.compareTo("en") == 0) {

        
            MAP.mapForm.removeAllCommands();
             
            MAP.resetCommand = new MenuCommand("Start over");
            MAP.mapForm.addCommand(MAP.resetCommand);

            MAP.searchCommand = new MenuCommand("Search");
            MAP.mapForm.addCommand(MAP.searchCommand);

            MAP.exitCommand = new MenuCommand("Exit");
            MAP.mapForm.addCommand(MAP.exitCommand);

            MAP.aboutCommand = new MenuCommand("About");
            MAP.mapForm.addCommand(MAP.aboutCommand);

              MAP.helpCommand = new MenuCommand("Help");
            MAP.mapForm.addCommand(MAP.helpCommand);

            MAP.arlangCommand = new MenuCommand("بالعربية");
            MAP.mapForm.addCommand(MAP.arlangCommand);

             MAP.favcommand = new MenuCommand("Favorites...");
            MAP.mapForm.addCommand(MAP.favcommand);
            MAP.QuicksearchCommand = new MenuCommand("Quick Search");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);

             MAP.dirCommand = new MenuCommand("Direction...");
            MAP.mapForm.addCommand(MAP.dirCommand);



            if(!MAP.satview) {
            MAP.viewsCommand = new MenuCommand("Satellite");
            MAP.mapForm.addCommand(MAP.viewsCommand);
            }
             if(MAP.satview) {
            MAP.viewsCommand = new MenuCommand("Map");
            MAP.mapForm.addCommand(MAP.viewsCommand);
             }

            MAP.citycommand = new MenuCommand("Cities...");
            MAP.mapForm.addCommand(MAP.citycommand);
            MAP.mapForm.addCommand(MAP.coordcommand);

             
            if(MAP.trackme == false) {
            MAP.trackCommand =new MenuCommand("Track On");
              if (System.getProperty(
                    "microedition.location.version")
                        != null) {
            
            MAP.mapForm.addCommand(MAP.trackCommand);
              }
             }
             if(MAP.trackme) {
             MAP.trackCommand = new MenuCommand("Track Off");
              if (System.getProperty(
                    "microedition.location.version")
                        != null) {
             
            MAP.mapForm.addCommand(MAP.trackCommand);
             }
             }

        }
        if (MAP.lang.compareTo("ar") == 0) {
         
            MAP.mapForm.removeAllCommands();
            MAP.resetCommand = new MenuCommand("تجديد الاتجاه");
            MAP.mapForm.addCommand(MAP.resetCommand);
            MAP.searchCommand = new MenuCommand("أبحث");
            MAP.mapForm.addCommand(MAP.searchCommand);

            MAP.exitCommand = new MenuCommand("خروج");
            MAP.mapForm.addCommand(MAP.exitCommand);

            MAP.aboutCommand = new MenuCommand("عن البرنامج");
            MAP.mapForm.addCommand(MAP.aboutCommand);

              MAP.helpCommand = new MenuCommand("مساعدة");
            MAP.mapForm.addCommand(MAP.helpCommand);

            MAP.enlangCommand = new MenuCommand("In English");
            MAP.mapForm.addCommand(MAP.enlangCommand);

             MAP.favcommand = new MenuCommand("المفضلة...");
            MAP.mapForm.addCommand(MAP.favcommand);
            MAP.QuicksearchCommand = new MenuCommand("بحث سريع");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);

             MAP.dirCommand = new MenuCommand("التوجّه...");
            MAP.mapForm.addCommand(MAP.dirCommand);


            if(!MAP.satview) {
            MAP.viewsCommand = new MenuCommand("جوّي");
            MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            if(MAP.satview) {
            MAP.viewsCommand = new MenuCommand("خريطة");
            MAP.mapForm.addCommand(MAP.viewsCommand);
            }

            MAP.citycommand = new MenuCommand("المدن...");
            MAP.mapForm.addCommand(MAP.citycommand);
            MAP.mapForm.addCommand(MAP.coordcommand);

             
            if(MAP.trackme == false) {
            MAP.trackCommand =new MenuCommand("تتبع");
              if (System.getProperty(
                    "microedition.location.version")
                        != null) {

            MAP.mapForm.addCommand(MAP.trackCommand);
              }
             }
             if(MAP.trackme) {
             MAP.trackCommand = new MenuCommand("عدم التتبع");
              if (System.getProperty(
                    "microedition.location.version")
                        != null) {

            MAP.mapForm.addCommand(MAP.trackCommand);
             }
             }
        }
             // MAP.directioncoo is read right after MAP.createdirectionplaces and is indexed by
             // the list's selection, so it must hold a coordinate at the selected step index. The
             // map is centred there at zoom 17.
             MAP.createdirectionplaces();
                 MAP.instreq = true;
          MAP.backtosearch = false;
            MAP.mapItem.setCenterZoom(MAP.directioncoo[MAP.stepList.getSelectedIndex()], 17);
                 MAP.mapForm.show();
             
            }
                    
            }
        });        

        RouteOverlay.buildMenu();

        MAP.routedg.show();
  }


    // helper methods

    /**
     * Starts a KML search request for the given query at the given result
     * offset, asking for 10 placemarks around the current map center.
     *
     * @param text the text of the query; it is URL-encoded here
     * @param offset offset of the first result to fetch
     */
    static void fetchSearchResults(String text, int offset) {
        int[] filters = new int[0];
        try {
        // MAP.qo is updated before the URL is built, so the offset that is sent and the offset
        // searchResults later checks are the same value.
        MAP.qo = offset;

        // Both parameters are emptied before each request, so they are sent blank.
        MAP.t = "";
        MAP.f = ""; 
        // The URL carries the offset, the map's pixel size and a zoom one below the map's current
        // zoom; for example, zoom 12 sends zoom=11. The encoded query, the language and the map
        // centre go to the loader as separate arguments, with instance as the listener.
        KmlLoader kmlc = new KmlLoader(instance, "http://maps.example/kml/?qo=" + 
        MAP.qo + "&tt=" + MAP.t + "&f=" + MAP.f + "&w=" + MAP.mapItem.width + "&h=" +
         MAP.mapItem.height + "&zoom="+(MAP.mapItem.getZoom() - 1),
        MAP.lang,
        MAP.mapItem.getCenter(),
        
         urlEncode(text), "l",
       filters, 10, false
        );

        System.out.println(kmlc.requestUrl);
        // An exception from encoding, constructing or loading is caught below with no further
        // handling, so callers are not told of it.
        kmlc.load();
        }
        catch (Exception  ex) {
        }
        
        
        
    }

     /**
      * These static accessors let handlers in other classes, such as SearchPoiAction, read and
      * replace the private fields. Each setter returns the value it stored.
      */
     public static Dialog setWaitAlert(final SearchPoiForm form, final Dialog dialog) {
        form.waitAlert = dialog;
        return dialog;
    }

    public static Dialog getWaitAlert(final SearchPoiForm form) {
        return form.waitAlert;
    }

    public static ItemList getResultList(final SearchPoiForm form) {
        return form.resultList;
    }

    public static ItemList setResultList(final SearchPoiForm form, final ItemList itemList) {
        form.resultList = itemList;
        return itemList;
    }
    
        public static MapItem setRouteMarker(final SearchPoiForm form, final MapItem mapItem) {
        form.routeMarker = mapItem;
        return mapItem;
    }
     public static MapItem getRouteMarker(final SearchPoiForm form) {
        return form.routeMarker;
    }
    // inner class

    public static final class ResultRow extends Gauge
            implements ItemRenderer {

        /**
         * A single instance renders every row: getRendererComponent reconfigures this same gauge
         * and returns it for each index.
         */
        public ResultRow() {
            super("");
        }

        /*
         * Renders one search result: its title and a numbered icon, aligned
         * for the current language.
         */
        public final Component getRendererComponent(final ItemList list,
                                                        final Object item,
                                                        final int index,
                                                        final boolean focus) {
                    setText(((ElementRef) item).getName());
                    setFocusable(false);
            
             try {

            // Icons are numbered from 1, so the row at index 0 loads "/onlist/1.png". A failed
            // load is printed and no icon is set on that call.
            setIcon(ImageLoader.load("/onlist/" + (index+1) + ".png"));
            } catch (IOException e) {

            e.printStackTrace();

            }
            inList = true;

            if (MAP.lang.compareTo("en") == 0) {
                setAlignment(1);
                setTextPosition(3);
            }
            if (MAP.lang.compareTo("ar") == 0) {

                setAlignment(3);
                setTextPosition(1);
            }
            // The focused flag is set from the focus argument on every call, because the shared
            // gauge would otherwise keep the previous row's state.
            if (focus) {
             focused = true;
            }
            else {
            focused = false;
            }
            
            return this;
        }

        public final Component getFocusComponent() {
            return null;
        }
    }
    
    

}
