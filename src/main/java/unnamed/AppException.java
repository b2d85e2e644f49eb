package unnamed;

/**
* An exception carrying an error message.
*/
public final class AppException extends Exception {
	
	/** An error reason  */
	private String reason;
	
	/**
	 * The reason is passed to Exception as the message and also kept for getReason.
	 */
	public AppException(String reason) {
		super(reason);
		this.reason = reason;
	}
	
  /**
   * Get the reason of the exception.
   * @return the reason of the exception
   */
  public final String getReason() {
		return reason;
	}  
}
