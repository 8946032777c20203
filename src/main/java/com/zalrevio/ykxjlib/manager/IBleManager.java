/*
 * Contract shared by BleManager and the managers it delegates to, with the callback and result
 * types they exchange. Results come back only through callbacks: init reports through
 * BleManagerinitCallback, searches and connections through the listener types, and commands
 * through ISendCmdCallback.
 */
package com.zalrevio.ykxjlib.manager;

import com.zalrevio.ykxjlib.recorder.callback.StartRecordCallback;

import java.util.List;
import java.util.Map;

public interface IBleManager {

  /**
   * Each constant carries a fixed receiveType number, 1 or 2, readable through getBleSdkType on
   * the active manager.
   */
  enum BleSdkType {
    SHUANG_HOU(1),
    SHI_BI_CHI(2);
    public final int receiveType;

    BleSdkType(int receiveType) {
      this.receiveType = receiveType;
    }
  }

  enum BleStatus {
    DISCONNECTED, CONNECTED, RECORDING
  }


  interface finishRecordCallback {
    void onFinishRecord();
  }


  interface IMyBleSearchCallback {

    /**
     * 搜索开始
     */
    void onSearchStart();

    /**
     * 搜索停止
     */
    void onSearchStop();

    /**
     * 搜索取消
     */
    void onSearchCancel();

    /**
     * 搜索到蓝牙设备
     */
    void onFoundDevices(List<BleDevice> device);
  }

  /**
   * cancelConnect may receive null in place of this callback, as BleManager.destroy passes.
   */
  interface IMyBleConnectCallback {

    /**
     * 蓝牙设备连接成功或失败回调
     *
     * @param mac    Mac地址
     * @param status true:连接成功,false:连接失败
     */
    void onConnectStatus(String mac, boolean status);

  }

  /**
   * Delivers results in one call as a map from a String key to a CmdResult, each with a success
   * flag and a value of type T.
   */
  interface  ISendCmdCallback<T>{

    /**
     * 指令结果回调
     */

    void onCmdReceive(Map<String,CmdResult<T>> status);


  }

  /**
   * BleManager passes this callback unchanged to the chosen delegate's init, so that delegate
   * reports success.
   */
  interface BleManagerinitCallback {
    void onResult(boolean success);
  }

  /**
   * Plain holder with public mutable fields set straight from the constructor, without checks, so
   * result can be null.
   */
  class CmdResult<T> {
    public boolean isSuccess;
    public T result;

    public CmdResult(boolean s, T r) {
      isSuccess = s;
      result = r;
    }
  }


  /**
   * 执法仪设备初始化
   */
  void init(BleManagerinitCallback callback);

  /**
   * 蓝牙是否已初始化
   * @return
   */
  boolean isBleInit();

  /**
   * 执法仪设备搜索
   */
  void startSearch(IMyBleSearchCallback callback);

  /**
   * 执法仪连接
   */
  void connectDevice(String mac, IMyBleConnectCallback callback, boolean isConnectSync);

  /**
   * 执法仪取消连接（断开连接）
   */
  void cancelConnect(String mac, IMyBleConnectCallback callback);

  /**
   * 开启录像
   */
  void startRecord(StartRecordCallback iStartRecordCallback);

  /**
   * 停止录像
   */
  void finishRecord(finishRecordCallback callback);

  /**
   * 获取录像状态
   *
   * @return 录像状态
   */
  BleStatus getRecordStatus();

  /**
   * 蓝牙是否已连接
   */
  boolean isBleConnected();

  /**
   * 蓝牙是否已连接
   */
  boolean isBleConnected(String mac);

  /**
   * 获取指定蓝牙名称
   */
  String getBleName(String mac);

  /**
   * 发送指令到蓝牙设备
   */
  void sendCmd(ISendCmdCallback<String> callback, String cmd, String... params);


  /**
   * 获取已连接Mac地址
   */
  String getConnectedMac();

  /**
   * 蓝牙是否在录像过程中
   */
  boolean isRecording();

  /**
   * app进入后台，进行资源释放
   */
  void pause();

  /**
   * 添加连接设备监听
   *
   * @param callback 监听回调
   */
  void addConnectListener(IMyBleConnectCallback callback);

  /**
   * 删除连接设备监听
   */
  void removeConnectListener(IMyBleConnectCallback callback);

  /**
   * 获取当前使用的蓝牙类型
   */
  BleSdkType getBleSdkType();

  /**
   * 蓝牙sdk版本号
   */
  String getVersion();

  /**
   * 双厚Sdk录像时设置地理位置
   */
  boolean isSHAndSetGps();

  /**
   * 执法仪设备资源释放
   */
  void destroy();

  /**
   * 删除用于接收蓝牙回调的对象
   */
  void removeBleCallbacks(List<IMyBleSearchCallback> searchCallbacks, List<IMyBleConnectCallback> connectCallbacks);
}
