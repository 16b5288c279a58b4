/*
 * Downloads one file over a single HTTP connection per request, retrying for as long as the
 * listener returns a retry strategy. run loops over executeDownloadFlow, which runs a fixed chain
 * of stages and stops at the first one that fails. The stages are: checks on the URL, storage and
 * network; resolving redirects to the real URL and length; building the file path; reusing a
 * finished file; deleting a bad one; creating the file; a Range-resumed transfer; and an MD5
 * check. Every stage writes its step, state and error to the shared DownloadInfo2, and later
 * stages read the real URL, length and path that earlier ones stored there, so the order matters.
 * A control at or past PAUSE ends the retry loop and also aborts the redirect loop and the
 * transfer.
 */
package com.solnorix.downloader.task;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solnorix.downloader.retry.RetryStrategy;
import com.solnorix.downloader.utils.FileUtil;
import com.solnorix.downloader.utils.NetworkUtil;
import com.solnorix.downloader1.Downloads;
import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.downloader1.info.DownloadListener2;
import com.solnorix.downloader1.info.DownloadRunnable;
import com.solnorix.downloader1.report.DownloadReporter;
import com.solnorix.downloader1.support.ExternalStorage;
import com.solnorix.downloader1.support.HttpConnectionUtil;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.encrypt.EncryptUtil;
import com.solnorix.utils.io.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单线程下载任务
 */
@Deprecated
public class HttpSingleThreadDownloadTask implements DownloadRunnable {

    /**
     * Tag for the exception log line written by executeDownload.
     */
    private static final String TAG = "HttpSingleThreadDownloadTask";

    /**
     * Read buffer size for executeDownload; each read moves at most this many bytes and is
     * followed by one progress callback.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * parseResourceInfo fails once the redirect counter reaches this value, so with a counter
     * starting at 0 the fifth redirect is rejected and at most four are followed.
     */
    private static final int MAX_REDIRECTS = 5;

    /**
     * HttpURLConnection defines no constant for 307, so it is declared here to sit beside the
     * other redirect codes in the switch.
     */
    private static final int HTTP_TEMP_REDIRECT = 307;

    /**
     * Used only to ask whether a network is connected and of which type.
     */
    private final Context mContext;

    /**
     * Shared state for every stage: each stage writes its step, task, state and error here, and
     * later stages read the real URL, length and file path from it.
     */
    private final DownloadInfo2 mDownloadInfo;

    /**
     * Built lazily on first need and reused afterwards; used only while downloadInfo has no
     * listener of its own.
     */
    private DownloadListener2 mDummyDownloadListener;

    /**
     * Thrown inside the try blocks of parseResourceInfo and executeDownload after an error code is
     * set. Control then jumps to their catch, which keeps that code, marks the state EXCEPTION and
     * stores the exception.
     */
    private class StopException extends Exception {

        public StopException(String message) {
            super(message);
        }

    }

    public HttpSingleThreadDownloadTask(Context context, DownloadInfo2 downloadInfo) {

        mContext = context;
        mDownloadInfo = downloadInfo;

    }

    public DownloadInfo2 getDownloadInfo() {

        return mDownloadInfo;

    }

    /**
     * Each pass sleeps for the previous strategy's wait, checks the control, then runs the whole
     * flow. The loop repeats only while the flow returns a non-null strategy, which can come only
     * from onDownloadBroken, since both success paths yield null.
     */
    @Override
    public void run() {

        // Null on the first pass, so the first attempt starts without waiting.
        RetryStrategy retryStrategy = null;

        do {

            if (retryStrategy != null) {

                try {

                    Thread.sleep(retryStrategy.waitInMillis);

                } catch (InterruptedException e) {

                    // An interrupt during the wait counts as a broken download; the strategy it
                    // returns is ignored and the loop exits.
                    e.printStackTrace();

                    getDownloadListener().onDownloadBroken(mDownloadInfo);

                    // Catching InterruptedException clears the thread's interrupt flag, so it is
                    // set again for code further up the stack.
                    Thread.currentThread().interrupt();

                    break;

                }

            }

            // Any control whose id is at or above PAUSE's stops before a new attempt. It reports
            // broken but ignores the returned strategy, so no further retry follows.
            if (mDownloadInfo.getIntentControl().id >= Downloads.Control.PAUSE.id) {

                getDownloadListener().onDownloadBroken(mDownloadInfo);

                break;

            }

            retryStrategy = executeDownloadFlow();

        } while (retryStrategy != null);

    }

    /**
     * Resets the state and start time, then runs the stages in order and returns at the first
     * failure with whatever onDownloadBroken gave back. A local hit or a verified web download
     * returns null.
     */
    private RetryStrategy executeDownloadFlow() {

        RetryStrategy retryStrategy = null;

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setState(Downloads.State.RUNNING);
        downloadInfo.startTime = System.currentTimeMillis();

        final DownloadListener2 downloadListener = getDownloadListener();

        // Every stage sets a step, so a step other than NO means an earlier pass got at least as
        // far as checkUrl, and the listener hears restart instead of start.
        if (downloadInfo.getStep() != Downloads.Step.NO) {

            downloadListener.onDownloadRestart(downloadInfo);

        } else {

            downloadListener.onDownloadStart(downloadInfo);

        }

        // The order is required: parseResourceInfo supplies the real URL and length that the path,
        // reuse, delete and space checks below depend on.
        if (!checkUrl()) {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (!checkDir()) {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (!checkSDCard()) {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (!checkNetwork()) {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (!parseResourceInfo()) {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (!createFilePath()) {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (checkIfHasDownloaded()) {

            downloadInfo.setFileFrom(Downloads.FileFrom.LOCAL);
            downloadListener.onDownloadSuccess(downloadInfo);

        } else if (!deleteErrorFile()) {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (!createLocalFile()) {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (!executeDownload()) {

            // verifyFile runs only after the transfer ended with the file at exactly the expected
            // length.
            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        } else if (verifyFile()) {

            downloadInfo.setFileFrom(Downloads.FileFrom.WEB);
            downloadListener.onDownloadSuccess(downloadInfo);

        } else {

            retryStrategy = downloadListener.onDownloadBroken(downloadInfo);

        }

        return retryStrategy;

    }

    /**
     * The listener is re-read from downloadInfo on every call, so one attached mid-download is
     * used from the next callback on.
     */
    private DownloadListener2 getDownloadListener() {

        DownloadListener2 listener = mDownloadInfo.getDownloadListener();

        if (listener == null) {

            if (mDummyDownloadListener == null) {

                mDummyDownloadListener = new DownloadListener2() {

                    public void onDownloadCreate(DownloadInfo2 downloadInfo) {
                        // do nothing
                    }

                    @Override
                    public void onDownloadStart(DownloadInfo2 downloadInfo) {
                        // do nothing
                    }

                    @Override
                    public void onDownloadRestart(DownloadInfo2 downloadInfo) {
                        // do nothing
                    }

                    @Override
                    public void onDownloadProgress(DownloadInfo2 downloadInfo) {
                        // do nothing
                    }

                    // Returning null means a download without a listener is never retried: run
                    // exits after the first broken attempt.
                    @Override
                    public RetryStrategy onDownloadBroken(DownloadInfo2 downloadInfo) {
                        // 不做重试判断
                        return null;
                    }

                    @Override
                    public void onDownloadSuccess(DownloadInfo2 downloadInfo) {
                        // do nothing
                    }

                };

            }

            listener = mDummyDownloadListener;

        }

        return listener;

    }

    /*
     * 1.检测URL是否为空；
     * true：成功，false：失败
     */
    public boolean checkUrl() {

        // Both a null and an empty URL fail here, with state FAILED rather than EXCEPTION.
        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.CHECK_URL);

        if (TextUtils.isEmpty(downloadInfo.getUrl())) {

            downloadInfo.setState(Downloads.State.FAILED);
            downloadInfo.setError(Downloads.Error.INVALID_URL);
            // Copies the current error message into the prompt text shown to the user.
            downloadInfo.notificationPromptMsg = downloadInfo.getErrorMsg();

            return false;

        }

        return true;

    }

    /*
     * 2.检测存储路径（目录在第9步创建本地文件时处理）；
     * 始终返回true
     */
    public boolean checkDir() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.CHECK_DIR);

        return true;

    }

    /*
     * 3.检测SD卡是否可写（如果存储路径在SD卡中，但是SD卡不存在或不可写，则下载不成功）；
     * true：成功，false：失败
     */
    public boolean checkSDCard() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.CHECK_SD_CARD);

        // The mount check applies only when the target dir lies in external storage; other paths
        // pass without it.
        if (ExternalStorage.isInExternalStorage(downloadInfo.getDir())) {

            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                downloadInfo.setState(Downloads.State.EXCEPTION);
                downloadInfo.setError(Downloads.Error.NO_SD_CARD);

                return false;

            }

        }

        return true;

    }

    /*
     * 4.检测网络是否可用
     * true：成功，false：失败
     */
    public boolean checkNetwork() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.CHECK_NETWORK);

        int networkType = NetworkUtil.getConnectedNetworkType(mContext);

        // The type at start is recorded before any check, so it is kept even when this stage
        // fails.
        downloadInfo.setNetworkStart(String.valueOf(networkType));

        // 0 表示没有已连接的网络
        if (networkType == NetworkUtil.NetType.UNAVAILABLE) {

            downloadInfo.setState(Downloads.State.EXCEPTION);
            downloadInfo.setError(Downloads.Error.NO_NETWORK);

        } else if (!downloadInfo.hasCondition(networkType)) {

            // A connected network still fails when downloadInfo.hasCondition rejects its type.
            downloadInfo.setState(Downloads.State.EXCEPTION);
            downloadInfo.setError(Downloads.Error.NOT_WANTED_NETWORK);

        } else {

            return true;

        }
        return false;

    }

    /*
     * 5.获取资源Header信息(跟随重定向至200或206，确保多次重试时的重定向地址不变，不用重复重定向)；
     * true：成功，false：失败
     */
    public boolean parseResourceInfo() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.PARSE_RESOURCE_INFO);

        // If a real URL was already saved, this returns true at once, so the length checks below
        // run only on the attempt that resolved it.
        if (!TextUtils.isEmpty(downloadInfo.getRealUrl())) {

            return true;

        }

        HttpURLConnection conn = null;

        // Starts at the original URL; each redirect replaces url and the loop issues a new request
        // to it.
        String url = downloadInfo.getUrl();

        while (true) {

            // Checked before every hop, so a pause during a redirect chain stops it with false and
            // no error set.
            if (downloadInfo.getIntentControl().id >= Downloads.Control.PAUSE.id) {

                return false;

            }

            try {

                downloadInfo.setTask(Downloads.Task.CREATE_CONNECTION);

                conn = HttpConnectionUtil.openConnection(url);

                // Redirects are followed by hand so that each hop is counted and the final address
                // can be saved as the real URL.
                conn.setInstanceFollowRedirects(false);

                conn.setRequestProperty("Referer", url);

                downloadInfo.setTask(Downloads.Task.OPEN_CONNECTION);
                conn.connect();
                downloadInfo.setTask(Downloads.Task.GET_RESPONSE_CODE);
                final int responseCode = conn.getResponseCode();

                switch (responseCode) {

                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_PARTIAL: {

                        // 返回码为200或206，故实际下载地址即为当前地址
                        downloadInfo.setRealUrl(url);

                        // getContentLength returns -1 when the header is absent, so an unknown
                        // length falls into the empty-content branch as well.
                        long realContentLength = conn.getContentLength();

                        // When the expected length is below 1, the server's length is adopted as
                        // the expected one; a known length must match it exactly.
                        if (realContentLength < 1) {

                            downloadInfo.setError(Downloads.Error.EMPTY_CONTENT);
                            throw new StopException("empty content");

                        } else if (downloadInfo.getLength() < 1) {

                            // 直接缺少文件大小数据 返回确切大小
                            downloadInfo.setLength(conn.getContentLength());

                        } else if (downloadInfo.getLength() != realContentLength) {

                            // For example, an expected length of 10000 against a server length of
                            // 9000 is reported with both URLs and stops.
                            downloadInfo.setError(Downloads.Error.FILE_LENGTH_NOT_MATCH);

                            DownloadReporter.reportLengthMismatch(Downloads.Step.PARSE_RESOURCE_INFO,
                                                                  downloadInfo.getUrl(),
                                                                  downloadInfo.getLength(),
                                                                  url,
                                                                  realContentLength);

                            throw new StopException(downloadInfo.getErrorMsg());

                        }

                        return true;

                    }

                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case HTTP_TEMP_REDIRECT: {

                        final String location = conn.getHeaderField("Location");

                        url = TextUtils.isEmpty(location) ? null : new URL(new URL(url), location).toString();

                        if (TextUtils.isEmpty(url)) {

                            downloadInfo.setError(Downloads.Error.NO_RESOURCE_URL);
                            throw new StopException("no resource url");

                        }

                        // The counter lives on downloadInfo rather than in a local variable.
                        downloadInfo.setRedirectCount(downloadInfo.getRedirectCount() + 1);

                        if (downloadInfo.getRedirectCount() >= MAX_REDIRECTS) {

                            downloadInfo.setError(Downloads.Error.TOO_MANY_REDIRECTS);
                            throw new StopException("too many redirects");

                        }

                        break;

                    }

                    // Every other status fails, with a user-facing prompt on top of the error
                    // message.
                    default: {

                        downloadInfo.setError(Downloads.Error.ERROR_RESPONSE_CODE);
                        downloadInfo.setErrorMsg("wrong response code : " + responseCode);
                        downloadInfo.notificationPromptMsg = "资源不支持下载";
                        throw new StopException(downloadInfo.getErrorMsg());

                    }

                }// switch response code

            } catch (Throwable t) {

                // This catches StopException and any I/O or URL error alike. After a one-second
                // wait, if no network is connected, the exception is swapped for a "no network"
                // one that carries the original stack, and the error becomes NO_NETWORK.
                try {

                    Thread.sleep(1000L);

                } catch (InterruptedException e) {

                    e.printStackTrace();

                }

                downloadInfo.setState(Downloads.State.EXCEPTION);

                if (!NetworkUtil.isNetworkConnected(mContext)) {

                    StopException stopException = new StopException("no network");
                    stopException.setStackTrace(t.getStackTrace());

                    t = stopException;

                    downloadInfo.setError(Downloads.Error.NO_NETWORK);

                }

                // A throw that set no error code, such as a plain IOException, gets the generic
                // EXCEPTION code.
                if (downloadInfo.getError() == Downloads.Error.NO) {

                    downloadInfo.setError(Downloads.Error.EXCEPTION);

                }

                downloadInfo.setThrowable(t);

                return false;

            } finally {

                // Runs after every hop, whether the switch returned, threw or broke out for a
                // redirect.
                HttpConnectionUtil.closeConnection(conn);

            }

        }

    }

    /*
     * 6.创建文件存储路径和名字；
     */
    public boolean createFilePath() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.CREATE_FILE_PATH);

        // A path already set, by the caller or an earlier attempt, is kept, so retries write to
        // and resume the same file.
        String filePath = downloadInfo.getFilePath();

        if (TextUtils.isEmpty(filePath)) {

            final String dir = downloadInfo.getDir();

            String fileName = FileUtil.getFileNameFromUrl(downloadInfo.getRealUrl());

            if (TextUtils.isEmpty(fileName)) {

                // With no name in the real URL, its hashCode is used, which may be negative, e.g.
                // "-1234567".
                fileName = String.valueOf(downloadInfo.getRealUrl().hashCode());

            }

            // 以 id 作为文件名前缀
            fileName = downloadInfo.getId() + "_" + fileName;

            // The id prefix keeps names apart: id 42 and "app.apk" give "42_app.apk" inside dir.
            filePath = new File(dir, fileName).getAbsolutePath();

            downloadInfo.setFilePath(filePath);

        }

        // The MIME type is derived from the path on every pass, even when the path was already
        // set.
        downloadInfo.setMimeType(FileUtil.getMimeType(filePath));

        return true;

    }

    /*
     * 7.判断是否已下载并且校验通过（本地文件存在，并且Header文件大小=本地文件大小，和md5匹配正确）。如果存在，直接返回下载完毕；
     * true：表示已下载完毕可以直接return，false：表示继续执行其他步骤
     */
    public boolean checkIfHasDownloaded() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.CHECK_EXIST_FILE);

        final File file = new File(downloadInfo.getFilePath());

        final long length = downloadInfo.getLength();

        // The size must equal the expected length before hashing, so a partial file costs no MD5
        // computation.
        if (file.exists() && file.length() == length) {

            final String md5 = downloadInfo.getMd5();

            // With no expected MD5, a matching size alone counts as downloaded.
            boolean hasDownloaded = (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(EncryptUtil.fileMd5(file.getAbsolutePath())));

            if (hasDownloaded) {

                downloadInfo.setState(Downloads.State.SUCCESS);

                // Progress is set to the full length so listeners see completion on the local
                // success path.
                downloadInfo.setLength(file.length());
                downloadInfo.setProgress(downloadInfo.getLength());

                downloadInfo.setFilePath(file.getAbsolutePath());

                return true;

            }

        }

        return false;

    }

    /*
     * 8.删除存在且大小不小于目标大小（校验错误）的文件
     * true：成功，false：失败
     */
    public boolean deleteErrorFile() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.DELETE_ERROR_FILE);

        File file = new File(downloadInfo.getFilePath());

        long length = downloadInfo.getLength();

        // A file reaching this stage failed step 7, so one at or above the expected length is too
        // large or has the wrong MD5 and is deleted. A shorter one is kept for resuming: with
        // 10000 expected, a 4000-byte file stays. Only a failed delete fails this stage.
        if (file.exists()
                && file.length() >= length
                && !file.delete()) {

            downloadInfo.setState(Downloads.State.FAILED);
            downloadInfo.setError(Downloads.Error.CAN_NOT_DELETE_FILE);

            return false;

        }

        return true;

    }

    /*
     * 9.检测本地存储路径是否存在，不存在需要创建；检测本地存储路径空间是否足够；创建本地文件
     * true：成功，false：失败
     */
    public boolean createLocalFile() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.CREATE_LOCAL_FILE);

        final String dir = downloadInfo.getDir();
        // An empty dir leaves this false, which fails with CAN_NOT_CREATE_FOLDER.
        boolean canCreateFolder = false;

        if (!TextUtils.isEmpty(dir)) {
            File dirFile = new File(dir);
            if (dirFile.exists()) {
                // An existing path that is not a directory cannot be used as the folder.
                canCreateFolder = dirFile.isDirectory();
            } else {
                canCreateFolder = dirFile.mkdirs();
            }
        }

        if (!canCreateFolder) {

            downloadInfo.setState(Downloads.State.EXCEPTION);
            downloadInfo.setError(Downloads.Error.CAN_NOT_CREATE_FOLDER);

            return false;

        } else {

            File localFile = new File(downloadInfo.getFilePath());

            // Only the bytes still missing must fit: 10000 expected with 4000 on disk asks for
            // 6000 free bytes.
            if (!FileUtil.isEnoughUsableSpace(new File(dir), downloadInfo.getLength() - (localFile.exists() ? localFile.length() : 0))) {

                downloadInfo.setState(Downloads.State.FAILED);
                downloadInfo.setError(Downloads.Error.NO_AVAILABLE_STORAGE);

                return false;

            }

            // An existing partial file is kept as is so executeDownload can append to it.
            if (localFile.exists()) {

                return true;

            }

            try {

                localFile.createNewFile();

                // Success is judged by whether the file exists afterwards, not by createNewFile's
                // return value.
                if (!localFile.exists()) {

                    downloadInfo.setState(Downloads.State.EXCEPTION);
                    downloadInfo.setError(Downloads.Error.CAN_NOT_CREATE_FILE);

                    return false;

                }

            } catch (Throwable t) {

                downloadInfo.setState(Downloads.State.EXCEPTION);
                downloadInfo.setError(Downloads.Error.CAN_NOT_CREATE_FILE);

                downloadInfo.setThrowable(t);

                t.printStackTrace();

                return false;

            }

        }

        return true;

    }

    /*
     * 10.从断点位置开始下载文件，每次读 BUFFER_SIZE 字节
     * true：成功，false：失败
     */
    public boolean executeDownload() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        final File localFile = new File(downloadInfo.getFilePath());

        downloadInfo.setStep(Downloads.Step.DOWNLOAD);

        boolean error = false;

        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;

        try {

            try {

                downloadInfo.setTask(Downloads.Task.CREATE_CONNECTION);

                conn = HttpConnectionUtil.openConnection(downloadInfo.getRealUrl());

                // The request resumes from the current file size: 4096 bytes on disk sends
                // "bytes=4096-". File.length gives 0 for a missing file, so that requests the
                // whole resource.
                conn.setRequestProperty("Range", "bytes=" + localFile.length() + "-");

                downloadInfo.setTask(Downloads.Task.OPEN_CONNECTION);
                conn.connect();

                boolean partialDownload = false;

                downloadInfo.setTask(Downloads.Task.GET_RESPONSE_CODE);
                final int responseCode = conn.getResponseCode();

                switch (responseCode) {

                    // A 206 sets append mode and falls through into the 200 handling.
                    case HttpURLConnection.HTTP_PARTIAL:
                        partialDownload = true;

                    case HttpURLConnection.HTTP_OK: {

                        // For 206 the body holds only the rest, so the bytes on disk are added:
                        // 6000 in the body plus 4096 on disk must equal an expected 10096. For 200
                        // the body alone must match.
                        final long realContentLength = conn.getContentLength() + (partialDownload ? localFile.length() : 0);

                        if (downloadInfo.getLength() != realContentLength) {

                            downloadInfo.setError(Downloads.Error.FILE_LENGTH_NOT_MATCH);

                            DownloadReporter.reportLengthMismatch(Downloads.Step.DOWNLOAD,
                                                                  downloadInfo.getUrl(),
                                                                  downloadInfo.getLength(),
                                                                  downloadInfo.getRealUrl(),
                                                                  realContentLength);

                            throw new StopException(downloadInfo.getErrorMsg());

                        }

                        downloadInfo.setTask(Downloads.Task.CREATE_FILE_OUTPUT_STREAM);
                        // Appends only after a 206; a 200 overwrites the file from its start, and
                        // progress restarts at 0.
                        out = new FileOutputStream(localFile, partialDownload);

                        downloadInfo.setTask(Downloads.Task.GET_IS_FROM_CONNECTION);
                        in = conn.getInputStream();

                        long progress = partialDownload ? localFile.length() : 0;

                        // Progress is reported once before the first read, so a resume shows its
                        // starting point at once.
                        downloadInfo.setProgress(progress);

                        getDownloadListener().onDownloadProgress(downloadInfo);

                        downloadInfo.setTask(Downloads.Task.TRANSFER_DATA);

                        final byte[] buffer = new byte[BUFFER_SIZE];
                        int length;

                        while ((length = in.read(buffer)) != -1) {

                            // A pause returns false with no error set; the finally block still
                            // closes the connection and streams.
                            if (downloadInfo.getIntentControl().id >= Downloads.Control.PAUSE.id) {

                                return false;

                            }

                            // If the file disappears mid-transfer, the download stops with
                            // FILE_MISS instead of writing to the stream.
                            if (!localFile.exists()) {

                                downloadInfo.setError(Downloads.Error.FILE_MISS);
                                throw new StopException("file miss");

                            }

                            out.write(buffer, 0, length);

                            progress += length;
                            downloadInfo.setProgress(progress);

                            getDownloadListener().onDownloadProgress(downloadInfo);

                        }

                        error = false;

                        break;

                    }

                    default: {

                        downloadInfo.setError(Downloads.Error.ERROR_RESPONSE_CODE);
                        downloadInfo.setErrorMsg("wrong response code : " + responseCode);
                        throw new StopException(downloadInfo.getErrorMsg());

                    }

                }

            } catch (Throwable t) {

                // Handles failures the same way as parseResourceInfo, and also logs the download
                // id and exception.
                try {

                    Thread.sleep(1000L);

                } catch (InterruptedException e) {

                    e.printStackTrace();

                }

                LogUtil.logInfo(TAG,
                                "[exception] download id = " + downloadInfo.getId() + "   " + t.toString());

                downloadInfo.setState(Downloads.State.EXCEPTION);

                if (!NetworkUtil.isNetworkConnected(mContext)) {

                    StopException stopException = new StopException("no network");
                    stopException.setStackTrace(t.getStackTrace());

                    t = stopException;

                    downloadInfo.setError(Downloads.Error.NO_NETWORK);

                }

                if (downloadInfo.getError() == Downloads.Error.NO) {

                    downloadInfo.setError(Downloads.Error.EXCEPTION);

                }

                downloadInfo.setThrowable(t);

                error = true;

            }

        } finally {

            // Closes the connection and both streams on every exit: finished, paused or failed.
            HttpConnectionUtil.closeConnection(conn);
            IoUtil.closeQuietly(out, in);

        }

        if (error) {

            return false;

        }

        // Check file size:
        long lengthDiff = localFile.length() - downloadInfo.getLength();

        // After a clean read the file must be exactly the expected length: 9990 bytes against
        // 10000 gives "downloaded is less", and 10010 gives "downloaded is more".
        if (lengthDiff != 0) {

            downloadInfo.setError(Downloads.Error.FILE_LENGTH_NOT_MATCH);

            downloadInfo.setErrorMsg(lengthDiff < 0 ? "downloaded is less" : "downloaded is more");

            return false;

        }

        return true;

    }

    /*
     * 11.下载完毕后校验文件MD5；
     * true：成功，false：失败
     */
    public boolean verifyFile() {

        final DownloadInfo2 downloadInfo = mDownloadInfo;

        downloadInfo.setStep(Downloads.Step.VERIFY_FILE);

        File localFile = new File(downloadInfo.getFilePath());

        boolean fileVerified = false;

        if (localFile.exists()) {

            final String md5 = downloadInfo.getMd5();

            // With no expected MD5, the file only has to exist to pass.
            if (!TextUtils.isEmpty(md5)) {

                final String localFileMd5 = EncryptUtil.fileMd5(localFile.getAbsolutePath());

                if (md5.equalsIgnoreCase(localFileMd5)) {

                    fileVerified = true;

                } else {

                    // The expected and computed hashes are reported with both URLs before the
                    // stage fails with VERIFY_FAILED.
                    DownloadReporter.reportMd5Mismatch(downloadInfo.getUrl(), md5,
                                                  downloadInfo.getRealUrl(), localFileMd5);

                    downloadInfo.setError(Downloads.Error.VERIFY_FAILED);

                    fileVerified = false;

                }

            } else {

                fileVerified = true;

            }

        } else {

            // A missing file fails here with FILE_MISS.
            downloadInfo.setError(Downloads.Error.FILE_MISS);

        }

        // This is where a web download is finally marked SUCCESS; any failure here marks it
        // FAILED.
        downloadInfo.setState(fileVerified ? Downloads.State.SUCCESS : Downloads.State.FAILED);

        return fileVerified;

    }

}
