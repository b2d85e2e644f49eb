package unnamed;

/**
 * Receives the coordinates of a lookup, then its message and the lookup's flags.
 */
public interface PositionListener {
  

  public void onPosition(double latitude, double longitude);

  public void onMessage(String message, boolean noConnection, boolean compactCommands);

}
