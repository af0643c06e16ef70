package com.lornera.chenjunwuliudriver.domain;

/**
 * 司机个人信息，与运单详情里的 driver 同一结构
 */
public class UserInfoParserBean extends WaybillDetailParserBean.DriverEntity {
}
