/*
 * Builds the client system-info upload. SystemInfoCommand carries command code UPLOAD_SYSTEM plus
 * a DataBean made of four nested beans (network type, network quality, battery and memory) and a
 * create_connection string. Each bean comes from a newBuilder() whose builder constructor is
 * private, and each private bean constructor copies builder values through its setters. The
 * command constructor stamps time, source scheme and connection id when build() runs, and
 * BaseCommand.toString() turns the whole tree into nested JSON.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.cache.util.HttpDateUtil;
import com.cydetec.common.vr.server.WebSocketManager;

/**
 * 系统结构体
 */
@Keep
public class SystemInfoCommand extends BaseCommand {
    /**
     * Unlike most other commands, data has a public setter, so it can be replaced after build()
     * and before toString().
     */
    private DataBean data;

    /**
     * A null DataBean is allowed; Gson then omits the data key and sends only the header.
     */
    private SystemInfoCommand(Builder builder) {
        command = CommandType.UPLOAD_SYSTEM.getCode();
        event = builder.event;
        client_time = HttpDateUtil.currentTimeMillisString();
        source = VrSdk.scheme();
        connection_id = WebSocketManager.getInstance().getConnectionId();
        setData(builder.data);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the stored bean itself, so changes made through it alter the message before it is
     * serialized.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Keep
    public final static class Builder {
        private String event;
        private DataBean data;

        /**
         * The constructor is private, so SystemInfoCommand.newBuilder() is the only way to get a
         * builder.
         */
        private Builder() {
        }


        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder data(DataBean data) {
            this.data = data;
            return this;
        }

        public SystemInfoCommand build() {
            return new SystemInfoCommand(this);
        }
    }

    @Keep
    public static class DataBean {

        /**
         * Any bean left null is omitted from the JSON, so a partial report may carry only, for
         * example, battery and memory.
         */
        private NetTypeBean net_type;
        private NetQualityBean net_quality;
        private BatteryBean battery;
        private MemoryBean memory;
        private String create_connection;

        /**
         * Copies the builder's references rather than the beans themselves. Changing a bean after
         * build() therefore also changes what this DataBean will send.
         */
        private DataBean(Builder builder) {
            setNet_type(builder.net_type);
            setNet_quality(builder.net_quality);
            setBattery(builder.battery);
            setMemory(builder.memory);
            setCreate_connection(builder.create_connection);
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        public NetTypeBean getNet_type() {
            return net_type;
        }

        public void setNet_type(NetTypeBean net_type) {
            this.net_type = net_type;
        }

        public NetQualityBean getNet_quality() {
            return net_quality;
        }

        public void setNet_quality(NetQualityBean net_quality) {
            this.net_quality = net_quality;
        }

        public BatteryBean getBattery() {
            return battery;
        }

        public void setBattery(BatteryBean battery) {
            this.battery = battery;
        }

        public MemoryBean getMemory() {
            return memory;
        }

        public void setMemory(MemoryBean memory) {
            this.memory = memory;
        }

        public String getCreate_connection() {
            return create_connection;
        }

        public void setCreate_connection(String create_connection) {
            this.create_connection = create_connection;
        }

        /**
         * Each setter returns this, so calls can be chained in any order before build().
         */
        @Keep
        public final static class Builder {
            private NetTypeBean net_type;
            private NetQualityBean net_quality;
            private BatteryBean battery;
            private MemoryBean memory;
            private String create_connection;


            private Builder() {
            }

            public Builder net_type(NetTypeBean net_type) {
                this.net_type = net_type;
                return this;
            }

            public Builder net_quality(NetQualityBean net_quality) {
                this.net_quality = net_quality;
                return this;
            }

            public Builder battery(BatteryBean battery) {
                this.battery = battery;
                return this;
            }

            public Builder memory(MemoryBean memory) {
                this.memory = memory;
                return this;
            }

            /**
             * Copied unchanged; when null it is omitted from the JSON.
             */
            public Builder create_connection(String create_connection) {
                this.create_connection = create_connection;
                return this;
            }

            public DataBean build() {
                return new DataBean(this);
            }
        }

        @Keep
        public static class NetTypeBean {

            private String type;
            /**
             * ExtraBean has no fields, so it serializes as {} when set, and the extra key is
             * dropped when it is null.
             */
            private ExtraBean extra;

            /**
             * The builder's values are copied in once, at build(), through the setters.
             */
            private NetTypeBean(Builder builder) {
                setType(builder.type);
                setExtra(builder.extra);
            }


            public static Builder newBuilder() {
                return new Builder();
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            @Keep
            public final static class Builder {
                private String type;
                private ExtraBean extra;

                /**
                 * This constructor and those of the other bean builders are private, which forces
                 * use of each bean's static newBuilder().
                 */
                private Builder() {
                }

                public Builder type(String type) {
                    this.type = type;
                    return this;
                }

                public Builder extra(ExtraBean extra) {
                    this.extra = extra;
                    return this;
                }

                public NetTypeBean build() {
                    return new NetTypeBean(this);
                }
            }

            @Keep
            public static class ExtraBean {
            }
        }

        @Keep
        public static class NetQualityBean {
            /**
             * A primitive double, so Gson always writes it, and an unset score goes out as 0.0.
             */
            private double score;
            private ExtraBeanX extra;

            /**
             * Any double is copied in without checks. Gson with default settings rejects NaN or
             * infinite values, so such a score makes BaseCommand.toString() throw
             * IllegalArgumentException.
             */
            private NetQualityBean(Builder builder) {
                setScore(builder.score);
                setExtra(builder.extra);
            }


            public static Builder newBuilder() {
                return new Builder();
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public ExtraBeanX getExtra() {
                return extra;
            }

            public void setExtra(ExtraBeanX extra) {
                this.extra = extra;
            }

            /**
             * score also defaults to 0.0 in the builder, so calling score() is the only way to
             * send a non-zero value.
             */
            @Keep
            public final static class Builder {
                private double score;
                private ExtraBeanX extra;

                private Builder() {
                }

                public Builder score(double score) {
                    this.score = score;
                    return this;
                }

                public Builder extra(ExtraBeanX extra) {
                    this.extra = extra;
                    return this;
                }

                public NetQualityBean build() {
                    return new NetQualityBean(this);
                }
            }

            /**
             * The only extra bean with content. Its public constructor takes ext, so new
             * ExtraBeanX("x") serializes as {"ext":"x"}.
             */
            @Keep
            public static class ExtraBeanX {

                private String ext;

                public ExtraBeanX(String ext) {
                    this.ext = ext;
                }
            }
        }

        @Keep
        public static class BatteryBean {
            /**
             * Here leave is an int, while MemoryBean.leave is a String. Battery leave therefore
             * prints as a bare number such as 80, and memory leave as a quoted string such as
             * "80".
             */
            private int leave;
            private ExtraBeanXX extra;

            private BatteryBean(Builder builder) {
                setLeave(builder.leave);
                setExtra(builder.extra);
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public int getLeave() {
                return leave;
            }

            public void setLeave(int leave) {
                this.leave = leave;
            }

            public ExtraBeanXX getExtra() {
                return extra;
            }

            public void setExtra(ExtraBeanXX extra) {
                this.extra = extra;
            }

            /**
             * leave defaults to 0 in this builder, so a battery bean built without calling leave()
             * reports 0.
             */
            @Keep
            public final static class Builder {
                private int leave;
                private ExtraBeanXX extra;

                private Builder() {
                }

                public Builder leave(int leave) {
                    this.leave = leave;
                    return this;
                }

                public Builder extra(ExtraBeanXX extra) {
                    this.extra = extra;
                    return this;
                }

                public BatteryBean build() {
                    return new BatteryBean(this);
                }
            }

            /**
             * Empty like ExtraBean, so it gives {} when set.
             */
            @Keep
            public static class ExtraBeanXX {
            }
        }

        @Keep
        public static class MemoryBean {
            private String leave;
            private ExtraBeanXXX extra;
            /**
             * A primitive that is always sent, so an unset used goes out as 0.0. NaN or infinity
             * here fails serialization in the same way as score.
             */
            private double used;


            /**
             * The three fields are copied through setters without checks, so a negative used or a
             * null leave passes through unchanged.
             */
            private MemoryBean(Builder builder) {
                setLeave(builder.leave);
                setExtra(builder.extra);
                setUsed(builder.used);
            }

            public static Builder newBuilder() {
                return new Builder();
            }


            public String getLeave() {
                return leave;
            }

            public double getUsed() {
                return used;
            }

            public void setLeave(String leave) {
                this.leave = leave;
            }

            public ExtraBeanXXX getExtra() {
                return extra;
            }

            public void setExtra(ExtraBeanXXX extra) {
                this.extra = extra;
            }

            public void setUsed(double used) {
                this.used = used;
            }

            /**
             * Builder fields start at null and 0.0, and build() passes on whatever has been set,
             * whatever the order of calls.
             */
            @Keep
            public final static class Builder {
                private String leave;
                private ExtraBeanXXX extra;
                private double used;

                private Builder() {
                }

                public Builder leave(String leave) {
                    this.leave = leave;
                    return this;
                }

                public Builder extra(ExtraBeanXXX extra) {
                    this.extra = extra;
                    return this;
                }

                public Builder used(double used) {
                    this.used = used;
                    return this;
                }

                public MemoryBean build() {
                    return new MemoryBean(this);
                }
            }

            @Keep
            public static class ExtraBeanXXX {
            }
        }
    }
}
