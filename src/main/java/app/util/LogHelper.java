/*
 * Sets up the Logger library and wraps it with tag-prefixed helpers. init adds a console adapter
 * that keeps warnings and errors and a disk adapter that keeps only errors, written through
 * FileLogStrategy on its own HandlerThread. The log methods then prepend the caller's tag to the
 * message. Messages sent before init reach none of these adapters.
 */
package app.util;

import android.os.HandlerThread;
import android.util.Log;

import com.brateno.unifiedplatform.constant.Constant;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.File;
import java.util.List;

public class LogHelper {

    public static String logTag;

    public static void init(String tag) {
        logTag = tag;

        // Shows up to 14 stack frames per entry under one fixed console tag; the caller's class
        // tag appears only inside the message text.
        FormatStrategy formatStrategy1 = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(14)
                .tag("FKUnifiedplatform")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy1) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return priority >= Log.WARN;
            }
        });
        // Each call to init starts another thread and adds another pair of adapters, so calling it
        // twice duplicates output.
        HandlerThread ht = new HandlerThread("AndroidFileLogger." + logTag);
        ht.start();
        // 5 * 1024 * 1024 evaluates to 5,242,880 and is passed to the file handler along with
        // logTag.
        FileLogStrategy.FileLogHandler mHandler = new FileLogStrategy.FileLogHandler(ht.getLooper(), logTag, 5 * 1024 * 1024);
        FileLogStrategy mLogStrategy = new FileLogStrategy(mHandler);
        FormatStrategy formatStrategy2 = CsvFormatStrategy.newBuilder()
                .logStrategy(mLogStrategy)
                .build();
        Logger.addLogAdapter(new DiskLogAdapter(formatStrategy2) {
            @Override
            public void log(int priority, String tag, String message) {
                if (priority >= Log.ERROR) {
                    super.log(priority, tag, message);
                }
            }
        });
    }

    public static void logError(String classTag, String message) {
        Logger.e(classTag + " " + message);
    }

    public static void logInfo(String classTag, String message) {
        Logger.i(classTag + " " + message);
    }

    public static void logWarn(String classTag, String message) {
        Logger.w(classTag + " " + message);
    }

    /**
     * Debug and info entries fall below both adapter thresholds, so logDebug, logInfo and
     * logDebugList produce no output through the adapters set up in init.
     */
    public static void logDebug(String classTag, String message) {
        Logger.d(classTag + " " + message);
    }

    /**
     * The second argument becomes the message, not a tag; Logger appends the throwable's stack
     * trace to it.
     */
    public static void logException(Throwable e, String message) {
        Logger.e(e, message);
    }


    public static void logDebugList(String classTag, List list) {
        Logger.d(classTag + " " + list);
    }

    /**
     * A missing path or a plain file yields an empty array; listFiles can still return null if the
     * directory cannot be read.
     */
    public static File[] getCrashLogFiles() {
        File log = new File(Constant.crashLogPath);
        if (log.exists() && log.isDirectory()) {
            return log.listFiles();
        } else {
            return new File[0];
        }
    }
}
