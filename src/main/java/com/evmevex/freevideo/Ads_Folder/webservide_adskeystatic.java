/*
 * Plain holder for one ad-key record with the same four string fields as
 * webservide_adskey.AdkeyDatum, filled through the constructor.
 */
package com.evmevex.freevideo.Ads_Folder;

public class webservide_adskeystatic {


    /**
     * The fields are public, so they can be changed after construction as well as read through the
     * getters.
     */
    public String name ;
    public String sname ;
    public String keyData;
    public String revStatus ;

    public webservide_adskeystatic(String name, String sname, String keyData, String revStatus) {
        this.name = name;
        this.sname = sname;
        this.keyData = keyData;
        this.revStatus = revStatus;

    }

    public String getName() {
        return name;
    }

    public String getSname() {
        return sname;
    }

    public String getKeyData() {
        return keyData;
    }

    public String getRevStatus() {
        return revStatus;
    }

}
