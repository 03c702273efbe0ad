/**
 * Opens an Option dialog for the entry selected in the favorites list, offering On map, Edit and
 * Delete, and does nothing when that list is empty. Each choice maps the list's selected index
 * through MAP.favindex to a stored record id, so favindex has to stay in step with the list order.
 * On map reads the point from the "poilat" and "poilong" record stores, opening and closing each
 * in turn, and centres the map there at zoom 15. Delete removes the record and redraws the
 * favourite places.
 */
public final class FavoriteOptionsAction implements ActionHandler {
	private final MAP map;

	public FavoriteOptionsAction(MAP map) {
		this.map = map;
	}

	public final void actionPerformed(final UiEvent event) {
		if (MAP.getFavoritesList(this.map).getItemCount() <= 0) {
			return;
		}
		MAP.favoption = new Dialog("Option");
		MAP.favoption.setLayout(new ColumnLayout(2));
		MAP.favoption.setScrollable(false);
		MAP.favoption.setMenuRenderer(new MAP.PlainItemRenderer());
		MAP.favoption.addCommand(new MenuCommand("Back") {
			public final void actionPerformed(final UiEvent event) {
				MAP.favoption.dispose();
			}
		});
		ItemList optionList;
		(optionList = new ItemList())
				.setRenderer(new MAP.PlainItemRenderer());
		optionList.setWrapAround(false);
		optionList.addItem("On map");
		optionList.addItem("Edit");
		optionList.addItem("Delete");
		MAP.favoption.addComponent(optionList);
		optionList.addActionListener(new ActionHandler() {
			public final void actionPerformed(
					UiEvent event) {
				// The option list's index is checked three times: 1 edits, 0 shows on map and 2
				// deletes. Edit leaves this dialog open.
				if (optionList.getSelectedIndex() == 1) {
					MAP.showFavoriteEditor(
							map,
							MAP.favindex[MAP
									.getFavoritesList(
											map)
									.getSelectedIndex()]);
				}
				if (optionList.getSelectedIndex() == 0) {
					MAP.favoption.dispose();
					MAP.mapForm.show();
					// The values parsed below are read from MAP.poilat and MAP.poilong after these
					// two reads.
					MAP.openRecStore("poilat");
					MAP.readRecords(
							"poilat",
							MAP.favindex[MAP
									.getFavoritesList(
											map)
									.getSelectedIndex()]);
					MAP.closeRecStore();
					MAP.openRecStore("poilong");
					MAP.readRecords(
							"poilong",
							MAP.favindex[MAP
									.getFavoritesList(
											map)
									.getSelectedIndex()]);
					MAP.closeRecStore();
					// GeoPoint2 takes the longitude first, then the latitude.
					MAP.mapItem.setCenterZoom(new GeoPoint2(
							Double.parseDouble(MAP.poilong),
							Double.parseDouble(MAP.poilat)),
							15);
				}
				if (optionList.getSelectedIndex() == 2) {
					MAP.deletePOIRecord(MAP.favindex[MAP
							.getFavoritesList(
									map)
							.getSelectedIndex()]);
					MAP.favoption.dispose();
					MAP.mapForm.show();
					MAP.mapItem.requestRepaint();
					// The old favourite places are removed and the reference cleared before
					// favoriteonmap runs, so it starts from an empty set.
					MAP.mapItem.removePlaces(MAP.favplace);
					MAP.favplace = null;
					MAP.favoriteonmap();
				}
			}
		});
		MAP.favoption.show();
	}
}
