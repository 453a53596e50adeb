/*
 * Maps one file record to a local path, downloading the file into HTMLDOWNLOADPATH when it is not
 * already there; an empty string means no file.
 */
package app.htmlcache;

import com.brateno.unifiedplatform.constant.Constant;

import app.network.HttpManager;
import app.util.FileUtils;

import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUrlMapper implements Function<JSONObject, String> {

    public String resultPath;
    public final HtmlFileCache cache;

    public FileUrlMapper(HtmlFileCache cache) {
        this.cache = cache;
    }

    @Override
    public String apply(JSONObject json) throws JSONException {

        // Matches the empty-object marker that FileIdCallback emits on failure.
        if (json.toString().equals("{}")) {
            return "";
        }

        String fileId = json.getString("Id");
        String fileUrl = json.getString("FileUrl");
        String fileName = json.getString("FileName");

        fileName = FileUtils.getUniqueFileName(
                fileId + (fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "")
        );

        boolean isFileCached = HtmlFileCache.isFileCached(fileName);

        // Cleared before the download, so an attempt that never reaches
        // FileDownloadCallback.onSuccess, the only caller of setResultPath, returns "".
        resultPath = "";

        if (isFileCached) {
            return HtmlFileCache.getFilePath(fileName);
        }

        HttpManager.getInstance().downloadFileSync(fileUrl, Constant.HTMLDOWNLOADPATH, fileName, new FileDownloadCallback(this, fileId));

       // Returns whatever path FileDownloadCallback stored before downloadFileSync returned.
       return resultPath;

    }

    public static String setResultPath(FileUrlMapper f, String path) {
        f.resultPath = path;
        return f.resultPath;
    }

}
