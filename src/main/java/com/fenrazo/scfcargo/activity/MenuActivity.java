/*
 * Hosts three tab fragments under a BottomNavigationView and switches between them by hiding every
 * tagged fragment, then adding or showing the chosen one in a single transaction. While started,
 * the activity is registered on the default EventBus, so a "first_show_pay_dialog" event opens
 * ConfirmPayActivity built from the wallet, bank-card and amount fields. Gallery results (request
 * 1002) and camera results (request 1001) are turned into EventBus messages, which type 1
 * TaskListFragment instances turn into picture previews. The global logined flag is raised in
 * onStart and cleared in onDestroy.
 */
package com.fenrazo.scfcargo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.fenrazo.common.BaseActivity;
import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.activity.wallet.ConfirmPayActivity;
import com.fenrazo.common.domain.enumeric.FeeItemCode;
import com.fenrazo.common.domain.enumeric.ScfPayModeCode;
import com.fenrazo.common.domain.scfreight.ScfUserPinganBankData;
import com.fenrazo.common.domain.scfreight.ScfWalletData;
import com.fenrazo.custom.MessageEvent;
import com.fenrazo.scfcargo.activity.menu.HomeFragment;
import com.fenrazo.scfcargo.activity.menu.MineFragment;
import com.fenrazo.scfcargo.activity.menu.TaskTabFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import shaj.xyunft.baidu.R;

/*
 * 底部菜单窗口
 *
 */
public class MenuActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in setupBottomNavigation before the listener is attached, so onNavigationItemSelected
     * can always look fragments up by tag.
     */
    private FragmentManager fragmentManager;
    private BottomNavigationView bottomNavigation;
    private ScfWalletData walletData;
    private ScfUserPinganBankData bankData;
    private float amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scf_activity_menu);
        setupBottomNavigation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it rather than the one that
        // first created the activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so pay events are only handled while the activity is
        // started.
        EventBus.getDefault().register(this);
        GlobalApplication.getInstance().logined = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here rather than in onStop, so the flag stays true while the activity sits
        // stopped in the back stack.
        GlobalApplication.getInstance().logined = false;
    }

    /**
     * Set to 0, 1 or 3 by onNavigationItemSelected; these differ from the fragment tag suffixes 0,
     * 2 and 4.
     */
    private int currentIndex = 0;

    // 主菜单切换功能
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The fragments are hidden rather than removed, so their views and state survive tab
        // switches, and after commit only the selected one is visible.
        FragmentTransaction currentTransaction = fragmentManager.beginTransaction();

        //获取所有已经加载到activity的fragment
        HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("MenuFragment0");
        TaskTabFragment taskTabFragment = (TaskTabFragment) fragmentManager.findFragmentByTag("MenuFragment2");
        MineFragment mineFragment = (MineFragment) fragmentManager.findFragmentByTag("MenuFragment4");

        //隐藏所有fragment
        if (homeFragment != null) currentTransaction.hide(homeFragment);
        if (taskTabFragment != null) currentTransaction.hide(taskTabFragment);
        if (mineFragment != null) currentTransaction.hide(mineFragment);

        switch (item.getItemId()) {
            case R.id.navigation_menu1:
                // The first selection creates and tags the fragment; later selections find it by
                // that tag, including after the fragment manager restores it on recreation.
                if (homeFragment == null) {
                    currentTransaction.add(R.id.content_id, new HomeFragment(), "MenuFragment0");
                } else {
                    currentTransaction.show(homeFragment);
                }

                currentTransaction.commit();
                currentIndex = 0;
                return true;
            case R.id.navigation_menu2:
                if (taskTabFragment == null) {
                    currentTransaction.add(R.id.content_id, new TaskTabFragment(), "MenuFragment2");
                } else {
                    currentTransaction.show(taskTabFragment);
                }
                currentTransaction.commit();
                currentIndex = 1;
                return true;
            case R.id.navigation_menu3:
                if (mineFragment == null) {
                    currentTransaction.add(R.id.content_id, new MineFragment(), "MenuFragment4");
                } else {
                    currentTransaction.show(mineFragment);
                }
                currentTransaction.commit();
                currentIndex = 3;
                return true;
        }
        // An unknown item id returns false, so the item is not marked selected, and the queued
        // hide operations are never committed.
        return false;
    }

    /**
     * Reads walletData, bankData and amount, so they must be non-null when this event arrives. The
     * float amount is formatted as a float: 12.5f gives "12.5" and 0.1f gives "0.1".
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        //处理调用支付界面的全局事件
        if ("first_show_pay_dialog".equals(event.getType())) {
            // Every extra is read from the fields when the event is handled; walletData's id goes
            // out twice, as walletId and payReturnWalletId, and the card's bank name and account
            // number are joined into one display string.
            this.startActivity(new Intent(this, ConfirmPayActivity.class)
                    .putExtra("orderNoVal", walletData.getPaymentNo())
                    .putExtra("orderNumVal", String.valueOf(amount))
                    .putExtra("orderDescVal", walletData.getBody() + "(活动返现)")
                    .putExtra("payTypeVal", bankData.getPayCardData().getPlantBankName() + "(尾号" + bankData.getPayCardData().getAccNo() + ")")
                    .putExtra("type", FeeItemCode.inaccount.name())
                    .putExtra("walletId", walletData.getId())
                    .putExtra("source", 2)
                    .putExtra("payMode", ScfPayModeCode.fastpay.toString())
                    .putExtra("issInsCode", bankData.getPayCardData().getPlantBankId())
                    .putExtra("payReturnWalletId", walletData.getId())
                    .putExtra("openId", bankData.getOpenId()));
        }
    }

    private void setupBottomNavigation() {
        fragmentManager = getSupportFragmentManager();
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // 设置底部菜单切换功能
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        // Runs after the listener is attached, so this programmatic selection goes through
        // onNavigationItemSelected and adds HomeFragment as the first tab.
        bottomNavigation.setSelectedItemId(R.id.navigation_menu1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //=================================================================
        //专门处理手机图库选择照片后关闭界面的事件
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            Uri contentUri = data.getData();
            // Resolves the picked image's content URI; getColumnIndexOrThrow throws
            // IllegalArgumentException if the provider has no DATA column.
            Cursor contentCursor = getContentResolver().query(contentUri, null, null, null, null);
            if (contentCursor != null && contentCursor.moveToFirst()) {
                String imagePath = contentCursor.getString(contentCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                MessageEvent event = new MessageEvent();
                event.setType("Event_PhotoUpload_Picture");
                event.setData(imagePath);
                EventBus.getDefault().post(event);
            }
            // Closed whether or not a row was found; an empty cursor posts no event.
            if (contentCursor != null) contentCursor.close();
        }

        //=================================================================
        //专门处理相机拍照完成后关闭界面的事件
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The camera event carries no path, so the receiving fragment calls
            // openPicturePreview(null).
            MessageEvent event = new MessageEvent();
            event.setType("Event_PhotoUpload_Camera");
            EventBus.getDefault().post(event);
        }
    }
}
