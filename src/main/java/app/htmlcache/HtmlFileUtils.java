/*
 * Deletes downloaded files that belong to given ids, and collects FileId values from HTML or JSON
 * text.
 */
package app.htmlcache;

import com.brateno.unifiedplatform.constant.Constant;

import app.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlFileUtils {

    public static void deleteCachedFiles(List<String> fileIds) {
        if (fileIds == null || fileIds.size() < 1) {
            return;
        }
        File dir = new File(
                Constant.HTMLDOWNLOADPATH
        );
        if (dir.exists() && dir.isDirectory()) {
            if (dir.list().length <= 0) {
                return;
            } else {
                for (int i = 0; i < fileIds.size(); i++) {
                    // The directory is listed again for each id, so files deleted for earlier ids
                    // are not seen.
                    String[] files = dir.list();
                    String uniqueFileName = FileUtils.getUniqueFileName(
                            fileIds.get(i)
                    );
                    for (int j = 0; j < files.length; j++) {
                        String file = files[j];
                        // Files are matched on the part before the first dot, for example "42.pdf"
                        // gives "42". Names without a dot are skipped, and only the first match
                        // per id is deleted.
                        String[] parts = file.split("[.]");
                        if (parts.length > 1) {
                            String fileName = parts[0];
                            if (fileName.equals(uniqueFileName)) {
                                FileUtils.deleteFile(
                                        Constant.HTMLDOWNLOADPATH + File.separator + file
                                );
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public static List<String> collectMatches(String html, List<String> fileIds) {

        // Finds values after "FileId":" with or without one space after the colon and with or
        // without backslash-escaped quotes, ending at the next quote. For example, both
        // {"FileId":"abc"} and {\"FileId\":\"abc\"} yield abc. Values holding a space, newline, |
        // or ^ are not matched.
        String extractRealImageUrlPattern = "((?<=\"%1$s\":\")|(?<=\"%1$s\": \")|(?<=\"%1$s\\\\\":\\\\\")|(?<=\"%1$s\\\\\": \\\\\"))[^\" | ^\\n]+?(?=\\\\\"|\")";
        Matcher matcher = Pattern.compile(String.format(extractRealImageUrlPattern, "FileId")).matcher(html);
        while (matcher.find()) {
            // Matches are appended to the caller's list, which is also what the method returns.
            fileIds.add(matcher.group());
        }

        return fileIds;
    }

}
