/*
 * Runs the quick point-of-interest search. The constructor shows a category dialog in the language
 * of MAP.lang, and picking a category stores the query, type and filter in MAP, sets MAP.qo to -10
 * and calls fetchKml, which builds the request and starts a KmlLoader with this screen.
 * searchResults builds a new results form when MAP.qo is -10 and otherwise replaces the list on
 * the existing form, so state passes between calls only through the MAP statics and resultsForm.
 * Next commands add 10 to MAP.qo and repeat the stored search, View all turns a page into map
 * pins, and ResultRenderer draws each row with a numbered icon and scrolls names that do not fit.
 */
import javax.microedition.lcdui.Image;

public final class PoiSearchScreen implements SearchListener {

    /**
     * English category names, which are the only names ever put into the request filter, whichever
     * language the dialog shows.
     */
    private static final String[] englishCategories;
    /**
     * Arabic labels in their own order; they are only displayed and are mapped through
     * categoryOrder to an English name for the request.
     */
    private static final String[] arabicCategories;
    /**
     * Created by the first page of each search and reused by every later page, the Next commands
     * and ViewAllAction; it stays null until a first page with non-null results arrives.
     */
    private BaseForm resultsForm;
    // Position in the Arabic list -> index of the matching English category name
    private static final int[] categoryOrder;

    public final void searchResults(ElementRef[] results) {
        try {
            // Pins from an earlier View all and the MAP.pl overlay are taken off the map before
            // any result handling, even when results is null.
            if (MAP.searchPoint != null && MAP.searchPoint.length >= 0) {
                MAP.mapItem.removeOverlays(MAP.searchPoint);
            }
            if (MAP.pl != null) {
                MAP.mapItem.removeOverlay(MAP.pl);
            }
            // -10 marks the first page of a new search
            if (MAP.qo == -10) {
                // qo is reset before the null check, so a null first page leaves it at 0 and
                // builds no form.
                MAP.qo = 0;
                if (results == null) {
                    return;
                }
                resultsForm = new BaseForm();
                resultsForm.setLayout(new ColumnLayout(2));
                // Back puts qo back to -10, so a page that arrives afterwards is treated as a new
                // first page and is not merged into this form.
                resultsForm.addCommand(new MenuCommand("Back") {
                    public final void actionPerformed(UiEvent uiEvent) {
                        MAP.mapForm.show();
                        MAP.qo = -10;
                    }
                });

                resultsForm.setTitle("Search Results");
                resultsForm.setScrollable(false);
                ResultRenderer resultRenderer = new ResultRenderer();
                // With no results the form keeps its title and first Back and shows a two-line
                // message; for a MAP.lang other than "ar" or "en" the list stays empty.
                if (results.length == 0) {
                    ItemList noResults;
                    (noResults = new ItemList()).setRenderer(new MAP.PlainItemRenderer());
                    noResults.setFocusPainted(false);
                    noResults.setPreferredSize(new Dimension(resultsForm.getWidth(), resultsForm.getHeight()));
                    if (MAP.lang.compareTo("ar") == 0) {
                        noResults.addItem("\u0644\u0645 \u064a\u062a\u0645 \u0625\u064a\u062c\u0627\u062f \u0623\u064a\u0629 \u0646\u062a\u0627\u0626\u062c");
                        noResults.addItem("\u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u062a\u0628\u0639\u064a\u062f \u0648\u0645\u0639\u0627\u0648\u062f\u0629 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629");
                    }
                    if (MAP.lang.compareTo("en") == 0) {
                        noResults.addItem("No results found zoom out");
                        noResults.addItem("and try again...");
                    }
                    // backtosearch is cleared here and is only set to true by the View all
                    // commands.
                    MAP.backtosearch = false;
                    resultsForm.addComponent(noResults);
                }
                if (results.length > 0) {
                    resultsForm.setTitle("Search Results");
                    // The anonymous list ties the shared renderer's scrolling to the selection
                    // through animate.
                    ItemList itemList = new ItemList(results){
                        private long lastTime;
                        private int lastSelected;
                        private final ResultRenderer capturedRenderer;

                        {
                            capturedRenderer = resultRenderer;
                            // lastTime is set only here, so once 600 ms have passed since
                            // creation, every animate call while focused steps or resets the
                            // scroll; -1 matches no row, so the first such call records the
                            // selection and resets instead of stepping.
                            lastTime = System.currentTimeMillis();
                            lastSelected = -1;
                        }
                        public final boolean animate() {
                            boolean flag = super.animate();
                            if (focused) {
                                if (System.currentTimeMillis() - lastTime > 600L) {
                                    // On the same row as last time, the long name steps by 5; on a
                                    // different row, that row is remembered and its name starts
                                    // again from offset 0.
                                    if (lastSelected == getSelectedIndex()) {
                                        capturedRenderer.adjustScroll();
                                    } else {
                                        lastSelected = getSelectedIndex();
                                        capturedRenderer.resetScroll();
                                    }
                                    return true;
                                }
                            }
                            return flag;
                        }
                    };
                    // Clears the form, and the Back added above, before this page's list and
                    // commands are added.
                    resultsForm.removeAll();
                    resultsForm.removeAllCommands();
                    // Menu entries on this form are drawn with the same plain renderer as the
                    // category list.
                    resultsForm.setMenuRenderer(new MAP.PlainItemRenderer());
                    resultsForm.addCommand(new MenuCommand("Next") {
                        private final ItemList capturedList;
                        private final PoiSearchScreen capturedOwner;
                        {
                            capturedOwner = PoiSearchScreen.this;
                            capturedList = itemList;
                        }
                        public final void actionPerformed(UiEvent uiEvent) {
                            // The first request sent qo=-10 and the reply reset it to 0, so
                            // successive Next presses send qo 10, 20, 30 with the same stored
                            // query, type and filter.
                            MAP.qo += 10;
                            // The old list is removed and the title changed before the fetch; the
                            // reply takes the later-page path because qo is no longer -10.
                            PoiSearchScreen.getResultsForm(capturedOwner).removeComponent(capturedList);
                            PoiSearchScreen.getResultsForm(capturedOwner).setTitle("Searching...");
                            PoiSearchScreen.getResultsForm(capturedOwner).refresh();
                            capturedOwner.fetchKml(MAP.Squery, MAP.St, MAP.Sf);
                        }
                    });
                    resultsForm.addCommand(new MenuCommand("Back") {
                        public final void actionPerformed(UiEvent uiEvent) {
                            // This is the same reset as the first Back: a late reply then starts a
                            // fresh form instead of updating this one.
                            MAP.qo = -10;
                            MAP.mapForm.show();
                        }
                    });
                    resultsForm.addCommand(new MenuCommand("View all") {
                        private final ElementRef[] capturedResults;
                        {
                            capturedResults = results;
                        }
                        public final void actionPerformed(UiEvent uiEvent) {
                            // When MAP.instreq is set, MAP.cleardirec runs and the map form is
                            // emptied and rebuilt for MAP.lang before pins are placed.
                            if (MAP.instreq) {
                                MAP.cleardirec();
                                if (MAP.lang.compareTo("ar") == 0) {
                                    MAP.mapForm.removeAll();
                                    MAP.initComponentar();
                                }
                                if (MAP.lang.compareTo("en") == 0) {
                                    MAP.mapForm.removeAll();
                                    MAP.initComponent();
                                }
                            }
                            MAP.mapForm.show();
                            MAP.k = 0;
                            MAP.backtosearch = true;
                            Image image = null;
                            // Both arrays are replaced with ones sized to this page, and slot i
                            // holds the pin and location of result i.
                            MAP.searchPoint = new MapItem[capturedResults.length];
                            MAP.searchresultcoo = new GeoPoint2[capturedResults.length];
                            for(int i = 0; i < capturedResults.length; i++) {
                                try {
                                    // Icons are numbered from 1, so result 0 uses /viewall/1.png;
                                    // if a load fails, image keeps the previous result's icon, or
                                    // null for the first.
                                    image = Image.createImage("/viewall/" + (i + 1) + ".png");
                                } catch(Exception exception1) {

                                }
                                // Exactly one branch runs per result: without details only name
                                // and location go into the bubble, and with details phone and
                                // address are added too.
                                if(capturedResults[i].details == null) {
                                    MAP.searchPoint[i] = new MapItem(i, new MapOptionBubble(capturedResults[i].getName(), capturedResults[i].getLocation()), new AnchoredImage(image, 8, 16), capturedResults[i].getLocation());
                                }
                                if(capturedResults[i].details != null) {
                                    MAP.searchPoint[i] = new MapItem(i, new MapInfoBubble(capturedResults[i].getName(), capturedResults[i].getLocation(),capturedResults[i].phone,  capturedResults[i].address,  capturedResults[i].details, false),new AnchoredImage(image, 8, 16) , capturedResults[i].getLocation());
                                }
                                MAP.searchresultcoo[i] = capturedResults[i].getLocation();
                            }
                            MAP.mapItem.addOverlays(MAP.searchPoint);
                            MAP.mapForm.show();
                        }
                    });
                    itemList.setRenderer(resultRenderer);
                    itemList.wrapAround=false;
                    itemList.setFocusPainted(false);
                    itemList.setPreferredSize(new Dimension(resultsForm.getWidth(), resultsForm.getHeight()));
                    // First-page rows open ResultMenuAction, which passes choices to
                    // SearchActionListener; later pages use ItemMenuAction instead.
                    itemList.addActionListener(new ResultMenuAction(this,results,itemList));
                    resultsForm.addComponent(itemList);
                }
                // The return keeps the later-page code below from running on this first page.
                resultsForm.show();
                return;
            }
            // A failed fetch for a later page restarts once from offset 0 instead of showing the
            // form; when a fetch from offset 0 fails too, the form stays as it is.
            if (results == null) {
                if (MAP.qo == 0) {
                    return;
                }
                MAP.qo = 0;
                fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                return;
            }
            // An empty later page sets qo to 0 and shows a notice. Its Back refetches from 0, and
            // because qo is not -10 that reply refills the existing form; for example, if Next to
            // qo 20 finds nothing, Back reloads qo 0.
            if (results.length == 0) {
                MAP.qo = 0;
                Dialog dialog = new Dialog();
                // The Gauge only carries the notice text and its alignment.
                Gauge gauge = new Gauge();
                dialog.addCommand(new MenuCommand("Back") {
                    private final Dialog capturedDialog;

                    private final PoiSearchScreen capturedOwner;

                    {
                        capturedOwner = PoiSearchScreen.this;
                        capturedDialog = dialog;
                    }

                    public final void actionPerformed(UiEvent uievent) {
                        capturedDialog.dispose();
                        // The dialog is disposed first, then the stored search is fetched again
                        // with qo now 0.
                        capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                    }
                });
                dialog.setLayout(new ColumnLayout(2));
                if (MAP.lang.compareTo("ar") == 0) {
                    dialog.setTitle("\u0646\u062A\u0627\u0626\u062C");
                    gauge.setText("\u0644\u0627 \u0646\u062A\u0627\u0626\u062C \u0625\u0636\u0627\u0641\u064A\u0629");
                    // Arabic text is aligned to the opposite side from English, as in ResultRenderer.
                    gauge.setAlignment(3);
                }
                if (MAP.lang.compareTo("en") == 0) {
                    dialog.setTitle("Results");
                    gauge.setText("No More Results");
                    gauge.setAlignment(1);
                }
                dialog.addComponent(gauge);
                dialog.show();
            }
            // A later page with results reuses resultsForm, and a fresh renderer and list replace
            // whatever the form held.
            if (results.length > 0) {
                resultsForm.setTitle("Search Results");
                ResultRenderer resultRenderer = new ResultRenderer();
                ItemList itemList = new ItemList(results){
                    private long lastTime;
                    private int lastSelected;

                    private final ResultRenderer capturedRenderer;
                    {
                        capturedRenderer = resultRenderer;
                        lastTime = System.currentTimeMillis();
                        lastSelected = -1;
                    }

                    public final boolean animate() {
                        boolean flag = super.animate();
                        if (focused) {
                            if (System.currentTimeMillis() - lastTime > 600L) {
                                if (lastSelected == getSelectedIndex()) {
                                    capturedRenderer.adjustScroll();
                                } else {
                                    lastSelected = getSelectedIndex();
                                    capturedRenderer.resetScroll();
                                }
                                return true;
                            }
                        }
                        return flag;
                    }
                };
                resultsForm.removeAll();
                resultsForm.setMenuRenderer(new MAP.PlainItemRenderer());
                resultsForm.addCommand(new MenuCommand("Next") {
                    private final ItemList capturedList;
                    private final PoiSearchScreen capturedOwner;
                    {
                        capturedOwner = PoiSearchScreen.this;
                        capturedList = itemList;
                    }
                    public final void actionPerformed(UiEvent uiEvent) {
                        MAP.qo += 10;
                        PoiSearchScreen.getResultsForm(capturedOwner).setTitle("Searching...");
                        PoiSearchScreen.getResultsForm(capturedOwner).removeComponent(capturedList);
                        PoiSearchScreen.getResultsForm(capturedOwner).refresh();
                        capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                    }
                });
                resultsForm.addCommand(new MenuCommand("Back") {

                    public final void actionPerformed(UiEvent uiEvent) {
                        MAP.qo = -10;
                        MAP.mapForm.show();
                    }
                });

                // Here View all is a ViewAllAction, which also gives the map form a command that
                // leads back to this results form.
                resultsForm.addCommand(new ViewAllAction(this, "View all", results));
                itemList.setRenderer(resultRenderer);
                itemList.wrapAround=false;
                itemList.setFocusPainted(false);
                itemList.setPreferredSize(new Dimension(resultsForm.getWidth(), resultsForm.getHeight()));
                itemList.addActionListener(new ItemMenuAction(this,results,itemList));
                resultsForm.addComponent(itemList);
                resultsForm.refresh();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void errors(int i) {
    }

    /**
     * Stores the three values in MAP.t, MAP.f and MAP.q, then starts a KmlLoader with this screen,
     * the request URL, MAP.lang, the map centre and the encoded query.
     */
    private void fetchKml(String query,String type,String filter) {
        MAP.t = type;
        MAP.f = filter;
        MAP.q = query;
        try {
            // The URL carries the current qo, the type unencoded as tt, the encoded filter as f,
            // the map item's width and height, and its zoom minus one; for example, the Events
            // choice first sends qo=-10 and tt=generic3.
            String url = "http://maps.example/kml/?qo=" + MAP.qo + "&tt=" + type + "&f=" + SearchPoiForm.urlEncode(filter) +
                    "&w=" + MAP.mapItem.width + "&h=" + MAP.mapItem.height + "&zoom=" +
                    (MAP.mapItem.getZoom() - 1);
            (new KmlLoader(this, url, MAP.lang, MAP.mapItem.getCenter(),
                    SearchPoiForm.urlEncode(query), "l", new int[0],
                    10, false)).start();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Builds and shows the quick-search dialog at once; for a MAP.lang other than "en" or "ar" the
     * dialog is shown with no title, list or commands.
     */
    public PoiSearchScreen() {
        Dialog dialog = new Dialog();
        if (MAP.lang.compareTo("en") == 0) {

            dialog.setTitle("Quick Search");
            dialog.setLayout(new ColumnLayout(2));
            dialog.setScrollable(false);
            ItemList categoryList;
            (categoryList = new ItemList(PoiSearchScreen.englishCategories)).setRenderer(new MAP.PlainItemRenderer());
            // Choosing a list row and pressing Search run the same body, so both start the same
            // search.
            categoryList.addActionListener(new ActionHandler() {
                private final Dialog capturedDialog;
                private final ItemList capturedCategoryList;
                private final PoiSearchScreen capturedOwner;

                {
                    capturedOwner = PoiSearchScreen.this;
                    capturedDialog = dialog;
                    capturedCategoryList = categoryList;
                }
                public final void actionPerformed(UiEvent uiEvent) {
                    capturedDialog.dispose();
                    MAP.helpstatus = true;
                    MAP.showDownloaded = false;
                    // Row 0, Events, searches with type generic3 and filter eventsPoi; any other
                    // row uses type generic3,rdescen and "mappoi," plus the English name, so
                    // Hospital gives mappoi,Hospital.
                    if (capturedCategoryList.getSelectedIndex() == 0) {
                        // -10 is set before the fetch so the reply builds a new results form;
                        // Squery, St and Sf are kept in MAP so Next and Back can repeat the same
                        // search.
                        MAP.qo = -10;
                        MAP.Squery = ".";
                        MAP.St = "generic3";
                        MAP.Sf = "eventsPoi";
                        capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                        return;
                    }
                    MAP.qo = -10;
                    MAP.Squery = ".";
                    MAP.St = "generic3,rdescen";
                    MAP.Sf = "mappoi," + capturedCategoryList.getSelectedItem().toString();
                    capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                }
            });
            categoryList.setFocus(true);
            categoryList.setFocusPainted(false);
            categoryList.setPreferredSize(new Dimension(dialog.getWidth(), dialog.getHeight()));
            dialog.addComponent(categoryList);
            dialog.addCommand(new MenuCommand("Search") {
                private final Dialog capturedDialog;
                private final ItemList capturedCategoryList;
                private final PoiSearchScreen capturedOwner;
                {
                    capturedOwner = PoiSearchScreen.this;
                    capturedDialog = dialog;
                    capturedCategoryList = categoryList;
                }

                public final void actionPerformed(UiEvent uiEvent) {
                    capturedDialog.dispose();
                    MAP.helpstatus = true;
                    MAP.showDownloaded = false;
                    if (capturedCategoryList.getSelectedIndex() == 0) {
                        MAP.qo = -10;
                        MAP.Squery = ".";
                        MAP.St = "generic3";
                        MAP.Sf = "eventsPoi";
                        capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                        return;
                    }
                    MAP.qo = -10;
                    MAP.Squery = ".";
                    MAP.St = "generic3,rdescen";
                    MAP.Sf = "mappoi," + capturedCategoryList.getSelectedItem().toString();
                    capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                }
            });
            dialog.addCommand(new MenuCommand("Cancel") {
                private final Dialog capturedDialog;
                {
                    capturedDialog = dialog;
                }

                public final void actionPerformed(UiEvent uiEvent) {
                    capturedDialog.dispose();
                }
            });
        }
        // The Arabic dialog mirrors the English one, but the selected label is mapped back to an
        // English name for the filter.
        if (MAP.lang.compareTo("ar") == 0) {
            dialog.setTitle("\u0628\u062D\u062B \u0633\u0631\u064A\u0639");
            dialog.setLayout(new ColumnLayout(2));
            dialog.setScrollable(false);
            ItemList categoryList;
            (categoryList = new ItemList(PoiSearchScreen.arabicCategories)).setRenderer(new MAP.PlainItemRenderer());

            categoryList.addActionListener(new ActionHandler() {
                private final Dialog capturedDialog;
                private final ItemList capturedCategoryList;
                private final PoiSearchScreen capturedOwner;
                {
                    capturedOwner = PoiSearchScreen.this;
                    capturedDialog = dialog;
                    capturedCategoryList = categoryList;
                }

                public final void actionPerformed(UiEvent uiEvent) {
                    capturedDialog.dispose();
                    MAP.helpstatus = true;
                    MAP.showDownloaded = false;
                    // Arabic row 0 also corresponds to Events, since categoryOrder[0] is 0, and is
                    // handled the same way as English row 0.
                    if (capturedCategoryList.getSelectedIndex() == 0) {
                        MAP.qo = -10;
                        MAP.Squery = ".";
                        MAP.St = "generic3";
                        MAP.Sf = "eventsPoi";
                        capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                        return;
                    }
                    MAP.qo = -10;
                    MAP.Squery = ".";
                    MAP.St = "generic3,rdescen";
                    // Position 1 gives categoryOrder[1] = 2, which is Bank, so the filter becomes
                    // mappoi,Bank.
                    MAP.Sf = "mappoi," + englishCategories[categoryOrder[capturedCategoryList.getSelectedIndex()]];
                    capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);

                }
            });
            categoryList.setFocus(true);
            categoryList.setFocusPainted(false);
            categoryList.setPreferredSize(new Dimension(dialog.getWidth(), dialog.getHeight()));
            dialog.addComponent(categoryList);
            // The first Arabic-labelled command repeats the list handler; the second, below, only
            // disposes the dialog.
            dialog.addCommand(new MenuCommand("\u0627\u0628\u062D\u062B") {
                private final Dialog capturedDialog;
                private final ItemList capturedCategoryList;
                private final PoiSearchScreen capturedOwner;
                {
                    capturedOwner = PoiSearchScreen.this;
                    capturedDialog = dialog;
                    capturedCategoryList = categoryList;
                }

                public final void actionPerformed(UiEvent uiEvent) {
                    capturedDialog.dispose();
                    MAP.helpstatus = true;
                    MAP.showDownloaded = false;
                    if (capturedCategoryList.getSelectedIndex() == 0) {
                        MAP.qo = -10;
                        MAP.Squery = ".";
                        MAP.St = "generic3";
                        MAP.Sf = "eventsPoi";
                        capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                        return;
                    }
                    MAP.qo = -10;
                    MAP.Squery = ".";
                    MAP.St = "generic3,rdescen";
                    MAP.Sf = "mappoi," + englishCategories[categoryOrder[capturedCategoryList.getSelectedIndex()]];
                    capturedOwner.fetchKml(MAP.Squery,MAP.St,MAP.Sf);
                }
            });
            dialog.addCommand(new MenuCommand("\u0627\u0644\u063A\u0627\u0621") {
                private final Dialog capturedDialog;
                {
                    capturedDialog = dialog;
                }

                public final void actionPerformed(UiEvent uiEvent) {
                    capturedDialog.dispose();
                }
            });
        }
        dialog.show();
    }

    /**
     * Static bridge that lets the command classes reach resultsForm.
     */
    public static BaseForm getResultsForm(PoiSearchScreen poiSearchScreen) {
        return poiSearchScreen.resultsForm;
    }



    static {
        // Index 0 must stay Events, because every handler treats row 0 as the events search.
        englishCategories = new String[]{
                "Events", "Airport", "Bank", "Bus Station", "Car Rental", "Dining", "Education", "Embassy",
                "Entertainment", "Gas Station", "Government", "Hospital", "Hotel", "Mall", "Metro", "Museum", "Parking", "Pharmacy", "Worship"

        };
        arabicCategories = new String[]{
                "\u0646\u0634\u0627\u0637\u0627\u062A", "\u0628\u0646\u0643", "\u062A\u0623\u062C\u064A\u0631 \u0633\u064A\u0627\u0631\u0627\u062A", "\u062A\u0631\u0641\u064A\u0647",
                "\u062A\u0639\u0644\u064A\u0645", "\u062D\u0643\u0648\u0645\u064A", "\u0633\u0641\u0627\u0631\u0629", "\u0635\u064A\u062F\u0644\u064A\u0629", "\u0639\u0628\u0627\u062F\u0629", "\u0641\u0646\u062F\u0642", "\u0645\u062A\u062D\u0641", "\u0645\u062A\u0631\u0648", "\u0645\u062D\u0637\u0629 \u0627\u062A\u0648\u0628\u064A\u0633", "\u0645\u062D\u0637\u0629 \u0648\u0642\u0648\u062F", "\u0645\u0631\u0643\u0632 \u062A\u0633\u0648\u0642", "\u0645\u0633\u062A\u0634\u0641\u0649", "\u0645\u0637\u0627\u0631", "\u0645\u0637\u0627\u0639\u0645", "\u0645\u0648\u0642\u0641"
        };
        // There is one entry per Arabic label, each an index into englishCategories; the values
        // must stay a permutation of 0 to 18, so position 16 holds 1, which is Airport.
        categoryOrder = new int[] {
                0, 2, 4, 8, 6, 10, 7, 17, 18, 12, 15, 14, 3, 9, 13, 11, 1, 5, 16
        };
    }

    /**
     * One instance draws every row, since getRendererComponent returns itself; scrollOffset is
     * therefore shared, which is why the list's animate resets it when the selection changes.
     */
    public static final class ResultRenderer extends Gauge implements ItemRenderer {

        private int scrollOffset = 0;

        public final void resetScroll() {
            scrollOffset = 0;
        }

        // Shifts the text of a label that is wider than the screen
        public final void adjustScroll() {
            // The label overflows when its text width, measured with the map form's font, plus the
            // icon width plus 5 exceeds the width; width 176 with text 200 and icon 16 overflows
            // by 45. English steps left by 5 and Arabic right by 5, and a label that fits returns
            // to 0.
            if (getWidth() < MAP.mapForm
                    .getStyle().font.stringWidth(text)
                    + icon.getWidth() + 5) {
                if (MAP.lang.compareTo("en") == 0) {
                    scrollOffset -= 5;
                }
                if (MAP.lang.compareTo("ar") == 0) {
                    scrollOffset += 5;
                }
            } else {
                scrollOffset = 0;
            }
        }

        public final Component getRendererComponent(ItemList itemList, Object obj,
                                 int i, boolean flag) {
            // Each call rewrites the text and icon for row i; the icon is /onlist/(i+1).png, and
            // on a failed load the icon from the last drawn row stays.
            setText(((ElementRef) obj).getName());
            setFocusPainted(false);
            try {
                setIcon(ImageLoader
                        .createImage("/onlist/" + (i + 1) + ".png"));
            } catch (Exception exception) {

            }
            if (MAP.lang.compareTo("en") == 0) {
                setAlignment(1);
                setTextPosition(3);
            }
            if (MAP.lang.compareTo("ar") == 0) {
                setAlignment(3);
                setTextPosition(1);
            }
            // Only the row drawn with flag set gets the scroll offset, and only when its name
            // overflows; other rows are paused with offset 0.
            if (flag) {
                focused = true;
                paused = false;
                if (getWidth() < MAP.mapForm
                        .getStyle().font.stringWidth(text)
                        + icon.getWidth() + 5) {
                    textOffset = scrollOffset;
                }
                // English wraps back to 0 once scrollOffset passes minus the width. Arabic, once
                // it passes the width, jumps to minus the overflow, which is -45 with the numbers
                // above, and then climbs by 5 again.
                if (MAP.lang.compareTo("en") == 0) {
                    if (scrollOffset < -getWidth()) {
                        resetScroll();
                    }
                } else {
                    if (scrollOffset > getWidth()) {
                        scrollOffset = (MAP.mapForm.getStyle().font.stringWidth(text)
                                + icon.getWidth() + 5 - getWidth())
                                * -1;
                    }
                }
            } else {
                paused = true;
                focused = false;
                textOffset = 0;
            }
            return this;
        }

        public final Component getFocusComponent() {
            return null;
        }

        /**
         * The Gauge starts with empty text, and each row's name is set when it is drawn.
         */
        public ResultRenderer() {
            super("");
        }
    }


}
