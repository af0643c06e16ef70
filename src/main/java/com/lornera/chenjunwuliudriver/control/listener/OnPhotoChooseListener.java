/*
 * Callback pair reporting the outcome of a photo pick, keyed by the caller's request id.
 */
package com.lornera.chenjunwuliudriver.control.listener;

public interface OnPhotoChooseListener {
	/**
	 * Receives the chosen file's path for the given request id.
	 */
	void OnPhotoChooseSuccess(int requestId,String filePath);
	/**
	 * Receives a failure message for the given request id.
	 */
	void OnPhotoChooseFailure(int requestId,String message);
}
