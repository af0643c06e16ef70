/*
 * Pairs an order id with an OrderDetailParserBean; the two are set separately, so detail may still
 * be null while the id is known.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 首页一页：订单号和取到的详情
 */
public class MainpageOrderParserBean {
    private String orderid;
    private OrderDetailParserBean detail;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public OrderDetailParserBean getDetail() {
        return detail;
    }

    public void setDetail(OrderDetailParserBean detail) {
        this.detail = detail;
    }
}
