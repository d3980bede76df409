/*
 * About screen. It shows the shared top bar with a back button and a title, and fills a version
 * line with the app's version name. The back button simply finishes the activity.
 */
package cn.valnoria.im.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnoria.im.R;

import lds.cn.chatcore.common.AppHelper;
import lds.cn.chatcore.view.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.top_back_btn)
    private Button top_back_btn;
    @ViewInject(R.id.top_title_tv)
    private TextView top_title_tv;
    @ViewInject(R.id.about_version_tv)
    private TextView about_version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection has to run after setContentView, because the annotated views are looked up in
        // the layout just set; init relies on them being non-null.
        x.view().inject(this);
        init();
    }

    private void init() {
        top_back_btn.setVisibility(View.VISIBLE);
        top_title_tv.setVisibility(View.VISIBLE);
        top_title_tv.setText(getString(R.string.about_text));
        // about_version is a format string, and the version name fills its argument.
        about_version_tv.setText(getString(R.string.about_version, AppHelper.getVersionName()));
    }

    @Event({R.id.top_back_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
        }
    }

}
