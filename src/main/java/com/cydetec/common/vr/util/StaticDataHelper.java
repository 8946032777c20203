/*
 * Parses a JSON string with Gson into StaticData, a set of app, device, user and location strings
 * with plain getters and setters. Gson fills fields by reflection, matching each JSON key to the
 * field of the same name, so the field names define the accepted keys. The three nested objects
 * start as empty instances, so their getters return objects even when the JSON leaves those keys
 * out. @Keep on the helper and on StaticData stops code shrinking from removing or renaming them.
 */
package com.cydetec.common.vr.util;

import android.support.annotation.Keep;

import com.google.gson.Gson;

@Keep
public class StaticDataHelper {

    /**
     * Returns null for null input and throws Gson's JsonSyntaxException for malformed JSON; keys
     * without a matching field are ignored, and fields without a matching key keep their initial
     * values.
     */
    public static StaticData getStaticData(String json) {
        return new Gson().fromJson(json, StaticData.class);
    }

    /**
     * Gson builds it through the implicit no-argument constructor, which runs the field
     * initializers before JSON values are applied.
     */
    @Keep
    public static class StaticData {
        String network;
        String scheme;
        String accessToken;
        /**
         * Starts as an empty profile; a JSON object under userInfo replaces it, and setUserInfo
         * can swap in any instance, including null.
         */
        UserProfile userInfo = new UserProfile();
        /**
         * The extraData key is read into a LocationInfo.
         */
        LocationInfo extraData = new LocationInfo();
        String appName;
        /**
         * Read from the deviceInfo key; it starts empty like the other nested objects.
         */
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        String packageName;
        String deviceId;
        String appVersion;
        String sysModel;
        String sysVersion;

        /**
         * Plain accessors over package-private fields; each returns null when the JSON lacked that
         * key and no setter has run.
         */
        public String getDeviceId() {
            return deviceId;
        }

        public String getSysModel() {
            return sysModel;
        }

        public String getSysVersion() {
            return sysVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getNetwork() {
            return network;
        }

        public String getScheme() {
            return scheme;
        }

        public String getAccessToken() {
            return accessToken;
        }

        /**
         * Returns the stored object itself, so a caller can change its fields in place.
         */
        public UserProfile getUserInfo() {
            return userInfo;
        }

        public LocationInfo getExtraData() {
            return extraData;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        /**
         * Replacing the nested object drops every value Gson parsed into the previous one.
         */
        public void setUserInfo(UserProfile userInfo) {
            this.userInfo = userInfo;
        }

        public void setExtraData(LocationInfo extraData) {
            this.extraData = extraData;
        }

        public DeviceInfo2 getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(DeviceInfo2 deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setSysModel(String sysModel) {
            this.sysModel = sysModel;
        }

        public void setSysVersion(String sysVersion) {
            this.sysVersion = sysVersion;
        }

        /**
         * Device identifiers kept as strings; the fields are public, so callers can set them
         * directly as well as through the setters.
         */
        public static class DeviceInfo2 {
            public String imei;
            public String uuid;
            public String androidId;
            public String oaid;
            public String macAddress;
            public String serialNumber;


            public String getImei() {
                return imei;
            }

            public void setImei(String imei) {
                this.imei = imei;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getAndroidId() {
                return androidId;
            }

            public void setAndroidId(String androidId) {
                this.androidId = androidId;
            }

            public String getOaid() {
                return oaid;
            }

            public void setOaid(String oaid) {
                this.oaid = oaid;
            }

            public String getMacAddress() {
                return macAddress;
            }

            public void setMacAddress(String macAddress) {
                this.macAddress = macAddress;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }
        }

        /**
         * Location as received, with latitude and longitude kept as strings, so no numeric parsing
         * or rounding happens; any field absent from the JSON stays null.
         */
        public static class LocationInfo {
            public String city;
            public String district;
            public String street;
            public String longitude;
            public String address;
            public String latitude;
            public String poiName;
            public String province;
            public String ip;

            /**
             * These setters and getters only store and return values; nothing validates or
             * normalizes them.
             */
            public void setProvince(String province) {
                this.province = province;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getPoiName() {
                return poiName;
            }

            public void setPoiName(String poiName) {
                this.poiName = poiName;
            }

            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getStreet() {
                return street;
            }
        }

        /**
         * Fields are package-private, so code outside this package uses the accessors, while Gson
         * still fills them by reflection.
         */
        public static class UserProfile {
            String sessionId;
            String avatarUrl;
            String nickname;
            String userId;
            String userName;


            public String getSessionId() {
                return sessionId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserName() {
                return userName;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getUserId() {
                return userId;
            }

            public void setSessionId(String sessionId) {
                this.sessionId = sessionId;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }

}
