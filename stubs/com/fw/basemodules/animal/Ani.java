// Stand-in for the maker's link activity com.fw.basemodules.animal.Ani: started by the application
// for a market link opened while the screen is locked; it starts the link (extra "target_intent")
// from the activity and finishes.
package com.fw.basemodules.animal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Ani extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra("target_intent");
        if (target != null) {
            startActivity(target);
        }
        finish();
    }
}
