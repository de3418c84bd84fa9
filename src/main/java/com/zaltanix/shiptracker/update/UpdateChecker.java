/*
 * Singleton that checks for, announces and downloads app updates. requestUpdateInfo fetches the
 * update reply synchronously. handleUpdateResponse parses that reply into an UpdateInfo and posts
 * showUpdateDialog to the UI thread. The user's choice goes to every registered UpdateListener:
 * the UpdateInfo for update, or null for later or cancel. downloadApk then fetches the APK
 * synchronously and records where it was saved.
 */
package com.zaltanix.shiptracker.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.entity.UpdateInfo;
import com.zaltanix.shiptracker.pages.setting.CustomDialog;
import com.zaltanix.shiptracker.task.request.ApiRequest;
import com.zaltanix.shiptracker.task.request.ApiResponse;
import com.zaltanix.shiptracker.task.request.HttpClient;
import com.zaltanix.shiptracker.util.AppUtils;
import com.zaltanix.shiptracker.util.LogUtil;
import com.zaltanix.shiptracker.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateChecker {
    /**
     * Listeners stay until clearListeners; a listener added twice runs twice per notification.
     */
    private List<UpdateListener> listeners = new ArrayList<>();

    public void clearListeners() {
        listeners.clear();
    }

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return Holder.instance;
    }

    /**
     * Calls listeners in the order they were added, on the calling thread. A null argument means
     * the user deferred or cancelled.
     */
    final void notifyListeners(UpdateInfo updateInfo) {
        if (listeners == null) {
            return;
        }
        for (UpdateListener listener : listeners) {
            listener.onUpdateAvailable(updateInfo);
        }
    }

    /**
     * 更新监听器，在得到 UpdateInfo 后通知监听器设置ui更新
     */
    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public Response requestUpdateInfo(Context context) {
        int versionCode = AppUtils.getVersionCode();
        int platform = AppUtils.getPlatform();
        String language = AppUtils.getLanguage(context.getApplicationContext());
        ApiRequest.Builder builder = ApiRequest.Builder.create("AppService/010009");
        // The single v parameter joins a fixed prefix, version code, platform and language with
        // "|". For example, version 12, platform 1 and language en give "1.0.1|12|1|en". The call
        // is synchronous.
        builder.addParam("v", "1.0.1|" + versionCode + "|" + platform + "|" + language);
        ApiRequest apiRequest = builder.build();
        return HttpClient.getInstance().execute(apiRequest);
    }

    /**
     * 下载新版本apk到外部存储的ShipTracker目录，成功时记录文件路径
     */
    public boolean downloadApk(UpdateInfo updateInfo) {
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getApkUrl())) {
            return false;
        }

        // Every download goes to ShipTracker/new.apk under external storage, and any earlier file
        // is deleted first.
        File baseDir = new File(Environment.getExternalStorageDirectory(), "ShipTracker");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        File target = new File(baseDir, "new.apk");
        if (target.exists()) {
            target.delete();
        }

        LogUtil.logDebug("start download apk to :" + target);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(updateInfo.getApkUrl()).build();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            target.createNewFile();
            // A synchronous call; a non-2xx status returns false and leaves the empty file created
            // above.
            Response resp = client.newCall(request).execute();
            in = resp.body().byteStream();
            if (!resp.isSuccessful()) {
                return false;
            }
            out = new FileOutputStream(target);
            StreamUtil.copy(in, out);
            out.flush();
            // filePath is set only after the whole stream has been copied and flushed.
            updateInfo.setFilePath(target.getPath());
            return true;

        } catch (Exception e) {
            LogUtil.logError(e.getMessage(), e);
        } finally {
            // Both streams are closed on every path, including the early false return.
            StreamUtil.closeQuietly(in);
            StreamUtil.closeQuietly(out);
        }

        return false;
    }

    public void showUpdateDialog(Context context, final UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return;
        }

        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(context.getString(R.string.apk_update_title_default));
        // An empty cont falls back to the default update message.
        dialog.setMessage(TextUtils.isEmpty(updateInfo.getCont()) ? context.getString(R.string.apk_update_message_default) : updateInfo.getCont());
        dialog.setRightButton(R.string.apk_update_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListeners(updateInfo);
                dialog.dismiss();
            }
        });

        // Cancelling by back press or outside touch also sends null to listeners, like the later
        // button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyListeners(null);
            }
        });

        // A forced update can't be cancelled and has no later button, so the update button is the
        // only way out.
        if (updateInfo.isForceUpdate()) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setLeftButton(R.string.apk_update_later, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListeners(null);
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    public boolean handleUpdateResponse(Activity activity, Response response) {
        if (response == null) {
            return false;
        }

        ResponseBody body = response.body();
        if (response.code() == 200 && body != null) {
            try {
                String responseStr = body.string();
                LogUtil.logDebug("request resp：" + responseStr);
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                ApiResponse apiResponse = gson.fromJson(responseStr, ApiResponse.class);
                // Only an error code of exactly "" counts as success here. A null code or any
                // other value returns false with no message.
                if (TextUtils.equals(apiResponse.getErrorCode(), "")) {
                    if (apiResponse.getResult() == null) {
                        // A successful reply without a result means no newer version exists.
                        Toast.makeText(activity, R.string.apk_update_no_new, Toast.LENGTH_SHORT).show();
                    } else {
                        Object result = apiResponse.getResult();
                        if (result != null) {
                            // The result arrives in Gson's generic map form, so it is written back
                            // to JSON and read again to get a typed UpdateInfo.
                            String str = gson.toJson(result);
                            UpdateInfo updateInfo = gson.fromJson(str, UpdateInfo.class);
                            if (updateInfo != null) {
                                // 在工作线程中调用，对话框须在主线程显示
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showUpdateDialog(activity, updateInfo);
                                    }
                                });
                                // Returns true only when a dialog has been posted. Every other
                                // path, including exceptions and non-200 replies, returns false.
                                return true;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                LogUtil.logError(e.getMessage(), e);
            }
        } else if (body != null) {
            // Closing the unread body releases the connection.
            body.close();
        }

        return false;
    }

    public interface UpdateListener {
        void onUpdateAvailable(UpdateInfo updateInfo);
    }

    private static class Holder {
        private static final UpdateChecker instance = new UpdateChecker();
    }
}
