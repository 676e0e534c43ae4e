/*
 * Process-wide holder for the logged-in user, the login status and an image loader setup. It also
 * watches its own activities through lifecycle callbacks it registers on itself. Created
 * activities are kept in a list that each resume reorders, and a started-minus-stopped counter
 * says whether any activity is visible. getInstance returns null until onCreate has run.
 */
package com.fenrazo.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenrazo.common.domain.enumeric.LoginStatusCode;
import com.fenrazo.common.domain.scfreight.ScfUserData;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：登录用户、登录状态、角标数，以及活动窗口的跟踪
 */
public class GlobalApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static GlobalApplication instance;

    /** MenuActivity 存活期间为 true */
    public boolean logined = false;

    /** 推送通知的角标数 */
    public int badgeCount = 0;

    private ScfUserData userData;
    private LoginStatusCode loginStatus = LoginStatusCode.noLogin;
    /**
     * Built with the library defaults on the first getImageLoaderConfiguration call and reused
     * afterwards.
     */
    private ImageLoaderConfiguration imageLoaderConfiguration;

    /** 已创建未销毁的窗口，最后一个在最上面 */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Started minus stopped: with two activities started and one stopped it is 1, so isForeground
     * returns true.
     */
    private int startedCount = 0;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public ImageLoaderConfiguration getImageLoaderConfiguration() {
        if (imageLoaderConfiguration == null) {
            imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(this);
        }
        return imageLoaderConfiguration;
    }

    public ScfUserData getUserData() {
        return userData;
    }

    public void setUserData(ScfUserData userData) {
        this.userData = userData;
    }

    public LoginStatusCode getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatusCode loginStatus) {
        this.loginStatus = loginStatus;
    }

    /** 是否有窗口在前台 */
    public boolean isForeground() {
        return startedCount > 0;
    }

    /** 最上面的窗口，没有时为 null */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 是否还有存活的窗口 */
    public boolean hasActivities() {
        return !activities.isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Moving a resumed activity to the end keeps the list ordered by last resume. Creating A
        // then B gives [A, B], and resuming A again gives [B, A], so getTopActivity returns A.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // hasActivities turns false once the last activity is destroyed.
        activities.remove(activity);
    }
}
