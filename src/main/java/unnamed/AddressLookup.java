/*
 * Resolves a free-text address to coordinates on a background thread by posting it to a geocoding
 * service, then hands the outcome to a PositionListener. start spawns one thread whose run calls
 * lookupAddress. That method fills latitude, longitude and the ambiguous and unsure flags from the
 * parsed reply and returns an optional suggestion text. run's finally block passes the coordinates
 * first and then the message with the failed and unsure flags, so the listener is called even when
 * the lookup throws.
 */
package unnamed;

public final class AddressLookup implements Runnable {

    private Thread thread = null;
    /**
     * Guards start against spawning a second thread; nothing clears it, so an instance runs its
     * lookup at most once.
     */
    private boolean started = false;
    private String query;
    private PositionListener listener;
    private boolean failed = false;
    /**
     * Keep their default 0.0 unless the reply has result code 0 or 2, so the listener receives 0,0
     * on failure, on code 1 or on an unknown code.
     */
    private double latitude;
    private double longitude;
    public boolean ambiguous = false;
    private boolean unsure = false;

    public AddressLookup(String query, PositionListener listener) {
        this.query = query;
        this.listener = listener;
    }

    public final void start() {
        if (!this.started) {
            this.started = true;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public final void run() {
        String message = null;
        try {
            message = this.lookupAddress(this.query);
        } catch (Exception exception) {
            this.failed = true;
        } finally {
            this.listener.onPosition(latitude, longitude);
            this.listener.onMessage(message, this.failed, this.unsure);
        }
    }

    private String lookupAddress(String query) {
        String s = null;
        try {
            NetworkSender sender = new NetworkSender();
            // The query is URL-encoded as the value of the ad form field; the reply is read as
            // keyed fields by ResponseParser.
            String response = sender.postForm("http://www.geo-service.example/v05/utils/get_google_address", "ad=" + NetworkSender.urlEncode(query), true);
            ResponseParser parser = new ResponseParser(response);
            int resultCode = parser.getInt("r");
            // Codes 0 and 2 read coordinates, code 1 reads only the suggestion and sets unsure,
            // and any other code falls through with a null message and untouched fields.
            switch (resultCode) {
                case 0: {
                    String conf = parser.getString("ms");
                    if (conf != null && !conf.equals("")) {
                        s = Messages.translator.translate("Did you mean: ") + conf;
                        this.ambiguous = false;
                        this.unsure = false;
                        this.latitude = parser.getDouble("a");
                        this.longitude = parser.getDouble("o");
                    } else {
                        s = null;
                        this.latitude = parser.getDouble("a");
                        this.longitude = parser.getDouble("o");
                    }
                    break;
                }
                case 1: {
                    String conf = parser.getString("ms");
                    // Code 1 reads no coordinates, so the listener gets whatever latitude and
                    // longitude already hold.
                    s = Messages.translator.translate("Did you mean: ") + conf;
                    this.unsure = true;
                    break;
                }
                case 2: {
                    String conf = parser.getString("ms");
                    // ambiguous is only set when a suggestion text is present, while the
                    // coordinates are read either way.
                    if (conf != null && !conf.equals("")) {
                        s = Messages.translator.translate("Did you mean: ") + conf;
                        this.ambiguous = true;
                        this.unsure = false;
                    }
                    this.latitude = parser.getDouble("a");
                    this.longitude = parser.getDouble("o");
                    break;
                }
            }
        } catch (Exception e) {
            // Errors are absorbed here and never reach run's catch, so this flag is what tells the
            // listener the request failed.
            this.failed = true;
            s = null;
        }
        return s;
    }
}
