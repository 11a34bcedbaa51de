/*
 * Tests XMLParser against XML files written to a temporary folder under target. The parse state is
 * static and shared, so parseMainFile analyzes devices.xml once before every test, and tests that
 * parse more files only add devices to it. The main file defines Printer, whose functions are
 * Common, Other and those of a referenced print.xml, and Blank, which has no attribute.
 */
package jp.co.calvanor.uposcommon.util.XML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import jp.co.calvanor.uposcommon.util.JposEnv;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of XMLParser. The parse is static, so every test reads the main file parsed once here,
 * and files parsed later only add devices of their own.
 */
public class XMLParserTest {

    /**
     * Opens every test document with the XML declaration and a Configuration root that names its
     * schema. Callers append devices and the closing tag, or replace parts of it to make variants.
     */
    static final String HEAD = "<?xml version=\"1.0\"?><Configuration"
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:noNamespaceSchemaLocation=\"XMLSchema.xsd\">";

    /** Under target/, so that its path is relative to the working folder. */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder(new File("target"));

    static File write(File dir, String strName, String strText) throws Exception {
        File objFile = new File(dir, strName);
        Files.write(objFile.toPath(), strText.getBytes("UTF-8"));
        return objFile;
    }

    /**
     * For example, key("Port", "COM1") makes a key element named Port that holds one value element
     * whose Value is COM1.
     */
    static String key(String strName, String strValue) {
        return "<key Name=\"" + strName + "\"><value Value=\"" + strValue + "\"/></key>";
    }

    /**
     * Fails unless the call throws XMLParserException, and then compares its error code.
     */
    static void assertCode(int iCode, ThrowingRunnable objCall) {
        assertEquals(iCode, assertThrows(XMLParserException.class, objCall).getErrorCode());
    }

    @BeforeClass
    public static void parseMainFile() throws Exception {
        // The folder lies under the relative target folder, so this path, and the reference text
        // built from it, are relative to the working folder.
        String strDir = tmp.getRoot().getPath();
        write(tmp.getRoot(), "print.xml", "<Print>" + key("Width", "80") + "</Print>");
        // In Printer, Common has Port COM1 and Baud 9600, and Other repeats Port as COM9. Blank
        // has no attribute, and later tests expect it to count as undefined.
        write(tmp.getRoot(), "devices.xml", HEAD + "<Printer Type=\"POSPrinter\"><Common>"
                + key("Port", "COM1") + key("Baud", "9600") + "</Common><Other>" + key("Port", "COM9")
                + "</Other><reference>" + strDir + "/print.xml</reference></Printer><Blank/>"
                + "</Configuration>");
        XMLParser.executeParser(strDir + "/devices.xml");
    }

    @Test
    public void parseListsDevicesAndTree() {
        // Files merged by other tests are appended after these two
        assertEquals(Arrays.asList("Printer", "Blank"),
                Arrays.asList(XMLParser.getAllDeviceName()).subList(0, 2));
        assertEquals("Configuration",
                new XMLParser().getDOMDocument().getDocumentElement().getNodeName());
    }

    @Test
    public void referenceOfRelativeMainFileExpandsIntoItsDevice() throws Exception {
        XMLParser objParser = new XMLParser();
        objParser.loadDeviceTree("Printer");
        // The reference element is replaced by the functions of print.xml, so it is not a function
        // itself, and Print/Width reads 80.
        assertFalse(objParser.isFunctionExist("reference"));
        assertEquals("80", objParser.getValue("Print", "Width"));
    }

    @Test
    public void referencesOfAbsoluteMainFileResolve() throws Exception {
        // Files sit at abs/scan.xml, abs/drawer.xml and abs/sub/show.xml, but are referenced as
        // scan.xml, abs/drawer.xml and sub/show.xml, and every one of these forms is expected to
        // resolve.
        File objDir = tmp.newFolder("abs");
        write(objDir, "scan.xml", "<Scan>" + key("Mode", "Auto") + "</Scan>");
        write(objDir, "drawer.xml", "<Open>" + key("Pulse", "100") + "</Open>");
        write(tmp.newFolder("abs", "sub"), "show.xml", "<Show>" + key("Rows", "4") + "</Show>");
        File objMain = write(objDir, "abs.xml", HEAD + "<Scanner a=\"1\"><reference>scan.xml</reference>"
                + "</Scanner><Drawer a=\"1\"><reference>abs/drawer.xml</reference></Drawer>"
                + "<Pole a=\"1\"><reference>sub/show.xml</reference></Pole></Configuration>");
        XMLParser.executeParser(objMain.getAbsolutePath());

        XMLParser objParser = new XMLParser();
        objParser.loadDeviceTree("Scanner");
        assertEquals("Auto", objParser.getValue("Scan", "Mode"));
        objParser.loadDeviceTree("Drawer");
        assertEquals("100", objParser.getValue("Open", "Pulse"));
        objParser.loadDeviceTree("Pole");
        assertEquals("4", objParser.getValue("Show", "Rows"));
    }

    @Test
    public void laterFileIsMergedAndFirstDefinitionKept() throws Exception {
        // A comment before the root element
        File objLater = write(tmp.getRoot(), "later.xml", HEAD.replace("<Config", "<!-- c --><Config")
                + "<Printer Type=\"x\"><Common>"
                + key("Port", "COM2") + "</Common></Printer><Display Type=\"LineDisplay\"><Common>"
                + key("Rows", "2") + "</Common></Display></Configuration>");
        // later.xml has a comment before its root, redefines Printer with COM2 and adds Display.
        // After the merge Printer is listed once and keeps COM1.
        XMLParser.executeParser(objLater.getPath());

        String[] astrDevices = XMLParser.getAllDeviceName();
        assertEquals(1, Collections.frequency(Arrays.asList(astrDevices), "Printer"));
        XMLParser objParser = new XMLParser();
        objParser.loadDeviceTree("Display");
        assertEquals("2", objParser.getValue("Common", "Rows"));
        objParser.loadDeviceTree("Printer");
        assertEquals("COM1", objParser.getValue("Common", "Port"));
    }

    @Test
    public void loadDeviceAndGetValue() throws Exception {
        XMLParser objParser = new XMLParser();
        objParser.loadDeviceTree("Printer");
        assertEquals("9600", objParser.getValue("Common", "Baud"));
    }

    @Test
    public void functionsAndKeysOfDevice() throws Exception {
        XMLParser objParser = new XMLParser();
        objParser.loadDeviceTree("Printer");
        // Functions follow document order with the reference expanded in place, so print.xml's
        // Print comes last.
        assertArrayEquals(new String[] {"Common", "Other", "Print"}, objParser.getFunctions());
        assertArrayEquals(new String[] {"Port", "Baud"}, objParser.getKeys("Common"));
        // All keys of all functions, without repeats: Other's Port is dropped because Port already
        // came from Common, which leaves Port, Baud and Width.
        assertArrayEquals(new String[] {"Port", "Baud", "Width"}, objParser.getDeviceAllKeys());
        assertTrue(objParser.isFunctionExist("Other"));
        assertFalse(objParser.isFunctionExist("Nope"));
    }

    @Test
    public void deviceInfoAnswersAsGetValue() throws Exception {
        // No loadDeviceTree call is needed, and the info also includes the referenced functions.
        BaseXMLDeviceInfo objInfo = new XMLParser().getDeviceInfo("Printer");
        assertEquals("Printer", objInfo.getDeviceName());
        assertEquals("COM1", objInfo.getValue("Common", "Port"));
        assertEquals("80", objInfo.getValue("Print", "Width"));
        assertEquals("", objInfo.getValue("Common", "Nope"));
    }

    @Test
    public void missingKeyOrFunctionGivesEmptyOrNull() throws Exception {
        XMLParser objParser = new XMLParser();
        objParser.loadDeviceTree("Printer");
        // A missing key or function gives the empty string from getValue, but getKeys of a missing
        // function gives null.
        assertEquals("", objParser.getValue("Common", "Nope"));
        assertEquals("", objParser.getValue("Nope", "Port"));
        assertNull(objParser.getKeys("Nope"));
    }

    @Test
    public void undefinedDeviceOrDeviceWithoutAttributeGivesCode2() {
        final XMLParser objParser = new XMLParser();
        assertCode(2, () -> objParser.loadDeviceTree("Nope"));
        assertCode(2, () -> objParser.loadDeviceTree("Blank"));
        assertCode(2, () -> objParser.getDeviceInfo("Nope"));
        assertCode(2, () -> objParser.getDeviceInfo("Blank"));
    }

    @Test
    public void serviceTemporaryPath() {
        try {
            // The system property is used as given, with a trailing slash dropped, while the
            // service name is lower-cased: /tmp/Base with Svc gives /tmp/Base/svc.
            System.setProperty("epson.upos.temp.path", "/tmp/Base");
            assertEquals("/tmp/Base/svc", XMLParser.getServiceTemporaryPath("Svc"));
            System.setProperty("epson.upos.temp.path", "/tmp/Base/");
            assertEquals("/tmp/Base/svc", XMLParser.getServiceTemporaryPath("Svc"));

            System.clearProperty("epson.upos.temp.path");
            // With no property set, JposEnv's folder is used, with the frasl entity turned into a
            // slash and the whole path lower-cased, so the result is /opt/logs/pos/svc.
            JposEnv.g_strJposLogFilelLocation = "/opt/Logs&frasl;Pos";
            assertEquals("/opt/logs/pos/svc", XMLParser.getServiceTemporaryPath("Svc"));

            JposEnv.g_strJposLogFilelLocation = "";
            String strPath = XMLParser.getServiceTemporaryPath("Svc");
            assertTrue(strPath, strPath.startsWith("/var/") && strPath.endsWith("/pos/svc"));
        } finally {
            // Both settings are static, so they are reset even on failure to keep them from
            // reaching other tests.
            System.clearProperty("epson.upos.temp.path");
            JposEnv.g_strJposLogFilelLocation = "";
        }
    }
}
