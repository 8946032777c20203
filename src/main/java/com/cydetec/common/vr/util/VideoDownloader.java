/*
 * Downloads a video into the public DCIM/Camera folder from one shared instance, asking for
 * storage permissions first and reporting the outcome in short dialogs. startDownload stores the
 * URL, activity and listener and requests permissions. On a full grant it computes the target path
 * and calls startDownloadTask, whose Downloader callbacks are posted to the main thread; the
 * fetched file is then renamed to the target and passed to the media scanner. Results that arrive
 * while paused are held until onResume, and onDestory resets all state. Every field belongs to
 * this single instance, so a second download overwrites the state of the first.
 */
package com.cydetec.common.vr.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.cydetec.common.vr.download.Downloader;
import com.cydetec.common.vr.view.ConfirmDialog;
import com.cydetec.common.vr.view.DownFinishDialog;
import com.cydetec.common.vr.view.DownLoadingDialog;
import com.calroto.vr.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class VideoDownloader {

    /**
     * Also stored in taskType while a download is running.
     */
    public static final int STORAGE_REQUEST_CODE = 1987;
    /**
     * taskType value meaning no download is in flight.
     */
    public static final int NO_TASK = -100;

    private String videoId;
    private DownloadListener downloadListener;
    /**
     * Weak, so the singleton does not keep a closed activity alive; each get() is null-checked
     * before use.
     */
    private WeakReference<FragmentActivity> activityRef;
    private DownLoadingDialog loadingDialog;
    /**
     * pendingComplete and pendingError hold a result that arrived while paused. finishTask always
     * sets them as opposites, so at most one is true.
     */
    private boolean pendingComplete = false;
    private boolean pendingError = false;
    private boolean paused = false;
    private int taskType = NO_TASK;

    private String videoPath;
    private String saveDirectory;

    private VideoDownloader() {
    }

    public static VideoDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static VideoDownloader INSTANCE = new VideoDownloader();
    }

    /**
     * 请求权限回调
     */
    private interface PermissionResultCallback {
        void onResult(int requestCode, String[] permissions, List<String> grantedPermission);
    }

    /**
     * 首次申请权限或者 重新申请权限
     *
     * @param permissions 权限
     * @param requestCode 请求的activity 标识
     */
    private void requestPermissions(final String[] permissions, final int requestCode, final PermissionResultCallback callback) {
        // Returns silently when the activity is gone or finishing, or when the list is empty, and
        // then the download never starts.
        final FragmentActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (permissions == null || permissions.length == 0) {
            return;
        }

        PermissionRequest request = PermissionUtil.createRequest(activity);
        request.setPermissions(permissions).setResultCallback(new PermissionUtil.PermissionCallback() {
            @Override
            public void onResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                // Any denial ends the flow here. Only the first denied permission is checked for
                // permanent denial. deniedPermissions is null when PermissionFragment grants
                // without asking, so that case reaches callback.
                if (deniedPermissions != null && deniedPermissions.size() > 0) {
                    boolean permanentlyDenied = PermissionUtil.isPermissionPermanentlyDenied(activity, deniedPermissions.get(0));
                    showPermissionSettingsDialog(permanentlyDenied);
                } else if (callback != null) {
                    callback.onResult(requestCode, permissions, grantedPermissions);
                }
            }
        }).begin();
    }

    /**
     * 处理权限说明弹窗
     */
    private void showPermissionSettingsDialog(boolean permanentlyDenied) {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A denial that is not permanent shows nothing and does not ask again.
        if (!permanentlyDenied) {
            return;
        }

        // The buttons are wired by role: positive dismisses, and negative opens app settings with
        // request code 100. setCancelable(false) leaves those two as the only ways to close the
        // dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setMessage(activity.getString(R.string.cl_download_permission_des))
                .setPositiveButton(activity.getString(R.string.cl_permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getString(R.string.cl_permission_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.openAppSettingsForResult(activity, 100);
                        dialog.dismiss();
                    }
                }).setCancelable(false)
                .create();
        confirmDialog.show();
    }

    public void startDownload(String videoId, String title, Activity activity) {
        startDownload(videoId, title, activity, null);
    }

    public void startDownload(String videoId, final String videoName, final Activity activity, DownloadListener listener) {
        this.videoId = videoId;
        // activity must be a FragmentActivity, or this cast throws ClassCastException after
        // videoId has already been overwritten.
        activityRef = new WeakReference<>((FragmentActivity) activity);
        downloadListener = listener;
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE, new PermissionResultCallback() {
            @Override
            public void onResult(int requestCode, String[] permissions, List<String> grantedPermission) {
                // The target becomes <public DCIM>/Camera/<videoName>.mp4, e.g. "tour" gives
                // .../DCIM/Camera/tour.mp4. These paths are set only after a grant, and
                // startDownloadTask needs them.
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
                videoPath = dir + File.separator + videoName + ".mp4";
                saveDirectory = dir;
                startDownloadTask();
            }
        });
    }

    /**
     * Fetches videoId (the video's URL) into saveDirectory, then renames it to videoPath and has
     * the media scanner add it. Progress shows in the loading dialog; the result shows at once, or
     * on onResume while paused.
     */
    public void startDownloadTask() {
        final Handler main = new Handler(Looper.getMainLooper());
        final String url = videoId;
        final File target = new File(videoPath);
        // The file Downloader leaves in saveDirectory is taken to be named by the URL's last path
        // segment: .../media/clip.mp4 gives saveDirectory/clip.mp4. A URL with no '/' uses the
        // whole string, since lastIndexOf returns -1 and substring(0) keeps everything.
        final File fetched = new File(saveDirectory, url.substring(url.lastIndexOf('/') + 1));
        target.getParentFile().mkdirs();
        // Marks a download in flight until finishTask resets it.
        taskType = STORAGE_REQUEST_CODE;
        FragmentActivity activity = activityRef.get();
        // With no live activity the download still runs, only without the progress dialog.
        if (activity != null) {
            loadingDialog = new DownLoadingDialog(activity, R.style.CLLoadingDialog);
            loadingDialog.show();
        }
        Downloader.getInstance().download(url, saveDirectory, new Downloader.Listener() {
            @Override
            public void onProgress(final int progress) {
                // UI work is posted to the main looper so it runs on the UI thread whichever
                // thread Downloader reports from; progress 42 shows as "42%".
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.updateText(progress + "%");
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                // The rename runs on the callback's thread before posting. If the fetched file
                // already is the target, no rename is done. Otherwise a false renameTo is reported
                // as failure even though the download itself finished.
                final boolean saved = fetched.equals(target) || fetched.renameTo(target);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        finishTask(saved, target.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onFailure2() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        finishTask(false, null);
                    }
                });
            }
        });
    }

    private void finishTask(boolean success, String path) {
        // Cleared first, whatever the outcome, so logPendingTask no longer reports the task.
        taskType = NO_TASK;
        Activity activity = activityRef != null ? activityRef.get() : null;
        // The media scan runs only on success and only while the activity is still alive.
        if (success && activity != null) {
            scanMediaFile(activity.getApplicationContext(), path);
        }
        // While paused the outcome is parked for onResume. After onDestory, activityRef is null
        // and nothing is shown.
        if (paused) {
            pendingComplete = success;
            pendingError = !success;
        } else if (activityRef != null) {
            if (success) {
                onCompleted();
            } else {
                onError();
            }
        }
    }


    private void onError() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            DownFinishDialog downFinishDialog = new DownFinishDialog(activity, R.style.CLDialog);
            downFinishDialog.updateText(activity.getString(R.string.cl_down_load_no));
            downFinishDialog.getWindow().setDimAmount(0f);
            downFinishDialog.show();
            // This notice closes itself with no callback, so downloadListener is not told about
            // failures.
            downFinishDialog.dismissAfter(1, null);
        }
    }

    private void onCompleted() {
        final Activity activity = activityRef.get();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (activity != null) {
            DownFinishDialog downFinishDialog = new DownFinishDialog(activity, R.style.CLDialog);
            downFinishDialog.updateText(activity.getString(R.string.cl_down_load_has));
            downFinishDialog.getWindow().setDimAmount(0f);
            downFinishDialog.show();
            // downloadListener hears only of successes, and only after this notice closes; with no
            // live activity it is never called.
            downFinishDialog.dismissAfter(1, new DownFinishDialog.DismissCallback() {
                @Override
                public void call() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinished();
                    }
                }
            });
        }

    }

    private static void scanMediaFile(final Context context, final String path) {
        // From API 19 the file is scanned directly, and the resulting content URI is also
        // broadcast with ACTION_MEDIA_SCANNER_SCAN_FILE. Older versions broadcast
        // ACTION_MEDIA_MOUNTED for the parent folder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    context.sendBroadcast(mediaScanIntent);
                }
            });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(path).getParentFile())));
        }
    }

    public void logPendingTask() {
        // Reports only while a download is in flight.
        if (taskType != NO_TASK) {
            log("pause_single task:" + taskType);
        }
    }

    private void log(String message) {
    }

    public void onPause() {
        // Only sets the flag; a running download continues, and its result waits for onResume.
        paused = true;
    }

    public void onResume() {
        // Replays at most one parked result, success first, and clears paused even when nothing
        // was parked.
        if (paused) {
            if (pendingComplete) {
                onCompleted();
                pendingComplete = false;
            } else if (pendingError) {
                onError();
                pendingError = false;
            }
            paused = false;
        }
    }

    public void checkTaskState() {
        int currentTaskType = taskType;
    }

    public void onDestory() {
        // Dismisses the progress dialog and resets every field so the shared instance can take
        // another startDownload. A download still in flight finishes its rename, but progress
        // updates are then skipped and finishTask shows nothing.
        logPendingTask();
        taskType = NO_TASK;
        videoId = null;
        videoPath = null;
        saveDirectory = null;
        downloadListener = null;
        paused = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        pendingComplete = false;
        pendingError = false;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    public interface DownloadListener {
        void onDownloadFinished();
    }
}
