/*
 * Holds the startup configuration response: the data object carries an HTTP core value and a
 * websocket endpoint with its heartbeat_period. @Keep stops code shrinking from removing or
 * renaming these classes and fields, which reflective JSON binding needs. The request_id, code,
 * status and cost fields are inherited from BaseResponse.
 */
package com.cydetec.common.vr.net.api.response;

import android.support.annotation.Keep;

@Keep
public class SdkConfig extends BaseResponse {

    /**
     * Null if the response has no data object, and toString then prints "data=null".
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Also prints request_id, code, status and cost, which are inherited from BaseResponse.
     */
    @Override
    public String toString() {
        return "SdkConfig{" +
                "data=" + data +
                ", request_id='" + request_id + '\'' +
                ", code=" + code +
                ", status='" + status + '\'' +
                ", cost=" + cost +
                '}';
    }

    @Keep
    public static class DataBean {

        private HttpBean http;
        private WebsocketBean websocket;

        public HttpBean getHttp() {
            return http;
        }

        public void setHttp(HttpBean http) {
            this.http = http;
        }

        public WebsocketBean getWebsocket() {
            return websocket;
        }

        public void setWebsocket(WebsocketBean websocket) {
            this.websocket = websocket;
        }

        @Override
        public String toString() {
            // Nested beans print through their own toString, so a whole config logs on one line.
            return "DataBean{" +
                    "http=" + http +
                    ", websocket=" + websocket +
                    '}';
        }

        @Keep
        public static class HttpBean {

            private String core;

            public String getCore() {
                return core;
            }

            public void setCore(String core) {
                this.core = core;
            }

            @Override
            public String toString() {
                return "HttpBean{" +
                        "core='" + core + '\'' +
                        '}';
            }
        }

        @Keep
        public static class WebsocketBean {

            private String endpoint;
            /**
             * The underscore name matches the field name the converter binds by default.
             */
            private String heartbeat_period;

            public String getEndpoint() {
                return endpoint;
            }

            public void setEndpoint(String endpoint) {
                this.endpoint = endpoint;
            }

            public String getHeartbeat_period() {
                return heartbeat_period;
            }

            public void setHeartbeat_period(String heartbeat_period) {
                this.heartbeat_period = heartbeat_period;
            }

            @Override
            public String toString() {
                return "WebsocketBean{" +
                        "endpoint='" + endpoint + '\'' +
                        ", heartbeat_period='" + heartbeat_period + '\'' +
                        '}';
            }
        }
    }
}
