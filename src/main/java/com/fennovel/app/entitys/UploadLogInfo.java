/*
 * Signed upload parameters, all strings: access key id, host, directory, policy, signature and
 * expiry.
 */
package com.fennovel.app.entitys;

public class UploadLogInfo {
    public String ossAccessKeyID;
    public String host;
    public String signature;
    public String dir;
    public String expire;
    public String policy;
}
