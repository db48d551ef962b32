package com.fennovel.jmsmartutils.system;

/**
 * Error code and message reported by the players and the order core kit.
 */
public class JMError {

    /**
     * The code is a long, so codes outside the int range fit. Both fields stay public and mutable.
     */
    public long errCode;
    public String errMsg;

    public JMError(long errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "JMError{errCode=" + errCode + ", errMsg='" + errMsg + "'}";
    }
}
