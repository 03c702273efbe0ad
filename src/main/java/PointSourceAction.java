/**
 * Handles the list that picks where a route's start or end point comes from: a type of "start"
 * sets the start, and any other type sets the end. Index 0 takes the map centre as the point and
 * labels it Current Location. Index 1 replaces the location dialog with a list of saved favourite
 * names from the "poiname" record store. Picking one reads that point's latitude and longitude
 * from "poilat" and "poilong" and stores them as the start or end coordinates. Cancel, in either
 * form of that dialog, returns to the point options through MAP.showPointOptions.
 */
public final class PointSourceAction implements ActionHandler {
	private final ItemList items;
	private final String type;
	private final MAP map;

	public PointSourceAction(MAP map, ItemList items, String type) {
		this.map = map;
		this.items = items;
		this.type = type;
	}

	public final void actionPerformed(UiEvent event) {
		if (items.getSelectedIndex() == 0) {
			if (type.compareTo("start") == 0) {
				MAP.getCurrentLocationLabel(map).setText("Current Location");
				MAP.startCoordinates = MAP.mapItem.getCenter();
				// The marker is created and kept in MAP.startp but is not added to the map item
				// here.
				MAP.startp = MAP.createPlace(0, MAP.startCoordinates);
			} else {
				MAP.getEndPointLabel(map).setText("Current Location");
				MAP.endCoordinates = MAP.mapItem.getCenter();
				MAP.endp = MAP.createPlace(1, MAP.endCoordinates);
			}
			map.locationDialog.dispose();
		}
		if (items.getSelectedIndex() == 1) {
			map.locationDialog.dispose();
			// The old dialog is disposed and a new one is assigned to the same field, so the
			// handlers below act on the new dialog.
			map.locationDialog = new Dialog("Favorites list");
			map.locationDialog.setLayout(new ColumnLayout(2));
			map.locationDialog.setScrollable(false);
			MAP.openRecStore("poiname");
			try {
				// Names are read by record id 1 through getNumRecords in order, so list index i
				// holds record i + 1.
				if (MAP.rs.getNumRecords() != 0) {
					// Each time this option is chosen, a fresh list replaces the earlier favorites
					// list.
					MAP.setFavoritesList(map, new ItemList());
					MAP.getFavoritesList(map).setWrapAround(false);
					for (int i = 1; i <= MAP.rs.getNumRecords(); i++) {
						MAP.readRecords("poiname", i);
						MAP.getFavoritesList(map).addItem(MAP.poiname);
					}
					// The name store is closed before the dialog is shown. The selection handler
					// later opens the two coordinate stores one after the other.
					MAP.closeRecStore();
					map.locationDialog.addComponent(MAP.getFavoritesList(map));
					MAP.getFavoritesList(map).addActionListener(new ActionHandler() {
						public final void actionPerformed(UiEvent event) {
							// record ids start at 1 and follow the list order
							MAP.openRecStore("poilat");
							MAP.readRecords("poilat", MAP
									.getFavoritesList(map)
									.getSelectedIndex() + 1);
							MAP.closeRecStore();
							MAP.openRecStore("poilong");
							MAP.readRecords("poilong", MAP
									.getFavoritesList(map)
									.getSelectedIndex() + 1);
							MAP.closeRecStore();
							map.locationDialog.dispose();
							if (type.compareTo("start") == 0) {
								MAP.getCurrentLocationLabel(map)
										.setText(MAP
												.getFavoritesList(map)
												.getSelectedItem().toString());
								// GeoPoint2 takes the longitude first, then the latitude.
								MAP.startCoordinates = new GeoPoint2(
										Double.parseDouble(MAP.poilong), Double
												.parseDouble(MAP.poilat));
							} else {
								MAP.getEndPointLabel(map)
										.setText(MAP
												.getFavoritesList(map)
												.getSelectedItem().toString());
								MAP.endCoordinates = new GeoPoint2(
										Double.parseDouble(MAP.poilong), Double
												.parseDouble(MAP.poilat));
							}
						}
					});
					map.locationDialog
							.addCommand(new MenuCommand("Cancel") {
								public final void actionPerformed(
										UiEvent event) {
									map.locationDialog
											.dispose();
									MAP.showPointOptions(
											map,
											type);
								}
							});
					map.locationDialog.show();
				} else {
					// With no saved points, the dialog shows only a notice and a Cancel command.
					MAP.closeRecStore();
					Gauge gauge;
					(gauge = new Gauge("No Points..Please Add"))
							.getStyle().setFgColor(16728128);
					map.locationDialog.addComponent(gauge);
					map.locationDialog
							.addCommand(new MenuCommand("Cancel") {
								public final void actionPerformed(
										UiEvent event) {
									map.locationDialog
											.dispose();
									MAP.showPointOptions(
											map,
											type);
								}
							});
					map.locationDialog.show();
				}
			} catch (Exception exception) {
				// On any exception, the store is closed. The new dialog appears only if the try
				// block reached its show call.
				MAP.closeRecStore();
			}
		}
	}
}
