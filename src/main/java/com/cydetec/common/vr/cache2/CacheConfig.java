/*
 * Row type for the vr_cache_config table. Each row is keyed by a unique, non-null cacheId and
 * holds a work code, an optional panorama index and the configuration as a blob.
 */
package com.cydetec.common.vr.cache2;

import com.cydetec.common.vr.db.Table;

@Table(name = "vr_cache_config")
public class CacheConfig {

    @Table.Column(name = "cache_id", type = "TEXT", nullable = false, unique = true, primaryKey = true)
    public String cacheId;

    @Table.Column(name = "work_code", type = "TEXT", nullable = false)
    public String workCode;

    /**
     * Boxed Integer, so a missing index can be held as null.
     */
    @Table.Column(name = "pano_index", type = "INTEGER")
    public Integer panoIndex;

    @Table.Column(name = "config", type = "BLOB")
    public byte[] config;

    public CacheConfig() {
    }

    public CacheConfig(String cacheId, String workCode, Integer panoIndex, byte[] config) {
        this.cacheId = cacheId;
        this.workCode = workCode;
        this.panoIndex = panoIndex;
        this.config = config;
    }

    public String getConfigText() {
        if (config == null) {
            return null;
        }
        // Decodes the bytes with the platform default charset, which is UTF-8 on Android. Returns
        // null when no blob is set.
        return new String(config);
    }
}
