package com.lornera.elementlib.domain;

/**
 * 解析结果的基础 bean.
 */
public class ElementParserBean {
}
