/*
 * Copies this process's logcat output into a text file. getInstance() builds the single helper,
 * recording the output directory from FileUtil and the current process id. start() creates a
 * LogDumper thread when none exists and starts it; stop() signals that thread and drops it, so the
 * next start() builds a new one. The thread reads logcat output line by line, appends lines
 * containing the pid to "ptp.txt", and closes the process, reader and file when it ends.
 */
package com.fennovel.app.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatHelper {

    /**
     * Static so LogDumper can read it directly; LogDumper uses it in place of its logPath
     * argument.
     */
    private static String PATH_LOGCAT;
    private static LogcatHelper INSTANCE = null;
    private LogDumper mLogDumper = null;
    private int mPId;

    public void init() {
        PATH_LOGCAT = FileUtil.getExternalAppFilesPath();
    }

    public static LogcatHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper();
        }
        return INSTANCE;
    }

    private LogcatHelper() {
        init();
        mPId = android.os.Process.myPid();
    }

    /**
     * A Thread can be started only once, so start() must not be called twice without stop() in
     * between.
     */
    public void start() {
        if (mLogDumper == null)
            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
        mLogDumper.start();
    }

    public void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    private static class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedReader mReader = null;
        private boolean mRunning = true;
        String cmds = null;
        private String mPID;
        private FileOutputStream out = null;

        public LogDumper(String pid, String logPath) {
            mPID = pid;
            try {
                // Opened in append mode, so output accumulates across sessions; if opening fails,
                // out stays null and run() writes nothing.
                File file = new File(LogcatHelper.PATH_LOGCAT + File.separator + "ptp.txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
                out = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            /**
             * 日志等级：*:v , *:d , *:w , *:e , *:f , *:s
             * 显示当前tag日志：tag:v
             * 显示tag以外的日志：*:s tag:s
             * 显示当前包名日志：| grep "(" + mPID + ")"
             */
            cmds = "logcat *:i | grep " + "\"(" + mPID + ")\""; //打印当前PID的日志信息
        }

        /**
         * Only clears the flag; the loop notices it after readLine next returns, since that call
         * blocks.
         */
        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line;
                // The flag is checked before and after each read so a stop during a blocking read
                // ends the loop once that line arrives. The pid test is a plain substring match,
                // e.g. pid 1234 also keeps lines containing "12345".
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (out != null && line.contains(mPID)) {
                        out.write((line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on normal end, stop or error, destroying the logcat process and closing the
                // reader and file.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }

            }
        }
    }

}
