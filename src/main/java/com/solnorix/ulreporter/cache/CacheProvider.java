/*
 * Maps an integer type to one of two caches, each created once when DEFAULT is initialised and
 * shared by every caller. Type 1 returns the friend cache and 2 the report cache. Any other value
 * returns Cache.EMPTY, which writes nothing and loads null.
 */
package com.solnorix.ulreporter.cache;

public abstract class CacheProvider {
    private static final int TYPE_FRIENDS = 1;
    private static final int TYPE_REPORTS = 2;

    public static final CacheProvider DEFAULT = new CacheProvider() {
        private final Cache friendCache;
        private final Cache reportCache;

        {
            friendCache = new FriendCache();
            reportCache = new ReportCache();
        }

        @Override
        public Cache forType(int type) {
            switch (type) {
                case TYPE_FRIENDS:
                    return friendCache;
                case TYPE_REPORTS:
                    return reportCache;
                default:
                    return Cache.EMPTY;
            }
        }
    };

    public abstract Cache forType(int type);
}
