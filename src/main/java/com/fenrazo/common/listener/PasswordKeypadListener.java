package com.fenrazo.common.listener;

import android.view.View;

/**
 * 支付密码键盘的回调
 */
public interface PasswordKeypadListener {

    /** 输入变化，带当前全部输入 */
    void onInput(CharSequence input);

    /** 成功后点击完成 */
    void onConfirm();

    /** 输入被清空 */
    void onClear();

    /** 键盘界面创建完成 */
    void onViewCreated(View rootView);
}
