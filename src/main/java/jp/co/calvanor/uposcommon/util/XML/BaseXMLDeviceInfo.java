package jp.co.calvanor.uposcommon.util.XML;

/**
 * <p>Title: BaseXMLDeviceInfo</p>
 *
 * <p>Description: Interface of the settings of one device</p>
 *
 */
public interface BaseXMLDeviceInfo {

    /**
     * Get Device Name.
     * @return Device Name
     */
    public String getDeviceName();

    /**
     * Get value of function and key.
     * @param strFunctionName Function Name
     * @param strKey Key Name
     * @return Value(dose not exist, return empty string.)
     */
    public String getValue(String strFunctionName, String strKey);
}
