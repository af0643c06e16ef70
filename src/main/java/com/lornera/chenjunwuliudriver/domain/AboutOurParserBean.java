/*
 * Read-only pair of picture and description strings; with no setters or constructor, both stay
 * null unless set by reflection.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 关于我们
 */
public class AboutOurParserBean {
    private String picture;
    private String description;

    public String getPicture() {
        return picture;
    }

    public String getDescription() {
        return description;
    }
}
