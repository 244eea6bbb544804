package com.galtedex.meditationmode.service;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.monitor.PasswordKeypad;
import app.prefs.PermissionUtil;

/**
 * Device admin receiver backing the anti-uninstall feature.
 */
public class UninstallReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        Toast.makeText(context, "防卸载功能已开启", Toast.LENGTH_SHORT).show();
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The keypad is shown only while isConnected() holds.
        if (PermissionUtil.isAccessibilityEnabled()) {
            PasswordKeypad instance = PasswordKeypad.getInstance();
            if (PermissionUtil.isAccessibilityEnabled()) {
                RelativeLayout rootLayout = PasswordKeypad.rootLayout;
                // Only show the keypad if it is not already attached
                if (rootLayout == null || rootLayout.getParent() == null) {
                    instance.showKeypad();
                }
            }
        }
        // The system shows this text in the deactivation confirmation, whether or not the keypad
        // opened.
        return "防卸载功能已启用";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Toast.makeText(context, "防卸载功能已关闭", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        Toast.makeText(context, "设备管理：密码己经改变", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        Toast.makeText(context, "设备管理：改变密码失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        Toast.makeText(context, "设备管理：改变密码成功", Toast.LENGTH_SHORT).show();
    }
}
