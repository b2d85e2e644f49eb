/* Stand-in for the phone's address book (JSR-75 PIM): only the members the app calls.
   Contact lists are the *.vcf files of the folder named by the stubs.pim.folder setting;
   a list's name is its file name without ".vcf". */
package javax.microedition.pim;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static PIM instance;

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new VCardPIM();
        }
        return instance;
    }

    public abstract String[] listPIMLists(int pimListType);

    public abstract PIMList openPIMList(int pimListType, int mode, String name) throws PIMException;
}
