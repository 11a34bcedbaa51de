/*
 * Checks that XMLParser reports errors with the right code. An empty name passed to executeParser,
 * loadDeviceTree, getValue or getDeviceInfo gives code 2. A missing, malformed or schema-invalid
 * file gives code 1, and so does asking for a device when nothing has been analyzed.
 */
package jp.co.calvanor.uposcommon.util.XML;

import static jp.co.calvanor.uposcommon.util.XML.XMLParserTest.HEAD;
import static jp.co.calvanor.uposcommon.util.XML.XMLParserTest.assertCode;
import static jp.co.calvanor.uposcommon.util.XML.XMLParserTest.write;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Error paths of XMLParser. No file parses here, so nothing is ever analyzed in this class.
 */
public class XMLParserErrorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptyNameGivesCode2() {
        final XMLParser objParser = new XMLParser();
        // loadDeviceTree("") gives 2 here, but loadDeviceTree("Printer") gives 1 below, so the
        // name is checked before the parsed document is.
        assertCode(2, () -> XMLParser.executeParser(""));
        assertCode(2, () -> objParser.loadDeviceTree(""));
        assertCode(2, () -> objParser.getValue("", "Port"));
        assertCode(2, () -> objParser.getDeviceInfo(""));
    }

    @Test
    public void missingMalformedOrInvalidFileGivesCode1() throws Exception {
        final String strMissing = tmp.getRoot().getPath() + "/missing.xml";
        // Neither the Printer element nor the root is ever closed.
        final String strMalformed = write(tmp.getRoot(), "malformed.xml",
                HEAD + "<Printer a=\"1\">").getPath();
        // Well-formed, but its root is Other instead of Configuration.
        final String strInvalid = write(tmp.getRoot(), "invalid.xml",
                HEAD.replace("Configuration", "Other") + "</Other>").getPath();
        assertCode(1, () -> XMLParser.executeParser(strMissing));
        assertCode(1, () -> XMLParser.executeParser(strMalformed));
        assertCode(1, () -> XMLParser.executeParser(strInvalid));
    }

    @Test
    public void nothingParsedGivesCode1() {
        final XMLParser objParser = new XMLParser();
        assertCode(1, () -> objParser.loadDeviceTree("Printer"));
        assertCode(1, () -> objParser.getDeviceInfo("Printer"));
    }
}
