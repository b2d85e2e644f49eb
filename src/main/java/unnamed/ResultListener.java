package unnamed;

/**
 * Receives the outcome of a ContactSearch: the address book is loaded, a number was picked (null
 * when the user left without one), or the search failed.
 */
public interface ResultListener {

    void onComplete();

    void onSuccess(String message);

    void onError(String error);
}
