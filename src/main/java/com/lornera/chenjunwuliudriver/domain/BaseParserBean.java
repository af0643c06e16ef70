/*
 * Holds a message string and the "taken" string with plain getters and setters.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 解析Bean类
 */
public class BaseParserBean{
	private String message;
	private String taken;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTaken() {
		return taken;
	}
	public void setTaken(String taken) {
		this.taken = taken;
	}
	
}
