/*
 * Reports the free bytes on the primary external storage volume, using StatFs on that volume's
 * root path.
 */
package com.solnorix.utils;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils2 {

    /**
     * 获取可用存储空间.
     *
     * @return 有效的储存空间大小
     */
    public static long getAvailableStorage() {
        StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = externalStat.getBlockSize();
        long availableBlocks = externalStat.getAvailableBlocks();
        // Both factors are long, so the product cannot overflow int. For example, 1000 blocks of
        // 4096 bytes give 4,096,000 bytes.
        return availableBlocks * blockSize;
    }
}
