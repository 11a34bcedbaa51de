package jp.co.calvanor.uposcommon.util;

/**
 * <p>Title: JposEnv</p>
 *
 * <p>Description: Environment values shared by the service classes</p>
 *
 */
public class JposEnv {

    /**
     * Folder of the service temporary files(empty string: the default folder is used).
     * A caller sets it; "&amp;frasl;" in it stands for "/".
     */
    public static String g_strJposLogFilelLocation = "";
}
