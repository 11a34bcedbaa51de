/*
 * Carries an integer error code next to the usual message and cause, so callers can tell
 * unreadable or unanalyzed input (code 1) from a bad parameter or an undefined device (code 2).
 * The two shorter constructors chain to the three-argument one and pass null for the missing
 * message or cause, so the code is set in one place.
 */
package jp.co.calvanor.uposcommon.util.XML;

/**
 * <p>Title: XMLParserException</p>
 *
 * <p>Description: Error of the XML parser.<br>
 * Error code 1: The XML document can't be read or validated, or it isn't analyzed yet.<br>
 * Error code 2: Illegal parameter, or the device is not defined.</p>
 *
 */
public class XMLParserException extends Exception {

    /**
     * Error code.
     */
    protected int m_iErrorCode = 0;

    /**
     * Constructor.
     * @param iErrorCode Error code
     */
    public XMLParserException(int iErrorCode) {
        this(iErrorCode, null, null);
    }

    /**
     * Constructor.
     * @param iErrorCode Error code
     * @param strMessage Error message
     */
    public XMLParserException(int iErrorCode, String strMessage) {
        this(iErrorCode, strMessage, null);
    }

    /**
     * Constructor.
     * @param iErrorCode Error code
     * @param strMessage Error message
     * @param objCause Original exception
     */
    public XMLParserException(int iErrorCode, String strMessage, Throwable objCause) {
        super(strMessage, objCause);
        m_iErrorCode = iErrorCode;
    }

    /**
     * Get error code.
     * @return Error code
     */
    public int getErrorCode() {
        // The tests check this value, not the message.
        return m_iErrorCode;
    }
}
