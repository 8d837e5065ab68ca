package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Stand-in for the iFlytek SDK's recogniser, which is not served and whose cloud dictation can't
 * be had: it records from the microphone on a thread of its own, writes the PCM to
 * "asr_audio_path" and answers with the words handed over by setDictatedWords. Callbacks come on
 * the main thread.
 */
public class SpeechRecognizer {

    private static String[] dictatedWords = new String[0];

    private final HashMap<String, String> params = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean listening;
    private volatile boolean cancelled;

    /** Sets the words that the next dictations hear; only a test calls it. */
    public static void setDictatedWords(String... words) {
        dictatedWords = words;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.utility == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        listener.onInit(0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        listening = true;
        cancelled = false;
        new Thread(() -> record(listener)).start();
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        cancelled = true;
        listening = false;
    }

    public void destroy() {
        cancel();
    }

    private void record(RecognizerListener listener) {
        int sampleRate = Integer.parseInt(params.get("sample_rate"));
        long maxBytes = Long.parseLong(params.get("speech_timeout")) * sampleRate * 2 / 1000;
        byte[] block = new byte[sampleRate / 50 * 2];
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, block.length * 10);
        boolean heard = false;
        File file = new File(params.get("asr_audio_path"));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            recorder.startRecording();
            post(listener::onBeginOfSpeech);
            long recorded = 0;
            int len;
            while (listening && recorded < maxBytes && (len = recorder.read(block, 0, block.length)) > 0) {
                out.write(block, 0, len);
                recorded += len;
                int volume = volume(block, len);
                heard |= volume > 0;
                post(() -> listener.onVolumeChanged(volume));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            recorder.stop();
            recorder.release();
            listening = false;
        }
        post(listener::onEndOfSpeech);
        if (!heard) {
            post(() -> listener.onError(new SpeechError(SpeechError.NO_SPEECH)));
        } else {
            RecognizerResult result = new RecognizerResult(dictation());
            post(() -> listener.onResult(result, true));
        }
    }

    /** The block's loudness on 0-30, from the root mean square of its 16-bit samples. */
    private static int volume(byte[] block, int len) {
        double sum = 0;
        for (int i = 0; i + 1 < len; i += 2) {
            int sample = (short) ((block[i] & 0xFF) | (block[i + 1] << 8));
            sum += (double) sample * sample;
        }
        return (int) (Math.sqrt(sum / (len / 2)) * 30 / 32768);
    }

    /** The words as dictation JSON: {"ws":[{"cw":[{"w":...}]},...]}. */
    private static String dictation() {
        JSONArray ws = new JSONArray();
        try {
            for (String word : dictatedWords) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
            }
            return new JSONObject().put("ws", ws).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a callback to the main thread; none reaches the listener after cancel. */
    private void post(Runnable callback) {
        mainHandler.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }
}
