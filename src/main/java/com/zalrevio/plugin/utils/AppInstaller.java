/*
 * Launches installation of an APK file through the system installer, choosing the path by Android
 * version. Before N a file Uri is sent. From N a Uri from FileManager is sent with read
 * permission. From O the app first checks whether it may install packages; if not, a dialog leads
 * to the unknown-sources settings screen, opened with request code 1000. onActivityResult must
 * then receive that code so the check is repeated and installation retried or the denial passed to
 * Callback.
 */
package com.zalrevio.plugin.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zalrevio.core.utils.FileManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.File;

import org.apache.cordova.CordovaPlugin;

/**
 * @Des 监听安装未知来源APP应用权限打开动作
 */
public class AppInstaller {
    private File mApkFile;
    private Callback mCallback;
    private CordovaPlugin mPlugin;
    private Activity mActivity;

    public AppInstaller(CordovaPlugin mPlugin, File apkFile, Callback callback) {
        this.mPlugin = mPlugin;
        this.mApkFile = apkFile;
        this.mCallback = callback;
        mActivity = mPlugin.cordova.getActivity();
    }

    public void install() {
        // Checks run from newest to oldest, so an Android O device always takes the first branch.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startInstallO();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            startInstallN();
        } else {
            startInstall();
        }
    }

    private void startInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    private void startInstallN() {
        Uri apkUri = FileManager.getUriForFile(mActivity, mApkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer activity read the APK through the Uri without needing its own file
        // access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    private void startInstallO() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // True when the user allows this app to install other apps; installation then goes on
            // exactly as on N.
            boolean installAllowed = mActivity.getPackageManager().canRequestPackageInstalls();
            if (installAllowed) {
                startInstallN();
            } else {
                QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(mActivity)
                        .setTitle("提示")
                        .setMessage("安装应用需要打开安装未知来源应用权限，请于设置中开启权限")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                if (mCallback != null) {
                                    mCallback.onInstallPermissionDenied();
                                }
                                dialog.dismiss();
                            }
                        })
                        .addAction("设置", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                // Started through Cordova so the result returns to the plugin,
                                // tagged with the 1000 that onActivityResult checks for.
                                mPlugin.cordova.startActivityForResult(mPlugin, intent, 1000);
                                dialog.dismiss();
                            }
                        })
                        .create();
                // Neither back press nor outside touch closes the dialog, so it ends only through
                // one of its two actions.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    public void onActivityResult(int requestCode) {
        if (requestCode == 1000) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && mPlugin != null) {
                boolean installAllowed = mActivity.getPackageManager().canRequestPackageInstalls();
                if (installAllowed) {
                    // Rerunning install() reaches startInstallO again, which now finds the
                    // permission granted and starts the installer.
                    install();
                } else {
                    if (mCallback != null) {
                        mCallback.onInstallPermissionDenied();
                    }
                }
            }
        }
    }

    /**
     * Reports only the denial outcome, from the dialog's cancel action or from a settings visit
     * that left the permission off.
     */
    public interface Callback {
        void onInstallPermissionDenied();
    }
}
