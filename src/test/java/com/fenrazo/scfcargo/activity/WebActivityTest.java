/*
 * Tests WebActivity against the local test server, which is reset before each test. A relative url
 * extra is loaded from the server and a title extra fills the title bar; the page is reloaded when
 * the activity returns to the foreground; leaving tears the WebView down. Each test takes the
 * WebView as the first child of the fl_id container, and reads what the Robolectric shadow
 * recorded, since no page is rendered.
 */
package com.fenrazo.scfcargo.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrazo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import shaj.xyunft.baidu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
    }

    /** 相对地址从服务器加载，标题栏显示给定标题 */
    @Test
    public void showsServerPageUnderTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "保证金规则").putExtra("url", "/protocol/surety");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.fl_id)).getChildAt(0);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The relative /protocol/surety is prefixed with the test server's base address.
        assertEquals("http://127.0.0.1:18080/protocol/surety", loaded);
        assertEquals("保证金规则", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Fetching the URL directly confirms that the server serves the expected page; the \\A
        // delimiter makes Scanner return the whole stream as one token.
        try (InputStream in = new URL(loaded).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>保证金规则</h1>"));
        }
    }

    /** 每次回到前台重新加载给定页面；离开时清空、移除并销毁网页控件 */
    @Test
    public void reloadsOnEachStartAndDropsViewOnLeave() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "/protocol/surety");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        ViewGroup container = (ViewGroup) controller.get().findViewById(R.id.fl_id);
        WebView webView = (WebView) container.getChildAt(0);
        // With no title extra, the title bar stays empty.
        assertEquals("", ((TextView) controller.get().findViewById(R.id.title_text)).getText().toString());
        // Navigating elsewhere first shows that the restart loads the given page again instead of
        // keeping the current one.
        webView.loadUrl("http://127.0.0.1:18080/o/freight/info?fid=1");
        controller.pause().stop().restart().start().resume();
        assertEquals("http://127.0.0.1:18080/protocol/surety", shadowOf(webView).getLastLoadedUrl());

        // The teardown is checked through the shadow's records, after the view has been removed
        // from its container.
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
        assertEquals("", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    /** 没有地址时页面保持空白 */
    @Test
    public void staysBlankWithoutUrl() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.fl_id)).getChildAt(0);
        // A null last loaded URL means loadUrl was never called.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
