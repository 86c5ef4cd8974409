/*
 * Main game screen. onCreate stores the running activity in a static field for getInstance, then
 * has SollaVoSDK initialise with it.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.sollavo.android.SollaVoSDK;

// 游戏主界面
public class AppActivity extends Cocos2dxActivity {

    /**
     * Null until the first onCreate; each later onCreate replaces it with the newest activity.
     */
    private static AppActivity instance = null;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        SollaVoSDK.getSollaVoSDK().InitParam(this);
    }
}
