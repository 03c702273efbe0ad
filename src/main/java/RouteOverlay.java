/*
 * Draws a map view into an off-screen image and layers a toolbar, a zoom-scale label, a download
 * counter and hint banners over it, while turning pointer and arrow-key input into map drags,
 * zooms and step-by-step panning. Much of the shared state sits in static fields of this class and
 * of MAP, which other code reads and writes. The constructor stores itself in the static instance
 * field, so the static requestRoute can hand it to a RouteLoader. When routeFound gets a route, it
 * stores the steps in MAP.routeSteps, adds the route line to the map and builds a form whose
 * ItemList draws each step through InstructionPanel, with a timed scroll for the selected row.
 * buildMenu then adds the "On map" command, which goes back to the map with instruction mode on,
 * so paint shows the back, next and list icons.
 */
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * Acts both as the visible map component and, through the static instance field, as the object
 * passed to route loading.
 */
public final class RouteOverlay extends Component implements OverlayListener {

	/**
	 * The view that paint draws into routeImage each frame; its size is set to this component's
	 * size on the first paint.
	 */
	private final DefaultApp mapView;
	/**
	 * Off-screen image sized to the component on the first paint; because drawn then stays true,
	 * it is not resized if the component's size changes later.
	 */
	private ImageLoader routeImage;
	/**
	 * Drawing context on routeImage, taken from a GraphicsHolder on the first paint and reused for
	 * every later frame.
	 */
	private javax.microedition.lcdui.Graphics graphics;
	private ImageLoader logoImage;
	/**
	 * False until the end of the first paint; it guards the one-time buffer setup.
	 */
	private boolean drawn;
	/**
	 * Registers this object as mapView's selection listener and as the static instance that
	 * requestRoute uses. The icon fields are static, so a later construction overwrites them for
	 * every user of the class.
	 */
	public RouteOverlay(DefaultApp dsp, MAP mp) {
		mapView = dsp;
		mapRef = mp;
		instance = this;
		dsp.selectionListener = this;
		
		font = UiFont.create(0, 0, 8);
		
		// All icons load inside one try block: if one load throws, the loads after it are skipped
		// and those fields keep their earlier value, which is null on first construction, while
		// paint calls getWidth on zoomInIcon, zoomOutIcon and processIcon on every frame.
		try {
			logoImage = ImageLoader.load("/logosize3t.png");
			zoomInIcon = ImageLoader.load("/menu/zoomp.png");
			zoomOutIcon = ImageLoader.load("/menu/zoomm.png");
			processIcon = ImageLoader.load("/menu/process.png");
			nextIcon = ImageLoader.load("/menu/next.png");
			backIcon = ImageLoader.load("/menu/back.png");
			listIcon = ImageLoader.load("/menu/list.png");
			clickIcon = ImageLoader.load("/click.png");
		} catch (Exception e){
			e.printStackTrace();
		}
				
	}
	
	/**
	 * Later draws cover earlier ones, so the order matters: map buffer, logo, click marker,
	 * toolbar icons, scale label, download counter, and then the mode-specific icons and banners.
	 */
	public final void paint(OffsetGraphics og) {
		 
		// The off-screen buffer is set up on the first paint only.
		if (!drawn) {
			// The view is sized before the buffer is made, so both match this component's current
			// width and height.
			mapView.setSize(getWidth(), getHeight());
			routeImage = ImageLoader.create(getWidth(), getHeight());
			GraphicsHolder gh = new GraphicsHolder(routeImage);
			graphics = gh.getGraphics();
			mapView.viewListener = this;
		}
		
		
		// The map is redrawn into the buffer on every paint, and the buffer is then copied onto
		// the screen at 0,0.
		mapView.paint(graphics);
		og.drawObject(routeImage, 0, 0);
		// The logo is placed 52 px from the right edge and 25 px from the bottom edge.
		og.drawObject(logoImage, getWidth() - 52, getHeight() - 25);
		
		// The marker is drawn 3 px left of clickX, which onPointerPressed sets to the left edge of
		// the toolbar icon that was hit.
		if (RouteOverlay.clicked) {
			og.drawObject(RouteOverlay.clickIcon, RouteOverlay.clickX - 3, getHeight() - 28);
		}
		
		// Toolbar icons run left to right from x=5, on a row 25 px above the bottom; each icon's x
		// is 5 plus the widths of the icons before it. With 20 px icons, zoom in, zoom out and
		// options land at x 5, 25 and 45.
		og.drawObject(zoomInIcon, 5, getHeight() - 25);
		og.drawObject(zoomOutIcon, 5 + zoomInIcon.getWidth(), getHeight() - 25);
		og.drawObject(processIcon, 5 + zoomInIcon.getWidth() + zoomOutIcon.getWidth(), getHeight() - 25);

		
		og.setColor(0xd2691e);
		// The label index is the zoom minus one: zoom 1 gives "1:35M" and zoom 16 gives "1:3K", so
		// the zoom must lie in 1..16 to stay inside the 16-entry array. The border rectangle sits
		// 1 px outside the filled box, and the text is drawn at 5,5.
		og.drawRoundRect(4, 5, 2 + font.stringWidth(RouteOverlay.scaleLabels[MAP.mapItem.getZoom() - 1]), font.getHeight());
		og.setColor(0xf0dc82);
		og.fillRoundRect(5, 6,1 +  font.stringWidth(RouteOverlay.scaleLabels[MAP.mapItem.getZoom() - 1]), font.getHeight() - 1);
		og.setColor(0xb22222);
        og.setFont(font);
        og.drawString(RouteOverlay.scaleLabels[MAP.mapItem.getZoom() - 1], 5, 5);

        
        if(MAP.showDownloaded) {
        	// If the prefixed text is wider than half of mapForm's width, only the size is shown.
        	// The box starts at the horizontal middle of mapForm, not of this component.
        	String dsize= "Downloaded:"+formatSize(MAP.mapItem.handler.getByteCount());
        	if(font.stringWidth(dsize) > (MAP.mapForm.getWidth()/2))
        	dsize= formatSize(MAP.mapItem.handler.getByteCount());
        	og.setColor(0xd2691e);
    		og.drawRoundRect((MAP.mapForm.getWidth()/2)-1, 5, 2 + font.stringWidth(dsize), font.getHeight());
    		og.setColor(0xf0dc82);
    		og.fillRoundRect(MAP.mapForm.getWidth()/2, 6, 1 + font.stringWidth(dsize), font.getHeight() - 1);
    		og.setColor(0xb22222);
            og.drawString(dsize, MAP.mapForm.getWidth()/2, 5);
        }
       
        
        // Set here, after the first frame has drawn, so the buffer setup above runs only once.
        drawn=true;
        
        // In quick-show mode, back and next follow the options icon, so their x positions continue
        // the same running sum of widths.
        if (MAP.quickshow) {
        	og.drawObject(backIcon, 5 + zoomInIcon.getWidth() + zoomOutIcon.getWidth() + processIcon.getWidth(), getHeight() - 25);
            og.drawObject(nextIcon, 5 + zoomInIcon.getWidth() + zoomOutIcon.getWidth() + processIcon.getWidth()+ backIcon.getWidth(), getHeight() - 25);
        }
		
		// In instruction mode, back, next and list follow the options icon, and a hint box is
		// drawn one icon height above the toolbar row. Only "en" and "ar" get a hint, so any other
		// MAP.lang value shows the icons with no text.
		if (MAP.instreq) {
			og.drawObject(backIcon, 5 + zoomInIcon.getWidth() + zoomOutIcon.getWidth() + processIcon.getWidth(), getHeight() - 25);
			og.drawObject(nextIcon, 5 + zoomInIcon.getWidth() + zoomOutIcon.getWidth() + processIcon.getWidth()+ backIcon.getWidth(), getHeight() - 25);
			og.drawObject(listIcon, 5 + zoomInIcon.getWidth() + zoomOutIcon.getWidth() + processIcon.getWidth()+ backIcon.getWidth() + nextIcon.getWidth(), getHeight() - 25);
			
			if(MAP.lang.compareTo("en")==0){
				og.setColor(0xd2691e);
				og.drawRoundRect(2, getHeight() - 25 - zoomInIcon.getHeight(), 2 + font.stringWidth("Use toolbar navigation key"), font.getHeight());
				og.setColor(0xf0dc82);
				og.fillRoundRect(3, getHeight() - 24 - zoomInIcon.getHeight(), 1 + font.stringWidth("Use toolbar navigation key"), font.getHeight() - 1);
				og.setColor(0xb22222);
		       
				og.drawString("Use toolbar navigation key", 3, getHeight() - 25 - zoomInIcon.getHeight());
			}
			if(MAP.lang.compareTo("ar")==0){
				og.setColor(0xd2691e);
				og.drawRoundRect(2, getHeight() - 25 - zoomInIcon.getHeight(), 2 + font.stringWidth("استخدم شريط الأدوات للملاحة"), font.getHeight());
				og.setColor(0xf0dc82);
				og.fillRoundRect(3, getHeight() - 24 - zoomInIcon.getHeight(), 1 + font.stringWidth("استخدم شريط الأدوات للملاحة"), font.getHeight() - 1);
				og.setColor(0xb22222);
		       
				og.drawString("استخدم شريط الأدوات للملاحة", 3, getHeight() - 25 - zoomInIcon.getHeight());
			}
		}
		// This hint uses the same spot as the instruction hint; if instreq and backtosearch are
		// both set, this one is drawn last and covers the other.
		if (MAP.backtosearch) {
			if(MAP.lang.compareTo("en")==0){
				og.setColor(0xd2691e);
				og.drawRoundRect(2, getHeight() - 25 - zoomInIcon.getHeight(), 2 + font.stringWidth("Use Options to return to search list"), font.getHeight());
				og.setColor(0xf0dc82);
				og.fillRoundRect(3, getHeight() - 24 - zoomInIcon.getHeight(), 1 + font.stringWidth("Use Options to return to search list"), font.getHeight() - 1);
				og.setColor(0xb22222);
		       
				og.drawString("Use Options to return to search list", 3, getHeight() - 25 - zoomInIcon.getHeight());
			}
			if(MAP.lang.compareTo("ar")==0){
				og.setColor(0xd2691e);
				og.drawRoundRect(2, getHeight() - 25 - zoomInIcon.getHeight(), 2 + font.stringWidth("استخدام القائمة للعودة إلى البحث"), font.getHeight());
				og.setColor(0xf0dc82);
				og.fillRoundRect(3, getHeight() - 24 - zoomInIcon.getHeight(), 1 + font.stringWidth("استخدام القائمة للعودة إلى البحث"), font.getHeight() - 1);
				og.setColor(0xb22222);
		       
				og.drawString("استخدام القائمة للعودة إلى البحث", 3, getHeight() - 25 - zoomInIcon.getHeight());
			}
		}

	}

	/**
	 * Becoming visible clears MAP.showDownloaded, which hides the download counter in paint.
	 */
	public final void onVisibilityChanged(boolean visible) {
		// The refresh happens on both showing and hiding; only showing clears the counter flag.
		refresh();
		if (visible) {
			MAP.showDownloaded=false;
		}
	}
	public final void onStateChanged(int state) {
	}
	public final void onModeChanged(int mode) {
	}
	public final void onFocusChanged(int focus) {
	}
	
	/**
	 * Gives whole bytes below 1024, whole kB (rounded down) below 1024*1024, and MB with at most
	 * two decimals above that. For example, 1536 gives "1 kB", and 3000000 gives 2.861022… which
	 * is cut to "2.86 MB".
	 */
	private String formatSize(int size) {
		String ssize = "";
		if(size < 1024) {
			ssize = Integer.toString(size) + " B"; 
		} else
		if(size < 1024*1024) {
			ssize = Integer.toString(size/1024) + " kB"; 
		} else {
			float size2 = (float)size;
			size2 = size2/(1024*1024);
			ssize = Float.toString(size2);
			ssize = truncateDecimal(ssize, 2);
			ssize = ssize + " MB";
		}
		return ssize;
	}

	/**
	 * Keeps at most digit characters after the first '.', cutting without rounding: "2.8610229"
	 * with 2 gives "2.86". A string with no point, or with fewer decimals than asked, is returned
	 * unchanged.
	 */
	private static String truncateDecimal(String str, int digit) {
		int point = str.indexOf(".");

		if (point < 0 || str.length() < point + digit + 1) {
			return str;
		}

		str = str.substring(0, point + digit + 1);
		return str;
	}

	/**
	 * Created once in the constructor; paint uses it to draw and measure every label and hint.
	 */
	public final UiFont font;
	public static int selectedOption = 0;
	public static MapItem ticker = null;
	public static Dialog dialog = null;
	public static ImageLoader zoomInIcon, zoomOutIcon, processIcon, nextIcon, backIcon, listIcon, clickIcon;
	/**
	 * Set with clickX on a toolbar hit, so the next paint draws the click marker under that icon.
	 */
	public static boolean clicked = false;
	public static int clickX;
	/**
	 * Scale text for each zoom level, indexed by zoom minus one in paint.
	 */
	private static final String scaleLabels[] = { "1:35M",
                "1:25M", "1:15M", "1:10M", "1:5M", "1:3M", "1:1M",
                "1:500K", "1:250K", "1:100K", "1:50K", "1:25K", "1:15K",
                "1:10K", "1:6K", "1:3K"};
	public static String poiId;
	public static boolean bubbleVisible;
	public static String placeName;
	public static String phone;
    public static String address;
    public static String description;
    public static GeoPoint2 dataSource;
	public static ImageLoader thumbnail;
	public static MAP mapRef;
	public static Gauge thumbnailLabel;
	public static BaseForm infoForm;
	public static RouteOverlay instance;

    /**
     * Stores the arguments as they arrive: city goes into phone, region into address and country
     * into description.
     */
    public static void configure(String title, String city,
                                 String region, String country,
                                 GeoPoint2 info, boolean is) {
        placeName = title;
        phone = city;
        address = region;
        description = country;
        dataSource = info;
    }


	/**
	 * Builds a loader with the static instance, the current language followed by "&graph=1", and
	 * the start and end coordinates from MAP, then starts it; the constructor must have run first
	 * so that instance is set.
	 */
	public static void requestRoute(){
		
		RouteLoader rl = new RouteLoader(instance, "http://maps.provider.example/kml/", "" + MAP.lang +"&graph=1" ,MAP.startCoordinates,MAP.endCoordinates);
		rl.start();
		
		
	}
	
	
	/**
	 * List renderer that shows a step's text and distance in a single text area, and returns
	 * itself for every row.
	 */
	public static final class StatusPanel extends Container implements
	ItemRenderer {
		private TextArea routeBar = new TextArea(2, 100);
		private Gauge emptyLabel = new Gauge("");

		public StatusPanel() {
			setLayout(new EdgeLayout());
			Style emptyStyle = emptyLabel.getStyle();
			emptyStyle.setForegroundColor(0x00ed9121);
			Style progressStyle = routeBar.getStyle();
			progressStyle.setTransparency(0);
			routeBar.setFocusable(false);
			addComponent("Center", routeBar);
		}

		/**
		 * The same component is refilled and returned for each row, so every call fully replaces
		 * the text.
		 */
		public final Component getRendererComponent(ItemList list, Object value, int index,
				boolean active) {
			RouteNode seg = (RouteNode) value;
			routeBar.setText(seg.text + " " + Float.toString(seg.distance.value) + seg.distance.unit);
			return this;
		}

		public final Component getFocusComponent() {
			return emptyLabel;
		}
	}

	/**
	 * List renderer that splits a step's text at '*' into icon names and a caption, and scrolls
	 * the caption of the selected row when it does not fit.
	 */
	public static final class InstructionPanel extends Container implements
	ItemRenderer {
		private Gauge startLabel = new Gauge("");
		private Gauge centerLabel;
		private Gauge endLabel;
		/**
		 * Text offset for the selected row's caption; updateScroll moves it 5 px per tick, left
		 * for "en" and right for "ar", and the renderer wraps it.
		 */
		private int scrollX = 0;


		// Splits s at each delimiter; empty parts are left out.
		private static String[] split(String s, String delim) {
			Vector v = new Vector();
			while (s.indexOf(delim) != -1) {
				String x = s.substring(0, s.indexOf(delim)).trim();
				if (x.length() > 0) v.addElement(x);
				s = s.substring(s.indexOf(delim) + 1, s.length());
			}
			String[] str = new String[v.size()];
			for (int i = 0; i < v.size(); i++) {
				str[i] = (String) v.elementAt(i);
			}

			return str;

		}
		
		
		public final void reset() {
			this.scrollX = 0;
		}
		
		/**
		 * Called from the list's animate about every 600 ms while the same row stays selected; if
		 * both labels have zero width, the offset goes back to 0.
		 */
		public final void updateScroll() {
			// Shift the text one step in the reading direction.
			if (this.centerLabel.getWidth() + this.endLabel.getWidth() > 0) { 
					if(MAP.lang.compareTo("en")==0)
						this.scrollX -= 5;
					if(MAP.lang.compareTo("ar")==0)
						this.scrollX += 5;
			}
			else {
				this.scrollX = 0;
			}
		}

		/**
		 * The layout depends on MAP.lang at construction: "en" puts endLabel West and "ar" puts it
		 * East, each with centerLabel in the middle. Any other value adds no labels. startLabel is
		 * never added; it is used only as the focus component.
		 */
		public InstructionPanel() {
			setLayout(new EdgeLayout());

			centerLabel = new Gauge();

			endLabel = new Gauge();

			Style routeStyle = startLabel.getStyle();
			routeStyle.setForegroundColor(0x00ed9121);

			Style datStyle = centerLabel.getStyle();
			datStyle.setTransparency(0);
			centerLabel.setFocusable(false);

			Style desStyle = endLabel.getStyle();
			desStyle.setTransparency(0);
			endLabel.setFocusable(false);
			
			if(MAP.lang.compareTo("en")==0){
			endLabel.setAlignment(1);
			centerLabel.setAlignment(1);
			addComponent("West", endLabel);
			addComponent("Center", centerLabel);
			return;
			}
			
			if(MAP.lang.compareTo("ar")==0){
				endLabel.setAlignment(3);
				centerLabel.setAlignment(3);
			    centerLabel.setTextPosition(1);
				addComponent("East", endLabel);
				addComponent("Center", centerLabel);
				}
			
		}

		/**
		 * The number of '*' parts picks the layout. With 3 parts, s[0] is the endLabel icon, s[1]
		 * the centerLabel icon and s[2] the caption with distance. With 2 parts, row 0 shows two
		 * icons and other rows an icon plus s[1] with distance. With 1 part, s[0] is an icon.
		 * Icons load from "/gif/<name>.gif". With any other count, both labels keep what the
		 * previous row set.
		 */
		public final Component getRendererComponent(ItemList list, Object value, int index,
				boolean active) {
			RouteNode seg = (RouteNode) value;
			String re = seg.text;
			String[] s = split(re, "*");
			
			if (s.length == 3) {
				centerLabel.setIcon(null);
				centerLabel.setText("");
				endLabel.setIcon(null);
				endLabel.setText("");
				try {

					endLabel.setIcon(ImageLoader.load("/gif/"
							+ s[0] + ".gif"));

				} catch (IOException e) {
					// If the icon cannot be loaded, its name and the distance are shown as text
					// instead.
					endLabel.setText(s[0] + " "
							+ Float.toString(seg.distance.value) + seg.distance.unit);

				}
				
				try {

					centerLabel.setIcon(ImageLoader.load("/gif/"
							+ s[1] + ".gif"));

				} catch (IOException e) {


				}
				
				centerLabel.setText(s[2] + " "
						+ Float.toString(seg.distance.value) + seg.distance.unit);
				
			} else
			if (s.length == 2) {
				centerLabel.setIcon(null);
				endLabel.setIcon(null);
				endLabel.setText("");
				centerLabel.setText("");
				if(index == 0) {
					try {

						endLabel.setIcon(ImageLoader.load("/gif/"
								+ s[0]+ ".gif"));

					} catch (IOException e) {
					
					}
					
					try {

						centerLabel.setIcon(ImageLoader.load("/gif/"
								+ s[1] + ".gif"));

					} catch (IOException e) {
					

					}
					
				} 
				else {
					try {

						endLabel.setIcon(ImageLoader.load("/gif/"
								+ s[0] + ".gif"));

					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// On rows after the first, the second part becomes the caption, with the
					// distance appended.
					centerLabel.setText(s[1] + " "
							+ Float.toString(seg.distance.value) + seg.distance.unit);
				}
				
			} else
			if (s.length == 1) {
				centerLabel.setIcon(null);
				endLabel.setIcon(null);
				endLabel.setText("");

					try {

						endLabel.setIcon(ImageLoader.load("/gif/"
								+ s[0] + ".gif"));

					} catch (IOException e) {
						endLabel.setText(s[0] + " "
								+ Float.toString(seg.distance.value) + seg.distance.unit);

					}
				
					centerLabel.setText("");
					

			}
	

			// The selected row scrolls its text when it does not fit.
			if (active == true) {
				super.focused = true;
				centerLabel.clipped = false;

				if (centerLabel.icon != null) {

					if (centerLabel.getWidth() < 5 + MAP.mapForm
							.getStyle().font
							.stringWidth(this.centerLabel.text) + centerLabel.icon.getWidth()) {
						centerLabel.textOffset = scrollX;
					}


					if(MAP.lang.compareTo("en")==0){
						if ( this.scrollX < - this.centerLabel.getWidth() )
						this.reset();
					}
					else if ( this.scrollX > this.centerLabel.getWidth() )
					this.scrollX = (5+MAP.mapForm
					.getStyle().font
					.stringWidth(this.centerLabel.text)+centerLabel.icon.getWidth()-this.getWidth())*-1;
			}

				else {
					if (centerLabel.getWidth() < 5+MAP.mapForm
							.getStyle().font
							.stringWidth(this.centerLabel.text) ) {
						centerLabel.textOffset = scrollX;
					}


					if(MAP.lang.compareTo("en")==0){
						if ( this.scrollX < - this.centerLabel.getWidth() )
						this.reset();
					}
					else if ( this.scrollX > this.centerLabel.getWidth() )
							this.scrollX = (5+MAP.mapForm
							.getStyle().font
							.stringWidth(this.centerLabel.text)-this.getWidth())*-1;
				}
			} else {

				// Rows that are not selected are clipped and unscrolled, because the shared labels
				// still hold the selected row's settings.
				centerLabel.clipped = true;
				super.focused = false;
				centerLabel.textOffset =  0;
			}

			return this;
		}

		public final Component getFocusComponent() {
			return startLabel;
		}
	}

	
	/**
	 * Adds commands to MAP.routedg, so it must run after buildRouteForm has created that form. "On
	 * map" rebuilds every command on mapForm in the current language, with the view and track
	 * labels showing the state you would switch to. It then centers on the first direction point
	 * at zoom 17 and sets instreq, which makes paint show the back, next and list icons.
	 */
	public static void buildMenu() {

		MAP.routedg.addCommand(new MenuCommand("On map") {
			public final void actionPerformed(UiEvent actionEvent) {
				// Must run before the next line, which reads MAP.directioncoo[0].
				MAP.createdirectionplaces();
				MAP.mapItem.setCenterZoom(MAP.directioncoo[0],17);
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
					if(MAP.satview==false){
						MAP.viewsCommand = new MenuCommand("Satellite");
						MAP.mapForm.addCommand(MAP.viewsCommand);
					}
					if(MAP.satview==true){
						MAP.viewsCommand = new MenuCommand("Map");
						MAP.mapForm.addCommand(MAP.viewsCommand);
					}
					MAP.citycommand = new MenuCommand("Cities...");
					MAP.mapForm.addCommand(MAP.citycommand);
					MAP.mapForm.addCommand(MAP.coordcommand);
					if(MAP.trackme==false){
						MAP.trackCommand = new MenuCommand("Track On");
						// The location API version property is set only where the JSR-179 location
						// API exists, so the track command is offered only there.
						if(System.getProperty("microedition.location.version") != null)
							MAP.mapForm.addCommand(MAP.trackCommand);
					}
					if(MAP.trackme==true){
						MAP.trackCommand = new MenuCommand("Track Off");
						if(System.getProperty("microedition.location.version") != null)
							MAP.mapForm.addCommand(MAP.trackCommand);
					}
				}
				if(MAP.lang.compareTo("ar")==0){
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
					if(MAP.satview==false){
						MAP.viewsCommand = new MenuCommand("جوّي");
						MAP.mapForm.addCommand(MAP.viewsCommand);
					}
					if(MAP.satview==true){
						MAP.viewsCommand = new MenuCommand("خريطة");
						MAP.mapForm.addCommand(MAP.viewsCommand);
					}
					MAP.citycommand = new MenuCommand("المدن...");
					MAP.mapForm.addCommand(MAP.citycommand);
					MAP.mapForm.addCommand(MAP.coordcommand);
					if(MAP.trackme==false){
						MAP.trackCommand = new MenuCommand("تتبع");
						if(System.getProperty("microedition.location.version") != null)
							MAP.mapForm.addCommand(MAP.trackCommand);
					}
					if(MAP.trackme==true){
						MAP.trackCommand = new MenuCommand("عدم التتبع");
						if(System.getProperty("microedition.location.version") != null)
							MAP.mapForm.addCommand(MAP.trackCommand);
					}
				}
				
				MAP.mapForm.show();
				MAP.instreq = true;
			}
		});

		
		// "Assist" is offered only when the location API version property is present.
		if(System.getProperty("microedition.location.version") != null){
  		 MAP.routedg.addCommand(new MenuCommand("Assist") {
 			public final void actionPerformed(UiEvent actionEvent) {
 				new GpsTracker();
 			}
 		});
  	 }
	}

	/**
	 * A null result is ignored. Otherwise the steps are stored, the route line is drawn with style
	 * 0xb22222 and 5, the search hint is turned off, and the instruction form is built and shown.
	 */
	public final void routeFound(RouteData directions) {
		if (directions != null) {
		
            // MAP.routeSteps must be set before buildRouteForm, which reads it to fill the list.
            MAP.routeSteps = directions. segments;	
			
			MAP.directionLine = new MarkerOverlay(directions.line.points, new LineStyle(
					0xb22222,5));
			MAP.backtosearch = false;
			MAP.mapItem.addOverlay(MAP.directionLine);
			buildRouteForm();
			
		}

	}


	/**
	 * Removes the reset command, shows a fixed message, closes the wait dialog and clears the
	 * direction state; routingErrors does the same steps.
	 */
	public final void routingParsingError(String title) {
		
				MAP.mapForm.removeCommand(MAP.resetCommand);
				Dialog.showMessage("MAP",
						"the requested direction is not available now",
						"OK", null);
				MAP.waitdg.dispose();
				MAP.cleardirec();
	}
	

	public final void networkError() {
	}

	public final void routingErrors(int code) {
		MAP.mapForm.removeCommand(MAP.resetCommand);
		Dialog.showMessage("MAP",
				"the requested direction is not available now",
				"OK", null);
			MAP.waitdg.dispose();
			MAP.cleardirec();
		
	}

	/**
	 * Creates a new instruction form for each route, replacing MAP.routedg. It fills the list from
	 * MAP.routeSteps, builds MAP.instmessage, adds the menu, and only then closes the wait dialog
	 * and shows the form.
	 */
	private static void buildRouteForm() {
		// UI for the route instructions.

		MAP.routedg = new BaseForm();
		MAP.routedg.setScrollable(false);
		MAP.routedg.setMenuRenderer(new MAP.PlainItemRenderer());
		MAP.instmessage = "";

		MAP.routedg.setTitle("Route Instruction");
		MAP.routedg.setLayout(new ColumnLayout(2));
		MAP.highlightedStep = 0;
		final InstructionPanel instructionPanel = new InstructionPanel();
		// While focused, each tick more than 600 ms after the last one either advances the scroll,
		// if the same row is still selected, or records the new row and resets the scroll. It
		// returns true on those ticks.
		MAP.stepList = new ItemList(MAP.routeSteps) {
			private long lastTime = System.currentTimeMillis();
			private int lastIndex = -1;
			public final boolean animate() {
				
				boolean v = super.animate();
				if (this.focused == true) {
					long time = System.currentTimeMillis();

					if (time - this.lastTime > 600L) {
						this.lastTime = time;

						// Same row still selected: keep scrolling, else start over.
						if (this.lastIndex == this.getSelectedIndex()) {
							instructionPanel.updateScroll();

						}
						else {
							this.lastIndex = this.getSelectedIndex();
							instructionPanel.reset();


						}
						v = true;
					}
				}

				return v;
			}
		};
		MAP.stepList.fixedSelection = false;
		MAP.stepList.setFocusable(false);
		MAP.stepList.setSmoothScrolling(true);

		MAP.stepList.getStyle().setTransparency(0);
		MAP.stepList.itemGap = 10;
		MAP.stepList.setRenderer(instructionPanel);
        // MAP.instmessage collects one line per step as "text value unit", ending with a newline,
        // so an empty step array leaves it "".
        for (int i = 0; i < MAP.routeSteps.length; i++) {
            MAP.instmessage = (MAP.instmessage + MAP.routeSteps[i].text + " " + MAP.routeSteps[i].distance.value
                    + MAP.routeSteps[i].distance.unit + "\n");
        }
		MAP.routedg.addComponent(MAP.stepList);


		buildMenu();
		MAP.waitdg.dispose();
		MAP.routedg.show();
	}

	/**
	 * Screen coordinates are made relative to this component before being handed to the map drag.
	 */
	public final void onPointerDragged(int x, int y) {

		int x_a = x - getAbsoluteX();
		int y_a = y - getAbsoluteY();
		MAP.mapItem.drag(x_a, y_a);
	}
	/**
	 * Every press starts a drag before the toolbar checks, so a press on an icon also begins a
	 * drag. Each icon test uses the icon widths for x and the same vertical band for y.
	 */
	public final void onPointerPressed(int x, int y) {
		
		int x_a = x - getAbsoluteX();
		int y_a = y - getAbsoluteY();
		MAP.mapItem.beginDrag(x_a, y_a);
		
		// Toolbar hit tests: zoom in, zoom out, options, back, next, list.
		// The hit band is measured from MAP.mapForm's height. For example, height 320 and a 20 px
		// icon give y between 265 and 295, exclusive.
		if (((x_a>=5)&&(x_a<=zoomInIcon.getWidth()))&&((y_a<MAP.mapForm.getHeight()-25)&&(y_a>MAP.mapForm.getHeight()-25-(1.5*zoomInIcon.getHeight())))) {
			try {
				clickIcon = ImageLoader.load("/click.png");
			} catch (IOException e) {
				
			}
			clickX=5;
			clicked=true;
			MAP.mapItem.zoomIn();
		}
		if (((x_a>=5+zoomInIcon.getWidth())&&(x_a<=zoomInIcon.getWidth()+zoomOutIcon.getWidth()))&&((y_a<MAP.mapForm.getHeight()-25)&&(y_a>MAP.mapForm.getHeight()-25-(1.5*zoomInIcon.getHeight())))) {
			try {
				clickIcon = ImageLoader.load("/click.png");
			} catch (IOException e) {
				
			}
			clickX=5+zoomInIcon.getWidth();
			clicked=true;
			MAP.mapItem.zoomOut();
		}
		
		if (((x_a>=5+zoomInIcon.getWidth()+zoomOutIcon.getWidth())&&(x_a<=zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth()))&&((y_a<MAP.mapForm.getHeight()-25)&&(y_a>MAP.mapForm.getHeight()-25-(1.5*zoomInIcon.getHeight())))) {
			try {
				clickIcon = ImageLoader.load("/click2.png");
			} catch (IOException e) {
				
			}
			clickX=5+zoomInIcon.getWidth()+zoomOutIcon.getWidth();
			clicked=true;
			MAP.showMapOptions();
		}
		if (((x_a>=zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth())&&(x_a<=zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth()+backIcon.getWidth()))&&((y_a<MAP.mapForm.getHeight()-25)&&(y_a>MAP.mapForm.getHeight()-25-(1.5*zoomInIcon.getHeight())))) {
			if (MAP.instreq) {
				try {
					clickIcon = ImageLoader.load("/click2.png");
				} catch (IOException e) {
					
				}
				clickX=5+zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth();
				clicked=true;
				
				// Back: with no direction points it returns at once, which also skips the
				// quick-show block below. Otherwise MAP.k steps down, stops at 0, and the map pans
				// to that point.
				if (MAP.directioncoo==null) {return;}
				MAP.k --;
				if (MAP.k <= 0) {MAP.k = 0;}	
				MAP.mapItem.panTo(MAP.directioncoo[MAP.k]);
				
			}
			if (MAP.quickshow) {
				if (MAP.searchresultcoo==null) {return;}
				try {
					clickIcon = ImageLoader.load("/click2.png");
				} catch (IOException e) {
					
				}
				clickX=5+zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth();
				clicked=true;
				MAP.k --;
				if (MAP.k <= 0) {MAP.k = 0;}	
				MAP.mapItem.panTo(MAP.searchresultcoo[MAP.k]);
			}
		}
		if (((x_a>=zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth()+backIcon.getWidth())&&(x_a<=zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth()+backIcon.getWidth()+nextIcon.getWidth()))&&((y_a<MAP.mapForm.getHeight()-25)&&(y_a>MAP.mapForm.getHeight()-25-(1.5*zoomInIcon.getHeight())))) {
			if (MAP.instreq) {
				if (MAP.directioncoo==null) {return;}
				try {
					clickIcon = ImageLoader.load("/click2.png");
				} catch (IOException e) {
					
				}
				clickX=5+zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth()+backIcon.getWidth();
				clicked=true;
				
				// Next: MAP.k stops at the last direction index; the map pans only when the step
				// stayed in range.
				MAP.k ++;
				if (MAP.k >= MAP.directioncoo.length) {MAP.k = MAP.directioncoo.length - 1;}	
				else MAP.mapItem.panTo(MAP.directioncoo[MAP.k]);
				
			}
			if (MAP.quickshow) {
				if (MAP.searchresultcoo==null) {return;}
				try {
					clickIcon = ImageLoader.load("/click2.png");
				} catch (IOException e) {
					
				}
				clickX=5+zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth()+backIcon.getWidth();
				clicked=true;
				// In quick-show mode, MAP.k may come to rest at searchresultcoo.length; on the
				// step that reaches it, the view pans to the last result.
				MAP.k ++;
				if (MAP.k == MAP.searchresultcoo.length) {MAP.mapItem.panTo(MAP.searchresultcoo[MAP.k-1]);}
				if (MAP.k >= MAP.searchresultcoo.length) {MAP.k = MAP.searchresultcoo.length;}	
				else MAP.mapItem.panTo(MAP.searchresultcoo[MAP.k]);
				
			}
		}
		if (((x_a>=zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth()+backIcon.getWidth()+nextIcon.getWidth())&&(x_a<=zoomInIcon.getWidth()+zoomOutIcon.getWidth()+processIcon.getWidth()+backIcon.getWidth()+nextIcon.getWidth()+listIcon.getWidth()))&&((y_a<MAP.mapForm.getHeight()-25)&&(y_a>MAP.mapForm.getHeight()-25-(1.5*zoomInIcon.getHeight())))) {
			// Only in instruction mode does the list icon do anything.
			if (MAP.instreq) {
				
				// The list icon reopens the instruction dialog, and MAP.stepListTaps is reset.
				MAP.routedg.show();
				MAP.stepListTaps = 0;
			
			}

		}
	}
	/**
	 * With a 320 px high view, up and down pan by 80 px.
	 */
	public final void keyPressed(int keyCode) {
		// The arrow keys pan the map by a quarter of the view; other keys go on as usual.
		switch (DisplayManager.getInstance().getGameAction(keyCode)) {
		case Canvas.UP: MAP.mapItem.pan(0, -getHeight() / 4); break;
		case Canvas.DOWN: MAP.mapItem.pan(0, getHeight() / 4); break;
		case Canvas.LEFT: MAP.mapItem.pan(-getWidth() / 4, 0); break;
		case Canvas.RIGHT: MAP.mapItem.pan(getWidth() / 4, 0); break;
		default: super.keyPressed(keyCode);
		}
	}
	/**
	 * Ends the drag that onPointerPressed began, using the same component-relative coordinates.
	 */
	public final void onPointerReleased(int x, int y) {
		int x_a = x - getAbsoluteX();
		int y_a = y - getAbsoluteY();
		MAP.mapItem.endDrag(x_a, y_a);
	}

	public final void onResume() {
		// The selected bubble shows from resume or suspend until it is dismissed.
		bubbleVisible = true;
	}

	public final void onSuspend() {
		bubbleVisible = true;
	}

	/**
	 * Dismissing hides the bubble and also clears MAP.favoptioncl.
	 */
	public final void onDismiss() {
		bubbleVisible = false;
		MAP.favoptioncl = false;
	}

	

}
