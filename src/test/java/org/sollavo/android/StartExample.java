/*
 * A demonstration rather than an assertion test. It launches AppActivity with a five-byte rnparam
 * extra and prints what getInfoParam, getDeviceID and getPhoneNumber report, for reading in the
 * test output.
 */
package org.sollavo.android;

import android.content.Intent;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's start: Android launches AppActivity as another game would, then the C++ engine asks what it got.
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("rnparam", new byte[] {1, 2, 3, 4, 5});
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        // false reads the param without resetting it.
        System.out.println("rnparam: " + Arrays.toString(SollaVoSDK.getInfoParam(false)));
        System.out.println("device ID: '" + SollaVoSDK.getDeviceID() + "'");
        System.out.println("phone number: '" + SollaVoSDK.getPhoneNumber() + "'");
    }
}
