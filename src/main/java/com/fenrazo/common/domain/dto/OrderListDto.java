/*
 * Read-only row for one task, built in one pass from a content map. Text fields go through
 * MapValues.str, the two enum fields through enumOf by constant name, and the numbers through dbl
 * and num. A missing key gives null or 0 rather than an exception. An enum name that matches no
 * defined constant makes the constructor throw IllegalArgumentException.
 */
package com.fenrazo.common.domain.dto;

import com.fenrazo.common.domain.enumeric.ItemName;
import com.fenrazo.common.domain.enumeric.OrderTaskStatus;
import java.util.Map;

/**
 * 任务列表的一条任务
 */
public class OrderListDto {

    /**
     * Numeric ids from the parser arrive as Doubles; str turns 1024.0 into "1024", so no ".0"
     * appears.
     */
    private String orderId; // 运单号
    private String orderPayId; // 运单支付id
    private String cargoType; // 货物类型
    private String cargoName; // 货物名称
    private String appShow; // 显示的状态文字
    private String carrierShip; // 承运船
    private String cargoCompany; // 货方公司
    private String cargoUserName; // 货方姓名
    private String shipCompany; // 船方公司
    private String shipUserName; // 船方姓名
    private String layStartDate; // 受载开始日期
    private String layEndDate; // 受载结束日期
    private String startPort; // 装货港
    private String endPort; // 卸货港
    /**
     * itemName and taskStatus are null when the key is absent or empty, so a switch on either must
     * check for null first.
     */
    private ItemName itemName; // 任务项目
    private OrderTaskStatus taskStatus; // 任务状态
    /**
     * Read through dbl and then cast, so 1.5E12 becomes 1500000000000 and a missing key becomes 0.
     */
    private long expireTime; // 合同到期时间（毫秒）
    private String fromUserId; // 发起者id
    private String fromUserRole; // 发起者角色
    private String toUserId; // 接收者id
    private int taskType; // 合同 0 时不显示上传
    private String itemContent; // 支付项目内容

    /**
     * All values are copied out immediately and the map is not kept, so later changes to it do not
     * affect this row.
     */
    public OrderListDto(Map<String, Object> map) {
        orderId = MapValues.str(map, "orderId");
        orderPayId = MapValues.str(map, "orderPayId");
        cargoType = MapValues.str(map, "cargoType");
        cargoName = MapValues.str(map, "cargoName");
        appShow = MapValues.str(map, "appShow");
        carrierShip = MapValues.str(map, "carrierShip");
        cargoCompany = MapValues.str(map, "cargoCompany");
        cargoUserName = MapValues.str(map, "cargoUserName");
        shipCompany = MapValues.str(map, "shipCompany");
        shipUserName = MapValues.str(map, "shipUserName");
        // Dates stay as the server's text; nothing here parses or compares them.
        layStartDate = MapValues.str(map, "layStartDate");
        layEndDate = MapValues.str(map, "layEndDate");
        startPort = MapValues.str(map, "startPort");
        endPort = MapValues.str(map, "endPort");
        itemName = MapValues.enumOf(ItemName.class, map, "itemName");
        taskStatus = MapValues.enumOf(OrderTaskStatus.class, map, "taskStatus");
        expireTime = (long) MapValues.dbl(map, "expireTime");
        fromUserId = MapValues.str(map, "fromUserId");
        fromUserRole = MapValues.str(map, "fromUserRole");
        toUserId = MapValues.str(map, "toUserId");
        // num truncates, so 1.0 gives 1, and a missing key gives 0, the same as an explicit 0.
        taskType = MapValues.num(map, "taskType");
        itemContent = MapValues.str(map, "itemContent");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPayId() {
        return orderPayId;
    }

    public String getCargoType() {
        return cargoType;
    }

    public String getCargoName() {
        return cargoName;
    }

    public String getAppShow() {
        return appShow;
    }

    public String getCarrierShip() {
        return carrierShip;
    }

    public String getCargoCompany() {
        return cargoCompany;
    }

    public String getCargoUserName() {
        return cargoUserName;
    }

    public String getShipCompany() {
        return shipCompany;
    }

    public String getShipUserName() {
        return shipUserName;
    }

    public String getLayStartDate() {
        return layStartDate;
    }

    public String getLayEndDate() {
        return layEndDate;
    }

    public String getStartPort() {
        return startPort;
    }

    public String getEndPort() {
        return endPort;
    }

    public ItemName getItemName() {
        return itemName;
    }

    public OrderTaskStatus getTaskStatus() {
        return taskStatus;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserRole() {
        return fromUserRole;
    }

    public String getToUserId() {
        return toUserId;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getItemContent() {
        return itemContent;
    }
}
