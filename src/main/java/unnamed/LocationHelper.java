package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;

/**
 * Reads one position through the JSR-179 location API when the device has it. Every failure ends
 * in a null result.
 */
public final class LocationHelper {
	
	//--- STATIC METHODS
	
	public static GeoPosition getLocation(int horizontalAccuracy, int timeout) {
		
		String debugLog = "";
		GeoPosition geoPosition = null;
		String header;
		
		// Class.forName throws ClassNotFoundException on devices without JSR-179, and the catch
		// below turns that into a null result.
		try {
			
			// Check for the availability of the class.
			Class class_ = Class.forName("javax.microedition.location.Location");
			
			// Abort if the class is not available.
			if (class_ == null) throw new ClassNotFoundException();
			
			// Create a new criteria object.
			Criteria criteria = new Criteria();
			
			// Set the horizontal accuracy.
			criteria.setHorizontalAccuracy(horizontalAccuracy);
			
			// Retrieve an instance of the LocationProvider that best meet the Criteria.
			LocationProvider provider = LocationProvider.getInstance(criteria);
			
			// Populate the debug info depending on the safety of the class' invocation/initiation.
			header = provider == null ? "JSR-179 available but provider was null." : "JSR-179 available.";
			
			Location location;
			
			// A null provider also lands here, since the call then throws NullPointerException.
			// A timeout of -1 asks for the provider's default.
			try
			{
				// Retrieve the GPS Location.
				location = provider.getLocation(timeout);
			}
			catch (Exception e) {
				// A failed request is treated like a missing API.
				throw new ClassNotFoundException();
			}
			
			// An invalid fix leaves geoPosition null.
			if (!location.isValid()) {
				
				// Populate the debug info.
				debugLog = header + " Location was invalid.";
			}
			else {
				
				// Retrieve the Coordinates.
				Coordinates coordinates = location.getQualifiedCoordinates();
				
				// Populate the debug info.
				debugLog = header + " Location was valid. " + coordinates.toString();

				// Return the Coordinates.
				geoPosition = new GeoPosition(coordinates.getLatitude(), coordinates.getLongitude());
			}
		}
		catch (ClassNotFoundException e)
		{
			// Populate the debug info.
			debugLog = "JSR-179 not present: failed on " + e.getMessage();
		}
		catch (Exception e2)
		{
			// ignore
		}
		
		// Null unless a valid fix was read.
		return geoPosition;
	}
}
