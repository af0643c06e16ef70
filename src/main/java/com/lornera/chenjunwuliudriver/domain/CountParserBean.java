/*
 * Read-only statistics: amount and distance as doubles and the deal count as an int; a field never
 * filled reads 0.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 账单统计：总金额、成交笔数、总里程
 */
public class CountParserBean {
    private double price;
    private int dealCount;
    private double dealDistance;

    public double getPrice() {
        return price;
    }

    public int getDealCount() {
        return dealCount;
    }

    public double getDealDistance() {
        return dealDistance;
    }
}
