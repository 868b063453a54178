package com.evmevex.freevideo;

/**
 * One file of the files list: its path, its name and its last-modified time.
 */
public class recylerview_map_adapter_frame {

    private String path;
    private String title;
    private Long lastModifed;

    public recylerview_map_adapter_frame(String path, String title, Long lastModifed) {
        this.path = path;
        this.title = title;
        this.lastModifed = lastModifed;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public Long getLastModifed() {
        return lastModifed;
    }
}
