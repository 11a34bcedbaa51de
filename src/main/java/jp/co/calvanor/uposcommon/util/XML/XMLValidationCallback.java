/*
 * Acts as both SAX error handler and entity resolver for XML validation. Every warning, error or
 * fatal error is rethrown, so parsing stops at the first report. Every entity lookup returns one
 * schema, read from a file at a fixed absolute path when it exists, otherwise from the classpath
 * resource with that path.
 */
package jp.co.calvanor.uposcommon.util.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class XMLValidationCallback implements ErrorHandler,
                                              EntityResolver
{

    /**
     * Rethrowing here makes even warnings fail the parse, so a document passes only when the
     * parser reports nothing.
     */
    public void warning(SAXParseException ex)
        throws SAXParseException
    {
        throw ex;
    }

    public void error(SAXParseException ex)
        throws SAXParseException
    {
        throw ex;
    }

    public void fatalError(SAXParseException ex)
        throws SAXParseException
    {
        throw ex;
    }

    /**
     * Both ids are ignored, so any external reference resolves to the same schema content.
     */
    public InputSource resolveEntity(String publicId, String systemId)
    {
        File objFile = new File("/epson/xml/Setting/XMLSchema.xsd");
        if(objFile.exists()) {
            // If the file vanishes between the exists check and opening, the exception is
            // swallowed and the classpath copy is used instead.
            try {
                return new InputSource(new FileInputStream(objFile));
            } catch(FileNotFoundException ex) {}
        }
        // Fall back to the schema bundled on the classpath
        InputSource objInput = new InputSource(new InputStreamReader(this.getClass()
                .getResourceAsStream("/epson/xml/Setting/XMLSchema.xsd")));
        return objInput;
    }
}
