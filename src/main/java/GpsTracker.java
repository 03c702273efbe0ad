/*
 * Drives step-by-step assistance along a route. The constructor probes the location API, swaps the
 * commands of MAP.routedg and starts a Timer. On each tick, a GpsUpdateTask calls updateLocation,
 * computeDistances and alertNearest in that order. updateLocation writes the static position and
 * speed and the next updateInterval, and computeDistances needs that position to fill the
 * distances array. alertNearest stores the winning index in MAP.highlightedStep, which the next
 * updateLocation reads back as the step whose length sets the interval. With the API property
 * absent no timer starts and a warning appears; a setup exception shows the same warning and
 * offers a retry through an Assist command.
 */
import java.util.Timer;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;

/**
 * Tracks the device position against the route in MAP.routeSteps. Each timer tick reads a fix, measures
 * the distance from it to every route segment and highlights the nearest entry. currentPosition,
 * criteria and speed are static, so every instance shares them, including the fresh ones that the
 * "Assist" command creates.
 */
public final class GpsTracker {

    /**
     * Index into routePoints of the step whose remaining distance sets the next interval;
     * updateLocation copies it from MAP.highlightedStep whenever that value is in range.
     */
    private int currentIndex = 0;
    /**
     * Stays null when the route is empty, the location API property is absent or setup throws
     * before scheduling; the command handlers and GpsUpdateTask use it to cancel or reschedule
     * ticks.
     */
    private Timer timer = null;
    /**
     * Milliseconds between ticks: 10000 at start and whenever the speed is zero or unknown,
     * otherwise recomputed by updateLocation; GpsUpdateTask uses it as both delay and period of
     * the next task.
     */
    public int updateInterval = 10000;
    /**
     * Latest fix, built longitude first; stays null until a fix with coordinates arrives, and
     * computeDistances does nothing until then.
     */
    public static GeoPoint2 currentPosition;
    /**
     * Foot of the perpendicular for the segment measured last; each pass of the loop in
     * computeDistances overwrites it.
     */
    private GeoPoint2 nearestPoint;
    /**
     * Recreated with 500 m horizontal and vertical accuracy by the constructor and again by every
     * updateLocation call.
     */
    public static Criteria criteria;
    /**
     * Last speed read from a fix, which JSR 179 reports in metres per second and as NaN when the
     * speed is unknown.
     */
    public static float speed;
    /**
     * Assigned the same array object as MAP.routeSteps, so edits to its entries show up here, but
     * a later reassignment of MAP.routeSteps does not.
     */
    private RouteNode[] routePoints;
    /**
     * One distance per route point, index-aligned with routePoints; null until computeDistances
     * first runs with a known position.
     */
    private double[] distances;

    /**
     * Each call builds a separate tracker with its own timer; the Assist command relies on this to
     * retry the whole setup.
     */
    public GpsTracker() {
        // With no steps there is nothing to track: routePoints and timer stay null and MAP.routedg
        // keeps the commands it had.
        if (MAP.routeSteps.length == 0) {
            return;
        }
        this.routePoints = MAP.routeSteps;
        try {
            // JSR 179 devices define this system property, so a null value is taken to mean no
            // location API and the warning branch below runs.
            if (System.getProperty("microedition.location.version") != null) {
                criteria = new Criteria();
                criteria.setHorizontalAccuracy(500);
                criteria.setVerticalAccuracy(500);
                // getInstance returns null when no provider meets the criteria; the getState call
                // below then throws and control passes to the catch block.
                LocationProvider provider = LocationProvider.getInstance(criteria);
                // Only a provider that is AVAILABLE right now gets the Stop Assist and On map
                // commands; any other state restores the regular route menu, yet the timer below
                // is started in both cases.
                if (provider.getState() == LocationProvider.AVAILABLE) {
                    // Clearing first leaves the two commands added below as the route dialog's
                    // only ones.
                    MAP.routedg.removeAllCommands();

                    MAP.routedg.addCommand(new MenuCommand("Stop Assist") {

                        // Cancels this tracker's timer, restores the route menu and shows a wait
                        // dialog with a 5000 timeout.
                        public final void actionPerformed(UiEvent unused) {
                            timer.cancel();
                            MAP.routedg.removeAllCommands();
                            RouteOverlay.buildMenu();
                            Dialog dialog = new Dialog("Deactivating");
                            dialog.setLayout(new ColumnLayout(2));
                            Gauge gauge = new Gauge(MAP.r.getImage("wait"));
                            gauge.setText("Please wait...");
                            gauge.setAlignment(2);
                            gauge.setMargin(4);
                            dialog.append(gauge);
                            dialog.setTimeout(5000L);
                            dialog.show();
                        }
                    });
                    MAP.routedg.addCommand(new MenuCommand("On map") {

                        // Ends assistance and switches to the map form: cancels the timer,
                        // restores the route menu, places the direction points and centres on the
                        // first of them at zoom 12.
                        public final void actionPerformed(UiEvent unused) {
                            timer.cancel();
                            MAP.routedg.removeAllCommands();
                            RouteOverlay.buildMenu();
                            MAP.createdirectionplaces();
                            MAP.mapItem.setCenterZoom(MAP.directioncoo[0], 12);
                            // The command set is rebuilt from scratch in the language of MAP.lang;
                            // a value other than "en" or "ar" leaves the form's previous commands
                            // in place.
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
                                MAP.inviteCommand = new MenuCommand("Invite a friend");
                                MAP.mapForm.addCommand(MAP.inviteCommand);
                                MAP.helpCommand = new MenuCommand("Help");
                                MAP.mapForm.addCommand(MAP.helpCommand);
                                MAP.arlangCommand = new MenuCommand("\u0628\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
                                MAP.mapForm.addCommand(MAP.arlangCommand);
                                MAP.dirCommand = new MenuCommand("Direction...");
                                MAP.mapForm.addCommand(MAP.dirCommand);
                                MAP.QuicksearchCommand = new MenuCommand("Quick Search");
                                MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                                MAP.citycommand = new MenuCommand("Cities...");
                                MAP.mapForm.addCommand(MAP.citycommand);
                                // coordcommand is added as it already exists, while the other
                                // commands are recreated on each rebuild.
                                MAP.mapForm.addCommand(MAP.coordcommand);
                                // The view toggle names the other view: "Satellite" while satview
                                // is false, "Map" while it is true.
                                if (MAP.satview == false) {
                                    MAP.viewsCommand = new MenuCommand("Satellite");
                                    MAP.mapForm.addCommand(MAP.viewsCommand);
                                }
                                if (MAP.satview == true) {
                                    MAP.viewsCommand = new MenuCommand("Map");
                                    MAP.mapForm.addCommand(MAP.viewsCommand);
                                }
                                MAP.favcommand = new MenuCommand("Favorites...");
                                MAP.mapForm.addCommand(MAP.favcommand);
                                // The tracking toggle is labelled for the opposite of MAP.trackme
                                // and is added only when the location API property exists.
                                if (MAP.trackme == false) {
                                    MAP.trackCommand = new MenuCommand("Track On");
                                    if (System.getProperty("microedition.location.version") != null) {
                                        MAP.mapForm.addCommand(MAP.trackCommand);
                                    }
                                }
                                if (MAP.trackme == true) {
                                    MAP.trackCommand = new MenuCommand("Track Off");
                                    if (System.getProperty("microedition.location.version") != null) {
                                        MAP.mapForm.addCommand(MAP.trackCommand);
                                    }
                                }
                            }
                            // Same command set as above with labels for the "ar" language, and
                            // enlangCommand in the slot that arlangCommand takes in the English
                            // set.
                            if (MAP.lang.compareTo("ar") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.resetCommand = new MenuCommand("\u062A\u062C\u062F\u064A\u062F \u0627\u0644\u0627\u062A\u062C\u0627\u0647");
                                MAP.mapForm.addCommand(MAP.resetCommand);
                                MAP.searchCommand = new MenuCommand("\u0623\u0628\u062D\u062B");
                                MAP.mapForm.addCommand(MAP.searchCommand);
                                MAP.exitCommand = new MenuCommand("\u062E\u0631\u0648\u062c");
                                MAP.mapForm.addCommand(MAP.exitCommand);
                                MAP.aboutCommand = new MenuCommand("\u0639\u0646 \u0627\u0644\u0628\u0631\u0646\u0627\u0645\u062C");
                                MAP.mapForm.addCommand(MAP.aboutCommand);
                                MAP.inviteCommand = new MenuCommand("\u062F\u0639\u0648\u0629 \u0635\u062F\u064A\u0642");
                                MAP.mapForm.addCommand(MAP.inviteCommand);
                                MAP.helpCommand = new MenuCommand("\u0645\u0633\u0627\u0639\u062F\u0629");
                                MAP.mapForm.addCommand(MAP.helpCommand);
                                MAP.enlangCommand = new MenuCommand("In English");
                                MAP.mapForm.addCommand(MAP.enlangCommand);
                                MAP.dirCommand = new MenuCommand("\u0648\u062C\u0647\u0629 \u0627\u0644\u062A\u0646\u0642\u0651\u0644...");
                                MAP.mapForm.addCommand(MAP.dirCommand);
                                MAP.QuicksearchCommand = new MenuCommand("\u0628\u062D\u062B \u0633\u0631\u064A\u0639");
                                MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                                MAP.citycommand = new MenuCommand("\u0627\u0644\u0645\u062F\u0646...");
                                MAP.mapForm.addCommand(MAP.citycommand);
                                MAP.mapForm.addCommand(MAP.coordcommand);
                                if (MAP.satview == false) {
                                    MAP.viewsCommand = new MenuCommand("\u062C\u0648\u0651\u064A");
                                    MAP.mapForm.addCommand(MAP.viewsCommand);
                                }
                                if (MAP.satview == true) {
                                    MAP.viewsCommand = new MenuCommand("\u062E\u0631\u064A\u0637\u0629");
                                    MAP.mapForm.addCommand(MAP.viewsCommand);
                                }
                                MAP.favcommand = new MenuCommand("\u0627\u0644\u0645\u0641\u0636\u0651\u0644\u0627\u062A...");
                                MAP.mapForm.addCommand(MAP.favcommand);
                                if (MAP.trackme == false) {
                                    MAP.trackCommand = new MenuCommand("\u062A\u062A\u0628\u0639");
                                    if (System.getProperty("microedition.location.version") != null) {
                                        MAP.mapForm.addCommand(MAP.trackCommand);
                                    }
                                }
                                if (MAP.trackme == true) {
                                    MAP.trackCommand = new MenuCommand("\u0639\u062F\u0645 \u0627\u0644\u062A\u062A\u0628\u0639");
                                    if (System.getProperty("microedition.location.version") != null) {
                                        MAP.mapForm.addCommand(MAP.trackCommand);
                                    }
                                }
                            }
                            // Replaces the map's overlays with a live LocationTracker layer
                            // polling at 3000, a marker anchored at 6,6 with MAP.gpsimagelost as
                            // its second image, and MAP.gen as listener.
                            if (System.getProperty("microedition.location.version") != null) {
                                MAP.mapMoved = false;
                                MAP.mapItem.clearOverlays();
                                MAP.dataSource = new LocationTracker(3000L);
                                MAP.marker = new LocationMarker(new AnchoredImage(MAP.gpsimage, 6, 6), new AnchoredImage(MAP.gpsimagelost, 6, 6), 3000, true);
                                MAP.dataSource.setMarker(MAP.marker);
                                MAP.dataSource.addListener(MAP.gen);
                                MAP.mapItem.setMapLayer(MAP.dataSource);
                            }
                            MAP.mapForm.show();
                            MAP.instreq = true;
                        }
                    });
                } else { // if gps not available
                    MAP.routedg.removeAllCommands();
                    RouteOverlay.buildMenu();
                }
                // The first tick runs at once with the 10000 ms period; from then on GpsUpdateTask
                // swaps in a task using the interval updateLocation computed.
                this.timer = new Timer();
                GpsUpdateTask task = new GpsUpdateTask(this);
                this.timer.schedule(task, 0, this.updateInterval);
            } else {
                // No location API: only a warning with a Back command is shown, and MAP.routedg
                // keeps its commands.
                Dialog dialog = new Dialog("Warning");
                dialog.setLayout(new ColumnLayout(2));
                Gauge gauge = new Gauge();
                gauge.setText("Unable to initialise GPS");
                gauge.setAlignment(2);
                gauge.setMargin(4);

                dialog.append(gauge);

                dialog.addCommand(new MenuCommand("Back") {

                    // Holds the enclosing dialog so Back dismisses the same dialog it was added
                    // to.
                    private final Dialog warning;

                    {
                        this.warning = dialog;
                    }

                    public final void actionPerformed(UiEvent unused) {
                        warning.dismiss();
                    }
                });
                dialog.show();
            }
        } catch (Exception exception) {
            Dialog dialog = new Dialog("Warning");
            dialog.setLayout(new ColumnLayout(2));
            Gauge gauge = new Gauge();
            gauge.setText("Unable to initialise GPS");
            gauge.setAlignment(2);
            gauge.setMargin(4);
            dialog.append(gauge);
            dialog.addCommand(new MenuCommand("Back") {

                private final Dialog warning;

                {
                    this.warning = dialog;
                }

                public final void actionPerformed(UiEvent unused) {
                    warning.dismiss();
                }
            });
            dialog.show();
            MAP.routedg.removeAllCommands();
            // Unlike the On map command of the working path, this one cancels no timer and does
            // not rebuild the route menu, and its marker images use the anchor 4,16.
            MAP.routedg.addCommand(new MenuCommand("On map") {

                public final void actionPerformed(UiEvent unused) {
                    MAP.createdirectionplaces();
                    MAP.mapItem.setCenterZoom(MAP.directioncoo[0], 12);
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
                        MAP.inviteCommand = new MenuCommand("Invite a friend");
                        MAP.mapForm.addCommand(MAP.inviteCommand);
                        MAP.helpCommand = new MenuCommand("Help");
                        MAP.mapForm.addCommand(MAP.helpCommand);
                        MAP.arlangCommand = new MenuCommand("\u0628\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
                        MAP.mapForm.addCommand(MAP.arlangCommand);
                        MAP.dirCommand = new MenuCommand("Direction...");
                        MAP.mapForm.addCommand(MAP.dirCommand);

                        MAP.QuicksearchCommand = new MenuCommand("Quick Search");
                        MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                        MAP.citycommand = new MenuCommand("Cities...");
                        MAP.mapForm.addCommand(MAP.citycommand);
                        MAP.mapForm.addCommand(MAP.coordcommand);
                        if (MAP.satview == false) {
                            MAP.viewsCommand = new MenuCommand("Satellite");
                            MAP.mapForm.addCommand(MAP.viewsCommand);
                        }
                        if (MAP.satview == true) {
                            MAP.viewsCommand = new MenuCommand("Map");
                            MAP.mapForm.addCommand(MAP.viewsCommand);
                        }
                        MAP.favcommand = new MenuCommand("Favorites...");
                        MAP.mapForm.addCommand(MAP.favcommand);
                        if (MAP.trackme == false) {
                            MAP.trackCommand = new MenuCommand("Track On");
                            if (System.getProperty("microedition.location.version") != null) {
                                MAP.mapForm.addCommand(MAP.trackCommand);
                            }
                        }
                        if (MAP.trackme == true) {
                            MAP.trackCommand = new MenuCommand("Track Off");
                            if (System.getProperty("microedition.location.version") != null) {
                                MAP.mapForm.addCommand(MAP.trackCommand);
                            }
                        }
                    }
                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.mapForm.removeAllCommands();
                        MAP.resetCommand = new MenuCommand("\u062A\u062C\u062F\u064A\u062F \u0627\u0644\u0627\u062A\u062C\u0627\u0647");
                        MAP.mapForm.addCommand(MAP.resetCommand);
                        MAP.searchCommand = new MenuCommand("\u0623\u0628\u062D\u062B");
                        MAP.mapForm.addCommand(MAP.searchCommand);
                        MAP.exitCommand = new MenuCommand("\u062E\u0631\u0648\u062c");
                        MAP.mapForm.addCommand(MAP.exitCommand);
                        MAP.aboutCommand = new MenuCommand("\u0639\u0646 \u0627\u0644\u0628\u0631\u0646\u0627\u0645\u062C");
                        MAP.mapForm.addCommand(MAP.aboutCommand);
                        MAP.inviteCommand = new MenuCommand("\u062F\u0639\u0648\u0629 \u0635\u062F\u064A\u0642");
                        MAP.mapForm.addCommand(MAP.inviteCommand);
                        MAP.helpCommand = new MenuCommand("\u0645\u0633\u0627\u0639\u062F\u0629");
                        MAP.mapForm.addCommand(MAP.helpCommand);
                        MAP.enlangCommand = new MenuCommand("In English");
                        MAP.mapForm.addCommand(MAP.enlangCommand);

                        MAP.dirCommand = new MenuCommand("\u0648\u062C\u0647\u0629 \u0627\u0644\u062A\u0646\u0642\u0651\u0644...");
                        MAP.mapForm.addCommand(MAP.dirCommand);

                        MAP.QuicksearchCommand = new MenuCommand("\u0628\u062D\u062B \u0633\u0631\u064A\u0639");
                        MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                        MAP.citycommand = new MenuCommand("\u0627\u0644\u0645\u062F\u0646...");
                        MAP.mapForm.addCommand(MAP.citycommand);
                        MAP.mapForm.addCommand(MAP.coordcommand);
                        if (MAP.satview == false) {
                            MAP.viewsCommand = new MenuCommand("\u062C\u0648\u0651\u064A");
                            MAP.mapForm.addCommand(MAP.viewsCommand);
                        }
                        if (MAP.satview == true) {
                            MAP.viewsCommand = new MenuCommand("\u062E\u0631\u064A\u0637\u0629");
                            MAP.mapForm.addCommand(MAP.viewsCommand);
                        }
                        MAP.favcommand = new MenuCommand("\u0627\u0644\u0645\u0641\u0636\u0651\u0644\u0627\u062A...");
                        MAP.mapForm.addCommand(MAP.favcommand);
                        if (MAP.trackme == false) {
                            MAP.trackCommand = new MenuCommand("\u062A\u062A\u0628\u0639");
                            if (System.getProperty("microedition.location.version") != null) {
                                MAP.mapForm.addCommand(MAP.trackCommand);
                            }
                        }
                        if (MAP.trackme == true) {
                            MAP.trackCommand = new MenuCommand("\u0639\u062F\u0645 \u0627\u0644\u062A\u062A\u0628\u0639");
                            if (System.getProperty("microedition.location.version") != null) {
                                MAP.mapForm.addCommand(MAP.trackCommand);
                            }
                        }
                    }
                    if (System.getProperty("microedition.location.version") != null) {
                        MAP.mapMoved = false;
                        MAP.mapItem.clearOverlays();
                        MAP.dataSource = new LocationTracker(3000L);
                        MAP.marker = new LocationMarker(new AnchoredImage(MAP.gpsimage, 4, 16), new AnchoredImage(MAP.gpsimagelost, 4, 16), 3000, true);
                        MAP.dataSource.setMarker(MAP.marker);
                        MAP.dataSource.addListener(MAP.gen);
                        MAP.mapItem.setMapLayer(MAP.dataSource);
                    }
                    MAP.mapForm.show();
                    MAP.instreq = true;
                }
            });
            MAP.routedg.addCommand(new MenuCommand("Send to friend") {

                public final void actionPerformed(UiEvent unused) {
                    MAP.showTextBox(1, "sms", "sms");
                }
            });
            // Retries by constructing a fresh tracker, which resets the route dialog's commands
            // again on success or on another failure.
            MAP.routedg.addCommand(new MenuCommand("Assist") {

                public final void actionPerformed(UiEvent unused) {
                    new GpsTracker();
                }
            });
        }
    }

    /**
     * Runs on the timer thread once per tick: reads the provider state, stores speed and position
     * from a current or last-known fix and derives updateInterval from the speed and the length of
     * step currentIndex. An exception ends the call silently, leaving whatever was not yet updated
     * at its previous value.
     */
    public final void updateLocation() {
        try {
            // The provider is looked up again on every tick instead of being kept from the
            // constructor.
            criteria = new Criteria();
            criteria.setHorizontalAccuracy(500);
            criteria.setVerticalAccuracy(500);

            LocationProvider provider = LocationProvider.getInstance(criteria);

            int currentSpeed;
            int distanceToNext;
            // The step that alertNearest highlighted last, once it is one of this route's steps.
            if (MAP.highlightedStep < routePoints.length) {
                currentIndex = MAP.highlightedStep;
            }
            if (provider.getState() == LocationProvider.AVAILABLE) {

                // Blocks the timer thread for up to 60 seconds waiting for a fix, the JSR 179
                // timeout being in seconds; a timeout throws and ends this tick in the catch
                // block.
                Location location = provider.getLocation(60);
                // A NaN speed casts to 0 in Java, which takes the 10000 ms branch below.
                speed = location.getSpeed();
                currentSpeed = (int) speed;
                // The step's distance value is truncated to an int before use, so 1.7 becomes 1.
                distanceToNext = (int) routePoints[currentIndex].distance.value;

                if (currentSpeed > 0) {

                    // A "km" step is converted to metres, giving seconds to cover it at the
                    // current speed; any other unit is divided as it stands. Example: 2 km at 10.8
                    // m/s gives currentSpeed 10, 2000 / 10 = 200 s, then 200000 ms after the
                    // multiplication.
                    if (routePoints[currentIndex].distance.unit.compareTo("km") == 0) {
                        updateInterval = (distanceToNext * 1000) / currentSpeed;
                    } else {
                        updateInterval = (distanceToNext) / currentSpeed;
                    }
                    // Seconds to milliseconds; the integer division above has already dropped any
                    // fraction of a second.
                    updateInterval *= 1000;
                } else {
                    updateInterval = 10000;
                }

                // getQualifiedCoordinates can be null for an invalid fix; currentPosition then
                // keeps the previous tick's value.
                Coordinates coords = location.getQualifiedCoordinates();

                if (coords != null) {
                    double lat = coords.getLatitude();
                    double lon = coords.getLongitude();

                    // Longitude goes first, latitude second.
                    currentPosition = new GeoPoint2(lon, lat);
                }
            } else if (provider.getState() == LocationProvider.TEMPORARILY_UNAVAILABLE) {

                // Uses the platform's last known location and then handles it exactly like a
                // current fix; a null result throws at getSpeed and the tick ends in the catch
                // block.
                Location location = LocationProvider.getLastKnownLocation();
                speed = location.getSpeed();
                currentSpeed = (int) speed;
                distanceToNext = (int) routePoints[currentIndex].distance.value;

                if (currentSpeed > 0) {

                    if (routePoints[currentIndex].distance.unit.compareTo("km") == 0) {
                        updateInterval = (distanceToNext * 1000) / currentSpeed;
                    } else {
                        updateInterval = (distanceToNext) / currentSpeed;
                    }
                    updateInterval *= 1000;
                } else {
                    updateInterval = 10000;
                }

                Coordinates coords = location.getQualifiedCoordinates();

                if (coords != null) {
                    double lat = coords.getLatitude();
                    double lon = coords.getLongitude();

                    currentPosition = new GeoPoint2(lon, lat);
                }
            } else {
                // Out of service: cancelling the timer discards every scheduled task, so the
                // reschedule in GpsUpdateTask fails and no further tick runs for this tracker.
                timer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Segment i runs from route point i to point i + 1; the last segment runs to
     * MAP.endCoordinates. The position is projected onto the line through each segment, and the
     * projection factor is limited to 0..1, so the foot lies on the segment, at its nearer end
     * when the perpendicular falls beyond it.
     */
    public final void computeDistances() {
        try {
            // Without a fix there is nothing to measure; distances keeps the previous tick's
            // array, or stays null before the first fix.
            if (currentPosition == null) {
                return;
            }

            // Allocated anew on each call, one slot per route point.
            distances = new double[routePoints.length];

            double present_X = currentPosition.getProjected().x;
            double present_Y = currentPosition.getProjected().y;

            for (int i = 0; i < routePoints.length; i++) {

                GeoPoint2 startNode = routePoints[i].point;
                GeoPoint2 endNode = null;

                // The last step has no following point, so its segment ends at MAP.endCoordinates.
                if (i < routePoints.length - 1) {
                    endNode = routePoints[i + 1].point;
                } else {
                    endNode = MAP.endCoordinates;
                }

                double path_X = startNode.getProjected().x;
                double path_Y = startNode.getProjected().y;

                double comp_X = endNode.getProjected().x - startNode.getProjected().x;
                double comp_Y = endNode.getProjected().y - startNode.getProjected().y;

                // project the current position onto the route segment
                double dot_product = (present_X - path_X) * comp_X + (present_Y - path_Y) * comp_Y;
                double squareLength = comp_X * comp_X + comp_Y * comp_Y;
                dot_product /= squareLength;
                // Example: position (15, 3) and segment (0, 0) to (10, 0) give a dot product of
                // 150 and squared length 100, so the factor 1.5 is limited to 1 and the foot is
                // the end point (10, 0).
                dot_product = Math.max(0, Math.min(1, dot_product));

                double X_point = path_X + dot_product * comp_X;
                double Y_point = path_Y + dot_product * comp_Y;

                X_point /= 1000000;
                Y_point /= 1000000;

                nearestPoint = new GeoPoint2(X_point, Y_point);
                // Measured between the unprojected fix and the foot, so distances[i] is the gap
                // from the position to segment i.
                distances[i] = GeoPoint2.distance(currentPosition, nearestPoint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks the index of the smallest distance, selects that entry in MAP.stepList and beeps when
     * it differs from the step highlighted before. Only a distance below 999.0 can win; if none
     * is, index 0 is selected. Ties keep the earlier index because the comparison is strict.
     */
    public static void alertNearest(double distances[]) {
        // An empty array changes nothing; a null array throws at the length check, which the catch
        // in GpsUpdateTask absorbs.
        if (distances.length <= 0) {
            return;
        }

        int nearest = 0;
        double dist = 999.0;

        for (int i = 0; i < distances.length; i++) {
            if (distances[i] < dist) {
                nearest = i;
                dist = distances[i];
            }
        }

        // The entry is selected on every tick, even when it has not changed.
        MAP.stepList.setSelectedIndex(nearest, true);

        try {
            if (nearest != MAP.highlightedStep) {
                // The beep runs on its own thread so the tick continues without waiting for it;
                // the stored index is what the next updateLocation reads as currentIndex.
                new Thread(new SoundPlayer("/beep.wav")).start();
                MAP.highlightedStep = nearest;

            } else {
                MAP.highlightedStep = nearest;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static accessor for the private timer, which GpsUpdateTask uses to schedule its follow-up
     * task; null when the constructor started none.
     */
    public static Timer getTimer(GpsTracker tracker) {
        return tracker.timer;
    }

    /**
     * Static accessor for the latest distances array; null until computeDistances has had a
     * position.
     */
    public static double[] getDistances(GpsTracker tracker) {
        return tracker.distances;
    }
}
