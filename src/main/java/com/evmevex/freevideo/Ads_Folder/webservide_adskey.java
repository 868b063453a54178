/*
 * Gson model for a response whose adkey_data array holds ad-key records, each with name, sname,
 * key_data and rev_status strings.
 */
package com.evmevex.freevideo.Ads_Folder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class webservide_adskey {

    /**
     * Stays null when the response has no adkey_data.
     */
    @SerializedName("adkey_data")
    @Expose
    public List<AdkeyDatum> adkeyData = null;

    public class AdkeyDatum {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("sname")
        @Expose
        public String sname;
        @SerializedName("key_data")
        @Expose
        public String keyData;
        @SerializedName("rev_status")
        @Expose
        public String revStatus;

    }
}
