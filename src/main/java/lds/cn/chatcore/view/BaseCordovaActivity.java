/*
 * Cordova-based screen that pushes itself onto the shared activity stack when created and pops
 * itself when destroyed. This keeps web-view screens tracked alongside the native ones.
 */
package lds.cn.chatcore.view;

import android.os.Bundle;

import lds.cn.chatcore.manager.ActivityStackManager;

import org.apache.cordova.CordovaActivity;

public class BaseCordovaActivity extends CordovaActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushOneActivity(BaseCordovaActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popOneActivity(BaseCordovaActivity.this);
    }
}
