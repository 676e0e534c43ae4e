/*
 * Carries one cargo offer whose fields double as its wire keys. The no-argument constructor starts
 * a blank offer that the form fills through setters, and the map constructor rebuilds an offer
 * from a parsed content map through MapValues. Both directions agree by name: Gson writes each
 * enum as its constant name, and MapValues.enumOf looks the same name up again. Numbers do not
 * keep their type on the way back, since the parser yields Doubles that MapValues.num truncates
 * for int fields. Fields left null are skipped by Gson's default settings, so they read back as
 * null.
 */
package com.fenrazo.common.domain.dto;

import com.fenrazo.common.domain.enumeric.ScfCargoBigTypeCode;
import com.fenrazo.common.domain.enumeric.ScfCargoStandardCode;
import com.fenrazo.common.domain.enumeric.ScfCargoTypeCode;
import com.fenrazo.common.domain.enumeric.ScfEscortCode;
import com.fenrazo.common.domain.enumeric.ScfFillFreightCode;
import com.fenrazo.common.domain.enumeric.ScfGoodsMngType;
import com.fenrazo.common.domain.enumeric.ScfGoodsTypeCode;
import com.fenrazo.common.domain.enumeric.ScfMeasureCode;
import com.fenrazo.common.domain.enumeric.ScfPayStyleCode;
import com.fenrazo.common.domain.enumeric.ScfTaxRateCode;
import com.fenrazo.common.domain.enumeric.ScfTradeTypeCode;
import com.fenrazo.common.domain.enumeric.ScfYesNoCode;

import java.util.Map;

/**
 * 货盘：Gson 序列化后提交（字段名即 JSON 键），服务端原样保存，查询时按同样的键读回
 */
public class ScfCargoDto {

    /**
     * Stored as text even when the server sends a number; MapValues.str turns 57.0 into "57", so
     * ids compare as plain digit strings.
     */
    private String id; // 货盘id，新增时为空
    /**
     * Held as the name text rather than as the enum itself, so the map constructor never fails on
     * this key, whatever name arrives.
     */
    private String status; // 状态，ScfFreightCode 名称
    private String ownerId; // 货主（当前用户）id
    private String cargoCompName; // 货方公司名称
    /**
     * Read with num, so a missing key counts as 0 offers and 3.0 from the parser becomes 3.
     */
    private int freightCount; // 报盘数
    private String layStartDate; // 受载开始日期
    private String layEndDate; // 受载结束日期
    /**
     * Kept as text although it counts days. A numeric 7.0 from the server is stored as "7", and no
     * range check happens here.
     */
    private String effectDays; // 有效期
    private String specifyShip; // 指定船舶
    /**
     * Each enum field, this one included, stays null until set. On read-back an absent or empty
     * value gives null, while a name that matches no constant makes the map constructor throw
     * IllegalArgumentException.
     */
    private ScfTaxRateCode taxRate; // 含税率
    private ScfPayStyleCode payStyle; // 支付方式
    private ScfFillFreightCode fillFreight; // 补空费承担
    private ScfYesNoCode mdfSurety; // 是否收取担保金
    private ScfYesNoCode mdfDeposit; // 是否收取成约金
    /**
     * surety, deposit and quoteMoney have setters but no getters in this class, so their values
     * leave only through serialization. On read-back a missing amount becomes 0.0.
     */
    private double surety; // 担保金
    private double deposit; // 成约金
    private double quoteMoney; // 报价金额
    private String description; // 特殊备注
    /**
     * Loading and unloading times are whole numbers; a fractional value from the server such as
     * 2.5 is truncated to 2 on read-back.
     */
    private int upCargoTime; // 装货时间
    private int downCargoTime; // 卸货时间
    private double demurrage; // 滞期费
    private ScfYesNoCode mdfDemurrage; // 滞期费允许修改
    private ScfCargoBigTypeCode cargoBigType; // 货物大类
    private String startPortData; // 装货港名称
    private String startPortNo; // 装货港编号
    private String endPortData; // 卸货港名称
    private String endPortNo; // 卸货港编号
    private ScfTradeTypeCode tradeType; // 贸易类型
    private ScfCargoTypeCode cargoType; // 货物品名
    private ScfGoodsTypeCode goodsType; // 货物属性
    private String cargoName; // 货物名称
    /**
     * tonTeuMin and tonTeu are separate ints filled independently. Neither setter looks at the
     * other, and both read back through num.
     */
    private int tonTeuMin; // 货物最小量
    private int tonTeu; // 货物数量
    private double price; // 单价
    private ScfYesNoCode mdfPrice; // 单价允许修改
    /**
     * Set as given. No field in this class is derived from another, so subtotal is not recomputed
     * from price and tonTeu.
     */
    private double subtotal; // 总价
    private ScfMeasureCode measure; // 单位
    private double shortageRate; // 货损率
    private ScfYesNoCode mdfShortageRate; // 货损率允许修改
    private ScfYesNoCode sailCloth; // 是否分舱
    private ScfGoodsMngType cargoMngType; // 货物管理形式
    private ScfEscortCode escort; // 货物安全管理
    private int piece; // 件数
    private ScfCargoStandardCode standard; // 包装规格
    /**
     * One string for all three dimensions; it is stored and returned unchanged and never split
     * into separate numbers here.
     */
    private String volume; // 体积：长,宽,高
    private double weight; // 重量
    /**
     * Read through num like the other int fields, so an absent value becomes 0.
     */
    private int sumTons; // 集装箱总吨数

    /**
     * Leaves text and enum fields null and numbers zero; the caller fills the offer through
     * setters before it is serialized.
     */
    public ScfCargoDto() {
    }

    /**
     * Reads every key under the same name as its field, so a renamed field must be renamed in this
     * constructor and in the JSON alike. A missing key never throws here, but a null map throws
     * NullPointerException at the first read.
     */
    public ScfCargoDto(Map<String, Object> map) {
        id = MapValues.str(map, "id");
        status = MapValues.str(map, "status");
        ownerId = MapValues.str(map, "ownerId");
        cargoCompName = MapValues.str(map, "cargoCompName");
        freightCount = MapValues.num(map, "freightCount");
        layStartDate = MapValues.str(map, "layStartDate");
        layEndDate = MapValues.str(map, "layEndDate");
        effectDays = MapValues.str(map, "effectDays");
        specifyShip = MapValues.str(map, "specifyShip");
        taxRate = MapValues.enumOf(ScfTaxRateCode.class, map, "taxRate");
        payStyle = MapValues.enumOf(ScfPayStyleCode.class, map, "payStyle");
        fillFreight = MapValues.enumOf(ScfFillFreightCode.class, map, "fillFreight");
        mdfSurety = MapValues.enumOf(ScfYesNoCode.class, map, "mdfSurety");
        mdfDeposit = MapValues.enumOf(ScfYesNoCode.class, map, "mdfDeposit");
        // dbl returns 0 for a missing key or empty text and throws NumberFormatException for text
        // that is not a number, which stops the whole constructor.
        surety = MapValues.dbl(map, "surety");
        deposit = MapValues.dbl(map, "deposit");
        quoteMoney = MapValues.dbl(map, "quoteMoney");
        description = MapValues.str(map, "description");
        upCargoTime = MapValues.num(map, "upCargoTime");
        downCargoTime = MapValues.num(map, "downCargoTime");
        demurrage = MapValues.dbl(map, "demurrage");
        mdfDemurrage = MapValues.enumOf(ScfYesNoCode.class, map, "mdfDemurrage");
        cargoBigType = MapValues.enumOf(ScfCargoBigTypeCode.class, map, "cargoBigType");
        startPortData = MapValues.str(map, "startPortData");
        startPortNo = MapValues.str(map, "startPortNo");
        endPortData = MapValues.str(map, "endPortData");
        endPortNo = MapValues.str(map, "endPortNo");
        tradeType = MapValues.enumOf(ScfTradeTypeCode.class, map, "tradeType");
        cargoType = MapValues.enumOf(ScfCargoTypeCode.class, map, "cargoType");
        goodsType = MapValues.enumOf(ScfGoodsTypeCode.class, map, "goodsType");
        cargoName = MapValues.str(map, "cargoName");
        tonTeuMin = MapValues.num(map, "tonTeuMin");
        tonTeu = MapValues.num(map, "tonTeu");
        price = MapValues.dbl(map, "price");
        mdfPrice = MapValues.enumOf(ScfYesNoCode.class, map, "mdfPrice");
        subtotal = MapValues.dbl(map, "subtotal");
        measure = MapValues.enumOf(ScfMeasureCode.class, map, "measure");
        shortageRate = MapValues.dbl(map, "shortageRate");
        mdfShortageRate = MapValues.enumOf(ScfYesNoCode.class, map, "mdfShortageRate");
        sailCloth = MapValues.enumOf(ScfYesNoCode.class, map, "sailCloth");
        cargoMngType = MapValues.enumOf(ScfGoodsMngType.class, map, "cargoMngType");
        escort = MapValues.enumOf(ScfEscortCode.class, map, "escort");
        piece = MapValues.num(map, "piece");
        standard = MapValues.enumOf(ScfCargoStandardCode.class, map, "standard");
        volume = MapValues.str(map, "volume");
        weight = MapValues.dbl(map, "weight");
        sumTons = MapValues.num(map, "sumTons");
    }

    /**
     * id has a getter but no setter. Among this class's methods only the map constructor assigns
     * it, so a blank offer reports null.
     */
    public String getId() {
        return id;
    }

    /**
     * status and ownerId can be set but not read through this class; the submitted values come
     * back only through a later map read.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCargoCompName() {
        return cargoCompName;
    }

    public void setCargoCompName(String cargoCompName) {
        this.cargoCompName = cargoCompName;
    }

    public int getFreightCount() {
        return freightCount;
    }

    /**
     * freightCount is writable from outside, although the map constructor also fills it from the
     * server's count.
     */
    public void setFreightCount(int freightCount) {
        this.freightCount = freightCount;
    }

    public String getLayStartDate() {
        return layStartDate;
    }

    public void setLayStartDate(String layStartDate) {
        this.layStartDate = layStartDate;
    }

    public String getLayEndDate() {
        return layEndDate;
    }

    public void setLayEndDate(String layEndDate) {
        this.layEndDate = layEndDate;
    }

    public String getEffectDays() {
        return effectDays;
    }

    public void setEffectDays(String effectDays) {
        this.effectDays = effectDays;
    }

    public String getSpecifyShip() {
        return specifyShip;
    }

    public void setSpecifyShip(String specifyShip) {
        this.specifyShip = specifyShip;
    }

    public ScfTaxRateCode getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(ScfTaxRateCode taxRate) {
        this.taxRate = taxRate;
    }

    public ScfPayStyleCode getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(ScfPayStyleCode payStyle) {
        this.payStyle = payStyle;
    }

    public ScfFillFreightCode getFillFreight() {
        return fillFreight;
    }

    public void setFillFreight(ScfFillFreightCode fillFreight) {
        this.fillFreight = fillFreight;
    }

    public ScfYesNoCode getMdfSurety() {
        return mdfSurety;
    }

    public void setMdfSurety(ScfYesNoCode mdfSurety) {
        this.mdfSurety = mdfSurety;
    }

    /**
     * mdfDeposit is set-only, unlike mdfSurety just above, which has both accessors.
     */
    public void setMdfDeposit(ScfYesNoCode mdfDeposit) {
        this.mdfDeposit = mdfDeposit;
    }

    public void setSurety(double surety) {
        this.surety = surety;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public void setQuoteMoney(double quoteMoney) {
        this.quoteMoney = quoteMoney;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUpCargoTime() {
        return upCargoTime;
    }

    public void setUpCargoTime(int upCargoTime) {
        this.upCargoTime = upCargoTime;
    }

    public int getDownCargoTime() {
        return downCargoTime;
    }

    public void setDownCargoTime(int downCargoTime) {
        this.downCargoTime = downCargoTime;
    }

    public double getDemurrage() {
        return demurrage;
    }

    public void setDemurrage(double demurrage) {
        this.demurrage = demurrage;
    }

    public ScfYesNoCode getMdfDemurrage() {
        return mdfDemurrage;
    }

    public void setMdfDemurrage(ScfYesNoCode mdfDemurrage) {
        this.mdfDemurrage = mdfDemurrage;
    }

    public ScfCargoBigTypeCode getCargoBigType() {
        return cargoBigType;
    }

    public void setCargoBigType(ScfCargoBigTypeCode cargoBigType) {
        this.cargoBigType = cargoBigType;
    }

    public String getStartPortData() {
        return startPortData;
    }

    public void setStartPortData(String startPortData) {
        this.startPortData = startPortData;
    }

    public String getStartPortNo() {
        return startPortNo;
    }

    public void setStartPortNo(String startPortNo) {
        this.startPortNo = startPortNo;
    }

    public String getEndPortData() {
        return endPortData;
    }

    public void setEndPortData(String endPortData) {
        this.endPortData = endPortData;
    }

    public String getEndPortNo() {
        return endPortNo;
    }

    public void setEndPortNo(String endPortNo) {
        this.endPortNo = endPortNo;
    }

    public ScfTradeTypeCode getTradeType() {
        return tradeType;
    }

    public void setTradeType(ScfTradeTypeCode tradeType) {
        this.tradeType = tradeType;
    }

    public ScfCargoTypeCode getCargoType() {
        return cargoType;
    }

    public void setCargoType(ScfCargoTypeCode cargoType) {
        this.cargoType = cargoType;
    }

    public ScfGoodsTypeCode getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(ScfGoodsTypeCode goodsType) {
        this.goodsType = goodsType;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    public int getTonTeuMin() {
        return tonTeuMin;
    }

    public void setTonTeuMin(int tonTeuMin) {
        this.tonTeuMin = tonTeuMin;
    }

    public int getTonTeu() {
        return tonTeu;
    }

    /**
     * tonTeu is an int, so fractional quantities cannot be set through this setter.
     */
    public void setTonTeu(int tonTeu) {
        this.tonTeu = tonTeu;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ScfYesNoCode getMdfPrice() {
        return mdfPrice;
    }

    public void setMdfPrice(ScfYesNoCode mdfPrice) {
        this.mdfPrice = mdfPrice;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public ScfMeasureCode getMeasure() {
        return measure;
    }

    public void setMeasure(ScfMeasureCode measure) {
        this.measure = measure;
    }

    public double getShortageRate() {
        return shortageRate;
    }

    public void setShortageRate(double shortageRate) {
        this.shortageRate = shortageRate;
    }

    public ScfYesNoCode getMdfShortageRate() {
        return mdfShortageRate;
    }

    public void setMdfShortageRate(ScfYesNoCode mdfShortageRate) {
        this.mdfShortageRate = mdfShortageRate;
    }

    public ScfYesNoCode getSailCloth() {
        return sailCloth;
    }

    public void setSailCloth(ScfYesNoCode sailCloth) {
        this.sailCloth = sailCloth;
    }

    public ScfGoodsMngType getCargoMngType() {
        return cargoMngType;
    }

    public void setCargoMngType(ScfGoodsMngType cargoMngType) {
        this.cargoMngType = cargoMngType;
    }

    public ScfEscortCode getEscort() {
        return escort;
    }

    public void setEscort(ScfEscortCode escort) {
        this.escort = escort;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public ScfCargoStandardCode getStandard() {
        return standard;
    }

    public void setStandard(ScfCargoStandardCode standard) {
        this.standard = standard;
    }

    public String getVolume() {
        return volume;
    }

    /**
     * Expects the three dimensions joined by commas, as the field comment describes, but any text,
     * null included, is stored unchanged.
     */
    public void setVolume(String volume) {
        this.volume = volume;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getSumTons() {
        return sumTons;
    }

    public void setSumTons(int sumTons) {
        this.sumTons = sumTons;
    }
}
