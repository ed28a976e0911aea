// Stand-in for Google Analytics' Logger (play-services-analytics): keeps the log level it is set.
package com.google.android.gms.analytics;

public class Logger {

    private int logLevel = LogLevel.WARNING;

    Logger() {
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public interface LogLevel {
        int VERBOSE = 0;
        int INFO = 1;
        int WARNING = 2;
        int ERROR = 3;
    }
}
