/*
 * Runs a tiled map viewer for a small device and acts as the hub for its menus, route directions,
 * city jumps, favorites and place search. startApp shows a splash screen, builds the shared map
 * engine and the main form, then starts a background thread that asks an update service for news
 * and finally shows the main form. Nearly all state lives in public static fields that helper
 * classes and many anonymous handlers read and write. The main form's menu is rebuilt from the
 * lang, satview and trackme flags whenever one of them changes. Favorites live in six record
 * stores that share one record ID per favorite, opened one at a time through the shared rs handle.
 * Route and search results return through listener callbacks that close the wait dialog and show
 * result screens.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Serves as the MIDlet and as the listener for menu actions, overlay events, route results,
 * location fixes and search results. The constructor stores the single instance in gen, and that
 * instance receives every callback.
 */
public class MAP
  extends MIDlet
  implements ActionHandler, OverlayListener, CommandListener, LocationSink, SearchListener
{
  /**
   * Splash form shown at start; its width and height also size the map engine and the splash
   * container.
   */
  private BaseForm mapScreen;
  public static MapForm mapForm;
  /**
   * Map engine shared by every screen and helper; created once in startApp, which the rest of the
   * class depends on.
   */
  public static DefaultApp mapItem;
  /**
   * True while location tracking is on; it picks the "Track On" or "Track Off" label whenever the
   * menu is rebuilt.
   */
  public static boolean trackme;
  /**
   * Scale denominators from the widest view to the most detailed, 16 entries. Every BatchRequest
   * gets this array with the level range 1 to SCALES.length, so adding a scale here widens every
   * tile source at once.
   */
  public static final int[] SCALES = { 35000000, 25000000, 15000000, 10000000, 5000000, 3000000, 1000000, 500000, 250000, 100000, 50000, 25000, 15000, 10000, 6000, 3000 };

  /**
   * Names shown in the English city list; index i pairs with citieslong[i] and citieslat[i], so
   * the three arrays must be edited together.
   */
  public static String[] cities = { "Abu Dhabi-UAE", "Alexendria-EG", "Algers-DZ", "Amman-JO", "Aqaba-JO", "Baghdad-IQ", "Beirut-LB", "Cairo-EG", "Damascus-SY", "Doha-QA", "Dubai-UAE", "Hurguda-EG", "Jeddah-KSA", "Khartoum-SD", "Kuwait-KW", "Makkah-KSA", "Manama-BH", "Marrakesh-MA", "Medina-KSA", "Muscat-OM", "Rabat-MA", "Riyadh-KSA", "Sana'a-YE", "Sharm Sheikh-EG", "Tripoli-LY", "Tunisia-TN" };

  /**
   * Arabic city names in their own order, paired by index with citieslongar and citieslatar, not
   * with cities. For example, entry 0 goes with longitude 29.91905 and latitude 31.19757, the same
   * point as cities[1].
   */
  public static String[] citiesar = { "الاسكندرية", "الجزائر", "الخرطوم", "الدوحة", "الرياض", "العقبة", "الغردقة", "القاهرة", "المدينة", "أبو ظبي", "بغداد", "بيروت", "تونس", "جدّة", "دبي", "دمشق", "رباط", "شرم الشيخ", "صنعاء", "طرابلس", "عمّان", "كويت", "مراكش", "مسقط", "مكّة", "منامة" };

  /**
   * Longitudes for cities; they are passed as the first GeoPoint2 argument, ahead of the latitude.
   */
  public static double[] citieslong = { 54.38673D, 29.91905D, 3.10408D, 35.99011D, 35.00827D, 44.39434D, 35.50345D, 31.25038D, 36.31352D, 51.50738D, 55.2574D, 33.83627D, 39.17255D, 32.52571D, 48.00355D, 39.81595D, 50.58725D, -8.00108D, 39.62261D, 58.57859D, -6.83063D, 46.71799D, 44.25033D, 34.28896D, 13.1786D, 10.15235D };

  public static double[] citieslat = { 24.45158D, 31.19757D, 36.72186D, 31.97349D, 29.52606D, 33.3383D, 33.88326D, 30.04995D, 33.51936D, 25.295D, 25.20149D, 27.23974D, 21.54345D, 15.60634D, 29.33008D, 21.42687D, 26.21477D, 31.62992D, 24.4594D, 23.61821D, 34.02006D, 24.63459D, 15.31331D, 27.86305D, 32.87069D, 36.80689D };

  /**
   * Longitudes reordered to match citiesar; a new Arabic city needs an entry here at its list
   * position.
   */
  public static double[] citieslongar = { 29.91905D, 3.10408D, 32.52571D, 51.50738D, 46.71799D, 35.00827D, 33.83627D, 31.25038D, 39.62261D, 54.38673D, 44.39434D, 35.50345D, 10.15235D, 39.17255D, 55.2574D, 36.31352D, -6.83063D, 34.28896D, 44.25033D, 13.1786D, 35.99011D, 48.00355D, -8.00108D, 58.57859D, 39.81595D, 50.58725D };

  public static double[] citieslatar = { 31.19757D, 36.72186D, 15.60634D, 25.295D, 24.63459D, 29.52606D, 27.23974D, 30.04995D, 24.4594D, 24.45158D, 33.3383D, 33.88326D, 36.80689D, 21.54345D, 25.20149D, 33.51936D, 34.02006D, 27.86305D, 15.31331D, 32.87069D, 31.97349D, 29.33008D, 31.62992D, 23.61821D, 21.42687D, 26.21477D };

  /**
   * City list used while satview is true; it pairs by index with satcitieslong and satcitieslat,
   * and satcitiesar pairs with its own ...ar arrays.
   */
  public static String[] satcities = { "Abu Dhabi-UAE", "Aleppo -SY", "Alexendria-EG", "Algers-DZ", "Amman-JO", "Aqaba-JO", "Beirut-LB", "Cairo-EG", "Damascus-SY", "Doha-QA", "Dubai-UAE", "Esfahan-IR", "Hurguda-EG", "Islamabad-PK", "Jeddah-KSA", "Kabul-AF", "Karachi-PK", "Khartoum-SD", "Kuwait-KW", "Lahore-PK", "Makkah-KSA", "Manama-BH", "Marrakesh-MA", "Mashhad-IR", "Medina-KSA", "Muscat-OM", "Rabat-MA", "Riyadh-KSA", "Sana'a-YE", "Sharm Sheikh-EG", "Tabriz-IR", "Tehran-IR", "Tripoli-LY", "Tunisia-TN", "Yerevan-AM" };

  public static double[] satcitieslong = { 54.38673D, 37.166667D, 29.91905D, 3.10408D, 35.99011D, 35.00827D, 35.50345D, 31.25038D, 36.31352D, 51.50738D, 55.2574D, 51.683333D, 33.83627D, 73.049555D, 39.17255D, 69.179322D, 67.083881D, 32.52571D, 48.00355D, 74.338578D, 39.81595D, 50.58725D, -8.00108D, 59.6D, 39.62261D, 58.57859D, -6.83063D, 46.71799D, 44.25033D, 34.28896D, 46.3D, 51.42498D, 13.1786D, 10.15235D, 44.45355D };

  public static double[] satcitieslat = { 24.45158D, 36.216667D, 31.19757D, 36.72186D, 31.97349D, 29.52606D, 33.88326D, 30.04995D, 33.51936D, 25.295D, 25.20149D, 32.65D, 27.23974D, 33.692166D, 21.54345D, 34.519618D, 24.883724D, 15.60634D, 29.33008D, 31.491719D, 21.42687D, 26.21477D, 31.62992D, 36.3D, 24.4594D, 23.61821D, 34.02006D, 24.63459D, 15.31331D, 27.86305D, 38.066667D, 35.67242D, 32.87069D, 36.80689D, 40.15475D };

  public static String[] satcitiesar = { "الاسكندرية", "الجزائر", "الخرطوم", "الدوحة", "الرباط", "الرياض", "العقبة", "الغردقة", "القاهرة", "المدينة", "المنامة", "أبو ظبي", "أصفهان", "إسلام أباد", "بيروت", "تبريز", "تونس", "جدّة", "حلب", "دبي", "دمشق", "شرم الشيخ", "صنعاء", "طرابلس", "طهران", "عمان", "كابول", "كراتشي", "كويت", "لاهور", "مراكش", "مسقط", "مشهد", "مكّة", "يريفان" };

  public static double[] satcitieslongar = { 29.91905D, 3.10408D, 32.52571D, 51.50738D, -6.83063D, 46.71799D, 35.00827D, 33.83627D, 31.25038D, 39.62261D, 50.58725D, 54.38673D, 51.683333D, 73.049555D, 35.50345D, 46.3D, 10.15235D, 39.17255D, 37.166667D, 55.2574D, 36.31352D, 34.28896D, 44.25033D, 13.1786D, 51.42498D, 35.99011D, 69.179322D, 67.083881D, 48.00355D, 74.338578D, -8.00108D, 58.57859D, 59.6D, 39.81595D, 44.45355D };

  public static double[] satcitieslatar = { 31.19757D, 36.72186D, 15.60634D, 25.295D, 34.02006D, 24.63459D, 29.52606D, 27.23974D, 30.04995D, 24.4594D, 26.21477D, 24.45158D, 32.65D, 33.692166D, 33.88326D, 38.066667D, 36.80689D, 21.54345D, 36.216667D, 25.20149D, 33.51936D, 27.86305D, 15.31331D, 32.87069D, 35.67242D, 31.97349D, 34.519618D, 24.883724D, 29.33008D, 31.491719D, 31.62992D, 23.61821D, 36.3D, 21.42687D, 40.15475D };

  /**
   * Resource pack loaded from the JAR in startApp; it supplies the style sheet, menu styles, the
   * logo and the wait and bar icons.
   */
  public static ResourcePack r;
  private Gauge titleLabel;
  public static Image gpsimage;
  public static Image gpsimagelost;
  public static MenuCommand exitCommand;
  public static MenuCommand trackCommand;
  public static MenuCommand menuCommand;
  public static MenuCommand viewsCommand;
  public static MenuCommand enlangCommand;
  public static MenuCommand arlangCommand;
  public static LocationMarker marker;
  public static MenuCommand dirCommand;
  public static MenuCommand resetCommand;
  public static MenuCommand favcommand;
  public static MenuCommand helpCommand;
  public static MenuCommand searchCommand;
  public static MenuCommand QuicksearchCommand;
  public static MenuCommand aboutCommand;
  public static MenuCommand inviteCommand;
  /**
   * Route line drawn on the map by routeFound; cleardirec removes it and sets this back to null.
   */
  public static MarkerOverlay directionLine;
  public static GeoPoint2 startCoordinates;
  public static GeoPoint2 endCoordinates;
  /**
   * Start and end markers of the pending route; cleardirec removes them from the map and nulls
   * them.
   */
  public static MapItem startp;
  public static MapItem endp;
  /**
   * Steps of the last route found; buildInstructionForm and createdirectionplaces index them in
   * list order.
   */
  public static RouteNode[] routeSteps;
  /**
   * Current UI language, "en" or "ar"; every language branch compares against exactly these two
   * strings, so any other value matches no branch and leaves menus and dialogs empty.
   */
  public static String lang;
  /**
   * Step markers, parallel to routeSteps and directioncoo; createdirectionplaces fills all three
   * with the same index.
   */
  public static MapItem[] directionplaces;
  public static GeoPoint2[] directioncoo;
  public static Image placeimg;
  public static int k;
  public static Canvas dirCanvas;
  public static boolean instreq;
  public static boolean backtosearch;
  public static boolean helpstatus;
  public static MenuCommand citycommand;
  public static MenuCommand coordcommand;
  private Dialog cityDialog;
  private BaseForm directionsForm;
  /**
   * Single shared record store handle. openRecStore overwrites it, so code must close one store
   * before opening the next, and readRecords and writeRecord act on whichever store was opened
   * last.
   */
  public static RecordStore rs = null;
  /**
   * Scratch fields filled by readRecords; each holds the text of the last record read for its
   * field and is overwritten by the next read.
   */
  public static String poiname;
  public static String poilat;
  public static String poilong;
  public static String poisnip;
  public static String poiadd;
  public static String poidesc;
  private ItemList favoritesList;
  private Button changeStartButton;
  private Button changeEndButton;
  private Gauge currentLocationLabel;
  private Gauge endPointLabel;
  /**
   * Favorites screen; rebuilt from scratch each time the favorites command runs.
   */
  public static BaseForm favoritesForm;
  public static BaseForm routedg;
  /**
   * Wait dialog shared by route calculation and search; the result and error callbacks close it.
   */
  public static Dialog waitdg;
  public static int switchmd;
  public static Dialog smsdg;
  public static String instmessage;
  /**
   * One LCDUI text box shared by all text-entry modes; showTextBox replaces it, and commandAction
   * dispatches on the command objects attached to the current one.
   */
  public static TextBox inputtext;
  public static Command EXIT_COMMAND;
  public static Command OK_COMMAND;
  public static Command BACK_COMMAND;
  public static Command SEND_COMMAND;
  public static Command SEARCH_COMMAND;
  /**
   * The running instance, set by the constructor and cleared in exitMIDlet; static code uses it as
   * the command listener and to reach Display.
   */
  public static MAP gen;
  public static int fromfav;
  /**
   * Markers for the stored favorites. favoriteonmap builds them, and the code that refreshes them
   * removes the old array from the map before calling it.
   */
  public static MapItem[] favplace;
  /**
   * Favorite fields read by favoriteonmap, indexed by record ID minus one, so record 1 is at index
   * 0.
   */
  public static String[] favname;
  public static double[] favelong;
  public static double[] favelat;
  public static String[] favsnip;
  public static String[] favadd;
  public static String[] favdesc;
  public Dialog locationDialog;
  public static int locstat;
  public static LocationTracker dataSource;
  /**
   * While false, the next location fix recenters the map and sets it to true; turning tracking on
   * clears it so the first fix after that centers the view.
   */
  public static boolean mapMoved = false;
  public static boolean showDownloaded = false;
  public static boolean quickshow = false;
  public static Image startimg;
  public static Image endimage;
  public static GeoPoint2[] searchresultcoo;
  public static MapItem[] searchPoint = null;
  public static boolean checkmapcl = false;
  public static SearchTextField serachtxtf;
  public static MapItem pl = null;
  public static MapItem added;
  public static MapItem removed;
  public static RouteOverlay mapOverlay;
  public static Dialog menuDialog;
  /**
   * Tap counter for the route step list; it starts at 1 so the first tap acts, and after that two
   * taps are needed.
   */
  public static int stepListTaps;
  /**
   * True when satellite tiles are shown; it selects the tile source, the view command label and
   * which city arrays are used.
   */
  public static boolean satview;
  public static int highlightedStep;
  public static ItemList stepList;
  /**
   * Set between downloadStarted and downloadCompleted; the view switch is ignored while it is
   * true.
   */
  public static boolean downloading;
  /**
   * Maps a row in the favorites list to its record ID, skipping names marked as deleted; only the
   * first count entries are filled.
   */
  public static int[] favindex;
  public static Dialog favoption;
  /**
   * Image id found in the favorite being edited; Save writes it back around the new description.
   */
  public String imageid;
  public static Command EDIT_COMMAND;
  public static Command BCKPOI_COMMAND;
  public static boolean favoptioncl = false;
  public static String t;
  public static String f;
  public static String q;
  public static int qo;
  public static String Squery;
  public static String Sf;
  public static String St;
  public static int sequence;
  public static double oldlat;
  public static double oldlon;

  public MAP()
  {
    gen = this;
  }

  /**
   * destroyApp runs before notifyDestroyed so cleanup happens while the MIDlet is still active;
   * gen is cleared last.
   */
  public void exitMIDlet()
  {
    destroyApp(true);
    notifyDestroyed();
    gen = null;
  }

  public void startApp() {
    // Both mode flags are cleared so the map does not open in add-favorite or favorite-options
    // mode.
    checkmapcl = false;
    favoptioncl = false;
    AppContext.setMidlet(this);
    try
    {
      // Failures while loading the style sheet and the marker images are swallowed; createPlace
      // and the renderers rely on these objects later.
      r = ResourcePack.load("/ayna.res");
      UiManager.getInstance().setStyleSheet(r.getStyleSheet("aynamap"));
      UiManager.getInstance().styleSheet.active = true;
      startimg = Image.createImage("/f1.gif");
      endimage = Image.createImage("/f2.gif");
    }
    catch (Exception e) {
    }
    // Splash content: a title label with the logo above the text, and the bar icon below it, in a
    // container sized to the whole form.
    this.titleLabel = new Gauge("Maps -Version 1.2.0-");
    this.titleLabel.setImage(r.getImage("logo"));
    this.titleLabel.setTextPosition(2);
    Gauge barLabel = new Gauge(r.getIcon("bar"));
    this.mapScreen = new BaseForm();
    this.mapScreen.setScrollable(false);
    this.titleLabel.setAlignment(4);
    barLabel.setAlignment(4);
    Container splashScreen = new Container();
    splashScreen.setLayout(new EdgeLayout());
    splashScreen.setPreferredSize(new Dimension(this.mapScreen.getWidth(), this.mapScreen.getHeight()));
    splashScreen.add("Center", this.titleLabel);
    splashScreen.add("South", barLabel);
    this.mapScreen.add(splashScreen);
    this.mapScreen.show();
    // startApp can run again after a pause while these static fields keep their values, so route,
    // view and mode state is reset here.
    k = 0;
    locstat = 0;
    instreq = false;
    backtosearch = false;
    satview = false;
    helpstatus = false;
    switchmd = 0;
    sequence = 0;
    fromfav = 0;
    try {
      // Keeps the splash visible for one second before the slower map setup begins.
      Thread.sleep(1000L);
    }
    catch (Exception e) {
    }
    // The map engine fills the whole form and starts centered on GeoPoint2(35.77111, 33.87781),
    // longitude first as in every GeoPoint2 call here.
    mapItem = new DefaultApp("YOUR_MAP_LICENSE_KEY", this, this.mapScreen.getWidth(), this.mapScreen.getHeight(), new GeoPoint2(35.77111D, 33.87781D), 1);
    ZoomSlider zoomSlider = new ZoomSlider();
    mapItem.setZoomIndicatorVisible(true);
    lang = "en";
    // Initial tiles come from the English street map set to match lang = "en"; the 64 and the
    // SCALES range are repeated wherever the tile source is swapped.
    mapItem.setTileSource(new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2m_en&", "", 64, SCALES, 1, SCALES.length));
    try
    {
      // Every place that swaps the tile source sets this placeholder image again straight after,
      // and a failed image load is ignored.
      mapItem.tileCache.setMissingTileImage(Image.createImage("/notile.png"));
    }
    catch (Exception e)
    {
    }
    // The slider takes the zoom range from the map before it is installed, so the two agree on the
    // number of levels.
    zoomSlider.setZoomRange(mapItem.getZoomRange());
    mapItem.setAnimation(zoomSlider);
    mapItem.setAnimator(new NoOpHandler());
    zoomSlider.mode = 1;

    mapItem.initCrosshair();
    // initHandler must come before the next line, which reads mapItem.handler to register this
    // instance for map events.
    mapItem.initHandler();
    mapItem.handler.setListener(this);
    mapItem.initialize();

    // mapForm has to exist before initComponent, which clears and fills its command list.
    mapForm = new MapForm();
    mapForm.setScrollable(false);
    mapForm.setLayout(new EdgeLayout());
    initComponent();
    mapForm.add("Center", new RouteOverlay(mapItem, gen));
    mapForm.setActionHandler(this);
    mapForm.setItemRenderer(new PlainItemRenderer());
    // Stored favorites are drawn at start; this also fills placeholder fields for stores written
    // in the older format.
    favoriteonmap();

    // Asks the update service for a new version or a start position.
    new Thread(new Runnable()
    {
      // Same splitting rule as split: only trimmed, non-empty segments followed by the separator
      // are kept, so text after the last separator is dropped.
      private String[] split2(String text, String separator) {
        Vector parts = new Vector();
        while (text.indexOf(separator) != -1) {
          String part = text.substring(0, text.indexOf(separator)).trim();
          if (part.length() > 0)
          {
            parts.addElement(part);
          }
          text = text.substring(text.indexOf(separator) + 1, text.length());
        }
        String[] result = new String[parts.size()];
        int i = 0;
        while (i < parts.size()) {
          result[i] = ((String)parts.elementAt(i));

          i++;
        }

        return result;
      }

      // Runs off the UI thread because the HTTP calls block. Both the normal path and the catch
      // end by showing mapForm, so the user reaches the map even when the service cannot be
      // reached.
      public void run() {
        try {
          new IdStore();
          HttpConnection connection = null;
          // When the stored id is "ayna", the request asks for an id with get_id=1 and the whole
          // reply is saved as record 1 through IdStore.save. Any failure sets the id back to
          // "ayna", so the next start asks again.
          if (IdStore.id.compareTo("ayna") == 0)
            try {
              connection = (HttpConnection)Connector.open(new String("http://www.sahra.example/app/update.php?app=amap-t&get_id=1&v=120"));
              connection.setRequestMethod("GET");
              // getResponseMessage sends the request and waits for the status line before the body
              // is opened.
              connection.getResponseMessage();
              DataInputStream stream = connection.openDataInputStream();

              InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

              StringBuffer buffer = new StringBuffer();
              int read;
              while ((read = reader.read()) != -1)
              {
                // The reply is read one decoded character at a time into buffer, which the
                // dialogs' handlers later split again.
                buffer.append((char)read);
              }
              IdStore.save(1, buffer.toString());
            }
            catch (Exception e)
            {
              IdStore.id = "ayna";
            }
          else {
            connection = (HttpConnection)Connector.open(new String("http://www.sahra.example/app/update.php?app=amap-t&v=120&id=" + IdStore.id));
            connection.setRequestMethod("GET");
            connection.getResponseMessage();

            DataInputStream stream = connection.openDataInputStream();

            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

            final StringBuffer buffer = new StringBuffer();
            int read;
            while ((read = reader.read()) != -1)
            {
              buffer.append((char)read);
            }
            // A reply starting with '1' means the version has expired. The Update handler opens
            // segment 1 of the '*' split, so a reply "1*U*" opens U. An empty reply makes
            // charAt(0) throw, and the outer catch still shows the map.
            if (buffer.charAt(0) == '1') {
              Dialog expiredDialog = new Dialog("SAHRA MAP");
              expiredDialog.setModal(false);
              expiredDialog.setLayout(new ColumnLayout(2));
              Gauge expiredLabel = new Gauge("Version Expired");
              expiredLabel.setAlignment(1);
              Gauge updateLabel = new Gauge("Please update");
              updateLabel.setAlignment(1);
              expiredDialog.add(expiredLabel);
              expiredDialog.add(updateLabel);
              expiredDialog.addCommand(new MenuCommand("Update")
              {
                public void actionPerformed(UiEvent event) {
                  try {
                    MAP.this.platformRequest(split2(buffer.toString(), "*")[1]);
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                  MAP.this.exitMIDlet();
                }
              });
              expiredDialog.show();
            } else if (buffer.toString().compareTo("0") != 0)
            {
              // A trailing '*' offers a new version, and Install opens segment 0: the reply "U*"
              // opens U. Both Update and Install exit the MIDlet after platformRequest, even when
              // it fails.
              if (buffer.charAt(buffer.toString().length() - 1) == '*') {
                final Dialog newVersionDialog = new Dialog("SAHRA MAP");
                newVersionDialog.setModal(false);
                newVersionDialog.setLayout(new ColumnLayout(2));
                Gauge newVersionLabel = new Gauge("New version");
                newVersionLabel.setAlignment(1);
                Gauge availableLabel = new Gauge("is available");
                availableLabel.setAlignment(1);
                newVersionDialog.add(newVersionLabel);
                newVersionDialog.add(availableLabel);
                newVersionDialog.addCommand(new MenuCommand("Cancel")
                {
                  public void actionPerformed(UiEvent event) {
                    newVersionDialog.close();
                  }
                });
                newVersionDialog.addCommand(new MenuCommand("Install")
                {
                  public void actionPerformed(UiEvent event) {
                    try {
                      MAP.this.platformRequest(split2(buffer.toString(), "*")[0]);
                    }
                    catch (Exception e)
                    {
                      e.printStackTrace();
                    }
                    MAP.this.exitMIDlet();
                  }
                });
                newVersionDialog.show();
              }
              // A trailing '#' carries a start position, latitude in segment 1 and longitude in
              // segment 2. For example "x#33.9#35.5#" splits to ["x","33.9","35.5"] and moves to
              // GeoPoint2(35.5, 33.9) at zoom 8.
              if (buffer.charAt(buffer.toString().length() - 1) == '#') {
                String[] position = split2(buffer.toString(), "#");
                MAP.mapItem.moveTo(new GeoPoint2(Double.parseDouble(position[2]), Double.parseDouble(position[1])), 8);
              }
            }
          }

          // connection is still null only when the first branch threw before Connector.open
          // returned.
          if (connection != null) {
            connection.close();
          }
          MAP.mapForm.show();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          MAP.mapForm.show();
        }
      }
    }).start();
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
  }

  /**
   * Rebuilds the English menu. removeAllCommands runs first so repeated calls do not pile up
   * commands. Each command field gets a new object, and actionPerformed matches by object
   * identity, so a field must always hold the instance that is on the form.
   */
  public static void initComponent()
  {
    UiManager.getInstance().menuStyle = r.getResource("ln", "es");
    mapForm.removeAllCommands();
    searchCommand = new MenuCommand("Search");
    mapForm.addCommand(searchCommand);
    exitCommand = new MenuCommand("Exit");
    mapForm.addCommand(exitCommand);
    aboutCommand = new MenuCommand("About");
    mapForm.addCommand(aboutCommand);
    helpCommand = new MenuCommand("Help");
    mapForm.addCommand(helpCommand);
    arlangCommand = new MenuCommand("بالعربية");
    mapForm.addCommand(arlangCommand);
    favcommand = new MenuCommand("Favorites...");
    mapForm.addCommand(favcommand);
    QuicksearchCommand = new MenuCommand("Quick Search");
    mapForm.addCommand(QuicksearchCommand);
    dirCommand = new MenuCommand("Direction...");
    mapForm.addCommand(dirCommand);
    // The view command is labeled with the view it switches to, so "Satellite" shows while street
    // tiles are on.
    if (!satview) {
      viewsCommand = new MenuCommand("Satellite");
      mapForm.addCommand(viewsCommand);
    }
    if (satview) {
      viewsCommand = new MenuCommand("Map");
      mapForm.addCommand(viewsCommand);
    }
    citycommand = new MenuCommand("Cities...");
    mapForm.addCommand(citycommand);
    // coordcommand is kept in a field because the Start over and add-favorite menus reuse this
    // same object instead of building a new one.
    mapForm.addCommand(coordcommand = new CoordinatesCommand("Coordinates..."));
    // The track command is assigned in every case, but it is added only when the device reports a
    // location API version, so phones without one never see it.
    if (!trackme) {
      trackCommand = new MenuCommand("Track On");
      String str = System.getProperty("microedition.location.version");
      if (str != null) {
        mapForm.addCommand(trackCommand);
      }
    }

    if (trackme) {
      trackCommand = new MenuCommand("Track Off");
      String str = System.getProperty("microedition.location.version");
      if (str != null) {
        mapForm.addCommand(trackCommand);
      }
    }
    // resetCommand and menuCommand are created but not added here; the route step list and the
    // add-favorite flow put them on the menu.
    resetCommand = new MenuCommand("Start over");
    menuCommand = new MenuCommand("Cancel");
    try {
      gpsimage = Image.createImage("/gps.png");
      gpsimagelost = Image.createImage("/gpslost.png");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Arabic twin of initComponent. It uses the "lnar" menu style and different GPS marker images,
   * and it sets enlangCommand instead of arlangCommand.
   */
  public static void initComponentar() {
    UiManager.getInstance().menuStyle = r.getResource("lnar", "es");
    mapForm.removeAllCommands();
    searchCommand = new MenuCommand("أبحث");
    mapForm.addCommand(searchCommand);
    exitCommand = new MenuCommand("خروج");
    mapForm.addCommand(exitCommand);
    aboutCommand = new MenuCommand("عن البرنامج");
    mapForm.addCommand(aboutCommand);
    helpCommand = new MenuCommand("مساعدة");
    mapForm.addCommand(helpCommand);
    enlangCommand = new MenuCommand("In English");
    mapForm.addCommand(enlangCommand);
    favcommand = new MenuCommand("المفضّلات...");
    mapForm.addCommand(favcommand);
    QuicksearchCommand = new MenuCommand("بحث سريع");
    mapForm.addCommand(QuicksearchCommand);
    dirCommand = new MenuCommand("وجهة التنقّل...");
    mapForm.addCommand(dirCommand);
    if (!satview) {
      viewsCommand = new MenuCommand("جوّي");
      mapForm.addCommand(viewsCommand);
    }
    if (satview) {
      viewsCommand = new MenuCommand("خريطة");
      mapForm.addCommand(viewsCommand);
    }
    citycommand = new MenuCommand("المدن...");
    mapForm.addCommand(citycommand);
    mapForm.addCommand(coordcommand = new CoordinatesCommand("الإحداثيات..."));
    if (!trackme) {
      trackCommand = new MenuCommand("تتبع");
      String str = System.getProperty("microedition.location.version");
      if (str != null) {
        mapForm.addCommand(trackCommand);
      }
    }

    if (trackme) {
      trackCommand = new MenuCommand("عدم التتبع");
      String str = System.getProperty("microedition.location.version");
      if (str != null) {
        mapForm.addCommand(trackCommand);
      }
    }
    resetCommand = new MenuCommand("تجديد الاتجاه");
    menuCommand = new MenuCommand("الغاء");
    try {
      gpsimage = Image.createImage("/gps_marker.png");
      gpsimagelost = Image.createImage("/gps_connection_lost.png");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The checks are independent ifs, not else-ifs, and each compares the event's command by
   * identity with the current command fields, so only the instance now on the menu matches.
   */
  public void actionPerformed(UiEvent event)
  {
    MenuCommand command;
    if ((command = event.getCommand()) == exitCommand)
    {
      mapItem.shutdown();
      exitMIDlet();
    }

    if (command == searchCommand)
    {
      // The search form takes the map center and language, presumably to rank and label results;
      // it shows itself.
      new SearchPoiForm(mapItem.getCenterLocation(), lang);
    }
    // Cancel leaves the add-favorite or favorite-options mode: it resets the overlay's selection
    // to -1, clears both mode flags and restores the normal menu.
    if (command == menuCommand) {
      RouteOverlay.selectedOption = -1;
      favoptioncl = false;
      checkmapcl = false;
      if (lang.compareTo("en") == 0) {
        initComponent();
      }
      if (lang.compareTo("ar") == 0) {
        initComponentar();
      }
    }
    if (command == trackCommand) {
      // Turning tracking on swaps the map layer for a LocationTracker polling every 3000 units
      // with a marker that has found and lost images. mapMoved is cleared so the first fix
      // recenters the map.
      if (!trackme) {
        UiManager.getInstance().menuStyle = r.getResource("track", "es");
        trackme = true;
        mapMoved = false;

        mapItem.clearMapLayer();
        dataSource = new LocationTracker(3000L);
        marker = new LocationMarker(new AnchoredImage(gpsimage, 6, 6), new AnchoredImage(gpsimagelost, 6, 6), 3000, true);

        dataSource.setMarker(marker);
        dataSource.addListener(this);
        mapItem.setMapLayer(dataSource);
      } else if (trackme) {
        UiManager.getInstance().menuStyle = r.getResource("trackln", "es");
        trackme = false;
        mapMoved = true;
        mapItem.clearMapLayer();
      }
      // The menu is rebuilt so the track command's label flips to match trackme.
      if (lang.compareTo("en") == 0) {
        initComponent();
      }
      if (lang.compareTo("ar") == 0) {
        initComponentar();
      }
    }
    // Only the branch for the current language fills the dialog; its OK command just closes it.
    if (command == aboutCommand) {
      final Dialog aboutDialog = new Dialog();
      aboutDialog.setLayout(new ColumnLayout(2));
      if (lang.compareTo("en") == 0) {
        aboutDialog.setTitle("About");
        Gauge nameLabel = new Gauge("Sahra maps");
        nameLabel.setAlignment(4);
        Gauge versionLabel = new Gauge("Version-1.2.0");
        versionLabel.setAlignment(4);
        Gauge copyrightLabel = new Gauge("© Sahra Corporation-2009");
        copyrightLabel.setAlignment(4);
        aboutDialog.add(nameLabel);
        aboutDialog.add(versionLabel);
        aboutDialog.add(copyrightLabel);
        aboutDialog.addCommand(new MenuCommand("OK") {
          public void actionPerformed(UiEvent okEvent) {
            aboutDialog.close();
          }
        });
      }

      if (lang.compareTo("ar") == 0) {
        aboutDialog.setTitle("عن البرنامج");
        Gauge nameLabel = new Gauge("خرائط صحراء");
        nameLabel.setAlignment(4);
        Gauge versionLabel = new Gauge("النسخة-1.2.0");
        versionLabel.setAlignment(4);
        Gauge copyrightLabel = new Gauge("© شركة صحراء-2009");
        copyrightLabel.setAlignment(4);
        aboutDialog.add(nameLabel);
        aboutDialog.add(versionLabel);
        aboutDialog.add(copyrightLabel);
        aboutDialog.addCommand(new MenuCommand("تم") {
          public void actionPerformed(UiEvent okEvent) {
            aboutDialog.close();
          }
        });
      }

      aboutDialog.show();
    }

    if (command == helpCommand) {
      HelpScreen helpScreen = new HelpScreen(lang);
      helpScreen.show();
    }
    if (command == favcommand)
    {
      showFavoritesForm();
    }
    if (command == QuicksearchCommand) {
      new PoiSearchScreen();
    }
    // inviteCommand exists only after the add-favorite flow has put it on the menu. The Send
    // button hands the typed number to a MessageSender on a new thread so the UI does not block.
    if (command == inviteCommand) {
      final Dialog inviteDialog = new Dialog();
      inviteDialog.setLayout(new ColumnLayout(2));
      inviteDialog.setScrollable(false);
      Gauge inviteLabel = new Gauge();
      Gauge inviteLabel2 = new Gauge();
      final TextArea numberField = new TextArea();
      numberField.inputMode = 2;

      Button sendButton = new Button();
      sendButton.setAlignment(4);
      if (lang.compareTo("en") == 0) {
        inviteDialog.setTitle("Invitation");
        inviteLabel.setAlignment(1);
        inviteLabel2.setAlignment(1);
        inviteLabel.setText("Invite your friend");
        inviteLabel2.setText("to use Maps");
        numberField.focused = true;
        sendButton.setText("Send");
        sendButton.setActionHandler(new ActionHandler()
        {
          public void actionPerformed(UiEvent sendEvent) {
            new Thread(new MessageSender("http://jawal.sahra.example/?lang=en", numberField.text)).start();
          }
        });
      }
      if (lang.compareTo("ar") == 0) {
        inviteDialog.setTitle("دعوة");
        inviteLabel.setAlignment(3);
        inviteLabel2.setAlignment(3);
        inviteLabel.setText("أدع صديقك");
        inviteLabel2.setText("لأستخدام الخرائط");
        numberField.focused = true;
        sendButton.setText("أرسل");
        sendButton.setActionHandler(new ActionHandler()
        {
          public void actionPerformed(UiEvent sendEvent) {
            new Thread(new MessageSender("http://jawal.sahra.example/?lang=ar", numberField.text)).start();
          }
        });
      }
      inviteDialog.addCommand(new MenuCommand("Back") {
        public void actionPerformed(UiEvent backEvent) {
          inviteDialog.close();
        }
      });
      inviteDialog.add(inviteLabel);
      inviteDialog.add(inviteLabel2);
      inviteDialog.add(numberField);
      inviteDialog.add(sendButton);

      inviteDialog.show();
    }
    // Switching to Arabic keeps the current view: street tiles get Arabic labels, and satellite
    // mode uses a fixed satellite set.
    if (command == arlangCommand)
    {
      lang = "ar";
      if (!satview) {
        mapItem.setTileSource(new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2m_ar&", "", 64, SCALES, 1, SCALES.length));
      }
      if (satview) {
        mapItem.setTileSource(new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2r&", "", 64, SCALES, 1, SCALES.length));
      }
      try
      {
        mapItem.tileCache.setMissingTileImage(Image.createImage("/notile.png"));
      }
      catch (Exception e)
      {
      }
      initComponentar();
    }

    if (command == enlangCommand)
    {
      lang = "en";
      if (!satview) {
        mapItem.setTileSource(new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2m_en&", "", 64, SCALES, 1, SCALES.length));
      }
      if (satview) {
        mapItem.setTileSource(new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2r&", "", 64, SCALES, 1, SCALES.length));
      }
      try
      {
        mapItem.tileCache.setMissingTileImage(Image.createImage("/notile.png"));
      }
      catch (Exception e)
      {
      }
      initComponent();
    }
    if (command == dirCommand) {
      showDirectionsForm();
    }
    // View switches are ignored while a download is running. In each direction the tile source,
    // menu style and menu are updated, and the "Search list" command is put back if search results
    // were open.
    if ((command == viewsCommand) && (!downloading))
      if (satview)
      {
        UiManager.getInstance().menuStyle = r.getResource("views", "es");
        satview = false;
        if (lang.compareTo("en") == 0) {
          mapItem.setTileSource(new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2m_en&", "", 64, SCALES, 1, SCALES.length));
        }

        if (lang.compareTo("ar") == 0) {
          mapItem.setTileSource(new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2m_ar&", "", 64, SCALES, 1, SCALES.length));
        }

        try
        {
          mapItem.tileCache.setMissingTileImage(Image.createImage("/notile.png"));
        }
        catch (Exception e)
        {
        }
        if (lang.compareTo("ar") == 0) {
          initComponentar();
          if (backtosearch) {
            // Returns to the search list: it removes the search markers, clears the search flags,
            // restores the plain menu and reshows the existing search form instance.
            mapForm.addCommand(new MenuCommand("قائمة البحث") {
              public void actionPerformed(UiEvent listEvent) {
                MAP.mapItem.removePlaces(MAP.searchPoint);
                MAP.backtosearch = false;
                MAP.quickshow = false;
                RouteOverlay.clicked = false;
                MAP.k = 0;

                MAP.initComponentar();
                SearchPoiForm.instance.show();
              }
            });
          }
        }
        else
        {
          initComponent();
          if (backtosearch) {
            mapForm.addCommand(new MenuCommand("Search list") {
              public void actionPerformed(UiEvent listEvent) {
                MAP.mapItem.removePlaces(MAP.searchPoint);
                MAP.backtosearch = false;
                MAP.quickshow = false;
                RouteOverlay.clicked = false;
                MAP.k = 0;

                MAP.initComponent();
                SearchPoiForm.instance.show();
              }
            });
          }
        }

        mapItem.requestRepaint();
      } else if (!satview) {
        UiManager.getInstance().menuStyle = r.getResource("viewsln", "es");
        satview = true;
        mapItem.setTileSource(new BatchRequest("http://map961.sahra.example/cgi-bin/ts?lang=2r64j&", "", 64, SCALES, 1, SCALES.length));

        try
        {
          mapItem.tileCache.setMissingTileImage(Image.createImage("/notile.png"));
        }
        catch (Exception e)
        {
        }
        mapItem.requestRepaint();
        if (lang.compareTo("ar") == 0) {
          initComponentar();

          if (backtosearch)
            mapForm.addCommand(new MenuCommand("قائمة البحث") {
              public void actionPerformed(UiEvent listEvent) {
                MAP.mapItem.removePlaces(MAP.searchPoint);
                MAP.backtosearch = false;
                MAP.quickshow = false;
                RouteOverlay.clicked = false;
                MAP.k = 0;

                MAP.initComponentar();
                SearchPoiForm.instance.show();
              }
            });
        }
        else
        {
          initComponent();
          if (backtosearch) {
            mapForm.addCommand(new MenuCommand("Search list") {
              public void actionPerformed(UiEvent listEvent) {
                MAP.mapItem.removePlaces(MAP.searchPoint);
                MAP.backtosearch = false;
                MAP.quickshow = false;
                RouteOverlay.clicked = false;
                MAP.k = 0;

                MAP.initComponent();
                SearchPoiForm.instance.show();
              }
            });
          }
        }

        mapItem.requestRepaint();
      }
    // Start over clears the route, then rebuilds the menu inline in the same order as
    // initComponent, reusing the existing coordcommand object.
    if (command == resetCommand) {
      cleardirec();
      instreq = false;
      backtosearch = false;
      if (lang.compareTo("ar") == 0) {
        mapForm.removeAllCommands();
        searchCommand = new MenuCommand("أبحث");
        mapForm.addCommand(searchCommand);
        exitCommand = new MenuCommand("خروج");
        mapForm.addCommand(exitCommand);
        aboutCommand = new MenuCommand("عن البرنامج");
        mapForm.addCommand(aboutCommand);
        helpCommand = new MenuCommand("مساعدة");
        mapForm.addCommand(helpCommand);
        enlangCommand = new MenuCommand("In English");
        mapForm.addCommand(enlangCommand);
        favcommand = new MenuCommand("المفضّلات...");
        mapForm.addCommand(favcommand);
        QuicksearchCommand = new MenuCommand("بحث سريع");
        mapForm.addCommand(QuicksearchCommand);
        dirCommand = new MenuCommand("وجهة التنقّل...");
        mapForm.addCommand(dirCommand);
        if (!satview) {
          viewsCommand = new MenuCommand("جوّي");
          mapForm.addCommand(viewsCommand);
        }
        if (satview) {
          viewsCommand = new MenuCommand("خريطة");
          mapForm.addCommand(viewsCommand);
        }
        citycommand = new MenuCommand("المدن...");
        mapForm.addCommand(citycommand);
        mapForm.addCommand(coordcommand);
        if (!trackme) {
          trackCommand = new MenuCommand("تتبع");
          String str = System.getProperty("microedition.location.version");
          if (str != null) {
            mapForm.addCommand(trackCommand);
          }
        }

        if (trackme) {
          trackCommand = new MenuCommand("عدم التتبع");
          String str = System.getProperty("microedition.location.version");
          if (str != null) {
            mapForm.addCommand(trackCommand);
          }
        }
      }
      if (lang.compareTo("en") == 0) {
        mapForm.removeAllCommands();
        searchCommand = new MenuCommand("Search");
        mapForm.addCommand(searchCommand);
        exitCommand = new MenuCommand("Exit");
        mapForm.addCommand(exitCommand);
        aboutCommand = new MenuCommand("About");
        mapForm.addCommand(aboutCommand);
        helpCommand = new MenuCommand("Help");
        mapForm.addCommand(helpCommand);
        arlangCommand = new MenuCommand("بالعربية");
        mapForm.addCommand(arlangCommand);
        favcommand = new MenuCommand("Favorites...");
        mapForm.addCommand(favcommand);
        QuicksearchCommand = new MenuCommand("Quick Search");
        mapForm.addCommand(QuicksearchCommand);
        dirCommand = new MenuCommand("Direction...");
        mapForm.addCommand(dirCommand);
        if (!satview) {
          viewsCommand = new MenuCommand("Satellite");
          mapForm.addCommand(viewsCommand);
        }
        if (satview) {
          viewsCommand = new MenuCommand("Map");
          mapForm.addCommand(viewsCommand);
        }
        citycommand = new MenuCommand("Cities...");
        mapForm.addCommand(citycommand);
        mapForm.addCommand(coordcommand);
        if (!trackme) {
          trackCommand = new MenuCommand("Track On");
          String str = System.getProperty("microedition.location.version");
          if (str != null) {
            mapForm.addCommand(trackCommand);
          }
        }

        if (trackme) {
          trackCommand = new MenuCommand("Track Off");
          String str = System.getProperty("microedition.location.version");
          if (str != null) {
            mapForm.addCommand(trackCommand);
          }
        }
        resetCommand = new MenuCommand("Start over");
      }
    }
    if (command == citycommand) {
      showCitiesDialog();
    }
  }

  /**
   * Clears any earlier route first so its markers and line are gone before the new request. The
   * result returns through routeFound or one of the error callbacks, which close the wait dialog.
   * Back only rebuilds the menu and shows the map.
   */
  private void calculateRoute()
  {
    cleardirec();
    RouteOverlay.requestRoute();
    waitdg = new Dialog();
    waitdg.setTitle("Calculating Route");
    waitdg.setLayout(new ColumnLayout(2));
    Gauge waitLabel;
    (waitLabel = new Gauge(r.getIcon("wait"))).setText("Please wait...");
    waitLabel.setTextPosition(2);
    waitLabel.setAlignment(4);
    waitdg.add(waitLabel);
    waitdg.addCommand(new MenuCommand("Back") {
      public void actionPerformed(UiEvent event) {
        if (MAP.lang.compareTo("ar") == 0) {
          MAP.mapForm.removeAllCommands();
          MAP.initComponentar();
        }
        if (MAP.lang.compareTo("en") == 0) {
          MAP.mapForm.removeAllCommands();
          MAP.initComponent();
        }
        MAP.mapForm.show();
      }
    });
    waitdg.show();
  }

  public void networkError()
  {
  }

  /**
   * A null route is ignored and the wait dialog stays open. Otherwise the steps are kept, the
   * route line is drawn, and buildInstructionForm shows the step list and closes the wait dialog.
   */
  public void routeFound(RouteData route) {
    if (route == null) return;
    routeSteps = route.segments;
    directionLine = new MarkerOverlay(route.line.points, new LineStyle(11674146, 4));

    backtosearch = false;
    mapItem.addOverlay(directionLine);
    buildInstructionForm();
  }

  /**
   * A reply that cannot be parsed removes Start over, shows an alert, closes the wait dialog and
   * clears all route state.
   */
  public void routingParsingError(String message) {
    mapForm.removeCommand(resetCommand);

    Dialog.showAlert("MAP", "the requested direction is not available now", "OK", null);
    waitdg.close();
    cleardirec();
  }

  public void routingErrors(int[] errorCodes)
  {
    Dialog.showAlert("MAP", "the requested direction is not available now", "OK", null);
    waitdg.close();
    cleardirec();
  }

  /**
   * Resets every piece of route state, including the overlay's clicked flag and the mode flags.
   * The early return means search markers and the pinned search point are removed only when step
   * markers existed.
   */
  public static void cleardirec()
  {
    favoptioncl = false;
    mapItem.removePlace(startp);
    mapItem.removePlace(endp);
    mapItem.removeOverlay(directionLine);

    RouteOverlay.clicked = false;

    startp = null;
    endp = null;
    directionLine = null;
    directioncoo = null;
    k = 0;

    instreq = false;
    backtosearch = false;
    if (directionplaces == null) return;
    mapItem.removePlaces(directionplaces);
    directionplaces = null;
    if (searchPoint != null) {
      mapItem.removePlaces(searchPoint);

      searchPoint = null;
    }
    mapItem.removePlace(SearchPoiForm.pinnedPoint);
  }

  /**
   * Builds one marker per route step. Step text is split on '*': three parts give icon parts[1]
   * and name parts[2], two parts give icon parts[0] and name parts[1], and one part gives icon
   * parts[0] or the circle image. Because split drops text after the last '*', "x*left*Main"
   * yields ["x","left"].
   */
  public static void createdirectionplaces() {
    String name = null;
    directionplaces = new MapItem[routeSteps.length];
    directioncoo = new GeoPoint2[routeSteps.length];
    for (int i = 0; i < routeSteps.length; i++) {
      String[] parts;
      // Text without any '*' gives zero parts, so no branch runs and the marker keeps the name and
      // image from the previous step.
      if ((parts = split(routeSteps[i].text, "*")).length == 3) {
        try {
          placeimg = Image.createImage("/gif/" + parts[1] + ".gif");
        }
        catch (Exception e) {
        }
        name = parts[2];
      }
      else if (parts.length == 2) {
        try {
          placeimg = Image.createImage("/gif/" + parts[0] + ".gif");
        }
        catch (Exception e) {
        }
        name = parts[1];
      }
      else if (parts.length == 1) {
        try {
          placeimg = Image.createImage("/gif/" + parts[0] + ".gif");
        }
        catch (Exception e) {
          try {
            placeimg = Image.createImage("/circle.gif");
          } catch (IOException ioException) {
          }
        }
        name = parts[0];
      }
      // The marker id is the step index, and directioncoo keeps the same point so a tapped list
      // row can center on it.
      directionplaces[i] = new MapItem(i, name, new AnchoredImage(placeimg, 6, 6), routeSteps[i].point);

      directioncoo[i] = routeSteps[i].point;
    }
    mapItem.addOverlays(directionplaces);
  }

  /**
   * Picks one of four lists from satview and lang. The list's selected index reads the coordinate
   * arrays tied to that list, and the map moves there at zoom 11. The handlers read cityDialog
   * through the field, so it must be assigned before they can run.
   */
  private void showCitiesDialog()
  {
    this.cityDialog = new Dialog();
    if (!satview) {
      if (lang.compareTo("en") == 0) {
        this.cityDialog.setTitle("Cities");
        this.cityDialog.setLayout(new ColumnLayout(2));

        this.cityDialog.setScrollable(false);
        // The list and the Go to command both move the map, so picking a row and using the menu
        // behave the same.
        final ItemList cityList = new ItemList(cities);
        cityList.setRenderer(new PlainItemRenderer());
        cityList.setActionHandler(new ActionHandler() {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
            MAP.mapItem.moveTo(new GeoPoint2(MAP.citieslong[cityList.getSelectedIndex()], MAP.citieslat[cityList.getSelectedIndex()]), 11);
          }
        });
        cityList.setCyclic(true);
        cityList.setBorderPainted(false);
        cityList.setPreferredSize(new Dimension(this.cityDialog.getWidth(), this.cityDialog.getHeight()));
        this.cityDialog.add(cityList);
        this.cityDialog.addCommand(new MenuCommand("Go to") {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
            MAP.mapItem.moveTo(new GeoPoint2(MAP.citieslong[cityList.getSelectedIndex()], MAP.citieslat[cityList.getSelectedIndex()]), 11);
          }
        });
        this.cityDialog.addCommand(new MenuCommand("Cancel") {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
          }
        });
      }

      if (lang.compareTo("ar") == 0) {
        this.cityDialog.setTitle("المدن");
        this.cityDialog.setLayout(new ColumnLayout(2));

        this.cityDialog.setScrollable(false);
        final ItemList cityList = new ItemList(citiesar);
        cityList.setRenderer(new PlainItemRenderer());
        cityList.setActionHandler(new ActionHandler() {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
            MAP.mapItem.moveTo(new GeoPoint2(MAP.citieslongar[cityList.getSelectedIndex()], MAP.citieslatar[cityList.getSelectedIndex()]), 11);
          }
        });
        cityList.setCyclic(true);
        cityList.setBorderPainted(false);
        cityList.setPreferredSize(new Dimension(this.cityDialog.getWidth(), this.cityDialog.getHeight()));
        this.cityDialog.add(cityList);

        this.cityDialog.addCommand(new MenuCommand("الذهاب إلى") {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
            MAP.mapItem.moveTo(new GeoPoint2(MAP.citieslongar[cityList.getSelectedIndex()], MAP.citieslatar[cityList.getSelectedIndex()]), 11);
          }
        });
        this.cityDialog.addCommand(new MenuCommand("إلغاء") {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
          }
        });
      }
    }
    else if (satview) {
      if (lang.compareTo("en") == 0) {
        this.cityDialog.setTitle("Cities");
        this.cityDialog.setLayout(new ColumnLayout(2));

        this.cityDialog.setScrollable(false);
        final ItemList cityList = new ItemList(satcities);
        cityList.setRenderer(new PlainItemRenderer());
        cityList.setActionHandler(new ActionHandler() {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
            MAP.mapItem.moveTo(new GeoPoint2(MAP.satcitieslong[cityList.getSelectedIndex()], MAP.satcitieslat[cityList.getSelectedIndex()]), 11);
          }
        });
        cityList.setCyclic(true);
        cityList.setBorderPainted(false);
        cityList.setPreferredSize(new Dimension(this.cityDialog.getWidth(), this.cityDialog.getHeight()));
        this.cityDialog.add(cityList);
        this.cityDialog.addCommand(new MenuCommand("Go to") {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
            MAP.mapItem.moveTo(new GeoPoint2(MAP.satcitieslong[cityList.getSelectedIndex()], MAP.satcitieslat[cityList.getSelectedIndex()]), 11);
          }
        });
        this.cityDialog.addCommand(new MenuCommand("Cancel") {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
          }
        });
      }

      if (lang.compareTo("ar") == 0) {
        this.cityDialog.setTitle("المدن");
        this.cityDialog.setLayout(new ColumnLayout(2));

        this.cityDialog.setScrollable(false);
        final ItemList cityList = new ItemList(satcitiesar);
        cityList.setRenderer(new PlainItemRenderer());
        cityList.setActionHandler(new ActionHandler() {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
            MAP.mapItem.moveTo(new GeoPoint2(MAP.satcitieslongar[cityList.getSelectedIndex()], MAP.satcitieslatar[cityList.getSelectedIndex()]), 11);
          }
        });
        cityList.setCyclic(true);
        cityList.setBorderPainted(false);
        cityList.setPreferredSize(new Dimension(this.cityDialog.getWidth(), this.cityDialog.getHeight()));
        this.cityDialog.add(cityList);

        this.cityDialog.addCommand(new MenuCommand("الذهاب إلى") {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
            MAP.mapItem.moveTo(new GeoPoint2(MAP.satcitieslongar[cityList.getSelectedIndex()], MAP.satcitieslatar[cityList.getSelectedIndex()]), 11);
          }
        });
        this.cityDialog.addCommand(new MenuCommand("إلغاء") {
          public void actionPerformed(UiEvent event) {
            MAP.this.cityDialog.close();
          }
        });
      }
    }
    this.cityDialog.show();
  }

  /**
   * The start point defaults to the current map center. The labels and buttons are fields so
   * PointSourceAction can update them through the static accessors after the user picks a point.
   */
  private void showDirectionsForm() {
    this.directionsForm = new BaseForm("Directions");
    this.directionsForm.setFullScreen(true);
    this.directionsForm.setLayout(new ColumnLayout(2));

    Container content = new Container();
    content.setLayout(new ColumnLayout(2));

    Gauge startTitle = new Gauge("Start Point");
    this.currentLocationLabel = new Gauge("Current Location");
    startCoordinates = mapItem.getCenter();
    this.currentLocationLabel.getStyle().setFontColor(245820);

    this.changeStartButton = new Button("Change Start point");
    this.changeStartButton.setAlignment(4);

    this.changeStartButton.getStyle().setPadding(Padding.create(8, 8));

    this.changeStartButton.setActionHandler(new ActionHandler() {
      public void actionPerformed(UiEvent event) {
        showPointOptions("start");
      }
    });
    Gauge endTitle = new Gauge("End Point");
    this.endPointLabel = new Gauge("Please Select End Point");
    this.endPointLabel.getStyle().setFontColor(16728128);

    this.changeEndButton = new Button("Change End point");
    this.changeEndButton.setAlignment(4);

    this.changeEndButton.getStyle().setPadding(Padding.create(8, 8));

    this.changeEndButton.setActionHandler(new ActionHandler() {
      public void actionPerformed(UiEvent event) {
        showPointOptions("end");
      }
    });
    if (lang.compareTo("ar") == 0) {
      startTitle.setAlignment(3);
      this.currentLocationLabel.setAlignment(3);
      endTitle.setAlignment(3);
      this.endPointLabel.setAlignment(3);
    }
    else if (lang.compareTo("en") == 0) {
      startTitle.setAlignment(1);
      this.currentLocationLabel.setAlignment(1);
      endTitle.setAlignment(1);
      this.endPointLabel.setAlignment(1);
    }

    content.add(startTitle);
    content.add(this.currentLocationLabel);
    content.add(this.changeStartButton);
    content.add(endTitle);
    content.add(this.endPointLabel);
    content.add(this.changeEndButton);
    this.directionsForm.addCommand(new MenuCommand("Back") {
      public void actionPerformed(UiEvent event) {
        MAP.mapForm.show();
      }
    });
    this.directionsForm.addCommand(new MenuCommand("Get Direction") {
      public void actionPerformed(UiEvent event) {
        // The end label still shows one of the two prompt texts until a point has been picked. In
        // that case the form only moves focus to the change-end button; otherwise both markers are
        // placed and the route is requested.
        if (MAP.this.endPointLabel.text.compareTo("Please Select End Point") != 0
            && MAP.this.endPointLabel.text.compareTo("الرجاء اختيار نقطة الوصول") != 0) {
          MAP.mapItem.addPlace(MAP.startp);
          MAP.mapItem.addPlace(MAP.endp);
          MAP.this.calculateRoute();
          return;
        }
        MAP.this.directionsForm.focus(MAP.this.changeEndButton);
      }
    });
    this.directionsForm.add(content);
    this.directionsForm.show();
  }

  /**
   * Opens an existing store first and creates it only when opening fails. If creating fails too,
   * rs keeps its previous value.
   */
  public static void openRecStore(String name)
  {
    try {
      rs = RecordStore.openRecordStore(name, false);
    } catch (Exception e) {
      try {
        rs = RecordStore.openRecordStore(name, true);
      } catch (RecordStoreException storeException) {
      }
    }
  }

  /**
   * name only chooses which scratch field gets the record, decoded as UTF-8; the caller must have
   * opened the matching store first. For example, readRecords("poilat", 3) puts record 3 of the
   * open store into poilat. On any error the field keeps its old value.
   */
  public static void readRecords(String name, int recordId) {
    try {
      if (name.compareTo("poiname") == 0) {
        byte[] data = new byte[rs.getRecordSize(recordId)];
        int length = rs.getRecord(recordId, data, 0);

        poiname = new String(data, 0, length, "UTF-8");
      }
      if (name.compareTo("poilat") == 0) {
        byte[] data = new byte[rs.getRecordSize(recordId)];
        int length = rs.getRecord(recordId, data, 0);

        poilat = new String(data, 0, length, "UTF-8");
      }
      if (name.compareTo("poilong") == 0) {
        byte[] data = new byte[rs.getRecordSize(recordId)];
        int length = rs.getRecord(recordId, data, 0);

        poilong = new String(data, 0, length, "UTF-8");
      }
      if (name.compareTo("poisnip") == 0) {
        byte[] data = new byte[rs.getRecordSize(recordId)];
        int length = rs.getRecord(recordId, data, 0);

        poisnip = new String(data, 0, length, "UTF-8");
      }
      if (name.compareTo("poiaddress") == 0) {
        byte[] data = new byte[rs.getRecordSize(recordId)];
        int length = rs.getRecord(recordId, data, 0);

        poiadd = new String(data, 0, length, "UTF-8");
      }
      if (name.compareTo("poidesc") == 0) {
        byte[] data = new byte[rs.getRecordSize(recordId)];
        int length = rs.getRecord(recordId, data, 0);

        poidesc = new String(data, 0, length, "UTF-8");
      }
    }
    catch (Exception e)
    {
    }
  }

  public static void closeRecStore()
  {
    try {
      rs.closeRecordStore();
    }
    catch (Exception e) {
    }
  }

  /**
   * Overwrites the record when recordId exists. Otherwise setRecord throws and the value is
   * appended, taking the next ID the store assigns. With four records, writeRecord(5, v) lands as
   * ID 5 only because record stores hand out IDs in order and favorites are never removed.
   */
  public static void writeRecord(int recordId, String value) {
    try {
      byte[] bytes = value.getBytes("UTF-8");
      rs.setRecord(recordId, bytes, 0, bytes.length);
    }
    catch (Exception e) {
      try {
        byte[] bytes = value.getBytes("UTF-8");
        rs.addRecord(bytes, 0, bytes.length);
      }
      catch (Exception addException)
      {
      }
    }
  }

  // Deleted favorites keep their record and are marked by name.
  public static void deletePOIRecord(int recordId)
  {
    // Only the name store gets the marker; the other five stores are left alone so one record ID
    // still names the same favorite in all of them.
    openRecStore("poiname");
    String marker = "deletedfromayna";
    try {
      rs.setRecord(recordId, marker.getBytes(), 0, marker.getBytes().length);
    }
    catch (RecordStoreNotOpenException e) {
    }
    catch (InvalidRecordIDException e) {
    }
    catch (RecordStoreException e) {
    }
    closeRecStore();
  }

  /**
   * Overwrites one record of the named store; errors are printed, and the store is closed either
   * way.
   */
  public static void editPOIRecord(int recordId, String value, String storeName)
  {
    openRecStore(storeName);
    try {
      rs.setRecord(recordId, value.getBytes("UTF-8"), 0, value.getBytes("UTF-8").length);
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (InvalidRecordIDException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
    closeRecStore();
  }

  /**
   * Lists every favorite whose name is not the deleted marker and records each row's record ID in
   * favindex. It assumes IDs run from 1 to the record count without gaps, which holds because
   * records are marked rather than removed.
   */
  private void showFavoritesForm() {
    favoritesForm = new BaseForm();
    favoritesForm.setTitle("Favorites");
    favoritesForm.setLayout(new ColumnLayout(2));

    favoritesForm.setScrollable(false);
    favoritesForm.setItemRenderer(new PlainItemRenderer());
    favoritesForm.addCommand(new MenuCommand("Back") {
      public void actionPerformed(UiEvent event) {
        MAP.mapForm.show();
      }
    });
    favoritesForm.addCommand(new MenuCommand("Go to") {
      public void actionPerformed(UiEvent event) {
        if (MAP.this.favoritesList == null) {
          return;
        }
        // The row index goes through favindex to the record ID; latitude and longitude are then
        // read from their two stores in turn, and the map moves there at zoom 11.
        int recordId = MAP.favindex[MAP.this.favoritesList.getSelectedIndex()];
        MAP.openRecStore("poilat");
        MAP.readRecords("poilat", recordId);
        MAP.closeRecStore();
        MAP.openRecStore("poilong");
        MAP.readRecords("poilong", recordId);
        MAP.closeRecStore();
        MAP.mapForm.show();
        MAP.mapItem.moveTo(new GeoPoint2(Double.parseDouble(MAP.poilong), Double.parseDouble(MAP.poilat)), 11);
      }
    });
    // The name store stays open through the listing loop, since readRecords reads from rs, and it
    // is closed right after.
    openRecStore("poiname");
    try
    {
      if (rs.getNumRecords() != 0) {
        Container listScreen = new Container();
        listScreen.setLayout(new ColumnLayout(2));
        listScreen.setPreferredHeight(favoritesForm.getHeight() / 2);

        favoritesList = new ItemList();
        favoritesList.setRenderer(new FavoriteItemRenderer());
        favoritesList.setBorderPainted(false);
        int count = 0;
        favindex = new int[rs.getNumRecords()];
        for (int recordId = 1; recordId <= rs.getNumRecords(); recordId++) {
          readRecords("poiname", recordId);
          if (poiname.compareTo("deletedfromayna") != 0) {
            favoritesList.addItem(poiname);
            favindex[count] = recordId;
            count++;
          }
        }
        closeRecStore();
        listScreen.add(favoritesList);
        favoritesForm.add(listScreen);
        if (favoritesList.getItemCount() >= 1) {
          Gauge separator;
          (separator = new Gauge(" ")).setPreferredHeight(3);
          separator.getStyle().setBackgroundColor(15785090, true);
          favoritesForm.add(separator);
        }

        // Adding starts on the map at zoom 15 with the point-options dialog open and checkmapcl
        // set. The menu is replaced by one led by Cancel, which the menuCommand branch of
        // actionPerformed uses to return to the normal menu, and it also gains the invite command.
        Button addButton;
        (addButton = new Button("Add to favorite")).setBorderPainted(false);
        addButton.setAlignment(4);
        addButton.getStyle().setBorderColor(15785090, true);
        addButton.setActionHandler(new ActionHandler() {
          public void actionPerformed(UiEvent event) {
            MAP.mapForm.show();
            MAP.mapItem.setZoom(15);
            MAP.showMapOptions();
            MAP.checkmapcl = true;
            if (MAP.lang.compareTo("en") == 0) {
              MAP.mapForm.removeAllCommands();
              MAP.menuCommand = new MenuCommand("Cancel");
              MAP.mapForm.addCommand(MAP.menuCommand);
              MAP.searchCommand = new MenuCommand("Search");
              MAP.mapForm.addCommand(MAP.searchCommand);
              MAP.exitCommand = new MenuCommand("Exit");
              MAP.mapForm.addCommand(MAP.exitCommand);
              MAP.aboutCommand = new MenuCommand("About");
              MAP.mapForm.addCommand(MAP.aboutCommand);
              MAP.inviteCommand = new MenuCommand("Invite a friend");
              MAP.mapForm.addCommand(MAP.inviteCommand);
              MAP.helpCommand = new MenuCommand("Help");
              MAP.mapForm.addCommand(MAP.helpCommand);
              MAP.arlangCommand = new MenuCommand("بالعربية");
              MAP.mapForm.addCommand(MAP.arlangCommand);
              MAP.dirCommand = new MenuCommand("Direction...");
              MAP.mapForm.addCommand(MAP.dirCommand);
              MAP.QuicksearchCommand = new MenuCommand("Quick Search");
              MAP.mapForm.addCommand(MAP.QuicksearchCommand);
              MAP.citycommand = new MenuCommand("Cities...");
              MAP.mapForm.addCommand(MAP.citycommand);
              MAP.mapForm.addCommand(MAP.coordcommand);
              if (!MAP.satview) {
                MAP.viewsCommand = new MenuCommand("Satellite");
                MAP.mapForm.addCommand(MAP.viewsCommand);
              }
              if (MAP.satview) {
                MAP.viewsCommand = new MenuCommand("Map");
                MAP.mapForm.addCommand(MAP.viewsCommand);
              }
              MAP.favcommand = new MenuCommand("Favorites...");
              MAP.mapForm.addCommand(MAP.favcommand);
              if (!MAP.trackme) {
                MAP.trackCommand = new MenuCommand("Track On");
                if (System.getProperty("microedition.location.version") != null) {
                  MAP.mapForm.addCommand(MAP.trackCommand);
                }
              }
              if (MAP.trackme) {
                MAP.trackCommand = new MenuCommand("Track Off");
                if (System.getProperty("microedition.location.version") != null) {
                  MAP.mapForm.addCommand(MAP.trackCommand);
                }
              }
            }
            if (MAP.lang.compareTo("ar") == 0) {
              MAP.mapForm.removeAllCommands();
              MAP.menuCommand = new MenuCommand("الغاء");
              MAP.mapForm.addCommand(MAP.menuCommand);
              MAP.searchCommand = new MenuCommand("أبحث");
              MAP.mapForm.addCommand(MAP.searchCommand);
              MAP.exitCommand = new MenuCommand("خروج");
              MAP.mapForm.addCommand(MAP.exitCommand);
              MAP.aboutCommand = new MenuCommand("عن البرنامج");
              MAP.mapForm.addCommand(MAP.aboutCommand);
              MAP.inviteCommand = new MenuCommand("دعوة صديق");
              MAP.mapForm.addCommand(MAP.inviteCommand);
              MAP.helpCommand = new MenuCommand("مساعدة");
              MAP.mapForm.addCommand(MAP.helpCommand);
              MAP.enlangCommand = new MenuCommand("In English");
              MAP.mapForm.addCommand(MAP.enlangCommand);
              MAP.dirCommand = new MenuCommand("وجهة التنقّل...");
              MAP.mapForm.addCommand(MAP.dirCommand);
              MAP.QuicksearchCommand = new MenuCommand("بحث سريع");
              MAP.mapForm.addCommand(MAP.QuicksearchCommand);
              MAP.citycommand = new MenuCommand("المدن...");
              MAP.mapForm.addCommand(MAP.citycommand);
              MAP.mapForm.addCommand(MAP.coordcommand);
              if (!MAP.satview) {
                MAP.viewsCommand = new MenuCommand("جوّي");
                MAP.mapForm.addCommand(MAP.viewsCommand);
              }
              if (MAP.satview) {
                MAP.viewsCommand = new MenuCommand("خريطة");
                MAP.mapForm.addCommand(MAP.viewsCommand);
              }
              MAP.favcommand = new MenuCommand("المفضّلات...");
              MAP.mapForm.addCommand(MAP.favcommand);
              if (!MAP.trackme) {
                MAP.trackCommand = new MenuCommand("تتبع");
                if (System.getProperty("microedition.location.version") != null) {
                  MAP.mapForm.addCommand(MAP.trackCommand);
                }
              }
              if (MAP.trackme) {
                MAP.trackCommand = new MenuCommand("عدم التتبع");
                if (System.getProperty("microedition.location.version") != null) {
                  MAP.mapForm.addCommand(MAP.trackCommand);
                }
              }
            }
          }
        });
        favoritesForm.add(addButton);
        if (favoritesList.getItemCount() > 0)
        {
          Button showButton;
          (showButton = new Button("Show favorites")).setBorderPainted(false);
          showButton.setAlignment(4);
          showButton.getStyle().setBorderColor(15785090, true);
          showButton.setActionHandler(new ActionHandler() {
            public void actionPerformed(UiEvent event) {
              // Show removes the current markers before favoriteonmap adds fresh ones read from
              // the stores, so edits show up.
              MAP.mapItem.removePlaces(MAP.favplace);
              MAP.favplace = null;
              MAP.favoriteonmap();
              MAP.mapForm.show();
            }
          });
          favoritesForm.add(showButton);

          Button hideButton;
          (hideButton = new Button("Hide favorites")).setBorderPainted(false);
          hideButton.setAlignment(4);
          hideButton.getStyle().setBorderColor(15785090, true);
          hideButton.setActionHandler(new ActionHandler() {
            public void actionPerformed(UiEvent event) {
              MAP.mapItem.removePlaces(MAP.favplace);
              MAP.favplace = null;
              MAP.mapForm.show();
            }
          });
          favoritesForm.add(hideButton);
        }
        // Tapping a favorite opens FavoriteOptionsAction, which works through the static accessors
        // on this instance.
        favoritesList.setActionHandler(new FavoriteOptionsAction(this));
        favoritesForm.show(); return;
      }

      // Empty store: only the Add button is offered.
      closeRecStore();
      Button addButton;
      (addButton = new Button("Add to favorite")).setBorderPainted(false);
      addButton.setAlignment(4);
      addButton.getStyle().setBorderColor(15785090, true);
      addButton.setActionHandler(new ActionHandler() {
        public void actionPerformed(UiEvent event) {
          MAP.mapForm.show();
          MAP.mapItem.setZoom(15);
          MAP.showMapOptions();
          MAP.checkmapcl = true;
          if (MAP.lang.compareTo("en") == 0) {
            MAP.mapForm.removeAllCommands();
            MAP.menuCommand = new MenuCommand("Cancel");
            MAP.mapForm.addCommand(MAP.menuCommand);
            MAP.searchCommand = new MenuCommand("Search");
            MAP.mapForm.addCommand(MAP.searchCommand);
            MAP.exitCommand = new MenuCommand("Exit");
            MAP.mapForm.addCommand(MAP.exitCommand);
            MAP.aboutCommand = new MenuCommand("About");
            MAP.mapForm.addCommand(MAP.aboutCommand);
            MAP.inviteCommand = new MenuCommand("Invite a friend");
            MAP.mapForm.addCommand(MAP.inviteCommand);
            MAP.helpCommand = new MenuCommand("Help");
            MAP.mapForm.addCommand(MAP.helpCommand);
            MAP.arlangCommand = new MenuCommand("بالعربية");
            MAP.mapForm.addCommand(MAP.arlangCommand);
            MAP.dirCommand = new MenuCommand("Direction...");
            MAP.mapForm.addCommand(MAP.dirCommand);
            MAP.QuicksearchCommand = new MenuCommand("Quick Search");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);
            MAP.citycommand = new MenuCommand("Cities...");
            MAP.mapForm.addCommand(MAP.citycommand);
            MAP.mapForm.addCommand(MAP.coordcommand);
            if (!MAP.satview) {
              MAP.viewsCommand = new MenuCommand("Satellite");
              MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            if (MAP.satview) {
              MAP.viewsCommand = new MenuCommand("Map");
              MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            MAP.favcommand = new MenuCommand("Favorites...");
            MAP.mapForm.addCommand(MAP.favcommand);
            if (!MAP.trackme) {
              MAP.trackCommand = new MenuCommand("Track On");
              if (System.getProperty("microedition.location.version") != null) {
                MAP.mapForm.addCommand(MAP.trackCommand);
              }
            }
            if (MAP.trackme) {
              MAP.trackCommand = new MenuCommand("Track Off");
              if (System.getProperty("microedition.location.version") != null) {
                MAP.mapForm.addCommand(MAP.trackCommand);
              }
            }
          }
          if (MAP.lang.compareTo("ar") == 0) {
            MAP.mapForm.removeAllCommands();
            MAP.menuCommand = new MenuCommand("الغاء");
            MAP.mapForm.addCommand(MAP.menuCommand);
            MAP.searchCommand = new MenuCommand("أبحث");
            MAP.mapForm.addCommand(MAP.searchCommand);
            MAP.exitCommand = new MenuCommand("خروج");
            MAP.mapForm.addCommand(MAP.exitCommand);
            MAP.aboutCommand = new MenuCommand("عن البرنامج");
            MAP.mapForm.addCommand(MAP.aboutCommand);
            MAP.inviteCommand = new MenuCommand("دعوة صديق");
            MAP.mapForm.addCommand(MAP.inviteCommand);
            MAP.helpCommand = new MenuCommand("مساعدة");
            MAP.mapForm.addCommand(MAP.helpCommand);
            MAP.enlangCommand = new MenuCommand("In English");
            MAP.mapForm.addCommand(MAP.enlangCommand);
            MAP.dirCommand = new MenuCommand("وجهة التنقّل...");
            MAP.mapForm.addCommand(MAP.dirCommand);
            MAP.QuicksearchCommand = new MenuCommand("بحث سريع");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);
            MAP.citycommand = new MenuCommand("المدن...");
            MAP.mapForm.addCommand(MAP.citycommand);
            MAP.mapForm.addCommand(MAP.coordcommand);
            if (!MAP.satview) {
              MAP.viewsCommand = new MenuCommand("جوّي");
              MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            if (MAP.satview) {
              MAP.viewsCommand = new MenuCommand("خريطة");
              MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            MAP.favcommand = new MenuCommand("المفضّلات...");
            MAP.mapForm.addCommand(MAP.favcommand);
            if (!MAP.trackme) {
              MAP.trackCommand = new MenuCommand("تتبع");
              if (System.getProperty("microedition.location.version") != null) {
                MAP.mapForm.addCommand(MAP.trackCommand);
              }
            }
            if (MAP.trackme) {
              MAP.trackCommand = new MenuCommand("عدم التتبع");
              if (System.getProperty("microedition.location.version") != null) {
                MAP.mapForm.addCommand(MAP.trackCommand);
              }
            }
          }
        }
      });
      favoritesForm.add(addButton);
      favoritesForm.show(); return;
    }
    catch (Exception e)
    {
      closeRecStore();
    }
  }

  /**
   * Keeps each trimmed, non-empty segment that is followed by the separator and drops the text
   * after the last one: split("a**b*c", "*") gives ["a","b"]. It moves on by one character, so
   * with a longer separator the next segment starts with the separator's tail.
   */
  public static String[] split(String text, String separator) {
    Vector parts = new Vector();

    while (text.indexOf(separator) != -1) {
      String part = text.substring(0, text.indexOf(separator)).trim();
      if (part.length() > 0)
      {
        parts.addElement(part);
      }
      text = text.substring(text.indexOf(separator) + 1, text.length());
    }
    String[] result = new String[parts.size()];
    int i = 0;
    while (i < parts.size()) {
      result[i] = ((String)parts.elementAt(i));

      i++;
    }

    return result;
  }

  /**
   * Package-level accessors that let helper classes reach private members of a given instance.
   */
  static ItemList getFavoritesList(MAP map) { return map.favoritesList; }

  static void showFavoriteEditor(MAP map, int recordId) { map.showFavoriteEditor(recordId); }

  /**
   * Reads all six fields of one favorite into the scratch fields. A favorite whose description is
   * the placeholder gets only the rename text box, and any exception during the reads or the form
   * build falls back to that same box.
   */
  private void showFavoriteEditor(final int recordId) {
    try {
      openRecStore("poiname");
      readRecords("poiname", recordId);
      closeRecStore();
      openRecStore("poilat");
      readRecords("poilat", recordId);
      closeRecStore();
      openRecStore("poisnip");
      readRecords("poisnip", recordId);
      closeRecStore();
      openRecStore("poiaddress");
      readRecords("poiaddress", recordId);
      closeRecStore();
      openRecStore("poidesc");
      readRecords("poidesc", recordId);
      closeRecStore();
      openRecStore("poilong");
      readRecords("poilong", recordId);
      closeRecStore();
      if (poidesc.compareTo("ayna") == 0) {
        showTextBox(3, poiname, "0");
        return;
      }
      BaseForm editForm = new BaseForm();
      if (lang.compareTo("en") == 0) {
        editForm.setTitle("Edit Information");
      }
      if (lang.compareTo("ar") == 0) {
        editForm.setTitle("المعلومات");
      }
      editForm.setLayout(new ColumnLayout(2));
      Gauge nameLabel = new Gauge("Name:");
      if (lang.compareTo("ar") == 0) {
        nameLabel.setAlignment(3);
      } else {
        nameLabel.setAlignment(1);
      }
      final TextArea nameField;
      (nameField = new TextArea()).inputMode = 0;
      nameField.getStyle().setHorizontalMargin(0, true);
      nameField.getStyle().setVerticalMargin(0, true);
      nameField.setText(poiname);
      editForm.add(nameLabel);
      editForm.add(nameField);
      Gauge phoneLabel = new Gauge("Phone:");
      if (lang.compareTo("ar") == 0) {
        phoneLabel.setAlignment(3);
      } else {
        phoneLabel.setAlignment(1);
      }
      final TextArea phoneField;
      (phoneField = new TextArea()).inputMode = 0;
      phoneField.getStyle().setHorizontalMargin(0, true);
      phoneField.getStyle().setVerticalMargin(0, true);
      phoneField.setText(poisnip);
      editForm.add(phoneLabel);
      editForm.add(phoneField);
      Gauge addressLabel = new Gauge("Address:");
      if (lang.compareTo("ar") == 0) {
        addressLabel.setAlignment(3);
      } else {
        addressLabel.setAlignment(1);
      }
      final TextArea addressField;
      (addressField = new TextArea()).inputMode = 0;
      addressField.getStyle().setHorizontalMargin(0, true);
      addressField.getStyle().setVerticalMargin(0, true);
      addressField.setText(poiadd);
      editForm.add(addressLabel);
      editForm.add(addressField);
      Gauge descriptionLabel = new Gauge("Description:");
      if (lang.compareTo("ar") == 0) {
        descriptionLabel.setAlignment(3);
      } else {
        descriptionLabel.setAlignment(1);
      }
      final TextArea descriptionField;
      (descriptionField = new TextArea()).inputMode = 0;
      descriptionField.getStyle().setHorizontalMargin(0, true);
      descriptionField.getStyle().setVerticalMargin(0, true);
      // Cleared first so Save does not write back an image id left over from a previous favorite.
      imageid = null;
      // The description may carry an image id after a "*#*" separator.
      try {
        // With poidesc "desc*#*img*#*", split gives ["desc","#*img"] because it steps one
        // character past each match. The replace and trim calls then turn "#*img" into "img".
        // Without a second segment the index throws and the whole description is shown.
        descriptionField.setText(split(poidesc, "*#*")[0]);
        imageid = split(poidesc, "*#*")[1].replace('*', ' ');
        imageid = imageid.replace('#', ' ');
        imageid = imageid.trim();
      } catch (Exception e) {
        descriptionField.setText(poidesc);
      }
      editForm.add(descriptionLabel);
      editForm.add(descriptionField);
      // Save rewrites name, phone, address and description under the same record ID and leaves the
      // position alone. A kept image id is wrapped in "*#*" again so the next edit can split it
      // out. Then the markers are rebuilt.
      editForm.addCommand(new MenuCommand("Save") {
        public void actionPerformed(UiEvent event) {
          MAP.editPOIRecord(recordId, nameField.text, "poiname");
          MAP.editPOIRecord(recordId, phoneField.text, "poisnip");
          MAP.editPOIRecord(recordId, addressField.text, "poiaddress");
          if (MAP.this.imageid != null) {
            MAP.editPOIRecord(recordId, descriptionField.text + "*#*" + MAP.this.imageid + "*#*", "poidesc");
          } else {
            MAP.editPOIRecord(recordId, descriptionField.text, "poidesc");
          }
          MAP.favoption.close();
          MAP.mapForm.show();
          MAP.mapItem.requestRepaint();
          MAP.mapItem.removePlaces(MAP.favplace);
          MAP.favplace = null;
          MAP.favoriteonmap();
        }
      });
      editForm.addCommand(new MenuCommand("Back") {
        public void actionPerformed(UiEvent event) {
          MAP.mapForm.show();
          MAP.mapForm.show();
        }
      });
      editForm.show();
    } catch (Exception e) {
      showTextBox(3, poiname, "0");
    }
  }

  /**
   * Shows the route as a list of steps and builds instmessage, one line per step, for sending as
   * text. For example a step "Turn left" of 200 m adds "Turn left 200m" and a newline.
   */
  public void buildInstructionForm() {
    routedg = new BaseForm();
    instmessage = "";
    routedg.setScrollable(false);
    routedg.setItemRenderer(new PlainItemRenderer());
    routedg.setTitle("Route Instruction");
    routedg.setLayout(new ColumnLayout(2));
    instreq = true;
    backtosearch = false;
    stepList = new ItemList(routeSteps);
    stepList.setCyclic(true);
    stepList.visibleRows = 10;
    stepList.setBorderPainted(false);
    stepList.getStyle().setMargin(0);
    stepList.setRenderer(new RouteOverlay.InstructionPanel());
    for (int i = 0; i < routeSteps.length; i++) {
      instmessage = instmessage + routeSteps[i].text + " " + routeSteps[i].distance.value + routeSteps[i].distance.unit + "\n";
    }
    stepListTaps = 1;
    routedg.add(stepList);
    stepList.setActionHandler(new ActionHandler() {
      public void actionPerformed(UiEvent event) {
        MAP.stepListTaps++;
        // Because stepListTaps starts at 1, the first tap makes it 2 and acts at once; the reset
        // to 0 means every later action needs two taps.
        if (MAP.stepListTaps == 2) {
          MAP.stepListTaps = 0;
          // Step markers are built on demand, and the menu is rebuilt with Start over first so the
          // route can be cleared from the map.
          MAP.createdirectionplaces();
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
            if (!MAP.satview) {
              MAP.viewsCommand = new MenuCommand("Satellite");
              MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            if (MAP.satview) {
              MAP.viewsCommand = new MenuCommand("Map");
              MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            MAP.citycommand = new MenuCommand("Cities...");
            MAP.mapForm.addCommand(MAP.citycommand);
            MAP.mapForm.addCommand(MAP.coordcommand);
            if (!MAP.trackme) {
              MAP.trackCommand = new MenuCommand("Track On");
              if (System.getProperty("microedition.location.version") != null) {
                MAP.mapForm.addCommand(MAP.trackCommand);
              }
            }
            if (MAP.trackme) {
              MAP.trackCommand = new MenuCommand("Track Off");
              if (System.getProperty("microedition.location.version") != null) {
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
            MAP.favcommand = new MenuCommand("المفضّلات...");
            MAP.mapForm.addCommand(MAP.favcommand);
            MAP.QuicksearchCommand = new MenuCommand("بحث سريع");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);
            MAP.dirCommand = new MenuCommand("وجهة التنقّل...");
            MAP.mapForm.addCommand(MAP.dirCommand);
            if (!MAP.satview) {
              MAP.viewsCommand = new MenuCommand("جوّي");
              MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            if (MAP.satview) {
              MAP.viewsCommand = new MenuCommand("خريطة");
              MAP.mapForm.addCommand(MAP.viewsCommand);
            }
            MAP.citycommand = new MenuCommand("المدن...");
            MAP.mapForm.addCommand(MAP.citycommand);
            MAP.mapForm.addCommand(MAP.coordcommand);
            if (!MAP.trackme) {
              MAP.trackCommand = new MenuCommand("تتبع");
              if (System.getProperty("microedition.location.version") != null) {
                MAP.mapForm.addCommand(MAP.trackCommand);
              }
            }
            if (MAP.trackme) {
              MAP.trackCommand = new MenuCommand("عدم التتبع");
              if (System.getProperty("microedition.location.version") != null) {
                MAP.mapForm.addCommand(MAP.trackCommand);
              }
            }
          }
          MAP.instreq = true;
          // Centers the map on the chosen step at zoom 17, using directioncoo, which
          // createdirectionplaces has just filled.
          MAP.mapItem.moveTo(MAP.directioncoo[MAP.stepList.getSelectedIndex()], 17);
          MAP.mapForm.show();
        }
      }
    });
    // The overlay menu is built and the wait dialog closed before the step list appears.
    RouteOverlay.buildMenu();
    waitdg.close();
    routedg.show();
  }

  public void routingErrors(int errorCode) {
    mapForm.removeCommand(resetCommand);
    Dialog.showAlert("Directions", "the requested direction is not available now", "OK", null);
    waitdg.close();
    cleardirec();
  }

  /**
   * Handles the LCDUI text box. Every check compares against the command fields that showTextBox
   * set, and since each mode installs its own commands, only those on the current box can arrive
   * here.
   */
  public void commandAction(Command command, Displayable displayable) {
    if (displayable == inputtext) {
      if (command == EXIT_COMMAND) {
        RouteOverlay.selectedOption = -1;
        mapForm.show();
      }
      if (command == BCKPOI_COMMAND) {
        favoption.close();
      }
      if (command == EDIT_COMMAND) {
        // Renaming uses the favorites list's selected row through favindex, so the favorites
        // screen must have built that list.
        editPOIRecord(favindex[this.favoritesList.getSelectedIndex()], inputtext.getString(), "poiname");
        favoption.close();
        mapForm.show();
        mapItem.requestRepaint();
        mapItem.removePlaces(favplace);
        favplace = null;
        favoriteonmap();
      }
      if (command == BACK_COMMAND) {
        routedg.show();
      }
      if (command == SEND_COMMAND) {
        new Thread(new MessageSender(instmessage, inputtext.getString())).start();
      }
      if (command == OK_COMMAND) {
        // A favorite added from the map stores the placeholder in phone, address and description,
        // and the position that showTextBox mode 0 saved in poilat and poilong.
        addtofav(inputtext.getString(), "ayna", "ayna", "ayna", poilat, poilong);
        mapForm.show();
        mapItem.removePlaces(favplace);
        favplace = null;
        favoriteonmap();
      }
      // helpstatus is set and showDownloaded cleared before the search starts; searchResults
      // clears helpstatus when results arrive.
      if (command == SEARCH_COMMAND) {
        mapForm.show();
        helpstatus = true;
        showDownloaded = false;
        commitsearch(inputtext.getString());
      }
    }
  }

  /**
   * Opens the shared text box. Mode 0 names a new favorite, 1 takes a phone number, 2 takes a
   * search query and 3 renames a favorite. In mode 3 the poilat parameter carries the current name
   * to prefill. The parameters hide the static fields of the same names, hence the MAP. prefix in
   * mode 0.
   */
  public static void showTextBox(int mode, String poilat, String poilong) {
    checkmapcl = false;
    RouteOverlay.selectedOption = -1;
    if (mode == 0) {
      MAP.poilat = poilat;
      MAP.poilong = poilong;
      // Each box allows up to 120 characters, and showing it with Display replaces the current
      // custom UI screen until a command returns to a form.
      inputtext = new TextBox(null, null, 120, TextField.ANY);
      if (lang.compareTo("en") == 0) {
        inputtext.setTitle("Favorite name");
        EXIT_COMMAND = new Command("Back", Command.BACK, 1);
        OK_COMMAND = new Command("Add", Command.OK, 1);
      }
      if (lang.compareTo("ar") == 0) {
        inputtext.setTitle("اسم المفضلة");
        EXIT_COMMAND = new Command("الغاء", Command.BACK, 1);
        OK_COMMAND = new Command("اضف", Command.OK, 1);
      }
      inputtext.addCommand(OK_COMMAND);
      inputtext.addCommand(EXIT_COMMAND);
      inputtext.setCommandListener(gen);
      Display.getDisplay(gen).setCurrent(inputtext);
    }
    if (mode == 1) {
      inputtext = new TextBox(null, null, 120, TextField.NUMERIC);
      if (lang.compareTo("en") == 0) {
        inputtext.setTitle("Phone number");
        BACK_COMMAND = new Command("Back", Command.BACK, 1);
        SEND_COMMAND = new Command("Send", Command.OK, 1);
      }
      if (lang.compareTo("ar") == 0) {
        inputtext.setTitle("رقم الهاتف");
        BACK_COMMAND = new Command("الغاء", Command.BACK, 1);
        SEND_COMMAND = new Command("ارسل", Command.OK, 1);
      }
      inputtext.addCommand(BACK_COMMAND);
      inputtext.addCommand(SEND_COMMAND);
      inputtext.setCommandListener(gen);
      Display.getDisplay(gen).setCurrent(inputtext);
    }
    if (mode == 2) {
      inputtext = new TextBox(null, null, 120, TextField.ANY);
      if (lang.compareTo("en") == 0) {
        inputtext.setTitle("Search");
        EXIT_COMMAND = new Command("Back", Command.BACK, 1);
        SEARCH_COMMAND = new Command("Search", Command.OK, 1);
      }
      if (lang.compareTo("ar") == 0) {
        inputtext.setTitle("البحث");
        EXIT_COMMAND = new Command("الغاء", Command.BACK, 1);
        SEARCH_COMMAND = new Command("ابحث", Command.OK, 1);
      }
      inputtext.addCommand(SEARCH_COMMAND);
      inputtext.addCommand(EXIT_COMMAND);
      inputtext.setCommandListener(gen);
      Display.getDisplay(gen).setCurrent(inputtext);
    }
    if (mode == 3) {
      inputtext = new TextBox(null, null, 120, TextField.ANY);
      inputtext.setString(poilat);
      if (lang.compareTo("en") == 0) {
        inputtext.setTitle("Edit");
        BCKPOI_COMMAND = new Command("Back", Command.BACK, 1);
        EDIT_COMMAND = new Command("Save", Command.OK, 1);
      }
      if (lang.compareTo("ar") == 0) {
        inputtext.setTitle("تعديل");
        BCKPOI_COMMAND = new Command("رجوع", Command.BACK, 1);
        EDIT_COMMAND = new Command("حفظ", Command.OK, 1);
      }
      inputtext.addCommand(EDIT_COMMAND);
      inputtext.addCommand(BCKPOI_COMMAND);
      inputtext.setCommandListener(gen);
      Display.getDisplay(gen).setCurrent(inputtext);
    }
  }

  // Older stores only held name and position; the other fields get placeholder records.
  private static void fillMissingFavoriteFields()
  {
    // A store is treated as old when poisnip is empty but poiname is not. The placeholder is then
    // written to records 1 to n of the three text stores, and since writeRecord appends on an
    // empty store, they get IDs 1 to n to match the names.
    try
    {
      openRecStore("poisnip");
      if (rs.getNumRecords() <= 0) {
        closeRecStore();
        openRecStore("poiname");
        if (rs.getNumRecords() > 0) {
          int numRecords = rs.getNumRecords();

          closeRecStore();
          openRecStore("poisnip");
          for (int i = 1; i <= numRecords; i++) {
            writeRecord(i, "ayna");
          }
          closeRecStore();
          openRecStore("poiaddress");
          for (int i = 1; i <= numRecords; i++) {
            writeRecord(i, "ayna");
          }
          closeRecStore();
          openRecStore("poidesc");
          for (int i = 1; i <= numRecords; i++) {
            writeRecord(i, "ayna");
          }
          closeRecStore();
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Loads every favorite field into the fav arrays, then builds one marker per favorite not marked
   * deleted, with the record ID as marker id. A placeholder description gets an option bubble with
   * name and position; any other gets an info bubble with phone, address and description. Markers
   * are added without removing earlier ones.
   */
  public static void favoriteonmap()
  {
    fillMissingFavoriteFields();
    try {
      openRecStore("poiname");
      if (rs.getNumRecords() != 0) {
        favname = new String[rs.getNumRecords()];
        favsnip = new String[rs.getNumRecords()];
        favadd = new String[rs.getNumRecords()];
        favdesc = new String[rs.getNumRecords()];
        favelong = new double[rs.getNumRecords()];
        favelat = new double[rs.getNumRecords()];
        for (int i = 1; i <= rs.getNumRecords(); i++) {
          readRecords("poiname", i);
          favname[(i - 1)] = poiname;
        }
        closeRecStore();
        openRecStore("poilat");
        for (int i = 1; i <= rs.getNumRecords(); i++) {
          readRecords("poilat", i);
          favelat[(i - 1)] = Double.parseDouble(poilat);
        }
        closeRecStore();
        openRecStore("poisnip");
        for (int i = 1; i <= rs.getNumRecords(); i++) {
          readRecords("poisnip", i);
          favsnip[(i - 1)] = poisnip;
        }
        closeRecStore();
        openRecStore("poiaddress");
        for (int i = 1; i <= rs.getNumRecords(); i++) {
          readRecords("poiaddress", i);
          favadd[(i - 1)] = poiadd;
        }
        closeRecStore();
        openRecStore("poidesc");
        for (int i = 1; i <= rs.getNumRecords(); i++) {
          readRecords("poidesc", i);
          favdesc[(i - 1)] = poidesc;
        }
        closeRecStore();
        openRecStore("poilong");
        for (int i = 1; i <= rs.getNumRecords(); i++) {
          readRecords("poilong", i);
          favelong[(i - 1)] = Double.parseDouble(poilong);
        }
        // The count is taken from the longitude store while it is still open; the marker loops use
        // it instead of the name store's count.
        int numRecords = rs.getNumRecords();
        closeRecStore();
        try {
          placeimg = Image.createImage("/fav.png");
        } catch (Exception e) {
        }
        // The first pass counts the favorites that are not deleted so favplace is sized exactly
        // before the second pass fills it.
        int count = 0;
        for (int i = 1; i <= numRecords; i++) {
          if (favname[(i - 1)].compareTo("deletedfromayna") != 0) {
            count++;
          }
        }
        favplace = new MapItem[count];
        int placeIndex = 0;
        for (int i = 1; i <= numRecords; i++) {
          if (favname[(i - 1)].compareTo("deletedfromayna") != 0)
          {
            if (favdesc[(i - 1)].compareTo("ayna") == 0) {
              favplace[placeIndex] = new MapItem(i, new MapOptionBubble(favname[(i - 1)], new GeoPoint2(favelong[(i - 1)], favelat[(i - 1)])), new AnchoredImage(placeimg, 8, 8), new GeoPoint2(favelong[(i - 1)], favelat[(i - 1)]));
            }
            else
            {
              favplace[placeIndex] = new MapItem(i, new MapInfoBubble(favname[(i - 1)], new GeoPoint2(favelong[(i - 1)], favelat[(i - 1)]), favsnip[(i - 1)], favadd[(i - 1)], favdesc[(i - 1)], true), new AnchoredImage(placeimg, 8, 8), new GeoPoint2(favelong[(i - 1)], favelat[(i - 1)]));
            }

            placeIndex++;
          }
        }
        mapItem.addOverlays(favplace);
      } else {
        closeRecStore();
      }
    } catch (Exception e) {
      // If anything in the full load throws, such as a text store with fewer records or a position
      // that will not parse, the markers are rebuilt from name and position alone, all with option
      // bubbles.
      try {
        openRecStore("poiname");
        if (rs.getNumRecords() != 0) {
          favname = new String[rs.getNumRecords()];
          favelong = new double[rs.getNumRecords()];
          favelat = new double[rs.getNumRecords()];
          for (int i = 1; i <= rs.getNumRecords(); i++) {
            readRecords("poiname", i);
            favname[(i - 1)] = poiname;
          }
          closeRecStore();
          openRecStore("poilat");
          for (int i = 1; i <= rs.getNumRecords(); i++) {
            readRecords("poilat", i);
            favelat[(i - 1)] = Double.parseDouble(poilat);
          }
          closeRecStore();
          openRecStore("poilong");
          for (int i = 1; i <= rs.getNumRecords(); i++) {
            readRecords("poilong", i);
            favelong[(i - 1)] = Double.parseDouble(poilong);
          }
          int numRecords = rs.getNumRecords();
          closeRecStore();
          try {
            placeimg = Image.createImage("/fav.png");
          } catch (Exception imageException) {
          }
          int count = 0;
          for (int i = 1; i <= numRecords; i++) {
            if (favname[(i - 1)].compareTo("deletedfromayna") != 0) {
              count++;
            }
          }
          favplace = new MapItem[count];
          int placeIndex = 0;
          for (int i = 1; i <= numRecords; i++) {
            if (favname[(i - 1)].compareTo("deletedfromayna") != 0) {
              favplace[placeIndex] = new MapItem(i, new MapOptionBubble(favname[(i - 1)], new GeoPoint2(favelong[(i - 1)], favelat[(i - 1)])), new AnchoredImage(placeimg, 8, 8), new GeoPoint2(favelong[(i - 1)], favelat[(i - 1)]));

              placeIndex++;
            }
          }
          mapItem.addOverlays(favplace);
        } else {
          closeRecStore();
        }
      } catch (Exception fallbackException) {
      }
    }
  }

  /**
   * Appends one favorite across the six stores. recordId is read after the name was appended, so
   * with three records it is 5 while the name got ID 4. In each other store setRecord(5) finds no
   * record, so writeRecord appends as ID 4, and the stores stay aligned as long as each held the
   * same count. A failure stops the sequence after closing the store.
   */
  public static void addtofav(String name, String snippet, String address, String description, String latitude, String longitude)
  {
    openRecStore("poiname");
    int recordId;
    try {
      writeRecord(rs.getNumRecords() + 1, name);
      recordId = rs.getNumRecords() + 1;
    } catch (Exception e) {
      closeRecStore(); return;
    }
    closeRecStore();
    openRecStore("poisnip");
    try {
      writeRecord(recordId, snippet);
    } catch (Exception e) {
      closeRecStore(); return;
    }
    closeRecStore();
    openRecStore("poiaddress");
    try {
      writeRecord(recordId, address);
    } catch (Exception e) {
      closeRecStore(); return;
    }
    closeRecStore();
    openRecStore("poidesc");
    try {
      writeRecord(recordId, description);
    } catch (Exception e) {
      closeRecStore(); return;
    }
    closeRecStore();
    openRecStore("poilat");
    try {
      writeRecord(recordId, latitude);
    } catch (Exception e) {
      closeRecStore(); return;
    }
    closeRecStore();
    openRecStore("poilong");
    try {
      writeRecord(recordId, longitude);
    } catch (Exception e) {
      closeRecStore(); return;
    }
    closeRecStore();
  }

  /**
   * Package-level bridges so helper classes can open the point dialog and update the directions
   * labels of a given instance.
   */
  static void showPointOptions(MAP map, String point) { map.showPointOptions(point); }

  static Gauge getCurrentLocationLabel(MAP map) { return map.currentLocationLabel; }

  static Gauge getEndPointLabel(MAP map) { return map.endPointLabel; }

  static void setFavoritesList(MAP map, ItemList list) { map.favoritesList = list; }

  /**
   * Offers "Use my location" or "From favorites" for the given point, "start" or "end", which also
   * forms the title, such as "start point". PointSourceAction acts on the choice.
   */
  private void showPointOptions(final String point) {
    this.locationDialog = new Dialog();
    final ItemList optionList = new ItemList();
    this.locationDialog.setTitle(point + " point");
    this.locationDialog.setLayout(new ColumnLayout(2));

    this.locationDialog.setScrollable(false);
    this.locationDialog.addCommand(new MenuCommand("Cancel") {
      public void actionPerformed(UiEvent event) {
        MAP.this.locationDialog.close();
      }
    });
    optionList.addItem("Use my location");
    optionList.addItem("From favorites");
    optionList.setRenderer(new PlainItemRenderer());
    optionList.setCyclic(true);
    optionList.setBorderPainted(false);
    optionList.setPreferredSize(new Dimension(this.locationDialog.getWidth(), this.locationDialog.getHeight()));

    optionList.setActionHandler(new PointSourceAction(this, optionList, point));

    this.locationDialog.add(optionList);
    this.locationDialog.show();
  }

  /**
   * Location callback: only the first non-null fix after tracking is turned on moves the map, at
   * zoom 10, so the user can pan freely afterwards.
   */
  public void setLocation(GeoPoint2 location)
  {
    if ((location != null) && (!mapMoved)) {
      mapItem.moveTo(location, 10);
      mapMoved = true;
    }
  }

  /**
   * Tile downloads block the view switch until downloadCompleted clears the flag.
   */
  public void downloadStarted()
  {
    showDownloaded = true;
    RouteOverlay.clicked = false;

    downloading = true;
  }

  public void dataMoved()
  {
  }

  public void downloadCompleted()
  {
    downloading = false;
  }

  /**
   * Earlier search markers are removed first. An empty result shows one message row with no action
   * handler. Otherwise a numbered list opens result options, and View all gets the full array. The
   * wait dialog is closed only if one exists.
   */
  public void searchResults(ElementRef[] results)
  {
    if ((searchPoint != null) && (searchPoint.length > 0)) {
      mapItem.removePlaces(searchPoint);
    }
    final Dialog resultDialog = new Dialog();

    helpstatus = false;
    resultDialog.setTitle("Search Results");
    resultDialog.setScrollable(false);
    resultDialog.addCommand(new MenuCommand("Back") {
      public void actionPerformed(UiEvent event) {
        resultDialog.close();
      }
    });
    final ItemList resultList = new ItemList(results);
    if (results.length == 0) {
      resultList.setRenderer(new PlainItemRenderer());
      resultList.setBorderPainted(false);
      resultList.setPreferredSize(new Dimension(resultDialog.getWidth(), resultDialog.getHeight()));
      if (lang.compareTo("ar") == 0) {
        resultList.addItem("نتائج غير موجودة");
      }
      if (lang.compareTo("en") == 0) {
        resultList.addItem("No results found");
      }

      resultDialog.add(resultList);
    }
    if (results.length > 0) {
      resultDialog.addCommand(new ViewAllResultsCommand("View all", resultDialog, results));
      resultList.setRenderer(new SearchResultItemRenderer());
      resultList.setBorderPainted(false);
      resultList.setPreferredSize(new Dimension(resultDialog.getWidth(), resultDialog.getHeight()));
      resultList.setActionHandler(new ResultOptionsAction(resultDialog, results, resultList));
      resultDialog.add(resultList);
    }
    if (waitdg != null) {
      waitdg.close();
    }
    resultDialog.show();
  }

  public void errors(int errorCode)
  {
  }

  /**
   * Type 0 gives the start marker and 1 the end marker, both using images loaded in startApp; any
   * other type returns null.
   */
  public static MapItem createPlace(int type, GeoPoint2 point) {
    MapItem place = null;
    if (type == 0) {
      place = new MapItem(type, "Start", new AnchoredImage(startimg, 5, 17), point);
    }

    if (type == 1) {
      place = new MapItem(type, "End", new AnchoredImage(endimage, 5, 17), point);
    }

    return place;
  }

  /**
   * URL-encodes text through the modified UTF-8 bytes that writeUTF produces. Letters, digits and
   * ". - * _" pass through, a space becomes '+', and other bytes become lowercase %xx. For example
   * "a b" gives "a+b" and "é" gives "%c3%a9".
   */
  public static String encode(String text)
    throws IOException
  {
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream dataStream = new DataOutputStream(byteStream);
    StringBuffer buffer = new StringBuffer();
    dataStream.writeUTF(text);
    ByteArrayInputStream input = new ByteArrayInputStream(byteStream.toByteArray());

    // skip the two length bytes written by writeUTF
    input.read();
    input.read();
    int i = input.read();
    while (i >= 0) {
      // Values 97 to 122, 65 to 90 and 48 to 57 are the ASCII letter and digit ranges; 46, 45, 42
      // and 95 are '.', '-', '*' and '_'.
      if (((i >= 97) && (i <= 122)) || ((i >= 65) && (i <= 90)) || ((i >= 48) && (i <= 57)) || (i == 46) || (i == 45) || (i == 42) || (i == 95))
      {
        buffer.append((char)i);
      }
      else if (i == 32)
      {
        buffer.append('+');
      } else if (i < 128)
      {
        appendPercentByte(i, buffer);
      }
      else if (i < 224)
      {
        appendPercentByte(i, buffer);
        appendPercentByte(input.read(), buffer);
      }
      else if (i < 240)
      {
        appendPercentByte(i, buffer);
        appendPercentByte(input.read(), buffer);

        appendPercentByte(input.read(), buffer);
      }
      i = input.read();
    }
    return buffer.toString();
  }

  /**
   * Pads single hex digits so every escape has two: the value 10 becomes "%0a".
   */
  private static void appendPercentByte(int value, StringBuffer buffer)
  {
    buffer.append('%');
    if (value < 16) buffer.append('0');
    buffer.append(Integer.toHexString(value));
  }

  /**
   * Starts a search around the map center with the encoded query and shows a wait dialog, which
   * searchResults closes. An exception from encode or the loader is swallowed, so no dialog
   * appears.
   */
  public static void commitsearch(String query)
  {
    int[] filters = new int[0];
    try
    {
      KmlLoader loader = new KmlLoader(gen, "http://maps.sahra.example/kml/", lang, mapItem.getCenter(), encode(query), "l", filters, 10, false);

      loader.load();
      waitdg = new Dialog();
      if (lang.compareTo("en") == 0)
        waitdg.setTitle("Searching...");
      if (lang.compareTo("ar") == 0) {
        waitdg.setTitle("البحث...");
      }
      waitdg.setLayout(new ColumnLayout(2));
      Gauge waitLabel;
      (waitLabel = new Gauge(r.getIcon("wait"))).setText("Please wait...");
      waitLabel.setTextPosition(2);
      waitLabel.setAlignment(4);
      waitdg.add(waitLabel);
      waitdg.addCommand(new MenuCommand("Back") {
        public void actionPerformed(UiEvent event) {
          MAP.mapForm.show();
        }
      });
      waitdg.show();
    } catch (Exception e) {
    }
  }

  /**
   * Options for the map center: rows 0 and 1 go to MapOptionsAction for route endpoints, row 2
   * names a new favorite at the center, and row 3 opens the search box. For rows 2 and 3 the
   * dialog closes before the text box opens.
   */
  public static void showMapOptions() {
    menuDialog = new Dialog();
    menuDialog.setLayout(new ColumnLayout(2));
    menuDialog.setTitle("");
    menuDialog.addCommand(new MenuCommand("Cancel") {
      public void actionPerformed(UiEvent event) {
        RouteOverlay.clicked = false;

        MAP.menuDialog.close();
      }
    });
    final ItemList optionList;
    (optionList = new ItemList()).setCyclic(true);
    optionList.getStyle().setMargin(0);
    optionList.setBorderPainted(false);
    optionList.setRenderer(new PlainItemRenderer());
    optionList.addItem("From here");
    optionList.addItem("To here");
    optionList.addItem("Add favorite");
    optionList.addItem("Search POI");

    optionList.setActionHandler(new ActionHandler() {
      public void actionPerformed(UiEvent event) {
        int selected = optionList.getSelectedIndex();
        if (selected <= 1) { new MapOptionsAction(optionList).actionPerformed(event); return; }
        MAP.menuDialog.close();
        if (selected == 2) {
          MAP.showTextBox(0, String.valueOf(MAP.mapItem.getCenter().latitude), String.valueOf(MAP.mapItem.getCenter().longitude));
        } else if (selected == 3) {
          MAP.showTextBox(2, null, null);
        }
      }
    });
    menuDialog.add(optionList);

    menuDialog.show();
  }

  /**
   * One Gauge is reused to paint every row, so each call must reset text, alignment and focus. A
   * selected row looks focused only while the list itself has focus.
   */
  public static final class FavoriteItemRenderer extends Gauge
    implements ItemRenderer
  {
    public FavoriteItemRenderer()
    {
      super("");
    }

    public Component getRendererComponent(ItemList list, Object item, int index, boolean selected)
    {
      setText("" + item);
      setBorderPainted(false);
      if (MAP.lang.compareTo("en") == 0) {
        setAlignment(1);
      }
      if (MAP.lang.compareTo("ar") == 0) {
        setAlignment(3);
      }
      if (selected) {
        if (list.listFocused) {
          this.focused = true;
        }
      } else {
        this.focused = false;
      }
      return this;
    }

    /**
     * Clears focus and returns null, so no row keeps a separate focus component.
     */
    public Component getFocusComponent() {
      this.focused = false;
      return null;
    }
  }

  /**
   * Reused row painter with wrapped text; focus follows the selection whether or not the list has
   * focus.
   */
  public static final class PlainItemRenderer extends Gauge
    implements ItemRenderer
  {
    public PlainItemRenderer()
    {
      super("");
    }

    public Component getRendererComponent(ItemList list, Object item, int index, boolean selected)
    {
      setText("" + item);
      setBorderPainted(false);
      this.wrapText = true;
      if (MAP.lang.compareTo("en") == 0) {
        setAlignment(1);
      }
      if (MAP.lang.compareTo("ar") == 0) {
        setAlignment(3);
      }
      if (selected)
        this.focused = true;
      else {
        this.focused = false;
      }
      return this;
    }

    public Component getFocusComponent() {
      return null;
    }
  }

  /**
   * Rows show the result name with a numbered icon, so row 0 loads "/onlist/1.png". If loading
   * fails, the Gauge keeps the image from the previous row. In Arabic the alignment and text side
   * are mirrored.
   */
  public static final class SearchResultItemRenderer extends Gauge
    implements ItemRenderer
  {
    public SearchResultItemRenderer()
    {
      super("");
    }

    public Component getRendererComponent(ItemList list, Object item, int index, boolean selected)
    {
      setText(((ElementRef)item).getName());
      setBorderPainted(false);
      try {
        setImage(ImageLoader.loadImage("/onlist/" + (index + 1) + ".png"));
      } catch (IOException e) {
        e.printStackTrace();
      }
      this.wrapText = true;
      if (MAP.lang.compareTo("en") == 0) {
        setAlignment(1);
        setTextPosition(3);
      }
      if (MAP.lang.compareTo("ar") == 0) {
        setAlignment(3);
        setTextPosition(1);
      }
      if (selected)
        this.focused = true;
      else {
        this.focused = false;
      }
      return this;
    }

    public Component getFocusComponent() {
      return null;
    }
  }
}
