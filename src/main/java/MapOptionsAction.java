/**
 * Handles a choice from the main menu list, and each of the four branches disposes the shared menu
 * dialog. Choosing the start or end point puts a marker at the map centre, stores the centre in
 * MAP.startCoordinates or MAP.endCoordinates and adds the reset command. Once both points exist,
 * it calls RouteOverlay.requestRoute and shows a wait dialog. Any drawn direction line is cleared
 * first, so an old route is never left beside a moved point.
 */
public final class MapOptionsAction implements ActionHandler {
	private final ItemList items;

	public MapOptionsAction(ItemList items) {
		this.items = items;
	}

	/**
	 * Main menu handler. Index 0 sets the start point at the map centre, and 1 sets the end point.
	 * Index 2 opens AddFavoriteScreen, and 3 opens a POI search over the current view area.
	 */
	public final void actionPerformed(UiEvent event) {
		RouteOverlay.clicked = false;
		if (this.items.getSelectedIndex() == 3) {
			MAP.menuDialog.dispose();
			new SearchPoiForm(MAP.mapItem.getCenterLocation(),
					MAP.lang);
		}
		if (this.items.getSelectedIndex() == 2) {
			MAP.menuDialog.dispose();
			new AddFavoriteScreen();
		}
		if (this.items.getSelectedIndex() == 0) {
			if (MAP.directionLine != null) {
				MAP.cleardirec();
				MAP.mapForm.removeCommand(MAP.resetCommand);
			}
			// The old start marker is taken off before its replacement is created and added.
			MAP.mapItem.removePlace(MAP.startp);
			MAP.added = MAP.createPlace(0,
					MAP.mapItem.getCenter());
			MAP.startCoordinates = MAP.mapItem.getCenter();
			MAP.startp = MAP.added;
			MAP.mapForm.addCommand(MAP.resetCommand);
			MAP.mapItem.addPlace(MAP.added);
			MAP.menuDialog.dispose();
			// With no end point yet, no route can be requested, so the handler stops after placing
			// the start marker.
			if (MAP.endp == null) {
				return;
			}
			// The wait dialog is shown after the request call returns. Its Back command rebuilds
			// the map form's commands for the current language and returns to the map.
			RouteOverlay.requestRoute();
			MAP.waitdg = new Dialog();
			MAP.waitdg.setTitle("Calculating Route");
			MAP.waitdg.setLayout(new ColumnLayout(2));
			Gauge gauge;
			(gauge = new Gauge(MAP.r
					.getImage("wait"))).setText("Please wait...");
			gauge.setTextPosition(2);
			gauge.setAlignment(4);
			MAP.waitdg.addComponent(gauge);
			MAP.waitdg.addCommand(new MenuCommand("Back") {
				public final void actionPerformed(
						UiEvent event) {
					// Only "ar" and "en" rebuild the commands. For any other language code, the
					// form is shown with its commands unchanged.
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
			MAP.waitdg.show();
		}
		if (this.items.getSelectedIndex() == 1) {
			if (MAP.directionLine != null) {
				MAP.cleardirec();
				MAP.mapForm.removeCommand(MAP.resetCommand);
			}
			MAP.mapItem.removePlace(MAP.endp);
			MAP.added = MAP.createPlace(1,
					MAP.mapItem.getCenter());
			// The replaced end marker is kept in MAP.removed, which the start branch does not do.
			MAP.removed = MAP.endp;
			MAP.endp = MAP.added;
			MAP.endCoordinates = MAP.mapItem.getCenter();
			MAP.mapItem.addPlace(MAP.added);
			MAP.mapForm.addCommand(MAP.resetCommand);
			MAP.menuDialog.dispose();
			// The end branch works like the start branch: the route is requested only when a start
			// point already exists.
			if (MAP.startp == null) {
				return;
			}
			RouteOverlay.requestRoute();
			MAP.waitdg = new Dialog();
			MAP.waitdg.setTitle("Calculating Route");
			MAP.waitdg.setLayout(new ColumnLayout(2));
			Gauge gauge;
			(gauge = new Gauge(MAP.r
					.getImage("wait"))).setText("Please wait...");
			gauge.setTextPosition(2);
			gauge.setAlignment(4);
			MAP.waitdg.addComponent(gauge);
			MAP.waitdg.addCommand(new MenuCommand("Back") {
				public final void actionPerformed(
						UiEvent event) {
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
			MAP.waitdg.show();
		}
	}
}
