/*
 * Drives VoiceTool through MainActivity's instance, with a microphone and an AMR-NB encoder built
 * in the test. setUp registers an encoder that turns each full 320-byte PCM block into one 32-byte
 * frame. Microphone feeds ShadowAudioRecord a 440 Hz tone followed by silence or by the end of
 * data. What VoiceTool sends to Unity is read from its "Unity" log with the "LayerUIMain " prefix
 * stripped. SpeechRecognizer records on a thread of its own and posts its callbacks to the main
 * looper, so awaitEnd idles the looper in a loop until the closing EndTalk or TalkError arrives.
 * assertNoResultAfter counts microphone reads to see recording stop.
 */
package com.mellavio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaFormat;
import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;
import com.mellavio.union.MainActivity;
import com.mellavio.union.StartExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VoiceToolTest {

    /** One second of 8 kHz 16-bit mono. */
    private static final int SECOND = 16000;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private VoiceTool voiceTool;

    @Before
    public void setUp() {
        // a plain AMR-NB encoder: one 32-byte frame, first byte 0x3C, for each 320 bytes of PCM
        MediaFormat amr = new MediaFormat();
        amr.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amrnb-test").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(amr).setIsEncoder(true).build())
                .build());
        // Input buffers hold 320 bytes and output buffers 32; a block shorter than 320 is consumed
        // without a frame, so only whole blocks are encoded.
        ShadowMediaCodec.addEncoder("amrnb-test", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
            if (in.remaining() == 320) {
                out.put((byte) 0x3C).put(new byte[31]);
            }
            in.position(in.limit());
        }));
        StartExample.setUpPhone();
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
        voiceTool = activity.voiceTool;
    }

    @Test
    public void dictatedWordsAndTheSavedRecordingReachUnity() throws Exception {
        // SpeechRecognizer answers the next dictations with these words, and VoiceTool is expected
        // to join them as "你好世界".
        SpeechRecognizer.setDictatedWords("你好", "世界");
        recordASecond();
        voiceTool.stopTalk();
        List<String> messages = awaitEnd();

        File amr = new File(activity.getExternalFilesDir(null), "UnityVoice/audio.wav");
        byte[] saved = Files.readAllBytes(amr.toPath());
        // The file is a 6-byte "#!AMR\n" header, then 32-byte frames. A second of sound is 16000 /
        // 320 = 50 blocks, so there are at least 50 frames, plus any silence encoded before
        // stopTalk.
        int frames = (saved.length - 6) / 32;
        assertTrue(frames >= SECOND / 320);
        // No partial frame may trail the last whole one.
        assertEquals(6 + frames * 32, saved.length);
        assertArrayEquals("#!AMR\n".getBytes(), Arrays.copyOf(saved, 6));
        for (int i = 0; i < frames; i++) {
            assertEquals(0x3C, saved[6 + i * 32]);
        }
        // Each 320-byte block is 20 ms at 16000 bytes a second, so 50 frames give 1000 ms.
        long duration = frames * 20;
        assertEquals("StartTalk ", messages.get(0));
        // The first volume is the tone's: amplitude 8000 has a root mean square near 5657, and
        // 5657 × 30 / 32768 gives 5.
        assertTrue(messages.get(1).matches("VoiceVolume [1-9][0-9]?"));
        assertEquals(Arrays.asList("VoiceMessage 你好世界", "EndTalk audio.wav[duration=" + duration + "]"),
                messages.subList(messages.size() - 2, messages.size()));
    }

    @Test
    public void silenceGivesTalkErrorAndCancelGivesNothing() throws Exception {
        // Zeros only, so every block's volume is 0. SpeechRecognizer then reports error 10118,
        // NO_SPEECH, which VoiceTool passes on as TalkError.
        ShadowAudioRecord.setSource(new Microphone(0, false));
        voiceTool.StartToRecordVoice();
        Thread.sleep(100);
        voiceTool.stopTalk();
        List<String> messages = awaitEnd();
        assertEquals("TalkError 10118", messages.get(messages.size() - 1));

        // Clearing the log keeps the first dictation's TalkError out of the cancel check.
        ShadowLog.clear();
        assertNoResultAfter(voiceTool::cancelTalk);
    }

    @Test
    public void activityDestroyEndsTheRecognizer() throws Exception {
        assertNoResultAfter(() -> controller.pause().stop().destroy());
    }

    /** Records a second of sound, then runs the step: the microphone is let go, and no words and no recording reach Unity. */
    private void assertNoResultAfter(Runnable step) throws InterruptedException {
        Microphone mic = recordASecond();
        step.run();
        // 200 ms lets the recording thread see the stop; reads that stay still over the next 100
        // ms show the microphone is no longer read.
        Thread.sleep(200);
        int reads = mic.reads;
        Thread.sleep(100);
        assertEquals(reads, mic.reads);
        // Runs every posted callback, so any result would be logged before the check;
        // SpeechRecognizer's post drops callbacks once cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unityMessages().stream().anyMatch(m -> m.matches("(VoiceMessage|EndTalk|TalkError) .*")));
    }

    @Test
    public void playbackRaisesTheMusicStreamAndGivesItBack() throws Exception {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int max = voiceTool.getSystemMusicMaxVolume();
        // Starting at 2 lets the test tell the raised level from the one handed back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        File voice = new File(activity.getExternalFilesDir(null), "UnityVoice/hello.amr");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), "#!AMR\n".getBytes());
        // Registers the file with ShadowMediaPlayer as 1000 ms long with no preparation delay, so
        // playMusic can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        voiceTool.playMusic("/hello.amr");
        // Playing twice must still give back 2 after stop, not the level raised by the first play.
        voiceTool.playMusic("/hello.amr");
        assertEquals("PlayVoice " + voice.getPath(), last(unityMessages()));
        // While playing, the music stream is expected to sit 3 below its maximum.
        assertEquals(max - 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        voiceTool.stopPlayMusic();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        voiceTool.playMusic("/missing.amr");
        // Paths are taken relative to the UnityVoice folder, and the notice carries the full path
        // of the absent file.
        assertEquals("NoticeNoVoiceFileToPlay " + voice.getParent() + "/missing.amr", last(unityMessages()));

        voiceTool.setVoiceSystemMusicVolume(max + 10);
        // A level above the maximum is expected to be held at the maximum.
        assertEquals(max, voiceTool.getVoiceSystemMusicVolume());
    }

    @Test
    public void recordingSavedAsWavAndItsDurationReadBack() throws Exception {
        // A second of tone, then -1, which ends SpeechRecognizer's read loop without a stopTalk
        // call.
        ShadowAudioRecord.setSource(new Microphone(SECOND, true));
        voiceTool.StartToRecordVoice();
        awaitEnd();

        File wav = new File(activity.getExternalFilesDir(null), "UnityVoice/copy.wav");
        voiceTool.saveToWav(wav.getPath());
        // 44 header bytes plus the 16000 bytes of PCM; 16000 / (8000 × 2) is one second, hence
        // 1000.
        assertEquals(44 + SECOND, wav.length());
        assertEquals(1000, voiceTool.getWavDuration(wav.getPath()));

        File amr = new File(activity.getExternalFilesDir(null), "UnityVoice/audio.wav");
        // That file holds AMR frames rather than a RIFF/WAVE header, so its duration is expected
        // as 0.
        assertEquals(0, voiceTool.getWavDuration(amr.getPath()));
    }

    /** Starts a recording and waits until the microphone has given a second of sound. */
    private Microphone recordASecond() throws InterruptedException {
        Microphone mic = new Microphone(SECOND, false);
        ShadowAudioRecord.setSource(mic);
        voiceTool.StartToRecordVoice();
        // Waits on the bytes given, not on time, so a slow start still gets the full second.
        while (mic.given < SECOND) {
            Thread.sleep(10);
        }
        return mic;
    }

    /** Waits for the dictation's last message to Unity, EndTalk or TalkError, and returns all. */
    private static List<String> awaitEnd() throws InterruptedException {
        // 500 rounds of 10 ms, about five seconds, before failing with the messages seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> messages = unityMessages();
            if (!messages.isEmpty() && last(messages).matches("(EndTalk|TalkError) .*")) {
                return messages;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no end of dictation: " + unityMessages());
    }

    private static List<String> unityMessages() {
        // Every Unity log line is taken to begin with "LayerUIMain ".
        return ShadowLog.getLogsForTag("Unity").stream()
                .map(log -> log.msg.substring("LayerUIMain ".length()))
                .collect(Collectors.toList());
    }

    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /**
     * The phone's microphone: a tone for the bytes of sound asked for, then silence at the pace
     * of a real microphone, or the end of the data.
     */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final int sound;
        private final boolean endAfterSound;
        volatile int given;
        volatile int reads;

        Microphone(int sound, boolean endAfterSound) {
            this.sound = sound;
            this.endAfterSound = endAfterSound;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            // Counted so that assertNoResultAfter can tell whether the recorder still reads.
            reads++;
            if (given >= sound) {
                if (endAfterSound) {
                    return -1;
                }
                try {
                    // At 16000 bytes a second, size / 16 is the block's length in ms, so a
                    // 320-byte block waits 20 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
            // Capped at the sound left and rounded down to whole 16-bit samples: with 15990 given
            // and 320 asked, 10 bytes.
            size = Math.min(size, sound - given) & ~1;
            for (int i = 0; i < size; i += 2) {
                // Sample number (given + i) / 2 of a 440 Hz sine at 8000 samples a second,
                // amplitude 8000.
                short sample = (short) (8000 * Math.sin((given + i) / 2 * 2 * Math.PI * 440 / 8000));
                // Low byte first, as 16-bit PCM is little-endian.
                data[offset + i] = (byte) sample;
                data[offset + i + 1] = (byte) (sample >> 8);
            }
            given += size;
            return size;
        }
    }
}
