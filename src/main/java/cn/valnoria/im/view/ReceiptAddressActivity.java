/*
 * Shows and edits a receipt address made of consignee name, phone, province with city, and a
 * detailed address. On create it marks account details as syncing, sends the enrollee sync
 * request, and fills the views from the first AccountsTable.DataBean row in the local database; a
 * SyncFinishEvent re-reads that row once the sync reports finished. Name, phone and detail are
 * edited in ProfileChangeActivity through startActivityForResult, and province/city through a
 * popup; both write into the TextViews and mProvince/mCity, which then act as the form state.
 * Saving checks all four fields, compares them with the stored row, and uploads through
 * ModuleHttpApi.enrolleeUpload, whose HttpRequestEvent closes the page.
 */
package cn.valnoria.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnoria.im.R;
import cn.valnoria.im.common.ModuleHttpApi;
import cn.valnoria.im.data.PersonalDataModel;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.ChangeAddressPopwindow;
import lds.cn.chatcore.common.DbHelper;
import lds.cn.chatcore.common.LoadingDialog;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.common.PopWindowHelper;
import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.data.SyncModel;
import lds.cn.chatcore.event.HttpRequestErrorEvent;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.event.SyncFinishEvent;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.table.AccountsTable;
import lds.cn.chatcore.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收货地址页
 *
 * 1.查看报名与基本账号数据，获取数据;
 * 2.点击修改按钮,跳转到输入页面;
 * 3.点击保存按钮,调用接口上传;
 *
 */
public class ReceiptAddressActivity extends BaseActivity {

    /**
     * These views are bound by x.view().inject in onCreate and are null until that call has run.
     */
    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;
    @ViewInject(R.id.top_back_btn)
    private Button top_back_btn;
    @ViewInject(R.id.top_menu_btn_del)
    private ImageView top_menu_btn_del;


    @ViewInject(R.id.receipt_address_name_tv)
    private TextView receipt_address_name_tv;// 收货人姓名

    @ViewInject(R.id.receipt_address_phone_tv)
    private TextView receipt_address_phone_tv;// 收货人手机号

    @ViewInject(R.id.receipt_address_address_tv)
    private TextView receipt_address_address_tv;// 收货地址

    @ViewInject(R.id.receipt_address_address_d_tv)
    private TextView receipt_address_address_d_tv;// 详细地址



    /**
     * Request codes sent with startActivityForResult and matched again in onActivityResult, so the
     * three values must stay distinct.
     */
    private int INPUT_NO_NAME = 1003;// 输入姓名
    private int INPUT_NO_PHONE = 1004;// 输入手机号
    private int INPUT_NO_ADDRESS_D = 1005;// 输入地址

    /**
     * Province and city are kept apart from the address TextView, which shows them joined by a
     * space; the save step and its change check read these fields, not the view text, and they
     * start as empty strings.
     */
    private String mProvince = "";// 选择的省
    private String mCity = "";// 选择的市
    // 数据库查找到的第一条数据
    private AccountsTable.DataBean table;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_address);
        // Injection has to come before init(), which calls methods on the injected header views.
        x.view().inject(this);
        init();
        // The sync request goes out first, then refreshView shows whatever row is already cached;
        // a second refresh follows when the SyncFinishEvent reports the sync finished.
        initData();
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化头部
     */
    private void init() {
        top_back_btn.setVisibility(View.VISIBLE);
        top_title_tv.setVisibility(View.VISIBLE);
        top_title_tv.setText("收货地址");
        top_menu_btn_del.setImageResource(R.drawable.topbar_menu_customerservice);
        top_menu_btn_del.setVisibility(View.VISIBLE);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        Sync();
    }

    /**
     * 同步数据
     */
    private void Sync() {
        // 设置报名与基本账号资料同步进行中
        BaseApplication.essential.setAccountDetailsAvailable(false, false);
        // 同步报名与基本账号资料
        CoreHttpApi.enrollee();
    }

    /**
     * 显示收货信息
     */
    private void refreshView() {
        // 数据库查找第一条数据
        try {
            // findFirst yields the first stored row, or null when the table is empty; on a
            // DbException the field keeps its earlier value, which is null on the first call.
            table = DbHelper.getDbManager().findFirst(AccountsTable.DataBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            LogHelper.e("查询个人信息出错", e);
        }

        // With no row the four views keep their layout text, and the save check later treats a
        // null table as a change.
        if (table != null) {
            // Falls back to the account name and phone when consignee or mobile is empty, so a new
            // account shows its own name and phone as the default receiver.
            receipt_address_name_tv.setText(ToolsHelper.isNull(table.getConsignee()) ? table.getName() : table.getConsignee());
            receipt_address_phone_tv.setText(ToolsHelper.isNull(table.getMobile()) ? table.getPhone() : table.getMobile());
            String str = "";
            // str is built as "province city", for example province "A" and city "B" give "A B";
            // with only a city it starts with a space, and mProvince/mCity are changed only by
            // non-empty stored values.
            if (!ToolsHelper.isNull(table.getProvince())) {
                str += table.getProvince();
                // 设置默认的省、市
                mProvince = table.getProvince();
            }
            if (!ToolsHelper.isNull(table.getCity())) {
                str += " " + table.getCity();
                // 设置默认的省、市
                mCity = table.getCity();
            }

            // This placeholder is the exact text the save check compares against for the
            // province/city field.
            receipt_address_address_tv.setText(
                    ToolsHelper.isNull(str) ? "请选择(必填)" : str);
            // The detailed address uses the "请输入(必填)" placeholder, which the save check and the
            // editor launch both recognise.
            receipt_address_address_d_tv.setText(
                    ToolsHelper.isNull(table.getAddress()) ? "请输入(必填)" : table.getAddress());
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Event({R.id.top_back_btn, R.id.receipt_address_btn, R.id.receipt_address_name_lyt,
            R.id.receipt_address_phone_lyt, R.id.receipt_address_address_lyt, R.id.receipt_address_address_d_lyt,
            R.id.top_menu_btn_del})
    private void onClick(View view) {

        // Each case either opens an editor, a popup or the save path; the editors report back
        // through onActivityResult with their request code.
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;

            case R.id.receipt_address_name_lyt:
                // 修改姓名
                mIntent = new Intent();
                mIntent.setClass(ReceiptAddressActivity.this, ProfileChangeActivity.class);
                mIntent.putExtra("title_name", "收货人");
                mIntent.putExtra("type", 1);
                mIntent.putExtra("input_num", 20);
                // The current text is passed as the editor's starting content, with the
                // placeholder turned into an empty string so the editor does not open with it.
                mIntent.putExtra("content", "请输入(必填)"
                        .equals(ToolsHelper.isNullString(receipt_address_name_tv.getText().toString())) ? "" : ToolsHelper.isNullString(receipt_address_name_tv.getText().toString()));
                mIntent.putExtra("checkType", 0);// 不限制
                startActivityForResult(mIntent, INPUT_NO_NAME);

                break;
            case R.id.receipt_address_phone_lyt:
                // 修改电话
                mIntent = new Intent();
                mIntent.setClass(ReceiptAddressActivity.this, ProfileChangeActivity.class);
                mIntent.putExtra("title_name", "手机号");
                mIntent.putExtra("type", 1);
                mIntent.putExtra("input_num", 11);
                mIntent.putExtra("content", "请输入(必填)"
                        .equals(ToolsHelper.isNullString(receipt_address_phone_tv.getText().toString())) ? "" : ToolsHelper.isNullString(receipt_address_phone_tv.getText().toString()));
                mIntent.putExtra("checkType", 12);// 验证手机号码
                startActivityForResult(mIntent, INPUT_NO_PHONE);
                break;
            case R.id.receipt_address_address_lyt:
                // 改变省、市
                ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
                // 显示窗口
                mChangeAddressPopwindow.showAtLocation(findViewById(R.id.top__iv), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
                // The listener is attached after the popup is shown; a choice sets mProvince,
                // mCity and the view, and the area value is ignored.
                mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area) {
                        mProvince = province;
                        mCity = city;
                        receipt_address_address_tv.setText(province + " " + city);
                    }
                });

                break;
            case R.id.receipt_address_address_d_lyt:
                // 改变详细地址
                mIntent = new Intent();
                mIntent.setClass(ReceiptAddressActivity.this, ProfileChangeActivity.class);
                mIntent.putExtra("title_name", "详细地址");
                mIntent.putExtra("type", 2);
                mIntent.putExtra("input_num", 50);
                mIntent.putExtra("content", "请输入(必填)"
                        .equals(ToolsHelper.isNullString(receipt_address_address_d_tv.getText().toString())) ? "" : ToolsHelper.isNullString(receipt_address_address_d_tv.getText().toString()));
                mIntent.putExtra("checkType", 0);// 不限制
                startActivityForResult(mIntent, INPUT_NO_ADDRESS_D);
                break;
            case R.id.receipt_address_btn:
                // 保存数据 必须填写所有选项

                // 四项不可为空
                if ("请输入(必填)".equals(receipt_address_name_tv.getText().toString())
                        || ToolsHelper.isNull(receipt_address_name_tv.getText().toString())) { //判断是否已经添加了姓名
                    ToolsHelper.showStatus(mContext, false, "收货人姓名不可为空");

                } else {
                    if ("请输入(必填)".equals(receipt_address_phone_tv.getText().toString())
                            || ToolsHelper.isNull(receipt_address_phone_tv.getText().toString())) {
                        ToolsHelper.showStatus(mContext, false, "收货人电话不可为空");
                    } else {
                        if ("请选择(必填)".equals(receipt_address_address_tv.getText().toString())
                                || ToolsHelper.isNull(receipt_address_address_tv.getText().toString())) { //判断是否已经添加
                            ToolsHelper.showStatus(mContext, false, "请选择收货地址");

                        } else {
                            if ("请输入(必填)".equals(receipt_address_address_d_tv.getText().toString())
                                    || ToolsHelper.isNull(receipt_address_address_d_tv.getText().toString())) { //判断是否已经添加
                                ToolsHelper.showStatus(mContext, false, "请输入详细收货地址");

                            } else { //判断一下是否有修改
                                // Uploads only when a value differs from the stored row or no row
                                // exists; the views are compared with consignee and mobile, so a
                                // view still showing the fallback account name or phone counts as
                                // changed even if untouched.
                                if (table == null
                                        || !mProvince.equals(table.getProvince())
                                        || !mCity.equals(table.getCity())
                                        || !receipt_address_name_tv.getText().toString().equals(table.getConsignee())
                                        || !receipt_address_phone_tv.getText().toString().equals(table.getMobile())
                                        || !receipt_address_address_d_tv.getText().toString().equals(table.getAddress())) {
                                    PersonalDataModel dataModel = new PersonalDataModel();
                                    dataModel.setConsignee(receipt_address_name_tv.getText().toString());
                                    dataModel.setMobile(receipt_address_phone_tv.getText().toString());
                                    dataModel.setAddress(receipt_address_address_d_tv.getText().toString());
                                    dataModel.setProvince(mProvince);
                                    dataModel.setCity(mCity);
                                    // The loading dialog is dismissed in the HttpRequestEvent
                                    // handler when the enrolleeUpload result arrives.
                                    LoadingDialog.showDialog(mContext, "正在保存收货地址,请稍后");
                                    ModuleHttpApi.enrolleeUpload(dataModel);

                                } else {
                                    ToolsHelper.showStatus(mContext, false, "信息没有变动");

                                }

                            }
                        }
                    }
                }


                break;

            case R.id.top_menu_btn_del://客服
                // 打开客服小窗
                PopWindowHelper.getInstance().openCustomerservice(mContext).show(findViewById(R.id.top__iv));
                break;
        }
    }


    /**
     * onActivityResult 回调接口得到的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and in that case data is read without a null check.
        if (RESULT_OK == resultCode) {
            if (INPUT_NO_NAME == requestCode) {
                String temp_name = data.getStringExtra("data");
                // The view changes only when the returned text is non-empty and differs from what
                // is shown, so an empty result leaves the old value and a field cannot be cleared
                // this way.
                if (!ToolsHelper.isNullString(temp_name).equals(receipt_address_name_tv.getText().toString()) && !ToolsHelper.isNull(temp_name)){
                    receipt_address_name_tv.setText(temp_name);
                }
            } else if (INPUT_NO_PHONE == requestCode) {
                String temp_phone = data.getStringExtra("data");
                if (!ToolsHelper.isNullString(temp_phone).equals(receipt_address_phone_tv.getText().toString()) && !ToolsHelper.isNull(temp_phone)) {
                    receipt_address_phone_tv.setText(temp_phone);
                }
            } else if (INPUT_NO_ADDRESS_D == requestCode) {
                String temp_address = data.getStringExtra("data");
                if (!ToolsHelper.isNullString(temp_address).equals(receipt_address_address_d_tv.getText().toString()) && !ToolsHelper.isNull(temp_address)) {
                    receipt_address_address_d_tv.setText(temp_address);
                }
            }
        }
    }


    // *@FuncName:onStart
    // *@FunPar: null
    // *@return null
    // *@Action: 打开界面，绑定事件
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registering in onStart and unregistering in onStop means events posted while the
            // page is stopped do not reach these handlers; a failed register or unregister is only
            // logged.
            EventBus.getDefault().register(this);
        } catch (Exception exception) {
            LogHelper.e(getString(R.string.default_bus_register), exception);
        }
    }

    // *@FuncName:onStop
    // *@FunPar: null
    // *@return null
    // *@Action: 关闭界面，解除绑定事件
    @Override
    protected void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception exception) {
            LogHelper.e(getString(R.string.default_bus_unregister), exception);
        }
    }

    /**
     * @param event
     * @FuncName:onChang
     * @FunPar: SyncFinishEvent  同步完成事件
     * @return null
     * @Action: 同步完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChang(SyncFinishEvent event) {
        // 获取账号资料同步状态
        SyncModel syncModel = BaseApplication.essential.getAccountDetailsAvailable();
        // 同步是否完成
        if (syncModel.isFinish()) {
            // refreshView rewrites name, phone and detail from the stored row, so unsaved edits
            // made before the sync finishes are replaced by the stored values.
            refreshView();

        }

    }

    /**
     * @param event
     * @FuncName:onChang
     * @FunPar: HttpRequestEvent  收到了的Http结果完成事件
     * @return null
     * @Action: 收到了的Http结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChang(HttpRequestEvent event) {
        String apiNo = event.getResult().getApiNo();
        event.getResult().getResult();
        // Only the enrolleeUpload result is acted on; results of other requests, such as the
        // enrollee sync, fall through the switch.
        switch (apiNo) {
            case "enrolleeUpload":// 上传报名与基本账号资料
                // On success the dialog is closed, a success status is shown and the page
                // finishes, so the caller sees the saved address only after its own refresh.
                LoadingDialog.dismissDialog();
                ToolsHelper.showStatus(mContext, true, "收货地址修改完成");
                // 关闭页面
                finish();
                break;
        }
    }

    /**
     * @param event
     * @FuncName:onChang
     * @FunPar: HttpRequestErrorEvent  网络请求错误事件
     * @return null
     * @Action: 网络请求错误
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChang(HttpRequestErrorEvent event) {
        String apiNo = event.getResult().getApiNo();
        switch (apiNo) {
            case "enrolleeUpload":// 上传报名与基本账号资料
                // On a failed upload the error message is shown and the page stays open with the
                // entered values, so the user can press save again.
                ToolsHelper.showHttpRequestErrorMsg(mContext, event.getResult());
                break;
        }
    }
}
