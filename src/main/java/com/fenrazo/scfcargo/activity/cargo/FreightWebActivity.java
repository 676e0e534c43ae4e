/*
 * Turns a "freightId" long extra into a relative "url" extra on the intent before the base class's
 * onCreate runs.
 */
package com.fenrazo.scfcargo.activity.cargo;

import android.os.Bundle;

import com.fenrazo.scfcargo.activity.WebActivity;

/**
 * 运单信息页：由 freightId 得出网页地址
 */
public class FreightWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("freightId")) {
            // For example, freightId 42 gives "/o/freight/info?fid=42"; getLongExtra falls back to
            // 0 when the extra is not stored as a long.
            getIntent().putExtra("url", "/o/freight/info?fid=" + getIntent().getLongExtra("freightId", 0));
        }
        super.onCreate(savedInstanceState);
    }
}
