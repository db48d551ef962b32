/*
 * Reads the stored map option and returns a new factory on each call. Option 2 gives BMapFactory,
 * and 1 or any other value gives GMapFactory. The result is also left in the static field factory.
 */
package com.fennovel.app.common;

import com.fennovel.app.MainApplication;

public class CommUtil {

    static int option;

    static MapFactory factory;


    public static MapFactory getMapFactoryInstance() {
        option = SharedPre.getInstance(MainApplication.getInstance()).getMapoption();
        if (option == 1) {
            factory = new GMapFactory();
        } else if (option == 2) {
            factory = new BMapFactory();
        } else {
            factory = new GMapFactory();
        }
        return factory;
    }

}
