/*
 * Stand-in for the game's C++ side of SollaVoSDK's three native methods (the engine's JNI library, which can't be
 * had here). Named in @Config(shadows = ...), it receives the native calls and keeps each one, in order, as
 * [method name, arguments...], for the tests to read.
 */
package org.sollavo.android;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SollaVoSDK.class)
public class ShadowSollaVoSDK {

    public static final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    @Implementation
    public static void Mp3EncodeBuffer(short[] buffer, int readCount, int flag) {
        calls.add(new Object[] {"Mp3EncodeBuffer", Arrays.copyOf(buffer, readCount), flag});
    }

    @Implementation
    public static void AudioRecordFail(int errorCode) {
        calls.add(new Object[] {"AudioRecordFail", errorCode});
    }

    @Implementation
    public static void onWechatLogonCallBack(String nickname, String unionid, String headimgurl, int Gender) {
        calls.add(new Object[] {"onWechatLogonCallBack", nickname, unionid, headimgurl, Gender});
    }
}
