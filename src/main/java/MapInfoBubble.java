/*
 * Draws a map info bubble for one place and turns taps on it into map actions. In the collapsed
 * state, paint draws a small box with the title and a prompt, and records the box bounds. When
 * layout sees a tap inside those bounds, it sets MAP.favoptioncl and repaints the bubble as a
 * five-row menu (title plus four options), storing each option row's top in optionRowTops. A
 * second tap is mapped to an option by optionAt: set the route start or end at the map centre,
 * zoom to the place, or start a thread that fetches a thumbnail and builds an information form.
 * State is shared through static fields of MAP and RouteOverlay, and layout repaints with the
 * Graphics saved by the last paint, so paint must run before layout.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Implements Label by drawing itself on the Graphics handed to paint; it keeps no visibility state
 * of its own, since isVisible reads a RouteOverlay flag.
 */
public final class MapInfoBubble implements Label {

    /**
     * Place data given to the constructor. Only the title is drawn by this class; all four values
     * are handed to RouteOverlay.configure each time the expanded menu is painted.
     */
    private String title;
    private String phone;
    private String address;
    private String description;
    /**
     * Passed on to RouteOverlay.configure and also read by the details thread, which adds a Save
     * command to the information form only when this is false.
     */
    private boolean saved;
    /**
     * Both fonts are small system fonts. normalFont's height sets the row pitch of the expanded
     * menu, so the highlight rectangle and optionRowTops depend on it.
     */
    private final Font normalFont;
    private final Font underlinedFont;
    /**
     * Fixed at construction and used only by the collapsed bubble; the expanded menu computes its
     * own width and height on each paint.
     */
    private final int bubbleWidth;
    private final int bubbleHeight;
    /**
     * Target of the "Zoom to" option, which centres the map on it at zoom 15. It is also passed to
     * RouteOverlay.configure.
     */
    private GeoPoint2 place;
    /**
     * Rectangle of the last collapsed bubble. layout compares taps with <= on the right and bottom
     * edges, so a tap exactly at hitLeft + hitWidth or hitTop + hitHeight still counts as inside.
     */
    private int hitLeft;
    private int hitTop;
    private int hitWidth;
    private int hitHeight;
    /**
     * Saved on every paint so that layout, which is given no Graphics, can repaint the bubble from
     * a tap.
     */
    private Graphics graphics;
    // Top y of each option row in the expanded menu
    private int[] optionRowTops;

    /**
     * Stores the place and sizes the collapsed bubble. It also resets two RouteOverlay statics:
     * poiId is cleared so no id from an earlier bubble is kept, and selectedOption is set to 1 so
     * the first option row is the one highlighted when the menu first opens.
     */
    public MapInfoBubble(String title, GeoPoint2 place, String phone, String address, String description, boolean saved) {
        this.title = title;
        RouteOverlay.poiId = null;
        this.phone = phone;
        this.address = address;
        this.description = description;
        this.saved = saved;
        this.place = place;
        normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        underlinedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        // Fits the title in the normal font and the English prompt in the underlined font, plus 10 px.
        // The Arabic prompt is not measured here.
        bubbleWidth = Math.max(normalFont.stringWidth(title), underlinedFont.stringWidth("Click for Options")) + 10;
        // Holds one line in each font plus 10 px; the text is drawn at boxY + 3 and one normal-font
        // line below that.
        bubbleHeight = normalFont.getHeight() + underlinedFont.getHeight() + 10;
        // One entry per option row. They are filled only by an expanded paint, so until then
        // optionAt compares taps against zeros: any tap from 0 down to the anchor y then resolves
        // to option 4.
        optionRowTops = new int[4];
        RouteOverlay.selectedOption = 1;
    }

    public final String getText() {
        return title;
    }

    /**
     * Draws either the expanded option menu or the collapsed bubble. The choice is made by the
     * static MAP.favoptioncl, not by any state of this object. The expanded menu is placed from
     * the centre of MAP.mapItem and the width of MAP.mapForm, and ignores x, y, maxX and maxY. The
     * collapsed bubble hangs from the anchor point (x, y) and is kept inside maxX.
     */
    public final void paint(Graphics graphics, int x, int y, int maxX, int maxY) {
        this.graphics = graphics;
        if (MAP.favoptioncl) {
            // Both width and left stay 0 unless MAP.lang equals "en" or "ar", since only those two
            // branches assign width.
            int width = 0;
            int left = 0;
            if (MAP.lang.compareTo("en") == 0) {
                // For English the width is the wider of the two "Direction" labels when the first
                // of them is wider than the title; otherwise it is the title width. Either way 10
                // px are added. For example, with title 40 px, "Direction from here" 95 px and
                // "Direction to here" 80 px, width is 105. The shorter labels "Zoom to" and "More
                // Info" are not measured.
                if (normalFont.stringWidth("Direction from here") > normalFont.stringWidth(title)) {
                    width = Math.max(normalFont.stringWidth("Direction from here"), normalFont.stringWidth("Direction to here")) + 10;
                } else {
                    width = Math.max(normalFont.stringWidth(title), normalFont.stringWidth(title)) + 10;
                }
            }
            // For Arabic the width comes from one fixed Arabic string or the title, whichever is
            // wider, plus 10 px.
            if (MAP.lang.compareTo("ar") == 0) {
                if (normalFont.stringWidth("اضف الى المفضلة") > normalFont.stringWidth(title)) {
                    width = Math.max(normalFont.stringWidth("اضف الى المفضلة"), normalFont.stringWidth("اضف الى المفضلة")) + 10;
                } else {
                    width = Math.max(normalFont.stringWidth(title), normalFont.stringWidth(title)) + 10;
                }
            }
            // Five rows, the title and four options, each one normalFont line high, plus 5 px.
            // With a 14 px font this gives 75.
            int height = 5 * normalFont.getHeight() + 5;

            // The menu starts 20 px left of the map item's horizontal centre unless its right edge
            // would reach the form width, in which case it is pushed flush right. Example: map
            // width 240, menu width 105, form width 240 gives 120 - 20 + 105 = 205, which is under
            // 240, so left = 100.
            if (MAP.mapItem.width / 2 - 20 + width < MAP.mapForm.getWidth()) {
                left = MAP.mapItem.width / 2 - 20;
            } else {
                left = MAP.mapForm.getWidth() - width;
            }

            // The menu sits 20 px above the map centre, less its own height, clamped at 0. With
            // map height 240 and height 75, top = 120 - 20 - 75 = 25. With map height 160 the
            // result would be -15, so top stays 0.
            int top = 0;
            if (MAP.mapItem.height / 2 - 20 - height > 0) {
                top = MAP.mapItem.height / 2 - 20 - height;
            }

            // The pointer runs from the exact map centre up to the menu's top edge. The outer
            // rounded box is drawn in the darker colour and then overdrawn 1 px inside in the
            // lighter one, leaving a border.
            graphics.setColor(0xd2691e);
            graphics.fillTriangle(MAP.mapItem.width / 2, MAP.mapItem.height / 2, MAP.mapItem.width / 2 - 15, top + 5, MAP.mapItem.width / 2 + 15, top + 5);
            graphics.fillRoundRect(left, top + 5, width, height, 10, 10);
            graphics.setColor(0xf0dc82);
            graphics.fillRoundRect(left + 1, top + 6, width - 2, height - 2, 10, 10);
            graphics.setColor(0xb22222);

            if (MAP.lang.compareTo("en") == 0) {
                // Outlines the row of the selected option: option k (1 to 4) sits k rows below the
                // title row. With top 25, a 14 px font and selectedOption 2, the outline starts at
                // y 25 + 5 + 28 = 58.
                graphics.drawRoundRect(left + 2, top + 5 + RouteOverlay.selectedOption * normalFont.getHeight(), width - 6, normalFont.getHeight(), 10, 10);
                graphics.setFont(underlinedFont);
                // The anchor 17 is Graphics.TOP | Graphics.HCENTER, so each string is centred on
                // the menu's middle with its top at the given y.
                graphics.drawString(title, left + width / 2, top + 5, 17);
                graphics.setFont(normalFont);
                graphics.drawString("Direction from here", left + width / 2, top + 5 + normalFont.getHeight(), 17);
                graphics.drawString("Direction to here", left + width / 2, top + 5 + 2 * normalFont.getHeight(), 17);
                graphics.drawString("Zoom to", left + width / 2, top + 5 + 3 * normalFont.getHeight(), 17);
                graphics.drawString("More Info", left + width / 2, top + 5 + 4 * normalFont.getHeight(), 17);
            }
            if (MAP.lang.compareTo("ar") == 0) {
                graphics.drawRoundRect(left + 2, top + 5 + RouteOverlay.selectedOption * normalFont.getHeight(), width - 6, normalFont.getHeight(), 10, 10);
                graphics.setFont(underlinedFont);
                graphics.drawString(title, left + width / 2, top + 5, 17);
                graphics.setFont(normalFont);
                graphics.drawString("التوجه من هنا", left + width / 2, top + 5 + normalFont.getHeight(), 17);
                graphics.drawString("التوجه الى هنا", left + width / 2, top + 5 + 2 * normalFont.getHeight(), 17);
                graphics.drawString("تقريب الى", left + width / 2, top + 5 + 3 * normalFont.getHeight(), 17);
                graphics.drawString("للمعلومات", left + width / 2, top + 5 + 4 * normalFont.getHeight(), 17);
            }
            // Records the top of each option row, using the same offsets the labels were drawn at,
            // so optionAt can match a tap to the row it hit. With top 25 and a 14 px font the tops
            // are 44, 58, 72 and 86.
            optionRowTops[0] = top + 5 + normalFont.getHeight();
            optionRowTops[1] = top + 5 + 2 * normalFont.getHeight();
            optionRowTops[2] = top + 5 + 3 * normalFont.getHeight();
            optionRowTops[3] = top + 5 + 4 * normalFont.getHeight();
            // Runs on every expanded paint and hands this bubble's data to RouteOverlay. This
            // class never assigns RouteOverlay.description, phone, address or placeName itself,
            // though the details thread reads them; this call is the only point where the bubble
            // passes its values on.
            RouteOverlay.configure(title, phone, address, description, place, saved);
        } else {
            MAP.favoptioncl = false;
            // The collapsed bubble sits 20 px left of the anchor unless it would pass maxX, and 20
            // px above it, clamped at 0. With x=100, y=80, width 90, height 34 and maxX 176, this
            // gives boxX=80 and boxY=26.
            int boxX = x - 20 + bubbleWidth < maxX ? x - 20 : maxX - bubbleWidth;
            int boxY = y - 20 - bubbleHeight > 0 ? y - 20 - bubbleHeight : 0;

            graphics.setColor(0xd2691e);
            // The pointer's tip is the anchor (x, y) and its 30 px base lies along the box's top
            // edge. The box is then drawn over it with the same border-and-fill pair as the
            // expanded menu.
            graphics.fillTriangle(x, y, x - 15, boxY, x + 15, boxY);
            graphics.fillRoundRect(boxX, boxY, bubbleWidth, bubbleHeight, 10, 10);
            graphics.setColor(0xf0dc82);
            graphics.fillRoundRect(boxX + 1, boxY + 1, bubbleWidth - 2, bubbleHeight - 2, 10, 10);

            // These bounds are only updated by a collapsed paint; layout tests taps against
            // them. Before the first collapsed paint they are all 0.
            hitLeft = boxX;
            hitTop = boxY;
            hitWidth = bubbleWidth;
            hitHeight = bubbleHeight;

            graphics.setColor(0xb22222);
            graphics.setFont(normalFont);
            // The title is drawn in the normal font 3 px below the box top, and the prompt one
            // normal-font line lower in the underlined font. For a language other than "en" or
            // "ar", only the title is drawn.
            graphics.drawString(title, boxX + bubbleWidth / 2, boxY + 3, 17);
            graphics.setFont(underlinedFont);
            if (MAP.lang.compareTo("en") == 0) {
                graphics.drawString("Click for Options", boxX + bubbleWidth / 2, boxY + 3 + normalFont.getHeight(), 17);
            }
            if (MAP.lang.compareTo("ar") == 0) {
                graphics.drawString("أنقر للقائمة", boxX + bubbleWidth / 2, boxY + 3 + normalFont.getHeight(), 17);
            }
        }
    }

    /**
     * Reflects only the static RouteOverlay.bubbleVisible; nothing in this class sets it.
     */
    public final boolean isVisible() {
        return RouteOverlay.bubbleVisible;
    }

    /**
     * Handles one tap at (tapX, tapY) for a bubble anchored at (x, y). While collapsed, a tap
     * inside the recorded bounds opens the menu, and any other tap does nothing. While expanded,
     * the option is chosen from tapY alone, since tapX is not checked. The chosen action then runs
     * and, except where an early return cuts it short, the bubble is reset to its collapsed form.
     */
    public final void layout(int x, int y, int maxX, int maxY, int tapX, int tapY) {
        if (!MAP.favoptioncl) {
            if ((tapX >= hitLeft) && (tapX <= hitLeft + hitWidth) && (tapY >= hitTop) && (tapY <= hitTop + hitHeight)) {
                MAP.favoptioncl = true;
                // Repaints through the Graphics saved by the last paint. Because the flag was just
                // set, this draws the expanded menu and fills optionRowTops.
                paint(graphics, x, y, maxX, maxY);
            }
        } else {
            if (MAP.favoptioncl == true) {
                // The anchor y bounds the last row, so a tap below it yields 0, which matches none
                // of the branches below and simply closes the menu.
                int n = optionAt(tapY, y);
                // Stores the choice and repaints so the chosen row is outlined before its action
                // runs.
                RouteOverlay.selectedOption = n;
                paint(graphics, x, y, maxX, maxY);
                // Option 1 makes the current map centre (not this bubble's place) the route start.
                // Any drawn direction line is cleared together with the reset command, the old
                // start marker is replaced by a new one of kind 0, and the reset command is added
                // back.
                if (n == 1) {
                    MAP.checkmapcl = false;
                    // The flag is cleared here because the early return below skips the reset at
                    // the end of this method.
                    MAP.favoptioncl = false;
                    if (MAP.directionLine != null) {
                        MAP.cleardirec();
                        MAP.mapForm.removeCommand(MAP.resetCommand);
                    }
                    MAP.mapItem.removePlace(MAP.startp);
                    RouteOverlay.ticker = MAP.createPlace(0, MAP.mapItem.getCenter());

                    MAP.startCoordinates = MAP.mapItem.getCenter();
                    MAP.startp = RouteOverlay.ticker;
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.mapItem.addPlace(RouteOverlay.ticker);
                    // With no end point yet, only the start marker changes. Once both ends exist,
                    // a route is requested and a wait dialog is shown.
                    if (MAP.endp == null) {
                        return;
                    } else {
                        // The route request starts before the wait dialog is built. Search-result
                        // markers are then removed, but only when the array holds at least one
                        // entry.
                        RouteOverlay.requestRoute();
                        if (MAP.searchPoint != null && MAP.searchPoint.length > 0) {
                            MAP.mapItem.removePlaces(MAP.searchPoint);
                        }
                        MAP.backtosearch = false;
                        // A new dialog is created for each request and kept in MAP.waitdg. Its
                        // Back command rebuilds the map form for the current language: removeAll
                        // runs first so the rebuilt components are not added twice. It then shows
                        // the form.
                        MAP.waitdg = new Dialog();
                        MAP.waitdg.setTitle("Calculating Route");
                        ColumnLayout col = new ColumnLayout(2);
                        MAP.waitdg.setLayout(col);
                        Gauge waitLabel = new Gauge(MAP.r.getImage("wait"));
                        waitLabel.setText("Please wait...");
                        waitLabel.setTextPosition(2);
                        waitLabel.setAlignment(4);
                        MAP.waitdg.addComponent(waitLabel);
                        MAP.waitdg.addCommand(new MenuCommand("Back") {

                            public final void actionPerformed(UiEvent evt) {
                                if (MAP.lang.compareTo("ar") == 0) {
                                    MAP.mapForm.removeAll();
                                    MAP.initComponentar();
                                }
                                if (MAP.lang.compareTo("en") == 0) {
                                    MAP.mapForm.removeAll();
                                    MAP.initComponent();
                                }

                                MAP.mapForm.show();

                            }
                        });
                        MAP.waitdg.show();
                    }
                } else if (n == 2) {
                    MAP.checkmapcl = false;
                    MAP.favoptioncl = false;
                    if (MAP.directionLine != null) {
                        MAP.cleardirec();
                        MAP.mapForm.removeCommand(MAP.resetCommand);
                    }
                    MAP.mapItem.removePlace(MAP.endp);
                    RouteOverlay.ticker = MAP.createPlace(1, MAP.mapItem.getCenter());
                    MAP.endp = RouteOverlay.ticker;
                    MAP.endCoordinates = MAP.mapItem.getCenter();
                    MAP.mapItem.addPlace(RouteOverlay.ticker);
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    if (MAP.startp == null) {
                        return;
                    } else {
                        RouteOverlay.requestRoute();
                        MAP.waitdg = new Dialog();
                        MAP.waitdg.setTitle("Calculating Route");
                        ColumnLayout col = new ColumnLayout(2);
                        MAP.waitdg.setLayout(col);
                        Gauge waitLabel = new Gauge(MAP.r.getImage("wait"));
                        waitLabel.setText("Please wait...");
                        waitLabel.setTextPosition(2);
                        waitLabel.setAlignment(4);
                        MAP.waitdg.addComponent(waitLabel);
                        MAP.waitdg.addCommand(new MenuCommand("Back") {

                            public final void actionPerformed(UiEvent evt) {
                                if (MAP.lang.compareTo("ar") == 0) {
                                    MAP.mapForm.removeAll();
                                    MAP.initComponentar();
                                }
                                if (MAP.lang.compareTo("en") == 0) {
                                    MAP.mapForm.removeAll();
                                    MAP.initComponent();
                                }

                                MAP.mapForm.show();
                            }
                        });
                        MAP.waitdg.show();
                    }
                } else if (n == 3) {
                    MAP.checkmapcl = false;
                    MAP.favoptioncl = false;
                    MAP.mapItem.setCenterZoom(place, 15);
                } else if (n == 4) {
                    MAP.checkmapcl = false;
                    MAP.favoptioncl = false;
                    showDetails();
                }
                // Common exit for options 3, 4 and a tap that matched no row. With the flag
                // cleared, the repaint draws the collapsed bubble again, which refreshes the hit
                // bounds, and the highlight returns to the first row.
                MAP.favoptioncl = false;
                RouteOverlay.selectedOption = 1;
                paint(graphics, x, y, maxX, maxY);
            }
        }
    }

    /**
     * Returns a GeoPoint whose first argument is 0. The second is tapY - 100 for taps above y 100
     * and 0 otherwise, so tapY 30 gives (0, -70) and tapY 150 gives (0, 0).
     */
    public final GeoPoint itemAt(int tapY) {
        return new GeoPoint(0, tapY < 100 ? tapY - 100 : 0);
    }

    // Maps a tap's y position to the option row (1-4) of the expanded menu
    private int optionAt(int tapY, int y) {
        // Rows are half-open ranges [top, next top), except the last, which runs through the
        // anchor y inclusive. A tap above the first option row, over the title, also counts as
        // option 1. With tops 44, 58, 72, 86 and y 120: tapY 30 gives 1, 60 gives 2, 90 gives 4
        // and 130 gives 0.
        int item = 0;
        if (tapY < optionRowTops[0]) {
            item = 1;
        } else if ((optionRowTops[0] <= tapY) && (tapY < optionRowTops[1])) {
            item = 1;
        } else if ((optionRowTops[1] <= tapY) && (tapY < optionRowTops[2])) {
            item = 2;
        } else if ((optionRowTops[2] <= tapY) && (tapY < optionRowTops[3])) {
            item = 3;
        } else if ((optionRowTops[3] <= tapY) && (tapY <= y)) {
            item = 4;
        }
        return item;
    }

    /**
     * Hands all detail work to a background thread and returns immediately. That thread reads the
     * place details from RouteOverlay statics, fetches a thumbnail by id and shows an information
     * form. If anything on that path throws, a second form without the thumbnail is built instead.
     * Both forms get a Save command (only when saved is false) and a Back command that returns to
     * the map form.
     */
    private void showDetails() {

        // Runs on its own thread so the blocking HTTP fetch does not hold up the caller of
        // layout.
        Thread detailsThread = new Thread(new Runnable() {

            // Collects the non-empty parts before each delimiter; after a match the
            // search resumes one character past its start
            private String[] split(String source, String delimiters) {
                Vector parts = new Vector();

                // The text after the last delimiter is dropped, and because the search resumes
                // only one character past a match, the next part keeps the delimiter's tail. For
                // "A*#*17*#*" the first match at 1 gives "A", the rest becomes "#*17*#*", the next
                // match gives "#*17", and "#*" remains, so the result is ["A", "#*17"].
                for (; source.indexOf(delimiters) != -1; source = source.substring(source.indexOf(delimiters) + 1, source.length())) {
                    String part = source.substring(0, source.indexOf(delimiters)).trim();
                    if (part.length() > 0) {
                        parts.addElement(part);
                    }
                }

                String[] output = new String[parts.size()];
                for (int i = 0; i < parts.size(); i++) {
                    output[i] = (String) parts.elementAt(i);
                }

                return output;
            }

            public final void run() {

                HttpConnection conn = null;
                InputStream is = null;
                try {
                    // The first part is the description text without the id; it is what the form
                    // shows and what Save stores. A description with no delimiter gives an empty
                    // array, and one with a single part has no index 1. Either way the index
                    // throws, and control goes to the catch block, which shows the form without a
                    // thumbnail.
                    String descforsave = split(RouteOverlay.description, "*#*")[0];

                    // Removes the delimiter characters left on the id by split: "#*17" becomes "
                    // 17" and then, after the trim, "17". Any '*' or '#' inside the id itself
                    // becomes a space as well.
                    RouteOverlay.poiId = split(RouteOverlay.description, "*#*")[1].replace('*', ' ');
                    RouteOverlay.poiId = RouteOverlay.poiId.replace('#', ' ');
                    RouteOverlay.poiId = RouteOverlay.poiId.trim();

                    // The thumbnail address is a fixed prefix with the cleaned id appended.
                    String url = "http://maps.example/image/poi-thumb/id/" + RouteOverlay.poiId;

                    // Opening the connection, sending the GET, reading the stream and decoding the
                    // image all happen in this block. A failure in any of them ends in the catch
                    // block, where no thumbnail is shown.
                    conn = (HttpConnection) Connector.open(url);
                    conn.setRequestMethod("GET");

                    is = conn.openInputStream();
                    RouteOverlay.thumbnail = ImageLoader.fromStream(is);

                    // A new form replaces whatever RouteOverlay.infoForm held before. The
                    // thumbnail is its first component.
                    RouteOverlay.infoForm = new BaseForm();
                    RouteOverlay.thumbnailLabel = new Gauge(RouteOverlay.thumbnail);
                    RouteOverlay.thumbnailLabel.setAlignment(4);
                    RouteOverlay.infoForm.addComponent(RouteOverlay.thumbnailLabel);

                    // The English form adds labels and values in pairs: name, description,
                    // latitude and longitude first, then address and phone, each only when
                    // present. The label and value of each pair are added one after the other.
                    if (MAP.lang.compareTo("en") == 0) {
                        RouteOverlay.infoForm.setTitle("Information");
                        RouteOverlay.infoForm.setScrollable(true);

                        ColumnLayout col = new ColumnLayout(2);
                        RouteOverlay.infoForm.setLayout(col);

                        Component info = new Gauge("Name:");

                        ((Gauge) info).setAlignment(1);
                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        RouteOverlay.infoForm.addComponent(info);

                        Component value = new Gauge(RouteOverlay.placeName);

                        ((Gauge) value).setAlignment(1);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("Description:");

                        ((Gauge) info).setAlignment(1);
                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);

                        // A read-only, unfocusable scrolling field is used for the description,
                        // showing descforsave, which is the text without the id part.
                        value = new CustomScrollableTextField(2, 100);
                        ((CustomScrollableTextField) value).setEditable(false);
                        ((CustomScrollableTextField) value).setText(descforsave);
                        ((CustomScrollableTextField) value).setFocusable(false);
                        ((CustomScrollableTextField) value).autoScroll = true;
                        ((CustomScrollableTextField) value).getStyle().setBgTransparency(0);
                        ((CustomScrollableTextField) value).getStyle().setFgColor(0, true);
                        ((CustomScrollableTextField) value).getStyle().setMargin(0, true);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        // The phone and address components are built here but added only after
                        // latitude and longitude, and only when their values pass the checks
                        // further down.
                        Component phoneInfo = new Gauge("Phone:");

                        ((Gauge) phoneInfo).setAlignment(1);

                        ((Gauge) phoneInfo).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) phoneInfo).getStyle().setBgColor(0, true);
                        ((Gauge) phoneInfo).getStyle().setBgTransparency(50);

                        // Tapping the phone button asks the MIDlet platform to handle a "tel:"
                        // request for the number. If the device cannot handle it, the
                        // ConnectionNotFoundException is only printed. If the icon fails to load,
                        // the button is shown without it.
                        Component phoneValue = new Button(RouteOverlay.phone);

                        try {
                            ((Button) phoneValue).setIcon(ImageLoader.fromResource("/phone.png"));
                        } catch (IOException e) {
                        }
                        ((Button) phoneValue).getStyle().setPadding(0, true);
                        ((Button) phoneValue).setFocusable(false);
                        ((Button) phoneValue).getStyle().setBgTransparency(50);
                        ((Button) phoneValue).addActionListener(new ActionHandler() {

                            public final void actionPerformed(UiEvent evt) {
                                try {
                                    RouteOverlay.mapRef.platformRequest("tel:" + RouteOverlay.phone);
                                } catch (ConnectionNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        Component addressInfo = new Gauge("Address:");

                        ((Gauge) addressInfo).setAlignment(1);

                        ((Gauge) addressInfo).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) addressInfo).getStyle().setBgColor(0, true);
                        ((Gauge) addressInfo).getStyle().setBgTransparency(50);

                        Component addressValue = new CustomScrollableTextField(2, 100);
                        ((CustomScrollableTextField) addressValue).setEditable(false);
                        ((CustomScrollableTextField) addressValue).setText(RouteOverlay.address);
                        ((CustomScrollableTextField) addressValue).setFocusable(false);
                        ((CustomScrollableTextField) addressValue).autoScroll = true;
                        ((CustomScrollableTextField) addressValue).getStyle().setBgTransparency(0);
                        ((CustomScrollableTextField) addressValue).getStyle().setFgColor(0, true);
                        ((CustomScrollableTextField) addressValue).getStyle().setMargin(0, true);

                        info = new Gauge("Latitude:");

                        ((Gauge) info).setAlignment(1);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);

                        // Latitude and longitude come from RouteOverlay.dataSource, not from this
                        // bubble's place, and are shown as Double.toString text.
                        value = new Button(Double.toString(RouteOverlay.dataSource.latitude));
                        ((Button) value).setFocusable(false);
                        ((Button) value).setAlignment(1);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("Longitude:");

                        ((Gauge) info).setAlignment(1);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);

                        value = new Button(Double.toString(RouteOverlay.dataSource.longitude));
                        ((Button) value).setFocusable(false);
                        ((Button) value).setAlignment(1);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);
                        // Address and phone rows appear only for a value that is non-null,
                        // non-empty and not equal to "ayna". Save writes "ayna" for both fields
                        // when phone is null.
                        if (RouteOverlay.address != null && RouteOverlay.address.compareTo("ayna") != 0 && RouteOverlay.address.length() > 0) {
                            RouteOverlay.infoForm.addComponent(addressInfo);
                            RouteOverlay.infoForm.addComponent(addressValue);
                        }
                        if (RouteOverlay.phone != null && RouteOverlay.phone.compareTo("ayna") != 0 && RouteOverlay.phone.length() > 0) {
                            RouteOverlay.infoForm.addComponent(phoneInfo);
                            RouteOverlay.infoForm.addComponent(phoneValue);
                        }
                    }
                    // The Arabic form uses alignment 3 instead of 1 and a different order: name,
                    // description, latitude, longitude, address, phone. It also picks a plain
                    // label or a scrolling field for long texts.
                    if (MAP.lang.compareTo("ar") == 0) {
                        RouteOverlay.infoForm.setTitle("المعلومات");

                        ColumnLayout col = new ColumnLayout(2);
                        RouteOverlay.infoForm.setLayout(col);
                        RouteOverlay.infoForm.setScrollable(true);
                        Component info = new Gauge("الاسم:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        Component value = new Gauge(RouteOverlay.placeName);

                        ((Gauge) value).setAlignment(3);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("التوصيف:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        RouteOverlay.infoForm.addComponent(info);

                        // The fit test measures the whole RouteOverlay.description against the
                        // form width, but the text shown in either branch is descforsave.
                        if (RouteOverlay.infoForm.getStyle().font.stringWidth(RouteOverlay.description) <= RouteOverlay.infoForm.getWidth()) {
                            value = new Gauge(descforsave);

                            ((Gauge) value).setAlignment(3);
                            RouteOverlay.infoForm.addComponent(value);
                        } else {
                            value = new CustomScrollableTextField(2, 100);
                            ((CustomScrollableTextField) value).setEditable(false);
                            ((CustomScrollableTextField) value).setText(descforsave);
                            ((CustomScrollableTextField) value).setFocusable(false);
                            ((CustomScrollableTextField) value).autoScroll = true;
                            ((CustomScrollableTextField) value).getStyle().setBgTransparency(0);
                            ((CustomScrollableTextField) value).getStyle().setFgColor(0, true);
                            ((CustomScrollableTextField) value).getStyle().setMargin(0, true);
                            RouteOverlay.infoForm.addComponent(value);
                        }

                        info = new Gauge("خط عرض:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        value = new Button(Double.toString(RouteOverlay.dataSource.latitude));
                        ((Button) value).setFocusable(false);
                        ((Button) value).setAlignment(3);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("خط طول:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);

                        value = new Button(Double.toString(RouteOverlay.dataSource.longitude));
                        ((Button) value).setFocusable(false);
                        ((Button) value).setAlignment(3);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("العنوان:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        // If the address fits the form width, it goes into a plain label, guarded
                        // by the null, empty and "ayna" checks. In the wider branch only a
                        // non-empty address is required.
                        if (RouteOverlay.infoForm.getStyle().font.stringWidth(RouteOverlay.address) <= RouteOverlay.infoForm.getWidth()) {
                            value = new Gauge(RouteOverlay.address);

                            ((Gauge) value).setAlignment(3);
                            if (RouteOverlay.address != null && RouteOverlay.address.compareTo("ayna") != 0 && RouteOverlay.address.length() > 0) {
                                RouteOverlay.infoForm.addComponent(info);
                                RouteOverlay.infoForm.addComponent(value);
                            }
                        } else {
                            value = new CustomScrollableTextField(2, 100);
                            ((CustomScrollableTextField) value).setEditable(false);
                            ((CustomScrollableTextField) value).setText(RouteOverlay.address);
                            ((CustomScrollableTextField) value).setFocusable(false);
                            ((CustomScrollableTextField) value).autoScroll = true;
                            ((CustomScrollableTextField) value).getStyle().setBgTransparency(0);
                            ((CustomScrollableTextField) value).getStyle().setFgColor(0, true);
                            ((CustomScrollableTextField) value).getStyle().setMargin(0, true);
                            if (RouteOverlay.address.length() > 0) {
                                RouteOverlay.infoForm.addComponent(info);
                                RouteOverlay.infoForm.addComponent(value);
                            }
                        }

                        info = new Gauge("الهاتف:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        value = new Button(RouteOverlay.phone);
                        ((Button) value).setAlignment(3);
                        try {
                            ((Button) value).setIcon(ImageLoader.fromResource("/phone.png"));
                        } catch (IOException e) {
                        }
                        ((Button) value).getStyle().setPadding(0, true);
                        ((Button) value).setFocusable(false);
                        ((Button) value).getStyle().setBgTransparency(50);
                        ((Button) value).addActionListener(new ActionHandler() {

                            public final void actionPerformed(UiEvent evt) {
                                try {
                                    RouteOverlay.mapRef.platformRequest("tel:" + RouteOverlay.phone);
                                } catch (ConnectionNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The phone row is added under the same three conditions as in the English
                        // form. The button's tap handler is the same "tel:" request.
                        if (RouteOverlay.phone != null && RouteOverlay.phone.compareTo("ayna") != 0 && RouteOverlay.phone.length() > 0) {
                            RouteOverlay.infoForm.addComponent(info);
                            RouteOverlay.infoForm.addComponent(value);
                        }

                    }
                    // Save is offered only for a bubble created with saved false. The field is
                    // read from the enclosing bubble, not from RouteOverlay.
                    if (!saved) {
                        RouteOverlay.infoForm.addCommand(new MenuCommand("Save") {

                            public final void actionPerformed(UiEvent evt) {
                                if (RouteOverlay.phone == null) {
                                    // With no phone, the place is stored with "ayna" for phone and
                                    // address and the bare description text.
                                    MAP.addtofav(RouteOverlay.placeName, "ayna", "ayna", descforsave, Double.toString(RouteOverlay.dataSource.latitude), Double.toString(RouteOverlay.dataSource.longitude));
                                } else {
                                    // Otherwise the id is joined back with the delimiter:
                                    // descforsave "A" and poiId "17" give "A*#*17*#*", which split
                                    // and the cleanup above turn back into "A" and "17" when the
                                    // place is opened again.
                                    MAP.addtofav(RouteOverlay.placeName, RouteOverlay.phone, RouteOverlay.address, descforsave + "*#*" + RouteOverlay.poiId + "*#*", Double.toString(RouteOverlay.dataSource.latitude), Double.toString(RouteOverlay.dataSource.longitude));
                                }
                                // After saving, the map form is shown again, the favplace marker
                                // is removed and cleared, and favoriteonmap is called.
                                MAP.mapForm.show();
                                MAP.mapItem.removePlace(MAP.favplace);
                                MAP.favplace = null;
                                MAP.favoriteonmap();
                            }
                        });
                    }
                    RouteOverlay.infoForm.addCommand(new MenuCommand("Back") {

                        public final void actionPerformed(UiEvent evt) {
                            MAP.mapForm.show();
                        }
                    });
                    // The form is shown before the connection is closed. If that close throws,
                    // control still goes to the catch block, which builds and shows a second form.
                    RouteOverlay.infoForm.show();
                    if (conn != null) {
                        conn.close();
                    }

                } catch (Exception e) {
                    // Reached on any Exception from the split, the request, decoding or building
                    // the first form. This fallback has no thumbnail and shows the full
                    // RouteOverlay.description, including delimiters and id, because descforsave
                    // is not in scope here.
                    RouteOverlay.infoForm = new BaseForm();
                    if (MAP.lang.compareTo("en") == 0) {
                        RouteOverlay.infoForm.setTitle("Information");
                        RouteOverlay.infoForm.setScrollable(true);
                        ColumnLayout col = new ColumnLayout(2);
                        RouteOverlay.infoForm.setLayout(col);

                        Component info = new Gauge("Name:");

                        ((Gauge) info).setAlignment(1);
                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        RouteOverlay.infoForm.addComponent(info);

                        Component value = new Gauge(RouteOverlay.placeName);

                        ((Gauge) value).setAlignment(1);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("Description:");

                        ((Gauge) info).setAlignment(1);
                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);

                        // The same read-only scrolling field as in the first form, but filled with
                        // the full RouteOverlay.description.
                        value = new CustomScrollableTextField(2, 100);
                        ((CustomScrollableTextField) value).setEditable(false);
                        ((CustomScrollableTextField) value).setText(RouteOverlay.description);
                        ((CustomScrollableTextField) value).setFocusable(false);
                        ((CustomScrollableTextField) value).autoScroll = true;
                        ((CustomScrollableTextField) value).getStyle().setBgTransparency(0);
                        ((CustomScrollableTextField) value).getStyle().setFgColor(0, true);
                        ((CustomScrollableTextField) value).getStyle().setMargin(0, true);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        Component phoneInfo = new Gauge("Phone:");

                        ((Gauge) phoneInfo).setAlignment(1);

                        ((Gauge) phoneInfo).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) phoneInfo).getStyle().setBgColor(0, true);
                        ((Gauge) phoneInfo).getStyle().setBgTransparency(50);

                        Component phoneValue = new Button(RouteOverlay.phone);

                        try {
                            ((Button) phoneValue).setIcon(ImageLoader.fromResource("/phone.png"));
                        } catch (IOException e1) {
                        }
                        ((Button) phoneValue).getStyle().setPadding(0, true);
                        ((Button) phoneValue).setFocusable(false);
                        ((Button) phoneValue).getStyle().setBgTransparency(50);
                        ((Button) phoneValue).addActionListener(new ActionHandler() {

                            public final void actionPerformed(UiEvent evt) {
                                try {
                                    RouteOverlay.mapRef.platformRequest("tel:" + RouteOverlay.phone);
                                } catch (ConnectionNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        Component addressInfo = new Gauge("Address:");

                        ((Gauge) addressInfo).setAlignment(1);

                        ((Gauge) addressInfo).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) addressInfo).getStyle().setBgColor(0, true);
                        ((Gauge) addressInfo).getStyle().setBgTransparency(50);

                        Component addressValue = new CustomScrollableTextField(2, 100);
                        ((CustomScrollableTextField) addressValue).setEditable(false);
                        ((CustomScrollableTextField) addressValue).setText(RouteOverlay.address);
                        ((CustomScrollableTextField) addressValue).setFocusable(false);
                        ((CustomScrollableTextField) addressValue).autoScroll = true;
                        ((CustomScrollableTextField) addressValue).getStyle().setBgTransparency(0);
                        ((CustomScrollableTextField) addressValue).getStyle().setFgColor(0, true);
                        ((CustomScrollableTextField) addressValue).getStyle().setMargin(0, true);

                        info = new Gauge("Latitude:");

                        ((Gauge) info).setAlignment(1);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);

                        value = new Button(Double.toString(RouteOverlay.dataSource.latitude));
                        ((Button) value).setFocusable(false);
                        ((Button) value).setAlignment(1);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("Longitude:");

                        ((Gauge) info).setAlignment(1);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);

                        value = new Button(Double.toString(RouteOverlay.dataSource.longitude));
                        ((Button) value).setFocusable(false);
                        ((Button) value).setAlignment(1);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);
                        // Same conditions as the first form: address and phone rows are added only
                        // for non-null, non-empty values other than "ayna".
                        if (RouteOverlay.address != null && RouteOverlay.address.compareTo("ayna") != 0 && RouteOverlay.address.length() > 0) {
                            RouteOverlay.infoForm.addComponent(addressInfo);
                            RouteOverlay.infoForm.addComponent(addressValue);
                        }
                        if (RouteOverlay.phone != null && RouteOverlay.phone.compareTo("ayna") != 0 && RouteOverlay.phone.length() > 0) {
                            RouteOverlay.infoForm.addComponent(phoneInfo);
                            RouteOverlay.infoForm.addComponent(phoneValue);
                        }
                    }
                    if (MAP.lang.compareTo("ar") == 0) {
                        RouteOverlay.infoForm.setTitle("المعلومات");

                        ColumnLayout col = new ColumnLayout(2);
                        RouteOverlay.infoForm.setLayout(col);
                        RouteOverlay.infoForm.setScrollable(true);
                        Component info = new Gauge("الاسم:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        Component value = new Gauge(RouteOverlay.placeName);

                        ((Gauge) value).setAlignment(3);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("التوصيف:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        RouteOverlay.infoForm.addComponent(info);

                        // The fit test and the displayed text both use the full
                        // RouteOverlay.description here, so they agree.
                        if (RouteOverlay.infoForm.getStyle().font.stringWidth(RouteOverlay.description) <= RouteOverlay.infoForm.getWidth()) {
                            value = new Gauge(RouteOverlay.description);

                            ((Gauge) value).setAlignment(3);
                            RouteOverlay.infoForm.addComponent(value);
                        } else {
                            value = new CustomScrollableTextField(2, 100);
                            ((CustomScrollableTextField) value).setEditable(false);
                            ((CustomScrollableTextField) value).setText(RouteOverlay.description);
                            ((CustomScrollableTextField) value).setFocusable(false);
                            ((CustomScrollableTextField) value).autoScroll = true;
                            ((CustomScrollableTextField) value).getStyle().setBgTransparency(0);
                            ((CustomScrollableTextField) value).getStyle().setFgColor(0, true);
                            ((CustomScrollableTextField) value).getStyle().setMargin(0, true);
                            RouteOverlay.infoForm.addComponent(value);
                        }

                        info = new Gauge("خط عرض:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        value = new Button(Double.toString(RouteOverlay.dataSource.latitude));
                        ((Button) value).setFocusable(false);
                        ((Button) value).setAlignment(3);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("خط طول:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);

                        value = new Button(Double.toString(RouteOverlay.dataSource.longitude));
                        ((Button) value).setFocusable(false);
                        ((Button) value).setAlignment(3);
                        RouteOverlay.infoForm.addComponent(info);
                        RouteOverlay.infoForm.addComponent(value);

                        info = new Gauge("العنوان:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        if (RouteOverlay.infoForm.getStyle().font.stringWidth(RouteOverlay.address) <= RouteOverlay.infoForm.getWidth()) {
                            value = new Gauge(RouteOverlay.address);

                            ((Gauge) value).setAlignment(3);
                            if (RouteOverlay.address != null && RouteOverlay.address.compareTo("ayna") != 0 && RouteOverlay.address.length() > 0) {
                                RouteOverlay.infoForm.addComponent(info);
                                RouteOverlay.infoForm.addComponent(value);
                            }
                        } else {
                            value = new CustomScrollableTextField(2, 100);
                            ((CustomScrollableTextField) value).setEditable(false);
                            ((CustomScrollableTextField) value).setText(RouteOverlay.address);
                            ((CustomScrollableTextField) value).setFocusable(false);
                            ((CustomScrollableTextField) value).autoScroll = true;
                            ((CustomScrollableTextField) value).getStyle().setBgTransparency(0);
                            ((CustomScrollableTextField) value).getStyle().setFgColor(0, true);
                            ((CustomScrollableTextField) value).getStyle().setMargin(0, true);
                            if (RouteOverlay.address.length() > 0) {
                                RouteOverlay.infoForm.addComponent(info);
                                RouteOverlay.infoForm.addComponent(value);
                            }
                        }

                        info = new Gauge("الهاتف:");

                        ((Gauge) info).setAlignment(3);

                        ((Gauge) info).getStyle().setFgColor(0xb62931, true);
                        ((Gauge) info).getStyle().setBgColor(0, true);
                        ((Gauge) info).getStyle().setBgTransparency(50);
                        value = new Button(RouteOverlay.phone);
                        ((Button) value).setAlignment(3);
                        try {
                            ((Button) value).setIcon(ImageLoader.fromResource("/phone.png"));
                        } catch (IOException e1) {
                        }
                        ((Button) value).getStyle().setPadding(0, true);
                        ((Button) value).setFocusable(false);
                        ((Button) value).getStyle().setBgTransparency(50);
                        ((Button) value).addActionListener(new ActionHandler() {

                            public final void actionPerformed(UiEvent evt) {
                                try {
                                    RouteOverlay.mapRef.platformRequest("tel:" + RouteOverlay.phone);
                                } catch (ConnectionNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        if (RouteOverlay.phone != null && RouteOverlay.phone.compareTo("ayna") != 0 && RouteOverlay.phone.length() > 0) {
                            RouteOverlay.infoForm.addComponent(info);
                            RouteOverlay.infoForm.addComponent(value);
                        }

                    }
                    // In the fallback, Save stores RouteOverlay.description as it stands, whether
                    // or not it already holds an id, and does not append poiId. When phone is null
                    // it stores "ayna" for phone and address, as the first form does.
                    if (!saved) {
                        RouteOverlay.infoForm.addCommand(new MenuCommand("Save") {

                            public final void actionPerformed(UiEvent evt) {
                                if (RouteOverlay.phone == null) {
                                    MAP.addtofav(RouteOverlay.placeName, "ayna", "ayna", RouteOverlay.description, Double.toString(RouteOverlay.dataSource.latitude), Double.toString(RouteOverlay.dataSource.longitude));
                                } else {
                                    MAP.addtofav(RouteOverlay.placeName, RouteOverlay.phone, RouteOverlay.address, RouteOverlay.description, Double.toString(RouteOverlay.dataSource.latitude), Double.toString(RouteOverlay.dataSource.longitude));
                                }
                                MAP.mapForm.show();
                                MAP.mapItem.removePlace(MAP.favplace);
                                MAP.favplace = null;
                                MAP.favoriteonmap();
                            }
                        });
                    }
                    RouteOverlay.infoForm.addCommand(new MenuCommand("Back") {

                        public final void actionPerformed(UiEvent evt) {
                            MAP.mapForm.show();
                        }
                    });
                    // No close call follows this show; the finally block alone releases the stream
                    // and connection on this path.
                    RouteOverlay.infoForm.show();

                } finally {
                    // The stream and connection are released on every path, failed or not.
                    try {
                        if (is != null) is.close();
                        if (conn != null) conn.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
        // The thread is started and not joined, so the tap that chose "More Info" returns while
        // the fetch is still running.
        detailsThread.start();
    }

}
