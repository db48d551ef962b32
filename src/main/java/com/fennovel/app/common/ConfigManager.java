/*
 * Loads key and value settings at construction from a properties resource on the classpath, and
 * can write a new MAPS_API_KEY back out. If loading fails, for example when the resource is
 * missing and load receives null, the error is only printed and every getProperty returns null.
 * setProperty writes to a file with the same name in the process's working directory, not to the
 * classpath resource. A fresh ConfigManager therefore reads the old resource and does not see the
 * saved change.
 */
package com.fennovel.app.common;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

@SuppressWarnings("SpellCheckingInspection")
public class ConfigManager {

    private static final String PROPERTIES_FILE_PATH = "local.defaults.properties";
    private final Properties properties;

    public ConfigManager() {
        properties = new Properties();
        loadProperties();
    }

    private void loadProperties() {
        try {
            InputStream inputStream = ConfigManager.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE_PATH);
            properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String mapsApiKey) {
        properties.setProperty("MAPS_API_KEY", mapsApiKey);
        File file = new File(PROPERTIES_FILE_PATH);
        // The results of these permission calls are only logged. Nothing changes if they fail, and
        // the file may not exist yet at this point.
        boolean canRead = file.setReadable(true);
        boolean canWrite = file.setWritable(true);
        boolean canExecute = file.setExecutable(true);
        Log.e("MainActivity", "readable : " + canRead + ",writable :  " + canWrite + ", executable : " + canExecute);
        try (FileOutputStream out = new FileOutputStream(PROPERTIES_FILE_PATH)) {
            // store writes every property held in memory, including those loaded from the
            // resource, and replaces the file's previous contents.
            properties.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
