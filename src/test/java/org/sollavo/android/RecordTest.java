/*
 * Checks SollaVoSDK's recording against Robolectric's fake microphone. ShadowAudioRecord supplies
 * the samples, ShadowSollaVoSDK queues each native call the recorder makes, and next waits for
 * those calls. The tests expect the samples in chunks of 4800 with flags 0 and 1, followed by a
 * final empty call with flag 2. A recorder that fails must be reported as AudioRecordFail(-1). A
 * stop right after the start must still end with the flag-2 call.
 */
package org.sollavo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSollaVoSDK.class)
public class RecordTest {

    @Before
    public void start() {
        // The queue is static and shared by all tests, so leftovers from an earlier test are
        // dropped before the activity starts.
        ShadowSollaVoSDK.calls.clear();
        StartTest.start(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void stop() {
        // Stopping here keeps one test's recorder from feeding calls into the next test.
        // clearSource removes the sample provider.
        SollaVoSDK.stopRecord();
        ShadowAudioRecord.clearSource();
    }

    static Object[] next() throws InterruptedException {
        // Gives null if no call comes within 10 seconds, and null then fails the assertion that
        // compares against it.
        return ShadowSollaVoSDK.calls.poll(10, TimeUnit.SECONDS);
    }

    // The recorder reads these samples, then nothing more.
    static void microphone(short[] samples) {
        ShortBuffer microphone = ShortBuffer.wrap(samples);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Returns fewer samples than asked once the buffer runs low, and 0 for every read
                // after it is empty.
                int count = Math.min(sizeInShorts, microphone.remaining());
                microphone.get(audioData, offsetInShorts, count);
                return count;
            }
        });
    }

    @Test
    public void microphoneSamplesReachTheEncoder() throws Exception {
        // 9600 samples, which split into the two chunks of 4800 that the expected calls below
        // describe.
        short[] samples = new short[9600];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (i * 7);
        }
        microphone(samples);
        SollaVoSDK.startRecord();
        Object[] first = next();
        // Checked after the first chunk has arrived, when recording is surely underway.
        assertTrue(SollaVoSDK.isRecord());
        Object[] second = next();
        SollaVoSDK.stopRecord();
        assertFalse(SollaVoSDK.isRecord());

        assertArrayEquals(new Object[] {"Mp3EncodeBuffer", Arrays.copyOfRange(samples, 0, 4800), 0}, first);
        assertArrayEquals(new Object[] {"Mp3EncodeBuffer", Arrays.copyOfRange(samples, 4800, 9600), 1}, second);
        assertArrayEquals(new Object[] {"Mp3EncodeBuffer", new short[0], 2}, next());
        assertTrue(ShadowSollaVoSDK.calls.isEmpty());
    }

    @Test
    public void aRecorderThatFailsIsReported() throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> {
            throw new IllegalStateException("no microphone");
        });
        SollaVoSDK.startRecord();
        assertArrayEquals(new Object[] {"AudioRecordFail", -1}, next());
        assertFalse(SollaVoSDK.isRecord());
    }

    @Test
    public void aStopBeforeTheRecorderRunsEndsTheRecording() throws Exception {
        microphone(new short[0]);
        SollaVoSDK.startRecord();
        SollaVoSDK.stopRecord();
        assertArrayEquals(new Object[] {"Mp3EncodeBuffer", new short[0], 2}, next());
    }
}
