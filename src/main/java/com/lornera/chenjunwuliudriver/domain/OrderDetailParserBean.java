/*
 * Adds two read-only fields to WaybillDetailParserBean: nowDistance as a double and payStatus as a
 * string.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 订单详情：运单详情加上当前行驶距离和支付状态
 */
public class OrderDetailParserBean extends WaybillDetailParserBean {
    private double nowDistance;
    private String payStatus;

    public double getNowDistance() {
        return nowDistance;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
