/*
 * Sets up log4j through one shared instance: configure() sends output both to logcat and to a
 * timestamped file in a Log subfolder of the given directory. The info, debug, warn and error
 * wrappers forward to one cached logger, but only while the record switch is on. The switch starts
 * off, so callers must call setRecordLog(true) before anything is written, and configure() decides
 * where those messages go.
 */
package com.nortetor.open.api;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 日志记录统一配置.
 */
public class TXGLogConfiguration {

    private static TXGLogConfiguration sInstance = null;

    private final LogConfigurator logConfigurator = new LogConfigurator();
    private Logger logger = null;
    /**
     * Starts false, so every wrapper below drops its message until setRecordLog(true) is called.
     */
    private AtomicBoolean bRecordLog = new AtomicBoolean(false);// 日志记录开关

    private TXGLogConfiguration(){}

    public static TXGLogConfiguration getsInstance(){
        if (sInstance == null){
            sInstance = new TXGLogConfiguration();
        }
        return sInstance;
    }

    /**
     * 初始化
     * @param rootDir 日志存放目录
     */
    public boolean configure(String rootDir) {
        boolean result = true;

        // Returns false without touching the log setup when the path is null, empty, or not an
        // existing directory; the Log subfolder itself is not checked here.
        if (null == rootDir || rootDir.isEmpty()){
            result = false;
        } else {
            File dir = new File(rootDir);
            if (dir.isDirectory() && dir.exists()) {
                String dirPath = rootDir;
                // Strips one trailing separator so that "/data/app/" and "/data/app" both give
                // "/data/app/Log/<yyyyMMddHHmmss>.log".
                if (rootDir.endsWith(File.separator)) {
                    dirPath = rootDir.substring(0, (rootDir.length() - 1));
                }

                // A stamp with second resolution gives each configure() call its own file, unless
                // two calls fall in the same second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                Date curDate = new Date(System.currentTimeMillis());
                String title = formatter.format(curDate);
                String fileName = dirPath + File.separator + "Log" + File.separator + title + ".log";

                logConfigurator.setFileName(fileName);
                logConfigurator.setRootLevel(Level.DEBUG);
                logConfigurator.setLevel("org.apache", Level.INFO);
                logConfigurator.setFilePattern("[%d] [%-5p] %m%n");
                logConfigurator.setLogCatPattern("%m%n");
                // Each file is capped at 5 MB (5,242,880 bytes), with one backup kept.
                logConfigurator.setMaxFileSize(1024 * 1024 * 5);
                logConfigurator.setMaxBackupSize(1);
                logConfigurator.setImmediateFlush(true);
                logConfigurator.setUseLogCatAppender(true);
                logConfigurator.setUseFileAppender(true);
                // Resetting clears the earlier configuration, so calling configure() again moves
                // output to the new file instead of adding more appenders.
                logConfigurator.setResetConfiguration(true);
                logConfigurator.setInternalDebugging(false);
                logConfigurator.configure();
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * 设置日志记录开关.
     * @param open true-开启日志记录，false-关闭日志记录
     */
    public void setRecordLog(boolean open) {
        bRecordLog.set(open);
    }

    private Logger getLogger() {
        if (logger == null) {
            // Cached after the first call, so all four wrappers share one logger named after this
            // class.
            logger = Logger.getLogger(TXGLogConfiguration.class);
        }
        return logger;
    }

    public void info(Object message) {
        if (bRecordLog.get() && getLogger() != null) {
            getLogger().info(message);
        }
    }

    public void debug(Object message) {
        if (bRecordLog.get() && getLogger() != null) {
            getLogger().debug(message);
        }
    }

    public void warn(Object message) {
        if (bRecordLog.get() && getLogger() != null) {
            getLogger().warn(message);
        }
    }

    public void error(Object message) {
        if (bRecordLog.get() && getLogger() != null) {
            getLogger().error(message);
        }
    }
}
