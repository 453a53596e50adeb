/*
 * Maps file extensions to MIME type strings from a fixed table, and answers lookups by extension
 * or by file path. Each constant pairs an extension with a type, and the static initializer copies
 * every pair into one shared map keyed by extension; all three lookup methods read only that map.
 * Extension lookups ignore case because the input is lowercased before the map is consulted. Path
 * lookups fall back to a generic binary type whenever no known extension is found.
 */
package d.g.a.k.mime;

import android.text.TextUtils;

import com.brateno.unifiedplatform.bean.MIMETypeBean;

import app.util.FileUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static state and static methods; nothing in it depends on an instance.
 */
public class MimeTypes {

    /**
     * The table is many-to-one: several extensions share one type, for example jpeg and jpg both
     * give image/jpeg, and htm and html both give text/html.
     */
    public static final MIMETypeBean TYPE_3GP = new MIMETypeBean("3gp", "video/3gpp");
    public static final MIMETypeBean TYPE_ASF = new MIMETypeBean("asf", "video/x-ms-asf");
    public static final MIMETypeBean TYPE_AVI = new MIMETypeBean("avi", "video/x-msvideo");
    /**
     * Its type doubles as the default that getMimeTypeFromPath returns when a path has no
     * recognised extension.
     */
    public static final MIMETypeBean TYPE_BIN = new MIMETypeBean("bin", "application/octet-stream");
    public static final MIMETypeBean TYPE_BMP = new MIMETypeBean("bmp", "image/bmp");
    /**
     * Source and config extensions such as c, h, java, conf and log all resolve to plain text
     * rather than a language-specific type.
     */
    public static final MIMETypeBean TYPE_C = new MIMETypeBean("c", "text/plain");
    public static final MIMETypeBean TYPE_CLASS = new MIMETypeBean("class", "application/octet-stream");
    public static final MIMETypeBean TYPE_CONF = new MIMETypeBean("conf", "text/plain");
    public static final MIMETypeBean TYPE_CPP = new MIMETypeBean("cpp", "text/plain");
    public static final MIMETypeBean TYPE_DOC = new MIMETypeBean("doc", "application/msword");
    public static final MIMETypeBean TYPE_DOCX = new MIMETypeBean("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");

    public static final MIMETypeBean TYPE_XLS = new MIMETypeBean("xls", "application/vnd.ms-excel");
    public static final MIMETypeBean TYPE_XLSX = new MIMETypeBean("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

    public static final MIMETypeBean TYPE_EXE = new MIMETypeBean("exe", "application/octet-stream");
    public static final MIMETypeBean TYPE_GIF = new MIMETypeBean("gif", "image/gif");
    public static final MIMETypeBean TYPE_GTAR = new MIMETypeBean("gtar", "application/x-gtar");
    public static final MIMETypeBean TYPE_GZ = new MIMETypeBean("gz", "application/x-gzip");
    public static final MIMETypeBean TYPE_H = new MIMETypeBean("h", "text/plain");
    public static final MIMETypeBean TYPE_HTM = new MIMETypeBean("htm", "text/html");
    public static final MIMETypeBean TYPE_HTML = new MIMETypeBean("html", "text/html");
    public static final MIMETypeBean TYPE_JAR = new MIMETypeBean("jar", "application/java-archive");
    public static final MIMETypeBean TYPE_JAVA = new MIMETypeBean("java", "text/plain");
    public static final MIMETypeBean TYPE_JPEG = new MIMETypeBean("jpeg", "image/jpeg");
    public static final MIMETypeBean TYPE_JPG = new MIMETypeBean("jpg", "image/jpeg");
    public static final MIMETypeBean TYPE_JS = new MIMETypeBean("js", "application/x-javascript");
    public static final MIMETypeBean TYPE_LOG = new MIMETypeBean("log", "text/plain");
    public static final MIMETypeBean TYPE_M3U = new MIMETypeBean("m3u", "audio/x-mpegurl");
    public static final MIMETypeBean TYPE_M4A = new MIMETypeBean("m4a", "audio/mp4a-latm");
    public static final MIMETypeBean TYPE_M4B = new MIMETypeBean("m4b", "audio/mp4a-latm");
    public static final MIMETypeBean TYPE_M4P = new MIMETypeBean("m4p", "audio/mp4a-latm");
    public static final MIMETypeBean TYPE_M4U = new MIMETypeBean("m4u", "video/vnd.mpegurl");
    public static final MIMETypeBean TYPE_M4V = new MIMETypeBean("m4v", "video/x-m4v");
    public static final MIMETypeBean TYPE_MOV = new MIMETypeBean("mov", "video/quicktime");
    public static final MIMETypeBean TYPE_MP2 = new MIMETypeBean("mp2", "audio/x-mpeg");
    public static final MIMETypeBean TYPE_MP3 = new MIMETypeBean("mp3", "audio/x-mpeg");
    public static final MIMETypeBean TYPE_MP4 = new MIMETypeBean("mp4", "video/mp4");
    public static final MIMETypeBean TYPE_MPC = new MIMETypeBean("mpc", "application/vnd.mpohun.certificate");
    public static final MIMETypeBean TYPE_MPE = new MIMETypeBean("mpe", "video/mpeg");
    public static final MIMETypeBean TYPE_MPEG = new MIMETypeBean("mpeg", "video/mpeg");
    public static final MIMETypeBean TYPE_MPG = new MIMETypeBean("mpg", "video/mpeg");
    public static final MIMETypeBean TYPE_MPG4 = new MIMETypeBean("mpg4", "video/mp4");
    public static final MIMETypeBean TYPE_MPGA = new MIMETypeBean("mpga", "audio/mpeg");

    public static final MIMETypeBean TYPE_MSG = new MIMETypeBean("msg", "application/vnd.ms-outlook");

    public static final MIMETypeBean TYPE_OGG = new MIMETypeBean("ogg", "audio/ogg");
    public static final MIMETypeBean TYPE_PDF = new MIMETypeBean("pdf", "application/pdf");
    public static final MIMETypeBean TYPE_PNG = new MIMETypeBean("png", "image/png");
    public static final MIMETypeBean TYPE_PPS = new MIMETypeBean("pps", "application/vnd.ms-powerpoint");
    public static final MIMETypeBean TYPE_PPT = new MIMETypeBean("ppt", "application/vnd.ms-powerpoint");
    public static final MIMETypeBean TYPE_PPTX = new MIMETypeBean("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
    public static final MIMETypeBean TYPE_PROP = new MIMETypeBean("prop", "text/plain");
    public static final MIMETypeBean TYPE_RC = new MIMETypeBean("rc", "text/plain");
    public static final MIMETypeBean TYPE_RMVB = new MIMETypeBean("rmvb", "audio/x-pn-realaudio");
    public static final MIMETypeBean TYPE_RTF = new MIMETypeBean("rtf", "application/rtf");
    public static final MIMETypeBean TYPE_SH = new MIMETypeBean("sh", "text/plain");
    public static final MIMETypeBean TYPE_TAR = new MIMETypeBean("tar", "application/x-tar");
    public static final MIMETypeBean TYPE_TGZ = new MIMETypeBean("tgz", "application/x-compressed");
    public static final MIMETypeBean TYPE_TXT = new MIMETypeBean("txt", "text/plain");
    public static final MIMETypeBean TYPE_WAV = new MIMETypeBean("wav", "audio/x-wav");
    public static final MIMETypeBean TYPE_WMA = new MIMETypeBean("wma", "audio/x-ms-wma");
    public static final MIMETypeBean TYPE_WMV = new MIMETypeBean("wmv", "audio/x-ms-wmv");
    public static final MIMETypeBean TYPE_WPS = new MIMETypeBean("wps", "application/vnd.ms-works");
    /**
     * xml is also listed as text/plain here, so callers relying on this table get no XML-specific
     * type.
     */
    public static final MIMETypeBean TYPE_XML = new MIMETypeBean("xml", "text/plain");

    public static final MIMETypeBean TYPE_Z = new MIMETypeBean("z", "application/x-compress");
    public static final MIMETypeBean TYPE_ZIP = new MIMETypeBean("zip", "application/x-zip-compressed");

    /**
     * ofd shares application/octet-stream with bin, class and exe, so a .ofd path gets the same
     * result from getMimeTypeFromPath as a path with an unknown extension.
     */
    public static final MIMETypeBean TYPE_OFD = new MIMETypeBean("ofd", "application/octet-stream");


    /**
     * Filled once in the static block below and read by every lookup. Keys must be lowercase to be
     * found, because lookups lowercase their input before calling get or containsKey. The contents
     * written during class initialisation are visible to any thread that later uses the class.
     */
    public static final Map<String, String> mimeTypesByExtension = new HashMap<>();

    static {

        // This block runs after the constant initialisers above because it appears after them in
        // the class body, so every TYPE_ constant is already built here; moving it above them
        // would read null fields. Each put keys on the bean's getFileType value, so if two beans
        // ever reported the same extension, the later put would silently replace the earlier one.
        mimeTypesByExtension.put(TYPE_3GP.getFileType(), TYPE_3GP.getMimeType());
        mimeTypesByExtension.put(TYPE_ASF.getFileType(), TYPE_ASF.getMimeType());
        mimeTypesByExtension.put(TYPE_AVI.getFileType(), TYPE_AVI.getMimeType());
        mimeTypesByExtension.put(TYPE_BIN.getFileType(), TYPE_BIN.getMimeType());
        mimeTypesByExtension.put(TYPE_BMP.getFileType(), TYPE_BMP.getMimeType());
        mimeTypesByExtension.put(TYPE_C.getFileType(), TYPE_C.getMimeType());
        mimeTypesByExtension.put(TYPE_CLASS.getFileType(), TYPE_CLASS.getMimeType());
        mimeTypesByExtension.put(TYPE_CONF.getFileType(), TYPE_CONF.getMimeType());
        mimeTypesByExtension.put(TYPE_CPP.getFileType(), TYPE_CPP.getMimeType());
        mimeTypesByExtension.put(TYPE_DOC.getFileType(), TYPE_DOC.getMimeType());
        mimeTypesByExtension.put(TYPE_DOCX.getFileType(), TYPE_DOCX.getMimeType());
        mimeTypesByExtension.put(TYPE_XLS.getFileType(), TYPE_XLS.getMimeType());
        mimeTypesByExtension.put(TYPE_XLSX.getFileType(), TYPE_XLSX.getMimeType());
        mimeTypesByExtension.put(TYPE_EXE.getFileType(), TYPE_EXE.getMimeType());
        mimeTypesByExtension.put(TYPE_GIF.getFileType(), TYPE_GIF.getMimeType());
        mimeTypesByExtension.put(TYPE_GTAR.getFileType(), TYPE_GTAR.getMimeType());
        mimeTypesByExtension.put(TYPE_GZ.getFileType(), TYPE_GZ.getMimeType());
        mimeTypesByExtension.put(TYPE_H.getFileType(), TYPE_H.getMimeType());
        mimeTypesByExtension.put(TYPE_HTM.getFileType(), TYPE_HTM.getMimeType());
        mimeTypesByExtension.put(TYPE_HTML.getFileType(), TYPE_HTML.getMimeType());
        mimeTypesByExtension.put(TYPE_JAR.getFileType(), TYPE_JAR.getMimeType());
        mimeTypesByExtension.put(TYPE_JAVA.getFileType(), TYPE_JAVA.getMimeType());
        mimeTypesByExtension.put(TYPE_JPEG.getFileType(), TYPE_JPEG.getMimeType());
        mimeTypesByExtension.put(TYPE_JPG.getFileType(), TYPE_JPG.getMimeType());
        mimeTypesByExtension.put(TYPE_JS.getFileType(), TYPE_JS.getMimeType());
        mimeTypesByExtension.put(TYPE_LOG.getFileType(), TYPE_LOG.getMimeType());
        mimeTypesByExtension.put(TYPE_M3U.getFileType(), TYPE_M3U.getMimeType());
        mimeTypesByExtension.put(TYPE_M4A.getFileType(), TYPE_M4A.getMimeType());
        mimeTypesByExtension.put(TYPE_M4B.getFileType(), TYPE_M4B.getMimeType());
        mimeTypesByExtension.put(TYPE_M4P.getFileType(), TYPE_M4P.getMimeType());
        mimeTypesByExtension.put(TYPE_M4U.getFileType(), TYPE_M4U.getMimeType());
        mimeTypesByExtension.put(TYPE_M4V.getFileType(), TYPE_M4V.getMimeType());
        mimeTypesByExtension.put(TYPE_MOV.getFileType(), TYPE_MOV.getMimeType());
        mimeTypesByExtension.put(TYPE_MP2.getFileType(), TYPE_MP2.getMimeType());
        mimeTypesByExtension.put(TYPE_MP3.getFileType(), TYPE_MP3.getMimeType());
        mimeTypesByExtension.put(TYPE_MP4.getFileType(), TYPE_MP4.getMimeType());
        mimeTypesByExtension.put(TYPE_MPC.getFileType(), TYPE_MPC.getMimeType());
        mimeTypesByExtension.put(TYPE_MPE.getFileType(), TYPE_MPE.getMimeType());
        mimeTypesByExtension.put(TYPE_MPEG.getFileType(), TYPE_MPEG.getMimeType());
        mimeTypesByExtension.put(TYPE_MPG.getFileType(), TYPE_MPG.getMimeType());
        mimeTypesByExtension.put(TYPE_MPG4.getFileType(), TYPE_MPG4.getMimeType());
        mimeTypesByExtension.put(TYPE_MPGA.getFileType(), TYPE_MPGA.getMimeType());
        mimeTypesByExtension.put(TYPE_MSG.getFileType(), TYPE_MSG.getMimeType());
        mimeTypesByExtension.put(TYPE_OGG.getFileType(), TYPE_OGG.getMimeType());
        mimeTypesByExtension.put(TYPE_PDF.getFileType(), TYPE_PDF.getMimeType());
        mimeTypesByExtension.put(TYPE_PNG.getFileType(), TYPE_PNG.getMimeType());
        mimeTypesByExtension.put(TYPE_PPS.getFileType(), TYPE_PPS.getMimeType());
        mimeTypesByExtension.put(TYPE_PPT.getFileType(), TYPE_PPT.getMimeType());
        mimeTypesByExtension.put(TYPE_PPTX.getFileType(), TYPE_PPTX.getMimeType());
        mimeTypesByExtension.put(TYPE_PROP.getFileType(), TYPE_PROP.getMimeType());
        mimeTypesByExtension.put(TYPE_RC.getFileType(), TYPE_RC.getMimeType());
        mimeTypesByExtension.put(TYPE_RMVB.getFileType(), TYPE_RMVB.getMimeType());
        mimeTypesByExtension.put(TYPE_RTF.getFileType(), TYPE_RTF.getMimeType());
        mimeTypesByExtension.put(TYPE_SH.getFileType(), TYPE_SH.getMimeType());
        mimeTypesByExtension.put(TYPE_TAR.getFileType(), TYPE_TAR.getMimeType());
        mimeTypesByExtension.put(TYPE_TGZ.getFileType(), TYPE_TGZ.getMimeType());
        mimeTypesByExtension.put(TYPE_TXT.getFileType(), TYPE_TXT.getMimeType());
        mimeTypesByExtension.put(TYPE_WAV.getFileType(), TYPE_WAV.getMimeType());
        mimeTypesByExtension.put(TYPE_WMA.getFileType(), TYPE_WMA.getMimeType());
        mimeTypesByExtension.put(TYPE_WMV.getFileType(), TYPE_WMV.getMimeType());
        mimeTypesByExtension.put(TYPE_WPS.getFileType(), TYPE_WPS.getMimeType());
        mimeTypesByExtension.put(TYPE_XML.getFileType(), TYPE_XML.getMimeType());
        mimeTypesByExtension.put(TYPE_Z.getFileType(), TYPE_Z.getMimeType());
        mimeTypesByExtension.put(TYPE_ZIP.getFileType(), TYPE_ZIP.getMimeType());

        // Adding a new extension needs both a constant above and a put here; a constant without a
        // put is never found by any lookup.
        mimeTypesByExtension.put(TYPE_OFD.getFileType(), TYPE_OFD.getMimeType());
    }

    /**
     * Returns the type for a known extension and an empty string, never null, for an unknown one,
     * so callers must test for emptiness rather than null. A null extension throws
     * NullPointerException at toLowerCase.
     */
    public static String lookupMimeType(String extension) {
        // Locale.ROOT keeps casing independent of the device language. Under a Turkish default
        // locale, "GIF" would lower to a dotless-i form and miss the "gif" key, while ROOT gives
        // "gif" and image/gif.
        extension = extension.toLowerCase(Locale.ROOT);
        // Example: "PDF" becomes "pdf", isKnownExtension finds it, and the result is
        // application/pdf; "xyz" is not a key, so the result is "". isKnownExtension lowercases
        // again, which leaves the already-lowercase string unchanged.
        return isKnownExtension(extension) ? mimeTypesByExtension.get(extension) : "";
    }

    /**
     * Never returns an empty string: it starts from the binary type and replaces it only when both
     * the extracted extension and its lookup are non-empty.
     */
    public static String getMimeTypeFromPath(String path) {
        String type = MimeTypes.TYPE_BIN.getMimeType();
        // FileUtils decides what counts as the extension; TextUtils.isEmpty treats both a null and
        // an empty result as no extension.
        String extension = FileUtils.getFileExtension(path);
        if (!TextUtils.isEmpty(extension)) {
            String mimeType = MimeTypes.lookupMimeType(extension);
            // An unknown extension such as "xyz" makes lookupMimeType return "", which fails this
            // test and leaves application/octet-stream in place. If the helper yields "JPG", the
            // result is image/jpeg.
            if (!TextUtils.isEmpty(mimeType)) {
                type = mimeType;
            }
        }
        return type;
    }

    /**
     * Case-insensitive membership test against the table, used by lookupMimeType to choose between
     * a map value and an empty string. A null argument throws NullPointerException.
     */
    public static boolean isKnownExtension(String extension) {
        extension = extension.toLowerCase(Locale.ROOT);
        return mimeTypesByExtension.containsKey(extension);
    }
}
