/*
 * Generic one-field edit screen driven by launch extras. init reads the title, line mode, length
 * limit, initial text and check type from mIntent and sets up the EditText to match. On confirm,
 * the trimmed text is validated according to checkType. If it passes, or if it is empty, it is
 * returned to the caller through setResult and the screen finishes.
 */
package cn.valnoria.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valnoria.im.R;

import lds.cn.chatcore.common.ToolsHelper;
import lds.cn.chatcore.view.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 资料修改输入页
 *
 * 传入：title_name 标题，type 1单行/2多行，input_num 最多字数，content 初始内容，
 * checkType 0不限制/11邮箱/12手机号；确定后以RESULT_OK返回，内容在"data"中
 */
public class ProfileChangeActivity extends BaseActivity {

    @ViewInject(R.id.top_back_btn)
    private Button top_back_btn;
    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;
    @ViewInject(R.id.profile_change_et)
    private EditText profile_change_et;

    /**
     * Copied from the checkType extra in init and read on confirm; any value other than 11 or 12
     * skips validation.
     */
    private int checkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_change);
        x.view().inject(this);
        init();
    }

    private void init() {
        top_back_btn.setVisibility(View.VISIBLE);
        top_title_tv.setVisibility(View.VISIBLE);
        top_title_tv.setText(ToolsHelper.isNullString(mIntent.getStringExtra("title_name")));
        checkType = mIntent.getIntExtra("checkType", 0);

        // Only type 2 gives a multi-line box of at least three lines anchored to the top; a
        // missing extra or any other value gives a single line.
        if (mIntent.getIntExtra("type", 1) == 2) {
            profile_change_et.setSingleLine(false);
            profile_change_et.setMinLines(3);
            profile_change_et.setGravity(Gravity.TOP);
        } else {
            profile_change_et.setSingleLine(true);
        }
        int inputNum = mIntent.getIntExtra("input_num", 0);
        // A missing or non-positive input_num leaves the length unlimited; with 20, any text
        // beyond 20 characters is cut off by the filter.
        if (inputNum > 0) {
            profile_change_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputNum)});
        }
        profile_change_et.setText(ToolsHelper.isNullString(mIntent.getStringExtra("content")));
        // Puts the cursor after the initial text so editing continues at its end.
        profile_change_et.setSelection(profile_change_et.getText().length());
    }

    @Event({R.id.top_back_btn, R.id.profile_change_confirm_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            // 空内容不校验，调用方自行忽略空结果
            case R.id.profile_change_confirm_btn:
                // Trimmed before both the checks and the return, so an entry padded with spaces
                // comes back without the padding.
                String content = profile_change_et.getText().toString().trim();
                if (!ToolsHelper.isNull(content)) {
                    if (checkType == 11 && !Patterns.EMAIL_ADDRESS.matcher(content).matches()) {
                        ToolsHelper.showStatus(mContext, false, getString(R.string.profile_change_mail_error));
                        // break leaves the screen open with the text intact so it can be
                        // corrected; no result is set.
                        break;
                    }
                    if (checkType == 12 && !ToolsHelper.isMobileNO(mContext, content)) {
                        // A rejected phone number also keeps the screen open, and this method
                        // shows no message of its own.
                        break;
                    }
                }
                Intent data = new Intent();
                data.putExtra("data", content);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

}
