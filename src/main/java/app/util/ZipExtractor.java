/*
 * Extracts a zip archive into targetDir on the calling thread and reports through a
 * ZipTask.ZipCallback: onStart first, then onProgress with rising percentages, then onFinish, or
 * onError if anything throws. Progress compares the bytes written with the sum of the entries'
 * uncompressed sizes, which getZipSize gets by opening the archive once beforehand. Entry names
 * are read as GBK, and entries that would land outside targetDir are skipped.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 解压类
 */
public class ZipExtractor {
    public static final String TAG = "a1";

    public ZipTask.ZipCallback callback;
    public String zipPath;
    public String targetDir;

    /**
     * Last percentage reported. It only rises, so onProgress never repeats a value or goes back,
     * and each new extractor starts it at 0.
     */
    public int progress = 0;

    public ZipExtractor(String zipPath, String targetDir, ZipTask.ZipCallback callback) {
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        this.callback = callback;
    }

    /**
     * 解压
     */
    public void extract() {
        ZipFile zip = null;
        try {
            callback.onStart();
            long count = 0;
        long length = getZipSize(zipPath);
        System.out.println("====文件的大小=="+length);
        zip = new ZipFile(zipPath, "GBK");
            byte[] buffer = new byte[1024];
        FileUtils.recreateDir(targetDir);
            Enumeration zipEnum = zip.getEntries();
        while (zipEnum.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) zipEnum.nextElement();
            File entryFile = new File(targetDir + File.separator + entry.getName());
            // Canonical paths resolve .. segments, so an entry such as ../x resolves outside
            // targetDir and is skipped.
            if (!isInsideDir(targetDir, entryFile)) {
                continue;
            }
                if (entry.isDirectory()) {//是目录，在本地建立新的目录
                    entryFile.mkdirs();
                } else {//不是目录，保证本地路径存在的情况下，解压文件
                    File f = entryFile.getParentFile();//获得目录
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    InputStream bi = zip.getInputStream(entry);
                    FileOutputStream bo = null;
                    try {
                        bo = new FileOutputStream(entryFile);
                        int readLen;
                        while ((readLen = bi.read(buffer)) > 0) {
                            count += readLen;
                            // Example: with entries totalling 2048 bytes, the first 1024-byte read
                            // gives 100 * 1024 / 2048 = 50. If getZipSize returned 0, this
                            // division throws ArithmeticException and the run ends in onError.
                            int percent = (int) ((100 * count) / length);
                            updateProgress(percent, callback);
                            bo.write(buffer, 0, readLen);
                        }
                    } finally {
                        if (bo != null) {
                            bo.close();
                        }
                        bi.close();
                    }
                }
            }
            // onFinish runs before close, and closeQuietly in the finally block also closes the
            // archive on the error path.
            callback.onFinish();
            zip.close();
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            //解压失败则行失败回调
            callback.onError();
        } finally {
            ZipFile.closeQuietly(zip);
        }
    }

    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir + File.separator).getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/xy from matching the base /data/x.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public final void updateProgress(int p, ZipTask.ZipCallback callback) {
        // Example: reads giving 50, 50 and then 100 produce two onProgress calls, with 50 and with
        // 100.
        if (p > progress) {
            progress = p;
            callback.onProgress(progress);
        }
    }

    public long getZipSize(String path) {
        long length = 0;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path, "GBK");
            Enumeration zipEnum = zipFile.getEntries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipEnum.nextElement();
                // getSize is -1 for an entry whose size the archive does not record, which lowers
                // the total.
                length += entry.getSize();
            }
            return length;
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        } finally {
            ZipFile.closeQuietly(zipFile);
            // A return in finally decides the result on every path, so a failed read yields the
            // partial sum, or 0 if the archive cannot be opened.
            return length;
        }
    }
}
