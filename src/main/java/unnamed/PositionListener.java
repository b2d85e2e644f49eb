package unnamed;

/**
 * Receives coordinates, and message addresses flagged by isOSM and outgoing.
 */
public interface PositionListener {
  

  public void onPosition(double latitude, double longitude);

  public void onMessage(String address, boolean isOSM, boolean outgoing);

}
