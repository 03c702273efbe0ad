/*
 * Draws a map marker through the Label interface and handles taps on it, sharing state through
 * static fields of MAP and RouteOverlay. paint records either the collapsed bubble's hit rectangle
 * or the menu's option row positions, and layout tests pointer positions against them, so layout
 * relies on an earlier paint. In the menu, option 1 places a start marker at the map centre,
 * option 2 an end marker, and option 3 zooms to the bubble's point. Options 1 and 2 request a
 * route and show a wait dialog once both markers exist.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Map marker drawn as a titled bubble. A tap on it sets MAP.favoptioncl, which switches paint to a
 * three-option menu, and layout then acts on the option tapped.
 */
public final class MapOptionBubble implements Label
{
  private String  title;
  private GeoPoint2 point;
  private final Font bubbleTitleFont;
  private final Font bubbleOptionFont;
  private final int bubbleWidth;
  private final int bubbleHeight;
  private Graphics cachedGraphics;
  private int[]   optionPositions;
  private int     hitLeft;
  private int     hitTop;
  private int     hitWidth;
  private int     hitHeight;
  
  public MapOptionBubble(String title, GeoPoint2 geoPoint)
  {
    this.title = title;
    point = geoPoint;
    bubbleTitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    bubbleOptionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    // Wide enough for the title or the options prompt, whichever is wider, plus 10 px. Example:
    // title 60 px and prompt 80 px give 90.
    bubbleWidth = Math.max(bubbleTitleFont.stringWidth(title), bubbleOptionFont.stringWidth("Click for Options")) + 10;
    // Two text lines, title and prompt, plus 10 px.
    bubbleHeight = bubbleTitleFont.getHeight() + bubbleOptionFont.getHeight() + 10;
    // Top y of each of the three option rows, filled by the expanded paint and read by optionAt.
    optionPositions = new int[3];
  }
  
  public final String getText()
  {
    return title;
  }
  
  public final void paint(Graphics graphics, int anchorX, int anchorY, int areaWidth, int areaHeight)
  {
    // Kept so that layout can repaint at once without a Graphics of its own.
    cachedGraphics = graphics;
    if (MAP.favoptioncl)
    {
      // Expanded options menu, drawn above the centre of the map
      int menuWidth = 0;
      // If the language is neither en nor ar, menuWidth stays 0.
      if (MAP.lang.compareTo("en") == 0) {
        menuWidth = Math.max(bubbleTitleFont.stringWidth("Direction from here"), bubbleTitleFont.stringWidth("Direction to here")) + 10;
      }
      if (MAP.lang.compareTo("ar") == 0) {
        menuWidth = Math.max(bubbleTitleFont.stringWidth("اضف الى المفضلة"), bubbleTitleFont.stringWidth("اضف الى المفضلة")) + 10;
      }
      // Four rows (title plus three options) and 5 px.
      int menuHeight = 4 * bubbleTitleFont.getHeight() + 5;
      // Starts 20 px left of the map centre unless the menu would run past the form's width, then
      // sits against the right edge. Example: map width 240, menu 150, form 240 gives 100 + 150 =
      // 250, so x = 90.
      int menuX = MAP.mapItem.width / 2 - 20 + menuWidth < MAP.mapForm.getWidth() ? MAP.mapItem.width / 2 - 20 : MAP.mapForm.getWidth() - menuWidth;
      // 20 px above the map centre, clamped to the top of the screen.
      int menuY = MAP.mapItem.height / 2 - 20 - menuHeight > 0 ? MAP.mapItem.height / 2 - 20 - menuHeight : 0;
      graphics.setColor(13789470);
      // The pointer triangle runs from the map centre up to the menu's top.
      graphics.fillTriangle(MAP.mapItem.width / 2, MAP.mapItem.height / 2, MAP.mapItem.width / 2 - 15, menuY + 5, MAP.mapItem.width / 2 + 15, menuY + 5);
      graphics.fillRoundRect(menuX, menuY + 5, menuWidth, menuHeight, 10, 10);
      graphics.setColor(15785090);
      // Filled 1 px inside the outer shape, which leaves a 1 px border in the first colour.
      graphics.fillRoundRect(menuX + 1, menuY + 6, menuWidth - 2, menuHeight - 2, 10, 10);
      graphics.setColor(11674146);
      if (MAP.lang.compareTo("en") == 0)
      {
        // Outlines the row given by RouteOverlay.selectedOption. layout sets it to the
        // tapped option before repainting and back to 1 afterwards.
        graphics.drawRoundRect(menuX + 2, menuY + 5 + RouteOverlay.selectedOption * bubbleTitleFont.getHeight(), bubbleTitleFont.stringWidth("direction from here") + 4, bubbleTitleFont.getHeight(), 10, 10);
        graphics.setFont(bubbleOptionFont);
        // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so text is centred on the menu.
        graphics.drawString(title, menuX + menuWidth / 2, menuY + 5, 17);
        graphics.setFont(bubbleTitleFont);
        graphics.drawString("Direction from here", menuX + menuWidth / 2, menuY + 5 + bubbleTitleFont.getHeight(), 17);
        graphics.drawString("Direction to here", menuX + menuWidth / 2, menuY + 5 + 2 * bubbleTitleFont.getHeight(), 17);
        graphics.drawString("Zoom to", menuX + menuWidth / 2, menuY + 5 + 3 * bubbleTitleFont.getHeight(), 17);
      }
      if (MAP.lang.compareTo("ar") == 0)
      {
        graphics.drawRoundRect(menuX + 2, menuY + 5 + RouteOverlay.selectedOption * bubbleTitleFont.getHeight(), bubbleTitleFont.stringWidth("اضف الى المفضلة"), bubbleTitleFont.getHeight(), 10, 10);
        graphics.setFont(bubbleOptionFont);
        graphics.drawString(title, menuX + menuWidth / 2, menuY + 5, 17);
        graphics.setFont(bubbleTitleFont);
        graphics.drawString("التوجه من هنا", menuX + menuWidth / 2, menuY + 5 + bubbleTitleFont.getHeight(), 17);
        graphics.drawString("التوجه الى هنا", menuX + menuWidth / 2, menuY + 5 + 2 * bubbleTitleFont.getHeight(), 17);
        graphics.drawString("تقريب الى", menuX + menuWidth / 2, menuY + 5 + 3 * bubbleTitleFont.getHeight(), 17);
      }
      // Row tops as drawn above: row n starts n font heights below the menu's top edge.
      optionPositions[0] = (menuY + 5 + bubbleTitleFont.getHeight());
      optionPositions[1] = (menuY + 5 + 2 * bubbleTitleFont.getHeight());
      optionPositions[2] = (menuY + 5 + 3 * bubbleTitleFont.getHeight());
    }
    else
    {
      // Collapsed bubble with the title, pointing at the anchor
      int boxX = anchorX - 20 + bubbleWidth < areaWidth ? anchorX - 20 : areaWidth - bubbleWidth;
      int boxY = anchorY - 20 - bubbleHeight > 0 ? anchorY - 20 - bubbleHeight : 0;
      graphics.setColor(13789470);
      graphics.fillTriangle(anchorX, anchorY, anchorX - 15, boxY, anchorX + 15, boxY);
      graphics.fillRoundRect(boxX, boxY, bubbleWidth, bubbleHeight, 10, 10);
      // Rectangle used for hit testing in layout. It stays all zeros until the first
      // collapsed paint.
      hitLeft = boxX;
      hitTop = boxY;
      hitWidth = bubbleWidth;
      hitHeight = bubbleHeight;
      graphics.setColor(15785090);
      graphics.fillRoundRect(boxX + 1, boxY + 1, bubbleWidth - 2, bubbleHeight - 2, 10, 10);
      graphics.setColor(11674146);
      graphics.setFont(bubbleTitleFont);
      // Title at 3 px from the box top, with the options prompt one title-font line below it.
      graphics.drawString(title, boxX + bubbleWidth / 2, boxY + 3, 17);
      graphics.setFont(bubbleOptionFont);
      if (MAP.lang.compareTo("en") == 0) {
        graphics.drawString("Click for Options", boxX + bubbleWidth / 2, boxY + 3 + bubbleTitleFont.getHeight(), 17);
      }
      if (MAP.lang.compareTo("ar") == 0) {
        graphics.drawString("أنقر للقائمة", boxX + bubbleWidth / 2, boxY + 3 + bubbleTitleFont.getHeight(), 17);
      }
    }
  }
  
  public final boolean isVisible()
  {
    // Visibility is controlled entirely by RouteOverlay.bubbleVisible.
    return RouteOverlay.bubbleVisible;
  }
  
  public final void layout(int anchorX, int anchorY, int areaWidth, int areaHeight, int pointerX, int pointerY)
  {
    if (!MAP.favoptioncl)
    {
      // Edges count as inside. A pointer outside the rectangle changes nothing.
      if ((pointerX >= hitLeft) && (pointerX <= hitLeft + hitWidth) && (pointerY >= hitTop) && (pointerY <= hitTop + hitHeight))
      {
        MAP.favoptioncl = true;
        paint(cachedGraphics, anchorX, anchorY, areaWidth, areaHeight);
      }
      return;
    }
    if (MAP.favoptioncl)
    {
      // anchorY is passed as the lower bound for the third option.
      int option = optionAt(pointerY, anchorY);
      RouteOverlay.selectedOption = option;
      // Repaints first so the tapped row is outlined before the option runs.
      paint(cachedGraphics, anchorX, anchorY, areaWidth, areaHeight);
      if (option == 1)
      {
        // Option 1 clears any existing route and its reset command, then replaces the start marker
        // with a new place at the map centre.
        MAP.checkmapcl = false;
        MAP.favoptioncl = false;
        if (MAP.directionLine != null)
        {
          MAP.cleardirec();
          MAP.mapForm.removeCommand(MAP.resetCommand);
        }
        MAP.mapItem.removeMarker(MAP.startp);
        RouteOverlay.ticker = MAP.createPlace(0, MAP.mapItem.getCenter());
        MAP.startCoordinates = MAP.mapItem.getCenter();
        MAP.startp = RouteOverlay.ticker;
        MAP.mapForm.addCommand(MAP.resetCommand);
        MAP.mapItem.addOverlay(RouteOverlay.ticker);
        // With no end marker, the method returns here and skips the closing lines at its end.
        if (MAP.endp == null) {
          return;
        }
        RouteOverlay.requestRoute();
        // Search result overlays are removed once a route is requested.
        if ((MAP.searchPoint != null) && (MAP.searchPoint.length > 0)) {
          MAP.mapItem.removeOverlays(MAP.searchPoint);
        }
        MAP.backtosearch = false;
        MAP.waitdg = new Dialog();
        MAP.waitdg.setTitle("Calculating Route");
        MAP.waitdg.setLayout(new ColumnLayout(2));
        IconLabel waitLabel = new IconLabel(MAP.r.getImage("wait"));
        waitLabel.setText("Please wait...");
        waitLabel.setTextPosition(2);
        waitLabel.setAlignment(4);
        MAP.waitdg.addComponent(waitLabel);
        // Back rebuilds the map form in the current language and shows it.
        MAP.waitdg.addCommand(new MenuCommand("Back")
        {
          public final void actionPerformed(UiEvent event)
          {
            if (MAP.lang.compareTo("ar") == 0)
            {
              MAP.mapForm.removeAll();
              MAP.initComponentar();
            }
            if (MAP.lang.compareTo("en") == 0)
            {
              MAP.mapForm.removeAll();
              MAP.initComponent();
            }
            MAP.mapForm.show();
          }
        });
        MAP.waitdg.show();
      }
      else if (option == 2)
      {
        MAP.checkmapcl = false;
        MAP.favoptioncl = false;
        if (MAP.directionLine != null)
        {
          MAP.cleardirec();
          MAP.mapForm.removeCommand(MAP.resetCommand);
        }
        // Mirrors option 1 for the end marker, but leaves search overlays and backtosearch
        // untouched.
        MAP.mapItem.removeMarker(MAP.endp);
        RouteOverlay.ticker = MAP.createPlace(1, MAP.mapItem.getCenter());
        MAP.endp = RouteOverlay.ticker;
        MAP.endCoordinates = MAP.mapItem.getCenter();
        MAP.mapItem.addOverlay(RouteOverlay.ticker);
        MAP.mapForm.addCommand(MAP.resetCommand);
        // With no start marker this returns early, so selectedOption keeps the value 2 and the
        // final repaint does not run.
        if (MAP.startp == null) {
          return;
        }
        RouteOverlay.requestRoute();
        MAP.waitdg = new Dialog();
        MAP.waitdg.setTitle("Calculating Route");
        MAP.waitdg.setLayout(new ColumnLayout(2));
        IconLabel waitLabel = new IconLabel(MAP.r.getImage("wait"));
        waitLabel.setText("Please wait...");
        waitLabel.setTextPosition(2);
        waitLabel.setAlignment(4);
        MAP.waitdg.addComponent(waitLabel);
        MAP.waitdg.addCommand(new MenuCommand("Back")
        {
          public final void actionPerformed(UiEvent event)
          {
            if (MAP.lang.compareTo("ar") == 0)
            {
              MAP.mapForm.removeAll();
              MAP.initComponentar();
            }
            if (MAP.lang.compareTo("en") == 0)
            {
              MAP.mapForm.removeAll();
              MAP.initComponent();
            }
            MAP.mapForm.show();
          }
        });
        MAP.waitdg.show();
      }
      else if (option == 3)
      {
        MAP.checkmapcl = false;
        MAP.favoptioncl = false;
        // Zooms to this bubble's own point at level 15.
        MAP.mapItem.setCenterZoom(point, 15);
      }
      // Closes the menu, resets the outline to the first option row and repaints in collapsed
      // form.
      MAP.favoptioncl = false;
      RouteOverlay.selectedOption = 1;
      paint(cachedGraphics, anchorX, anchorY, areaWidth, areaHeight);
    }
  }
  
  public final GeoPoint itemAt(int value)
  {
    // A value below 100 gives (0, value - 100), for example 40 gives (0, -60); any other value
    // gives (0, 0).
    return new GeoPoint(0, value < 100 ? value - 100 : 0);
  }
  
  // Maps a pointer y position to the menu option under it (1 to 3)
  private int optionAt(int pointerY, int bottom)
  {
    // Above the first option row, which is the title row, counts as option 1, and so does anything
    // below bottom. Example: row tops 50, 65, 80 put y 70 in option 2.
    int option = 1;
    if (pointerY < optionPositions[0]) {
      option = 1;
    } else if ((optionPositions[0] <= pointerY) && (pointerY < optionPositions[1])) {
      option = 1;
    } else if ((optionPositions[1] <= pointerY) && (pointerY < optionPositions[2])) {
      option = 2;
    } else if ((optionPositions[2] <= pointerY) && (pointerY <= bottom)) {
      option = 3;
    }
    return option;
  }
}
