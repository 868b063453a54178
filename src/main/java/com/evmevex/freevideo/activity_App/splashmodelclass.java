/*
 * Gson model for a response whose appdetail_data array lists apps, each AppdetailDatum giving
 * appname, appid, applink and appicon strings; AppList_Adapter shows these records as rows.
 */
package com.evmevex.freevideo.activity_App;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class splashmodelclass {


    @SerializedName("appdetail_data")
    @Expose
    public List<AppdetailDatum> appdetailData = null;

    public class AppdetailDatum {

        @SerializedName("appname")
        @Expose
        public String appname;
        @SerializedName("appid")
        @Expose
        public String appid;
        /**
         * AppList_Adapter uses this as the package id in store links.
         */
        @SerializedName("applink")
        @Expose
        public String applink;
        /**
         * AppList_Adapter appends this to its server base path after escaping spaces.
         */
        @SerializedName("appicon")
        @Expose
        public String appicon;

    }
}
