/*
 * Provides static network checks: whether a host name resolves through DNS, the IP address for a
 * URL-like string, the Wi-Fi DHCP server address, and reachability by ping. The ping check turns
 * its input into a bare host with getHost, quotes it for the shell and passes it to execCmd.
 * execCmd feeds command lines to a sh or su process through its standard input and packs the exit
 * code, standard output and standard error into a CommandResult.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.fennovel.app.MainActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {

    /**
     * Platform line separator, used both to end each command line written to the shell and to join
     * captured output lines.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * 判断网络是否有效
     *
     * @param domain 域名
     * @return
     */
    public static boolean isAvailableByDns(String domain) {
        // An empty or null domain falls back to a fixed default host, so the check still tests
        // general DNS reachability.
        if (TextUtils.isEmpty(domain))
            domain = "www.baidu.com";
        try {
            // A successful lookup gives true; an unresolvable name is caught below and reported as
            // false rather than thrown.
            if (InetAddress.getByName(domain) != null)
                return true;
            else
                return false;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取域名IP
     *
     * @param domain 域名
     * @return
     */
    public static String getDomainAddress(String domain) {
        try {
            return InetAddress.getByName(getHost(domain)).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取网关ip
     *
     * @return
     */
    public static String getServerAddressByWifi() {
        // Needs the static MainActivity.instance to be set, since it supplies the context for the
        // Wi-Fi service.
        WifiManager wifiManager = (WifiManager) MainActivity.instance.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return "";
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // serverAddress holds the DHCP server's IPv4 address packed into an int, which
        // Formatter.formatIpAddress turns into dotted text such as 192.168.1.1.
        return Formatter.formatIpAddress(dhcpInfo.serverAddress);
    }

    /**
     * ping is the last command before exit, so the returned exit code is ping's: 0 when at least
     * one reply arrived within the limits of five probes and a five-second deadline.
     */
    public static CommandResult isAvailableByPing(String ip) {
        if (TextUtils.isEmpty(ip))
            ip = "223.5.5.5";// 默认ping 阿里巴巴公共DNS地址
        else
            ip = getHost(ip);
        // The host is single-quoted so the shell treats it as one literal argument and does not
        // expand it.
        CommandResult result = execCmd(String.format("ping -c 5 -w 5 %s", quoteShellArg(ip)), false);
        // Only the standard output is logged.
        Log.e("MainActivity", "值：" + result.successMsg);

        return result;
    }

    private static String quoteShellArg(String arg) {
        // Each embedded quote closes the quoted run, adds an escaped quote and reopens it: ab'c
        // becomes 'ab'\''c'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    private static String getHost(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        // http://
        if (url.contains("www."))
            url = url.replace("www.", "");
        if (url.contains("http://")) {
            stringBuilder.append(url.replace("http://", ""));
        } else if (url.contains("https://")) {
            //https://
            stringBuilder.append(url.replace("https://", ""));
        } else {
            stringBuilder.append(url);
        }
        // A colon left after the scheme is removed marks a port, so example.org:8080 becomes
        // example.org.
        if (stringBuilder.indexOf(":") != -1) {
            return stringBuilder.substring(0, stringBuilder.indexOf(":"));
        } else {
            // With no colon, anything after the first .com is dropped: in example.com/path,
            // comIndex is 7 and the cut is at 11. Hosts without .com keep any path.
            int comIndex = stringBuilder.indexOf(".com");
            return comIndex == -1 ? stringBuilder.toString() : stringBuilder.substring(0, comIndex + 4);
        }

    }

    /***
     * 执行命令并且输出结果
     *
     * @param command           命令：String apkRoot="chmod 777 "+getPackageCodePath();
     *                          RootCmd(apkRoot);
     * @param isRooted          是否需要root权限执行命令
     * @return
     */
    public static CommandResult execCmd(String command, boolean isRooted) {
        // Single-command form that always collects the output messages.
        return execCmd(new String[]{command}, isRooted, true);
    }

    /***
     * 执行命令并且输出结果
     *
     * @param commands          命令：String apkRoot="chmod 777 "+getPackageCodePath();
     *                          RootCmd(apkRoot);
     * @param isRooted          是否需要root权限执行命令
     * @param isNeedResultMsg   boolean 是否需要结果消息
     * @return
     */
    public static CommandResult execCmd(
            final String[] commands,
            final boolean isRooted,
            final boolean isNeedResultMsg) {
        // Stays -1 when there is nothing to run or when an exception is thrown before waitFor
        // returns.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, "", "");
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // Starts an interactive sh, or su when isRooted, and sends the commands through its
            // standard input rather than as arguments.
            process = Runtime.getRuntime().exec(isRooted ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped. Each command goes out as one line and is flushed so
                // the shell receives it.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes(LINE_SEP);
                os.flush();
            }
            // The trailing exit makes the shell end after the last command, which lets the reads
            // below reach end of stream and waitFor return.
            os.writeBytes("exit" + LINE_SEP);
            os.flush();
            // When messages are not wanted, both strings come back empty and only the exit code is
            // reported.
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), "UTF-8")
                );
                errorResult = new BufferedReader(
                        new InputStreamReader(process.getErrorStream(), "UTF-8")
                );
                String line;
                // Standard output is read to its end before standard error. Lines are joined by
                // LINE_SEP with no trailing separator, so lines a and b give a + LINE_SEP + b.
                if ((line = successResult.readLine()) != null) {
                    successMsg.append(line);
                    while ((line = successResult.readLine()) != null) {
                        successMsg.append(LINE_SEP).append(line);
                    }
                }
                if ((line = errorResult.readLine()) != null) {
                    errorMsg.append(line);
                    while ((line = errorResult.readLine()) != null) {
                        errorMsg.append(LINE_SEP).append(line);
                    }
                }
            }
            // Exit status of the shell, which is that of the last command it ran before exit.
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own guarded block, so a failing close does not skip the
            // others, and the process is destroyed whatever happened above.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (successResult != null) {
                try {
                    successResult.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (errorResult != null) {
                try {
                    errorResult.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Builders that were never created, because output was not wanted or an exception came
        // first, become empty strings, so the message fields are never null.
        return new CommandResult(
                result,
                successMsg == null ? "" : successMsg.toString(),
                errorMsg == null ? "" : errorMsg.toString()
        );
    }

    /***
     * 执行命令后消息结果类
     *
     */
    public static class CommandResult {
        /***
         * 执行结果 0:正常 -1：异常
         */
        public int result;
        /***
         * 正常执行命令的消息结果
         */
        public String successMsg;
        /***
         * 错误执行命令的消息结果
         */
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "result: " + result + "\nsuccessMsg: " + successMsg + "\nerrorMsg: " + errorMsg;
        }
    }
}
