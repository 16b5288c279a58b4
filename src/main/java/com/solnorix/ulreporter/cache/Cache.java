package com.solnorix.ulreporter.cache;

import java.util.List;

/**
 * Cache对象用于将数据缓存到硬盘上。读取操作在通过{@link CacheProvider}获得
 * Cache对象后调用{@link Cache#loadAll()}时才会将持久化数据读取出来。
 */
public interface Cache<T> {
    /**
     * Stands in for unknown types. It never stores anything and returns null, not an empty list.
     */
    Cache EMPTY = new Cache() {
        @Override
        public boolean write(String key, String data) {
            return false;
        }

        @Override
        public List excludeCached(List addedRecords) {
            return null;
        }

        @Override
        public List loadAll() {
            return null;
        }

        @Override
        public long size() {
            return 0;
        }
    };

    /**
     * 写入一个记录
     * @param key Id
     * @param data 记录内容
     * @return 是否成功
     */
    boolean write(String key, String data);

    /**
     * 读取所有记录
     * @return 所有记录
     */
    List<T> loadAll();

    /**
     * 判断哪些记录还没有缓存
     *
     * @return 没有缓存的记录列表
     */
    List<T> excludeCached(List<T> addedRecords);

    /**
     * 当前缓存大小
     * @return 缓存大小
     */
    long size();
}
