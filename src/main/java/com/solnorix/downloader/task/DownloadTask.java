/*
 * Runs one download as a Runnable. run() drives executeDownloadFlow through a fixed series of
 * checks (URL, directory, storage, network). It then resolves the resource's real address and size
 * by following redirects, and either reuses a matching local file or fetches it with a ranged HTTP
 * request that appends or overwrites, then verifies its MD5. Each step records its Step, Task,
 * State and Error on the shared DownloadInfo and notifies registered listeners. Failures surface
 * as exceptions; run() asks the RetryHandler for a strategy, then either sleeps and repeats the
 * whole flow or reports failure, while pause() sets a volatile flag that the flow polls.
 */
package com.solnorix.downloader.task;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solnorix.downloader.Downloads.Error;
import com.solnorix.downloader.Downloads.FileFrom;
import com.solnorix.downloader.Downloads.State;
import com.solnorix.downloader.Downloads.Step;
import com.solnorix.downloader.Downloads.Task;
import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.downloader.retry.RetryHandler;
import com.solnorix.downloader.retry.RetryStrategy;
import com.solnorix.downloader.urlparser.UrlParser;
import com.solnorix.downloader.utils.ExceptionUtils;
import com.solnorix.downloader1.support.HttpConnectionUtil;
import com.solnorix.downloader.utils.NetworkUtil;
import com.solnorix.downloader.utils.SignatureUtils;
import com.solnorix.downloader.utils.StorageUtils;
import com.solnorix.utils.io.IoUtil;
import com.solnorix.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_PARTIAL;
import static java.net.HttpURLConnection.HTTP_SEE_OTHER;

public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    /**
     * The limit is checked after the count is incremented, so the fifth redirect fails: at most
     * four Location hops are followed before a 200 or 206 is required.
     */
    private static final int MAX_REDIRECTS = 5;
    /**
     * 307 Temporary Redirect, for which HttpURLConnection has no constant; it is handled the same
     * way as 301, 302 and 303.
     */
    private static final int HTTP_TEMP_REDIRECT = 307;
    private static final boolean SLOW_DOWN = false;
    /**
     * Size in bytes of the read buffer in transferData; each read writes at most this many bytes
     * and fires one progress notification.
     */
    private static final int BUFFER_SIZE = 8192;

    private final Context mContext;
    private final DownloadInfo mDownloadInfo;
    /**
     * Guarded by synchronizing on the list itself, both in registration and in every notify loop.
     */
    private final List<DownloadListener> mListeners;
    private final RetryHandler mRetryHandler;
    private UrlParser mUrlParser;

    /**
     * Set under the task's monitor in run(); pause() reads it under the same monitor to decide
     * whether it must report the pause itself because run() has not begun.
     */
    private boolean mRunning;
    /**
     * Volatile so the download thread sees a pause() made from another thread; polled before each
     * connection attempt and after each buffer read.
     */
    private volatile boolean mStopped;

    public DownloadTask(Context context, DownloadInfo downloadInfo, RetryHandler retryHandler, UrlParser urlParser) {
        mContext = context;
        mDownloadInfo = downloadInfo;
        mRetryHandler = retryHandler;
        mUrlParser = urlParser;

        mListeners = new ArrayList<DownloadListener>();
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    /**
     * Null and duplicate registrations are ignored, so each listener is called at most once per
     * event.
     */
    public void registerListener(DownloadListener listener) {
        if (null == listener) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterListener(DownloadListener listener) {
        if (null == listener) {
            return;
        }
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * If run() has already started, only the flag is set and the running thread throws
     * StopException at its next poll, reporting the pause there; otherwise the pause is reported
     * here, and a later run() returns at once because mStopped is set. The monitor keeps this
     * check from interleaving with the start of run().
     */
    public synchronized void pause() {
        mStopped = true;
        if (!mRunning) {
            mDownloadInfo.setState(State.PAUSE);
            LogUtil.logInfo(TAG, mDownloadInfo.getUri() + " -> pause");
            onFinish();
            notifyStop();
        }
    }

    /**
     * Thrown from the polling points; run() maps it to State.PAUSE and onPause instead of
     * consulting the retry handler.
     */
    private class StopException extends Exception{
    }

    @Override
    public void run() {
        // Check-and-set under the monitor pairs with pause(): a pause that arrived first makes
        // this return without any start notification.
        synchronized (this) {
            if (mStopped) {
                return;
            }
            mRunning = true;
        }
        // Elapsed time is measured from this single start point; each time an attempt ends, the
        // time since start is added to the stored cost.
        long start = System.currentTimeMillis();
        notifyStart();
        // Each pass reruns the whole flow from the URL check; the loop ends on success, on pause,
        // or when no retry strategy is returned or the wait is interrupted.
        while (true) {
            RetryStrategy retryStrategy = null;
            try {
                executeDownloadFlow();

                // set cost time
                long costTime = mDownloadInfo.getCostTime();
                costTime += (System.currentTimeMillis() - start);
                mDownloadInfo.setCostTime(costTime);

                // set complete time
                if (mDownloadInfo.getCompleteTime() == 0) {
                    mDownloadInfo.setCompleteTime(System.currentTimeMillis());
                }

                onFinish();

                notifySuccess();
                break;
            } catch (Throwable thr) {
                // set cost time
                long costTime = mDownloadInfo.getCostTime();
                costTime += (System.currentTimeMillis() - start);
                mDownloadInfo.setCostTime(costTime);

                thr.printStackTrace();
                if (thr instanceof StopException) {
                    mDownloadInfo.setState(State.PAUSE);
                    LogUtil.logInfo(TAG, mDownloadInfo.getUri() + " -> pause");
                    onFinish();
                    notifyStop();
                    break;
                } else {
                    // The handler receives DownloadInfo as the failing step left it; a null result
                    // means give up and report failure.
                    retryStrategy = mRetryHandler.getRetryStrategy(mDownloadInfo);
                    if (null == retryStrategy) {
                        onFinish();
                        notifyFail();
                    } else {
                        try {
                            // waitTime goes straight to Thread.sleep, so it is in milliseconds.
                            Thread.sleep(retryStrategy.waitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag that sleep cleared so code above run can
                            // still see it; the retry is abandoned and reported as a failure.
                            Thread.currentThread().interrupt();
                            retryStrategy = null;
                            onFinish();
                            notifyFail();
                        }
                    }
                }
            }
            // Only a non-null strategy after a completed wait sends control round again; success
            // and pause have already broken out.
            if (null == retryStrategy) {
                break;
            }
        }
    }

    /**
     * The steps depend on their order: parseResourceInfo sets the size and real URI that
     * checkIfHasDownloaded, deleteErrorFile, createLocalFile and transferData all read.
     */
    private void executeDownloadFlow() throws Throwable {
        DownloadInfo downloadInfo = mDownloadInfo;

        // Set at the start of every attempt; later steps replace it with SUCCESS, FAILED or
        // EXCEPTION.
        downloadInfo.setState(State.RUNNING);

        // Clears the error left by an earlier attempt; the failure handlers classify a throwable
        // only while the error is still NO, so a stale value would otherwise be kept.
        clearError();

        checkUrl();
        checkDir();
        checkSDCard();
        checkNetwork();
        parseResourceInfo();
        // A true result skips all data transfer; checkIfHasDownloaded has already set the state to
        // SUCCESS.
        boolean hasDownloaded = checkIfHasDownloaded();
        if (hasDownloaded) {
            downloadInfo.setFileFrom(FileFrom.LOCAL);
        } else {
            // Removes a file at least as large as the expected size, leaving a shorter one in
            // place as a partial to resume.
            deleteErrorFile();
            createLocalFile();
            transferData();
            verifyFile();
            downloadInfo.setFileFrom(FileFrom.WEB);
        }
    }

    public void clearError() {
        mDownloadInfo.setError(Error.NO);
        mDownloadInfo.setErrorMsg(null);
        mDownloadInfo.setThrowable(null);
    }

    public void checkUrl() throws Exception {
        setStep(Step.CHECK_URL);
        DownloadInfo downloadInfo = mDownloadInfo;
        String uri = downloadInfo.getUri();
        // Only a null or empty URI is rejected; its format is not checked here.
        if (TextUtils.isEmpty(uri)) {
            downloadInfo.setState(State.FAILED);
            downloadInfo.setError(Error.INVALID_URL);
            throw new RuntimeException(Error.INVALID_URL.errorMsg);
        }
    }

    public void checkDir() {
        setStep(Step.CHECK_DIR);
    }

    public void checkSDCard() throws Exception {
        setStep(Step.CHECK_SD_CARD);
        DownloadInfo downloadInfo = mDownloadInfo;
        // Only the parent directory is tested, so the mounted check applies only when the target
        // lies on external storage.
        String parent = new File(downloadInfo.getFilePath()).getParent();
        boolean onExternalStorage = StorageUtils.isExtraStoragePath(parent);
        String extrStorageState = Environment.getExternalStorageState();
        if (onExternalStorage) {
            if (!Environment.MEDIA_MOUNTED.equals(extrStorageState)) {
                downloadInfo.setState(State.EXCEPTION);
                downloadInfo.setError(Error.NO_SD_CARD);
                throw new RuntimeException(Error.NO_SD_CARD.errorMsg);
            }
        }
    }

    public void checkNetwork() throws Exception {
        setStep(Step.CHECK_NETWORK);
        DownloadInfo downloadInfo = mDownloadInfo;
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            downloadInfo.setState(State.EXCEPTION);
            downloadInfo.setError(Error.NO_NETWORK);
            throw new RuntimeException(Error.NO_NETWORK.errorMsg);
        }
    }

    public void parseResourceInfo() throws Throwable {
        setStep(Step.PARSE_RESOURCE_INFO);
        DownloadInfo downloadInfo = mDownloadInfo;
        downloadInfo.setRedirectCount(0);
        String uri;

        try {
            // Without a parser the stored URI is requested as it is; a parser may compute another
            // address from DownloadInfo.
            if (null == mUrlParser) {
                uri = downloadInfo.getUri();
            } else {
                uri = mUrlParser.parse(downloadInfo);
            }
        } catch (Throwable thr) {
            try {
                // Waits a second before checking connectivity, so a parse failure caused by a lost
                // connection is reported as NO_NETWORK rather than PARSE_EXCEPTION.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            downloadInfo.setState(State.EXCEPTION);
            if (NetworkUtil.isNetworkConnected(mContext)) {
                downloadInfo.setThrowable(thr);
                downloadInfo.setErrorMsg(thr.getMessage());
                downloadInfo.setError(Error.PARSE_EXCEPTION);
            } else {
                // The parser's throwable is replaced, so in the offline case no throwable is
                // stored on DownloadInfo.
                thr = new RuntimeException(Error.NO_NETWORK.errorMsg);
                downloadInfo.setError(Error.NO_NETWORK);
            }
            throw thr;
        }
        HttpURLConnection conn = null;
        // One pass per hop; the method returns only on 200 or 206, and every other exit is a
        // throw.
        while (true) {
            if (mStopped) {
                throw new StopException();
            }
            try {
                downloadInfo.setTask(Task.CREATE_CONNECTION);
                conn = HttpConnectionUtil.buildConnection(uri);
                // Redirects are followed by hand so each hop can be counted against MAX_REDIRECTS.
                conn.setInstanceFollowRedirects(false);
                // The Referer sent on each hop is the address being requested on that hop.
                conn.setRequestProperty("Referer", uri);
                downloadInfo.setTask(Task.OPEN_CONNECTION);
                conn.connect();

                downloadInfo.setTask(Task.GET_RESPONSE_CODE);
                int responseCode = conn.getResponseCode();
                switch (responseCode) {
                    case HTTP_OK:
                    case HTTP_PARTIAL:
                        downloadInfo.setRealUri(uri);
                        // getContentLength returns -1 when the length is unknown, so a response
                        // without a length fails here as EMPTY_CONTENT.
                        long contentLength = conn.getContentLength();
                        if (contentLength < 1) {
                            downloadInfo.setError(Error.EMPTY_CONTENT);
                            throw new RuntimeException(Error.EMPTY_CONTENT.errorMsg);
                        }
                        // A stored size below 1 counts as unknown and is taken from this response;
                        // a known size must match exactly, so an expected 1000 against a header of
                        // 999 fails with FILE_LENGTH_NOT_MATCH.
                        if (downloadInfo.getSize() < 1) {
                            downloadInfo.setSize(conn.getContentLength());
                        } else {
                            if (downloadInfo.getSize() != contentLength) {
                                downloadInfo.setError(Error.FILE_LENGTH_NOT_MATCH);
                                throw new RuntimeException(Error.FILE_LENGTH_NOT_MATCH.errorMsg);
                            }
                        }
                        return;
                    case HTTP_MOVED_TEMP:
                    case HTTP_MOVED_PERM:
                    case HTTP_SEE_OTHER:
                    case HTTP_TEMP_REDIRECT:
                        uri = conn.getHeaderField("Location");
                        if (TextUtils.isEmpty(uri)) {
                            downloadInfo.setError(Error.NO_RESOURCE_URL);
                            throw new RuntimeException(Error.NO_RESOURCE_URL.errorMsg);
                        }
                        // Resolves a relative Location against this connection's URL, so a
                        // path-only value keeps the current scheme and host.
                        uri = new URL(conn.getURL(), uri).toString();
                        downloadInfo.setRedirectCount(downloadInfo.getRedirectCount() + 1);
                        if (downloadInfo.getRedirectCount() >= MAX_REDIRECTS) {
                            downloadInfo.setError(Error.TOO_MANY_REDIRECTS);
                            throw new RuntimeException(Error.TOO_MANY_REDIRECTS.errorMsg);
                        }

                        // This break leaves the switch, not the loop, so the next pass requests
                        // the new address.
                        break;
                    default:
                        downloadInfo.setError(Error.ERROR_RESPONSE_CODE);
                        downloadInfo.setErrorMsg("wrong response code : " + responseCode);
                        throw new RuntimeException(Error.ERROR_RESPONSE_CODE.errorMsg);
                }
            } catch (Throwable thr) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                downloadInfo.setState(State.EXCEPTION);
                // Being offline at this point overrides any other error with NO_NETWORK and drops
                // the original throwable.
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    downloadInfo.setError(Error.NO_NETWORK);
                    throw new RuntimeException(Error.NO_NETWORK.errorMsg);
                }

                if (downloadInfo.getError() == Error.NO) {
                    downloadInfo.setError(getErrorByThrowable(thr));
                    downloadInfo.setErrorMsg(thr.getClass().getSimpleName());
                }
                downloadInfo.setThrowable(thr);
                throw thr;
            } finally {
                // Runs for every hop, including the one that returns, since only response headers
                // are needed here.
                HttpConnectionUtil.disconnect(conn);
            }
        }
    }

    /**
     * Tests in order timeout, closed and reset; the first match wins and anything else is
     * UN_KNOWN_EXCEPTION.
     */
    private Error getErrorByThrowable(Throwable thr) {
        if (ExceptionUtils.isTimeoutException(thr)) {
            return Error.TIMEOUT;
        } else if (ExceptionUtils.isConnectionClosedException(thr)) {
            return Error.CONNECTION_CLOSED;
        } else if (ExceptionUtils.isConnectionResetException(thr)) {
            return Error.CONNECTION_RESET;
        }
        return Error.UN_KNOWN_EXCEPTION;
    }

    public boolean checkIfHasDownloaded() {
        setStep(Step.CHECK_EXIST_FILE);
        DownloadInfo downloadInfo = mDownloadInfo;
        File localFile = new File(downloadInfo.getFilePath());
        long totalLength = downloadInfo.getSize();

        // Needs a non-empty file whose length equals the resolved size: with a size of 1000, a
        // 1000-byte file goes on to the MD5 check while a 600-byte file does not.
        boolean local = localFile.exists() && localFile.length() != 0 && localFile.length() == totalLength;
        if (local) {
            String md5FromWeb = downloadInfo.getMd5();
            // With no expected MD5 the length alone decides; the hash comparison ignores case.
            local = TextUtils.isEmpty(md5FromWeb) || md5FromWeb.equalsIgnoreCase(SignatureUtils.calculateMD5(localFile));
        }
        if (local) {
            downloadInfo.setState(State.SUCCESS);
            // The file is complete, so size and progress are both set to its length.
            downloadInfo.setSize(localFile.length());
            downloadInfo.setProgress(downloadInfo.getSize());
            downloadInfo.setFilePath(localFile.getAbsolutePath());
        }
        return local;
    }

    public void deleteErrorFile() throws Exception {
        setStep(Step.DELETE_ERROR_FILE);

        DownloadInfo downloadInfo = mDownloadInfo;
        File localFile = new File(downloadInfo.getFilePath());
        long totalLength = downloadInfo.getSize();

        if (localFile.exists()) {
            // A file at least as long as expected has already failed checkIfHasDownloaded (wrong
            // MD5) or is too long, so it is deleted and fetched again; a shorter file is kept to
            // resume.
            if (localFile.length() >= totalLength) {
                if (!localFile.delete()) {
                    downloadInfo.setState(State.FAILED);
                    downloadInfo.setError(Error.CAN_NOT_DELETE_FILE);
                    throw new RuntimeException(Error.CAN_NOT_DELETE_FILE.errorMsg);
                }
            }
        }
    }

    public void createLocalFile() {
        setStep(Step.CREATE_LOCAL_FILE);
        DownloadInfo downloadInfo = mDownloadInfo;
        // getParent returns null for a bare file name, which TextUtils.isEmpty treats as empty,
        // failing with CAN_NOT_CREATE_FOLDER.
        final String folder = new File(downloadInfo.getFilePath()).getParent();

        boolean canCreateFolder = false;
        if (!TextUtils.isEmpty(folder)) {
            File folderFile = new File(folder);
            if (folderFile.exists()) {
                // An existing path that is not a directory counts as a failure.
                canCreateFolder = folderFile.isDirectory();
            } else {
                canCreateFolder = folderFile.mkdirs();
            }
        }


        if (!canCreateFolder) {
            downloadInfo.setState(State.EXCEPTION);
            downloadInfo.setError(Error.CAN_NOT_CREATE_FOLDER);
            throw new RuntimeException(Error.CAN_NOT_CREATE_FOLDER.errorMsg);
        }

        File localFile = new File(downloadInfo.getFilePath());
        // Only the remaining bytes need space: a size of 1000 with 600 bytes already on disk asks
        // for 400.
        long lengthToDownload = downloadInfo.getSize() - (localFile.exists() ? localFile.length() : 0);
        boolean hasEnoughSpace = StorageUtils.hasEnoughSpace(new File(folder), lengthToDownload);

        if (!hasEnoughSpace) {
            downloadInfo.setState(State.FAILED);
            downloadInfo.setError(Error.NO_AVAILABLE_STORAGE);
            throw new RuntimeException(Error.NO_AVAILABLE_STORAGE.errorMsg);
        }

        if (!localFile.exists()) {
            try {
                // The return value of createNewFile is ignored; existence is checked directly
                // instead.
                localFile.createNewFile();
                if (!localFile.exists()) {
                    downloadInfo.setState(State.EXCEPTION);
                    downloadInfo.setError(Error.CAN_NOT_CREATE_FILE);
                    throw new RuntimeException(Error.CAN_NOT_CREATE_FILE.errorMsg);
                }
            } catch (Throwable thr) {
                downloadInfo.setState(State.EXCEPTION);
                downloadInfo.setError(Error.CAN_NOT_CREATE_FILE);

                downloadInfo.setThrowable(thr);
                thr.printStackTrace();
                throw new RuntimeException(Error.CAN_NOT_CREATE_FILE.errorMsg);
            }
        }
    }

    public void transferData() throws Throwable {
        setStep(Step.TRANSFER_DATA);
        DownloadInfo downloadInfo = mDownloadInfo;
        File localFile = new File(downloadInfo.getFilePath());
        HttpURLConnection conn = null;
        FileOutputStream os = null;
        InputStream is = null;
        try {
            downloadInfo.setTask(Task.CREATE_CONNECTION);
            conn = HttpConnectionUtil.buildConnection(downloadInfo.getRealUri());
            // Asks for everything from the current local length onward; an empty file requests
            // from byte 0.
            conn.setRequestProperty("Range", "bytes=" + localFile.length() + "-");
            downloadInfo.setTask(Task.OPEN_CONNECTION);
            conn.connect();
            downloadInfo.setTask(Task.GET_RESPONSE_CODE);

            int responseCode = conn.getResponseCode();

            if (responseCode != HTTP_OK && responseCode != HTTP_PARTIAL) {
                downloadInfo.setError(Error.ERROR_RESPONSE_CODE);
                downloadInfo.setErrorMsg("wrong response code : " + responseCode);
                throw new RuntimeException(Error.ERROR_RESPONSE_CODE.errorMsg);
            }

            // 206 means the server honoured the Range header; 200 means it sent the whole file,
            // which then overwrites the partial one.
            boolean supportPartial = responseCode == HTTP_PARTIAL;

            LogUtil.logInfo(TAG, downloadInfo.getUri() + " -> supportPartial: " + supportPartial);

            long contentLength = conn.getContentLength();
            // With 600 bytes on disk, a 206 of 400 bytes gives 1000 and a 200 of 1000 bytes gives
            // 1000; either total must equal the resolved size.
            long totalLength = contentLength + (supportPartial ? localFile.length() : 0);
            LogUtil.logInfo(TAG, downloadInfo.getUri() + " -> totalLength: " + totalLength + ", wantedLength: " + downloadInfo.getSize());
            if (downloadInfo.getSize() != totalLength) {
                downloadInfo.setError(Error.FILE_LENGTH_NOT_MATCH);
                throw new RuntimeException(Error.FILE_LENGTH_NOT_MATCH.errorMsg);
            }

            downloadInfo.setTask(Task.CREATE_FILE_OUTPUT_STREAM);
            // append to the existing part only when the server honours the range request
            os = new FileOutputStream(localFile, supportPartial);
            downloadInfo.setTask(Task.GET_IS_FROM_CONNECTION);
            is = conn.getInputStream();
            // Progress starts at 0 for a full response, or at the kept length for a partial one.
            totalLength = 0;
            if (supportPartial) {
                totalLength += localFile.length();
            }
            downloadInfo.setProgress(totalLength);
            notifyProgress();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            downloadInfo.setTask(Task.TRANSFER_DATA);
            // The stop flag is tested after each read and before its write, so a pause drops only
            // the last buffer read.
            while ((len = is.read(buffer)) != -1) {
                if (mStopped) {
                    throw new StopException();
                }
                // A file removed during the transfer aborts it with FILE_MISS.
                if (!localFile.exists()) {
                    downloadInfo.setError(Error.FILE_MISS);
                    throw new RuntimeException(Error.FILE_MISS.errorMsg);
                } else {
                    os.write(buffer, 0, len);
                    totalLength += len;
                    downloadInfo.setProgress(totalLength);
                    notifyProgress();
                }
            }
        } catch (Throwable thr) {
            // A pause is rethrown untouched so it skips the error classification and reaches run()
            // as a pause.
            if (thr instanceof StopException) {
                throw thr;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            downloadInfo.setState(State.EXCEPTION);
            if (!NetworkUtil.isNetworkConnected(mContext)) {
                downloadInfo.setError(Error.NO_NETWORK);
                throw new RuntimeException(Error.NO_NETWORK.errorMsg);
            }

            if (downloadInfo.getError() == Error.NO) {
                downloadInfo.setError(getErrorByThrowable(thr));
                downloadInfo.setErrorMsg(thr.getClass().getSimpleName());
            }
            downloadInfo.setThrowable(thr);
            throw thr;
        } finally {
            HttpConnectionUtil.disconnect(conn);
            IoUtil.closeQuietly(os, is);
        }
        // The final length on disk must equal the resolved size; a stream that ends early shows up
        // here as DOWNLOAD_FILE_LENGTH_NOT_MATCH.
        long lengthDiff = localFile.length() - downloadInfo.getSize();
        if (lengthDiff != 0) {
            downloadInfo.setError(Error.DOWNLOAD_FILE_LENGTH_NOT_MATCH);
            throw new RuntimeException(Error.DOWNLOAD_FILE_LENGTH_NOT_MATCH.errorMsg);
        }
    }

    public void verifyFile() throws Exception {
        setStep(Step.VERIFY_FILE);
        DownloadInfo downloadInfo = mDownloadInfo;
        boolean pass = true;
        File localFile = new File(downloadInfo.getFilePath());
        String md5FromWeb;
        // The hash is computed only when an expected MD5 is present; a missing file fails as
        // FILE_MISS.
        if (localFile.exists()) {
            md5FromWeb = downloadInfo.getMd5();
            if (!TextUtils.isEmpty(md5FromWeb)) {
                String md5 = SignatureUtils.calculateMD5(localFile);
                if (!md5FromWeb.equalsIgnoreCase(md5)) {
                    pass = false;
                    // The computed hash is stored so a listener can compare it with the expected
                    // one.
                    downloadInfo.setCalculatedMd5(md5);
                    downloadInfo.setError(Error.VERIFY_FAILED);
                }
            }
        } else {
            pass = false;
            downloadInfo.setError(Error.FILE_MISS);
        }
        // A download fetched from the web is marked SUCCESS only here.
        downloadInfo.setState(pass ? State.SUCCESS : State.FAILED);
        if (!pass) {
            throw new RuntimeException(downloadInfo.getError().errorMsg);
        }
    }

    /**
     * Each step change records the Step on DownloadInfo and fires onStep to every listener.
     */
    private void setStep(Step step) {
        mDownloadInfo.setStep(step);
        notifyStep();
    }

    /**
     * Hook called before each success, pause or fail notification, from run() or pause(); empty
     * here so subclasses can override it.
     */
    protected void onFinish() {
    }

    /**
     * Listener callbacks run synchronously on the calling thread while the list is locked, so
     * registration from another thread waits until the loop ends.
     */
    private void notifyStart() {
        synchronized (mListeners) {
            for (DownloadListener listener : mListeners) {
                listener.onStart(mDownloadInfo);
            }
        }
    }

    private void notifyStep() {
        synchronized (mListeners) {
            for (DownloadListener listener : mListeners) {
                listener.onStep(mDownloadInfo);
            }
        }
    }

    private void notifyProgress() {
        synchronized (mListeners) {
            for (DownloadListener listener : mListeners) {
                listener.onProgress(mDownloadInfo);
            }
        }
    }

    /**
     * A pause is reported to listeners through onPause.
     */
    private void notifyStop() {
        synchronized (mListeners) {
            for (DownloadListener listener : mListeners) {
                listener.onPause(mDownloadInfo);
            }
        }
    }

    private void notifySuccess() {
        synchronized (mListeners) {
            for (DownloadListener listener : mListeners) {
                listener.onSuccess(mDownloadInfo);
            }
        }
    }

    private void notifyFail() {
        synchronized (mListeners) {
            for (DownloadListener listener : mListeners) {
                listener.onFail(mDownloadInfo);
            }
        }
    }
}
