/*
 * Puts every search result on the map as a numbered marker and adds a command to return to the
 * search list. The language code picks which map form commands are rebuilt and the label of the
 * return command. The flags backtosearch and quickshow are set while results are shown and cleared
 * by that command. Icons are loaded as /viewall/1.png, /viewall/2.png and so on, one per element,
 * and the markers and their locations go into the parallel arrays MAP.searchPoint and
 * MAP.searchresultcoo.
 */
import javax.microedition.lcdui.Image;

public final class ViewAllResultsCommand
		extends MenuCommand {
	private final Dialog dialog;
	private final ElementRef[] elements;

	public ViewAllResultsCommand(String label, Dialog dialog,
			ElementRef[] elements) {
		super(label);
		this.dialog = dialog;
		this.elements = elements;
	}

	public final void actionPerformed(UiEvent event) {
		if (MAP.lang.compareTo("en") == 0) {
			MAP.initComponent();
			MAP.mapForm
					.addCommand(new MenuCommand("Search list") {
						public final void actionPerformed(
								UiEvent event) {
							// Returning removes the result markers, clears the flags, resets MAP.k
							// and rebuilds the form's commands before showing the saved dialog
							// again.
							MAP.mapItem
									.removePlaces(MAP.searchPoint);
							MAP.backtosearch = false;
							MAP.quickshow = false;
							RouteOverlay.clicked = false;
							MAP.k = 0;
							MAP.initComponent();
							dialog.show();
						}
					});
		}
		if (MAP.lang.compareTo("ar") == 0) {
			MAP.initComponentar();
			MAP.mapForm
					.addCommand(new MenuCommand("\u0642\u0627\u0626\u0645\u0629 \u0627\u0644\u0628\u062d\u062b") {
						public final void actionPerformed(
								UiEvent event) {
							MAP.mapItem
									.removePlaces(MAP.searchPoint);
							MAP.backtosearch = false;
							MAP.quickshow = false;
							RouteOverlay.clicked = false;
							MAP.k = 0;
							MAP.initComponentar();
							dialog.show();
						}
					});
		}
		MAP.backtosearch = true;
		MAP.quickshow = true;
		Image image = null;
		MAP.searchPoint = new MapItem[this.elements.length];
		MAP.searchresultcoo = new GeoPoint2[this.elements.length];
		for (int index = 0; index < this.elements.length; index++) {
			try {
				// Icon names start at 1, so index 0 loads /viewall/1.png.
				image = Image.createImage("/viewall/" + (index + 1) + ".png");
			} catch (Exception exception) {
				// a missing icon keeps the previous image
			}
			MAP.searchPoint[index] = new MapItem(
					index,
					this.elements[index].getName(),
					new AnchoredImage(image, 8, 16),
					this.elements[index].getLocation());
			MAP.searchresultcoo[index] = this.elements[index]
					.getLocation();
		}
		// All markers are added in one call after the arrays are filled.
		MAP.mapItem.addOverlays(MAP.searchPoint);
		MAP.mapForm.show();
		MAP.k = 0;
	}
}
