/*
 * Displays a fixed layout; onCreate only inflates it, with no listeners or data attached.
 */
package com.telrotec.daily.activity;

import android.os.Bundle;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;

public class FastOpenActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_open);
    }

    private void init(){

    }
}
