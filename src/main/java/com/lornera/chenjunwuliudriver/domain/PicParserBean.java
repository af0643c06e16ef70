/*
 * Holds one picture string, readable only through its getter.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 欢迎页图片
 */
public class PicParserBean {
    private String picture;

    public String getPicture() {
        return picture;
    }
}
