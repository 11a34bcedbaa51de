/*
 * Holds one device's settings as a two-level map, from function name to a map of key name to
 * value. addKeyInfo fills it and getValue reads it, giving the empty string for any function or
 * key not stored. For example, addKeyInfo("Common", "Port", "COM1") followed by
 * addKeyInfo("Common", "Port", "COM9") leaves getValue("Common", "Port") at "COM1".
 */
package jp.co.calvanor.uposcommon.util.XML;

import java.util.HashMap;

/**
 * <p>Title: XMLDeviceInfo</p>
 *
 * <p>Description: Settings of one device, which XMLParser.getDeviceInfo gathers</p>
 *
 */
public class XMLDeviceInfo implements BaseXMLDeviceInfo {

    /**
     * Device Name.
     */
    protected String m_strDeviceName = "";

    /**
     * Function Name -> (Key Name -> Value) map.
     */
    protected HashMap m_mapFunctions = new HashMap();

    /**
     * Get Device Name.
     * @return Device Name
     */
    public String getDeviceName() {
        return m_strDeviceName;
    }

    /**
     * Set Device Name.
     * @param strDeviceName Device Name
     */
    public void setDeviceName(String strDeviceName) {
        m_strDeviceName = strDeviceName;
    }

    /**
     * Add value of function and key.
     * @param strFunctionName Function Name
     * @param strKey Key Name
     * @param strValue Value
     */
    public void addKeyInfo(String strFunctionName, String strKey, String strValue) {
        // A function's inner map is made when its first key is added, so a function exists here
        // only once it has a key.
        HashMap mapKeys = (HashMap) m_mapFunctions.get(strFunctionName);

        if (mapKeys == null) {
            mapKeys = new HashMap();
            m_mapFunctions.put(strFunctionName, mapKeys);
        }

        // The first value is kept, as XMLParser.getValue reads the first key of a name
        if (!mapKeys.containsKey(strKey)) {
            mapKeys.put(strKey, strValue);
        }
    }

    /**
     * Get value of function and key.
     * @param strFunctionName Function Name
     * @param strKey Key Name
     * @return Value(dose not exist, return empty string.)
     */
    public String getValue(String strFunctionName, String strKey) {
        HashMap mapKeys = (HashMap) m_mapFunctions.get(strFunctionName);

        // containsKey, not a null result, decides whether a key is absent, so a stored null value
        // is returned as null rather than as the empty string.
        if (mapKeys == null || !mapKeys.containsKey(strKey)) {
            return "";
        }

        return (String) mapKeys.get(strKey);
    }
}
