/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib), which can't be had here: the activity that
 * the game's main activity extends. It creates the engine's GL view and shows it; no renderer, no native engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine's activity also loads its native library; this one does not.
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
