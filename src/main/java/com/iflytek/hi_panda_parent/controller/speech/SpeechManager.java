/*
 * Wraps the cloud speech SDK for speech-to-text, spoken and typed semantic understanding, and
 * text-to-speech. The constructor creates and configures one recognizer, one speech understander,
 * one text understander and one synthesizer, and every later call reuses them. Each public method
 * starts one asynchronous operation and reports back through one of the small callback interfaces,
 * with SDK error codes folded by convertErrorCode into -90000, -90001 or -90003. File recognition
 * pushes the audio bytes itself and waits for two separate SDK events, the text and an audio URL,
 * before calling back. Playback of finished audio goes to a separate SpeechPlayer.
 */
package com.iflytek.hi_panda_parent.controller.speech;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音服务管理类，负责语音识别、语义识别、语音合成三种服务的控制
 */

public class SpeechManager {

    private final static String TAG = "SpeechManager";

    /**
     * Keys of the per-call resultMap in recognizeAudioFile. The map only reaches size 2 once both
     * the text and the URL have been stored, and that is the signal to call onResult.
     */
    private final static String RESULT_TEXT_KEY = "result_text";
    private final static String RESULT_URL_KEY = "result_url";

    private SpeechRecognizer recognizer;
    private SpeechUnderstander understander;
    private SpeechSynthesizer synthesizer;
    private TextUnderstander textUnderstander;

    /**
     * Plays audio given by URL or local path; it is separate from the synthesizer, so stopAudio
     * and stopSpeaking each stop only their own output.
     */
    private SpeechPlayer player = new SpeechPlayer();

    /**
     * Each init method builds its engine and sets its parameters in one pass; the init listeners
     * only log the SDK code, so a failed init is not reported to callers here.
     */
    public SpeechManager(Context context) {
        initRecognizer(context);
        initUnderstander(context);
        initTextUnderstander(context);
        initSynthesizer(context);
    }

    private void initRecognizer(Context context) {
        recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                DebugLog.debug(TAG, "speechUnderstanderListener init() code = " + i);
            }
        });
        // 清空参数
        recognizer.setParameter("params", null);
        // 设置识别引擎
        recognizer.setParameter("engine_type", "cloud");

        // JSON results are required by onResult in recognizeAudioFile, which parses each result
        // string with JSONObject to read its "sn" field.
        recognizer.setParameter("result_type", "json");

        recognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        recognizer.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter("vad_bos", "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter("vad_eos", "10000");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("audio_format", "wav");
        // Recognizer and understander record to different cache files (sr.wav and su.wav), so the
        // two engines do not overwrite each other's audio.
        recognizer.setParameter("asr_audio_path",
                AppController.getInstance().getContext().getCacheDir().getPath() + File.separator + "sr.wav");
        // 关闭听写的动态修正返回结果功能
        recognizer.setParameter("asr_dwa", "0");
        // Asks the service for the audio-address event handled in onEvent. Without it the URL
        // never arrives and onResult is never called.
        recognizer.setParameter("request_audio_url", "1");
        recognizer.setParameter("domain", "toycloudrobot");

        recognizer.setParameter("aue", "ico");
    }

    private void initSynthesizer(Context context) {
        synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                DebugLog.debug(TAG, "speechSynthesizer init() code = " + i);
            }
        });
        // Parameters are set in configureSynthesizer rather than inline so callers can run it
        // again later to restore these defaults.
        configureSynthesizer();
    }


    private void initUnderstander(Context context) {
        understander = SpeechUnderstander.createUnderstander(context, new InitListener() {
            @Override
            public void onInit(int i) {
                DebugLog.debug(TAG, "speechUnderstanderListener init() code = " + i);
            }
        });
        // 设置语音配置
        understander.setParameter("language", "zh_cn");
        // 设置语言区域
        understander.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        understander.setParameter("vad_bos", "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        understander.setParameter("vad_eos", "10000");
        understander.setParameter("asr_ptt", "1");
        understander.setParameter("audio_format", "wav");
        understander.setParameter("asr_audio_path",
                AppController.getInstance().getContext().getCacheDir().getPath() + File.separator + "su.wav");

        understander.setParameter("aue", "ico");

        understander.setParameter("domain", "toycloudrobot");

        understander.setParameter("device_type", "HiPandaParent");
        // The device id is read once, at construction; this method and initTextUnderstander are
        // the only places it is set.
        understander.setParameter("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
    }

    private void initTextUnderstander(Context context) {
        textUnderstander = TextUnderstander.createTextUnderstander(context, new InitListener() {
            @Override
            public void onInit(int i) {
                DebugLog.debug(TAG, "textUnderstanderListener init() code = " + i);
            }
        });
        textUnderstander.setParameter("device_type", "HiPandaParent");
        textUnderstander.setParameter("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());

    }

    /**
     * Decodes a local audio file by pushing its bytes into the recognizer. onResult fires once,
     * and only after both the text and the download URL have arrived. Failures go to onError as
     * converted codes.
     */
    public void recognizeAudioFile(final String audioFile, final RecognitionCallback callback) {
        // Audio source -1 matches the writeAudio loop below, where this method feeds the file
        // bytes in itself. The setting stays on the shared recognizer for later calls.
        recognizer.setParameter("audio_source", "-1");
        // Partial results keyed by their "sn" field. LinkedHashMap keeps arrival order, so sn "1"
        // = "你好" then sn "2" = "。" joins to "你好。". A repeated sn replaces that segment's text in
        // place.
        final Map<String, String> recognizerResultMap = new LinkedHashMap<>();
        // Filled from two independent callbacks, onEvent for the URL and onResult for the text;
        // whichever handler stores the second entry is the one that calls onResult.
        final Map<String, String> resultMap = new HashMap<>();

        int code = recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onEvent(int type, int arg1, int arg2, Bundle bundle) {
                // 23001: 返回音频地址事件
                if (23001 == type) {
                    String identifier = bundle.getString("audio_url");
                    // Without an identifier no URL entry is ever stored, so only this error
                    // reaches the caller and onResult never fires.
                    if (null == identifier) {
                        callback.onError(-90003);// audio identifier invalid
                        return;
                    }

                    String urlPrefix = "https://meepo-%s.xf-yun.com/download?key=";

                    // The first two characters choose the host label. An identifier shorter than
                    // two characters makes substring throw.
                    String scheme = identifier.substring(0, 2);
                    String url;
                    switch (scheme) {
                        case "HF":
                            url = String.format(Locale.ENGLISH, urlPrefix, "hf");
                            break;
                        case "CH":
                            url = String.format(Locale.ENGLISH, urlPrefix, "ch");
                            break;
                        case "DX":
                            url = String.format(Locale.ENGLISH, urlPrefix, "dx");
                            break;
                        case "LI":
                            url = String.format(Locale.ENGLISH, urlPrefix, "li");
                            break;
                        case "GZ":
                            url = String.format(Locale.ENGLISH, urlPrefix, "gz");
                            break;
                        // Unknown prefixes fall back to their own lowercase letters, e.g. "AB..."
                        // gives label "ab". The five named cases produce the same labels this path
                        // would.
                        default:
                            url = String.format(Locale.ENGLISH, urlPrefix, "xx");
                            url = url.replace("xx", scheme.toLowerCase());
                            break;
                    }
                    // The stored URL is the formatted prefix followed by the whole identifier,
                    // including its two leading letters.
                    resultMap.put(RESULT_URL_KEY, url + identifier);
                    if (resultMap.size() == 2) {
                        callback.onResult(resultMap.get(RESULT_TEXT_KEY), resultMap.get(RESULT_URL_KEY));
                    }
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                int code = convertErrorCode(speechError.getErrorCode());
                callback.onError(code);
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // ResultParser reads the text from the same JSON that is parsed below for "sn". A
                // parse failure ends this result with -90003 and stores nothing.
                String recognizerResult = ResultParser.parseText(result.getResultString());
                String sn;
                try {
                    JSONObject jsonObject = new JSONObject(result.getResultString());
                    // optString returns an empty string when "sn" is absent, so every result
                    // without it shares the key "" and overwrites the previous one.
                    sn = jsonObject.optString("sn");
                } catch (JSONException e) {
                    callback.onError(-90003);
                    return;
                }
                recognizerResultMap.put(sn, recognizerResult);
                // Segments are only collected until the last one arrives. Then all of them are
                // joined in map order into the final text.
                if (isLast) {
                    StringBuilder resultBuilder = new StringBuilder();
                    for (String key : recognizerResultMap.keySet()) {
                        resultBuilder.append(recognizerResultMap.get(key));
                    }
                    resultMap.put(RESULT_TEXT_KEY, resultBuilder.toString());
                    if (resultMap.size() == 2) {
                        callback.onResult(resultMap.get(RESULT_TEXT_KEY), resultMap.get(RESULT_URL_KEY));
                    }
                }
            }
        });
        // If the session cannot start, the error is reported and the file is never opened.
        if (code != ErrorCode.SUCCESS) {
            callback.onError(convertErrorCode(code));
            return;
        }

        InputStream is = null;

        try {
            is = new FileInputStream(audioFile);

            // The file is streamed in 1280-byte chunks; the final read may pass fewer bytes, which
            // len accounts for.
            byte[] buffer = new byte[1280];
            int len;
            while ((len = is.read(buffer)) != -1) {
                recognizer.writeAudio(buffer, 0, len);
            }

            // stopListening marks the end of input. The results still arrive later through the
            // listener, not from this method.
            recognizer.stopListening();
        } catch (IOException e) {
            // A read or write failure cancels the session and reports -90003; the finally block
            // still closes the stream.
            recognizer.cancel();
            callback.onError(-90003);

            DebugLog.debug(TAG, "read file and write audio failed.");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards synthesizer lifecycle events to SynthesisCallback. A completion that carries an
     * error goes to onError instead of onCompleted, so the caller gets exactly one of the two for
     * a finished utterance.
     */
    public void speak(String content, final SynthesisCallback callback) {
        int code = synthesizer.startSpeaking(content, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                callback.onStart();
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {
                callback.onPause();
            }

            @Override
            public void onSpeakResumed() {
                callback.onResume();
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                if (speechError != null) {
                    callback.onError(convertErrorCode(speechError.getErrorCode()));
                } else {
                    callback.onCompleted();
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
        // A start failure is reported at once, and none of the listener events follow.
        if (code != ErrorCode.SUCCESS) {
            callback.onError(convertErrorCode(code));
        }
    }

    public void playAudio(String audioUrl, String localPath) {
        player.play(audioUrl, localPath);
    }

    public void stopAudio() {
        player.stop();
    }

    public void understandAudio(final String audiFile, final UnderstandCallback callback) {
        // Source -2 together with asr_source_path has the SDK read the file itself, unlike
        // recognizeAudioFile, which pushes the bytes. Both settings persist on the shared
        // understander.
        understander.setParameter("audio_source", "-2");
        understander.setParameter("asr_source_path", audiFile);
        int code = understander.startUnderstanding(new SpeechUnderstanderListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onResult(UnderstanderResult understanderResult) {

                // The result is accepted only if its JSON has a non-empty "rawtext". A missing
                // field makes get return null, so getAsString throws and the catch reports -90003.
                // An empty string reaches the check below and gives the same code.
                String rawText = null;
                String result = null;

                try {
                    result = understanderResult.getResultString();
                    JsonObject jsonObject = new JsonBuilder().create().fromJson(
                            result,
                            JsonObject.class);
                    rawText = jsonObject.get("rawtext").getAsString();
                } catch (Exception e) {
                    callback.onError(-90003);
                    return;
                }

                if (TextUtils.isEmpty(result) || TextUtils.isEmpty(rawText)) {
                    callback.onError(-90003);
                } else {
                    callback.onResult(rawText, result);
                }
            }

            // SDK errors are logged and then converted before they reach the caller.
            @Override
            public void onError(SpeechError speechError) {
                DebugLog.info(TAG, "speech understand error", speechError);
                callback.onError(convertErrorCode(speechError.getErrorCode()));
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });

        if (code != ErrorCode.SUCCESS) {
            callback.onError(convertErrorCode(code));
        }
    }

    public void stopSpeaking() {
        synthesizer.stopSpeaking();
    }

    public void understandText(String request, final UnderstandCallback callback) {
        // Cancels a text request that is still running before starting a new one, so the shared
        // text understander handles only the latest request.
        if (textUnderstander.isUnderstanding()) {
            textUnderstander.cancel();
        }

        // Result handling matches understandAudio: rawtext plus the full JSON string on success,
        // and -90003 on any parse failure or empty value.
        int code = textUnderstander.understandText(request, new TextUnderstanderListener() {
            @Override
            public void onResult(UnderstanderResult understanderResult) {

                String rawText = null;
                String result = null;

                try {
                    result = understanderResult.getResultString();
                    JsonObject jsonObject = new JsonBuilder().create().fromJson(
                            result,
                            JsonObject.class);
                    rawText = jsonObject.get("rawtext").getAsString();
                } catch (Exception e) {
                    callback.onError(-90003);
                    return;
                }

                if (TextUtils.isEmpty(result) || TextUtils.isEmpty(rawText)) {
                    callback.onError(-90003);
                } else {
                    callback.onResult(rawText, result);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                DebugLog.info(TAG, "text understand error", speechError);
                int code = convertErrorCode(speechError.getErrorCode());
                callback.onError(code);
            }
        });
        // Any non-zero start code is converted and reported at once.
        if (0 != code) {
            callback.onError(convertErrorCode(code));
        }
    }

    /**
     * The "params" reset clears earlier settings before the defaults are applied, so running this
     * again returns the synthesizer to exactly this state. Stream type 3 is Android's music
     * stream.
     */
    public void configureSynthesizer() {
        synthesizer.setParameter("params", null);
        synthesizer.setParameter("engine_type", "cloud");
        // 设置发音人
        synthesizer.setParameter("voice_name", "xiaoyan");
        // 设置合成语速
        synthesizer.setParameter("speed", "50");
        // 设置合成音调
        synthesizer.setParameter("pitch", "50");
        // 设置合成音量
        synthesizer.setParameter("volume", "50");
        // 设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true");
        // 设置音频格式
        synthesizer.setParameter("audio_format", "wav");
        synthesizer.setParameter("aue", "ico");
    }

    /**
     * Writes synthesized audio to tempPath instead of playing it. Unlike the other methods, errors
     * reach onFailure as raw SDK codes without going through convertErrorCode.
     */
    public void synthesizeToFile(String content, String tempPath, final SynthesisFileCallback callback) {
        int code = synthesizer.synthesizeToUri(content, tempPath, new SynthesizerListener() {
            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // A null error means the file write finished; any error is passed through
                // unchanged.
                if (speechError == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(speechError.getErrorCode());
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
        if (code != ErrorCode.SUCCESS) {
            callback.onFailure(code);
        }
    }

    /**
     * Result of synthesizeToFile. onFailure receives unconverted SDK codes.
     */
    public interface SynthesisFileCallback {

        void onSuccess();

        void onFailure(int errorCode);
    }

    /**
     * rawText is the understood utterance, and result is the complete JSON string it was read
     * from. Error codes are converted ones.
     */
    public interface UnderstandCallback {
        void onResult(String rawText, String result);

        void onError(int errorCode);
    }

    /**
     * Mirrors the synthesizer's playback lifecycle. A finished utterance ends in either
     * onCompleted or onError.
     */
    public interface SynthesisCallback {
        void onStart();

        void onPause();

        void onResume();

        void onCompleted();

        void onError(int errorCode);
    }

    /**
     * text is the joined recognition result, and url is the download address built from the
     * service's audio identifier.
     */
    public interface RecognitionCallback {
        void onResult(String text, String url);

        void onError(int errorCode);
    }

    /**
     * Folds SDK codes into a few app codes: 0 stays 0, 10200, 20001 and 20003 become -90000, 10114
     * and 20002 become -90001, and all others become -90003. -90003 is also the code this class
     * uses for its own parse and file failures.
     */
    private int convertErrorCode(int originalCode) {
        switch (originalCode) {
            case 0:
                return 0;
            case 10200:
            case 20001:
            case 20003:
                return -90000;
            case 10114:
            case 20002:
                return -90001;
            default:
                return -90003;
        }
    }
}
