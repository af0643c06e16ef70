/*
 * Row for a received push waybill, holding objectid, time, phone and the raw json text, which are
 * set through setters only, plus an int id field.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 收到的推送运单（FinalDb 表）
 */
public class RecommendVo {
    private int id;
    private String objectid;
    private long time;
    private String phone;
    private String json;

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
