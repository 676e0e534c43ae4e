/*
 * Drives EditFreightActivity through its UI against the local test server and checks what the
 * server stored. setUp resets the server and logs in. open builds the activity with a cargoId
 * extra and waits for the three-entry company spinner and the 2.5 rate text, so that later steps
 * see loaded data. addItem, pickPort and type act on the form through its dialogs and fields, and
 * cargos and cargo read the server's stored "cargos" collection as JSON keyed by id. Each open
 * replaces the activity field, so the helpers act on the most recently opened screen.
 */
package com.fenrazo.scfcargo.activity.cargo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrazo.scfcargo.activity.WebActivity;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import shaj.xyunft.baidu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 货盘发布/编辑：新建→保存草稿→按 id 读回再发布；以及它依赖的检查、合计、输入上限、船舶联想、新增港口、日期和被拒的保存。
 */
@RunWith(RobolectricTestRunner.class)
public class EditFreightActivityTest {

    /**
     * The yyyy-MM-dd text that the date fields hold; shift produces it, and the picker checks
     * parse it back to local midnight millis.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private EditFreightActivity activity;

    @Before
    public void setUp() {
        TestServer.fresh();
        TestLogin.login();
    }

    /**
     * On the fresh server the first new cargo is stored under id 2, and this test saves it as a
     * draft, then reopens that id and publishes it.
     */
    @Test
    public void publishNewCargoThenEditIt() {
        open("0");
        assertEquals(0, ((Spinner) view(R.id.sp_cargoCompNames)).getSelectedItemPosition()); // 新货盘：用户本人
        ((Spinner) view(R.id.sp_cargoCompNames)).setSelection(1);
        type(form(), R.id.et_freightCount, "3");
        type(form(), R.id.cargo_tiaokuan, "随船附磅单");
        View item = addItem(R.id.choose_by_sh);
        type(item, R.id.et_cargo_name, "动力煤");
        type(item, R.id.et_tonTeu, "100");
        type(item, R.id.et_unit_price, "12.5");
        // The total is quantity times unit price: 100 × 12.5 = 1250.0.
        assertEquals("1250.0", text(item, R.id.tv_total_price));
        // Arguments are the city position and then the port position in the picker; the result is
        // shown as city.port text.
        pickPort(item, R.id.addStart, 1, 0);
        pickPort(item, R.id.addEnd, 0, 1);
        assertEquals("宁波.北仑", text(item, R.id.start_port));
        // The port code is kept as the view tag, while the text shows the name.
        assertEquals("SH002", item.findViewById(R.id.end_port).getTag());

        view(R.id.btn_save).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = cargo("2");
        assertEquals("edit", saved.get("status").getAsString());
        assertEquals("宁波海明物流有限公司", saved.get("cargoCompName").getAsString());
        assertEquals("NB001", saved.get("startPortNo").getAsString());
        assertEquals(3, saved.get("freightCount").getAsInt());
        // The deposit is quantity times the 2.5 rate and does not depend on price: 100 × 2.5 =
        // 250.
        assertEquals(250.0, saved.get("deposit").getAsDouble(), 1e-9);
        assertEquals(1250.0, saved.get("quoteMoney").getAsDouble(), 1e-9);
        // No volume was entered for this kind, so it is saved as JSON null.
        assertTrue(saved.get("volume").isJsonNull());

        // With the company list answering last, the selection check below shows that the saved
        // company is applied even though the list arrives after the cargo.
        TestServer.answerLast("/u/user/company/companyList"); // 货盘先到，公司列表后到
        open("2");
        // A non-empty freight count means the saved cargo has been loaded into the form.
        TestServer.await(() -> ((TextView) view(R.id.et_freightCount)).getText().length() > 0);
        assertEquals("宁波海明物流有限公司", ((Spinner) view(R.id.sp_cargoCompNames)).getSelectedItem().toString());
        item = ((ViewGroup) view(R.id.ll_cargoPriceDatas)).getChildAt(0);
        assertEquals("上海.洋山", text(item, R.id.end_port));
        assertEquals("100", text(item, R.id.et_tonTeu));
        assertEquals("动力煤", text(item, R.id.et_cargo_name));
        assertEquals("随船附磅单", text(form(), R.id.cargo_tiaokuan));
        view(R.id.btn_commit).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("published", cargo("2").get("status").getAsString());
        assertEquals("宁波海明物流有限公司", cargo("2").get("cargoCompName").getAsString());
        // Committing the reopened cargo updated id 2 in place and created no second record.
        assertFalse(cargos().has("3"));
    }

    /**
     * Each refusal is corrected before the next save so that the following check is reached: start
     * date, then effective date, then at least one item.
     */
    @Test
    public void submitChecksRunInCodeOrder() {
        open("0");
        String today = day.format(Calendar.getInstance().getTime());
        ((TextView) view(R.id.start_time_begain)).setText("");
        assertSaveRefused("请选择受载日期");
        ((TextView) view(R.id.start_time_begain)).setText(shift(-1));
        assertSaveRefused("受载日期不能小于当前日期");
        ((TextView) view(R.id.start_time_begain)).setText(today);
        ((TextView) view(R.id.et_youxiaoqi)).setText("");
        assertSaveRefused("请选择有效日期");
        ((TextView) view(R.id.et_youxiaoqi)).setText(shift(-1));
        assertSaveRefused("有效日期不能小于当前日期");
        ((TextView) view(R.id.et_youxiaoqi)).setText(today);
        assertSaveRefused("请至少添加一票货物信息");

        // 条目折叠、展开，删除后可再添加
        View item = addItem(R.id.choose_by_jzx);
        // The add button is hidden while an item exists and comes back once the item is deleted.
        assertEquals(View.GONE, view(R.id.btn_add).getVisibility());
        item.findViewById(R.id.rl_bottom).performClick();
        assertEquals(View.GONE, item.findViewById(R.id.ll_main_layout).getVisibility());
        assertEquals("点击展开", text(item, R.id.tv_tip));
        item.findViewById(R.id.rl_bottom).performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.ll_main_layout).getVisibility());
        item.findViewById(R.id.iv_trash).performClick();
        assertEquals(View.VISIBLE, view(R.id.btn_add).getVisibility());

        item = addItem(R.id.choose_by_jzh);
        // An item without ports is refused on the loading port first, then on the discharge port.
        assertSaveRefused("提交参数有误,货物装货港不能为空");
        pickPort(item, R.id.addStart, 2, 0);
        assertSaveRefused("提交参数有误,货物卸货港不能为空");
        // None of the refused saves reached the server.
        assertFalse(cargos().has("2"));
    }

    @Test
    public void totalsAndDepositPerKind() {
        // 大船货、集装散按数量计成约金；集装箱按品名折算单位（默认第二项 40尺普箱 = 2）
        int[] kinds = {R.id.choose_by_sh, R.id.choose_by_jzh, R.id.choose_by_jzx};
        // Each row holds quantity, unit price and the expected total text. 7 × 1.23456 = 8.64192
        // is shown shortened to 8.642, while surety and quoteMoney keep the full product.
        String[][] input = {{"7", "1.23456", "8.642"}, {"40", "2.25", "90.0"}, {"10", "850", "8500.0"}};
        // The deposit is quantity × 2.5, and the container kind counts 2 units per box: 7 × 2.5 =
        // 17.5, 40 × 2.5 = 100, 10 × 2 × 2.5 = 50.
        double[] deposit = {17.5, 100.0, 50.0};
        for (int k = 0; k < 3; k++) {
            // The server is not reset between rounds, so each commit adds the next id and kind k
            // is stored under id k + 2.
            open("0");
            View item = addItem(kinds[k]);
            type(item, R.id.et_tonTeu, input[k][0]);
            type(item, R.id.et_unit_price, input[k][1]);
            assertEquals(input[k][2], text(item, R.id.tv_total_price));
            if (k == 1) {
                // Dimensions are entered for the second kind only; they are saved joined with
                // commas as "2,1.5,3".
                type(item, R.id.et_cargo_volume_l, "2");
                type(item, R.id.et_cargo_volume_w, "1.5");
                type(item, R.id.et_cargo_volume_h, "3");
            }
            pickPort(item, R.id.addStart, 0, 0);
            pickPort(item, R.id.addEnd, 3, 1);
            view(R.id.btn_commit).performClick();
            TestServer.await(activity::isFinishing);
            JsonObject saved = cargo(String.valueOf(k + 2));
            double product = Double.parseDouble(input[k][0]) * Double.parseDouble(input[k][1]);
            assertEquals(deposit[k], saved.get("deposit").getAsDouble(), 1e-9);
            assertEquals(product, saved.get("surety").getAsDouble(), 1e-9);
            assertEquals(product, saved.get("quoteMoney").getAsDouble(), 1e-9);
            // The container kind is measured in teu, and the other two in ton.
            assertEquals(k == 2 ? "teu" : "ton", saved.get("measure").getAsString());
            if (k == 1) assertEquals("2,1.5,3", saved.get("volume").getAsString());
            // The container kind's cargo name comes from the default type selection, not from
            // typed text.
            if (k == 2) assertEquals("40尺普箱", saved.get("cargoName").getAsString());
        }
    }

    @Test
    public void demurrageAndShortageCapsAndLoneDot() {
        open("0");
        View form = form();
        type(form, R.id.et_demurrage, "7");
        // Demurrage above 5 is clamped to 5.
        assertEquals("5", text(form, R.id.et_demurrage));
        type(form, R.id.et_demurrage, ".");
        // A lone decimal point becomes "0." in these numeric fields.
        assertEquals("0.", text(form, R.id.et_demurrage));
        type(form, R.id.et_up_cargotime, ".");
        assertEquals("0.", text(form, R.id.et_up_cargotime));
        View item = addItem(R.id.choose_by_sh);
        type(item, R.id.et_shortageRate, "35");
        // The shortage rate is capped at 20, so 35 becomes 20.
        assertEquals("20", text(item, R.id.et_shortageRate));
        type(item, R.id.et_shortageRate, ".");
        assertEquals("0.", text(item, R.id.et_shortageRate));
        type(item, R.id.et_tonTeu, "10");
        type(item, R.id.et_unit_price, ".");
        assertEquals("0.", text(item, R.id.et_unit_price));
        // A price of "0." gives a total of 10 × 0 = 0.0 instead of failing to parse.
        assertEquals("0.0", text(item, R.id.tv_total_price));
    }

    @Test
    public void shipSuggestionsLockAndUnlock() {
        open("0");
        EditText ship = (EditText) view(R.id.et_appoint_ship);
        RecyclerView list = (RecyclerView) view(R.id.rcl_popwindow);
        ship.setText("haiyun12");
        // Suggestions come back from the server asynchronously, and exactly one match is expected
        // for haiyun12.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list gets no layout pass on its own here, so it is measured and laid out by hand to
        // create its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        TextView row = (TextView) list.getChildAt(0).findViewById(R.id.tv_shipname);
        assertEquals("HAIYUN1218", row.getText().toString());
        // 关键字逐字高亮：区分大小写，命中 1、2、1
        assertEquals(3, ((Spanned) row.getText()).getSpans(0, 10, ForegroundColorSpan.class).length);
        row.performClick();
        assertEquals("HAIYUN1218", ship.getText().toString());
        // Choosing a suggestion locks the field, and cancel unlocks and clears it.
        assertFalse(ship.isEnabled());
        view(R.id.btn_cancel).performClick();
        assertTrue(ship.isEnabled());
        assertEquals("", ship.getText().toString());

        ship.setText("NOSUCHSHIP");
        // A name with no match produces a toast instead of a list.
        TestServer.await(() -> "搜索不到船舶".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addPortFillsFieldAndDuplicateIsRefused() {
        open("0");
        View item = addItem(R.id.choose_by_sh);
        // The same port is added twice: the first round creates it and the second is refused as a
        // duplicate, yet both rounds fill the field with that port and its code P1.
        for (int round = 0; round < 2; round++) {
            item.findViewById(R.id.addStart).performClick();
            // picker_extra in the port picker opens the add-port dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.picker_extra).performClick();
            AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
            ((Spinner) add.findViewById(R.id.city)).setSelection(0);
            ((EditText) add.findViewById(R.id.port)).setText("临港");
            add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String toast = round == 0 ? "添加港口成功" : "港口已存在";
            TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上海.临港", text(item, R.id.start_port));
            assertEquals("P1", item.findViewById(R.id.start_port).getTag());
        }
    }

    @Test
    public void datePickerLimitsAndRuleLinks() throws Exception {
        open("0");
        view(R.id.start_time_begain).performClick();
        DatePickerDialog begin = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 3);
        // A start three days ahead lies after the end date, which triggers the adjustment checked
        // below.
        begin.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        begin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper delivers the date callback before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        // 开始晚于结束时，结束被拉到同一天
        assertEquals(shift(3), ((TextView) view(R.id.start_time_end)).getText().toString());
        view(R.id.start_time_end).performClick();
        long minEnd = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        // The end picker's minimum is the start day at local midnight, which is what day.parse
        // returns.
        assertEquals(day.parse(shift(3)).getTime(), minEnd);
        view(R.id.et_youxiaoqi).performClick();
        long maxEffect = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        // The effective-date picker's maximum is the start day as well.
        assertEquals(day.parse(shift(3)).getTime(), maxEffect);

        // The rule links open WebActivity with a relative url and a title.
        view(R.id.tv_deposit).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/protocol/deposit", page.getStringExtra("url"));
        view(R.id.tv_surety).performClick();
        assertEquals("担保金规则", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void refusedSaveKeepsTheFormOpen() {
        open("0");
        View item = addItem(R.id.choose_by_sh);
        pickPort(item, R.id.addStart, 0, 0);
        pickPort(item, R.id.addEnd, 1, 0);
        // The save is sent after the reset, so it reaches a server that no longer knows this
        // session.
        TestServer.fresh(); // 登录随之失效
        view(R.id.btn_save).performClick();
        TestServer.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(cargos().has("2"));
    }

    // 如首页那样带 cargoId 打开，等公司列表和成约金率载入
    private void open(String cargoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditFreightActivity.class).putExtra("cargoId", cargoId);
        activity = Robolectric.buildActivity(EditFreightActivity.class, intent).setup().get();
        // Both values come from the server; the 2.5 in tv_dbj is the rate behind the deposit
        // figures asserted above.
        TestServer.await(() -> ((Spinner) view(R.id.sp_cargoCompNames)).getCount() == 3
                && ((TextView) view(R.id.tv_dbj)).getText().toString().contains("2.5"));
    }

    private View addItem(int kind) {
        view(R.id.btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 布局后下拉框发出首个选中事件
        // Position 0 is the new item because these tests never keep more than one item on a
        // screen.
        return ((ViewGroup) view(R.id.ll_cargoPriceDatas)).getChildAt(0);
    }

    private void pickPort(View item, int button, int city, int port) {
        item.findViewById(button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.picker_options1)).performItemClick(null, city, city);
        ((ListView) picker.findViewById(R.id.picker_options2)).performItemClick(null, port, port);
        // Submit writes the choice into the item as city.port text, with the port code as the tag.
        picker.findViewById(R.id.picker_submit).performClick();
    }

    private void assertSaveRefused(String toast) {
        // The reset stops a toast left over from an earlier step from satisfying the assertion.
        ShadowToast.reset();
        view(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private View form() {
        // The content root, used where a field is looked up on the whole screen rather than inside
        // an item.
        return activity.findViewById(android.R.id.content);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Local date offset from today by the given days; -1 gives yesterday in yyyy-MM-dd.
     */
    private String shift(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return day.format(c.getTime());
    }

    private static JsonObject cargos() {
        // Read again on every call, so each result reflects the server after the latest request.
        return new JsonParser().parse(TestServer.list("cargos")).getAsJsonObject();
    }

    private static JsonObject cargo(String id) {
        return cargos().getAsJsonObject(id);
    }
}
