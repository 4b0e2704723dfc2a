/*
 * Holds one update download: the fixed source URL, target file and expected hash, size, package
 * and version data set at construction, plus the status, progress, byte counts and error fields
 * that callers change in place. toMap turns the current state into a key-value snapshot for
 * polling. equals, hashCode and toString cover every field, so two tasks compare equal only while
 * their progress and error state also match.
 */
package app.net;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UpdateTask {
    public final File file;
    public final String url;
    public final String taskId;
    public final String expectedSha256;
    public final long expectedFileSize;
    public final String expectedPackageName;
    public final String expectedVersionName;
    public final String expectedBuildNumber;
    public final long expectedVersionCode;
    /**
     * hashCode mixes in this flag's identity hash, since AtomicBoolean does not override hashCode,
     * so tasks built with separate flag objects hash differently even when every other field
     * matches.
     */
    public final AtomicBoolean cancelSignal;
    /**
     * Mutable state, written after construction; progress, the byte counts and retryable start at
     * Java's zero and false defaults.
     */
    public String status;
    public double progress;
    public long downloadedBytes;
    public long totalBytes;
    public String errorCode;
    public String errorMessage;
    public boolean retryable;

    public UpdateTask(String taskId, String url, File file, String expectedSha256, long expectedFileSize, String expectedPackageName, String expectedVersionName, String expectedBuildNumber, long expectedVersionCode, AtomicBoolean cancelSignal) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(expectedPackageName, "expectedPackageName");
        Intrinsics.checkNotNullParameter(expectedVersionName, "expectedVersionName");
        this.taskId = taskId;
        this.url = url;
        this.file = file;
        this.expectedSha256 = expectedSha256;
        this.expectedFileSize = expectedFileSize;
        this.expectedPackageName = expectedPackageName;
        this.expectedVersionName = expectedVersionName;
        this.expectedBuildNumber = expectedBuildNumber;
        this.expectedVersionCode = expectedVersionCode;
        this.cancelSignal = cancelSignal;
        // Status starts as idle and both error strings start empty rather than null, so toMap,
        // toString and hashCode see text before any update.
        this.status = "idle";
        this.errorCode = "";
        this.errorMessage = "";
    }

    /**
     * Builds a fresh map of the values callers poll, leaving out the expected values. timestamp is
     * read at each call, so two snapshots of an unchanged task still differ in that entry.
     * filePath is the file's absolute path rather than the path as given.
     */
    public final Map<String, Object> toMap() {
        return MapsKt.mapOf(new Pair[] {
                new Pair("taskId", this.taskId),
                new Pair("status", this.status),
                new Pair("progress", Double.valueOf(this.progress)),
                new Pair("downloadedBytes", Long.valueOf(this.downloadedBytes)),
                new Pair("totalBytes", Long.valueOf(this.totalBytes)),
                new Pair("filePath", this.file.getAbsolutePath()),
                new Pair("errorCode", this.errorCode),
                new Pair("errorMessage", this.errorMessage),
                new Pair("retryable", Boolean.valueOf(this.retryable)),
                new Pair("timestamp", Long.valueOf(System.currentTimeMillis()))
        });
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateTask)) {
            return false;
        }
        UpdateTask other = (UpdateTask) o;
        // Compares all seventeen fields, mutable ones included. progress goes through
        // Double.compare, so NaN equals NaN and 0.0 differs from -0.0, matching Double.hashCode
        // below.
        return Intrinsics.areEqual(this.taskId, other.taskId)
                && Intrinsics.areEqual(this.url, other.url)
                && Intrinsics.areEqual(this.file, other.file)
                && Intrinsics.areEqual(this.expectedSha256, other.expectedSha256)
                && this.expectedFileSize == other.expectedFileSize
                && Intrinsics.areEqual(this.expectedPackageName, other.expectedPackageName)
                && Intrinsics.areEqual(this.expectedVersionName, other.expectedVersionName)
                && Intrinsics.areEqual(this.expectedBuildNumber, other.expectedBuildNumber)
                && this.expectedVersionCode == other.expectedVersionCode
                && Intrinsics.areEqual(this.cancelSignal, other.cancelSignal)
                && Intrinsics.areEqual(this.status, other.status)
                && Double.compare(this.progress, other.progress) == 0
                && this.downloadedBytes == other.downloadedBytes
                && this.totalBytes == other.totalBytes
                && Intrinsics.areEqual(this.errorCode, other.errorCode)
                && Intrinsics.areEqual(this.errorMessage, other.errorMessage)
                && this.retryable == other.retryable;
    }

    @Override
    public final int hashCode() {
        // Folds each field in the same order as equals with the usual multiply-by-31 step. Because
        // status, progress and the byte counts feed in, the hash changes whenever the task is
        // updated, so a task must not be changed while it is a key in a hash-based collection.
        int result = this.taskId.hashCode();
        result = 31 * result + this.url.hashCode();
        result = 31 * result + this.file.hashCode();
        result = 31 * result + this.expectedSha256.hashCode();
        result = 31 * result + Long.hashCode(this.expectedFileSize);
        result = 31 * result + this.expectedPackageName.hashCode();
        result = 31 * result + this.expectedVersionName.hashCode();
        result = 31 * result + this.expectedBuildNumber.hashCode();
        result = 31 * result + Long.hashCode(this.expectedVersionCode);
        result = 31 * result + this.cancelSignal.hashCode();
        result = 31 * result + this.status.hashCode();
        result = 31 * result + Double.hashCode(this.progress);
        result = 31 * result + Long.hashCode(this.downloadedBytes);
        result = 31 * result + Long.hashCode(this.totalBytes);
        result = 31 * result + this.errorCode.hashCode();
        result = 31 * result + this.errorMessage.hashCode();
        result = 31 * result + Boolean.hashCode(this.retryable);
        return result;
    }

    @Override
    public final String toString() {
        // The file appears through File.toString, which is its path as given, unlike the absolute
        // path that toMap reports.
        return new StringBuilder("UpdateTask(taskId=").append(this.taskId).append(", url=").append(this.url)
                .append(", file=").append(this.file).append(", expectedSha256=").append(this.expectedSha256)
                .append(", expectedFileSize=").append(this.expectedFileSize).append(", expectedPackageName=").append(this.expectedPackageName)
                .append(", expectedVersionName=").append(this.expectedVersionName).append(", expectedBuildNumber=").append(this.expectedBuildNumber)
                .append(", expectedVersionCode=").append(this.expectedVersionCode).append(", cancelSignal=").append(this.cancelSignal).append(", status=")
                .append(this.status).append(", progress=").append(this.progress).append(", downloadedBytes=").append(this.downloadedBytes)
                .append(", totalBytes=").append(this.totalBytes).append(", errorCode=").append(this.errorCode).append(", errorMessage=")
                .append(this.errorMessage).append(", retryable=").append(this.retryable).append(")").toString();
    }
}
