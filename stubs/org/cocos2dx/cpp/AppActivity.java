// Stand-in for the Cocos2d-x activity org.cocos2dx.cpp.AppActivity of the Wobbly Blocks game
// (a native engine, not rebuilt here): a plain activity that shows the game's splash screen.
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bellezo.wobblyblocksxbox2d.R.layout.fragment_splash);
    }
}
