/*
 * Stand-in for the Baidu speech synthesis SDK's SpeechSynthesizerListener (not served by any
 * registry): the callbacks the app implements. SpeechSynthesizer calls onSpeechStart,
 * onSpeechFinish, onError and onCancel; the others never come from android.speech.tts.
 */
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

public interface SpeechSynthesizerListener {
    void onStartWorking(SpeechSynthesizer synthesizer);

    void onSpeechStart(SpeechSynthesizer synthesizer);

    void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data, boolean isLastData);

    void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress);

    void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress);

    void onSynthesizeFinish(SpeechSynthesizer synthesizer);

    void onSpeechPause(SpeechSynthesizer synthesizer);

    void onSpeechResume(SpeechSynthesizer synthesizer);

    void onSpeechFinish(SpeechSynthesizer synthesizer);

    void onCancel(SpeechSynthesizer synthesizer);

    void onError(SpeechSynthesizer synthesizer, SpeechError error);
}
