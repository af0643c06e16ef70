/*
 * Single callback fired when user info has been loaded.
 */
package com.lornera.chenjunwuliudriver.control.listener;

public interface UserInfoManagerListener {
	void OnLoadUserInfo();
}
