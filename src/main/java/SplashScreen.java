/**
 * The licence check job. No licence service is reachable, so it reports that a check is required.
 */
public final class SplashScreen extends BaseJob {
    private final MapView view;

    public SplashScreen(MapView view, String key, String midletName, String midletVendor) {
        this.view = view;
    }

    public final void run() {
        // The check runs once the view is up, so an invalid result can shut it down.
        while (!view.started) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        view.setLicenseState(LicenseState.CHECK_REQUIRED);
    }
}
