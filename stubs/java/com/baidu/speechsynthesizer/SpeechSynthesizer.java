/*
 * Stand-in for the Baidu speech synthesis SDK's SpeechSynthesizer (not served by any registry),
 * handed on to android.speech.tts.TextToSpeech (Chinese). The API key is kept but not used.
 * Params: "spd" and "pit" (0-9, 5 = normal) set the speech rate and pitch; the others are kept.
 * speak() flushes what is being spoken; text given before the engine is ready is spoken once it is
 * (or reported to onError when the engine fails to start).
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {
    private final SpeechSynthesizerListener listener;
    private final TextToSpeech tts;
    private final Map<String, String> params = new HashMap<String, String>();
    private String apiKey;
    private String secretKey;
    private int streamType = -1;
    /** 1 while the engine starts, then TextToSpeech.SUCCESS or ERROR. */
    private int engineState = 1;
    private String pendingText;
    private int utterances;

    public SpeechSynthesizer(Context context, String appId, SpeechSynthesizerListener listener) {
        this.listener = listener;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                String text;
                synchronized (SpeechSynthesizer.this) {
                    engineState = status == TextToSpeech.SUCCESS ? TextToSpeech.SUCCESS : TextToSpeech.ERROR;
                    text = pendingText;
                    pendingText = null;
                }
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINA);
                    if (text != null) {
                        speak(text);
                    }
                } else if (text != null) {
                    listener.onError(SpeechSynthesizer.this, new SpeechError(status));
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SpeechSynthesizer.this.listener.onSpeechStart(SpeechSynthesizer.this);
            }

            @Override
            public void onDone(String utteranceId) {
                SpeechSynthesizer.this.listener.onSpeechFinish(SpeechSynthesizer.this);
            }

            @Override
            public void onError(String utteranceId) {
                onError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                SpeechSynthesizer.this.listener.onError(SpeechSynthesizer.this, new SpeechError(errorCode));
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                SpeechSynthesizer.this.listener.onCancel(SpeechSynthesizer.this);
            }
        });
    }

    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
        if ("spd".equals(key)) {
            tts.setSpeechRate(scale(value));
        } else if ("pit".equals(key)) {
            tts.setPitch(scale(value));
        }
    }

    /** 0-9 with 5 as normal, to a factor 0.5-1.4 with 1.0 as normal. */
    private static float scale(String value) {
        return (Integer.parseInt(value.trim()) + 5) / 10f;
    }

    /** Returns 0 when the text was accepted (or queued until the engine is ready), else an error code. */
    public int speak(String text) {
        synchronized (this) {
            if (engineState == 1) {
                pendingText = text;
                return 0;
            }
            if (engineState != TextToSpeech.SUCCESS) {
                return -2;
            }
        }
        Bundle bundle = new Bundle();
        if (streamType != -1) {
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
        }
        int ret = tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "utterance" + (++utterances));
        return ret == TextToSpeech.SUCCESS ? 0 : ret;
    }

    public void cancel() {
        synchronized (this) {
            pendingText = null;
        }
        tts.stop();
        listener.onCancel(this);
    }
}
