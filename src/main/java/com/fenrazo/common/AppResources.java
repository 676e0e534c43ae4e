/*
 * Copies resource ids from the module's generated R class into three nested holders grouped by
 * kind: layouts, view ids and styles. R lives in the same package, so no import is needed. Each
 * value is read once, when its holder class is initialised. Removing or renaming a resource makes
 * the matching line here fail to compile, so the two must be changed together.
 */
package com.fenrazo.common;

/**
 * 公共模块用到的资源 id
 */
public class AppResources {

    /**
     * Layout ids, each under exactly the same name as its R.layout entry, so a search by name
     * finds both places.
     */
    public static class LayoutRes {
        public static final int adapter_freight_task = R.layout.adapter_freight_task;
        public static final int dialog_choose_upload = R.layout.dialog_choose_upload;
        public static final int dialog_input_text = R.layout.dialog_input_text;
        public static final int scf_activity_wallet_select = R.layout.scf_activity_wallet_select;
    }

    /**
     * View ids, each named exactly as its R.id entry. A view id added to a layout is not reachable
     * through this holder until a field with the same name is added here.
     */
    public static class IdRes {
        public static final int balanceTrans_in = R.id.balanceTrans_in;
        public static final int balanceTrans_out = R.id.balanceTrans_out;
        public static final int balance_in = R.id.balance_in;
        public static final int balance_out = R.id.balance_out;
        public static final int btn_code = R.id.btn_code;
        public static final int btn_commit = R.id.btn_commit;
        public static final int btn_delegate = R.id.btn_delegate;
        public static final int cancel_dialog = R.id.cancel_dialog;
        public static final int choose_by_camera = R.id.choose_by_camera;
        public static final int choose_by_picture = R.id.choose_by_picture;
        public static final int dialog_cancel = R.id.dialog_cancel;
        public static final int editText = R.id.editText;
        public static final int et_code = R.id.et_code;
        public static final int forget_password = R.id.forget_password;
        public static final int freight_task_btn1 = R.id.freight_task_btn1;
        public static final int freight_task_btn2 = R.id.freight_task_btn2;
        public static final int freight_task_countdown = R.id.freight_task_countdown;
        public static final int freight_task_countdownLayout = R.id.freight_task_countdownLayout;
        public static final int freight_task_date = R.id.freight_task_date;
        public static final int freight_task_endPort = R.id.freight_task_endPort;
        public static final int freight_task_freightId = R.id.freight_task_freightId;
        public static final int freight_task_layout_1 = R.id.freight_task_layout_1;
        public static final int freight_task_monitor = R.id.freight_task_monitor;
        public static final int freight_task_otherName = R.id.freight_task_otherName;
        public static final int freight_task_otherParty = R.id.freight_task_otherParty;
        public static final int freight_task_shipName = R.id.freight_task_shipName;
        public static final int freight_task_startPort = R.id.freight_task_startPort;
        public static final int freight_task_status = R.id.freight_task_status;
        public static final int freight_task_upload = R.id.freight_task_upload;
        public static final int ll_in = R.id.ll_in;
        public static final int ll_out = R.id.ll_out;
    }

    /**
     * Style ids under their R.style names. Like the other holders they are plain int copies, so
     * passing one anywhere a style resource id is expected behaves the same as passing the R
     * value.
     */
    public static class StyleRes {
        public static final int MyDialogStyle = R.style.MyDialogStyle;
        public static final int exist_menu_animstyle = R.style.exist_menu_animstyle;
    }
}
