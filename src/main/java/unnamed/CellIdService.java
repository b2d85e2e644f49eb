/*
 * Reads the serving cell's country code, network id, location area code, cell id and signal
 * strength from device system properties. Each static getter parses its own property and returns a
 * sentinel when it is absent or unparsable. hasCellInfo combines the four location getters, and
 * every call rereads the properties.
 */
package unnamed;

public final class CellIdService {


  public static int getCountryCode() {
    int value = -1;
    
    try {
      if (System.getProperty("com.nokia.mid.countrycode") != null) {
          try {
            
            value = Integer.parseInt(System.getProperty("com.nokia.mid.countrycode"));
            
          } catch (Exception e) {
            value = -1;
          }
      }    
    } catch (Exception e) {
      // ignore
    }
    
    return value; 
  }   
  
  public static int getNetworkId() {
    int value = -1;
    
    try {
      String networkCode;
      if ((networkCode = System.getProperty("com.nokia.mid.networkid")) != null) {
          try {
              
            // Only the text before the first space is parsed, so "01 abc" gives 1; with no space,
            // indexOf yields -1, substring throws and the result stays -1.
            value = Integer.parseInt(networkCode.substring(0, networkCode.indexOf(' ')));
              
          } catch (Exception e) {
            value = -1;
          }
      }     
    } catch (Exception e) {
      // ignore
    }
    return value; 
  }   
  
  public static int getLac() {
    int value = -1;
    
    try {
      // Set before the property is read, so an absent property and a parse failure both return -2
      // rather than -1.
      value = -2;
      
      if (System.getProperty("com.nokia.mid.lac") != null) {

        value = Integer.parseInt(System.getProperty("com.nokia.mid.lac"));
        
      }
    
    } catch (Exception e) {
      // ignore
    }
    
    return value; 
  }   
  
  public static int getCellId() {
    int value = -1;
    
    try {
      
      if (System.getProperty("com.nokia.mid.cellid") != null) {
        value = Integer.parseInt(System.getProperty("com.nokia.mid.cellid"));
      }
    
    } catch (Exception e) {
      // ignore
    }
    
    return value; 
  }   

  public static int getNetworkSignal() {
    int value = 0;
    
    try {
      String signal;
      if ((signal = System.getProperty("com.nokia.mid.networksignal")) != null) {
        // Takes the text between '(' and the character before the first 'd' and negates it: "x(75
        // dBm)" gives substring(2, 4) = "75" and returns -75; an absent or unparsable value leaves
        // 0.
        value = -Integer.parseInt(signal.substring(signal.indexOf('(')+1, signal.indexOf('d')-1));
      }      
    } catch (Exception e) {
      // ignore
    }
    
    return value;
  }   
  
  public static boolean hasCellInfo() {
    int mcc = getCountryCode();
    int mnc = getNetworkId();
    int lac = getLac();
    int cid = getCellId();
    
    // Each value must differ from its missing value (-2 for the LAC, -1 for the others) for cell
    // info to count as present.
    if (mcc != -1 && mnc != -1 && lac != -2 && cid != -1) {
      return true;
    }
    
    return false;
  }
}
