/*
 * Holds two string settings, a card type and a record mode, and prints both as quoted values in
 * toString.
 */
package com.zalrevio.ykxjlib.library.net.model;

//蓝牙基础配置
public class BleConfig {
    public String card_type; //名片类型
    public String record_mode; //录音模式


    @Override
    public String toString() {
        return "BleConfig{" +
                "card_type='" + card_type + '\'' +
                ", record_mode='" + record_mode + '\'' +
                '}';
    }
}
