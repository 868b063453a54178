package com.evmevex.freevideo;

/**
 * One video found while browsing: its address, the page title and the page it was found on
 * (empty when the address itself was opened).
 */
public class downloadinfo_App {
    private String url;
    private String title;
    private String original_url;

    public downloadinfo_App(String url, String title, String original_url) {
        this.url = url;
        this.title = title;
        this.original_url = original_url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginal_url() {
        return original_url;
    }
}
