/*
 * Activity that only sets the no-network layout in onCreate and has no other behaviour of its own.
 */
package com.fenrazo.common.locatedb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenrazo.common.R;

/**
 * 无网络提示（对话框样式的窗口）
 */
public class NoNetworkDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scf_dialog_no_network);
    }
}
