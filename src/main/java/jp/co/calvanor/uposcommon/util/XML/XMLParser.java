package jp.co.calvanor.uposcommon.util.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import jp.co.calvanor.uposcommon.util.JposEnv;

import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * <p>Title: XMLParser</p>
 *
 * <p>Description: This class is processed XML tree</p>
 *
 */
public class XMLParser implements BaseXMLParser {

    /**
     * XML file name which is included all device.
     */
    protected static String m_strXMLFileName = "";

    /**
     * XML tree object.
     */
    protected static Document m_domTreeObj = null;

    /**
     * Device Name which is operating.
     */
    protected String m_strDeviceName = "";

    /**
     * <Device name /> element node.
     */
    protected Node m_nodeDeviceTreeObj = null;

    /**
     * Parser object.
     */
    protected static DocumentBuilder m_dblrDocBuilder = null;

    /**
     * The Path which is added filen name
     */
    protected static String g_strFilePath = "";

    /**
     * Absolute path of file
     */
    protected static String g_AbsolutePath = "";

    /**
     * Get DOM Document object.
     * @return DOM Document object(If object is null, return null).
     */
    public Document getDOMDocument() {
        return m_domTreeObj;
    }

    /**
     * Get <device name> tags object.
     * @param strDeviceName Device Name value
     * @exception XMLParserException Initialization error
     */
    public void loadDeviceTree(String strDeviceName)
    throws XMLParserException {
        // Parameter error check
        if (strDeviceName == null || strDeviceName.equals("")) {
            throw new XMLParserException(2);
        }

        // XML analyze error check
        if (m_domTreeObj == null) {
            throw new XMLParserException(1,
                    "The XML document is not analyzed.");
        }

        // Get device name Nodes
        NodeList nlDevices = m_domTreeObj.getElementsByTagName(strDeviceName);
        // Device name check
        if (nlDevices.getLength() <= 0) {
            throw new XMLParserException(2,
                    "The device name which is not defined: " + strDeviceName);
        }
        Node objNode = null;

        // Delete a device node which has no attribute
        for (int iCount = 0; iCount < nlDevices.getLength(); iCount++) {
            objNode = nlDevices.item(iCount);

            if (objNode.getAttributes().getLength() != 0) {
                break;
            }

            objNode = null;
        }

        // Device node check
        if (objNode == null) {
            throw new XMLParserException(2,
                    "The device name which is not defined: " + strDeviceName);
        }

        // Memorize Device Name
        m_strDeviceName = strDeviceName;

        // Memorize device name Node
        m_nodeDeviceTreeObj = objNode;

    }

    /**
     * Get value of function and key and file name.
     * @param strFunctionName Function Name
     * @param strKey Key Name
     * @return Value(dose not exist, return empty string.)
     * @exception XMLParserException Illegal parameter
     */
    public String getValue(String strFunctionName, String strKey)
    throws XMLParserException {

        // Parmaeter error check
        if (strFunctionName == null || strFunctionName.equals("")
                || strKey == null || strKey.equals("")) {
            throw new XMLParserException(2);
        }

        String strValue = "";

        Node nodeFunction = null;
        Node nodeKey = null;
        Node nodeAttribute = null;

        // Is 'loadDeviceTree' executed?
        if (m_nodeDeviceTreeObj != null) {
            // Get 'Function Name' Node
            nodeFunction = getFunctionNode(
                    m_nodeDeviceTreeObj.getChildNodes(), strFunctionName);

            if (nodeFunction != null) {
                // Get 'Key Name' Node
                nodeKey = getKeyNode(nodeFunction.getChildNodes(), strKey);

                if (nodeKey != null) {

                    // Get a chile node of 'Key Name' Node
                    NodeList nlProps = nodeKey.getChildNodes();

                    // Value
                    for (int i = 0; i < nlProps.getLength(); i++) {
                        // Pickup 'element'
                        if (nlProps.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            // Get value
                            nodeAttribute = getAttributeNode(nlProps.item(i).getAttributes(), "Value");

                            // Without a "Value" attribute the value stays empty, as in getDeviceInfo.
                            if (nodeAttribute != null) {
                                strValue = nodeAttribute.getNodeValue();
                            }

                            break;
                        }
                    }
                }
            }
        }




        return strValue;
    }

    /**
     * Get function name list(set all device).
     * @return Function Name list array.(dose not exist, return null)
     */
    public String[] getFunctions() {
        String[] astrFunctions = null;
        ArrayList listFunctions = null;
        NodeList nlFunctions = null;

        // Is 'loadDeviceTree' executed?
        if (m_nodeDeviceTreeObj != null) {
            // Get Function Name nodes
            nlFunctions = m_nodeDeviceTreeObj.getChildNodes();

            // The result is null when the device has no child nodes. It is an empty array when the
            // children are only text or comments.
            if (nlFunctions.getLength() > 0) {
                listFunctions = new ArrayList();

                for (int i = 0; i < nlFunctions.getLength(); i++) {
                    if (nlFunctions.item(i).getNodeType()
                            == Node.ELEMENT_NODE) {
                        // indexOf compares by equals, so a repeated function name is listed once,
                        // in the order first seen.
                        if (listFunctions.indexOf(nlFunctions.item(i)
                                .getNodeName()) < 0) {
                            listFunctions.add(nlFunctions.item(i)
                                    .getNodeName());
                        }
                    }
                }

                astrFunctions = arrayToStrings(listFunctions);
                listFunctions.clear();
            }
        }


        return astrFunctions;
    }

    /**
     * Get all key list array(set all device)
     * @return All Functions All Key Name list
     * (device tree isn't loaded, return null)
     */
    public String[] getDeviceAllKeys() {
        if (m_nodeDeviceTreeObj == null) {
            return null;
        }

        ArrayList listKeys = new ArrayList();
        NodeList nlFunctions = null;
        Node nodeFunction = null;
        NodeList nlKeys = null;
        Node nodeKeyName = null;

        nlFunctions = m_nodeDeviceTreeObj.getChildNodes();

        for (int i = 0; i < nlFunctions.getLength(); i++) {
            nodeFunction = nlFunctions.item(i);

            if (nodeFunction.getNodeType() == Node.ELEMENT_NODE) {
                nlKeys = nodeFunction.getChildNodes();

                // Key names are gathered across all functions of the loaded device. A name shared
                // by two functions appears once.
                for (int j = 0; j < nlKeys.getLength(); j++) {
                    if (nlKeys.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        nodeKeyName = getAttributeNode(nlKeys.item(j).getAttributes(), "Name");

                        if (nodeKeyName != null && listKeys.indexOf(nodeKeyName.getNodeValue()) < 0) {
                            listKeys.add(nodeKeyName.getNodeValue());
                        }
                    }
                }
            }
        }

        String[] astrKeys = arrayToStrings(listKeys);
        listKeys.clear();


        return astrKeys;
    }

    /**
     * Get all Key Names array.
     * @param strFunctionName Function Name
     * @return Function Name know Key list.
     * (dose not exist, return null)
     */
    public String[] getKeys(String strFunctionName) {
        if (strFunctionName == null || strFunctionName.equals("")) {
            return null;
        }

        String[] astrKeys = null;
        ArrayList listKeys = null;
        Node nodeFunction = null;
        NodeList nlKeys = null;
        Node nodeAttribute = null;

        // Is 'loadDeviceTree' executed?
        if (m_nodeDeviceTreeObj != null) {
            // Get appoint Function Name Node
            nodeFunction = getFunctionNode(
                    m_nodeDeviceTreeObj.getChildNodes(), strFunctionName);

            if (nodeFunction != null) {

                nlKeys = nodeFunction.getChildNodes();

                // The result is null for a missing function or one with no children, and an empty
                // array when none of its children are elements.
                if (nlKeys.getLength() > 0) {
                    listKeys = new ArrayList();

                    for (int i = 0; i < nlKeys.getLength(); i++) {
                        // Pickup 'element'
                        if (nlKeys.item(i).getNodeType()
                                == Node.ELEMENT_NODE) {
                            // Get key node
                            nodeAttribute = getAttributeNode(nlKeys.item(i)
                                    .getAttributes(), "Name");

                            // A key without a "Name" attribute is skipped.
                            if (nodeAttribute != null
                                    && listKeys.indexOf(nodeAttribute.getNodeValue()) < 0) {
                                // Add key node
                                listKeys.add(nodeAttribute.getNodeValue());
                            }
                        }
                    }

                    astrKeys = arrayToStrings(listKeys);
                    listKeys.clear();
                }
            }
        }


        return astrKeys;
    }

    /**
     * Check presence of Function Name.
     * @param strFunctionName Function Name
     * @return If the operation succeeds , return "true"<br />
     * if the operation fails, return "false".(Error is included resolving.)
     */
    public boolean isFunctionExist(String strFunctionName) {
        if (strFunctionName == null || strFunctionName.equals("")) {
            return false;
        }
        boolean bReturn = false;
        NodeList nlFunctions = null;

        // Is 'loadDeviceTree' executed?
        if (m_nodeDeviceTreeObj != null) {
            // Get Function Name Nodes
            nlFunctions = m_nodeDeviceTreeObj.getChildNodes();

            // The result is false whenever no device tree is loaded, as well as for unknown names.
            if (nlFunctions.getLength() > 0) {
                // Get Function Name Node
                if (getFunctionNode(nlFunctions, strFunctionName) != null) {
                    bReturn = true;
                }
            }
        }


        return bReturn;
    }

    /**
     * Get the device information
     * @param strDeviceName Device Name
     * @return XMLDeviceInfo instance
     * @exception XMLParserException Illegal parameter, or the device is not defined
     */
    public BaseXMLDeviceInfo getDeviceInfo(String strDeviceName)
    throws XMLParserException {
        // Check parameter error
        if (strDeviceName == null || strDeviceName.equals("")) {
            throw new XMLParserException(2);
        }

        // Is analysis executed?
        if (m_domTreeObj == null) {
            throw new XMLParserException(1,
                    "The XML document is not analyzed.");
        }

        // Get Device Name Nodes
        NodeList nlDevices = m_domTreeObj.getElementsByTagName(strDeviceName);
        // Device name check
        if (nlDevices.getLength() <= 0) {
            throw new XMLParserException(2,
                    "The device name which is not defined: " + strDeviceName);
        }
        Node nodeDevice = null;

        // Delete a device node which has no attribute
        for (int iCount = 0; iCount < nlDevices.getLength(); iCount++) {
            nodeDevice = nlDevices.item(iCount);

            if (nodeDevice.getAttributes().getLength() != 0) {
                break;
            }

            nodeDevice = null;
        }

        // Device node check
        if (nodeDevice == null) {
            throw new XMLParserException(2,
                    "The device name which is not defined: " + strDeviceName);
        }


        // Create instance
        XMLDeviceInfo objDeviceInfo = new XMLDeviceInfo();
        objDeviceInfo.setDeviceName(strDeviceName);

        NodeList nlFunctions = null;
        Node nodeFunction = null;
        NodeList nlKeys = null;
        NodeList nlProps = null;
        Node nodeKeyName = null;
        Node nodeValue = null;

        // This reads the device straight from the document and leaves the device loaded by
        // loadDeviceTree unchanged.
        nlFunctions = nodeDevice.getChildNodes();
        String strFunctionName = "";

        for (int i = 0; i < nlFunctions.getLength(); i++) {
            nodeFunction = nlFunctions.item(i);

            if (nodeFunction.getNodeType() == Node.ELEMENT_NODE) {
                nlKeys = nodeFunction.getChildNodes();
                strFunctionName = nodeFunction.getNodeName();

                for (int j = 0; j < nlKeys.getLength(); j++) {
                    // Both are reset for each key so that a key without a value cannot inherit the
                    // previous key's value.
                    nodeKeyName = null;
                    nodeValue = null;

                    if (nlKeys.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        nodeKeyName = getAttributeNode(nlKeys.item(j).getAttributes(), "Name");
                        nlProps = nlKeys.item(j).getChildNodes();

                        for (int k = 0; k < nlProps.getLength(); k++) {
                            if (nlProps.item(k).getNodeType()
                                    == Node.ELEMENT_NODE) {
                                nodeValue = getAttributeNode(nlProps.item(k)
                                        .getAttributes(), "Value");

                                break;
                            }
                        }

                        // A key is skipped when it lacks a "Name" attribute or has no element
                        // child with a "Value" attribute.
                        if (nodeKeyName != null && nodeValue != null) {
                            objDeviceInfo.addKeyInfo(strFunctionName,
                                    nodeKeyName.getNodeValue(),
                                    nodeValue.getNodeValue());
                        }
                    }
                }
            }
        }


        return objDeviceInfo;
    }

    /**
     * Execute XML file parser.
     * @param strXMLFile XML file path
     * @exception XMLParserException Initialization error
     */
    public static void executeParser(String strXMLFile)
    throws XMLParserException {
        Document objNewTree = null;

        // Check file name
        if (strXMLFile == null || strXMLFile.equals("")) {
            throw new XMLParserException(2);
        }

        try {
            // Create the document builder
            if (m_dblrDocBuilder == null) {
                DocumentBuilderFactory fcDocBuilderFactory = DocumentBuilderFactory.newInstance();
                //名前空間機能を有効にする
                fcDocBuilderFactory.setNamespaceAware(true);
                //検証(Validate)を無効にする
                fcDocBuilderFactory.setValidating(false);

                m_dblrDocBuilder = fcDocBuilderFactory.newDocumentBuilder();
            }

            // The path which is added file name
            File f = new File(strXMLFile);
            String strFullPath = f.getAbsolutePath();

            // If "\" is the separator, use "/"
            if (System.getProperty("file.separator").equals("\\")) {
                // Both strings are switched to "/" so the suffix search below compares like with
                // like. The typed name "conf\a.xml" would otherwise never match inside
                // "C:/x/conf/a.xml".
                strFullPath = strFullPath.replace('\\', '/');
                strXMLFile = strXMLFile.replace('\\', '/');
            }

            // The typed name is searched for as a suffix of its absolute form, so the text before
            // it is the directory it was resolved against. For "conf/a.xml" resolved to
            // "/home/u/conf/a.xml" the index is 8 and g_strFilePath becomes "/home/u/". An
            // absolute name matches at 0, and a name that is not found gives -1.
            int iFileNameIndex = strFullPath.lastIndexOf(strXMLFile);

            // In this branch only g_AbsolutePath is kept, and it holds the whole file path.
            // Exactly one of the two path fields is non-empty after this block, and changeFileName
            // picks its rule by which one that is.
            if (iFileNameIndex == -1 || iFileNameIndex == 0) {
                // Path only
                g_AbsolutePath = strFullPath;
                g_strFilePath = "";
            } else {
                // path + file name
                g_strFilePath = strFullPath.substring(0, iFileNameIndex);
                g_AbsolutePath = "";
            }

            // Analyse XML
            objNewTree = getDOMTree(strXMLFile, true);

            // Expend XML files
            expendXMLReference(objNewTree);

            // Is analyse executed?
            if (m_domTreeObj == null) {
                // Set analyse tree.(overall table)
                m_domTreeObj = objNewTree;
                m_strXMLFileName = strXMLFile;
            } else {
                // Select appoint device Node
                ArrayList listNewDevice = getAllDeviceNode(objNewTree);

                // Is appoint device obtained?
                if (listNewDevice.size() != 0) {
                    for (int i = 0; i < listNewDevice.size(); i++) {
                        // Add appoint device
                        appendDeviceNode(m_domTreeObj, (Node) listNewDevice.get(i));
                    }
                    listNewDevice.clear();
                    m_strXMLFileName = strXMLFile;
                }
            }
        } catch (XMLParserException ex) {
            // Errors that are already XMLParserException keep their own code. Anything else
            // becomes code 1 with the original message.
            throw ex;
        } catch (Exception excp) {
            throw new XMLParserException(1, excp.getMessage());
        }

        return;
    }

    /**
     * Get local name list of all device Node
     * @return All Device Node Name list array.
     * (doesn't analyze, return null.)
     */
    public static String[] getAllDeviceName() {
        if (m_domTreeObj == null) {
            return null;
        }

        ArrayList  listNodes = getAllDeviceNode(m_domTreeObj);
        String[] astrDeviceNames = null;

        // The result is null, not an empty array, both when nothing is parsed and when the root
        // has no devices.
        if (listNodes.size() == 0) {
            return null;
        }

        astrDeviceNames = new String[listNodes.size()];

        for (int i = 0; i < listNodes.size(); i++) {
            astrDeviceNames[i] = ((Node) listNodes.get(i)).getNodeName();
        }


        listNodes.clear();


        return astrDeviceNames;
    }

    /**
     * Get all device node list.
     * @param domTargetTree DOM tree object which appoint
     * to begin search process
     * @return All device node list(can't get,return not null instacnse of
     * ArrayList)
     */
    protected static ArrayList getAllDeviceNode(Document domTargetTree) {
        ArrayList listDevices = new ArrayList();
        NodeList nlDevices = null;

        // Devices are the element children of the root element.
        nlDevices = domTargetTree.getDocumentElement().getChildNodes();

        if (nlDevices.getLength() == 0) {
            return listDevices;
        }


        for (int i = 0; i < nlDevices.getLength(); i++) {
            if (nlDevices.item(i).getNodeType() == Node.ELEMENT_NODE) {
                // Delete same device tag
                if (listDevices.indexOf(nlDevices.item(i)) < 0) {
                    listDevices.add(nlDevices.item(i));
                }
            }
        }


        return listDevices;
    }

    /**
     * Get a Function Name Node of appoint Function Name value.
     * @param nlFunctions Function Name Nodes including all Function Name Nodes
     * @param strFunctionName Function Name
     * @return Function Name Node.(deosn't exist appoint Function Name Node,
     * return null.)
     */
    protected Node getFunctionNode(NodeList nlFunctions, String strFunctionName) {
        Node nodeFunction = null;

        for (int i = 0; i < nlFunctions.getLength(); i++) {

            nodeFunction = nlFunctions.item(i);

            if (nodeFunction.getNodeType() == Node.ELEMENT_NODE) {
                if (strFunctionName.equals(nodeFunction.getNodeName())) {
                    break;
                }
            }
            // Reset on every non-match, so null is returned when the loop finds nothing.
            // getKeyNode and getAttributeNode follow the same rule.
            nodeFunction = null;
        }

        return nodeFunction;
    }

    /**
     * Get Key Name Node of appoint Key Name value.
     * @param nlKeys are Key Name Node, including all Key Name Nodes.
     * @param strKey Key Name
     * @return Key Name Node.(deosn't exist appoint Key Name Node, return null.)
     */
    protected Node getKeyNode(NodeList nlKeys, String strKey) {
        Node nodeKey = null;
        Node nodeAttribute = null;

        for (int j = 0; j < nlKeys.getLength(); j++) {
            // Pick up <Key Name />
            nodeKey = nlKeys.item(j);

            if (nodeKey.getNodeType() == Node.ELEMENT_NODE) {
                // Get Name attribute Node
                nodeAttribute = getAttributeNode(nodeKey.getAttributes(),
                        "Name");

                if (nodeAttribute != null && strKey.equals(nodeAttribute.getNodeValue())) {
                    break;
                }
            }

            nodeKey = null;
        }

        return nodeKey;
    }

    /**
     * Get a Attribute Node list, and Get appoint Attribute Node.
     * @param nmapMap Attribute Node list
     * @param strAttributeName Attribute Node Name
     * @return Attribute Node.(dose not exist appoint Attribute Node, return null.)
     */
    protected Node getAttributeNode(NamedNodeMap nmapMap, String strAttributeName) {
        Node nodeAttribute = null;

        for (int i = 0; i < nmapMap.getLength(); i++) {
            nodeAttribute = nmapMap.item(i);

            if (nodeAttribute.getNodeType() == Node.ATTRIBUTE_NODE) {
                // If Attribute name is appoint name, Get.
                if (strAttributeName.equals(nodeAttribute.getNodeName())) {
                    break;
                }
            }

            nodeAttribute = null;
        }


        return nodeAttribute;
    }

    /**
     * Oparate ArrayList to Strings array operation.
     * @param listArray List which should oparate array.
     * @return Strings array transfer of List
     */
    protected static String[] arrayToStrings(ArrayList listArray) {
        // Every element of the list is cast to String, so the list must hold only strings.
        String[] astrList = new String[listArray.size()];

        for (int i = 0; i < listArray.size(); i++) {
            astrList[i] = (String) listArray.get(i);
        }

        return astrList;
    }

    /**
     * Add appoint Device Node to DOM Document object.
     * @param domTargetTree DOM Document object which will operate.
     * @param nodeAddDevice Device Node which will add.
     * @exception XMLParserException Illegal parameter
     */
    protected static void appendDeviceNode(Document domTargetTree, Node nodeAddDevice)
    throws XMLParserException {
        if (domTargetTree == null || nodeAddDevice == null) {
            throw new XMLParserException(2);
        }

        // A device whose name is already present is skipped, so the definition loaded first wins
        // over later files.
        String[] astrDeviceNames = getAllDeviceName();
        String strDeviceName = nodeAddDevice.getLocalName();

        // exist appoint device name -> check
        if (astrDeviceNames != null) {
            for (int i = 0; i < astrDeviceNames.length; i++) {
                if (astrDeviceNames[i].equals(strDeviceName)) {
                    return;
                }
            }
        }


        // The node belongs to another Document, so it must be imported (deep, with all children)
        // before it can be appended here.
        Node nodeImport = domTargetTree.importNode(nodeAddDevice, true);

        // New devices go under the root element.
        domTargetTree.getDocumentElement().appendChild(nodeImport);

        return;
    }

    /**
     * Expend XML file.
     * @param domTree XML file tree object.
     * @exception XMLParserException Can't expend referenced XML file.
     */
    protected static void expendXMLReference(Document domTree)
    throws XMLParserException {
        if (domTree == null) {
            throw new XMLParserException(2);
        }

        String strXMLFile = "";
        Document docAddTree = null;
        Node nodeDevice = null;
        Node nodeText = null;
        Node nodeImport = null;
        Node nodeFunction = null;
        NodeList nlFunctions = null;
        // Get reference Node
        ArrayList listReferences = getNodesByTagName(domTree, "reference");

        for (int i = 0; i < listReferences.size(); i++) {
            nodeFunction = (Node) listReferences.get(i);

            // An empty reference element is left in the tree untouched.
            if (nodeFunction.getChildNodes().getLength() > 0) {

                // Get XML file name
                nodeText = nodeFunction.getChildNodes().item(0);
                strXMLFile = nodeText.getNodeValue();

                try {
                    // Change file name
                    strXMLFile = changeFileName(strXMLFile);

                    // Get XML tree
                    docAddTree = getDOMTree(strXMLFile, false);
                } catch (XMLParserException excp) {
                    throw excp;
                }

                // Every top-level node of the referenced document replaces the reference under the
                // same device. The list was collected before any import, so references brought in
                // this way are not expanded.
                nlFunctions = docAddTree.getChildNodes();

                // Get device Node
                nodeDevice = nodeFunction.getParentNode();

                // Delete reference element
                nodeDevice.removeChild(nodeFunction);

                // Add device Node of appoint XML file.
                for (int j = 0; j < nlFunctions.getLength(); j++) {
                    nodeImport = domTree.importNode(nlFunctions.item(j), true);
                    nodeDevice.appendChild(nodeImport);
                }
            }
        }

        listReferences.clear();

        return;
    }

    /**
     * Change to appoint file name(Add path).
     * @param strXMLFile XML file name
     * @return XML file name Added path
     */
    protected static String changeFileName(String strXMLFile) {
        // The path which is added file name
        File f = new File(strXMLFile);
        // Exest file name -> Not change
        String strFullPath = f.getAbsolutePath();

        // An absolute name comes back from getAbsolutePath unchanged and is used as it is. Only
        // relative names get a prefix.
        if (!strFullPath.equals(strXMLFile)) {
            // The path including file name
            if (!g_strFilePath.equals("")) {
                // The prefix already ends with a separator, so "/home/u/" + "dev/b.xml" gives
                // "/home/u/dev/b.xml".
                strXMLFile = g_strFilePath + strXMLFile;
            } else if (!g_AbsolutePath.equals("")) {
                // This branch takes the directory part of the reference, after any last "./" (so a
                // leading "./" or "../" is dropped). It finds that directory's last occurrence, as
                // whole folder names, in g_AbsolutePath and prefixes everything before it. For
                // g_AbsolutePath "/opt/conf/main.xml" and reference "conf/b.xml": strXMLFilePath is
                // "conf/", it starts at 5, and the result is "/opt/conf/b.xml". A bare name "b.xml",
                // or a folder that is not in the path ("sub/b.xml"), is placed under the main
                // file's folder: "/opt/conf/b.xml", "/opt/conf/sub/b.xml".
                int iLastIndex = strXMLFile.lastIndexOf("/");
                String strXMLFilePath = "/";
                if (iLastIndex != -1) {
                    int iFirstIndex = strXMLFile.lastIndexOf("./");
                    if (iFirstIndex == -1) {
                        iFirstIndex = 0;
                    } else {
                        iFirstIndex = iFirstIndex + 2;
                    }
                    strXMLFilePath = strXMLFile.substring(iFirstIndex, iLastIndex + 1);
                    strXMLFile = strXMLFile.substring(iFirstIndex);
                }
                int iPathIndex = g_AbsolutePath.lastIndexOf("/" + strXMLFilePath) + 1;
                if (iPathIndex == 0) {
                    iPathIndex = g_AbsolutePath.lastIndexOf("/") + 1;
                }
                String strPath = g_AbsolutePath.substring(0, iPathIndex);
                strXMLFile = strPath + strXMLFile;
            }
        }

        return strXMLFile;
    }

    /**
     * Get the service temporary folder
     * @param strSubDirectory Sub directory name.
     * @return Directory Path.<br><br>
     * Win<br>
     *  %parent of user.home%/All Users/EPSON/pos/tm/%service path%<br><br>
     * Linux<br>
     *  /var/epson_javapos/pos/%service path%
     */
    public static String getServiceTemporaryPath(String strSubDirectory) {
        String strDirectory = ""; // String for the path operation
        String strUserTempPath = "";    // User's temporary file directory
        String strOSName = System.getProperty("os.name"); // OS name
        String strTempPath = ""; // temporary file directory

        // Environment value check(USER)
        strUserTempPath = System.getProperty("epson.upos.temp.path");
        // A non-empty "epson.upos.temp.path" property overrides every other location.
        if (strUserTempPath == null || strUserTempPath.length() == 0) {
            strTempPath = JposEnv.g_strJposLogFilelLocation;

            // path directory check(Change string)
            strTempPath = strTempPath.replaceAll("&frasl;", "/");

            // OS check
            if (strOSName.toLowerCase().startsWith("win")) {
                // pathname + "\\All Users\\EPSON\\pos\\tm\\"
                // Temporary file path
                strDirectory = System.getProperty("user.home");
                int iLastIndex = strDirectory.lastIndexOf(File.separatorChar);
                strDirectory = strDirectory.substring(0, iLastIndex + 1);
                strDirectory += "All Users";
                strDirectory += File.separatorChar +"EPSON";
                strDirectory += File.separatorChar + "pos";
                strDirectory += File.separatorChar + "tm";

                // appoint?
                if (strTempPath == null || strTempPath.length() == 0) {
                    strDirectory = strDirectory + File.separatorChar + strSubDirectory;
                } else {
                    strDirectory = strTempPath + File.separatorChar + strSubDirectory;
                }

            } else {
                // Linux
                // path name: "/var/epson_javapos/pos/"

                if (strTempPath.length() == 0) {
                    strDirectory = File.separatorChar + "var";
                    strDirectory += File.separatorChar + "epson_javapos";
                    strDirectory += File.separatorChar + "pos";
                    strDirectory += File.separatorChar + strSubDirectory;
                } else {
                    strDirectory = strTempPath + File.separatorChar + strSubDirectory;
                }
                // On non-Windows systems the whole path is lower-cased, including any configured
                // location.
                strDirectory = strDirectory.toLowerCase();
            }
        } else {
            strDirectory = strUserTempPath;
            // A separator is added only when the override does not already end with the platform
            // separator or "/", so "/tmp/" and "/tmp" both give "/tmp/" + name.
            if (!strDirectory.endsWith(String.valueOf(File.separatorChar)) && !strDirectory.endsWith("/")) {
                strDirectory = strDirectory + File.separatorChar;
            }
            // path+serviceName
            if (strOSName.toLowerCase().startsWith("win")) {
                strDirectory += strSubDirectory;
            } else {
                // Only the subdirectory is lower-cased here. The override path keeps its case.
                strDirectory += strSubDirectory.toLowerCase();
            }
        }

        return strDirectory;
    }

    /**
     * Parse appoint XML file
     * @param strXMLSource XML file name
     * @param bValidation If true, validate the input.<br>
     * If false, don't.
     * @return DOM Document
     * @exception XMLParserException Illegal parameter or Illegal XML document
     */
    protected static Document getDOMTree(String strXMLSource, boolean bValidation)
    throws XMLParserException {
        // If input parma is null, error
        if (strXMLSource == null || strXMLSource.equals("")) {
            throw new XMLParserException(2);
        }
        Document domTreeObj = null;
        XMLReader objReader = null;

        // If input param is true, exception check XML file.
        if (bValidation) {
            // Create SAX Parser Factory.And set the parser
            SAXParserFactory objSAXFactory = new SAXParserFactoryImpl();
            try {
                // Namespace is detected
                objSAXFactory.setFeature("http://xml.org/sax/features/namespaces", true);
                // Namespace and prefix are transfated
                objSAXFactory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
                objSAXFactory.setFeature("http://xml.org/sax/features/validation",true);
                // Validate which use XML Schema is enable
                objSAXFactory.setFeature("http://apache.org/xml/features/validation/schema",true);

                objReader = objSAXFactory.newSAXParser().getXMLReader();
            } catch (Exception ex) {
                throw new XMLParserException(1, "", ex);
            }

            // Set XMLReader to callback class which is handled by an error.
            objReader.setErrorHandler(new XMLValidationCallback());
            objReader.setEntityResolver(new XMLValidationCallback());

            // XML parse
            File objFile = new File(strXMLSource);
            InputStream objStream = null;
            try {
                // A file on disk takes precedence over a class path resource of the same name.
                if (objFile.exists()) {
                    // xml file exist in local folder
                    objStream = new FileInputStream(objFile);
                } else {
                    // xml file exist in jar file
                    try {
                        objStream = ClassLoader.getSystemResourceAsStream(strXMLSource);
                    } catch (Exception ex) {
                        objStream = null;
                    }
                    if (null == objStream) {
                        objStream = XMLParser.class.getClassLoader().getResourceAsStream(strXMLSource);
                    }
                }

                // Any failure while reading or validating is wrapped as code 1, with the cause
                // attached.
                objReader.parse(new InputSource(objStream));
            } catch (Exception ex) {
                throw new XMLParserException(1, "", ex);
            } finally {
                // The stream is closed whether or not the parse succeeded. A close failure is also
                // reported as code 1.
                try {
                    if (objStream != null) {
                        objStream.close();
                    }
                } catch (IOException ex2) {
                    throw new XMLParserException(1, "", ex2);
                }
            }

        }

        // The DOM is always built by this second parse, by file name first. When the SAX pass
        // above ran, it only validated the document and kept no tree.
        try {
            // If exception isn't occur exception check, parse input stream.
            domTreeObj = m_dblrDocBuilder.parse(strXMLSource);

        } catch (Exception excp) {
            // Parse failed by file name, so retry with the resource stream

            // Initalize absolute path infomation
            g_strFilePath = "";
            g_AbsolutePath = "";

            try {
                InputStream objTempStream = null;
                try {
                    // The system class loader is tried first, then this class's own loader. The
                    // first stream found is parsed.
                    objTempStream = ClassLoader.getSystemResourceAsStream(strXMLSource);
                } catch (Exception e1) {
                    objTempStream = null;
                }
                if (null == objTempStream) {
                    objTempStream = XMLParser.class.getClassLoader().getResourceAsStream(strXMLSource);
                }
                domTreeObj = m_dblrDocBuilder.parse(objTempStream);
            } catch (Exception ex) {
                // The error reported is the one from the first parse by file name, not the one
                // from the resource retry.
                throw new XMLParserException(1, excp.getMessage(), excp);
            }

        }

        return domTreeObj;
    }

    /**
     * Get specify tag elements list of XML file tree
     * @param domTargetTree XML file tree object
     * @param strTagName Tag name
     * @return Specify ArrayList of tag elements list
     */
    protected static ArrayList getNodesByTagName(Document domTargetTree, String strTagName) {
        ArrayList listTagNodes = new ArrayList();
        NodeList nlFunctions = null;
        NodeList nlDevices = null;

        nlDevices = domTargetTree.getDocumentElement().getChildNodes();

        for (int i = 0; i < nlDevices.getLength(); i++) {
            if (nlDevices.item(i).getNodeType() == Node.ELEMENT_NODE) {
                nlFunctions = nlDevices.item(i).getChildNodes();

                for (int j = 0; j < nlFunctions.getLength(); j++) {
                    if (nlFunctions.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if (nlFunctions.item(j).getNodeName().equals(strTagName)) {
                            listTagNodes.add(nlFunctions.item(j));
                        }
                    }
                }
            }
        }

        return listTagNodes;
    }
}
