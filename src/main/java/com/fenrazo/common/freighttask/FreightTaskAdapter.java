/*
 * Turns a list of freight tasks into RecyclerView rows. For each row it picks which action buttons
 * to show from the item kind, the task status and whether the current user's role matches the
 * task's sender role, then wires those buttons to confirm, cancel, pay, evaluate or upload flows.
 * Each network action is a GET sent through one shared HttpConstants with an ApiCallback; the
 * callback shows and hides the shared progress dialog and tells the TaskChangedListener on
 * success. Uploading spans several calls: the chosen order's ids and the camera file path are kept
 * in fields until the host calls openPicturePreview. Evaluation data from confirm or pay responses
 * is kept in fields that openEvaluate reads.
 */
package com.fenrazo.common.freighttask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.common.AppResources;
import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.activity.EvaluateActivity;
import com.fenrazo.common.activity.PicturePreviewActivity;
import com.fenrazo.common.activity.wallet.CompanyPayActivity;
import com.fenrazo.common.activity.wallet.GeneralPayActivity;
import com.fenrazo.common.domain.ConvertData;
import com.fenrazo.common.domain.dto.OrderListDto;
import com.fenrazo.common.domain.enumeric.ItemName;
import com.fenrazo.common.domain.enumeric.OrderTaskStatus;
import com.fenrazo.common.domain.enumeric.ScfRoleCode;
import com.fenrazo.common.http.ApiCallback;
import com.fenrazo.common.http.HttpConstants;
import com.fenrazo.custom.ChoiceDialog;
import com.fenrazo.custom.ConfirmDialog;
import com.fenrazo.util.DateUtil;
import com.fenrazo.util.log.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Both onBindViewHolder overloads are routed here. A bind with a non-empty payload only refreshes
 * the countdown text. A full bind rewrites every field of the reused holder and re-attaches its
 * click listeners.
 */
public class FreightTaskAdapter extends RecyclerView.Adapter<FreightTaskAdapter.FreightTaskViewHolder> {

    /**
     * Set through setItemClickListener and may stay null. The holder's onClick checks for null
     * before forwarding row and monitor taps.
     */
    private ItemActionListener itemClickListener;
    /**
     * Called after a confirm or cancel request returns Success. The call has no null check, so
     * this listener must be set before such a request completes.
     */
    private TaskChangedListener taskChangedListener;
    private LayoutInflater inflater;
    /**
     * Used to inflate rows, build dialogs and toasts, start activities, post callback work with
     * runOnUiThread, and check the package name that decides the current role.
     */
    private Activity activity;
    /**
     * Every position indexes into this list, which is held by reference. getItemCount reports its
     * size, so any change the caller makes must be followed by the matching notify call.
     */
    private List<OrderListDto> orders;
    private ImageLoader imageLoader;
    /**
     * One instance sends the confirm, cancel and pay requests and is also handed to each
     * ApiCallback.
     */
    private HttpConstants requestSender;
    private int mode; // 为1时可显示合同倒计时
    /**
     * May be null. Every callback checks for null before showing or dismissing it, and only shows
     * it when it is not already showing.
     */
    protected AlertDialog progressDialog;
    /**
     * 接收接口返回的评价信息。
     */
    private String evaTaskId; // 评价id
    /**
     * The three evaluation fields are filled from a confirm or pay response and read by
     * openEvaluate. That method does nothing while evaTaskId is null.
     */
    private String evaFromUserId; // 评价者id
    private String evaToUserId; // 被评价者id
    /**
     * Replaced by a new dialog on each showUploadDialog call. Its own button listeners cancel it.
     */
    private Dialog uploadDialog; // 选择上传方式对话框
    /**
     * This and uploadOrderPayId are stored when the camera or gallery option is picked.
     * openPicturePreview refuses to continue unless both are non-null.
     */
    private String uploadOrderId;
    private String uploadOrderPayId;
    /**
     * Absolute path of the most recent camera file created by createImageFile. openPicturePreview
     * uses it when it is given a null path.
     */
    private String imagePath;

    @Override
    public void onBindViewHolder(FreightTaskViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull FreightTaskViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Every bind, including one with an empty payload, comes through this overload.
        // RecyclerView's default three-argument implementation delegates to the two-argument one,
        // so the super call in updateCountdown still reaches bindItem for full binds.
        updateCountdown(holder, position, payloads);
    }

    @Override
    public FreightTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(FreightTaskViewHolder holder) {
        recycleViewHolder(holder);
    }

    public void setItemClickListener(ItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTaskChangedListener(TaskChangedListener taskChangedListener) {
        this.taskChangedListener = taskChangedListener;
    }

    public FreightTaskAdapter(Activity activity, List<OrderListDto> orders, AlertDialog progressDialog, int mode) {
        this.activity = activity;
        this.orders = orders;
        this.progressDialog = progressDialog;
        this.mode = mode;
        this.inflater = LayoutInflater.from(activity);

        // Initialises the shared ImageLoader singleton with the application's configuration each
        // time an adapter is built.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(GlobalApplication.getInstance().getImageLoaderConfiguration());
        this.requestSender = new HttpConstants();
    }

    public FreightTaskViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent is
        // still passed so the row's layout params are resolved against it.
        return new FreightTaskViewHolder(inflater.inflate(AppResources.LayoutRes.adapter_freight_task, parent, false));
    }

    public void updateCountdown(@NonNull FreightTaskViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any non-empty payload counts as a countdown tick, because the payload's contents are
        // never read. Only the countdown text of a contract task in status1 is touched, and only
        // while its expiry is still in the future. When time has run out, the old text is left in
        // place; a full bind clears it instead.
        if (payloads != null && payloads.size() > 0) {
            OrderListDto order = orders.get(position);
            // 合同
            if (order.getItemName() == ItemName.contract && order.getTaskStatus() == OrderTaskStatus.status1) {
                // expireTime is compared with System.currentTimeMillis, so it is an epoch time in
                // milliseconds. For example, an expiry 90000 ms ahead passes 90000 to
                // formatCountdown.
                long time = order.getExpireTime() - System.currentTimeMillis();
                if (time > 0) {
                    holder.countdownText.setText(DateUtil.formatCountdown(time));
                }
            }
        } else super.onBindViewHolder(holder, position, payloads);
    }

    public void bindItem(FreightTaskViewHolder holder, int position) {
        // Final so the click listeners created below capture this row's order.
        final OrderListDto order = orders.get(position);
        // With both cargo fields present the label is id(type.name): id A1, type X and name Y give
        // "A1(X.Y)". Every null field below is set to an empty string so a recycled holder never
        // keeps the previous row's text.
        if (order.getOrderId() != null) {
            if (order.getCargoType() != null && order.getCargoName() != null) {
                holder.orderIdText.setText(order.getOrderId() + "(" + order.getCargoType() + "." + order.getCargoName() + ")");
            } else {
                holder.orderIdText.setText(order.getOrderId());
            }
        } else {
            holder.orderIdText.setText("");
        }
        if (order.getAppShow() != null) {
            holder.statusText.setText(order.getAppShow());
        } else {
            holder.statusText.setText("");
        }
        if (order.getCarrierShip() != null) {
            holder.shipNameText.setText(order.getCarrierShip());
        } else {
            holder.shipNameText.setText("");
        }
        // The role is ship when the package name contains the ship app's package, otherwise cargo.
        // It also decides which party label is shown and whether the cargo or the ship side's
        // company or user name fills the other-party field, with the company preferred.
        final String role;// 当前用户的角色
        if (activity.getPackageName().contains("com.fenrazo.scfship")) {
            role = ScfRoleCode.ship.name();
            holder.otherPartyText.setText("货方");
            if (order.getCargoCompany() != null) {
                holder.otherNameText.setText(order.getCargoCompany());
            } else if (order.getCargoUserName() != null) {
                holder.otherNameText.setText(order.getCargoUserName());
            } else {
                holder.otherNameText.setText("");
            }
        } else {
            role = ScfRoleCode.cargo.name();
            holder.otherPartyText.setText("船方");
            if (order.getShipCompany() != null) {
                holder.otherNameText.setText(order.getShipCompany());
            } else if (order.getShipUserName() != null) {
                holder.otherNameText.setText(order.getShipUserName());
            } else {
                holder.otherNameText.setText("");
            }
        }
        // The date range is shown only when both the start and end dates exist; otherwise the
        // field is cleared.
        if (order.getLayStartDate() != null && order.getLayEndDate() != null) {
            holder.dateText.setText(order.getLayStartDate() + " ~ " + order.getLayEndDate());
        } else {
            holder.dateText.setText("");
        }
        if (order.getStartPort() != null) {
            holder.startPortText.setText(order.getStartPort());
        } else {
            holder.startPortText.setText("");
        }
        if (order.getEndPort() != null) {
            holder.endPortText.setText(order.getEndPort());
        } else {
            holder.endPortText.setText("");
        }
        // 仅 mode 为1时显示合同倒计时
        if (mode == 1) {
            // 合同
            if (order.getItemName() == ItemName.contract && order.getTaskStatus() == OrderTaskStatus.status1) {
                // Only reached when mode is 1. With any other mode the countdown layout's
                // visibility is not changed here.
                holder.countdownLayout.setVisibility(View.VISIBLE);
                // When the expiry has passed, the text is blanked but the layout stays visible.
                long time = order.getExpireTime() - System.currentTimeMillis();
                if (time > 0) {
                    holder.countdownText.setText(DateUtil.formatCountdown(time));
                } else {
                    holder.countdownText.setText("");
                }
            } else {
                holder.countdownLayout.setVisibility(View.GONE);
            }
        }
        // The role string is compared with the task's fromUserRole. Rows created by the other side
        // get no buttons and no upload link.
        if (!role.equals(order.getFromUserRole())) {
            // 按钮、上传文本都不显示
            holder.button1.setVisibility(View.GONE);
            holder.button2.setVisibility(View.GONE);
            holder.uploadText.setVisibility(View.GONE);
        } else {
            // Button choice for the current role's rows: contract in status1 shows both buttons;
            // tips in status1, evaluate in status10 and upload in status8 each show button1 only;
            // any other item in status4 shows a pay button; everything else shows no button. The
            // same item and status tests are repeated in button1's click listener, so changes must
            // be made in both places.
            if (order.getItemName() == ItemName.contract && order.getTaskStatus() == OrderTaskStatus.status1) {
                holder.button1.setVisibility(View.VISIBLE);
                holder.button2.setVisibility(View.VISIBLE);
                // 合同 taskType为0时不显示上传
                if (order.getTaskType() == 0) {
                    holder.uploadText.setVisibility(View.GONE);
                } else {
                    holder.uploadText.setVisibility(View.VISIBLE);
                }
                holder.button1.setText("确认运单");
                holder.button2.setText("取消运单");
                // These placeholders overwrite the ship and other-party names set above, so they
                // must stay after those assignments.
                holder.shipNameText.setText("签订运单后可看");
                holder.otherNameText.setText("签订运单后可看");
            } else {
                // 提示 只有确认
                if (order.getItemName() == ItemName.tips && order.getTaskStatus() == OrderTaskStatus.status1) {
                    holder.button2.setVisibility(View.GONE);
                    holder.uploadText.setVisibility(View.GONE);
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText("确定");
                } else {
                    // 评价 只有评价
                    if (order.getItemName() == ItemName.evaluate && order.getTaskStatus() == OrderTaskStatus.status10) {
                        holder.button2.setVisibility(View.GONE);
                        holder.uploadText.setVisibility(View.GONE);
                        holder.button1.setVisibility(View.VISIBLE);
                        holder.button1.setText("评价");
                    } else {
                        // 上传 只有上传
                        if (order.getItemName() == ItemName.upload && order.getTaskStatus() == OrderTaskStatus.status8) {
                            holder.button2.setVisibility(View.GONE);
                            holder.uploadText.setVisibility(View.GONE);
                            holder.button1.setVisibility(View.VISIBLE);
                            holder.button1.setText("上传磅单");
                        } else {
                            // 上传图片功能图标只有对应合同的可以使用 其他任务不可用
                            holder.button2.setVisibility(View.GONE);
                            holder.uploadText.setVisibility(View.GONE);
                            if (order.getTaskStatus() == OrderTaskStatus.status4) {
                                holder.button1.setVisibility(View.VISIBLE);
                                // The label is the fixed pay prefix followed by the item's content
                                // text, so a null content shows as the text "null".
                                holder.button1.setText("支付" + order.getItemContent());
                            } else {
                                holder.button1.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
        // 条目按钮1
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order.getItemName() == ItemName.upload && order.getTaskStatus() == OrderTaskStatus.status8) {
                    // 上传图片
                    showUploadDialog(order);
                } else if (order.getItemName() == ItemName.evaluate && order.getTaskStatus() == OrderTaskStatus.status10) {
                    // 发表评价
                    Intent intent = new Intent();
                    intent.setClass(activity, EvaluateActivity.class);
                    intent.putExtra("orderPayId", order.getOrderPayId());
                    intent.putExtra("fromUserId", order.getFromUserId());
                    intent.putExtra("toUserId", order.getToUserId());
                    activity.startActivity(intent);
                } else {
                    // 提示 确认
                    if (order.getItemName() == ItemName.tips && order.getTaskStatus() == OrderTaskStatus.status1) {
                        confirmTask(position);
                    } else {
                        // The prompt is built from the button's current label, so it always
                        // matches the action the row shows.
                        showActionDialog(order.getTaskStatus(), order.getItemName(), "是否" + holder.button1.getText().toString() + "?", position);
                    }
                }
            }
        });
        // 条目按钮2
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed on both answers. cancelTask runs only when the user
                // confirms.
                new ConfirmDialog(activity, 2, "是否取消运单？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean hasConfirm) {
                        if (hasConfirm) {
                            cancelTask(position);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }).show();
            }
        });
        // 上传图片
        holder.uploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload link opens the same chooser as the upload button, so both paths store
                // the upload ids the same way.
                showUploadDialog(order);
            }
        });
    }

    public void recycleViewHolder(FreightTaskViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, so rows track whatever the caller holds in it.
        return orders.size();
    }

    /**
     * 运单确认/提示 确认接口
     */
    private void confirmTask(final int position) {
        // The order is read when the request is built, and the success handler uses this same
        // object.
        final OrderListDto order = orders.get(position);
        // The role enum is appended through string concatenation, so its string form ends the
        // query. For example, orderId A1 and orderPayId P1 give
        // /o/task/sure?orderId=A1&orderPayId=P1&role= followed by ship or cargo. Ids are
        // concatenated without encoding.
        String action_api = "/o/task/sure?orderId=" + order.getOrderId() + "&orderPayId=" + order.getOrderPayId() + "&role=";
        if (activity.getPackageName().contains("com.fenrazo.scfship")) {
            action_api += ScfRoleCode.ship;
        } else {
            action_api += ScfRoleCode.cargo;
        }
        // Each callback posts its UI work with runOnUiThread, so dialogs and toasts run on the
        // main thread whichever thread the callback arrives on.
        ApiCallback callback = new ApiCallback(activity, requestSender, action_api) {

            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String content) {
                LogUtil.log("确认运单/提示 c=" + content);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        ConvertData convertData = new ConvertData(content);
                        // On Success the server message is shown as a toast, then the optional
                        // content is checked for evaluation data, then the listener is told. Any
                        // other return code only shows the message.
                        if (convertData.getReturnCode().equals("Success")) {
                            // 运单确认/提示确认,操作完成提示信息
                            if (convertData.getMessage() != null) {
                                Toast.makeText(activity, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // 运单确认/提示确认返回的评价信息
                            if (convertData.getContent() != null) {
                                @SuppressWarnings("unchecked")
                                HashMap<String, Object> contentMap = (HashMap<String, Object>) convertData.getContent();
                                // 提示 确认评价
                                if (order.getItemName() == ItemName.tips) {
                                    // Cleared before the check so an id left over from an earlier
                                    // task cannot be opened. Only tips items open evaluation right
                                    // away.
                                    evaTaskId = null;
                                    evaFromUserId = null;
                                    evaToUserId = null;
                                    if (contentMap.get("evaTaskId") != null) {
                                        evaTaskId = (String) contentMap.get("evaTaskId");
                                        evaFromUserId = order.getFromUserId();
                                        evaToUserId = order.getToUserId();
                                        openEvaluate();
                                    }
                                }
                            }
                            // Runs on every Success, whether or not evaluation data came back, so
                            // the host reloads the list after a contract or a tip is confirmed.
                            taskChangedListener.onTasksChanged();
                        } else {
                            if (convertData.getMessage() != null) {
                                Toast.makeText(activity, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // onFailure shows the message passed to it, while onError below shows a
                        // fixed network-error text and does not read the exception.
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Call call, IOException exception) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        requestSender.get(action_api, callback);
    }

    /**
     * 运单确认/提示 取消运单
     */
    private void cancelTask(final int position) {
        // The cancel request carries only the two order ids; unlike the confirm request, it sends
        // no role.
        String action_api = "/o/task/cancel?orderId=" + orders.get(position).getOrderId() + "&orderPayId=" + orders.get(position).getOrderPayId();
        ApiCallback callback = new ApiCallback(activity, requestSender,
                action_api) {

            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String content) {
                LogUtil.log("取消运单=" + content);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        ConvertData convertData = new ConvertData(content);
                        if (convertData.getReturnCode().equals("Success")) {
                            // 运单取消,操作完成提示信息
                            if (convertData.getMessage() != null) {
                                Toast.makeText(activity, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // A successful cancel asks the host to reload, just as a confirm does.
                            taskChangedListener.onTasksChanged();
                        } else {
                            if (convertData.getMessage() != null) {
                                Toast.makeText(activity, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Call call, IOException exception) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        requestSender.get(action_api, callback);
    }

    /**
     * 运单-运费支付
     */
    private void payTask(final int position) {
        // Sent only after the user picks online payment in showActionDialog.
        String action_api = "/o/task/pay?orderId=" + orders.get(position).getOrderId() + "&orderPayId="
                + orders.get(position).getOrderPayId();
        ApiCallback callback = new ApiCallback(activity, requestSender, action_api) {

            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String content) {
                LogUtil.log("运单支付=" + content);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        ConvertData convertData = new ConvertData(content);
                        if (convertData.getReturnCode().equals("Success")) {
                            // 运单支付,支付成功提示信息
                            if (convertData.getMessage() != null) {
                                Toast.makeText(activity, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // 运单支付返回的评价信息
                            if (convertData.getContent() != null) {
                                @SuppressWarnings("unchecked")
                                HashMap<String, Object> contentMap = (HashMap<String, Object>) convertData.getContent();
                                // The order is looked up again when the response arrives, using
                                // the position captured at call time.
                                OrderListDto order = orders.get(position);
                                // Only freight items keep the returned evaTaskId. It is not opened
                                // here, so a later openEvaluate call is what uses it.
                                if (order.getItemName() == ItemName.freight) {
                                    // 运费支付时，保存接口返回的evaTaskId
                                    if (contentMap.get("evaTaskId") != null) {
                                        evaTaskId = (String) contentMap.get("evaTaskId");
                                        evaFromUserId = order.getFromUserId();
                                        evaToUserId = order.getToUserId();
                                    }
                                }
                                @SuppressWarnings("unchecked")
                                HashMap<String, Object> wallet = (HashMap<String, Object>) contentMap.get("walletData");
                                final String wid = (String) wallet.get("id");
                                LogUtil.log("运单支付evaTaskId=" + evaTaskId);
                                LogUtil.log("运单支付walletId=" + wid);
                                Intent intent = new Intent(activity, GeneralPayActivity.class);
                                intent.putExtra("walletId", wid);
                                intent.putExtra("title", "支付");
                                activity.startActivity(intent);
                            }
                        } else {
                            if (convertData.getMessage() != null) {
                                Toast.makeText(activity, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Call call, IOException exception) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        // The evaluation fields are cleared before the request goes out, so after a payment only
        // an id from this response can be present.
        evaTaskId = null;
        evaFromUserId = null;
        evaToUserId = null;
        requestSender.get(action_api, callback);
    }

    /**
     * 运单 - 合同确认 / 运费支付
     */
    private void showActionDialog(OrderTaskStatus taskStatus, ItemName itemName, String message, final int position) {
        // 合同确认
        if (itemName == ItemName.contract && taskStatus == OrderTaskStatus.status1) {
            // A contract in status1 gets a yes/no dialog that leads to confirmTask. Status4 gets a
            // payment-method chooser. Any other combination does nothing.
            new ConfirmDialog(activity, 2, message, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, boolean hasConfirm) {
                    if (hasConfirm) {
                        confirmTask(position);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }).show();
            // 运费支付
        } else {
            if (taskStatus == OrderTaskStatus.status4) {
                new ChoiceDialog(activity, "选择支付方式", new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onCompanyPay(Dialog dialog) {
                        // Company payment passes the order's orderPayId under the key taskId,
                        // while online payment goes through payTask. Each choice, and cancel,
                        // dismisses the chooser.
                        Intent intent = new Intent(activity, CompanyPayActivity.class);
                        intent.putExtra("taskId", orders.get(position).getOrderPayId());
                        activity.startActivity(intent);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onOnlinePay(Dialog dialog) {
                        payTask(position);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * 打开评价
     */
    public void openEvaluate() {
        // Returns without doing anything when no evaluation id was stored by a confirm or pay
        // response.
        if (evaTaskId == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, EvaluateActivity.class);
        intent.putExtra("orderPayId", evaTaskId);
        intent.putExtra("fromUserId", evaFromUserId);
        intent.putExtra("toUserId", evaToUserId);
        activity.startActivity(intent);
    }

    /**
     * 弹出图片上传选择框
     */
    private void showUploadDialog(final OrderListDto order) {
        // A new dialog is built each time. It can be closed only through its buttons, since
        // touches outside it do not cancel it.
        uploadDialog = new Dialog(activity, AppResources.StyleRes.MyDialogStyle);
        uploadDialog.setContentView(AppResources.LayoutRes.dialog_choose_upload);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.findViewById(AppResources.IdRes.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDialog.cancel();
            }
        });
        uploadDialog.findViewById(AppResources.IdRes.choose_by_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option cancels the chooser, starts its picker, then stores the ids of the
                // order captured when the dialog was built, for openPicturePreview to use.
                uploadDialog.cancel();
                takePhoto();
                uploadOrderId = order.getOrderId();
                uploadOrderPayId = order.getOrderPayId();
            }
        });
        uploadDialog.findViewById(AppResources.IdRes.choose_by_picture).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadDialog.cancel();
                pickPicture();
                uploadOrderId = order.getOrderId();
                uploadOrderPayId = order.getOrderPayId();
                LogUtil.log("保存的-upload_orderId=" + uploadOrderId);
                LogUtil.log("保存的-upload_orderPayId=" + uploadOrderPayId);
            }
        });
        // The window is stretched to the full screen width from the display metrics, keeps its
        // current height and sits at the bottom with a slide animation style.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = uploadDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        window.setLayout(dm.widthPixels, lp.height);
        window.setWindowAnimations(AppResources.StyleRes.exist_menu_animstyle);
        window.setGravity(Gravity.BOTTOM);
        uploadDialog.show();
    }

    /**
     * 拍照上传
     */
    private void takePhoto() {
        // Nothing happens, and nothing is shown, when no activity can handle the capture intent or
        // when the file cannot be created.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 确保有相机活动通过才开始
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // 创建相机拍摄后的图片文件
            File photoFile = createImageFile();
            // 当文件被成功创建，指定图片输出位置并打开相机
            if (photoFile != null) {
                // The camera writes to a file URI for the temp file. The result returns to the
                // activity with request code 1001, and openPicturePreview falls back to imagePath
                // when it is given a null path.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                activity.startActivityForResult(takePictureIntent, 1001);
            }
        }
    }

    /**
     * 创建拍照后的图片文件
     */
    private File createImageFile() {
        // The temp file goes in the public DCIM directory. createTempFile adds random characters
        // between the prefix and the .jpg suffix, so names do not collide. imagePath changes only
        // on success; on IOException null is returned and the old path stays.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(
                    generateFileName(),
                    ".jpg",
                    storageDir
            );
            imagePath = image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Builds a prefix of the form JPEG_yyyyMMdd_HHmmss_ from the current local time, using the
     * default locale.
     */
    public static String generateFileName() {
        // 使用日期时间字符串给图片命名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "JPEG_" + timeStamp + "_";
    }


    /**
     * 选择图片上传
     */
    private void pickPicture() {
        // Opens the gallery for any image type. The result returns to the activity with request
        // code 1002, and the caller then passes the picked path to openPicturePreview.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * Both upload ids must already be stored. A non-null path is used first, then the saved camera
     * path; with neither, or with missing ids, a toast asks the user to choose again.
     */
    public void openPicturePreview(String path) {
        LogUtil.log("使用的-upload_orderId=" + uploadOrderId);
        LogUtil.log("使用的-upload_orderPayId=" + uploadOrderPayId);
        if (uploadOrderId != null && uploadOrderPayId != null) {
            if (path != null) {
                Intent intent = new Intent();
                intent.setClass(activity, PicturePreviewActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("orderId", uploadOrderId);
                intent.putExtra("orderPayId", uploadOrderPayId);
                activity.startActivity(intent);
            } else {
                if (imagePath != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PicturePreviewActivity.class);
                    intent.putExtra("path", imagePath);
                    intent.putExtra("orderId", uploadOrderId);
                    intent.putExtra("orderPayId", uploadOrderPayId);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "图片获取失败，请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(activity, "图片获取失败，请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onMonitorClick is fired by the monitor button and onItemClick by the row's layout, both with
     * the holder's adapter position.
     */
    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onMonitorClick(View view, int position);
    }

    /**
     * Lets the host reload tasks after a confirm or cancel succeeds.
     */
    public interface TaskChangedListener {
        void onTasksChanged();
    }

    /**
     * An inner class so its onClick can read the adapter's itemClickListener. It handles taps on
     * the monitor button and the row layout. The two action buttons and the upload text get their
     * listeners in bindItem instead.
     */
    class FreightTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView orderIdText;
        TextView statusText;
        TextView shipNameText;
        TextView otherNameText;
        TextView otherPartyText;
        TextView dateText;
        TextView startPortText;
        TextView endPortText;
        TextView uploadText;
        TextView countdownText;
        View countdownLayout;
        View layout;
        ImageButton monitorButton;
        private Button button1;
        private Button button2;

        public FreightTaskViewHolder(View view) {
            super(view);
            layout = view.findViewById(AppResources.IdRes.freight_task_layout_1);
            orderIdText = (TextView) view.findViewById(AppResources.IdRes.freight_task_freightId);
            statusText = (TextView) view.findViewById(AppResources.IdRes.freight_task_status);
            shipNameText = (TextView) view.findViewById(AppResources.IdRes.freight_task_shipName);
            otherNameText = (TextView) view.findViewById(AppResources.IdRes.freight_task_otherName);
            otherPartyText = (TextView) view.findViewById(AppResources.IdRes.freight_task_otherParty);
            dateText = (TextView) view.findViewById(AppResources.IdRes.freight_task_date);
            startPortText = (TextView) view.findViewById(AppResources.IdRes.freight_task_startPort);
            endPortText = (TextView) view.findViewById(AppResources.IdRes.freight_task_endPort);
            uploadText = (TextView) view.findViewById(AppResources.IdRes.freight_task_upload);
            countdownText = (TextView) view.findViewById(AppResources.IdRes.freight_task_countdown);
            countdownLayout = view.findViewById(AppResources.IdRes.freight_task_countdownLayout);

            monitorButton = (ImageButton) view.findViewById(AppResources.IdRes.freight_task_monitor);
            monitorButton.setOnClickListener(this);

            layout.setOnClickListener(this);

            button1 = (Button) view.findViewById(AppResources.IdRes.freight_task_btn1);
            button2 = (Button) view.findViewById(AppResources.IdRes.freight_task_btn2);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is passed on as it is, so a listener can receive
            // RecyclerView.NO_POSITION if the row is being removed.
            if (itemClickListener == null) return;
            if (view.getId() == AppResources.IdRes.freight_task_monitor) {
                itemClickListener.onMonitorClick(view, getAdapterPosition());
            } else {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

    }

}
