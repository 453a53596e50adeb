/*
 * Collects file helpers used across the app: human-readable sizes, reading whole files into
 * memory, hashed file names, directory creation and recursive deletion, and copying a content Uri
 * into a private folder. The copy path starts in copyUriToFile. It asks getDisplayName for the
 * provider's name, keeps only the last path segment and rejects "." and "..", then hands off to
 * writeFileByUri to stream the bytes. Failure handling differs by method: some throw IOException,
 * others log through LogHelper and return null, "" or a boolean. closeQuietly backs up the
 * explicit close calls in finally blocks.
 */
package app.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件工具类
 */

public class FileUtils {

    /**
     * 格式化单位
     */
    public static String formatFileSize(long size) {
        // Thresholds are powers of 1024, and "#.00" always prints two decimals. So 1536 gives 1536
        // / 1024 = 1.5, printed as "1.50KB", and 500 gives "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    //获取指定文件大小
    public static long getFileSize(File file) throws IOException {
        // Returns 0 and logs when the file is missing; otherwise the size is read with available()
        // on a newly opened stream.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * file转byte[]
     *
     * @param filePath，文件路径
     * @return 文件流byte[]
     */
    public static byte[] readFileBytes(String filePath) {
        // Reads the whole file in 1024-byte chunks; any open or read error is logged and null is
        // returned instead of a partial array.
        FileInputStream in = null;
        try {
            File uri = new File(filePath);
            in = new FileInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];//每次存储
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return out.toByteArray();//返回保存的byte[]数据
        } catch (FileNotFoundException e) {
            LogHelper.logException(e, "File2byte");
        } catch (IOException e) {
            LogHelper.logException(e, "File2byte");
        } finally {
            // Runs even after the explicit close above; closing an already closed stream has no
            // effect.
            closeQuietly(in);
        }
        return null;
    }

    public static String getFileExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // With no dot, lastIndexOf gives -1 and the whole string is kept, so "Photo.JPG" gives
        // "jpg" and "README" gives "readme".
        return str.substring(str.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Hashes everything before the last dot and puts the extension back with its dot, so
     * "docs/a.pdf" becomes sha1("docs/a") + ".pdf". A name without a dot is hashed whole and gets
     * no extension.
     */
    public static String getUniqueFileName(String str) {
        String extension = "";
        String filePath;
        if (str.lastIndexOf(".") != -1) {
            extension = str.substring(str.lastIndexOf("."));
            filePath = str.substring(0, str.lastIndexOf("."));
        } else {
            filePath = str;
        }
        String sha1 = Sha1Utils.sha1Utf8(filePath);
        filePath = sha1 + extension;
        return filePath;
    }

    /**
     * Unlike getUniqueFileName, the hash covers the full string including its extension. str must
     * contain a dot, because a -1 from lastIndexOf makes substring throw.
     */
    public static String getUniqueFileNameKeepExt(String str) {
        String extension = str.substring(str.lastIndexOf("."));
        String filePath = Sha1Utils.sha1Utf8(str);
        filePath = filePath + extension;
        return filePath;
    }

    //判断是否是有文件和文件夹
    public static boolean isDirEmpty(String dirPath) {
        // Returns true for a missing path, a plain file, or a directory whose listing is null or
        // empty.
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return true;
        }
        String[] lists = dir.list();
        if (lists != null && lists.length > 0) {
            return false;
        }
        return true;
    }

    /**
     * 创建文件或文件夹
     * 当创建文件夹会自动创建父文件夹
     */
    public static String createFileOrDir(String filePath) throws IOException {
        File file = new File(filePath);
        // mkdirs is tried first, so a new path becomes a directory whenever mkdirs succeeds, even
        // if it is named like a file. createNewFile runs only when mkdirs returns false, for
        // example when the path already exists.
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    //创建、删除、创建
    public static String recreateDir(String dirPath) {
        File file = new File(dirPath);
        // deleteDirectory removes only directories, so if the path is a plain file it survives,
        // exists() stays true and no directory is made.
        if (file.exists()) {
            deleteDirectory(dirPath);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static boolean isFileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 根据路径删除指定的目录及其内容
     */
    public static void deleteDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // Works depth-first, deleting children before their parent, because File.delete fails on a
        // non-empty directory; a path that is a plain file is left alone.
        if (file.isDirectory()) {
            File[] content = file.listFiles();
            for (File f : content) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteDirectory(f.getPath());
                }
            }
            file.delete();
        }
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted. The result says whether nothing exists at the path
        // afterwards, so a missing path gives true and a directory gives false.
        if (file.isFile()) {
            file.delete();
        }
        boolean isDelete = !file.exists();
        LogHelper.logDebug("FileUtils", " DeleteFile file path = " + filePath + " isDelete = " + isDelete);
        return isDelete;
    }

    public static Uri getUriFromFile(File file) {
        Uri uri = null;
        uri = Uri.fromFile(file);
        return uri;
    }

    public static String generateCropFileName() {
        String timeStamp = ImageUtils.createTimestamp();
        return "crop_" + timeStamp + ".png";
    }

    public static String saveStreamToFile(ByteArrayOutputStream bos,
                                          String path, String fileName) throws IOException {
        // Returns "" without writing when any argument is missing. Otherwise a file of that name
        // is overwritten, and an IOException from opening or writing propagates.
        if (null == bos || TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return "";
        }

        File pathFile = new File(path, fileName);

        FileOutputStream fos = null;
        fos = new FileOutputStream(pathFile);
        try {
            bos.writeTo(fos);
            bos.flush();
            fos.flush();
        } finally {
            fos.close();
        }
        // bos is closed only after a successful write; if writing throws, bos is left open for the
        // caller.
        bos.close();
        return pathFile
                .getPath();
    }

    /**
     * 将Uri指向的外部文件读取到内部存储中
     */
    public static File writeFileByUri(Activity mActivity, Uri sourceUri, String folderPath, String fileName) {
        if (sourceUri == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(sourceUri);
            // folderPath must already exist, since FileOutputStream does not create parent
            // directories; that failure is logged and returns null like any other.
            File outputFile = new File(folderPath, fileName);
            out = new FileOutputStream(outputFile);
            // Copies in 8 KB chunks; an existing file of the same name is overwritten.
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return outputFile;
        } catch (Exception e) {
            LogHelper.logException(e, "Method writeFileByUri");
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }

        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 由于使用Uri方式获取图/文件后无法获取原路径加载，进行此操作，根据获取文件名进行复制到私有目录引用
     *
     * @throws FileNotFoundException
     */
    public static File copyUriToFile(Activity mActivity, Uri sourceUri, String folderPath) throws FileNotFoundException {

        String fileName = getDisplayName(mActivity, sourceUri);

        if (!TextUtils.isEmpty(fileName)) {
            // Provider names may contain path separators. Turning backslashes into slashes and
            // keeping the last segment makes "..\docs\a.pdf" into "a.pdf".
            fileName = new File(fileName.replace('\\', '/')).getName();
        }

        // Empty, "." and ".." are rejected with FileNotFoundException. A valid name can still give
        // null if the copy fails.
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            throw new FileNotFoundException();
        }

        return writeFileByUri(mActivity, sourceUri, folderPath, fileName);
    }

    public static String getDisplayName(Activity mActivity, Uri sourceUri) {
        String displayName = "";

        Cursor cursor = mActivity.getContentResolver()
            .query(sourceUri, null, null, null, null, null);

        try {
            // Only the first row is read; a null cursor or an empty result leaves the name as "".
            if (cursor != null && cursor.moveToFirst()) {
                // Note it's called "Display Name".  This is
                // provider-specific, and might not necessarily be the file name.
                displayName = cursor.getString(
                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                LogHelper.logDebug("dumpFileMetaDataBySAFUri", "Display Name: " + displayName);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }
}
