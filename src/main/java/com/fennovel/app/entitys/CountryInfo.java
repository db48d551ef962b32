package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * Country with its dialing code, such as 93 for AF.
 */
public class CountryInfo implements Serializable {

    /**
     * countryId : AF
     * nameEn : Afghanistan
     * continentEn : Asia
     * areaCode : 93
     */

    public String countryId;
    public String nameEn;
    public String continentEn;
    public String areaCode;
}
