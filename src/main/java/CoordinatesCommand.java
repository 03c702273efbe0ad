/**
 * Builds and shows a two-column dialog where the user types a latitude and a longitude, after
 * first bringing the map form to the front. Go to reads both text fields, closes the dialog and
 * recentres the shared map item on the typed point at zoom 11, while Back only closes it. Each
 * anonymous command copies the dialog and fields into its own final fields when created, so a
 * press acts on the dialog built by that same call.
 */
public final class CoordinatesCommand
		extends MenuCommand {

	public CoordinatesCommand(String label) {
		super(label);
	}

	public final void actionPerformed(UiEvent event) {
		MAP.mapForm.show();
		Dialog coordinatesDialog;
		(coordinatesDialog = new Dialog("Coordinates"))
				.setLayout(new ColumnLayout(2));
		coordinatesDialog.setScrollable(false);
		Gauge gauge = new Gauge("Latitude:");
		// The label alignment depends on the shared language code: "ar" takes one value and any
		// other language the other.
		if (MAP.lang.compareTo("ar") == 0) {
			gauge.setAlignment(3);
		} else {
			gauge.setAlignment(1);
		}
		TextInput latitudeInput = new TextInput();
		// Both inputs are limited to the "123" input mode, so only numeric entry is offered.
		latitudeInput.inputMode = 5;
		latitudeInput.setInputModeOrder(new String[] { "123" });
		latitudeInput.getStyle().setTextColor(0, true);
		latitudeInput.getStyle().setBackgroundColor(0, true);
		coordinatesDialog.addComponent(gauge);
		coordinatesDialog.addComponent(latitudeInput);
		gauge = new Gauge("Longitude:");
		if (MAP.lang.compareTo("ar") == 0) {
			gauge.setAlignment(3);
		} else {
			gauge.setAlignment(1);
		}
		TextInput longitudeInput = new TextInput();
		longitudeInput.inputMode = 5;
		longitudeInput.setInputModeOrder(new String[] { "123" });
		longitudeInput.getStyle().setTextColor(0, true);
		longitudeInput.getStyle().setBackgroundColor(0, true);
		coordinatesDialog.addComponent(gauge);
		coordinatesDialog.addComponent(longitudeInput);
		coordinatesDialog.addCommand(new MenuCommand("Back") {
			private final Dialog dialog;

			{
				this.dialog = coordinatesDialog;
			}

			// Back closes the dialog, which returns to the map.
			public final void actionPerformed(UiEvent event) {
				this.dialog.dispose();
			}
		});
		coordinatesDialog.addCommand(new MenuCommand("Go to") {
			private final Dialog dialog;
			private final TextInput latitudeField;
			private final TextInput longitudeField;

			{
				this.latitudeField = latitudeInput;
				this.longitudeField = longitudeInput;
				this.dialog = coordinatesDialog;
			}

			public final void actionPerformed(
					UiEvent event) {
				// A field the user never filled leaves text null, and then the command does
				// nothing and the dialog stays open.
				if (this.latitudeField.text == null) {
					return;
				}
				if (this.longitudeField.text == null) {
					return;
				}
				this.dialog.dispose();
				// centerOn takes the longitude first, so the latitude field goes second. Text that
				// is not a number makes Double.parseDouble throw a NumberFormatException after the
				// dialog has been disposed.
				MAP.mapItem.centerOn(
						Double.parseDouble(this.longitudeField.text),
						Double.parseDouble(this.latitudeField.text),
						11);
			}
		});
		coordinatesDialog.show();
	}
}
