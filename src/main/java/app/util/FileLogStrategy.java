package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brateno.unifiedplatform.constant.Constant;
import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Disk strategy for the CSV log adapter. Lines are handed to a handler on a background thread, so
 * the logging thread never waits on file I/O.
 */
public class FileLogStrategy implements LogStrategy {

    private final Handler handler;

    public FileLogStrategy(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void log(int priority, String tag, String message) {
        // message is one finished CSV line (CsvFormatStrategy adds the line break)
        handler.sendMessage(handler.obtainMessage(priority, message));
    }

    /**
     * Appends lines to "<tag>_<n>.csv" under Constant.crashLogPath, the folder
     * LogHelper.getCrashLogFiles lists for upload. When the newest file reaches maxFileSize bytes,
     * writing moves on to the next number. Uploaded files are deleted, so numbering may restart.
     */
    public static class FileLogHandler extends Handler {

        private final String fileNamePrefix;
        private final int maxFileSize;

        public FileLogHandler(Looper looper, String tag, int maxFileSize) {
            super(looper);
            // The tag becomes part of a file name, so anything but letters, digits, '-' and '_'
            // is replaced.
            this.fileNamePrefix = TextUtils.isEmpty(tag) ? "log" : tag.replaceAll("[^A-Za-z0-9_-]", "_");
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            if (content == null) {
                return;
            }
            FileWriter fileWriter = null;
            try {
                File logFile = getLogFile();
                fileWriter = new FileWriter(logFile, true);
                fileWriter.append(content);
                fileWriter.flush();
            } catch (Exception e) {
                // Not reported through LogHelper: an error log would come back here and loop.
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * The folder is read here, on the writer thread, not in the constructor: Constant's paths
         * need App.getContext(), and a failure then only loses log lines instead of app start.
         */
        private File getLogFile() {
            File folder = new File(Constant.crashLogPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            int newestIndex = -1;
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    int index = indexOf(file.getName());
                    if (index > newestIndex) {
                        newestIndex = index;
                    }
                }
            }
            if (newestIndex < 0) {
                return new File(folder, fileName(0));
            }
            File newest = new File(folder, fileName(newestIndex));
            if (newest.length() >= maxFileSize) {
                return new File(folder, fileName(newestIndex + 1));
            }
            return newest;
        }

        private String fileName(int index) {
            return fileNamePrefix + "_" + index + ".csv";
        }

        /**
         * Number n of a file named "<prefix>_<n>.csv", or -1 for any other file in the folder.
         */
        private int indexOf(String name) {
            String start = fileNamePrefix + "_";
            if (!name.startsWith(start) || !name.endsWith(".csv")) {
                return -1;
            }
            try {
                return Integer.parseInt(name.substring(start.length(), name.length() - ".csv".length()));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
