package jp.co.calvanor.uposcommon.util.XML;

import org.w3c.dom.Document;

/**
 * <p>Title: BaseXMLParser</p>
 *
 * <p>Description: Interface of the device configuration XML parser</p>
 *
 */
public interface BaseXMLParser {

    /**
     * Get DOM Document object.
     * @return DOM Document object(If object is null, return null).
     */
    public Document getDOMDocument();

    /**
     * Get <device name> tags object.
     * @param strDeviceName Device Name value
     * @exception XMLParserException Initialization error
     */
    public void loadDeviceTree(String strDeviceName) throws XMLParserException;

    /**
     * Get value of function and key.
     * @param strFunctionName Function Name
     * @param strKey Key Name
     * @return Value(dose not exist, return empty string.)
     * @exception XMLParserException Illegal parameter
     */
    public String getValue(String strFunctionName, String strKey) throws XMLParserException;

    /**
     * Get function name list.
     * @return Function Name list array.(dose not exist, return null)
     */
    public String[] getFunctions();

    /**
     * Get all key list array.
     * @return All Functions All Key Name list(device tree isn't loaded, return null)
     */
    public String[] getDeviceAllKeys();

    /**
     * Get all Key Names array.
     * @param strFunctionName Function Name
     * @return Function Name know Key list.(dose not exist, return null)
     */
    public String[] getKeys(String strFunctionName);

    /**
     * Check presence of Function Name.
     * @param strFunctionName Function Name
     * @return If the function exists, return "true"
     */
    public boolean isFunctionExist(String strFunctionName);

    /**
     * Get the device information
     * @param strDeviceName Device Name
     * @return Device information
     * @exception XMLParserException Illegal parameter, or the device is not defined
     */
    public BaseXMLDeviceInfo getDeviceInfo(String strDeviceName) throws XMLParserException;
}
