package com.iflytek.hi_panda_parent.utility;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * 用于显示log信息，仅在开启时输出
 */

@SuppressLint("unused")
public class DebugLog {

    /**
     * Logging is off by default, so every logging method below does nothing until setEnabled(true)
     * is called. The switch is static, so one call affects the whole process.
     */
    private static boolean enabled = false;

    /**
     * This class only has static methods and is never instantiated.
     */
    private DebugLog() {
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void debug(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     */
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Send a {@link Log#INFO} log message and log the exception.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void info(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * This method does not check the switch, so it always returns the trace text even while
     * logging is off.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     */
    public static void info2(String tag, String msg) {
        // This produces the same output as info(tag, msg), at INFO priority and behind the same
        // switch.
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Send a {@link Log#INFO} log message and log the exception.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void info2(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * Low-level logging call.
     *
     * @param priority The priority/type of this log message
     * @param tag      The tag of log
     * @param msg      The message you would like logged.
     */
    public static void println(int priority, String tag, String msg) {
        // The priority is passed straight to Log.println, so it should be one of the Log level
        // constants such as Log.DEBUG.
        if (enabled) {
            Log.println(priority, tag, msg);
        }
    }

    /**
     * The new value applies to every later call from any caller in the process.
     */
    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     */
    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void verbose(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void warn(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Send a {@link Log#WARN} log message with the exception.
     *
     * @param tag The tag of log
     * @param tr  An exception to log
     */
    public static void warn(String tag, Throwable tr) {
        if (enabled) {
            Log.w(tag, tr);
        }
    }

    /**
     * Send a {@link Log#ASSERT} log message.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     */
    public static void wtf(String tag, String msg) {
        // Depending on system configuration, Log.wtf can end the process. Here it only runs while
        // logging is enabled.
        if (enabled) {
            Log.wtf(tag, msg);
        }
    }

    /**
     * Send a {@link Log#ASSERT} log message and log the exception.
     *
     * @param tag The tag of log
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.wtf(tag, msg, tr);
        }
    }

    /**
     * Send a {@link Log#ASSERT} log message with the exception.
     *
     * @param tag The tag of log
     * @param tr  An exception to log
     */
    public static void wtf(String tag, Throwable tr) {
        if (enabled) {
            Log.wtf(tag, tr);
        }
    }

}
