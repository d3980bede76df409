/*
 * Shows the signed-in account's profile, read from the local database, and sends edits of avatar,
 * name, gender and email to the server. onCreate starts an account sync and at once fills the view
 * from the cached row; when a SyncFinishEvent arrives with a finished model, refreshView runs
 * again. Each edit goes through ModuleHttpApi.enrolleeUpload, whose success event triggers another
 * sync, so the database and the screen catch up after the server accepts it. The avatar path is
 * selector, then crop into temps, then a FileManager upload tagged with uploadId, then an
 * enrolleeUpload with the returned file number. EventBus delivers these results to the overloaded
 * onChang handlers on the main thread.
 */
package cn.valnoria.im.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnoria.im.R;
import cn.valnoria.im.common.ModuleHttpApi;
import cn.valnoria.im.data.PersonalDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lds.cn.chatcore.BaseApplication;
import lds.cn.chatcore.common.DbHelper;
import lds.cn.chatcore.common.FileHelper;
import lds.cn.chatcore.common.GsonImplHelp;
import lds.cn.chatcore.common.LoadingDialog;
import lds.cn.chatcore.common.LogHelper;
import lds.cn.chatcore.common.PopWindowHelper;
import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.data.PopDataModel;
import lds.cn.chatcore.data.SyncModel;
import lds.cn.chatcore.data.UpLoadFileModel;
import lds.cn.chatcore.event.FileUploadErrorEvent;
import lds.cn.chatcore.event.FileUploadedEvent;
import lds.cn.chatcore.event.HttpRequestErrorEvent;
import lds.cn.chatcore.event.HttpRequestEvent;
import lds.cn.chatcore.event.SyncFinishEvent;
import lds.cn.chatcore.httpapi.CoreHttpApi;
import lds.cn.chatcore.listeners.PopWindowListener;
import lds.cn.chatcore.manager.FileManager;
import lds.cn.chatcore.manager.ImageLoaderManager;
import lds.cn.chatcore.table.AccountsTable;
import lds.cn.chatcore.view.BaseActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalDataActivity extends BaseActivity {
    @ViewInject(R.id.top_back_btn)
    private Button top_back_btn;
    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;
    @ViewInject(R.id.top_menu_btn_del)
    private ImageView top_menu_btn_del;

    @ViewInject(R.id.personal_data_avatar_iv)
    private ImageView personal_data_avatar_iv;
    @ViewInject(R.id.personal_data_name_tv)
    private TextView personal_data_name_tv;
    @ViewInject(R.id.personal_data_sex_tv)
    private TextView personal_data_sex_tv;
    @ViewInject(R.id.personal_data_phone_tv)
    private TextView personal_data_phone_tv;
    @ViewInject(R.id.personal_data_mail_tv)
    private TextView personal_data_mail_tv;
    @ViewInject(R.id.personal_data_address_tv)
    private TextView personal_data_address_tv;

    /**
     * Request codes that tell the results apart in onActivityResult, so each value must differ
     * from the others.
     */
    private int PHOTO_REQUEST_SELECT = 1001;
    private int PHOTO_REQUEST_CUT = 1002;
    private int INPUT_NO_NAME = 1003;
    private int INPUT_NO_PHONE = 1004;
    private int INPUT_NO_MAIL = 1005;
    /**
     * Crop output file, set by crop() and read when the PHOTO_REQUEST_CUT result returns; it is
     * null until the first crop.
     */
    private File temps;
    /**
     * Name just returned by the editor. refreshView shows it in place of the database value once
     * and then clears it, so the edited name stays on screen until the re-sync brings the stored
     * one.
     */
    private String temp_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        x.view().inject(this);
        // init sets up the top bar, initData starts the asynchronous sync, and refreshView shows
        // whatever row is already stored; the later sync result refreshes the view a second time.
        init();
        initData();
        refreshView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cached account row, also read by the gender popup to preselect an entry. It stays null when
     * the table is empty and the query has never succeeded, and then refreshView changes nothing.
     */
    private AccountsTable.DataBean table;

    private void refreshView() {
        try {
            // findFirst reads the first account row. On a DbException the previous value of table
            // is kept, which is null on the first call.
            table = DbHelper.getDbManager().findFirst(AccountsTable.DataBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            LogHelper.e("查询个人信息出错", e);
        }
        if (table != null) {
            LogHelper.e(table.toString());
            ImageLoaderManager.getInstance().displayAvatar(ToolsHelper.isNullString(table.getHeadPortraitId()), personal_data_avatar_iv);
            // For example, after editing the name to "Li" temp_name is "Li", so this pass shows
            // "Li" and clears it; the next pass shows table.getName().
            if (ToolsHelper.isNull(temp_name)) {
                personal_data_name_tv.setText(ToolsHelper.isNullString(table.getName()));
            } else {
                personal_data_name_tv.setText(temp_name);
                temp_name="";
            }
            // Stored gender values map as "MALE" to 男 and "FEMALE" to 女; anything else, including
            // an empty value, shows 未知.
            String sex = "未知";
            if ("MALE".equals(ToolsHelper.isNullString(table.getGender()))) {
                sex = "男";
            } else if ("FEMALE".equals(ToolsHelper.isNullString(table.getGender()))) {
                sex = "女";
            }
            personal_data_sex_tv.setText(sex);
            personal_data_phone_tv.setText(ToolsHelper.isNullString(table.getPhone()));
            personal_data_mail_tv.setText(ToolsHelper.isNullString(table.getEmail()));
            // An empty address shows the 管理收货地址 prompt, so the row still leads to the address
            // screen.
            if (ToolsHelper.isNull(table.getAddress())) {
                personal_data_address_tv.setText("管理收货地址");
            } else {
                personal_data_address_tv.setText(table.getAddress());
            }
        }
    }

    private void initData() {
        Sync();
    }

    private void Sync() {
        // Resets the shared account-details flags before the enrollee request. The SyncFinishEvent
        // handler reads the same model through getAccountDetailsAvailable and refreshes only when
        // it reports finished.
        BaseApplication.essential.setAccountDetailsAvailable(false, false);
        CoreHttpApi.enrollee();
    }

    private void init() {
        top_back_btn.setVisibility(View.VISIBLE);
        top_title_tv.setVisibility(View.VISIBLE);
        top_title_tv.setText("个人资料");
        top_menu_btn_del.setImageResource(R.drawable.topbar_menu_customerservice);
        top_menu_btn_del.setVisibility(View.VISIBLE);
    }

    @Event({R.id.top_back_btn, R.id.top_menu_btn_del, R.id.personal_data_avatar_ryt, R.id.personal_data_name_ryt,
            R.id.personal_data_sex_ryt, R.id.personal_data_phone_ryt, R.id.personal_data_mail_ryt, R.id.personal_data_address_ryt})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;

            case R.id.personal_data_avatar_ryt://修改头像
                // Opens the image selector with the camera offered, mode 0 and no preselected
                // images; the chosen paths come back under PHOTO_REQUEST_SELECT.
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", true);

                // 选择模式
                intent.putExtra("select_count_mode", 0);

                // 默认选择
                ArrayList<String> defaultDataArray = new ArrayList<>();
                intent.putStringArrayListExtra("default_list", defaultDataArray);
                startActivityForResult(intent, PHOTO_REQUEST_SELECT);
                break;
            case R.id.personal_data_name_ryt://姓名
                // The profile editor gets a 20-character limit, checkType 0 and the shown name as
                // its starting text. The new value comes back in the "data" extra under
                // INPUT_NO_NAME.
                mIntent = new Intent();
                mIntent.setClass(this, ProfileChangeActivity.class);
                mIntent.putExtra("title_name", "姓名");
                mIntent.putExtra("type", 1);
                mIntent.putExtra("input_num", 20);
                mIntent.putExtra("content", ToolsHelper.isNullString(personal_data_name_tv.getText().toString()));
                mIntent.putExtra("checkType", 0);
                startActivityForResult(mIntent, INPUT_NO_NAME);
                break;
            case R.id.personal_data_sex_ryt://性别
                final List<PopDataModel> lists = new ArrayList<>();
                // Each entry is preselected from the cached row's gender; with table null, neither
                // entry is marked.
                lists.add(new PopDataModel(0, "男", table != null && ("MALE").equals(ToolsHelper.isNullString(table.getGender()))));
                lists.add(new PopDataModel(0, "女", table != null && ("FEMALE").equals(ToolsHelper.isNullString(table.getGender()))));
                PopWindowHelper.getInstance().menu(mContext, lists, false, new PopWindowListener() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }


                    @Override
                    public void onItemListener(int position) {
                        // Uploads only when the chosen label differs from the shown one. The label
                        // is set at once, and the stored row changes only after the server
                        // succeeds and the re-sync finishes.
                        if (!lists.get(position).getText().equals(personal_data_sex_tv.getText().toString())) {
                            PersonalDataModel dataModel = new PersonalDataModel();
                            if ("男".equals(lists.get(position).getText())) {
                                personal_data_sex_tv.setText("男");
                                dataModel.setGender("MALE");
                            } else if ("女".equals(lists.get(position).getText())) {
                                personal_data_sex_tv.setText("女");
                                dataModel.setGender("FEMALE");
                            }
                            ModuleHttpApi.enrolleeUpload(dataModel);
                        }
                    }


                }).setBackKey(true).show(findViewById(R.id.top__iv));

                break;
            case R.id.personal_data_mail_ryt://输入邮箱
                // The email editor allows 30 characters and uses checkType 11; its result returns
                // under INPUT_NO_MAIL.
                mIntent = new Intent();
                mIntent.setClass(this, ProfileChangeActivity.class);
                mIntent.putExtra("title_name", "邮箱");
                mIntent.putExtra("type", 1);
                mIntent.putExtra("input_num", 30);
                mIntent.putExtra("content", ToolsHelper.isNullString(personal_data_mail_tv.getText().toString()));

                mIntent.putExtra("checkType", 11);
                startActivityForResult(mIntent, INPUT_NO_MAIL);
                break;
            case R.id.personal_data_address_ryt://收货地址

                // Addresses are managed on their own screen with no result expected here; the
                // shown address changes on a later refreshView.
                mIntent = new Intent();
                mIntent.setClass(this, ReceiptAddressActivity.class);
                startActivity(mIntent);
                break;
            case R.id.top_menu_btn_del:
                // Opens the customer-service popup, anchored to the same top__iv view as the
                // gender menu.
                PopWindowHelper.getInstance().openCustomerservice(mContext).show(findViewById(R.id.top__iv));
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled selection, crop or edit does nothing here.
        if (RESULT_OK == resultCode) {
            if (PHOTO_REQUEST_SELECT == requestCode) {
                // Only the first selected path is used. For example, a result holding ["/a.jpg",
                // "/b.jpg"] crops /a.jpg.
                final List<String> paths = data
                        .getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    File tempFile = new File(paths.get(0));
                    Uri uri = Uri.fromFile(tempFile);
                    crop(uri);
                } else
                    ToolsHelper.showStatus(mContext, false, "获取图片路径出错");
            } else if (PHOTO_REQUEST_CUT == requestCode) {
                // temps comes from crop(). A missing file reference shows the path error instead
                // of starting an upload.
                if (temps != null && !ToolsHelper.isNull(temps.getPath())) {
                    LoadingDialog.showDialog(mContext, "正在上传头像");
                    // A timestamped id, for example "inspect_up" followed by the current
                    // milliseconds. The upload handlers compare the event owner with it to ignore
                    // other uploads.
                    uploadId = "inspect_up" + System.currentTimeMillis();
                    FileManager.getInstance().uploadFile(uploadId, temps.getPath());
                } else
                    ToolsHelper.showStatus(mContext, false, "获取图片路径出错");
            } else if (INPUT_NO_NAME == requestCode) {
                // temp_name is kept even when it equals the shown name, and then no upload is
                // sent.
                temp_name = data.getStringExtra("data");
                if (!ToolsHelper.isNullString(temp_name).equals(personal_data_name_tv.getText().toString())) {
                    PersonalDataModel dataModel = new PersonalDataModel();
                    dataModel.setName(temp_name);
                    ModuleHttpApi.enrolleeUpload(dataModel);
                }

            } else if (INPUT_NO_PHONE == requestCode) {
                String temp_phone = data.getStringExtra("data");
                if (!ToolsHelper.isNullString(temp_phone).equals(personal_data_phone_tv.getText().toString())) {
                    PersonalDataModel dataModel = new PersonalDataModel();
                    dataModel.setPhone(temp_phone);
                    ModuleHttpApi.enrolleeUpload(dataModel);
                }
            } else if (INPUT_NO_MAIL == requestCode) {
                String temp_mail = data.getStringExtra("data");
                // A null or empty email result is ignored, so nothing is uploaded for it.
                if (!ToolsHelper.isNull(temp_mail)) {
                    if (!ToolsHelper.isNullString(temp_mail).equals(personal_data_mail_tv.getText().toString())) {
                        PersonalDataModel dataModel = new PersonalDataModel();
                        dataModel.setEmail(temp_mail);
                        ModuleHttpApi.enrolleeUpload(dataModel);
                    }
                }
            }
        }
    }

    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intents = new Intent("com.android.camera.action.CROP");
        intents.setDataAndType(uri, "image/*");
        // The crop activity writes to this path through EXTRA_OUTPUT, so the parent directory is
        // created first if it is absent.
        temps = new File(FileHelper.getTakePhotoPath());
        if (!temps.getParentFile().exists()) {
            temps.getParentFile().mkdirs();
        }
        intents.putExtra(MediaStore.EXTRA_OUTPUT,
                android.net.Uri.fromFile(temps));
        intents.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intents.putExtra("aspectX", 144);
        intents.putExtra("aspectY", 144);

        // outputX, outputY 是裁剪图片宽高
        intents.putExtra("outputX", 480);
        intents.putExtra("outputY", 480);
        intents.putExtra("outputFormat", "JPEG");// 返回格式
        startActivityForResult(intents, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // EventBus throws if this object is already registered. onStart can run again after
            // onStop while unregistering happens only in onDestroy, so the exception is caught and
            // logged.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogHelper.e(getString(R.string.default_bus_register), e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering stops the onChang handlers from reaching a destroyed activity; an
            // exception is logged instead of thrown.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            LogHelper.e(getString(R.string.default_bus_unregister), e);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChang(SyncFinishEvent event) {
        // Refreshes only when the shared sync model reports finished; other SyncFinishEvents are
        // ignored.
        SyncModel syncModel = BaseApplication.essential.getAccountDetailsAvailable();
        if (syncModel.isFinish()) {
            refreshView();
        }
    }

    protected String uploadId;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChang(FileUploadedEvent event) {
        // Matching on uploadId restricts the handler to this screen's avatar upload.
        if (uploadId != null && uploadId.equals(event.getOwner())) {
            LogHelper.e(event.getResult());
            UpLoadFileModel upLoadFileModel = GsonImplHelp.get().toObject(event.getResult(), UpLoadFileModel.class);
            PersonalDataModel dataModel = new PersonalDataModel();
            // The first returned file entry's number becomes the new head portrait id. The loading
            // dialog stays up until the enrolleeUpload success event closes it.
            dataModel.setHeadPortraitId(upLoadFileModel.getData().get(0).getNo());
            ModuleHttpApi.enrolleeUpload(dataModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChang(FileUploadErrorEvent event) {
        if (uploadId != null && uploadId.equals(event.getOwner())) {
            // Closes the upload dialog and shows the error text reported by the event.
            LoadingDialog.dismissDialog();
            ToolsHelper.showStatus(mContext, false, "头像上传失败:" + event.getErrorMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChang(HttpRequestEvent event) {
        // On enrolleeUpload success this closes any loading dialog and starts a new sync, whose
        // finish event then refreshes the view from the updated row.
        String apiNo = event.getResult().getApiNo();
        event.getResult().getResult();
        switch (apiNo) {
            case "enrolleeUpload"://提交详细报备
                LoadingDialog.dismissDialog();
                Sync();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChang(HttpRequestErrorEvent event) {
        String apiNo = event.getResult().getApiNo();
        switch (apiNo) {
            case "enrolleeUpload"://提交详细报备
                // Shows the server's error message for a failed profile upload.
                ToolsHelper.showHttpRequestErrorMsg(mContext, event.getResult());
                break;
        }
    }
}
