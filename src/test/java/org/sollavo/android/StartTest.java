/*
 * Checks that AppActivity keeps the rnparam bytes handed over by a launching game. It also
 * provides start, which the other tests use to bring up AppActivity.
 */
package org.sollavo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup runs create, start and resume, so SollaVoSDK.InitParam has run before this returns.
     */
    static AppActivity start(Intent launch) {
        return Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    @Test
    public void keepsTheLaunchingGamesParamUntilReset() {
        byte[] param = {7, 1, 8, 8};
        start(new Intent(Intent.ACTION_MAIN).putExtra("rnparam", param));
        assertArrayEquals(param, SollaVoSDK.getInfoParam(false));
        // true resets the param and returns null; afterwards it reads as four zero bytes.
        assertNull(SollaVoSDK.getInfoParam(true));
        assertArrayEquals(new byte[4], SollaVoSDK.getInfoParam(false));

        // A launch without the extra also gives four zero bytes, not null.
        start(new Intent(Intent.ACTION_MAIN));
        assertArrayEquals(new byte[4], SollaVoSDK.getInfoParam(false));
    }
}
