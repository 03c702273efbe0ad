/*
 * Handles the option chosen in a dialog for the selected search result; all state lives in static
 * fields of MAP. It first adds a Search list command to the map form, in English for lang en and
 * in Arabic for ar. That command removes the search and result overlays and reopens the results
 * screen. It then shows the map form. Option 0 shows the result as a marker and centres the map on
 * it at zoom 11. Options 1 and 2 make the result the route start or end and request a route once
 * both ends exist. Option 3 adds the result to favourites and refreshes their overlays.
 */
import javax.microedition.lcdui.Image;

public final class SearchActionListener implements ActionHandler 
{
	private final ResultMenuAction menuAction;
	private final ItemList selection;
	private final Dialog dialog;
	
	public SearchActionListener(ResultMenuAction menuAction,
			ItemList selection, Dialog dialog)
	{
		this.menuAction = menuAction;
		this.selection = selection;
		this.dialog = dialog;
	}


	public final void actionPerformed(UiEvent e)
	{
		// In this class the flag is cleared only by the Search list command and by a route
		// request.
		MAP.backtosearch = true;
		// Only the exact codes en and ar add the command; any other language adds none.
		if(MAP.lang.compareTo("en") == 0)
		{
			MAP.mapForm.addCommand(new MenuCommand("Search list")
			{
				public final void actionPerformed(UiEvent evt)
				{
					if(MAP.searchPoint != null)
					{
						MAP.mapItem.removeOverlays(MAP.searchPoint);
						MAP.searchPoint = null;
					}
					MAP.mapItem.removeOverlay(MAP.pl);
					MAP.backtosearch = false;
					PoiSearchScreen.getResultsForm(ResultMenuAction.getOwner(menuAction)).show();
				}
			});
		}
		if(MAP.lang.compareTo("ar") == 0)
		{
			MAP.mapForm.addCommand(new MenuCommand("قائمة البحث")
			{
				public final void actionPerformed(UiEvent evt)
				{
					if(MAP.searchPoint != null)
					{
						MAP.mapItem.removeOverlays(MAP.searchPoint);
						MAP.searchPoint = null;
					}
					MAP.mapItem.removeOverlay(MAP.pl);
					MAP.backtosearch = false;
					PoiSearchScreen.getResultsForm(ResultMenuAction.getOwner(menuAction)).show();
				}
			});
		}
		
		
		MAP.mapForm.show();
		if(selection.getSelectedIndex() == 0)
		{
			this.dialog.close();
			// Any route, start marker and end marker are removed before the result is shown on its
			// own, so a later From here or To here starts a new pair.
			if (MAP.instreq == true)
			{
				MAP.cleardirec();
			}
			if (MAP.startp != null)
			{
				MAP.mapItem.removeOverlay(MAP.startp);
				MAP.startp = null;
			}
			if (MAP.endp != null)
			{
				MAP.mapItem.removeOverlay(MAP.endp);
				MAP.endp = null;
			}
			this.dialog.close();
			MAP.mapForm.show();
			try	
			{	
				MAP.mapItem.removeOverlay(MAP.pl);
				// The result index is the selection in the results list, and its 1-based number
				// picks the marker image, so the third result loads /viewall/3.png. The image is
				// anchored at (8,16), so that pixel sits on the location. Results without details
				// get an option bubble; the others get an info bubble with phone, address and
				// details.
				if(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].details == null)
					MAP.pl = new MapItem(0, new MapOptionBubble( ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getName() , ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation()), new AnchoredImage(Image.createImage("/viewall/" + (ResultMenuAction.getResultList(this.menuAction).getSelectedIndex() + 1) + ".png"), 8, 16), ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation());
				else
					MAP.pl = new MapItem(0, new MapInfoBubble(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getName() , ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation(), ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].phone, ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].address, ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].details, false), new AnchoredImage(Image.createImage("/viewall/" + (ResultMenuAction.getResultList(this.menuAction).getSelectedIndex() + 1) + ".png"), 8, 16), ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation());
				MAP.mapItem.addOverlay(MAP.pl);
			}
			catch(Exception evt)
			{
				evt.printStackTrace();
			}
	
			// Centring at zoom 11 still runs if building the marker failed, because the catch only
			// prints the error.
			MAP.mapItem.setCenterZoom(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation(), 11);
		}
		if(selection.getSelectedIndex() == 3)
		{
			this.dialog.close();
			// With no phone, the placeholder string "ayna" fills the phone, address
			// and details. Coordinates go in as strings, latitude before longitude.
			if(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].phone == null)
				MAP.addtofav(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getName(), "ayna", "ayna", "ayna", Double.toString(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation().latitude), Double.toString(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation().longitude));
			else		
				MAP.addtofav(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getName(), ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].phone, ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].address, ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].details, Double.toString(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation().latitude), Double.toString(ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation().longitude));
			// The favourite overlays are removed and favplace is cleared so that favoriteonmap can
			// add them again.
			MAP.mapItem.removeOverlays ( MAP.favplace );
			MAP.favplace = null;
			MAP.favoriteonmap ( );
			MAP.mapForm.show();
		}

		if ( selection.getSelectedIndex(  ) == 1 )
		{
			
			// An existing route is cleared and the reset command removed; the command is added
			// back below once the new start marker exists.
			if (MAP.directionLine != null)
			{
				MAP.cleardirec ( );
				MAP.mapForm.removeCommand(MAP.resetCommand);
			}
			// The old start marker is removed before createPlace builds the new one; createPlace
			// gets 0 here and 1 in the end branch.
			MAP.mapItem.removeOverlay (MAP.startp);
			MAP.added = MAP.createPlace(0, ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation());
			MAP.startCoordinates =  ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation();
			MAP.startp = MAP.added;
			MAP.mapForm.addCommand(MAP.resetCommand);
			MAP.mapItem.addOverlay ( MAP.added );
			this.dialog.close();
			MAP.mapForm.show();
			// A route is requested only when an end marker already exists; otherwise only the
			// start marker is placed.
			if(MAP.endp == null)
			{
				return;
			}
			RouteOverlay.requestRoute();
			MAP.backtosearch = false;
			// After the request, a wait dialog with a gauge is shown. Its Back command clears the
			// map form's commands, rebuilds them for the current language and returns to the map.
			MAP.waitdg = new Dialog();
			MAP.waitdg.setTitle("Calculating Route");
			MAP.waitdg.setLayout(new ColumnLayout(2));
			Gauge gz = new Gauge (MAP.r.getImage("wait"));
			gz.setLabel("Please wait...");
			gz.setTextPosition(2);
			gz.setAlignment(4);
			MAP.waitdg.append(gz);
			MAP.waitdg.addCommand(new MenuCommand("Back")
			{
				public final void actionPerformed(UiEvent evt)
				{
					if(MAP.lang.compareTo("ar") == 0)
					{
						MAP.mapForm.removeAllCommands();
						MAP.initComponentar();
					}
					if(MAP.lang.compareTo("en") == 0)
					{
						MAP.mapForm.removeAllCommands();
						MAP.initComponent();
					}
					MAP.mapForm.show();
				} 
			});

			MAP.waitdg.show();
		}

		if ( selection.getSelectedIndex(  ) == 2 )
		{
			if (MAP.directionLine != null)
			{	
				MAP.cleardirec ( );
				MAP.mapForm.removeCommand(MAP.resetCommand);
			}
			MAP.mapItem.removeOverlay (MAP.endp);
			MAP.added = MAP.createPlace(1, ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation());
			// Only the end branch records the replaced marker in removed.
			MAP.removed = MAP.endp;
			MAP.endp = MAP.added;
			MAP.endCoordinates =  ResultMenuAction.getResults(this.menuAction)[ResultMenuAction.getResultList(this.menuAction).getSelectedIndex()].getLocation();
			MAP.mapForm.addCommand(MAP.resetCommand);
			MAP.mapItem.addOverlay ( MAP.added );
			this.dialog.close();
			MAP.mapForm.show();

			// Mirrors the start branch: no route is requested until a start marker exists.
			if(MAP.startp == null)
			{	
				return;
			}
			// The same wait dialog and Back handling as in the start branch follow.
			RouteOverlay.requestRoute();
			MAP.backtosearch = false;
			MAP.waitdg = new Dialog ( );
			MAP.waitdg.setTitle("Calculating Route");
			MAP.waitdg.setLayout(new ColumnLayout(2));
			Gauge gz = new Gauge (MAP.r.getImage("wait"));
			gz.setLabel("Please wait...");
			gz.setTextPosition(2);
			gz.setAlignment(4);
			MAP.waitdg.append(gz);
			MAP.waitdg.addCommand(new MenuCommand("Back")
			{
				public final void actionPerformed(UiEvent evt)
				{
					if(MAP.lang.compareTo("ar") == 0)
					{
						MAP.mapForm.removeAllCommands();
						MAP.initComponentar();
					}
					if(MAP.lang.compareTo("en") == 0)
					{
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
