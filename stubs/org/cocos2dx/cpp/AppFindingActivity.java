// Stand-in for the Cocos2d-x activity org.cocos2dx.cpp.AppFindingActivity of the Find It game
// (a native engine, not rebuilt here): a plain activity that shows the game's splash screen.
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

public class AppFindingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bellezo.findinggamex.R.layout.findit_fragment);
    }
}
