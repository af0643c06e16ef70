/*
 * Describes one item to speak: the text, whether it needs a prefix and whether it is local.
 */
package com.lornera.chenjunwuliudriver.domain;

public class VoiceBean {
	//是否需要加语音前缀
	private boolean needPrefix=false;
	//是否是本地语音
	private boolean isLocal = false;
	//语音合成的字符串
	private String voiceName;
	/**
	 * Leaves voiceName null and isLocal false.
	 */
	public VoiceBean(boolean needPrefix) {
		this.needPrefix = needPrefix;
	}

	/**
	 * Leaves isLocal at its default of false.
	 */
	public VoiceBean(boolean needPrefix, String voiceName) {
		this.needPrefix = needPrefix;
		this.voiceName = voiceName;
	}

	public VoiceBean(boolean needPrefix, boolean isLocal, String voiceName) {
		this.needPrefix = needPrefix;
		this.isLocal = isLocal;
		this.voiceName = voiceName;
	}

	public boolean isNeedPrefix() {
		return needPrefix;
	}
	public void setNeedPrefix(boolean needPrefix) {
		this.needPrefix = needPrefix;
	}
	public boolean isLocal() {
		return isLocal;
	}
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	public String getVoiceName() {
		return voiceName;
	}
	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}
}
