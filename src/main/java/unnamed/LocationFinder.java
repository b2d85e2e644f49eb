/*
 * Driven by a polling loop: each pass of run tries the current strategy, updates the WaitingScreen
 * status, and sleeps a second before retrying until a strategy succeeds or none remains. GPS and
 * CellId both end in reverseGeocode, which asks the service for an address and then calls
 * shortenLink for the map link; the custom path goes straight to shortenLink with the canvas's
 * stored coordinates. addressText, linkText and the use flags are shared across these steps, and
 * the helpers flip the flags to fall back from GPS to CellId. When the loop stops, the callback
 * gets the attempt value, the address, the link and the finish flag.
 */
package unnamed;

/**
 * Runs the location strategies on its own thread: the custom address if the canvas holds one,
 * otherwise GPS and then CellId. The result is reported through the callback.
 */
public final class LocationFinder implements Runnable {

    private Thread thread = null;
    /**
     * Read by the worker loop on each pass and written by start, reset, pause and resume, hence
     * volatile.
     */
    private volatile boolean running = false;
    private volatile boolean paused = false;
    private LocationCallback callback;
    private WaitingScreen screen;
    private boolean useGps;
    private boolean useCellId;
    private Margins cellInfo;
    private boolean useCustom;
    /**
     * Both are set to 0 in the constructor; gpsAttempts then steps as tryGps describes and
     * cellAttempts is set to 100 once cell data is present. run reports one of them as accuracy.
     */
    private int gpsAttempts = -1;
    private int cellAttempts = -1;
    /**
     * Placed inside the map link; start reads the translation again just before the thread starts.
     */
    private String senderName = Messages.translator.translate("SMSMyPosition");
    /**
     * Defaults reported if no strategy overwrites them; the network helpers reset them to empty
     * before each request.
     */
    private String addressText = Messages.translator.translate("Unknown Address");
    private String linkText = Messages.translator.translate("http://www.nulaz.com");

    public LocationFinder(LocationCallback callback, WaitingScreen screen) {
        this.callback = callback;
        this.screen = screen;
        this.gpsAttempts = 0;
        this.cellAttempts = 0;
        this.useGps = true;
        this.useCellId = true;
        // A pending custom address is consumed here, so a later finder starts with GPS and CellId
        // again; both are switched off for this one so run takes the custom branch.
        if (screen.getCanvas().hasCustomAddress()) {
            screen.getCanvas().clearCustomAddress();
            this.useCustom = true;
            this.useGps = false;
            this.useCellId = false;
        }
        screen.setStatus(Messages.translator.translate("Initializing location..."));
    }

    public final void start() {
        if (!this.running) {
            this.senderName = Messages.translator.translate("SMSMyPosition");
            this.running = true;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Stops the loop after the current pass. Because the callback is cleared, the final onLocation
     * call in run meets a null reference and run's catch swallows it, so a reset finder reports
     * nothing.
     */
    public final void reset() {
        this.running = false;
        this.thread = null;
        this.callback = null;
        this.screen = null;
    }

    /**
     * Only stops new passes from doing work; run keeps looping idly while paused, and a pass
     * already under way completes.
     */
    public final synchronized void pause() {
        try {
            this.paused = true;
        } catch (Exception exception) {
        }
    }

    public final synchronized void resume() {
        try {
            this.paused = false;
        } catch (Exception exception) {
        }
    }

    public final void run() {
        boolean finish = false;
        try {
            // Each pass runs at most one strategy, chosen in the order custom, GPS, CellId. A skip
            // message with a one-second pause is shown for each automatic strategy that is off.
            while (this.running) {
                if (!this.paused) {
                    if (!this.useGps) {
                        this.screen.setStatus(Messages.translator.translate("Skipping GPS location..."));
                        Thread.sleep(1000L);
                    }
                    if (!this.useCellId) {
                        this.screen.setStatus(Messages.translator.translate("Skipping CellId location..."));
                        Thread.sleep(1000L);
                    }
                    if (this.useCustom) {
                        this.screen.setStatus(Messages.translator.translate("Requesting custom location..."));
                        this.addressText = this.screen.getCanvas().getAddress();
                        double[] location = this.screen.getCanvas().location;
                        // The separators and sender name are encoded here, and shortenLink encodes
                        // the whole link again before posting it.
                        this.shortenLink("http://www.geo-service.example/apps/smsmylocation" + NetworkSender.urlEncode("?sender=") + NetworkSender.urlEncode(this.senderName) + NetworkSender.urlEncode("&lat=") + location[0] + NetworkSender.urlEncode("&lon=") + location[1]);
                        // The custom pass ends once the canvas returns a non-null address,
                        // otherwise it retries every second. positionUpdated becomes true exactly
                        // when the loop stops, and finish stays false on this path whatever
                        // shortenLink returned.
                        this.running = this.addressText == null;
                        this.screen.getCanvas().positionUpdated = !this.running;
                    } else if (this.useGps) {
                        // A successful GPS lookup stops the loop with finish false. A failure
                        // keeps the loop running with finish true, and if tryGps switched GPS off,
                        // the next pass takes the CellId branch.
                        this.running = finish = !this.tryGps();
                    } else if (this.useCellId) {
                        this.screen.setStatus(Messages.translator.translate("Get location using CellId..."));
                        boolean cellReady;
                        // cellReady first records whether cell data exists and is then overwritten
                        // with the result of the request.
                        if (cellReady = CellIdService.hasCellInfo()) {
                            // Fixed value that run reports as the attempt count once GPS is off.
                            this.cellAttempts = 100;
                            this.cellInfo = new Margins();
                            // Copy the current cell identity into the request data
                            if (CellIdService.hasCellInfo()) {
                                this.cellInfo.setLeft(CellIdService.getCountryCode());
                                this.cellInfo.setTop(CellIdService.getNetworkId());
                                this.cellInfo.setRight(CellIdService.getLac());
                                this.cellInfo.setBottom(CellIdService.getCellId());
                            }
                            cellReady = this.tryCellId(this.cellInfo);
                        } else {
                            // Without cell data both strategies are turned off; this pass keeps
                            // looping, and the next one reaches the final branch and stops with
                            // finish true.
                            this.screen.setStatus(Messages.translator.translate("CellId service not ready..."));
                            this.useCellId = false;
                            this.useGps = false;
                        }
                        this.running = finish = !cellReady;
                    } else {
                        // No strategy is left, so the loop stops and a failure is reported.
                        this.running = false;
                        finish = true;
                    }
                    if (this.running) {
                        Thread.sleep(1000L);
                    }
                }
            }
            // GPS attempts are reported while GPS is still enabled. After a fallback, or on the
            // custom path, cellAttempts is used, which is still 0 on the custom path.
            int attempts = this.useGps ? this.gpsAttempts : this.cellAttempts;
            // If anything in the loop throws, this call is skipped and the callback hears nothing.
            this.callback.onLocation(attempts, this.addressText, this.linkText, finish);
        } catch (Exception e) {
        }
    }

    private boolean tryGps() {
        boolean found = false;
        try {
            this.screen.setStatus(Messages.translator.translate("Get location from GPS..."));
            // The value passed to getLocation runs 10, 60, 110, 160, 210, 260 and then starts
            // again at 10.
            if (this.gpsAttempts >= 10 && this.gpsAttempts < 250) {
                this.gpsAttempts += 50;
            } else {
                this.gpsAttempts = 10;
            }
            GeoPosition point = null;
            // Only queries when the platform reports the location API. Otherwise point stays null,
            // reading it throws into the catch below, and the finder switches to CellId.
            if (System.getProperty("microedition.location.version") != null) {
                point = LocationHelper.getLocation(this.gpsAttempts, -1);
            }
            double latitude = point.getLatitude();
            double longitude = point.getLongitude();
            found = this.reverseGeocode(latitude, longitude);
        } catch (Exception e) {
            this.screen.setStatus(Messages.translator.translate("GPS service not ready..."));
            // Any exception in a GPS attempt switches this finder from GPS to CellId for good.
            this.useGps = false;
            this.useCellId = true;
        }
        return found;
    }

    private boolean tryCellId(Margins margins) {
        boolean found = false;
        try {
            this.screen.setStatus(Messages.translator.translate("Requesting coordinates..."));
            NetworkSender sender = new NetworkSender();
            // Margins carries the cell identity: left holds getCountryCode, top getNetworkId,
            // right getLac and bottom getCellId, sent as mcc, mnc, lac and cellid.
            String response = sender.postForm("http://www.geo-service.example/v05/utils/cell_id_server", "mcc=" + margins.getLeft() + "&mnc=" + margins.getTop() + "&lac=" + margins.getRight() + "&cellid=" + margins.getBottom(), true);
            ResponseParser parser = new ResponseParser(response);
            int resultCode = parser.getInt("r");
            // Only result code 0 carries coordinates. Any other code returns false, so run tries
            // again after a second.
            switch (resultCode) {
                case 0:
                    double latitude = parser.getDouble("a");
                    double longitude = parser.getDouble("o");
                    found = this.reverseGeocode(latitude, longitude);
            }
        } catch (Exception e) {
            // A network error shows an overlay message on the canvas and returns false.
            this.screen.getCanvas().showMessage(Messages.translator.translate("No connection to the Internet is currently available..."));
        }
        return found;
    }

    private boolean reverseGeocode(double latitude, double longitude) {
        boolean found = false;
        // Cleared before the request so a failure leaves no address from an earlier pass.
        this.addressText = "";
        try {
            this.screen.setStatus(Messages.translator.translate("Requesting address..."));
            NetworkSender sender = new NetworkSender();
            String params = "a=" + latitude + "&o=" + longitude;
            String response = sender.postForm("http://www.geo-service.example/v05/utils/convert_lat_lon", params, true);
            ResponseParser parser = new ResponseParser(response);
            // The address is kept even if shortening fails; the return value depends only on
            // shortenLink.
            this.addressText = parser.getString("ms");
            String link = "http://www.geo-service.example/apps/smsmylocation" + NetworkSender.urlEncode("?sender=") + NetworkSender.urlEncode(this.senderName) + NetworkSender.urlEncode("&lat=") + latitude + NetworkSender.urlEncode("&lon=") + longitude;
            found = this.shortenLink(link);
        } catch (Exception e) {
            this.addressText = "";
            this.screen.getCanvas().showMessage(Messages.translator.translate("No connection to the Internet is currently available..."));
        }
        return found;
    }

    private boolean shortenLink(String url) {
        boolean found = false;
        this.linkText = "";
        try {
            this.screen.setStatus(Messages.translator.translate("Requesting location link..."));
            NetworkSender sender = new NetworkSender();
            String params = "url=" + NetworkSender.urlEncode(url);
            String response = sender.postForm("http://www.geo-service.example/apps/smsmylocation/url_shortener", params, true);
            ResponseParser parser = new ResponseParser(response);
            this.linkText = parser.getString("url");
            // Success means the service returned a non-empty short link.
            found = this.linkText.length() > 0;
        } catch (Exception e) {
            this.linkText = "";
            this.screen.getCanvas().showMessage(Messages.translator.translate("No connection to the Internet is currently available..."));
        }
        return found;
    }

    /**
     * Takes effect at the next pass of run; if both strategies are disabled and no custom address
     * is pending, the loop reaches its final branch.
     */
    public final void disableGps() {
        this.useGps = false;
    }

    public final void disableCellId() {
        this.useCellId = false;
    }

    public final boolean isGpsEnabled() {
        return this.useGps;
    }

    public final boolean isCellIdEnabled() {
        return this.useCellId;
    }
}
