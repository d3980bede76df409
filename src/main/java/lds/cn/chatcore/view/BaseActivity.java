/*
 * Base screen that registers itself with the shared activity stack on creation and removes itself
 * on destruction. It also exposes the context and launch intent to subclasses.
 */
package lds.cn.chatcore.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zhy.autolayout.AutoLayoutActivity;

import lds.cn.chatcore.manager.ActivityStackManager;

public class BaseActivity extends AutoLayoutActivity {

    public Context mContext;
    public Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushOneActivity(BaseActivity.this);
        mIntent=getIntent();
        // Guarantees subclasses a non-null mIntent, so they can read extras without a null check.
        if (null==mIntent)
        {
            mIntent=new Intent();
        }
        mContext = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popping pairs with the push in onCreate, so each live instance stays in the stack
        // exactly once.
        ActivityStackManager.getInstance().popOneActivity(BaseActivity.this);
    }


}
