package unnamed;

/**
 * A position in degrees, as read from the location API.
 */
public final class GeoPosition {

	private double latitude;
	private double longitude;

	public GeoPosition(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final double getLatitude() {
		return this.latitude;
	}

	public final double getLongitude() {
		return this.longitude;
	}
}
