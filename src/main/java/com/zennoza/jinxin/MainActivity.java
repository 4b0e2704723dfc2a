/*
 * Runs an in-app APK update flow: method calls check for, start, query and cancel one update task,
 * and status maps for that task are posted to the main thread for the event sink. Files live under
 * the cache's "updates" directory, and verifyDownloadedFile checks size, SHA-256 and package
 * metadata before launchInstall hands a file to the system installer. currentTask is the shared
 * state every handler reads or replaces, and starting a new download first sets the previous
 * task's cancel signal. When install permission is missing, onResume retries the install after the
 * user returns.
 */
package com.zennoza.jinxin;

import embedding.BaseActivity;

import channel.MethodResult;

import plugin.EventSink;
import plugin.StreamHandler;
import plugin.MethodCall;
import plugin.MethodCallHandler;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import app.download.DownloadTask;

import app.net.EventReporter;
import app.net.UpdateTask;
import app.platform.PlatformChannelHandler;
import app.splash.SplashPlatformView;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as both the handler for incoming method calls and the stream handler whose sink receives
 * task status maps.
 */
public final class MainActivity extends BaseActivity implements StreamHandler, MethodCallHandler {

    /**
     * Status maps are posted through this handler, so they reach the main looper whatever thread
     * changes the status.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread runs both the download work and every logEvent report, so they execute one at a
     * time in submission order.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set by onListen and cleared by onCancel; null while no listener is attached.
     */
    public EventSink eventSink;
    /**
     * The only task the handlers act on; startUpdateDownload always replaces it, checkUpdateTask
     * only under a condition.
     */
    public UpdateTask currentTask;

    // Registers the update channels, the native-config handler and the splash view factory.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMethodCallHandler("com.zennoza.jinxin/update", this);
        setStreamHandler("com.zennoza.jinxin/update_events", this);
        setMethodCallHandler("com.zennoza.jinxin/native_config", new PlatformChannelHandler(this));
        registerViewFactory("com.zennoza.jinxin/splash_ad", context -> {
            SplashPlatformView view = new SplashPlatformView();
            view.container = new FrameLayout(context);
            return view;
        });
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        String taskId;
        String requestedTaskId;
        Intrinsics.checkNotNullParameter(call, "call");
        // A null method name skips every branch and ends in notImplemented.
        String method = call.method;
        if (method != null) {
            if (method.equals("checkUpdateTask")) {
                String taskIdArg = (String) call.argument("taskId");
                // A missing, empty or whitespace-only taskId makes the call succeed with null
                // rather than report an error.
                if (taskIdArg != null && (taskId = StringsKt.trim(taskIdArg).toString()) != null && taskId.length() != 0) {
                    String sha256Arg = (String) call.argument("sha256");
                    if (sha256Arg == null) {
                        sha256Arg = "";
                    }
                    // Lowercased with Locale.ROOT so the result does not depend on the device
                    // locale; an empty value turns off the checksum check in verifyDownloadedFile.
                    String expectedSha256 = StringsKt.trim(sha256Arg).toString().toLowerCase(Locale.ROOT);
                    Number fileSizeArg = (Number) call.argument("fileSize");
                    // A missing fileSize becomes 0, which disables the size check and makes
                    // totalBytes fall back to the real file length.
                    long expectedFileSize = fileSizeArg == null ? 0L : fileSizeArg.longValue();
                    String packageNameArg = (String) call.argument("packageName");
                    if (packageNameArg == null) {
                        packageNameArg = "";
                    }
                    String expectedPackageName = StringsKt.trim(packageNameArg).toString();
                    String versionNameArg = (String) call.argument("versionName");
                    if (versionNameArg == null) {
                        versionNameArg = "";
                    }
                    String expectedVersionName = StringsKt.trim(versionNameArg).toString();
                    String buildNumberArg = (String) call.argument("buildNumber");
                    if (buildNumberArg == null) {
                        buildNumberArg = "";
                    }
                    String expectedBuildNumber = StringsKt.trim(buildNumberArg).toString();
                    // The build number doubles as the version code: "1024" gives 1024, while "" or
                    // "1.2" fail to parse and give 0, which skips the version-code check.
                    Long parsedBuildNumber = StringsKt.toLongOrNull(expectedBuildNumber);
                    long expectedVersionCode = parsedBuildNumber == null ? 0L : parsedBuildNumber.longValue();
                    File file = new File(new File(getCacheDir(), "updates"), taskId.concat(".apk"));
                    // Rejects ids whose path resolves outside the updates directory; for example
                    // "../x" resolves to cache/x.apk. The caller gets null, the same answer as "no
                    // task".
                    if (!isInsideDirectory(new File(getCacheDir(), "updates"), file)) {
                        result.success(null);
                        return;
                    }
                    LinkedHashMap<String, Object> data = new LinkedHashMap<>();
                    data.put("taskId", taskId);
                    data.put("filePath", file.getAbsolutePath());
                    data.put("fileExists", file.exists());
                    data.put("realFileSize", file.length());
                    data.put("expectedFileSize", expectedFileSize);
                    data.put("expectedSha256", expectedSha256);
                    data.put("expectedPackageName", expectedPackageName);
                    data.put("expectedVersionName", expectedVersionName);
                    data.put("expectedBuildNumber", expectedBuildNumber);
                    // Logged before the existence check, so lookups that find nothing are reported
                    // too.
                    logEvent("B", "MainActivity.handleCheckUpdateTask", "check existing update task", data);
                    // An empty file is treated the same as a missing one.
                    if (file.exists() && file.length() > 0) {
                        // The url is empty because this task only describes a file already on
                        // disk; its cancel signal starts cleared.
                        UpdateTask updateTask = new UpdateTask(
                                taskId,
                                "",
                                file,
                                expectedSha256,
                                expectedFileSize,
                                expectedPackageName,
                                expectedVersionName,
                                expectedBuildNumber,
                                expectedVersionCode,
                                new AtomicBoolean(false)
                        );
                        // With reportFailure false, a failed check deletes the file and answers
                        // null without emitting a failure, though a "verifying" status for this
                        // task is still posted.
                        if (verifyDownloadedFile(updateTask, false)) {
                            updateTask.status = "download_completed";
                            updateTask.progress = 100.0;
                            updateTask.downloadedBytes = file.length();
                            // With expectedFileSize 0, totalBytes becomes the file length; with
                            // 5000 it is 5000, which verification has already matched to the
                            // length.
                            Long knownSize = expectedFileSize > 0 ? expectedFileSize : null;
                            updateTask.totalBytes = knownSize == null ? file.length() : knownSize.longValue();
                            UpdateTask existing = this.currentTask;
                            // The found task is adopted only when none is tracked or the tracked
                            // one has the same id, so a different task in progress is not
                            // displaced.
                            if (existing == null || Intrinsics.areEqual(existing.taskId, taskId)) {
                                this.currentTask = updateTask;
                            }
                            result.success(updateTask.toMap());
                            return;
                        }
                        result.success(null);
                        return;
                    }
                    result.success(null);
                    return;
                }
                result.success(null);
                return;
            } else if (method.equals("queryUpdateTask")) {
                // Returns the map of whatever task is tracked, in any status, or null.
                UpdateTask task = this.currentTask;
                result.success(task != null ? task.toMap() : null);
                return;
            } else if (method.equals("startUpdateDownload")) {
                String urlArg = (String) call.argument("url");
                if (urlArg == null) {
                    urlArg = "";
                }
                String url = StringsKt.trim(urlArg).toString();
                // A blank URL skips to the url_missing error at the end of this branch.
                if (!(url.length() == 0)) {
                    String taskIdArg = (String) call.argument("taskId");
                    if (taskIdArg != null) {
                        requestedTaskId = StringsKt.trim(taskIdArg).toString();
                    } else {
                        requestedTaskId = null;
                    }
                    if (requestedTaskId == null || requestedTaskId.length() == 0) {
                        requestedTaskId = null;
                    }
                    // Without a caller id, a random id with an "update_" prefix is generated, so
                    // its file name is new and no cached file can be reused.
                    taskId = requestedTaskId == null ? "update_" + UUID.randomUUID() : requestedTaskId;
                    String sha256Arg = (String) call.argument("sha256");
                    if (sha256Arg == null) {
                        sha256Arg = "";
                    }
                    String expectedSha256 = StringsKt.trim(sha256Arg).toString().toLowerCase(Locale.ROOT);
                    Number fileSizeArg = (Number) call.argument("fileSize");
                    long expectedFileSize = fileSizeArg == null ? 0L : fileSizeArg.longValue();
                    String packageNameArg = (String) call.argument("packageName");
                    if (packageNameArg == null) {
                        packageNameArg = "";
                    }
                    String expectedPackageName = StringsKt.trim(packageNameArg).toString();
                    String versionNameArg = (String) call.argument("versionName");
                    if (versionNameArg == null) {
                        versionNameArg = "";
                    }
                    String expectedVersionName = StringsKt.trim(versionNameArg).toString();
                    String buildNumberArg = (String) call.argument("buildNumber");
                    if (buildNumberArg == null) {
                        buildNumberArg = "";
                    }
                    String expectedBuildNumber = StringsKt.trim(buildNumberArg).toString();
                    Long parsedBuildNumber = StringsKt.toLongOrNull(expectedBuildNumber);
                    long expectedVersionCode = parsedBuildNumber == null ? 0L : parsedBuildNumber.longValue();
                    LinkedHashMap<String, Object> startData = new LinkedHashMap<>();
                    startData.put("taskId", taskId);
                    startData.put("url", url);
                    startData.put("expectedFileSize", expectedFileSize);
                    startData.put("expectedSha256", expectedSha256);
                    startData.put("expectedPackageName", expectedPackageName);
                    startData.put("expectedVersionName", expectedVersionName);
                    startData.put("expectedBuildNumber", expectedBuildNumber);
                    logEvent("E", "MainActivity.handleStartDownload", "start update download", startData);
                    File updatesDir = new File(getCacheDir(), "updates");
                    File apkFile = new File(updatesDir, taskId.concat(".apk"));
                    if (!isInsideDirectory(updatesDir, apkFile)) {
                        // This error returns before the previous task is touched, so an invalid id
                        // leaves the current download running.
                        result.error("task_id_invalid", "无效的任务标识", null);
                        return;
                    }
                    UpdateTask previousTask = this.currentTask;
                    if (previousTask != null) {
                        // The previous task is only signalled here, not stopped; its running work
                        // must check the flag.
                        previousTask.cancelSignal.set(true);
                    }
                    if (!updatesDir.exists()) {
                        updatesDir.mkdirs();
                    }
                    UpdateTask newTask = new UpdateTask(
                            taskId,
                            url,
                            apkFile,
                            expectedSha256,
                            expectedFileSize,
                            expectedPackageName,
                            expectedVersionName,
                            expectedBuildNumber,
                            expectedVersionCode,
                            new AtomicBoolean(false)
                    );
                    // Replaced before the reuse check so that the status events below describe the
                    // new task.
                    this.currentTask = newTask;
                    // Reuse a previously downloaded package if it still passes verification.
                    if (apkFile.exists() && apkFile.length() > 0) {
                        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
                        data.put("taskId", taskId);
                        data.put("filePath", apkFile.getAbsolutePath());
                        data.put("fileExists", apkFile.exists());
                        data.put("realFileSize", apkFile.length());
                        data.put("expectedFileSize", expectedFileSize);
                        data.put("expectedSha256", expectedSha256);
                        data.put("expectedVersionName", expectedVersionName);
                        data.put("expectedBuildNumber", expectedBuildNumber);
                        logEvent("B", "MainActivity.reuseExistingDownload", "found existing downloaded file", data);
                        // Progress fields are filled before verification so the completed status
                        // reports the whole file.
                        newTask.downloadedBytes = apkFile.length();
                        Long knownSize = expectedFileSize > 0 ? expectedFileSize : null;
                        newTask.totalBytes = knownSize == null ? apkFile.length() : knownSize.longValue();
                        newTask.progress = 100.0;
                        // Emits download_completed, and verifyDownloadedFile then emits verifying,
                        // so listeners see both even when reuse fails.
                        setTaskStatus(newTask, "download_completed");
                        if (verifyDownloadedFile(newTask, false)) {
                            launchInstall(newTask);
                            result.success(newTask.toMap());
                            return;
                        }
                        // A failed verification has already deleted the file; the counters are
                        // reset so the fresh download starts from zero.
                        newTask.downloadedBytes = 0;
                        newTask.totalBytes = 0;
                        newTask.progress = 0.0;
                    }

                    setTaskStatus(newTask, "pending");
                    // The download runs on the single-thread executor behind any queued log
                    // reports, while the call answers at once with the pending task.
                    backgroundExecutor.execute(new DownloadTask(4, this, newTask));
                    result.success(newTask.toMap());
                    return;
                }
                result.error("url_missing", "未配置有效的下载地址", null);
                return;
            } else if (method.equals("cancelUpdateDownload")) {
                UpdateTask task = this.currentTask;
                if (task == null) {
                    result.success(null);
                    return;
                }
                // Sets the flag and posts canceled even if the task had already finished or
                // failed, then answers with its updated map.
                task.cancelSignal.set(true);
                setTaskStatus(task, "canceled");
                result.success(task.toMap());
                return;
            }
        }
        // Reached for a null method name and for any unknown name.
        result.notImplemented();
    }

    @Override
    public final void onListen(EventSink eventSink) {
        this.eventSink = eventSink;
        UpdateTask updateTask = this.currentTask;
        if (updateTask != null) {
            // Replays the current task's map so a listener that attaches late sees the latest
            // state without waiting for the next change.
            mainHandler.post(new DownloadTask(DownloadTask.KIND_EVENT_SINK_SUCCESS, this, updateTask.toMap()));
        }
    }

    /**
     * Logs the failure with file details, then marks the task failed and posts its map; the log
     * records the status from before the failure.
     */
    public final void failTask(UpdateTask task, String errorCode, String message, boolean retryable) {
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("taskId", task.taskId);
        data.put("status", task.status);
        data.put("errorCode", errorCode);
        data.put("message", message);
        data.put("retryable", Boolean.valueOf(retryable));
        File file = task.file;
        data.put("filePath", file.getAbsolutePath());
        data.put("fileExists", file.exists());
        data.put("realFileSize", file.length());
        data.put("expectedFileSize", task.expectedFileSize);
        data.put("downloadedBytes", task.downloadedBytes);
        data.put("totalBytes", task.totalBytes);
        logEvent("D", "MainActivity.emitFailure", "update task failed", data);

        // Fields are set directly rather than through setTaskStatus, so retryable keeps the
        // caller's value instead of one derived from the status.
        task.status = "failed";
        task.errorCode = errorCode;
        task.errorMessage = message;
        task.retryable = retryable;
        mainHandler.post(new DownloadTask(DownloadTask.KIND_EVENT_SINK_SUCCESS, this, task.toMap()));
    }

    /**
     * Each status change passes through here, which clears the error fields and posts one map per
     * change.
     */
    public final void setTaskStatus(UpdateTask task, String status) {
        task.status = status;
        task.errorCode = "";
        task.errorMessage = "";
        // For example "downloading" gives true and "canceled" gives false; a failed task can only
        // become retryable through failTask.
        task.retryable = status.equals("downloading") || status.equals("download_completed");
        // The map from toMap is built on the calling thread and handed to a DownloadTask posted to
        // the main looper.
        mainHandler.post(new DownloadTask(DownloadTask.KIND_EVENT_SINK_SUCCESS, this, task.toMap()));
    }

    @Override
    public final void onCancel() {
        // The task keeps changing while no sink is attached; onListen replays its state when a
        // listener returns.
        this.eventSink = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        UpdateTask updateTask = this.currentTask;
        // Only a task parked waiting for install permission is resumed; tasks in other states are
        // left alone.
        if (updateTask != null && updateTask.status.equals("install_permission_required")) {
            if (!updateTask.file.exists()) {
                // The file may have been removed between the permission request and the user's
                // return.
                failTask(updateTask, "apk_missing", "本地安装包不存在，请重新下载", true);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()) {
                launchInstall(updateTask);
            }
        }
    }

    public final void launchInstall(UpdateTask updateTask) {
        // install_launching is posted first, even when permission turns out to be missing.
        setTaskStatus(updateTask, "install_launching");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            // The status is set before the settings screen opens so that onResume recognises the
            // task when the user comes back.
            setTaskStatus(updateTask, "install_permission_required");
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Exposes the private cache file through a content URI; getUriForFile throws if the
            // authority matches no configured provider.
            Uri uriForFile = FileProvider.getUriForFile(this, getPackageName().concat(".fileprovider"), updateTask.file);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // install_intent_sent only means the installer activity was started; the outcome of
            // the install is not tracked here.
            setTaskStatus(updateTask, "install_intent_sent");
        }
    }

    /**
     * The separator suffix means a sibling such as "updates2/x.apk" does not match ".../updates/",
     * and neither does the directory itself; an IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fire-and-forget: the report runs on the background executor and nothing is returned to the
     * caller.
     */
    public final void logEvent(String category, String source, String message, Map<String, ? extends Object> data) {
        backgroundExecutor.execute(new EventReporter(category, source, message, data));
    }

    /**
     * Reads in 8 KB chunks, so the whole file is never held in memory.
     */
    public static String computeFileSha256(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(fileInputStream, th);
            }
        }
        // On the normal path the stream is closed only after the loop has read to end of file.
        fileInputStream.close();
        byte[] digest = messageDigest.digest();
        // The caller compares this hex string ignoring case.
        return ArraysKt.joinToString(digest, "", "", "", -1, "", b -> String.format("%02x", b));
    }

    /**
     * Runs the checks in a fixed order: size, checksum, package name, version name, version code.
     * An empty or zero expectation skips its check, and any failure deletes the file and returns
     * false, calling failTask only when reportFailure is true.
     */
    public final boolean verifyDownloadedFile(UpdateTask updateTask, boolean reportFailure) {
        File file = updateTask.file;
        try {
            // A verifying status is posted before the file is read, on every call.
            setTaskStatus(updateTask, "verifying");
            long expectedVersionCode = updateTask.expectedVersionCode;
            String expectedVersionName = updateTask.expectedVersionName;
            String expectedPackageName = updateTask.expectedPackageName;
            String expectedSha256 = updateTask.expectedSha256;
            String taskId = updateTask.taskId;
            long expectedFileSize = updateTask.expectedFileSize;
            long length = file.length();
            LinkedHashMap<String, Object> data = new LinkedHashMap<>();
            data.put("taskId", taskId);
            data.put("filePath", file.getAbsolutePath());
            data.put("fileExists", file.exists());
            data.put("expectedFileSize", expectedFileSize);
            data.put("realFileSize", length);
            data.put("downloadedBytes", updateTask.downloadedBytes);
            data.put("totalBytes", updateTask.totalBytes);
            logEvent("E", "MainActivity.validateDownloadedPackage", "verifying downloaded package", data);

            // The cheap size check runs before hashing; for example, an expected 5000 bytes
            // against a real 4990 gives a delta of -10.
            if (expectedFileSize > 0 && length != expectedFileSize) {
                LinkedHashMap<String, Object> mismatchData = new LinkedHashMap<>();
                mismatchData.put("taskId", taskId);
                mismatchData.put("filePath", file.getAbsolutePath());
                mismatchData.put("expectedFileSize", expectedFileSize);
                mismatchData.put("realFileSize", length);
                mismatchData.put("delta", length - expectedFileSize);
                logEvent("E", "MainActivity.validateDownloadedPackage", "file size mismatch detected", mismatchData);

                file.delete();
                if (reportFailure) {
                    failTask(updateTask, "file_size_mismatch", "下载文件大小与服务端不一致", true);
                }
                return false;
            }

            if (expectedSha256.length() > 0) {
                // Hashes the whole file; an IOException here falls through to the catch below.
                if (!computeFileSha256(file).equalsIgnoreCase(expectedSha256)) {
                    file.delete();
                    if (reportFailure) {
                        failTask(updateTask, "checksum_mismatch", "下载文件校验失败", true);
                    }
                    return false;
                }
            }

            // Parsed once and reused by the metadata checks; when the archive cannot be parsed
            // this is null, and any enabled metadata check then fails.
            PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(file.getPath(), 0);

            if (expectedPackageName.length() > 0) {
                String packageName = packageArchiveInfo != null ? packageArchiveInfo.packageName : null;
                if (packageName == null) {
                    packageName = "";
                }
                if (StringsKt.isBlank(packageName) || !packageName.equals(expectedPackageName)) {
                    file.delete();
                    if (reportFailure) {
                        // A package name mismatch is reported as not retryable, unlike every other
                        // failure.
                        failTask(updateTask, "package_name_mismatch", "安装包包名校验失败", false);
                    }
                    return false;
                }
            }

            if (expectedVersionName.length() > 0) {
                String versionName = packageArchiveInfo != null ? packageArchiveInfo.versionName : null;
                if (versionName == null) {
                    versionName = "";
                }
                if (StringsKt.isBlank(versionName) || !versionName.equals(expectedVersionName)) {
                    file.delete();
                    if (reportFailure) {
                        failTask(updateTask, "version_name_mismatch", "安装包版本名校验失败，已删除旧缓存包", true);
                    }
                    return false;
                }
            }

            if (expectedVersionCode > 0) {
                // Uses getLongVersionCode on API 28 and later, otherwise the int versionCode
                // widened to long; a null result gives 0.
                long actualVersionCode = packageArchiveInfo == null ? 0L : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageArchiveInfo.getLongVersionCode() : (long) packageArchiveInfo.versionCode;

                if (actualVersionCode <= 0 || actualVersionCode != expectedVersionCode) {
                    file.delete();
                    if (reportFailure) {
                        failTask(updateTask, "version_code_mismatch", "安装包版本号校验失败，已删除旧缓存包", true);
                    }
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            file.delete();
            if (reportFailure) {
                String message = e.getMessage();
                failTask(updateTask, "verify_failed", message == null ? "安装包校验失败" : message, true);
            }
            return false;
        }
    }
}
