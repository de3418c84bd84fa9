/*
 * Hands a downloaded APK file to the system installer as a content URI with a view intent.
 */
package com.zaltanix.shiptracker.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkInstaller {

    /**
     * 通过FileProvider把下载的安装包交给系统安装器
     */
    public static void installApk(Activity activity, File apk) {
        // The authority is the package name plus ".fileprovider" and must match a FileProvider the
        // app declares, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the URI, and NEW_TASK starts it in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
