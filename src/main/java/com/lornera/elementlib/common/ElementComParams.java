package com.lornera.elementlib.common;

/**
 * 公共常量的基类, 应用的 ComParams 继承它.
 */
public class ElementComParams {
}
