package com.fennovel.app.entitys;

/**
 * The language host's reply to appLanguage: data is the address of the language file to download.
 */
public class LanguageFileBean {
    /**
     * An address to download from, not the file's contents.
     */
    public String data;

    public String getData() {
        return data;
    }
}
