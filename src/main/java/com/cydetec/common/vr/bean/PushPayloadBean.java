/*
 * Mirrors a push payload as nested plain classes. The root holds a ServerInfo, which holds a port
 * string and a SenderInfo. The SenderInfo holds the sender's numeric id and name, a PushAction and
 * a SecondHandHouseCardBean house card. Every level is a bean of private fields with getters and
 * setters, and each nested object stays null until set.
 */
package com.cydetec.common.vr.bean;

/**
 * 推送消息体
 */
public class PushPayloadBean {

    private ServerInfo server;

    public ServerInfo getServer() {
        return server;
    }

    public void setServer(ServerInfo server) {
        this.server = server;
    }

    public static class ServerInfo {

        /**
         * The port is kept as a String, not a number.
         */
        private String port;
        private SenderInfo sender;

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public SenderInfo getSender() {
            return sender;
        }

        public void setSender(SenderInfo sender) {
            this.sender = sender;
        }

        public static class SenderInfo {

            private long userId;
            private PushAction action;
            /**
             * The field keeps its underscore name while its accessors use camel case, so anything
             * that maps by field name sees from_user_name.
             */
            private String from_user_name;
            /**
             * This is the same card type that HouseCardHelper.bindCard renders.
             */
            private SecondHandHouseCardBean house;

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getFromUserName() {
                return from_user_name;
            }

            public void setFromUserName(String from_user_name) {
                this.from_user_name = from_user_name;
            }

            public PushAction getAction() {
                return action;
            }

            public void setAction(PushAction action) {
                this.action = action;
            }

            public SecondHandHouseCardBean getHouse() {
                return house;
            }

            public void setHouse(SecondHandHouseCardBean house) {
                this.house = house;
            }

            /**
             * Keeps the timestamp, action and id all as strings; nothing here parses the
             * timestamp.
             */
            public static class PushAction {

                private String timestamp;
                private String action;
                private String id;

                public String getAction() {
                    return action;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                }
            }
        }
    }
}
