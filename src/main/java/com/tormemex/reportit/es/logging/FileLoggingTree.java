/*
 * Writes Timber log lines to a rotating set of files in the app's files directory on a dedicated
 * background thread. init must run first: it starts the thread and handler once, and until then
 * log drops every message. log stamps each line with the time and posts it as a Message. On that
 * thread the handler rotates fileLog1..fileLog3 when fileLog1 reaches the size limit, then appends
 * the text.
 */
package com.tormemex.reportit.es.logging;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tormemex.reportit.app.AppContext;

import timber.log.Timber;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLoggingTree extends Timber.DebugTree {

    /**
     * SimpleDateFormat is not thread-safe, so log formats under a lock on this shared instance.
     */
    private static final DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    private static Handler sHandler;

    private static boolean sInitialized = false;

    public static String getLogDirectory() {
        return AppContext.getApplication().getFilesDir().getAbsolutePath();
    }

    /**
     * Needs to be initialized before using it
     */
    public synchronized static void init() {
        // Repeated calls return early, so only one thread and handler are ever created.
        if (sInitialized) {
            return;
        }

        HandlerThread thread = new HandlerThread("ReportITFileLogger");
        thread.start();
        String loggingDir = getLogDirectory();
        sHandler = new LogWriterHandler(thread.getLooper(), loggingDir);
        sInitialized = true;
        Timber.i("[FileLoggingTree] File logger initialized at " + loggingDir);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!sInitialized) {
            return;
        }

        String date;
        synchronized (sDateFormat) {
            date = sDateFormat.format(new Date());
        }
        // Each entry begins with a newline so appended entries land on separate lines, shaped as
        // "<date> <tag>: <message>".
        String outputMessage =  "\n" +
                date +
                " " + tag + ": " + message;

        // The priority becomes msg.what and the text becomes msg.obj; the handler reads only obj.
        sHandler.sendMessage(sHandler.obtainMessage(
                priority,
                outputMessage));
    }

    private static class LogWriterHandler extends Handler {

        private final int maxBackupCount;
        private final int maxFileSize;
        private final String logDirectory;

        LogWriterHandler(Looper looper, String loggingDirectory) {
            super(looper);
            logDirectory = loggingDirectory;
            // 300 * 1024 = 307200 bytes.
            maxFileSize = 300*1024;
            maxBackupCount = 3;
        }

        @SuppressLint("LogNotTimber")
        private File prepareLogFile() throws IOException {
            File logDir = new File(logDirectory);
            if (!logDir.exists() && !logDir.mkdirs()) {
                Log.w("FileLoggingTree", "Unable to create logging directory");
                return null;
            }

            File logFile = new File(logDir + File.separator + "fileLog1.log");

            if(logFile.exists() && logFile.length() >= maxFileSize) {
                for(int i = maxBackupCount; i >= 1; i--) {
                    File file = new File(logDir + File.separator + "fileLog"+i+".log");
                    if(file.exists()){
                        if(i == maxBackupCount) {
                            // A failed delete or rename returns null, and handleMessage then drops
                            // this entry.
                            if(!file.delete()) {
                                Log.w("FileLoggingTree", "Unable to delete file");
                                return null;
                            }
                        } else {
                            if(!file.renameTo(new File(logDir + File.separator + "fileLog"+(i+1)+".log"))) {
                                Log.w("FileLoggingTree", "Unable to rename file");
                                return null;
                            }
                        }
                    }
                }
            }

            if (!logFile.exists() && !logFile.createNewFile()) {
                // This exception is caught in handleMessage, which logs it and drops the entry.
                throw new IOException("Unable to create new empty log file");
            }

            return logFile;
        }

        @SuppressLint("LogNotTimber")
        @Override
        public void handleMessage(Message msg) {
            File logFile;
            try {
                logFile = prepareLogFile();
            } catch (Exception e1) {
                Log.w("FileLoggingTree", "Unable get to log file", e1);
                return;
            }
            if (logFile == null) {
                Log.w("FileLoggingTree", "Log file was null");
                return;
            }

            FileWriter fileWriter = null;
            try {
                // Append mode adds each entry to the end of fileLog1 rather than overwriting it.
                fileWriter = new FileWriter(logFile, true);
            } catch(IOException e) {
                Log.w("FileLoggingTree", "Unable to create file writer", e);
                return;
            }

            try {
                fileWriter.append((String) msg.obj);
                fileWriter.flush();

                // On success the writer is closed here; if writing fails, the catch closes it
                // instead.
                fileWriter.close();
            } catch(IOException e){
                Log.w("FileLoggingTree", "Problem trying to write to log file", e);

                try {
                    fileWriter.close();
                } catch(IOException err) {
                    Log.w("FileLoggingTree", "Unable to close fileWriter");
                }
            }
        }
    }
}
