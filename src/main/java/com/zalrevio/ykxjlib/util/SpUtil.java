/*
 * Wraps one MMKV key-value store behind typed encode and decode calls, reached through the
 * INSTANCE singleton. The store is the default MMKV instance taken when the class loads. It is
 * held in a static field that setMmkv can replace for every caller. Each operation checks that
 * field first. If it is null, writes do nothing and reads return null. Otherwise reads return a
 * fixed default for missing keys: 0, false, an empty string or an empty set.
 */
package com.zalrevio.ykxjlib.util;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Set;

public final class SpUtil {
    public static final String IS_BLE_FIRST_INIT = "is_ble_first_init";
    public static final String IS_NEW_LOGIN_TO_CHECK = "is_new_login";
    public static final String IS_NEW_VERSION_CHECKED = "is_new_version_checked";
    public static final String KEY_PAIRED_BLE = "key_paired_ble";
    /**
     * Sole instance; the private constructor routes all use through it.
     */
    public static final SpUtil INSTANCE = new SpUtil();

    /**
     * Static rather than per instance, so a store set through setMmkv is seen by every caller at
     * once.
     */
    @Nullable
    private static MMKV mmkv = MMKV.defaultMMKV();

    public final @Nullable MMKV getMmkv() {
        return mmkv;
    }

    public final void setMmkv(@Nullable MMKV mmkv) {
        SpUtil.mmkv = mmkv;
    }

    /**
     * Dispatches on the runtime type: String, Float, Boolean, Integer, Long, Double and byte[] are
     * stored, while null and any other type are dropped silently. Overloads are chosen by static
     * type, so a Parcelable or Set passed as Object lands here and is not stored.
     */
    public final void encode(String key, @Nullable Object value) {
        if (value instanceof String) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, (String) value);
            }
        } else if (value instanceof Float) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, ((Number) value).floatValue());
            }
        } else if (value instanceof Boolean) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, ((Boolean) value).booleanValue());
            }
        } else if (value instanceof Integer) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, ((Number) value).intValue());
            }
        } else if (value instanceof Long) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, ((Number) value).longValue());
            }
        } else if (value instanceof Double) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, ((Number) value).doubleValue());
            }
        } else if (value instanceof byte[]) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, (byte[]) value);
            }
        } else if (value instanceof Void) {
            return;
        }

    }

    /**
     * A null value is ignored rather than clearing the key; removeKey does the clearing.
     */
    public final void encode(String key, @Nullable Parcelable value) {
        if (value != null) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, (Parcelable) value);
            }
        }

    }

    public final void encode(String key, @Nullable Set value) {
        if (value != null) {
            MMKV mMKV = SpUtil.mmkv;
            if (mMKV != null) {
                mMKV.encode(key, (Set) value);
            }
        }

    }

    @Nullable
    public final Integer decodeInt(String key) {
        MMKV mMKV = SpUtil.mmkv;
        // A stored 0 and a missing key both give 0; null only means there is no store.
        return mMKV != null ? Integer.valueOf(mMKV.decodeInt(key, 0)) : null;
    }

    @Nullable
    public final Double decodeDouble(String key) {
        MMKV mMKV = SpUtil.mmkv;
        return mMKV != null ? Double.valueOf(mMKV.decodeDouble(key, 0.0D)) : null;
    }

    @Nullable
    public final Long decodeLong(String key) {
        MMKV mMKV = SpUtil.mmkv;
        return mMKV != null ? Long.valueOf(mMKV.decodeLong(key, 0L)) : null;
    }

    @Nullable
    public final Boolean decodeBoolean(String key) {
        MMKV mMKV = SpUtil.mmkv;
        return mMKV != null ? Boolean.valueOf(mMKV.decodeBool(key, false)) : null;
    }

    @Nullable
    public final Float decodeFloat(String key) {
        MMKV mMKV = SpUtil.mmkv;
        return mMKV != null ? Float.valueOf(mMKV.decodeFloat(key, 0.0F)) : null;
    }

    @Nullable
    public final byte[] decodeByteArray(String key) {
        MMKV mMKV = SpUtil.mmkv;
        // Unlike the other readers this passes no default, so a missing key yields whatever MMKV
        // returns for an absent byte array.
        return mMKV != null ? mMKV.decodeBytes(key) : null;
    }

    @Nullable
    public final String decodeString(String key) {
        MMKV mMKV = SpUtil.mmkv;
        // A missing key reads as an empty string, not null.
        return mMKV != null ? mMKV.decodeString(key, "") : null;
    }

    @Nullable
    public final Parcelable decodeParcelable(String key, Class tClass) {
        MMKV mMKV = SpUtil.mmkv;
        return mMKV != null ? mMKV.decodeParcelable(key, tClass) : null;
    }

    @Nullable
    public final Set decodeStringSet(String key) {
        MMKV mMKV = SpUtil.mmkv;
        // The default for a missing key is an immutable empty set, so callers must not add to the
        // result in that case.
        Set<String> emptySet = Collections.emptySet();
        return mMKV != null ? mMKV.decodeStringSet(key, emptySet) : null;
    }

    public final void removeKey(String key) {
        MMKV mMKV = SpUtil.mmkv;
        if (mMKV != null) {
            mMKV.removeValueForKey(key);
        }

    }

    /**
     * Wipes every key in the current store, including keys written by any other code that shares
     * the default instance.
     */
    public final void clearAll() {
        MMKV mMKV = SpUtil.mmkv;
        if (mMKV != null) {
            mMKV.clearAll();
        }

    }

    private SpUtil() {
    }
}
