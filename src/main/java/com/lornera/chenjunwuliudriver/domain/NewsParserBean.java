/*
 * Read-only message record with id, title, description, picture and a numeric time; with no
 * setters, the fields are filled only reflectively, and time reads 0 when absent.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 消息
 */
public class NewsParserBean {
    private String id;
    private long time;
    private String title;
    private String description;
    private String picture;

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }
}
