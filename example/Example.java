/*
 * Prints every setting of every device in the XML configuration file whose path is the first
 * argument. The static XMLParser.executeParser must run first, since getAllDeviceName and every
 * parser instance read what it analyzed. One parser instance is reused, and each loadDeviceTree
 * switches the device that getFunctions, getKeys and getValue read. Last, getDeviceInfo gathers
 * the first device's settings into a separate object that is read without loading.
 */
import jp.co.calvanor.uposcommon.util.XML.BaseXMLDeviceInfo;
import jp.co.calvanor.uposcommon.util.XML.XMLParser;

/**
 * Parses the configuration named on the command line and prints its devices.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        XMLParser.executeParser(args[0]);
        String[] astrDevices = XMLParser.getAllDeviceName();
        XMLParser objParser = new XMLParser();

        for (int i = 0; i < astrDevices.length; i++) {
            objParser.loadDeviceTree(astrDevices[i]);
            System.out.println(astrDevices[i]);
            String[] astrFunctions = objParser.getFunctions();

            for (int j = 0; j < astrFunctions.length; j++) {
                String[] astrKeys = objParser.getKeys(astrFunctions[j]);

                for (int k = 0; k < astrKeys.length; k++) {
                    System.out.println("  " + astrFunctions[j] + "/" + astrKeys[k] + " = "
                            + objParser.getValue(astrFunctions[j], astrKeys[k]));
                }
            }
        }

        BaseXMLDeviceInfo objInfo = objParser.getDeviceInfo(astrDevices[0]);
        System.out.println("getDeviceInfo(" + objInfo.getDeviceName() + "): Common/Port = "
                + objInfo.getValue("Common", "Port"));
    }
}
