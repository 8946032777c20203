/*
 * Describes the JSON reply to a sign request as plain classes filled by Gson: top-level request
 * metadata plus a data object with attendance details, vendor configuration and a sign identity.
 * No name annotations are used, so every field name is its JSON key, matched exactly. The @Keep
 * marks keep these classes and names through code shrinking, so reflection still finds them. One
 * field, vendor_wrapper, arrives as JSON text inside a string. Calling initVendorWrapperBean
 * parses it into VendorWrapperBean, which getVendor_wrapper then returns.
 */
package com.cydetec.common.vr.rtc.net.response;

import android.support.annotation.Keep;

import com.google.gson.Gson;

@Keep
public class SignResponse {

    /**
     * Gson fills these public fields directly; the getters and setters below are plain accessors
     * over the same fields.
     */
    public String request_id;
    public String trace_id;
    /**
     * Boxed Integer, so a missing code or cost key stays null rather than 0. Unboxing or comparing
     * it to an int needs a null check first.
     */
    public Integer code;
    public String status;
    /**
     * Null when the reply has no data object, so a chain such as getData().getConfig() must check
     * for null.
     */
    public DataBean data;
    public Integer cost;

    @Override
    public String toString() {
        // Nested beans print through their own toString, so data shows as DataBean{...} or null.
        return "SignResponse{" +
                "request_id='" + request_id + '\'' +
                ", trace_id='" + trace_id + '\'' +
                ", code=" + code +
                ", status='" + status + '\'' +
                ", data=" + data +
                ", cost=" + cost +
                '}';
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Integer getCost() {
        return cost;
    }

    public void setCost(Integer cost) {
        this.cost = cost;
    }

    @Keep
    public static class DataBean {

        /**
         * Private, yet Gson still sets private fields reflectively, so visibility makes no
         * difference to parsing.
         */
        private AttendenceBean attendence;

        @Override
        public String toString() {
            // Prints both the raw vendor_wrapper string and the parsed bean. The bean shows null
            // until initVendorWrapperBean has run.
            return "DataBean{" +
                    "attendence=" + attendence +
                    ", config=" + config +
                    ", expire_time=" + expire_time +
                    ", identifier='" + identifier + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", user_sig='" + user_sig + '\'' +
                    ", vendor_wrapper='" + vendor_wrapper + '\'' +
                    ", vendor_wrapper_bean=" + vendor_wrapper_bean +
                    '}';
        }

        public ConfigBean config;
        public Integer expire_time;
        public String identifier;
        public String user_id;
        public String user_sig;

        /**
         * Raw JSON text held in a string value. The outer deserialization does not parse it; only
         * initVendorWrapperBean does.
         */
        private String vendor_wrapper;

        public AttendenceBean getAttendence() {
            return attendence;
        }

        /**
         * Not transient, so Gson also fills this from a vendor_wrapper_bean key if the reply has
         * one. Otherwise it stays null until initVendorWrapperBean runs.
         */
        private VendorWrapperBean vendor_wrapper_bean;

        public void initVendorWrapperBean() {
            // Builds a new Gson on each call and overwrites any earlier result. A null
            // vendor_wrapper yields null, and malformed text throws JsonSyntaxException. For
            // example, the text {"MeetingId":"m1"} gives a bean whose getMeetingId() returns m1
            // and whose MediaPlacement is null.
            vendor_wrapper_bean = new Gson().fromJson(vendor_wrapper, VendorWrapperBean.class);
        }

        public void setAttendence(AttendenceBean attendence) {
            this.attendence = attendence;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public Integer getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(Integer expire_time) {
            this.expire_time = expire_time;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_sig() {
            return user_sig;
        }

        public void setUser_sig(String user_sig) {
            this.user_sig = user_sig;
        }

        /**
         * Returns the parsed bean, not the raw string field of the same name. Call
         * initVendorWrapperBean first; otherwise the result is null unless the reply carried a
         * vendor_wrapper_bean key.
         */
        public VendorWrapperBean getVendor_wrapper() {
            return vendor_wrapper_bean;
        }


        /**
         * Gson matches the key spelling exactly, so the reply must use "attendence" for this
         * object to be filled. Each of its three string fields stays null when its key is absent.
         */
        @Keep
        public static class AttendenceBean {

            private String attendee_id;
            private String external_user_id;
            private String join_token;

            public String getAttendee_id() {
                return attendee_id;
            }

            @Override
            public String toString() {
                // Includes join_token in full, so logging this string writes the token out.
                return "AttendenceBean{" +
                        "attendee_id='" + attendee_id + '\'' +
                        ", external_user_id='" + external_user_id + '\'' +
                        ", join_token='" + join_token + '\'' +
                        '}';
            }

            public void setAttendee_id(String attendee_id) {
                this.attendee_id = attendee_id;
            }

            public String getExternal_user_id() {
                return external_user_id;
            }

            public void setExternal_user_id(String external_user_id) {
                this.external_user_id = external_user_id;
            }

            public String getJoin_token() {
                return join_token;
            }

            public void setJoin_token(String join_token) {
                this.join_token = join_token;
            }
        }

        /**
         * Holds string settings plus a nested bypass object; a missing key leaves its field null
         * and a missing bypass object leaves bypass null.
         */
        @Keep
        public static class ConfigBean {

            /**
             * This app_id and the app_id inside BypassBean are separate keys at different nesting
             * levels and never fill each other.
             */
            private String app_id;
            private BypassBean bypass;
            private String passport;
            private String vendor;

            @Override
            public String toString() {
                return "ConfigBean{" +
                        "app_id='" + app_id + '\'' +
                        ", bypass=" + bypass +
                        ", passport='" + passport + '\'' +
                        ", vendor='" + vendor + '\'' +
                        '}';
            }

            public String getApp_id() {
                return app_id;
            }

            public void setApp_id(String app_id) {
                this.app_id = app_id;
            }

            public BypassBean getBypass() {
                return bypass;
            }

            public void setBypass(BypassBean bypass) {
                this.bypass = bypass;
            }

            public String getPassport() {
                return passport;
            }

            public void setPassport(String passport) {
                this.passport = passport;
            }

            public String getVendor() {
                return vendor;
            }

            public void setVendor(String vendor) {
                this.vendor = vendor;
            }

            /**
             * Filled only when the config object contains a bypass object. Its two strings stay
             * null when their keys are absent.
             */
            @Keep
            public static class BypassBean {

                private String app_id;
                private String biz_id;

                @Override
                public String toString() {
                    return "BypassBean{" +
                            "app_id='" + app_id + '\'' +
                            ", biz_id='" + biz_id + '\'' +
                            '}';
                }

                public String getApp_id() {
                    return app_id;
                }

                public void setApp_id(String app_id) {
                    this.app_id = app_id;
                }

                public String getBiz_id() {
                    return biz_id;
                }

                public void setBiz_id(String biz_id) {
                    this.biz_id = biz_id;
                }
            }
        }

        /**
         * The field names start with capitals so they match the keys inside the vendor_wrapper
         * text exactly. Gson's default matching is case-sensitive and uses the Java field name, so
         * "meetingId" would not fill MeetingId.
         */
        @Keep
        public static class VendorWrapperBean {

            private String MeetingId;
            private MediaPlacementBean MediaPlacement;

            @Override
            public String toString() {
                // Prints MediaPlacement before MeetingId, the reverse of the declaration order.
                return "VendorWrapperBean{" +
                        "MediaPlacement=" + MediaPlacement +
                        ", MeetingId='" + MeetingId + '\'' +
                        '}';
            }

            public MediaPlacementBean getMediaPlacement() {
                return MediaPlacement;
            }

            public void setMediaPlacement(MediaPlacementBean MediaPlacement) {
                this.MediaPlacement = MediaPlacement;
            }

            public String getMeetingId() {
                return MeetingId;
            }

            public void setMeetingId(String MeetingId) {
                this.MeetingId = MeetingId;
            }

            /**
             * Seven URL strings, each left null when its key is absent. Gson skips unknown keys by
             * default, so extra keys in the vendor text do not break parsing.
             */
            @Keep
            public static class MediaPlacementBean {

                private String AudioFallbackUrl;
                private String AudioHostUrl;
                private String ScreenDataUrl;
                private String ScreenSharingUrl;
                private String ScreenViewingUrl;
                private String SignalingUrl;
                private String TurnControlUrl;

                @Override
                public String toString() {
                    return "MediaPlacementBean{" +
                            "AudioFallbackUrl='" + AudioFallbackUrl + '\'' +
                            ", AudioHostUrl='" + AudioHostUrl + '\'' +
                            ", ScreenDataUrl='" + ScreenDataUrl + '\'' +
                            ", ScreenSharingUrl='" + ScreenSharingUrl + '\'' +
                            ", ScreenViewingUrl='" + ScreenViewingUrl + '\'' +
                            ", SignalingUrl='" + SignalingUrl + '\'' +
                            ", TurnControlUrl='" + TurnControlUrl + '\'' +
                            '}';
                }

                /**
                 * Like every accessor below, this only returns or replaces the field; no URL is
                 * checked or normalized.
                 */
                public String getAudioFallbackUrl() {
                    return AudioFallbackUrl;
                }

                public void setAudioFallbackUrl(String AudioFallbackUrl) {
                    this.AudioFallbackUrl = AudioFallbackUrl;
                }

                public String getAudioHostUrl() {
                    return AudioHostUrl;
                }

                public void setAudioHostUrl(String AudioHostUrl) {
                    this.AudioHostUrl = AudioHostUrl;
                }

                public String getScreenDataUrl() {
                    return ScreenDataUrl;
                }

                public void setScreenDataUrl(String ScreenDataUrl) {
                    this.ScreenDataUrl = ScreenDataUrl;
                }

                public String getScreenSharingUrl() {
                    return ScreenSharingUrl;
                }

                public void setScreenSharingUrl(String ScreenSharingUrl) {
                    this.ScreenSharingUrl = ScreenSharingUrl;
                }

                public String getScreenViewingUrl() {
                    return ScreenViewingUrl;
                }

                public void setScreenViewingUrl(String ScreenViewingUrl) {
                    this.ScreenViewingUrl = ScreenViewingUrl;
                }

                public String getSignalingUrl() {
                    return SignalingUrl;
                }

                public void setSignalingUrl(String SignalingUrl) {
                    this.SignalingUrl = SignalingUrl;
                }

                public String getTurnControlUrl() {
                    return TurnControlUrl;
                }

                public void setTurnControlUrl(String TurnControlUrl) {
                    this.TurnControlUrl = TurnControlUrl;
                }
            }
        }
    }

}
