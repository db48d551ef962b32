/*
 * Describes a language file by name and hash, plus an iconDomain.
 */
package com.fennovel.app.entitys;

public class LanguageInfoBean {
    public String fileName;
    public String hash;

    public String iconDomain;
}
