/*
 * Posts one zip over HTTP holding the user's comment as comment.txt, followed by the numbered log
 * files from FileLoggingTree's log directory, and reports whether the server answered 200.
 * uploadLogs opens the connection and streams the zip straight into the request body, using copy
 * for each file. It then reads the status. Any IOException along the way is logged and turned into
 * false.
 */
package com.tormemex.reportit.es.reporting;

import com.tormemex.reportit.es.logging.FileLoggingTree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import timber.log.Timber;

/**
 * Sends the app's log files (those FileLoggingTree writes: fileLog1.log and its backups) with the
 * user's description of the problem to Tormemex support, as one zip.
 */
public class LogUploader {

    private static final String UPLOAD_URL = "https://support.tormemex.example/logs";
    /**
     * Used for both the connect and the read timeout, in milliseconds: 30 seconds each.
     */
    private static final int TIMEOUT = 30000;

    /**
     * @return whether Tormemex received the logs
     */
    public static boolean uploadLogs(String userComment) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/zip");
            try (ZipOutputStream zip = new ZipOutputStream(connection.getOutputStream())) {
                zip.putNextEntry(new ZipEntry("comment.txt"));
                zip.write(userComment.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                // Walks fileLog1.log, fileLog2.log and so on, stopping at the first number with no
                // file, so a gap hides every later file; with no fileLog1.log the zip holds only
                // the comment.
                for (int i = 1; ; i++) {
                    File logFile = new File(FileLoggingTree.getLogDirectory(), "fileLog" + i + ".log");
                    if (!logFile.exists()) {
                        break;
                    }
                    zip.putNextEntry(new ZipEntry(logFile.getName()));
                    copy(logFile, zip);
                    zip.closeEntry();
                }
            }
            // The try block above has already closed the zip, which writes its central directory
            // and ends the request body; only then is the response read. Only 200 counts as
            // received, so 201 or 204 also return false.
            int status = connection.getResponseCode();
            Timber.i("Log upload answered %d", status);
            return status == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Timber.w(e, "Unable to upload the logs");
            return false;
        } finally {
            // Runs on success and failure alike, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(File file, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        }
    }
}
