/*
 * Shows a paged list of tasks for the cargo role, where the integer "type" argument picks the kind
 * of list and goes into every request. Pages come from "/o/task/taskList": pull-to-refresh resets
 * pageNo to 1, load-more increments it, and the shared orderList is filled on the UI thread and
 * drawn by FreightTaskAdapter. A load starts when the fragment becomes visible to the user, or
 * when it starts while already visible. Only a type 1 instance listens on EventBus and runs a
 * one-second ticker that drops expired contract tasks and rebinds the remaining rows.
 */
package com.fenrazo.scfcargo.activity.menu;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrazo.util.log.LogUtil;
import com.fenrazo.common.domain.ConvertData;
import com.fenrazo.common.domain.dto.OrderListDto;
import com.fenrazo.common.domain.enumeric.ItemName;
import com.fenrazo.common.domain.enumeric.OrderTaskStatus;
import com.fenrazo.common.domain.enumeric.ScfRoleCode;
import com.fenrazo.common.http.ApiCallback;
import com.fenrazo.common.http.HttpConstants;
import com.fenrazo.common.freighttask.FreightTaskAdapter;
import com.fenrazo.custom.MessageEvent;
import com.fenrazo.scfcargo.activity.WebActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import shaj.xyunft.baidu.R;

public class TaskListFragment extends Fragment {
    protected AlertDialog progressDialog;
    private RecyclerView recyclerView;
    private List<OrderListDto> orderList;
    private FreightTaskAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    private View noDataView;

    /**
     * The 1-based page of the latest request; the callbacks step it back by one after a failure or
     * an empty page, so the next load-more asks for that page again.
     */
    private int pageNo = 1;
    private int pageSize = 5;
    /**
     * Starts at 100 and is replaced by the response's total on each successful page-1 load;
     * load-more stops offering more pages once pageNo reaches it.
     */
    private int totalCount = 100;

    private int type;
    /**
     * 是否执行过OnCreateView生命周期
     */
    private boolean viewCreated = false;

    private HttpConstants requestManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must hold a "type" int, and a null argument bundle throws here; the value
        // shapes the request URL and decides whether this instance registers on EventBus.
        type = getArguments().getInt("type");
        requestManager = new HttpConstants();
        progressDialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_noBackground)
                .setView(R.layout.dialog_loading_progress).create();
        progressDialog.setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.scf_activity_fragment_list, container, false);
        initViews(view);
        // Set only after initViews, so a visibility hint that arrives earlier does not load into
        // views that don't exist yet.
        viewCreated = true;
        if (type == 1) {
            EventBus.getDefault().register(this);
            // The first tick comes after one second; refreshTask then keeps re-posting itself
            // until onDestroyView removes it.
            expiryHandler.postDelayed(refreshTask, 1000);
        }
        return view;
    }

    Handler expiryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick drops contract tasks in status1 whose expireTime is not after
            // System.currentTimeMillis(). For example, an expireTime 1000 ms before now gives
            // -1000 <= 0, so the row is removed. Removing through the iterator keeps the loop from
            // throwing ConcurrentModificationException.
            Iterator<OrderListDto> iter = orderList.iterator();
            boolean itemRemoved = false;
            while (iter.hasNext()) {
                OrderListDto item = iter.next();
                if (ItemName.contract == item.getItemName() && item.getTaskStatus() == OrderTaskStatus.status1 && item.getExpireTime() - System.currentTimeMillis() <= 0) {
                    iter.remove();
                    itemRemoved = true;
                    LogUtil.log("提前移除过期任务");
                }
            }
            // A removal shifts positions, so the whole data set is refreshed; otherwise every row
            // is rebound with a payload, which lets the adapter update each row in place.
            if (itemRemoved) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeChanged(0, orderList.size(), "时间更新测s");
            }
        }
    };

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = "Handler任务";
            // Re-posting before sending keeps a one-second cadence; the loop stops when
            // removeCallbacks runs in onDestroyView.
            expiryHandler.postDelayed(this, 1000);
            expiryHandler.sendMessage(msg);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @param isVisibleToUser 是否显示出来了
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are ignored; onStart then handles the first
        // load.
        if (isVisibleToUser && viewCreated) {
            //在这里可以进行网络请求或其他操作
            pageNo = 1;
            loadData(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 with the progress dialog each time a visible fragment starts, for example
        // on returning from WebActivity.
        if (getUserVisibleHint()) {
            //在这里可以进行网络请求或其他操作
            pageNo = 1;
            loadData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is tied to the activity's window, so a showing one is dismissed when the view
        // goes away.
        if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
        // end EventBus
        if  (type == 1) {

            // Mirrors the type 1 registration in onCreateView, so only that instance unregisters
            // and stops the ticker.
            EventBus.getDefault().unregister(this);
            expiryHandler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void initViews(View view) {
        // A fresh list for each view; the adapter holds this same instance, so loadData and the
        // expiry handler change it directly and then notify the adapter.
        orderList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new FreightTaskAdapter(getActivity(), orderList, progressDialog, type);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new FreightTaskAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View view, int pos) { //前往详细订单页面
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "详细运单");
                // Opens the detail page with a relative path that holds the tapped task's order
                // id.
                intent.putExtra("url", "/o/order/info?oid=" + orderList.get(pos).getOrderId());
                startActivity(intent);
            }

            @Override
            public void onMonitorClick(View view, int pos) {
            }
        });

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartrefresh);
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                // Restarts at page 1 without the progress dialog, because the refresh header
                // already shows progress.
                loadData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; the callbacks undo it when the page fails or
                // comes back empty.
                pageNo++;
                loadData(false);
            }
        });

        adapter.setTaskChangedListener(new FreightTaskAdapter.TaskChangedListener() {
            @Override
            public void onTasksChanged() {
                pageNo = 1;
                loadData(true);
            }
        });

        //显示没有数据的提示
        noDataView = view.findViewById(R.id.nodata_ll);
    }

    /**
     * pageNo must be set before calling. Every callback switches to the UI thread before touching
     * views or orderList, and does nothing once the fragment has left its activity.
     */
    private void loadData(final boolean showProgress) {
        // Example: type 1 and page 2 give "/o/task/taskList?type=1&pageNo=2&pageSize=5&role="
        // followed by the string form of ScfRoleCode.cargo.
        String url = "/o/task/taskList?type=" + type + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&role=" + ScfRoleCode.cargo;
        ApiCallback apiCallback = new ApiCallback(getActivity(), requestManager, url) {
            @Override
            public void onStart() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && !progressDialog.isShowing() && showProgress)
                            progressDialog.show();
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String result) {
                if (getActivity() == null) return; // 回复到达前已离开页面
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here, because the fragment can be detached between posting
                        // the runnable and running it.
                        if (getActivity() == null) return;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Ends whichever gesture started this load; during load-more, pageNo >=
                        // totalCount switches the footer to no-more-data, for example pageNo 3
                        // with totalCount 3.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        } else if (refreshLayout.getState() == RefreshState.Loading) {
                            if (pageNo >= totalCount)
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            else
                                refreshLayout.finishLoadMore();
                        }

                        LogUtil.log("获取taskList=" + result);
                        ConvertData convertData = new ConvertData(result);
                        if (convertData.getReturnCode().equals("Success")) {
                            HashMap<String, Object> map = (HashMap) convertData.getContent();
                            // Page 1 replaces the list and takes the server's total, which the map
                            // holds as a Double, so intValue() truncates it (12.0 gives 12).
                            if (pageNo == 1) {
                                orderList.clear();
                                totalCount = ((Double) map.get("total")).intValue();
                            }
                            // Each raw map becomes an OrderListDto appended after the rows of
                            // earlier pages.
                            ArrayList<Map<String, Object>> res = (ArrayList) map.get("datas");
                            if (res != null && res.size() > 0) {
                                for (Map<String, Object> aMap : res) {
                                    OrderListDto orderDto = new OrderListDto(aMap);
                                    orderList.add(orderDto);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                if (pageNo == 1) adapter.notifyDataSetChanged();
                                // An empty page steps pageNo back: an empty page 3 makes it 2, so
                                // the next load-more asks for page 3 again, and an empty page 1
                                // leaves it at 0.
                                pageNo--;
                            }

                            // Visibility changes only around the first page: the list shows when
                            // page 1 has rows, and the empty view shows when pageNo is 1 or less
                            // with no rows, as after an empty first page.
                            if (pageNo == 1 && orderList.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else if (pageNo <= 1 && orderList.size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else if (convertData.getMessage() != null) {
                            Toast.makeText(getActivity(), convertData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                if (getActivity() == null) return; // 回复到达前已离开页面
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        } else if (refreshLayout.getState() == RefreshState.Loading) {
                            refreshLayout.finishLoadMore();
                        }

                        // Undoes the increment: a failed load from page 2 to page 3 puts pageNo
                        // back to 2, while a failed refresh leaves it at 0, so the next load-more
                        // asks for page 1.
                        pageNo--;
                        if (error != null)
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        LogUtil.log("获取taskList ResponseFailure" + error);
                    }
                });
            }

            @Override
            public void onError(Call call, final IOException e) {
                if (getActivity() == null) return; // 回复到达前已离开页面
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        } else if (refreshLayout.getState() == RefreshState.Loading) {
                            refreshLayout.finishLoadMore();
                        }
                        // The same rollback as onFailure, but with a fixed network-error toast
                        // instead of the server's text.
                        pageNo--;
                        LogUtil.log("获取taskList Failure2" + e.getMessage());
                        Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        requestManager.get(url, apiCallback);
    }

    /**
     * EventBus自动调用的事件方法
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        //处理拍照完成后事件
        if ("Event_PhotoUpload_Camera".equals(event.getType())) {
            // Only type 1 instances are registered, so only they react. Subscribers without a
            // thread mode run on the posting thread, which for the photo events is the thread
            // running MenuActivity.onActivityResult.
            LogUtil.log("EventBus收到相机拍照完成事件");
            adapter.openPicturePreview(null);
        }

        //处理图库选择图片后事件
        if ("Event_PhotoUpload_Picture".equals(event.getType())) {
            // The path MenuActivity read from the picked image's DATA column.
            String path = (String) event.getData();
            LogUtil.log("EventBus收到图库选择图片路径：" + path);
            adapter.openPicturePreview(path);
        }

        //任务支付完成后显示评价界面
        if ("Event_TaskPay".equals(event.getType())) {
            LogUtil.log("EventBus收到任务支付完成事件");
            adapter.openEvaluate();
        }
    }
}
