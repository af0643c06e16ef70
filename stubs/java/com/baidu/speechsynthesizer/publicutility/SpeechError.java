/*
 * Stand-in for the Baidu speech synthesis SDK's SpeechError (not served by any registry): an
 * error code from SpeechSynthesizer (the android.speech.tts.TextToSpeech error codes) and its text.
 */
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {
    public final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public static String errorDescription(int errorCode) {
        switch (errorCode) {
            case -2:
                return "语音引擎未就绪";
            case -3:
                return "语音服务出错";
            case -4:
                return "音频输出出错";
            case -5:
            case -6:
                return "网络出错";
            case -8:
                return "无效的请求";
            case -9:
                return "语音数据未安装";
            default:
                return "语音合成失败";
        }
    }
}
