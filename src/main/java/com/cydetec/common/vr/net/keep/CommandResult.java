/*
 * Holds a server reply: a numeric code and command, message texts, request and trace ids, and a
 * nested DataBean. DataBean carries the connection id, a create_connection value, a ping result
 * and a WsConfigDataBean holding the ping interval, keep-alive timeout, CDN link and voice-check
 * switches. Field names are kept in snake_case, matching keys such as command and connection_id
 * that BaseCommand writes for outgoing commands.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

@Keep
public class CommandResult {
    /**
     * code and command are primitives, so if never set they read as 0, which is also PING's code
     * in CommandType.
     */
    private int code;
    private int command;
    /**
     * This may be null, and getData() returns it as is. Callers must check it before reading
     * ws_config or connection_id.
     */
    private DataBean data;
    private String message;
    private String module;
    private String request_id;
    private String system_message;
    private String trace_id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getSystem_message() {
        return system_message;
    }

    public void setSystem_message(String system_message) {
        this.system_message = system_message;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    /**
     * Written by hand rather than with Gson as in BaseCommand. The nested data prints through
     * DataBean.toString(), or as "null" when absent; for example, an unset code prints "code=0".
     */
    @Override
    public String toString() {
        return "CommandResult{" +
                "code=" + code +
                ", command=" + command +
                ", data=" + data +
                ", message='" + message + '\'' +
                ", module='" + module + '\'' +
                ", request_id='" + request_id + '\'' +
                ", system_message='" + system_message + '\'' +
                ", trace_id='" + trace_id + '\'' +
                '}';
    }

    @Keep
    public static class DataBean {

        /**
         * Null unless set, in which case toString() prints "ws_config=null".
         */
        private WsConfigDataBean ws_config;
        private String ws_ping_result;

        private String connection_id;
        private String create_connection;

        public WsConfigDataBean getWs_config() {
            return ws_config;
        }

        public void setWs_config(WsConfigDataBean ws_config) {
            this.ws_config = ws_config;
        }

        public String getWs_ping_result() {
            return ws_ping_result;
        }

        public void setWs_ping_result(String ws_ping_result) {
            this.ws_ping_result = ws_ping_result;
        }

        public String getConnection_id() {
            return connection_id;
        }

        public void setConnection_id(String connection_id) {
            this.connection_id = connection_id;
        }

        public String getCreate_connection() {
            return create_connection;
        }

        public void setCreate_connection(String create_connection) {
            this.create_connection = create_connection;
        }

        /**
         * Prints the fields in a different order from their declaration, with connection_id first
         * and ws_config third.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "connection_id='" + connection_id + '\'' +
                    ", create_connection='" + create_connection + '\'' +
                    ", ws_config=" + ws_config +
                    ", ws_ping_result='" + ws_ping_result + '\'' +
                    '}';
        }

        @Keep
        public static class WsConfigDataBean {
            /**
             * ping间隔时长
             */
            private int ping_interval;
            /**
             * 保活time_out时间
             */
            private int app_ws_life_cycle;
            /**
             * CDN文件链接
             */
            private String cdn_file_link;

            /**
             * 是否开启语音码率检测, true=开启. false=关闭.
             */
            private boolean voice_rate_enable;
            /**
             * 是否开启语音音量检测, true=开启. false=关闭.
             */
            private boolean voice_volume_enable;
            /**
             * 上传语音音量检测的间隔
             */
            private int voice_volume_interval;

            public int getApp_ws_life_cycle() {
                return app_ws_life_cycle;
            }

            public void setApp_ws_life_cycle(int app_ws_life_cycle) {
                this.app_ws_life_cycle = app_ws_life_cycle;
            }

            public String getCdn_file_link() {
                return cdn_file_link;
            }

            public void setCdn_file_link(String cdn_file_link) {
                this.cdn_file_link = cdn_file_link;
            }

            public int getPing_interval() {
                return ping_interval;
            }

            public void setPing_interval(int ping_interval) {
                this.ping_interval = ping_interval;
            }

            /**
             * The three voice fields have getters but no setters, so outside code can read them
             * but not change them.
             */
            public boolean isVoice_rate_enable() {
                return voice_rate_enable;
            }

            public boolean isVoice_volume_enable() {
                return voice_volume_enable;
            }

            public int getVoice_volume_interval() {
                return voice_volume_interval;
            }

            /**
             * Booleans print as true/false and ints as bare numbers. cdn_file_link is wrapped in
             * quotes, so a null link shows as 'null'.
             */
            @Override
            public String toString() {
                return "WsConfigDataBean{" +
                        "ping_interval=" + ping_interval +
                        ", app_ws_life_cycle=" + app_ws_life_cycle +
                        ", cdn_file_link='" + cdn_file_link + '\'' +
                        ", voice_rate_enable=" + voice_rate_enable +
                        ", voice_volume_enable=" + voice_volume_enable +
                        ", voice_volume_interval=" + voice_volume_interval +
                        '}';
            }
        }
    }
}
