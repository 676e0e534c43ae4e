/*
 * Lets the user fill in one cargo offer with a single cargo row, then save it as a draft or
 * publish it by posting the whole form as JSON. onCreate reads the offer id and wires the views.
 * The first onStart fires three independent requests (company list, deposit rate, offer detail),
 * and their handlers fill shared fields on the UI thread. cargoDto is the shared state:
 * loadCargoDetail creates it, the cargo-kind dialog sets its big type, the binders copy it into
 * the row, and submitWithStatus writes the form back into it before serializing. Ship suggestions
 * and the two-level port picker supply values and view tags that the submit step reads.
 */
package com.fenrazo.scfcargo.activity.cargo;

import okhttp3.RequestBody;
import okhttp3.Call;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenrazo.util.PortDataCache;
import com.fenrazo.util.StringUtil;
import com.fenrazo.util.ToastUtil;
import com.fenrazo.util.log.LogUtil;
import com.fenrazo.common.BaseActivity;
import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.http.ApiCallback;
import com.fenrazo.common.http.HttpConstants;
import com.fenrazo.common.domain.ConvertData;
import com.fenrazo.common.domain.dto.ScfCargoDto;
import com.fenrazo.common.domain.enumeric.ScfCargoBigTypeCode;
import com.fenrazo.common.domain.enumeric.ScfCargoStandardCode;
import com.fenrazo.common.domain.enumeric.ScfCargoTypeCode;
import com.fenrazo.common.domain.enumeric.ScfEscortCode;
import com.fenrazo.common.domain.enumeric.ScfFillFreightCode;
import com.fenrazo.common.domain.enumeric.ScfFreightCode;
import com.fenrazo.common.domain.enumeric.ScfGoodsMngType;
import com.fenrazo.common.domain.enumeric.ScfGoodsTypeCode;
import com.fenrazo.common.domain.enumeric.ScfMeasureCode;
import com.fenrazo.common.domain.enumeric.ScfPayStyleCode;
import com.fenrazo.common.domain.enumeric.ScfPortCityCode;
import com.fenrazo.common.domain.enumeric.ScfRoleCode;
import com.fenrazo.common.domain.enumeric.ScfTaxRateCode;
import com.fenrazo.common.domain.enumeric.ScfTradeTypeCode;
import com.fenrazo.common.domain.enumeric.ScfYesNoCode;
import com.fenrazo.common.domain.scfreight.ScfCompanyData;
import com.fenrazo.common.domain.scfreight.ScfPortData;
import com.fenrazo.custom.MyRecyclerView;
import com.fenrazo.custom.SpinnerItem;
import com.fenrazo.picker.OptionsPickerBuilder;
import com.fenrazo.picker.listener.OnExtraClickListener;
import com.fenrazo.picker.listener.OnOptionsSelectListener;
import com.fenrazo.picker.view.OptionsPickerView;
import com.fenrazo.scfcargo.activity.WebActivity;
import com.google.gson.GsonBuilder;
import com.suke.widget.SwitchButton;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shaj.xyunft.baidu.R;

/**
 * 新增/编辑货盘
 */
public class EditFreightActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Holds yyyy-MM-dd text. If a begin date is picked later than the end date, the end date is
     * moved forward to match it.
     */
    private TextView startDateBeginView;// 受载日期:开始
    private TextView startDateEndView;// 受载日期:结束
    /**
     * Starts as today. Its picker allows only today through the lay end date, and submit rejects a
     * value earlier than today.
     */
    private TextView effectDateView;// 有效日期:结束
    /**
     * Clicking it opens the deposit rule page in WebActivity.
     */
    private TextView depositView;// 成约金规则

    /**
     * Submit turns its checked state into mdfSurety yes or no. fillFormFromDto sets it from a
     * loaded offer.
     */
    private SwitchButton suretySwitch; //是否收取担保金
    private SwitchButton demurrageSwitch; //是否收取超期费
    /**
     * Free text is allowed while the field is enabled. Picking a suggestion or loading a stored
     * ship disables it, and submit sends the text only while the field is disabled.
     */
    private EditText appointShipEdit;// 指定船舶
    private TextView suretyView; //担保金规则
    private LinearLayout suretyLayout; //担保金布局
    /**
     * Shows the reference formula, built from the bonaScale config value, once loadDepositRate
     * succeeds.
     */
    private TextView referenceLoadView;// 成约金计算说明
    /**
     * A blank value means the default of 5 on submit. Any other value goes through
     * Integer.parseInt.
     */
    private EditText freightCountEdit; //报价数
    private EditText payTimeEdit; //结算条件
    private EditText clauseEdit; //注意条款
    /**
     * A watcher clamps values above 5 down to 5, and submit parses the text as a double.
     */
    private EditText demurrageEdit; //滞期费
    private EditText upCargoTimeEdit; //装货小时
    private EditText downCargoTimeEdit; //卸货小时
    /**
     * Backed by companyItems. Submit stores the display text of the selected row, not its key, as
     * the company name.
     */
    private Spinner cargoCompSpinner; //发布货盘的公司
    private Spinner taxRateSpinner; //含税率
    private Spinner payStyleSpinner; //支付方式
    private Spinner fillFreightSpinner; //补空费承担
    /**
     * Shows shipNames. Its adapter is created on the first non-empty search result and reused
     * after that.
     */
    private MyRecyclerView shipListView;// 船舶联想
    /**
     * Holds at most one cargo row. Submit reads only child 0 and the ViewHolder stored in its tag.
     */
    private LinearLayout cargoContainer; //货物信息的容器
    private Button addCargoButton; //添加货物按钮
    private Button saveButton; //保存草稿
    private Button commitButton; //提交按钮
    /**
     * Rebuilt on every add click. Each of its three choices sets cargoDto's big type before the
     * row is added.
     */
    private Dialog cargoTypeDialog; //大船货、集装散、集装箱类型选择对话框
    /**
     * Cleared and refilled in place on each search, so the adapter bound to this same list shows
     * the new names after notifyDataSetChanged.
     */
    private List<String> shipNames; //船舶名称集合
    /**
     * One single-character string for each character of the last search keyword. The suggestion
     * adapter reads it to highlight names.
     */
    private String[] keywords; // 关键词,用于高亮
    /**
     * Day-resolution format used both to show dates and to parse them back for comparisons, so the
     * time of day never takes part in any date check.
     */
    private SimpleDateFormat dateFormat;
    /**
     * These three lists are parallel: entry i of portNames and portNos holds the ports of city i
     * in portCityNames, in the same order. showPortPicker builds them lazily, and addPort clears
     * them so they are rebuilt.
     */
    private List<String> portCityNames; //港口城市名称集合
    private List<ArrayList<String>> portNames; //港口名称集合
    private List<ArrayList<String>> portNos; //港口编号集合
    /**
     * After loadCompanies runs, entry 0 is the current user (id, true name) and the remaining
     * entries are companies (id, name).
     */
    private List<SpinnerItem> companyItems; //公司名称集合
    private ArrayAdapter<SpinnerItem> companyAdapter;
    /**
     * Created empty by loadCargoDetail and replaced when a stored offer loads. Every click
     * handler, binder and the submit step read or write it, so it must exist before the user acts.
     */
    private ScfCargoDto cargoDto; //当前正在编辑的货盘dto
    /**
     * Replaced in onCreate by the cargoId intent extra. loadCargoDetail compares it with "0" to
     * choose between a new offer and an edit.
     */
    private String cargoId = "0"; //货盘id，若为零则表示新增
    /**
     * Stays 0 until loadDepositRate parses bonaScale, so a submit before then computes a deposit
     * of 0.
     */
    private Double depositRate = 0d;//成约金率
    /**
     * Cleared on the first onStart, so the three loads run once per activity instance. They do not
     * run again each time the screen returns to the foreground, for example after the rule page in
     * WebActivity closes.
     */
    private boolean needsLoad = true; //控制是否重新加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_freight); //加载布局
        // Only stores the id here. The network loads wait for onStart.
        cargoId = this.getIntent().getStringExtra("cargoId");
        initViews();
    }

    /**
     * Binds the header views, attaches input fixes and listeners, sets the three dates to today
     * and fills the fixed spinners from their enums. The company spinner starts empty until
     * loadCompanies fills its list.
     */
    private void initViews() {
        depositView = (TextView) findViewById(R.id.tv_deposit); //成约金规则
        suretyView = (TextView) findViewById(R.id.tv_surety); //担保金规则
        suretyLayout = (LinearLayout) findViewById(R.id.ll_surety); //担保金布局
        // Both rule labels go to onClick, which opens the matching rule page.
        depositView.setOnClickListener(this);
        suretyView.setOnClickListener(this);
        referenceLoadView = (TextView) findViewById(R.id.tv_dbj);
        startDateBeginView = (TextView) findViewById(R.id.start_time_begain);
        startDateEndView = (TextView) findViewById(R.id.start_time_end);
        freightCountEdit = (EditText) findViewById(R.id.et_freightCount);
        effectDateView = (TextView) findViewById(R.id.et_youxiaoqi);
        appointShipEdit = (EditText) findViewById(R.id.et_appoint_ship);
        payTimeEdit = (EditText) findViewById(R.id.et_pay_time);
        clauseEdit = (EditText) findViewById(R.id.cargo_tiaokuan);
        cargoCompSpinner = (Spinner) findViewById(R.id.sp_cargoCompNames);
        taxRateSpinner = (Spinner) findViewById(R.id.sp_askTicket);
        payStyleSpinner = (Spinner) findViewById(R.id.sp_payStyle);
        fillFreightSpinner = (Spinner) findViewById(R.id.sp_bgfy);
        suretySwitch = (SwitchButton) findViewById(R.id.switch_button);
        shipListView = (MyRecyclerView) findViewById(R.id.rcl_popwindow);
        cargoContainer = (LinearLayout) findViewById(R.id.ll_cargoPriceDatas);
        addCargoButton = (Button) findViewById(R.id.btn_add);
        saveButton = (Button) findViewById(R.id.btn_save);
        commitButton = (Button) findViewById(R.id.btn_commit);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        demurrageEdit = (EditText) findViewById(R.id.et_demurrage);
        demurrageSwitch = (SwitchButton) findViewById(R.id.switch_button_zqfl);
        upCargoTimeEdit = (EditText) findViewById(R.id.et_up_cargotime);
        downCargoTimeEdit = (EditText) findViewById(R.id.et_down_cargotime);
        // Keeps the demurrage value at 5 or less. For example, typing 7 becomes "5", and "5.5"
        // also becomes "5".
        demurrageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone dot becomes "0." and the method returns before parsing, because
                // Double.valueOf(".") would throw. The setText call re-enters this watcher with
                // "0.", which parses to 0 and is left alone.
                if (s.toString().equals(".")) {
                    demurrageEdit.setText("0.");
                    // Moves the cursor to the end so typing continues after "0."; setText would
                    // otherwise leave it at the start.
                    demurrageEdit.setSelection("0.".length());
                    return;
                }
                if (!s.toString().isEmpty()) {
                    double value = Double.valueOf(s.toString());
                    // Setting the text re-enters the watcher with "5", which is not above 5, so
                    // the re-entry stops after one round.
                    if (value > 5) {
                        demurrageEdit.setText(String.valueOf(5));
                        demurrageEdit.setSelection(String.valueOf(5).length());
                    }
                }
            }
        });
        // Only the lone-dot case is handled for load hours. There is no clamp, and submit reads
        // these hours with Integer.parseInt.
        upCargoTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(".")) {
                    // Same lone-dot fix as the demurrage field, with the cursor moved after the
                    // inserted "0.".
                    upCargoTimeEdit.setText("0.");
                    upCargoTimeEdit.setSelection("0.".length());
                }
            }
        });
        // Same lone-dot handling for unload hours, which submit also reads with Integer.parseInt.
        downCargoTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(".")) {
                    downCargoTimeEdit.setText("0.");
                    downCargoTimeEdit.setSelection("0.".length());
                }
            }
        });
        // All these views go through the activity's onClick switch, which decides by view id.
        addCargoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        startDateBeginView.setOnClickListener(this);
        startDateEndView.setOnClickListener(this);
        effectDateView.setOnClickListener(this);
        // Shared by the date pickers, fillFormFromDto and submit, which all exchange dates as
        // yyyy-MM-dd text.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String nowDate = dateFormat.format(new Date());
        //初始化受载日期、有效日期
        startDateBeginView.setText(nowDate);
        // All three dates default to today, so a new offer passes submit's not-before-today checks
        // without anyone opening the pickers.
        startDateEndView.setText(nowDate);
        effectDateView.setText(nowDate);

        //初始化船舶联想
        shipNames = new ArrayList<>();

        // Vertical list with dividers for the ship name suggestions.
        shipListView.setLayoutManager(new LinearLayoutManager(this));
        shipListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The activity's own afterTextChanged runs the ship search for this field.
        appointShipEdit.addTextChangedListener(this);

        //初始化港口名称
        portCityNames = new ArrayList<>();
        portNames = new ArrayList<>();
        portNos = new ArrayList<>();

        //初始化公司列表
        companyItems = new ArrayList<>();
        // The adapter keeps a reference to companyItems, so loadCompanies can clear and refill
        // that list and call notifyDataSetChanged without replacing the adapter.
        companyAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.my_simple_spinner_dropdown_item, companyItems) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(EditFreightActivity.this).inflate(R.layout.my_simple_spinner_dropdown_item, parent, false);
                }
                if (cargoCompSpinner.getSelectedItemPosition() == position) {
                    if (view instanceof CheckedTextView) {
                        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        ((CheckedTextView) view).setTextColor(Color.parseColor("#ffffffff"));
                    }
                } else {
                    if (view instanceof CheckedTextView) {
                        view.setBackgroundColor(Color.parseColor("#ffffffff"));
                        ((CheckedTextView) view).setTextColor(Color.parseColor("#ff000000"));
                    }
                }
                // The parent call binds the item text into the recoloured view, reusing it instead
                // of inflating another.
                return super.getDropDownView(position, view, parent);
            }
        };
        cargoCompSpinner.setAdapter(companyAdapter);

        //初始化含税率列表
        ArrayList<SpinnerItem> taxRateItems = new ArrayList<>();
        // Items are added in enum declaration order, so a spinner position equals the code's
        // position in values(). fillFormFromDto relies on this when it counts its way to a stored
        // code, and submit turns each key, the enum name, back with valueOf.
        for (ScfTaxRateCode code : ScfTaxRateCode.values()) {
            taxRateItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        // Same dropdown colouring as the company spinner, based on this spinner's own selection.
        ArrayAdapter<SpinnerItem> taxRateAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.my_simple_spinner_dropdown_item, taxRateItems) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(EditFreightActivity.this).inflate(R.layout.my_simple_spinner_dropdown_item, parent, false);
                }
                if (taxRateSpinner.getSelectedItemPosition() == position) {
                    if (view instanceof CheckedTextView) {
                        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        ((CheckedTextView) view).setTextColor(Color.parseColor("#ffffffff"));
                    }
                } else {
                    if (view instanceof CheckedTextView) {
                        view.setBackgroundColor(Color.parseColor("#ffffffff"));
                        ((CheckedTextView) view).setTextColor(Color.parseColor("#ff000000"));
                    }
                }
                return super.getDropDownView(position, view, parent);
            }
        };
        taxRateSpinner.setAdapter(taxRateAdapter);

        //初始化支付方式
        ArrayList<SpinnerItem> payStyleItems = new ArrayList<>();
        // Built in enum order for the same index lookup. When a loaded offer has no pay style,
        // fillFormFromDto selects position 3.
        for (ScfPayStyleCode code : ScfPayStyleCode.values()) {
            payStyleItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        ArrayAdapter<SpinnerItem> payStyleAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.my_simple_spinner_dropdown_item, payStyleItems) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(EditFreightActivity.this).inflate(R.layout.my_simple_spinner_dropdown_item, parent, false);
                }
                if (payStyleSpinner.getSelectedItemPosition() == position) {
                    if (view instanceof CheckedTextView) {
                        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        ((CheckedTextView) view).setTextColor(Color.parseColor("#ffffffff"));
                    }
                } else {
                    if (view instanceof CheckedTextView) {
                        view.setBackgroundColor(Color.parseColor("#ffffffff"));
                        ((CheckedTextView) view).setTextColor(Color.parseColor("#ff000000"));
                    }
                }
                return super.getDropDownView(position, view, parent);
            }
        };
        payStyleSpinner.setAdapter(payStyleAdapter);

        //初始化补空费承担列表
        ArrayList<SpinnerItem> bgItems = new ArrayList<>();
        // Built in enum order. When a loaded offer has no value, fillFormFromDto selects position
        // 0.
        for (ScfFillFreightCode code : ScfFillFreightCode.values()) {
            bgItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        ArrayAdapter<SpinnerItem> bgAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.my_simple_spinner_dropdown_item, bgItems) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(EditFreightActivity.this).inflate(R.layout.my_simple_spinner_dropdown_item, parent, false);
                }
                if (fillFreightSpinner.getSelectedItemPosition() == position) {
                    if (view instanceof CheckedTextView) {
                        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        ((CheckedTextView) view).setTextColor(Color.parseColor("#ffffffff"));
                    }
                } else {
                    if (view instanceof CheckedTextView) {
                        view.setBackgroundColor(Color.parseColor("#ffffffff"));
                        ((CheckedTextView) view).setTextColor(Color.parseColor("#ff000000"));
                    }
                }
                return super.getDropDownView(position, view, parent);
            }
        };
        fillFreightSpinner.setAdapter(bgAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleText("货盘发布");
        setRightButton("预览", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleRightView.setBackgroundResource(R.drawable.text_background);
        // The three requests are independent and can finish in any order. That is why both the
        // company handler and fillFormFromDto try to select the offer's company, each checking
        // whatever the other has filled in so far.
        if (needsLoad) {
            needsLoad = false;
            //加载公司列表、成约金率和货盘信息
            loadCompanies();
            loadDepositRate();
            loadCargoDetail();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sends each click registered in initViews to its action by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The page path and title are passed to WebActivity as extras.
            case R.id.tv_deposit:
                Intent intent = new Intent(EditFreightActivity.this, WebActivity.class);
                intent.putExtra("title", "成约金规则");
                intent.putExtra("url", "/protocol/deposit");
                startActivity(intent);
                break;

            case R.id.tv_surety:
                Intent intent1 = new Intent(EditFreightActivity.this, WebActivity.class);
                intent1.putExtra("title", "担保金规则");
                intent1.putExtra("url", "/protocol/surety");
                startActivity(intent1);
                break;
            case R.id.btn_add: //添加货物，弹出选择框选择添加什么大船货、集装散、集装箱
                showCargoTypeDialog();
                break;
            case R.id.btn_save: //保存草稿
                // Submits only while the button text is exactly 保存草稿. With any other text the
                // click does nothing.
                if ("保存草稿".equals(((Button) v).getText().toString())) {
                    try {
                        // The edit status saves a draft. A ParseException from the date checks is
                        // printed, and the form stays open.
                        submitWithStatus(ScfFreightCode.edit.name());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.btn_cancel: //不指定船舶
                // Clearing the text also runs afterTextChanged, which empties the suggestion list.
                // With the field enabled again, submit will send an empty designated ship.
                appointShipEdit.setText("");
                appointShipEdit.setEnabled(true);
                // Also clears the value already stored in cargoDto, so a ship picked from
                // suggestions or loaded with the offer is dropped.
                cargoDto.setSpecifyShip("");
                break;
            case R.id.btn_commit: //提交
                try {
                    // The published status goes through the same submit path as a draft; only the
                    // status differs.
                    submitWithStatus(ScfFreightCode.published.name());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.start_time_begain: //开始日期
                // The begin picker always opens on today, not on the date currently shown.
                final Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // getInstance keeps the current time of day, but formatting with
                        // yyyy-MM-dd drops it.
                        Calendar calPick = Calendar.getInstance();
                        calPick.set(Calendar.YEAR, year);
                        calPick.set(Calendar.MONTH, monthOfYear);
                        calPick.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startDateBeginView.setText(dateFormat.format(new Date(calPick.getTimeInMillis())));
                        try {
                            Date fromDate = dateFormat.parse(startDateBeginView.getText().toString());
                            Date toDate = dateFormat.parse(startDateEndView.getText().toString());
                            // Keeps the range ordered by moving the end to the begin when the new
                            // begin is later. For example, with the end on the 5th and the begin
                            // picked as the 10th, the end becomes the 10th.
                            if (fromDate.getTime() > toDate.getTime()) {
                                startDateEndView.setText(startDateBeginView.getText().toString());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.start_time_end: //结束日期
                // Starts at now and moves to the begin date when that is later, so the end picker
                // opens on, and cannot go below, the later of today and the begin date. A begin
                // three days ahead gives a minimum three days ahead. A begin of today parses to
                // midnight, which is earlier than now, so the minimum stays now.
                Calendar calendar2 = Calendar.getInstance();
                try {
                    Date fromDate = dateFormat.parse(startDateBeginView.getText().toString());
                    if (fromDate.getTime() > calendar2.getTimeInMillis()) {
                        calendar2.setTime(fromDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calPick = Calendar.getInstance();
                        calPick.set(Calendar.YEAR, year);
                        calPick.set(Calendar.MONTH, monthOfYear);
                        calPick.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startDateEndView.setText(dateFormat.format(new Date(calPick.getTimeInMillis())));
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                // The minimum applies to the picker only. Submit checks the end date again against
                // today.
                picker.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                picker.show();
                break;
            case R.id.et_youxiaoqi: //有效日期
                Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calPick = Calendar.getInstance();
                        calPick.set(Calendar.YEAR, year);
                        calPick.set(Calendar.MONTH, monthOfYear);
                        calPick.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        effectDateView.setText(dateFormat.format(new Date(calPick.getTimeInMillis())));
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMinDate(calendar1.getTimeInMillis()); //有效日期不能选之前的日期
                try {
                    Date fromDate = dateFormat.parse(startDateEndView.getText().toString()); //且不能晚于受载结束日期
                    // fromDate here holds the lay end date. When it lies after now, it becomes the
                    // picker's maximum.
                    if (fromDate.getTime() > calendar1.getTimeInMillis()) {
                        datePickerDialog.getDatePicker().setMaxDate(fromDate.getTime());
                    } else {
                        // When the end date is today or earlier, both bounds equal now, so only
                        // today can be picked. For example, an end date of today parses to
                        // midnight, which is before now, so this branch runs.
                        datePickerDialog.getDatePicker().setMaxDate(calendar1.getTimeInMillis());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh bottom dialog on every call with three cargo-kind choices. Each choice closes
     * the dialog, stores the kind in cargoDto and adds the matching row, while the outside view
     * and the cancel view only close it.
     */
    private void showCargoTypeDialog() {
        cargoTypeDialog = new Dialog(this, R.style.MyDialogStyle);
        cargoTypeDialog.setContentView(R.layout.dialog_choose_img1);
        cargoTypeDialog.setCanceledOnTouchOutside(true);
        cargoTypeDialog.findViewById(R.id.other_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cargoTypeDialog.cancel();
            }
        });
        cargoTypeDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cargoTypeDialog.cancel();
            }
        });
        cargoTypeDialog.findViewById(R.id.choose_by_sh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cargoTypeDialog.cancel();
                // The kind is set before adding the row because addCargoItemView picks both the
                // layout and the binder from it.
                cargoDto.setCargoBigType(ScfCargoBigTypeCode.bulk);
                addCargoItemView();
            }
        });
        cargoTypeDialog.findViewById(R.id.choose_by_jzh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cargoTypeDialog.cancel();
                cargoDto.setCargoBigType(ScfCargoBigTypeCode.itemBulk);
                addCargoItemView();
            }
        });
        cargoTypeDialog.findViewById(R.id.choose_by_jzx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cargoTypeDialog.cancel();
                cargoDto.setCargoBigType(ScfCargoBigTypeCode.container);
                addCargoItemView();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = cargoTypeDialog.getWindow();
        // The width is the full display width in pixels, and the height from the window attributes
        // is kept.
        dialogWindow.setLayout(dm.widthPixels, dialogWindow.getAttributes().height);
        dialogWindow.setWindowAnimations(R.style.exist_menu_animstyle);
        // Anchors the dialog to the bottom edge and applies the menu animation style.
        dialogWindow.setGravity(Gravity.BOTTOM);
        cargoTypeDialog.show();
    }

    /**
     * 添加一条货物信息，并绑定数据使显示
     */
    private void addCargoItemView() {
        // Without a kind there is nothing to inflate. A new offer, or a loaded one with no kind,
        // leaves the add button visible.
        if (cargoDto.getCargoBigType() == null) return;
        /* 隐藏添加按钮 */
        addCargoButton.setVisibility(View.GONE);
        /* 已有货物时不再添加 */
        if (cargoContainer.getChildCount() >= 1) return;
        // The button is hidden before the row-count check, so a repeated call keeps it hidden
        // while a row exists and never adds a second row. Submit relies on this single row when it
        // reads child 0.
        int layoutId = 0;
        switch (cargoDto.getCargoBigType()) {
            case bulk:
                layoutId = R.layout.activity_edit_freightsh;
                break;
            case itemBulk:
                layoutId = R.layout.activity_edit_freightjzh;
                break;
            case container:
                layoutId = R.layout.activity_edit_freightjzx;
                break;
        }
        //添加货物信息
        final View view = getLayoutInflater().inflate(layoutId, cargoContainer, false);
        // The ViewHolder is kept as the row's tag so submit can get it back with
        // getChildAt(0).getTag().
        view.setTag(new ViewHolder(EditFreightActivity.this, view));
        cargoContainer.addView(view);
        // Binding runs after the row is in the container and fills it from cargoDto. A row added
        // again after a delete shows whatever cargoDto holds at that time.
        switch (cargoDto.getCargoBigType()) {
            case bulk:
                bindBulkCargoView((ViewHolder) view.getTag(), cargoDto);
                break;
            case itemBulk:
                bindItemBulkCargoView((ViewHolder) view.getTag(), cargoDto);
                break;
            case container:
                bindContainerCargoView((ViewHolder) view.getTag(), cargoDto);
        }
    }

    /**
     * 搜索船舶
     *
     * @param keywords 船舶关键字
     */
    private void searchShips(final String keywords) {
        // The keyword is encoded into the query as entered.
        String url = "/o/cargo/getShips?keyWords=" + Uri.encode(keywords);
        // On a Success code, the message text, which is a quoted list of ship names, goes to
        // showShipSearchResult together with the keyword. Any other code shows the message when
        // there is one. Every handler moves to the UI thread before touching views.
        ApiCallback apiCallback = new ApiCallback(this, httpClient, url) {
            @Override
            public void onSuccess(Call call, final String json) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConvertData httpRespData = new ConvertData(json);
                        if (httpRespData.getReturnCode().equals("Success")) {
                            showShipSearchResult(httpRespData.getMessage(), keywords);
                        } else if (httpRespData.getMessage() != null) {
                            Toast.makeText(EditFreightActivity.this, httpRespData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            //请求失败
            @Override
            public void onFailure(final String msg) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null) {
                            Toast.makeText(EditFreightActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            //请求异常
            @Override
            public void onError(Call call, final IOException e) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport error shows a fixed network message and leaves the
                        // suggestion list as it was.
                        Toast.makeText(EditFreightActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // No progress dialog is shown for suggestions, unlike posting the offer or adding a
            // port.
            @Override
            public void onStart() {

            }
        };
        httpClient.get(url, apiCallback);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit of the designated-ship field, including edits made by setText
     * elsewhere in this class.
     */
    @Override
    public void afterTextChanged(Editable s) {
        /**
         * 船舶联想开始
         */
        if (s.toString().trim().length() > 7 && StringUtil.isValidKeyword(s.toString().trim())) {
            // Searches only when the trimmed text is longer than 7 characters and passes
            // StringUtil.isValidKeyword. For example, 7 characters clear the list and an eighth
            // sends a request, and each further keystroke sends another request.
            searchShips(s.toString().trim());
        } else {//清空，防止重复刷新
            // Clearing the shared list and notifying empties the visible suggestions without
            // dropping the adapter.
            shipNames.clear();
            if (shipListView.getAdapter() != null) {
                shipListView.getAdapter().notifyDataSetChanged();
            }
        }
        /**
         * 船舶联想结束
         */
        //当输入框没有文字时,指定船舶可输入
        if (s.toString().trim().length() == 0) {
            // An empty field is always left editable. The cancel button's setText("") also reaches
            // this point.
            appointShipEdit.setEnabled(true);
        }
    }

    /**
     * 删除货物条目
     *
     * @param view 实际条目
     */
    public void delFreightPriceView(View view) {
        // Removes the row and shows the add button again. cargoDto keeps its values, so the next
        // row added is bound from them.
        cargoContainer.removeView(view);
        addCargoButton.setVisibility(View.VISIBLE);
    }

    //绑定大船货界面
    private void bindBulkCargoView(final ViewHolder holder, ScfCargoDto cargoDto) {
        holder.setOnClickListener(R.id.iv_trash, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting removes this row view from the container through delFreightPriceView.
                delFreightPriceView(holder.getConvertView());
            }
        });
        holder.setOnClickListener(R.id.rl_bottom, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the detail section. The tip text and the arrow rotation follow the new
                // state.
                if (holder.getView(R.id.ll_main_layout).getVisibility() == View.GONE) {
                    holder.setVisible(R.id.ll_main_layout, true);
                    rotateArrow(false, holder.getView(R.id.iv_arrow));
                    holder.setText(R.id.tv_tip, "点击收起");
                } else {
                    holder.setVisible(R.id.ll_main_layout, false);
                    rotateArrow(true, holder.getView(R.id.iv_arrow));
                    holder.setText(R.id.tv_tip, "点击展开");
                }
            }
        });

        holder.setOnClickListener(R.id.addStart, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen port's text and its number tag onto this view, and
                // submit reads both.
                showPortPicker(holder.getView(R.id.start_port));
            }
        });
        holder.setOnClickListener(R.id.addEnd, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortPicker(holder.getView(R.id.end_port));
            }
        });

        // Trade type items are built in enum order so the index lookup in the value section lines
        // up.
        Spinner sp_figureCode = ((Spinner) holder.getView(R.id.sp_figureCode));
        final ArrayList<SpinnerItem> figureCodeItems = new ArrayList<>();
        for (ScfTradeTypeCode code : ScfTradeTypeCode.values()) {
            figureCodeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(figureCodeItems, sp_figureCode);

        //货物类型
        Spinner cargoTypeView = ((Spinner) holder.getView(R.id.sp_cargo_types));
        final ArrayList<SpinnerItem> cargoTypeItems = new ArrayList<>();
        // Bulk rows list only the codes that getCodesByCargoBigType returns for bulk. The value
        // lookup below walks the same list, so the indexes match.
        for (ScfCargoTypeCode code : ScfCargoTypeCode.getCodesByCargoBigType(ScfCargoBigTypeCode.bulk)) {
            cargoTypeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(cargoTypeItems, cargoTypeView);
        cargoTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem selectedItem = cargoTypeItems.get(position);
                // A true tag on the name field means a stored cargo name was just loaded. The
                // first selection callback, which the spinner delivers for its initial position,
                // consumes the tag and keeps that name. Every later selection overwrites the name
                // with the type's description, so a loaded name survives opening the row but is
                // replaced once the user picks a type.
                if (holder.getView(R.id.et_cargo_name).getTag() != null && (boolean) holder.getView(R.id.et_cargo_name).getTag()) {
                    holder.getView(R.id.et_cargo_name).setTag(false); //说明是初始化，而不是用户点击
                } else {
                    holder.setText(R.id.et_cargo_name, selectedItem.getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //货物属性
        Spinner sp_cargo_attribute = ((Spinner) holder.getView(R.id.sp_cargo_attribute));
        final ArrayList<SpinnerItem> goodsTypeItems = new ArrayList<>();
        for (ScfGoodsTypeCode code : ScfGoodsTypeCode.values()) {
            goodsTypeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(goodsTypeItems, sp_cargo_attribute);

        //单位
        final Spinner sp_measure = ((Spinner) holder.getView(R.id.sp_measure));
        final ArrayList<SpinnerItem> measureItems = new ArrayList<>();
        for (ScfMeasureCode code : ScfMeasureCode.values()) {
            // The teu unit is left out of bulk rows. Container rows are always sent with teu.
            if (ScfMeasureCode.teu != code) {
                measureItems.add(new SpinnerItem(code.name(), code.getDescription()));
            }
        }
        bindSpinnerAdapter(measureItems, sp_measure);
        sp_measure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem selectedItem = measureItems.get(position);
                // The unit labels follow the selected unit: a unit described as U shows 元/U for
                // the price and 元/U/天 for demurrage.
                holder.setText(R.id.tv_unit, "元/" + selectedItem.getValue());
                holder.setText(R.id.tv_hint_zqfl, "元/" + selectedItem.getValue() + "/天");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //是否分舱
        final Spinner sp_isFb = ((Spinner) holder.getView(R.id.sp_isFb));
        final ArrayList<SpinnerItem> isFbItems = new ArrayList<>();
        for (ScfYesNoCode code : ScfYesNoCode.values()) {
            isFbItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(isFbItems, sp_isFb);

        //货物管理形式
        final Spinner sp_cargo_mngtype = ((Spinner) holder.getView(R.id.sp_cargo_mngtype));
        final ArrayList<SpinnerItem> goodsMngTypeItems = new ArrayList<>();
        for (ScfGoodsMngType type : ScfGoodsMngType.values()) {
            goodsMngTypeItems.add(new SpinnerItem(type.name(), type.getDescription()));
        }
        bindSpinnerAdapter(goodsMngTypeItems, sp_cargo_mngtype);

        //货物安全管理
        Spinner sp_hwgl = ((Spinner) holder.getView(R.id.sp_hwgl));
        final ArrayList<SpinnerItem> escortItems = new ArrayList<>();
        for (ScfEscortCode code : ScfEscortCode.values()) {
            escortItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(escortItems, sp_hwgl);

        //单价和数量改变,计算总额
        final EditText et_tonTeu = ((EditText) holder.getView(R.id.et_tonTeu));
        final EditText et_unit_price = ((EditText) holder.getView(R.id.et_unit_price));
        final EditText tv_total_price = ((EditText) holder.getView(R.id.tv_total_price));
        // Any quantity change clears the total, then refills it with quantity times price rounded
        // to 3 places when both fields have text. For example, 1000 and 12.5 give 12500.
        et_tonTeu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_total_price.setText("");
                String tonTeu = s.toString();
                if (!TextUtils.isEmpty(tonTeu) && !TextUtils.isEmpty(et_unit_price.getText().toString())) {
                    tv_total_price.setText(String.valueOf(StringUtil.round(Double.parseDouble(tonTeu) * Double.parseDouble(et_unit_price
                            .getText().toString()), 3)));
                }
            }
        });
        et_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone dot becomes "0." and returns before the total is touched. The re-entered
                // call with "0." then computes a total of 0 when a quantity is present.
                if(s.toString().equals(".") ){
                    et_unit_price.setText("0.");
                    et_unit_price.setSelection("0.".length());
                    return ;
                }
                tv_total_price.setText("");
                String unitPrice = s.toString();
                if (!TextUtils.isEmpty(unitPrice) && !TextUtils.isEmpty(et_tonTeu.getText().toString())) {
                    tv_total_price.setText(String.valueOf(StringUtil.round(Double.parseDouble(unitPrice) * Double.parseDouble(et_tonTeu.getText()
                            .toString()), 3)));
                }
            }
        });
        //货损率
        final EditText et_shortageRate = ((EditText) holder.getView(R.id.et_shortageRate));

        // Caps the shortage rate at 20, so typing 25 becomes 20. The lone-dot case returns early
        // because Double.valueOf(".") would throw.
        et_shortageRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals(".") ){
                    et_shortageRate.setText("0.");
                    et_shortageRate.setSelection("0.".length());
                    return ;
                }
                if (!s.toString().isEmpty()) {
                    double value = Double.valueOf(s.toString());
                    if (value > 20) {
                        et_shortageRate.setText(String.valueOf(20));
                        et_shortageRate.setSelection(String.valueOf(20).length());

                    }
                }
            }
        });

        //******************************设置值******************************
        //出发港
        if (cargoDto.getStartPortData() != null) {
            ((TextView) holder.getView(R.id.start_port)).setText(cargoDto.getStartPortData());
        } else {
            ((TextView) holder.getView(R.id.start_port)).setText("");
        }

        //目的港
        if (cargoDto.getEndPortData() != null) {
            ((TextView) holder.getView(R.id.end_port)).setText(cargoDto.getEndPortData());
        } else {
            ((TextView) holder.getView(R.id.end_port)).setText("");
        }

        //贸易类型
        if (cargoDto.getTradeType() != null) {
            // Counts through values() until the stored code matches, which gives its spinner
            // position. If nothing matches, the selection stays where it was.
            int index = 0;
            for (ScfTradeTypeCode ctc : ScfTradeTypeCode.values()) {
                if (cargoDto.getTradeType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_figureCode)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_figureCode)).setSelection(0);
        }
        //货物属性
        if (cargoDto.getGoodsType() != null) {
            int index = 0;
            for (ScfGoodsTypeCode ctc : ScfGoodsTypeCode.values()) {
                if (cargoDto.getGoodsType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_attribute)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_attribute)).setSelection(0);
        }
        //货物品名
        if (cargoDto.getCargoType() != null) {
            int index = 0;
            for (ScfCargoTypeCode ctc : ScfCargoTypeCode.getCodesByCargoBigType(ScfCargoBigTypeCode.bulk)) {
                if (cargoDto.getCargoType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_types)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_types)).setSelection(0);
        }
        //货物最小量
        if (cargoDto.getTonTeuMin() > 0) {
            ((EditText) holder.getView(R.id.et_tonTeuMin)).setText(String.valueOf(cargoDto.getTonTeuMin()));
        } else {
            ((EditText) holder.getView(R.id.et_tonTeuMin)).setText("");
        }
        //货物最大量
        if (cargoDto.getTonTeu() > 0) {
            ((EditText) holder.getView(R.id.et_tonTeu)).setText(String.valueOf(cargoDto.getTonTeu()));
        } else {
            ((EditText) holder.getView(R.id.et_tonTeu)).setText("");
        }
        //单价
        if (cargoDto.getPrice() > 0) {
            ((EditText) holder.getView(R.id.et_unit_price)).setText(String.valueOf(cargoDto.getPrice()));
        } else {
            ((EditText) holder.getView(R.id.et_unit_price)).setText("");
        }

        //单价允许修改
        if (cargoDto.getMdfPrice() == ScfYesNoCode.yes) {
            ((SwitchButton) holder.getView(R.id.switch_button_yunjia)).setChecked(true);
        } else {
            ((SwitchButton) holder.getView(R.id.switch_button_yunjia)).setChecked(false);
        }

        //总金额
        if (cargoDto.getSubtotal() > 0) {
            ((EditText) holder.getView(R.id.tv_total_price)).setText(String.valueOf(cargoDto.getSubtotal()));
        } else {
            ((EditText) holder.getView(R.id.tv_total_price)).setText("");
        }

        //滞期费
        if (cargoDto.getDemurrage() > 0) {
            ((EditText) holder.getView(R.id.et_demurrage)).setText(String.valueOf(cargoDto.getDemurrage()));
        } else {
            ((EditText) holder.getView(R.id.et_demurrage)).setText("");
        }
        //滞期费允许修改
        if (cargoDto.getMdfDemurrage() == ScfYesNoCode.yes) {
            ((SwitchButton) holder.getView(R.id.switch_button_zqfl)).setChecked(true);
        } else {
            ((SwitchButton) holder.getView(R.id.switch_button_zqfl)).setChecked(false);

        }

        //货物类型名称
        if (cargoDto.getCargoName() != null && !cargoDto.getCargoName().equals("")) {
            ((EditText) holder.getView(R.id.et_cargo_name)).setText(cargoDto.getCargoName());
            // Marks the name as loaded so the first type-spinner callback keeps it instead of
            // replacing it with the type's description.
            holder.getView(R.id.et_cargo_name).setTag(true);
        } else {
            ((EditText) holder.getView(R.id.et_cargo_name)).setText("");
            holder.getView(R.id.et_cargo_name).setTag(false); //如果货物没有设置类型，则不能采用根据spinner选项改变的方式赋值
        }

        //单位
        if (cargoDto.getMeasure() == null) {
            ((Spinner) holder.getView(R.id.sp_measure)).setSelection(0);
        } else {
            // Counts only non-teu codes, matching how the unit list was built, so the index is a
            // valid spinner position.
            int index = 0;
            for (ScfMeasureCode ctc : ScfMeasureCode.values()) {
                if (ScfMeasureCode.teu != ctc) {
                    if (cargoDto.getMeasure().equals(ctc)) {
                        ((Spinner) holder.getView(R.id.sp_measure)).setSelection(index);
                        break;
                    }
                    index++;
                }

            }
        }

        //货损率
        if (cargoDto.getShortageRate() > 0) {
            ((EditText) holder.getView(R.id.et_shortageRate)).setText(String.valueOf(cargoDto.getShortageRate()));
        } else {
            ((EditText) holder.getView(R.id.et_shortageRate)).setText("");
        }
        //货损率允许修改
        if (cargoDto.getMdfShortageRate() == ScfYesNoCode.yes) {
            ((SwitchButton) holder.getView(R.id.switch_button_huosun)).setChecked(true);
        } else {
            ((SwitchButton) holder.getView(R.id.switch_button_huosun)).setChecked(false);
        }

        //装货时间
        if (cargoDto.getUpCargoTime() > 0) {
            ((EditText) holder.getView(R.id.et_up_cargotime)).setText(String.valueOf(cargoDto.getUpCargoTime()));
        } else {
            ((EditText) holder.getView(R.id.et_up_cargotime)).setText("");
        }
        //卸货时间
        if (cargoDto.getDownCargoTime() > 0) {
            ((EditText) holder.getView(R.id.et_down_cargotime)).setText(String.valueOf(cargoDto.getDownCargoTime()));
        } else {
            ((EditText) holder.getView(R.id.et_down_cargotime)).setText("");
        }

        //是否分舱FB
        if (cargoDto.getSailCloth() != null) {
            // Yes/no codes are matched in enum order, the same order isFbItems was built in.
            int index = 0;
            for (ScfYesNoCode ctc : ScfYesNoCode.values()) {
                if (cargoDto.getSailCloth().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_isFb)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_isFb)).setSelection(0);
        }
        //货物管理形式
        if (cargoDto.getCargoMngType() != null) {
            int index = 0;
            for (ScfGoodsMngType ctc : ScfGoodsMngType.values()) {
                if (cargoDto.getCargoMngType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_mngtype)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_mngtype)).setSelection(0);
        }
        //货物安全管理
        if (cargoDto.getEscort() != null) {
            // When the offer has no escort code, the else branch selects position 1 instead of 0,
            // unlike the other spinners here.
            int index = 0;
            for (ScfEscortCode type : ScfEscortCode.values()) {
                if (cargoDto.getEscort().equals(type)) {
                    ((Spinner) holder.getView(R.id.sp_hwgl)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_hwgl)).setSelection(1);
        }
    }

    //绑定集装散界面
    private void bindItemBulkCargoView(final ViewHolder holder, ScfCargoDto cargoDto) {

        // Wires the item-bulk row the same way as the bulk row, plus package standard, piece
        // count, three volume fields and weight. The cargo-type spinner uses the bulk code list
        // here too.
        holder.setOnClickListener(R.id.iv_trash, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delFreightPriceView(holder.getConvertView());
            }
        });
        holder.setOnClickListener(R.id.rl_bottom, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getView(R.id.ll_main_layout).getVisibility() == View.GONE) {
                    holder.setVisible(R.id.ll_main_layout, true);
                    rotateArrow(false, holder.getView(R.id.iv_arrow));
                    holder.setText(R.id.tv_tip, "点击收起");
                } else {
                    holder.setVisible(R.id.ll_main_layout, false);
                    rotateArrow(true, holder.getView(R.id.iv_arrow));
                    holder.setText(R.id.tv_tip, "点击展开");
                }
            }
        });


        holder.setOnClickListener(R.id.addStart, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortPicker(holder.getView(R.id.start_port));
            }
        });

        holder.setOnClickListener(R.id.addEnd, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortPicker(holder.getView(R.id.end_port));
            }
        });

        Spinner sp_figureCode = ((Spinner) holder.getView(R.id.sp_figureCode));
        final ArrayList<SpinnerItem> figureCodeItems = new ArrayList<>();
        for (ScfTradeTypeCode code : ScfTradeTypeCode.values()) {
            figureCodeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(figureCodeItems, sp_figureCode);

        //货物品名
        Spinner cargoTypeView = ((Spinner) holder.getView(R.id.sp_cargo_types));
        final ArrayList<SpinnerItem> cargoTypeItems = new ArrayList<>();
        // Uses the codes returned for bulk. The cargo-type lookup in the value section walks the
        // same list, so the indexes match.
        for (ScfCargoTypeCode code : ScfCargoTypeCode.getCodesByCargoBigType(ScfCargoBigTypeCode.bulk)) {
            cargoTypeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(cargoTypeItems, cargoTypeView);
        cargoTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem selectedItem = cargoTypeItems.get(position);
                // Same loaded-name guard as the bulk row: a true tag keeps the stored name through
                // the first callback only.
                if (holder.getView(R.id.et_cargo_name).getTag() != null && (boolean) holder.getView(R.id.et_cargo_name).getTag()) {
                    holder.getView(R.id.et_cargo_name).setTag(false); //说明是初始化，而不是用户点击
                } else {
                    holder.setText(R.id.et_cargo_name, selectedItem.getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //货物属性
        Spinner sp_cargo_attribute = ((Spinner) holder.getView(R.id.sp_cargo_attribute));
        final ArrayList<SpinnerItem> goodsTypeItems = new ArrayList<>();
        for (ScfGoodsTypeCode code : ScfGoodsTypeCode.values()) {
            goodsTypeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(goodsTypeItems, sp_cargo_attribute);

        //包装规格
        Spinner sp_cargoStandard = ((Spinner) holder.getView(R.id.sp_cargo_standard));
        // Package standard items are built in enum order for the lookup in the value section.
        final ArrayList<SpinnerItem> standardItems = new ArrayList<>();
        for (ScfCargoStandardCode code : ScfCargoStandardCode.values()) {
            standardItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(standardItems, sp_cargoStandard);

        //单位
        final Spinner sp_measure = ((Spinner) holder.getView(R.id.sp_measure));
        final ArrayList<SpinnerItem> measureItems = new ArrayList<>();
        for (ScfMeasureCode code : ScfMeasureCode.values()) {
            // As in the bulk row, teu is left out of the units.
            if (ScfMeasureCode.teu != code) {
                measureItems.add(new SpinnerItem(code.name(), code.getDescription()));
            }
        }
        bindSpinnerAdapter(measureItems, sp_measure);
        sp_measure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem selectedItem = measureItems.get(position);
                holder.setText(R.id.tv_unit, "元/" + selectedItem.getValue());
                holder.setText(R.id.tv_hint_zqfl, "元/" + selectedItem.getValue() + "/天");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //是否分舱
        final Spinner sp_isFb = ((Spinner) holder.getView(R.id.sp_isFb));
        final ArrayList<SpinnerItem> isFbItems = new ArrayList<>();
        for (ScfYesNoCode code : ScfYesNoCode.values()) {
            isFbItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(isFbItems, sp_isFb);

        //货物管理形式
        final Spinner sp_cargo_mngtype = ((Spinner) holder.getView(R.id.sp_cargo_mngtype));
        final ArrayList<SpinnerItem> goodsMngTypeItems = new ArrayList<>();
        for (ScfGoodsMngType type : ScfGoodsMngType.values()) {
            goodsMngTypeItems.add(new SpinnerItem(type.name(), type.getDescription()));
        }
        bindSpinnerAdapter(goodsMngTypeItems, sp_cargo_mngtype);

        //货物安全管理
        Spinner sp_hwgl = ((Spinner) holder.getView(R.id.sp_hwgl));
        final ArrayList<SpinnerItem> escortItems = new ArrayList<>();
        for (ScfEscortCode code : ScfEscortCode.values()) {
            escortItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(escortItems, sp_hwgl);

        //单价和数量改变,计算总额
        final EditText et_tonTeu = ((EditText) holder.getView(R.id.et_tonTeu));
        final EditText et_unit_price = ((EditText) holder.getView(R.id.et_unit_price));
        final EditText tv_total_price = ((EditText) holder.getView(R.id.tv_total_price));
        // Same total rule as the bulk row: quantity times price rounded to 3 places, cleared when
        // either field is empty.
        et_tonTeu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_total_price.setText("");
                String tonTeu = s.toString();
                if (!TextUtils.isEmpty(tonTeu) && !TextUtils.isEmpty(et_unit_price.getText().toString())) {
                    tv_total_price.setText(String.valueOf(StringUtil.round(Double.parseDouble(tonTeu) * Double.parseDouble(et_unit_price
                            .getText().toString()),3)));
                }
            }
        });
        et_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals(".") ){
                    et_unit_price.setText("0.");
                    et_unit_price.setSelection("0.".length());
                    return ;
                }
                tv_total_price.setText("");
                String unitPrice = s.toString();
                if (!TextUtils.isEmpty(unitPrice) && !TextUtils.isEmpty(et_tonTeu.getText().toString())) {
                    tv_total_price.setText(String.valueOf(StringUtil.round(Double.parseDouble(unitPrice) * Double.parseDouble(et_tonTeu.getText()
                            .toString()),3)));
                }
            }
        });

        //货损率
        final EditText et_shortageRate = ((EditText) holder.getView(R.id.et_shortageRate));

        // Same cap of 20 and same lone-dot handling as the bulk row.
        et_shortageRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals(".") ){
                    et_shortageRate.setText("0.");
                    et_shortageRate.setSelection("0.".length());
                    return ;
                }
                if (!s.toString().isEmpty()) {
                    double value = Double.valueOf(s.toString());
                    if (value > 20) {
                        et_shortageRate.setText(String.valueOf(20));
                        et_shortageRate.setSelection(String.valueOf(20).length());
                    }
                }
            }
        });

        //******************************设置值******************************
        //出发港
        if (cargoDto.getStartPortData() != null) {
            ((TextView) holder.getView(R.id.start_port)).setText(cargoDto.getStartPortData());
        } else {
            ((TextView) holder.getView(R.id.start_port)).setText("");
        }
        //目的港
        if (cargoDto.getEndPortData() != null) {
            ((TextView) holder.getView(R.id.end_port)).setText(cargoDto.getEndPortData());
        } else {
            ((TextView) holder.getView(R.id.end_port)).setText("");
        }
        //贸易类型
        if (cargoDto.getTradeType() != null) {
            int index = 0;
            for (ScfTradeTypeCode ctc : ScfTradeTypeCode.values()) {
                if (cargoDto.getTradeType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_figureCode)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_figureCode)).setSelection(0);
        }
        //货物属性
        if (cargoDto.getGoodsType() != null) {
            int index = 0;
            for (ScfGoodsTypeCode ctc : ScfGoodsTypeCode.values()) {
                if (cargoDto.getGoodsType() != null && cargoDto.getGoodsType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_attribute)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_attribute)).setSelection(0);
        }
        //货物品名
        if (cargoDto.getCargoType() != null) {
            int index = 0;
            for (ScfCargoTypeCode ctc : ScfCargoTypeCode.getCodesByCargoBigType(ScfCargoBigTypeCode.bulk)) {
                if (cargoDto.getCargoType() != null && cargoDto.getCargoType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_types)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_types)).setSelection(0);
        }
        //货物最小量
        if (cargoDto.getTonTeuMin() > 0) {
            ((EditText) holder.getView(R.id.et_tonTeuMin)).setText(String.valueOf(cargoDto.getTonTeuMin()));
        } else {
            ((EditText) holder.getView(R.id.et_tonTeuMin)).setText("");
        }
        //货物数量
        if (cargoDto.getTonTeu() > 0) {
            ((EditText) holder.getView(R.id.et_tonTeu)).setText(String.valueOf(cargoDto.getTonTeu()));
        } else {
            ((EditText) holder.getView(R.id.et_tonTeu)).setText("");
        }
        //单价
        if (cargoDto.getPrice() > 0) {
            ((EditText) holder.getView(R.id.et_unit_price)).setText(String.valueOf(cargoDto.getPrice()));
        } else {
            ((EditText) holder.getView(R.id.et_unit_price)).setText("");
        }
        //单价允许修改
        if (cargoDto.getMdfPrice() == ScfYesNoCode.yes) {
            ((SwitchButton) holder.getView(R.id.switch_button_yunjia)).setChecked(true);
        } else {
            ((SwitchButton) holder.getView(R.id.switch_button_yunjia)).setChecked(false);
        }

        //件数
        if (cargoDto.getPiece() > 0) {
            ((EditText) holder.getView(R.id.et_cargo_piece)).setText(String.valueOf(cargoDto.getPiece()));
        } else {
            ((EditText) holder.getView(R.id.et_cargo_piece)).setText("");
        }
        //包装规格
        if (cargoDto.getStandard() != null) {
            // Finds the package standard's position in values(), which matches the spinner order.
            int index = 0;
            for (ScfCargoStandardCode sc : ScfCargoStandardCode.values()) {
                if (cargoDto.getStandard().equals(sc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_standard)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_standard)).setSelection(0);
        }
        //体积
        if (cargoDto.getVolume() != null) {
            // Volume is stored as "length,width,height" and is split back only when there are
            // exactly three parts. Java's split drops trailing empty strings, so ",," from three
            // blank fields yields no parts and "1,2," yields two. In both cases the fields stay as
            // the layout left them.
            String[] split = cargoDto.getVolume().split(",");
            if (split.length == 3) {
                ((EditText) holder.getView(R.id.et_cargo_volume_l)).setText(split[0]);
                ((EditText) holder.getView(R.id.et_cargo_volume_w)).setText(split[1]);
                ((EditText) holder.getView(R.id.et_cargo_volume_h)).setText(split[2]);
            }
        }
        //重量
        if (cargoDto.getWeight() > 0) {
            ((EditText) holder.getView(R.id.et_cargo_weight)).setText(String.valueOf(cargoDto.getWeight()));
        } else {
            ((EditText) holder.getView(R.id.et_cargo_weight)).setText("");
        }

        //总金额
        if (cargoDto.getSubtotal() > 0) {
            ((EditText) holder.getView(R.id.tv_total_price)).setText(String.valueOf(cargoDto.getSubtotal()));
        } else {
            ((EditText) holder.getView(R.id.tv_total_price)).setText("");
        }

        //滞期费
        if (cargoDto.getDemurrage() > 0) {
            ((EditText) holder.getView(R.id.et_demurrage)).setText(String.valueOf(cargoDto.getDemurrage()));
        } else {
            ((EditText) holder.getView(R.id.et_demurrage)).setText("");
        }

        //滞期费允许修改
        if (cargoDto.getMdfDemurrage() == ScfYesNoCode.yes) {
            ((SwitchButton) holder.getView(R.id.switch_button_zqfl)).setChecked(true);
        } else {
            ((SwitchButton) holder.getView(R.id.switch_button_zqfl)).setChecked(false);

        }

        //货物类型名称
        if (cargoDto.getCargoName() != null && !cargoDto.getCargoName().equals("")) {
            ((EditText) holder.getView(R.id.et_cargo_name)).setText(cargoDto.getCargoName());
            // Same loaded-name marker as in the bulk row.
            holder.getView(R.id.et_cargo_name).setTag(true);
        } else {
            ((EditText) holder.getView(R.id.et_cargo_name)).setText("");
            holder.getView(R.id.et_cargo_name).setTag(false); //如果货物没有设置类型，则不能采用根据spinner选项改变的方式赋值
        }

        //单位
        if (cargoDto.getMeasure() == null) {
            ((Spinner) holder.getView(R.id.sp_measure)).setSelection(0);
        } else {
            // Same non-teu counting as the bulk row, so the index matches the unit spinner.
            int index = 0;
            for (ScfMeasureCode ctc : ScfMeasureCode.values()) {
                if (ScfMeasureCode.teu != ctc) {
                    if (cargoDto.getMeasure().equals(ctc)) {
                        ((Spinner) holder.getView(R.id.sp_measure)).setSelection(index);
                        break;
                    }
                    index++;
                }
            }
        }

        //货损率
        if (cargoDto.getShortageRate() > 0) {
            ((EditText) holder.getView(R.id.et_shortageRate)).setText(String.valueOf(cargoDto.getShortageRate()));
        } else {
            ((EditText) holder.getView(R.id.et_shortageRate)).setText("");
        }
        //货损率允许修改
        if (cargoDto.getMdfShortageRate() == ScfYesNoCode.yes) {
            ((SwitchButton) holder.getView(R.id.switch_button_huosun)).setChecked(true);
        } else {
            ((SwitchButton) holder.getView(R.id.switch_button_huosun)).setChecked(false);
        }

        //装货时间
        if (cargoDto.getUpCargoTime() > 0) {
            ((EditText) holder.getView(R.id.et_up_cargotime)).setText(String.valueOf(cargoDto.getUpCargoTime()));
        } else {
            ((EditText) holder.getView(R.id.et_up_cargotime)).setText("");
        }

        //卸货时间
        if (cargoDto.getDownCargoTime() > 0) {
            ((EditText) holder.getView(R.id.et_down_cargotime)).setText(String.valueOf(cargoDto.getDownCargoTime()));
        } else {
            ((EditText) holder.getView(R.id.et_down_cargotime)).setText("");
        }

        //是否分舱FB
        if (cargoDto.getSailCloth() != null) {
            int index = 0;
            for (ScfYesNoCode ctc : ScfYesNoCode.values()) {
                if (cargoDto.getSailCloth().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_isFb)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_isFb)).setSelection(0);
        }

        //货物管理形式
        if (cargoDto.getCargoMngType() != null) {
            int index = 0;
            for (ScfGoodsMngType ctc : ScfGoodsMngType.values()) {
                if (cargoDto.getCargoMngType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_mngtype)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_mngtype)).setSelection(0);
        }
        //货物安全管理
        if (cargoDto.getEscort() != null) {
            // When the offer has no escort code, position 1 is selected.
            int index = 0;
            for (ScfEscortCode type : ScfEscortCode.values()) {
                if (cargoDto.getEscort().equals(type)) {
                    ((Spinner) holder.getView(R.id.sp_hwgl)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_hwgl)).setSelection(1);
        }
    }

    //绑定集装箱界面
    private void bindContainerCargoView(final ViewHolder holder, ScfCargoDto cargoDto) {
        // Wires the container row, which has no name field, no unit spinner and no shortage rate.
        // Submit takes the name from the selected type and always uses teu as the unit.
        holder.setOnClickListener(R.id.iv_trash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFreightPriceView(holder.getConvertView());
            }
        });
        holder.setOnClickListener(R.id.rl_bottom, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getView(R.id.ll_main_layout).getVisibility() == View.GONE) {
                    holder.setVisible(R.id.ll_main_layout, true);
                    rotateArrow(false, holder.getView(R.id.iv_arrow));
                    holder.setText(R.id.tv_tip, "点击收起");
                } else {
                    holder.setVisible(R.id.ll_main_layout, false);
                    rotateArrow(true, holder.getView(R.id.iv_arrow));
                    holder.setText(R.id.tv_tip, "点击展开");
                }
            }
        });
        holder.setOnClickListener(R.id.addStart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortPicker(holder.getView(R.id.start_port));
            }
        });
        holder.setOnClickListener(R.id.addEnd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortPicker(holder.getView(R.id.end_port));
            }
        });

        Spinner sp_figureCode = ((Spinner) holder.getView(R.id.sp_figureCode));
        final ArrayList<SpinnerItem> figureCodeItems = new ArrayList<>();
        for (ScfTradeTypeCode code : ScfTradeTypeCode.values()) {
            figureCodeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(figureCodeItems, sp_figureCode);

        //货物品名
        Spinner cargoTypeView = ((Spinner) holder.getView(R.id.sp_cargo_types));
        final ArrayList<SpinnerItem> cargoTypeItems = new ArrayList<>();
        // Container cargo types. Submit weights each type's quantity by its getNumber value when
        // it sums container units.
        for (ScfCargoTypeCode code : ScfCargoTypeCode.getCodesByCargoBigType(ScfCargoBigTypeCode.container)) {
            cargoTypeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(cargoTypeItems, cargoTypeView);


        //货物属性
        Spinner sp_cargo_attribute = ((Spinner) holder.getView(R.id.sp_cargo_attribute));
        final ArrayList<SpinnerItem> goodsTypeItems = new ArrayList<>();
        for (ScfGoodsTypeCode code : ScfGoodsTypeCode.values()) {
            goodsTypeItems.add(new SpinnerItem(code.name(), code.getDescription()));
        }
        bindSpinnerAdapter(goodsTypeItems, sp_cargo_attribute);


        //单价和数量改变,计算总额
        final EditText et_tonTeu = ((EditText) holder.getView(R.id.et_tonTeu));
        final EditText et_unit_price = ((EditText) holder.getView(R.id.et_unit_price));
        final EditText tv_total_price = ((EditText) holder.getView(R.id.tv_total_price));
        // The total is quantity times price rounded to 3 places, the same as in the other rows.
        et_tonTeu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_total_price.setText("");
                String tonTeu = s.toString();
                if (!TextUtils.isEmpty(tonTeu) && !TextUtils.isEmpty(et_unit_price.getText().toString())) {
                    tv_total_price.setText(String.valueOf(StringUtil.round(Double.parseDouble(tonTeu) * Double.parseDouble(et_unit_price
                            .getText().toString()),3)));
                }
            }
        });
        et_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals(".") ){
                    et_unit_price.setText("0.");
                    et_unit_price.setSelection("0.".length());
                    return ;
                }
                tv_total_price.setText("");
                String unitPrice = s.toString();
                if (!TextUtils.isEmpty(unitPrice) && !TextUtils.isEmpty(et_tonTeu.getText().toString())) {
                    tv_total_price.setText(String.valueOf(StringUtil.round(Double.parseDouble(unitPrice) * Double.parseDouble(et_tonTeu.getText()
                            .toString()),3)));
                }
            }
        });


        //******************************设置值******************************
        //出发港
        if (cargoDto.getStartPortData() != null) {
            ((TextView) holder.getView(R.id.start_port)).setText(cargoDto.getStartPortData());
        } else {
            ((TextView) holder.getView(R.id.start_port)).setText("");
        }
        //目的港
        if (cargoDto.getEndPortData() != null) {
            ((TextView) holder.getView(R.id.end_port)).setText(cargoDto.getEndPortData());
        } else {
            ((TextView) holder.getView(R.id.end_port)).setText("");
        }
        //贸易类型
        if (cargoDto.getTradeType() != null) {
            int index = 0;
            for (ScfTradeTypeCode ctc : ScfTradeTypeCode.values()) {
                if (cargoDto.getTradeType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_figureCode)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_figureCode)).setSelection(0);
        }
        //货物属性
        if (cargoDto.getGoodsType() != null) {
            int index = 0;
            for (ScfGoodsTypeCode ctc : ScfGoodsTypeCode.values()) {
                if (cargoDto.getGoodsType() != null && cargoDto.getGoodsType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_attribute)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_attribute)).setSelection(0);
        }
        //货物品名
        if (cargoDto.getCargoType() != null) {
            // When the offer has no cargo type, the else branch selects position 1 instead of 0.
            int index = 0;
            for (ScfCargoTypeCode ctc : ScfCargoTypeCode.getCodesByCargoBigType(ScfCargoBigTypeCode.container)) {
                if (cargoDto.getCargoType() != null && cargoDto.getCargoType().equals(ctc)) {
                    ((Spinner) holder.getView(R.id.sp_cargo_types)).setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            ((Spinner) holder.getView(R.id.sp_cargo_types)).setSelection(1);
        }
        //货物最小量
        if (cargoDto.getTonTeuMin() > 0) {
            ((EditText) holder.getView(R.id.et_tonTeuMin)).setText(String.valueOf(cargoDto.getTonTeuMin()));
        } else {
            ((EditText) holder.getView(R.id.et_tonTeuMin)).setText("");
        }
        //货物数量
        if (cargoDto.getTonTeu() > 0) {
            ((EditText) holder.getView(R.id.et_tonTeu)).setText(String.valueOf(cargoDto.getTonTeu()));
        } else {
            ((EditText) holder.getView(R.id.et_tonTeu)).setText("");
        }
        //单价
        if (cargoDto.getPrice() > 0) {
            ((EditText) holder.getView(R.id.et_unit_price)).setText(String.valueOf(cargoDto.getPrice()));
        } else {
            ((EditText) holder.getView(R.id.et_unit_price)).setText("");
        }
        //单价允许修改
        if (cargoDto.getMdfPrice() == ScfYesNoCode.yes) {
            ((SwitchButton) holder.getView(R.id.switch_button_yunjia)).setChecked(true);
        } else {
            ((SwitchButton) holder.getView(R.id.switch_button_yunjia)).setChecked(false);
        }

        //总金额
        if (cargoDto.getSubtotal() > 0) {
            ((EditText) holder.getView(R.id.tv_total_price)).setText(String.valueOf(cargoDto.getSubtotal()));
        } else {
            ((EditText) holder.getView(R.id.tv_total_price)).setText("");
        }

        //滞期费
        if (cargoDto.getDemurrage() > 0) {
            ((EditText) holder.getView(R.id.et_demurrage)).setText(String.valueOf(cargoDto.getDemurrage()));
        } else {
            ((EditText) holder.getView(R.id.et_demurrage)).setText("");
        }
        //滞期费允许修改
        if (cargoDto.getMdfDemurrage() == ScfYesNoCode.yes) {
            ((SwitchButton) holder.getView(R.id.switch_button_zqfl)).setChecked(true);
        } else {
            ((SwitchButton) holder.getView(R.id.switch_button_zqfl)).setChecked(false);

        }

        //数量
        if (cargoDto.getSumTons() > 0) {
            ((EditText) holder.getView(R.id.et_weight_unit)).setText(String.valueOf(cargoDto.getSumTons()));
        } else {
            ((EditText) holder.getView(R.id.et_weight_unit)).setText("");
        }
    }

    //使箭头旋转,expand表示是否展开
    private void rotateArrow(boolean expand, View arrow) {
        // Expanding turns the arrow from 0 to 180 degrees, and collapsing turns it from -180 back
        // to 0. Callers pass false when they show the detail section and true when they hide it.
        if (expand) {
            ObjectAnimator.ofFloat(arrow, "rotation", 0f, 180f).start();
        } else {
            ObjectAnimator.ofFloat(arrow, "rotation", -180f, 0f).start();
        }
    }

    /**
     * Gives a row spinner the same dropdown colouring as the header spinners, using the spinner's
     * own context. Any exception is printed, so a failing spinner does not stop the rest of the
     * binding.
     */
    private void bindSpinnerAdapter(ArrayList<SpinnerItem> items, final Spinner spinner) {
        try {
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>
                    (spinner.getContext(), R.layout.my_simple_spinner_dropdown_item, items) {
                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull
                ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        view = LayoutInflater.from(spinner.getContext()).inflate(R.layout.my_simple_spinner_dropdown_item, null);
                    }
                    // The selected row is coloured primary with white text and the rest white with
                    // black, as in the header adapters.
                    if (spinner.getSelectedItemPosition() == position) {
                        if (view instanceof CheckedTextView) {
                            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            ((CheckedTextView) view).setTextColor(Color.parseColor("#ffffffff"));
                        }
                    } else {
                        if (view instanceof CheckedTextView) {
                            view.setBackgroundColor(Color.parseColor("#ffffffff"));
                            ((CheckedTextView) view).setTextColor(Color.parseColor("#ff000000"));
                        }
                    }
                    return super.getDropDownView(position, view, parent);
                }
            };
            spinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示港口选择器
    private void showPortPicker(final View portView) {
        // The lists are built once, either on the first call or after addPort cleared them.
        // Building appends to the fields, so it runs only while they are empty.
        if (!(portCityNames.size() > 0 && portNames.size() > 0)) {
            Map<ScfPortCityCode, List<ScfPortData>> portMap = PortDataCache.getPortMap(this);
            ScfPortCityCode[] cityCodeArray = ScfPortCityCode.values();
            try {
                //跳过最后一个城市代码
                for (int i = 0; i < cityCodeArray.length - 1; i++) {
                    // Scans the map once for each city code in enum order, so cities appear in
                    // enum order whatever the map's iteration order. Cities missing from the map
                    // are skipped, which makes picker positions indexes into these lists, not enum
                    // ordinals.
                    for (Map.Entry<ScfPortCityCode, List<ScfPortData>> entry : portMap.entrySet()) {
                        if (entry.getKey() == cityCodeArray[i]) {
                            portCityNames.add(entry.getKey().getDescription());
                            List<ScfPortData> portDatas = entry.getValue();
                            // These locals shadow the fields, and the this-qualified adds below
                            // append to the fields. The casts hold because both locals are created
                            // as ArrayList.
                            List<String> portNames = new ArrayList<>();
                            List<String> portNos = new ArrayList<>();
                            for (ScfPortData portData : portDatas) {
                                portNames.add(portData.getPortName());
                                portNos.add(portData.getPortNo());
                            }
                            this.portNames.add((ArrayList<String>) portNames);
                            this.portNos.add((ArrayList<String>) portNos);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 picks the city and options2 the port inside it. The view shows
                // "city.port", for example city A and port B show "A.B", and its tag becomes the
                // port number.
                String portName = portCityNames.get(options1) + "." + portNames.get(options1).get(options2);
                ((TextView) portView).setText(portName);
                portView.setTag(portNos.get(options1).get(options2));
            }
        })
                .setExtraButton("新增港口", new OnExtraClickListener() {
                    @Override
                    public void onClick(View v) { //点击了新增港口按钮
                        // Opens the add-port dialog for the same view, so a newly added port lands
                        // where the picker was opened.
                        showAddPortDialog(portView);
                    }
                })
                .setTitleText("港口选择")
                .setTitleColor(Color.BLACK)
                .setContentTextColor(Color.BLACK)
                .setContentTextSize(20)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .build();
        // Two levels: the city names first, then the port-name list at the same index.
        pickerView.setPicker(portCityNames, portNames);//城市和港口两级数据
        pickerView.show();
    }

    // 显示新增港口Dialog
    private void showAddPortDialog(final View portView) {
        //LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
        final View layout = LayoutInflater.from(this).inflate(R.layout.college_item, null);
        // The dialog layout supplies a port name field and a city spinner.
        final EditText portEdit = (EditText) layout.findViewById(R.id.port);
        final Spinner citySpinner = (Spinner) layout.findViewById(R.id.city);
        ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();
        // Unlike the picker, this list includes every city code, the last one too. Each item is
        // keyed by getCode rather than by the enum name.
        for (ScfPortCityCode pc : ScfPortCityCode.values()) {
            list.add(new SpinnerItem(pc.getCode(), pc.getDescription()));
        }
        citySpinner.setAdapter(new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, list));

        // Cancel only closes the dialog. Confirm passes the typed name, which may be empty, and
        // the selected city's code to addPort.
        new AlertDialog.Builder(this).setTitle("新增港口").setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String portName = portEdit.getText().toString();
                        String portCityCode = ((SpinnerItem) citySpinner.getSelectedItem()).getKey();
                        addPort(portName, portCityCode, portView);
                    }
                }).show();
    }

    /**
     * 提交货盘数据
     *
     * @param postJson 货盘的json数据
     */
    private void postCargo(String postJson) {
        // One endpoint serves both drafts and publishing; the status inside the JSON tells them
        // apart.
        RequestBody request = RequestBody.create(HttpConstants.MEDIA_JSON, postJson);
        final String url = "/o/cargo/addCargo";
        // The progress dialog is shown when the request starts and dismissed in every outcome
        // before any message appears.
        ApiCallback apiCallback = new ApiCallback(this, httpClient, url, request) {
            @Override
            public void onStart() {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditFreightActivity.this.progressDialog != null && !EditFreightActivity.this.progressDialog
                                .isShowing()) {
                            EditFreightActivity.this.progressDialog.show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final Call call, final String body) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditFreightActivity.this.progressDialog != null && EditFreightActivity.this.progressDialog
                                .isShowing()) {
                            EditFreightActivity.this.progressDialog.dismiss();
                        }
                        LogUtil.log("提交货盘结果：" + body);
                        ConvertData httpRespData = new ConvertData(body);
                        // 处理json数据
                        if (httpRespData.getReturnCode().equals("Success")) {
                            // On Success the server message is shown and the screen closes. Any
                            // other code shows the message and leaves the form open for
                            // correction.
                            Toast.makeText(EditFreightActivity.this, httpRespData.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            EditFreightActivity.this.finish(); //添加成功并关闭窗口
                        } else if (httpRespData.getMessage() != null) {
                            Toast.makeText(EditFreightActivity.this, httpRespData.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String message) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditFreightActivity.this.progressDialog != null && EditFreightActivity.this.progressDialog
                                .isShowing()) {
                            EditFreightActivity.this.progressDialog.dismiss();
                        }
                        // On failure the dialog is dismissed and the message shown, and the form
                        // stays open.
                        Toast.makeText(EditFreightActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Call call, final IOException e) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditFreightActivity.this.progressDialog != null && EditFreightActivity.this.progressDialog
                                .isShowing()) {
                            EditFreightActivity.this.progressDialog.dismiss();
                        }
                        LogUtil.log("网络失败:" + e.getMessage());
                        // Network errors are logged and shown with a fixed text. The form stays
                        // open so the user can send again.
                        Toast.makeText(EditFreightActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        httpClient.post(url, request, apiCallback);
    }

    /**
     * 提交表单
     *
     * @param status 状态：ScfFreightCode.edit.name()为保存草稿， ScfFreightCode.published.name()为发布
     * @throws ParseException
     */
    private void submitWithStatus(String status) throws ParseException {
        //***********************************************表单数据***********************************************
        cargoDto.setStatus(status);

        // A blank count defaults to 5. Otherwise the untrimmed text goes to Integer.parseInt.
        if (TextUtils.isEmpty(freightCountEdit.getText().toString().trim())) {
            cargoDto.setFreightCount(5); //报盘数，默认5
        } else {
            cargoDto.setFreightCount(Integer.parseInt(freightCountEdit.getText().toString())); //报盘数
        }

        // Stores the selected row's display text: the user's true name for entry 0, or a company
        // name. loadCompanies and fillFormFromDto match on this same text. Fields are written into
        // cargoDto as they are read, so an early return below leaves the ones already set in
        // cargoDto.
        cargoDto.setCargoCompName(((SpinnerItem) cargoCompSpinner.getSelectedItem()).getValue());//选择公司名称
        cargoDto.setOwnerId(GlobalApplication.getInstance().getUserData().getId().toString()); //当前登录用户

        // Formatting and then parsing truncates now to today's midnight, so a date equal to today
        // is not earlier than today. For example, a begin date of today parses to the same
        // midnight and passes, while yesterday's fails.
        String nowDateStr = dateFormat.format(new Date());
        long nowTime = dateFormat.parse(nowDateStr).getTime();
        String beginTimeStr = startDateBeginView.getText().toString();
        String endTimeStr = startDateEndView.getText().toString();
        // Empty laydays show a message and stop the submit.
        if(beginTimeStr.equals("") || endTimeStr.equals("")){
            Toast.makeText(EditFreightActivity.this, "请选择受载日期", Toast.LENGTH_SHORT).show();
            return;
        }else{
            long beginTime = dateFormat.parse(beginTimeStr).getTime();
            long endTime = dateFormat.parse(endTimeStr).getTime();
            // Each bound is checked against today on its own. The begin picker keeps the two dates
            // ordered.
            if (beginTime < nowTime) {
                Toast.makeText(EditFreightActivity.this, "受载日期不能小于当前日期", Toast.LENGTH_SHORT).show();
                return;
            } else {
                cargoDto.setLayStartDate(startDateBeginView.getText().toString()); //受载开始日期
            }
            if (endTime < nowTime) {
                Toast.makeText(EditFreightActivity.this, "受载日期不能小于当前日期", Toast.LENGTH_SHORT).show();
                return;
            } else {
                cargoDto.setLayEndDate(startDateEndView.getText().toString()); //受载结束日期
            }
        }

        // An empty or past effect date stops the submit.
        String effectDateStr = effectDateView.getText().toString();
        if(effectDateStr.equals("") ){
            Toast.makeText(EditFreightActivity.this, "请选择有效日期", Toast.LENGTH_SHORT).show();
            return;
        }else{
            // A past effect date stops the submit. The date text itself is stored as effectDays.
            long effectTime = dateFormat.parse(effectDateStr).getTime();
            if (effectTime < nowTime) {
                Toast.makeText(EditFreightActivity.this, "有效日期不能小于当前日期", Toast.LENGTH_SHORT).show();
                return;
            } else {
                cargoDto.setEffectDays(effectDateStr);//有效期内
            }
        }

        //指定船舶
        if (this.appointShipEdit.isEnabled()) {
            cargoDto.setSpecifyShip("");
        } else {
            cargoDto.setSpecifyShip(this.appointShipEdit.getText().toString());
        }

        //滞舱费
        if (!TextUtils.isEmpty(demurrageEdit.getText())) {
            // The field's watcher has already kept this value at 5 or less.
            cargoDto.setDemurrage(Double.parseDouble(demurrageEdit.getText().toString()));
        } else {
            cargoDto.setDemurrage(0);
        }

        //滞舱费允许修改
        if (demurrageSwitch.isChecked()) {
            cargoDto.setMdfDemurrage(ScfYesNoCode.yes);
        } else {
            cargoDto.setMdfDemurrage(ScfYesNoCode.no);
        }

        //装货时间
        if (!TextUtils.isEmpty(upCargoTimeEdit.getText())) {
            // Load and unload hours go through Integer.parseInt, and blank fields send 0.
            cargoDto.setUpCargoTime(Integer.parseInt(upCargoTimeEdit.getText().toString()));
        } else {
            cargoDto.setUpCargoTime(0);
        }

        //卸货时间
        if (!TextUtils.isEmpty(downCargoTimeEdit.getText())) {
            cargoDto.setDownCargoTime(Integer.parseInt(downCargoTimeEdit.getText().toString()));
        } else {
            cargoDto.setDownCargoTime(0);
        }


        //含税率
        cargoDto.setTaxRate(ScfTaxRateCode.valueOf(((SpinnerItem) taxRateSpinner.getSelectedItem()).getKey()));

        //支付方式
        cargoDto.setPayStyle(ScfPayStyleCode.valueOf(((SpinnerItem) payStyleSpinner.getSelectedItem()).getKey()));

        //补空费承担
        cargoDto.setFillFreight(ScfFillFreightCode.valueOf(((SpinnerItem) fillFreightSpinner.getSelectedItem()).getKey()));

        //是否收取担保金
        if (suretySwitch.isChecked()) {
            // mdfSurety follows the switch, while mdfDeposit below is always yes.
            cargoDto.setMdfSurety(ScfYesNoCode.yes);
        } else {
            cargoDto.setMdfSurety(ScfYesNoCode.no);
        }
        //是否收取成约金
        cargoDto.setMdfDeposit(ScfYesNoCode.yes);

        //特殊备注
        cargoDto.setDescription(clauseEdit.getText().toString());

        //***********************************************货物信息***********************************************
        //计算货物的集装箱总单位
        double totalTeu = 0;
        // At least one cargo row is required before anything is posted.
        if (cargoContainer.getChildCount() == 0) {
            Toast.makeText(EditFreightActivity.this, "请至少添加一票货物信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first row is read, because addCargoItemView never adds a second.
        ViewHolder holder = (ViewHolder) cargoContainer.getChildAt(0).getTag();
        {
            //出发港
            if (!TextUtils.isEmpty(((TextView) holder.getView(R.id.start_port)).getText().toString())) {
                // The port text is copied from the view, and the port number comes from the tag
                // set by the picker or by addPort. A row filled from a loaded offer has text but
                // no tag, so the number loaded with the offer is kept.
                cargoDto.setStartPortData(((TextView) holder.getView(R.id.start_port)).getText().toString());
                if (holder.getView(R.id.start_port).getTag() != null) {
                    cargoDto.setStartPortNo(holder.getView(R.id.start_port).getTag().toString());
                }
            }
            //目的港
            if (!TextUtils.isEmpty(((TextView) holder.getView(R.id.end_port)).getText().toString())) {
                cargoDto.setEndPortData(((TextView) holder.getView(R.id.end_port)).getText().toString());
                if (holder.getView(R.id.end_port).getTag() != null) {
                    cargoDto.setEndPortNo(holder.getView(R.id.end_port).getTag().toString());
                }
            }
            // These checks use port numbers, not text, so a row whose ports were never picked and
            // were not loaded with numbers stops here.
            if (TextUtils.isEmpty(cargoDto.getStartPortNo())) {
                Toast.makeText(EditFreightActivity.this, "提交参数有误,货物装货港不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(cargoDto.getEndPortNo())) {
                Toast.makeText(EditFreightActivity.this, "提交参数有误,货物卸货港不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            //贸易类型
            cargoDto.setTradeType(ScfTradeTypeCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R
                    .id.sp_figureCode)).getSelectedItem()).getKey()));
            //货物品名
            cargoDto.setCargoType(ScfCargoTypeCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R
                    .id.sp_cargo_types)).getSelectedItem()).getKey()));
            //货物属性
            cargoDto.setGoodsType(ScfGoodsTypeCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R
                    .id.sp_cargo_attribute)).getSelectedItem()).getKey()));
            //货物最小量
            if (!TextUtils.isEmpty(((EditText) holder.getView(R.id.et_tonTeuMin)).getText().toString())) {
                // Unlike the header fields, an emptied minimum, quantity, price or total leaves
                // cargoDto's previous value in place instead of setting 0.
                cargoDto.setTonTeuMin(Integer.parseInt(((EditText) holder.getView(R.id.et_tonTeuMin)).getText().toString()));
            }
            //货物最大量
            if (!TextUtils.isEmpty(((EditText) holder.getView(R.id.et_tonTeu)).getText().toString())) {
                cargoDto.setTonTeu(Integer.parseInt(((EditText) holder.getView(R.id.et_tonTeu)).getText().toString()));
            }
            //单价
            if (!TextUtils.isEmpty(((EditText) holder.getView(R.id.et_unit_price)).getText().toString())) {
                cargoDto.setPrice(Double.parseDouble(((EditText) holder.getView(R.id.et_unit_price)).getText() .toString()));
            }
            //单价允许修改
            if (((SwitchButton) holder.getView(R.id.switch_button_yunjia)).isChecked()) {
                cargoDto.setMdfPrice(ScfYesNoCode.yes);
            } else {
                cargoDto.setMdfPrice(ScfYesNoCode.no);
            }

            //总金额
            if (!TextUtils.isEmpty(((EditText) holder.getView(R.id.tv_total_price)).getText().toString())) {
                cargoDto.setSubtotal(Double.parseDouble(((EditText) holder.getView(R.id.tv_total_price)).getText().toString()));
            }

            //货物类型
            ScfCargoBigTypeCode cargoBigType = cargoDto.getCargoBigType();
            // Each kind reads its own fields, and the kind comes from cargoDto, matching the
            // layout addCargoItemView chose. Bulk and item-bulk add their quantity to totalTeu
            // unchanged.
            if (cargoBigType == ScfCargoBigTypeCode.bulk) {  //大船货
                //货物类型名称
                cargoDto.setCargoName(((EditText) holder.getView(R.id.et_cargo_name)).getText().toString());
                //单位
                cargoDto.setMeasure(ScfMeasureCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R
                        .id.sp_measure)).getSelectedItem()).getKey()));
                //货损率
                EditText et_shortageRate = (EditText) holder.getView(R.id.et_shortageRate);
                if (!TextUtils.isEmpty(et_shortageRate.getText())) {
                    cargoDto.setShortageRate(Double.parseDouble(et_shortageRate.getText() .toString()));
                } else {
                    // An empty rate also switches off its modify switch, so the flag below becomes
                    // no.
                    cargoDto.setShortageRate(0);
                    ((SwitchButton) holder.getView(R.id.switch_button_huosun)).setChecked(false);
                }
                //货损率允许修改
                if (((SwitchButton) holder.getView(R.id.switch_button_huosun)).isChecked()) {
                    cargoDto.setMdfShortageRate(ScfYesNoCode.yes);
                } else {
                    cargoDto.setMdfShortageRate(ScfYesNoCode.no);
                }
                //是否分舱
                cargoDto.setSailCloth(ScfYesNoCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R.id.sp_isFb)).getSelectedItem()).getKey()));
                //货物管理形式
                cargoDto.setCargoMngType(ScfGoodsMngType.valueOf(((SpinnerItem) ((Spinner) holder.getView(R.id.sp_cargo_mngtype)).getSelectedItem()).getKey()));
                //货物安全管理
                cargoDto.setEscort(ScfEscortCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R.id.sp_hwgl)).getSelectedItem()).getKey()));
                //集装箱总单位累计
                totalTeu += cargoDto.getTonTeu();
            } else if (cargoBigType == ScfCargoBigTypeCode.itemBulk) {  //集装散
                //货物类型名称
                cargoDto.setCargoName(((EditText) holder.getView(R.id.et_cargo_name)).getText().toString());
                //单位
                cargoDto.setMeasure(ScfMeasureCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R
                        .id.sp_measure)).getSelectedItem()).getKey()));
                //货损率
                EditText et_shortageRate = (EditText) holder.getView(R.id.et_shortageRate);
                if (!TextUtils.isEmpty(et_shortageRate.getText())) {
                    cargoDto.setShortageRate(Double.parseDouble(et_shortageRate.getText() .toString()));
                } else {
                    cargoDto.setShortageRate(0);
                    ((SwitchButton) holder.getView(R.id.switch_button_huosun)).setChecked(false);
                }
                //货损率允许修改
                if (((SwitchButton) holder.getView(R.id.switch_button_huosun)).isChecked()) {
                    cargoDto.setMdfShortageRate(ScfYesNoCode.yes);
                } else {
                    cargoDto.setMdfShortageRate(ScfYesNoCode.no);
                }
                //是否分舱
                cargoDto.setSailCloth(ScfYesNoCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R.id.sp_isFb)).getSelectedItem()).getKey()));
                //货物安全管理
                cargoDto.setEscort(ScfEscortCode.valueOf(((SpinnerItem) ((Spinner) holder.getView(R.id.sp_hwgl)).getSelectedItem()).getKey()));
                //件数
                EditText piece = (EditText) holder.getView(R.id.et_cargo_piece);
                if (!TextUtils.isEmpty(piece.getText())) {
                    cargoDto.setPiece(Integer.parseInt(piece.getText().toString()));
                } else {
                    cargoDto.setPiece(0);
                }
                //包装规格
                cargoDto.setStandard(ScfCargoStandardCode.valueOf(((SpinnerItem) ((Spinner) holder
                        .getView(R.id.sp_cargo_standard)).getSelectedItem()).getKey()));
                //体积
                EditText volume_l = (EditText) holder.getView(R.id.et_cargo_volume_l);
                EditText volume_w = (EditText) holder.getView(R.id.et_cargo_volume_w);
                EditText volume_h = (EditText) holder.getView(R.id.et_cargo_volume_h);
                // Three blank fields produce ",,", which the item-bulk binder cannot split back
                // into three parts.
                cargoDto.setVolume(volume_l.getText() + "," + volume_w.getText() + "," + volume_h.getText());
                //重量
                EditText weight = (EditText) holder.getView(R.id.et_cargo_weight);
                if (!TextUtils.isEmpty(weight.getText())) {
                    cargoDto.setWeight(Double.parseDouble(weight.getText().toString()));
                } else {
                    cargoDto.setWeight(0);
                }
                //集装箱总单位累计
                totalTeu += cargoDto.getTonTeu();
            } else if (cargoBigType == ScfCargoBigTypeCode.container) {  //集装箱
                //货物品名
                SpinnerItem item = ((SpinnerItem) ((Spinner) holder.getView(R.id.sp_cargo_types)).getSelectedItem());
                // Container rows take the cargo name from the selected type's description, and the
                // unit is always teu.
                cargoDto.setCargoName(item.getValue());
                //总吨数
                EditText et_sumTons = (EditText) holder.getView(R.id.et_weight_unit);
                if (!TextUtils.isEmpty(et_sumTons.getText())) {
                    cargoDto.setSumTons(Integer.parseInt(et_sumTons.getText().toString()));
                } else {
                    cargoDto.setSumTons(0);
                }
                //单位
                cargoDto.setMeasure(ScfMeasureCode.teu);
                //集装箱总单位累计
                totalTeu = totalTeu + cargoDto.getCargoType().getNumber() * cargoDto.getTonTeu();
                LogUtil.log("集装箱-单位重量=" + cargoDto.getCargoType().getNumber());
            }
        }
        // For example, a container type with number 2 and quantity 10 gives totalTeu 20, and at a
        // rate of 1.5 the deposit is 30. A bulk quantity of 1000 at the same rate gives 1500.
        cargoDto.setDeposit(totalTeu * depositRate); //成约金金额 = 集装箱总单位 * 成约金率
        // Surety and quote amount are both quantity times price, for example 1000 × 12.5 = 12500.
        // They use cargoDto's quantity and price, which keep earlier values when those fields were
        // blank.
        cargoDto.setSurety(cargoDto.getTonTeu() * cargoDto.getPrice()); //担保金
        cargoDto.setQuoteMoney(cargoDto.getTonTeu() * cargoDto.getPrice()); //报价金额 = 货总量 * 货单价

        // serializeNulls writes unset fields as JSON null instead of leaving them out.
        String postJson = new GsonBuilder().serializeNulls().create().toJson(cargoDto);
        LogUtil.log("提交数据:" + postJson);
        postCargo(postJson);
    }


    /**
     * 加载企业信息
     */
    private void loadCompanies() {
        // Requests the companies that have the cargo role.
        String url = "/u/user/company/companyList?roleCodeStr=" + ScfRoleCode.cargo.name();
        ApiCallback callback = new ApiCallback(this, httpClient, url) {
            @Override
            public void onError(Call call, final IOException e) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load leaves companyItems as it was, which is empty on the first
                        // load.
                        LogUtil.log("网络失败:" + e.getMessage());
                        Toast.makeText(EditFreightActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(final String message) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFreightActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String body) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("公司List:" + body);
                        // 处理json数据
                        ConvertData httpRespData = new ConvertData(body);
                        if (httpRespData.getReturnCode().equals("Success")) {
                            // The content is a map whose companyDatas entry is a list of company
                            // maps, each wrapped in ScfCompanyData.
                            Map<String, List<Map<String, Object>>> contents = (Map<String, List<Map<String, Object>>>) httpRespData
                                    .getContent();
                            List<Map<String, Object>> companyList = contents.get
                                    ("companyDatas");
                            // Cleared first so a repeated response does not duplicate entries. The
                            // adapter shares this list.
                            companyItems.clear();
                            //1.先添加当前用户的姓名
                            SpinnerItem userTrueNameItem = new SpinnerItem(GlobalApplication.getInstance().getUserData().getId().toString(), GlobalApplication
                                    .getInstance().getUserData().getTrueName());
                            // The user's own entry is keyed by the user id and shows the true
                            // name.
                            companyItems.add(userTrueNameItem);
                            //2.再添加公司(公司id,公司名称)
                            for (Map<String, Object> map : companyList) {
                                ScfCompanyData company = new ScfCompanyData(map);
                                SpinnerItem companyItem = new SpinnerItem(company.getId().toString(), company.getCompName());
                                companyItems.add(companyItem);
                            }
                            companyAdapter.notifyDataSetChanged();
                            //3.已载入的货盘先到时，在此选中它的公司
                            for (int i = 0; i < companyItems.size(); i++) {
                                if (companyItems.get(i).getValue() != null && companyItems.get(i).getValue().equals(cargoDto.getCargoCompName())) {
                                    cargoCompSpinner.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            Toast.makeText(EditFreightActivity.this, httpRespData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onStart() {
            }
        };
        httpClient.get(url, callback);
    }

    /**
     * 载入成约金率
     */
    private void loadDepositRate() {
        // Reads the bonaScale config value, shows it in the reference text and keeps it as the
        // deposit rate.
        ApiCallback apiCallback = new ApiCallback(this, httpClient, "/u/common/config") {
            @Override
            public void onSuccess(Call call, final String json) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("成约金c=" + json);
                        ConvertData httpRespData = new ConvertData(json);
                        if (httpRespData.getReturnCode().equals("Success")) {
                            try {
                                // 处理json数据
                                HashMap<String, String> conf = (HashMap<String, String>)
                                        httpRespData.getContent();
                                String valueStr = conf.get("bonaScale");
                                LogUtil.log("成约金率=" + valueStr);
                                // The text is set before parsing, so it shows even when the value
                                // fails to parse. In that case the rate keeps its earlier value
                                // and the exception message is shown, for example when bonaScale
                                // is missing.
                                referenceLoadView.setText("船舶参考载货量 * " +valueStr+ " 元");
                                // For example, bonaScale "1.5" gives a depositRate of 1.5.
                                depositRate = Double.parseDouble(valueStr);
                            } catch (Exception ex) {
                                Toast.makeText(EditFreightActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (httpRespData.getMessage() != null) {
                            Toast.makeText(EditFreightActivity.this, httpRespData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            //请求失败
            @Override
            public void onFailure(final String msg) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFreightActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求异常
            @Override
            public void onError(Call call, final IOException e) {
                LogUtil.log("成约金e=" + e.getMessage());
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFreightActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            /**
             * 请求之前调用
             */
            @Override
            public void onStart() {

            }
        };
        httpClient.get("/u/common/config", apiCallback);
    }

    /**
     * 有货盘id时查询货盘明细
     */
    private void loadCargoDetail() {
        // A fresh empty dto is made before the id check, so a new offer also has one for the
        // dialog and the submit step.
        cargoDto = new ScfCargoDto();
        if (cargoId.equals("0")) {
            LogUtil.log("新增货盘-不用加载货盘信息");
            return;
        }
        String url = "/o/cargo/getCargo?cargoId=" + cargoId;
        ApiCallback callback = new ApiCallback(this, httpClient, url) {
            @Override
            public void onSuccess(Call call, final String body) {
                LogUtil.log("货盘信息c=" + body);
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 处理json数据
                        ConvertData httpRespData = new ConvertData(body);
                        if (httpRespData.getReturnCode().equals("Success")) {
                            // The loaded dto replaces the empty one, and fillFormFromDto then
                            // pushes it into the header and adds the cargo row.
                            cargoDto = new ScfCargoDto((Map<String, Object>) httpRespData
                                    .getContent());
                            fillFormFromDto();
                        } else if (httpRespData.getMessage() != null) {
                            Toast.makeText(EditFreightActivity.this, httpRespData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            //请求失败
            @Override
            public void onFailure(final String msg) {
                // Logged before switching threads. The toast appears only for a non-null message,
                // and the form keeps the empty dto.
                LogUtil.log("货盘信息m=" + msg);
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null) {
                            Toast.makeText(EditFreightActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            //请求异常
            @Override
            public void onError(Call call, final IOException e) {
                LogUtil.log("货盘信息e=" + e.getMessage());
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFreightActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            /**
             * 请求之前调用
             */
            @Override
            public void onStart() {

            }
        };
        httpClient.get(url, callback);
    }

    /**
     * 调用接口添加港口
     *
     * @param portName     港口名称
     * @param portCityCode 港口城市代码
     * @param portView     控件，用于显示该港口名称
     */
    private void addPort(String portName, String portCityCode, final View portView) {
        // The name is encoded into the query with the city, and portNo is sent empty.
        String url = "/u/common/port/addPort?portCityCode=" + portCityCode + "&portName=" +
                Uri.encode(portName) + "&portNo=";
        // Shows the progress dialog while the port is added and dismisses it in every outcome.
        ApiCallback callback = new ApiCallback(this, httpClient, url) {
            @Override
            public void onStart() {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditFreightActivity.this.progressDialog != null && !EditFreightActivity.this.progressDialog
                                .isShowing()) {
                            EditFreightActivity.this.progressDialog.show();
                        }
                    }
                });
            }

            //请求异常
            @Override
            public void onError(Call call, final IOException e) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditFreightActivity.this.progressDialog != null && EditFreightActivity.this.progressDialog
                                .isShowing()) {
                            EditFreightActivity.this.progressDialog.dismiss();
                        }
                        Toast.makeText(EditFreightActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求失败
            @Override
            public void onFailure(final String message) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditFreightActivity.this.progressDialog != null && EditFreightActivity.this.progressDialog
                                .isShowing()) {
                            EditFreightActivity.this.progressDialog.dismiss();
                        }
                        if (message != null) {
                            Toast.makeText(EditFreightActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String body) {
                EditFreightActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditFreightActivity.this.progressDialog != null && EditFreightActivity.this.progressDialog
                                .isShowing()) {
                            EditFreightActivity.this.progressDialog.dismiss();
                        }
                        LogUtil.log("新增港口=" + body);
                        // 处理json数据
                        ConvertData httpRespData = new ConvertData(body);
                        if (httpRespData.getReturnCode().equals("Success")) {
                            // The picker lists are cleared right after, so the next showPortPicker
                            // rebuilds them from getPortMap.
                            PortDataCache.getPortMap(EditFreightActivity.this);
                            // 清空已缓存的港口选项
                            portCityNames.clear();
                            portNames.clear();
                            portNos.clear();
                            HashMap<String, String> conf = (HashMap<String, String>)
                                    httpRespData.getContent();
                            String portNo = conf.get("portNo");
                            String portName = conf.get("portName");
                            // Both values must be present. Otherwise the view keeps its previous
                            // text and tag, and only the message is shown.
                            if (!TextUtils.isEmpty(portNo) && !TextUtils.isEmpty(portName)) {
                                // Spaces become dots to match the picker's "city.port" text, so "A
                                // B" shows as "A.B".
                                portName = portName.replace(" ", ".");
                                ((TextView) portView).setText(portName);
                                // The tag carries the port number that submit sends.
                                portView.setTag(portNo);
                            }
                            //添加港口成功
                            Toast.makeText(EditFreightActivity.this, httpRespData.getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (httpRespData.getMessage() != null) {
                            // 添加港口失败
                            Toast.makeText(EditFreightActivity.this, httpRespData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        httpClient.get(url, callback);
    }

    /**
     * 根据dto填充表单界面的数据
     */
    private void fillFormFromDto() {
        //公司名称
        {
            // Walks companyItems by display name, and the index found is the spinner position.
            int index = 0;
            String cargoCompName = cargoDto.getCargoCompName();
            for (SpinnerItem item : companyItems) {
                // Only companies already in companyItems can match. If the company list has not
                // arrived yet, loadCompanies selects the row when it arrives.
                if (item.getValue() != null && item.getValue().equals(cargoCompName)) {
                    cargoCompSpinner.setSelection(index);
                    break;
                }
                index++;
            }
        }

        //受载日期
        if (cargoDto.getLayStartDate() != null && !cargoDto.getLayStartDate().equals("")) {
            // A missing date leaves the view blank, and submit then stops with a prompt to choose
            // a date.
            startDateBeginView.setText(cargoDto.getLayStartDate());
        } else {
            startDateBeginView.setText("");
        }
        if (cargoDto.getLayEndDate() != null && !cargoDto.getLayEndDate().equals("")) {
            startDateEndView.setText(cargoDto.getLayEndDate());
        } else {
            startDateEndView.setText("");
        }

        //报盘数
        if (cargoDto.getFreightCount() != 0) {
            // A count of 0 counts as unset and shows the default 5.
            freightCountEdit.setText(String.valueOf(cargoDto.getFreightCount()));
        } else {
            freightCountEdit.setText("5");
        }

        //有效期
        if (cargoDto.getEffectDays() != null && !cargoDto.getEffectDays().equals("")) {
            effectDateView.setText(cargoDto.getEffectDays());
        } else {
            effectDateView.setText("");
        }

        //指定船舶
        if (!TextUtils.isEmpty(cargoDto.getSpecifyShip())){
            // A stored ship locks the field, so submit keeps sending it until the cancel button
            // clears it.
            appointShipEdit.setText(cargoDto.getSpecifyShip());
            appointShipEdit.setEnabled(false);
        }

        //含税率
        if (cargoDto.getTaxRate() != null) {
            // These index lookups rely on the spinners being built in enum order in initViews.
            int index = 0;
            for (ScfTaxRateCode tc : ScfTaxRateCode.values()) {
                if (cargoDto.getTaxRate().equals(tc)) {
                    taxRateSpinner.setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            taxRateSpinner.setSelection(0);
        }

        //支付方式
        if (cargoDto.getPayStyle() != null) {
            int index = 0;
            for (ScfPayStyleCode ps : ScfPayStyleCode.values()) {
                if (cargoDto.getPayStyle().equals(ps)) {
                    payStyleSpinner.setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            // Position 3 is the pay-style default when the offer has none.
            payStyleSpinner.setSelection(3);
        }
        //补空费承担
        if (cargoDto.getFillFreight() != null) {
            int index = 0;
            for (ScfFillFreightCode fc : ScfFillFreightCode.values()) {
                if (cargoDto.getFillFreight().equals(fc)) {
                    fillFreightSpinner.setSelection(index);
                    break;
                }
                index++;
            }
        } else {
            fillFreightSpinner.setSelection(0);
        }

        //是否收取担保金
        suretyLayout.setVisibility(View.VISIBLE);
        suretyView.setVisibility(View.VISIBLE);
        suretySwitch.setVisibility(View.VISIBLE);
        if (cargoDto.getMdfSurety() == ScfYesNoCode.yes) {
            suretySwitch.setChecked(true);
        } else {
            suretySwitch.setChecked(false);
        }

        //特殊备注
        if (cargoDto.getDescription() != null) {
            clauseEdit.setText(cargoDto.getDescription());
        }

        //滞期费
        if (cargoDto.getDemurrage() > 0) {
            // Setting the text runs the clamp watcher, so a stored value above 5 shows as 5.
            demurrageEdit.setText("" + cargoDto.getDemurrage());
        } else {
            demurrageEdit.setText("");
        }
        //滞期费允许修改
        if (cargoDto.getMdfDemurrage() == ScfYesNoCode.yes) {
            demurrageSwitch.setChecked(true);
        } else {
            demurrageSwitch.setChecked(false);
        }

        //上货小时
        if (cargoDto.getUpCargoTime() > 0) {
            upCargoTimeEdit.setText("" + cargoDto.getUpCargoTime());
        } else {
            upCargoTimeEdit.setText("");
        }
        //卸货小时
        if (cargoDto.getDownCargoTime() > 0) {
            downCargoTimeEdit.setText("" + cargoDto.getDownCargoTime());
        } else {
            downCargoTimeEdit.setText("");
        }

        //添加货物
        addCargoItemView();
    }

    /**
     * Turns the quoted list text into ship names, stores the keyword's characters for highlighting
     * and refreshes the suggestion list.
     */
    private void showShipSearchResult(String json, final String keywords) {
        try {
            shipNames.clear();
            // An empty message, or one of two characters or fewer such as an empty list, counts as
            // no ships.
            if (TextUtils.isEmpty(json) || json.length() <= 2) {
                ToastUtil.show(EditFreightActivity.this, "搜索不到船舶");
            } else {  //船名1","船名2","船名3","
                String lastQuot = "\"";
                // Cuts from after the first character up to the last quote, removes every quote
                // and splits on commas. For example, ["AB","CD"] becomes "AB","CD, then AB,CD,
                // then AB and CD.
                String substring = json.substring(1, json.lastIndexOf(lastQuot));
                String tmp = substring.replaceAll("\"", "");
                String[] split = tmp.split(",");
                Collections.addAll(shipNames, split);
                //处理高亮关键字
                char[] chars = keywords.toCharArray();
                // Each keyword character becomes its own entry in keywords, and
                // StringUtil.highlight receives that array.
                this.keywords = new String[chars.length];
                for (int i = 0; i < chars.length; i++) {
                    this.keywords[i] = String.valueOf(chars[i]);
                }
                // The adapter is created once, on the first non-empty result, and wraps shipNames
                // itself. Later results refill that list and only need the notify below.
                if (shipNames.size() > 0 && shipListView.getAdapter() == null) {
                    shipListView.setAdapter(new CommonAdapter<String>(EditFreightActivity.this,
                            R.layout.item_list, shipNames) {
                        @Override
                        protected void convert(ViewHolder holder, final String shipName, int position) {
                            final SpannableString highlighted = StringUtil.highlight(EditFreightActivity.this.getResources()
                                    .getColor(R.color.colorPrimary), shipName, EditFreightActivity.this.keywords);
                            TextView shipNameView = (TextView) holder.getView(R.id.tv_shipname);
                            shipNameView.setText(highlighted);
                            shipNameView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Picking a name fills and locks the field and stores the name
                                    // in cargoDto, which is what submit then sends.
                                    appointShipEdit.setText(highlighted.toString());
                                    appointShipEdit.setSelection(highlighted.toString().length());
                                    appointShipEdit.setEnabled(false);
                                    cargoDto.setSpecifyShip(highlighted.toString());
                                }
                            });
                        }
                    });
                }
            }
            if (shipListView.getAdapter() != null) {
                shipListView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception, such as a message with no quote for substring, is printed and its
            // message shown.
            e.printStackTrace();
            Toast.makeText(EditFreightActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
