/*
 * Copies the update flow's R.string ids into constants. They cover checking for updates, parsing
 * the download address, downloading, combining parts, installing, retrying and the no-new-version
 * notice.
 */
package com.solnorix.clientupdate.res;

import com.solnorix.clientupdate.R;

/**
 * 更新界面的字符串
 */
public final class Strings {
    /**
     * Each constant is set from R when this class loads, so it matches the resource ids of the
     * build it ships in.
     */
    public static final int checking_update = R.string.checking_update;
    public static final int click_to_continue = R.string.click_to_continue;
    public static final int click_to_install = R.string.click_to_install;
    public static final int click_to_retry = R.string.click_to_retry;
    public static final int client_update_pls_install_browser = R.string.client_update_pls_install_browser;
    public static final int combine_file_error = R.string.combine_file_error;
    public static final int combining_file = R.string.combining_file;
    public static final int parsing_download_url = R.string.parsing_download_url;
    public static final int update_apk_download_fail = R.string.update_apk_download_fail;
    public static final int update_apk_downloaded = R.string.update_apk_downloaded;
    public static final int update_apk_downloading = R.string.update_apk_downloading;
    public static final int version_update_apk_auto_downloaded = R.string.version_update_apk_auto_downloaded;
    public static final int version_update_apk_downloaded = R.string.version_update_apk_downloaded;
    public static final int version_update_check_for_updates = R.string.version_update_check_for_updates;
    public static final int version_update_no_new_version_apk = R.string.version_update_no_new_version_apk;
    public static final int version_update_ok = R.string.version_update_ok;

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private Strings() {
    }
}
