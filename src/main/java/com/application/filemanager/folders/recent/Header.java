package com.application.filemanager.folders.recent;

/** The date label over a group of files. */
public class Header {

    private String header;

    public Header(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}
