/*
 * Singleton that picks a concrete IBleManager from a server receive-card config and forwards the
 * interface calls to it. init reads StartParams from PrefsMgr and requests the config. It maps
 * card_type "1" to ShBleManager and every other value to SbcBleManager with the received record
 * mode. It then stores that delegate in mIBleManager and runs the delegate's init with the
 * caller's callback. Request and mapping failures go through RetryWithDelay, and when errors reach
 * onError or the catch block with no delegate set, the Sbc manager is used. Most forwarding
 * methods need a delegate, so callers should wait for the init callback and call init again after
 * destroy.
 */
package com.zalrevio.ykxjlib.manager;

import android.support.annotation.WorkerThread;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.library.net.HttpHelper;
import com.zalrevio.ykxjlib.library.net.model.BaseResponse;
import com.zalrevio.ykxjlib.library.net.model.BleConfig;
import com.zalrevio.ykxjlib.library.net.model.BleConfigRequest;
import com.zalrevio.ykxjlib.library.net.rxjava.RetryWithDelay;
import com.zalrevio.ykxjlib.library.net.utils.RxUtils;
import com.zalrevio.ykxjlib.recorder.BleArchiveManager;
import com.zalrevio.ykxjlib.recorder.RecordMode;
import com.zalrevio.ykxjlib.recorder.callback.StartRecordCallback;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public class BleManager implements IBleManager {
  /**
   * volatile so the double-checked locking in get never hands another thread a partly constructed
   * instance.
   */
  private volatile static BleManager sINSTANCE;

  /**
   * Delegate chosen by init; null until init's result or fallback arrives, and again after
   * destroy.
   */
  private IBleManager mIBleManager;

  public static BleManager get() {
    if (sINSTANCE == null) {
      synchronized (BleManager.class) {
        // Second check under the lock keeps two threads that both saw null from building two
        // instances.
        if (sINSTANCE == null) {
          sINSTANCE = new BleManager();
        }
      }
    }
    return sINSTANCE;
  }

  private BleManager() {
  }

  public IBleManager getManagerImpl() {
    return mIBleManager;
  }

  /**
   * Returns at once after subscribing; success or failure reaches callBack only through the
   * delegate's init, which runs in onNext, onError or the catch block.
   */
  @WorkerThread
  @Override
  public void init(final BleManagerinitCallback callBack) {
    StartParams startParams = PrefsMgr.getStartParams(AppInitImpl.getApplication());
    // Starts as the dual mode for fallbacks that happen before the response is read; map sets it
    // before parsing card_type, so a later failure in map still leaves the server value here for
    // the fallback.
    final AtomicReference<String> recordMode = new AtomicReference<>(String.valueOf(RecordMode.RECORD_MODE_DUAL.val));
    try {
      HttpHelper.get().getReceiveCardConfig(new BleConfigRequest(startParams.getOrgCode(), startParams.getPid()))
          .map(new Function<BaseResponse<BleConfig>, IBleManager>() {
            @Override
            public IBleManager apply(@NonNull BaseResponse<BleConfig> bleConfigResponseWrap) throws Exception {

              // A null data object throws here as well and also goes to the retry path.
              Utils.sendLog(bleConfigResponseWrap.getData().toString());
              final String receiveCardType = bleConfigResponseWrap.getData().card_type;
              recordMode.set(bleConfigResponseWrap.getData().record_mode);
              Timber.d("onNext() called with: bleConfigResponseWrap = [" + bleConfigResponseWrap.getData() + "]");
              int receiveCardTypeNum = -1;
              // A null card_type throws here, which counts as a failure and goes to the retry
              // path. "0" and any unlisted value fall back to the Sbc manager.
              switch (receiveCardType) {
                case "0":
                  receiveCardTypeNum = 0;
                  break;
                case "1":
                  receiveCardTypeNum = 1;
                  break;
                case "2":
                  receiveCardTypeNum = 2;
                  break;
              }
              IBleManager bleManager = null;
              // Example: card_type "1" gives 1 and the ShBleManager singleton, "2" gives
              // SbcBleManager for the record mode, while "0" or "5" leave bleManager null here.
              switch (receiveCardTypeNum) {
                case 0:
                  break;
                case 1:
                  bleManager = ShBleManager.getInstance();
                  break;
                case 2:
                  bleManager = SbcBleManager.get(recordMode.get());
                  break;
                default:
                  break;
              }
              // RxJava 2 reports a null result from map as an error, so type "0" and unknown types
              // use the Sbc manager with the received record mode.
              if (bleManager == null) {
                bleManager = SbcBleManager.get(recordMode.get());
              }
              return bleManager;
            }
          })
          .retryWhen(new RetryWithDelay(10, 3000))
          .compose(RxUtils.<IBleManager>rxSchedulerHelper())
          .subscribe(new Observer<IBleManager>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull IBleManager bleManager) {
              mIBleManager = bleManager;
              if (mIBleManager == null) {
                mIBleManager = SbcBleManager.get(recordMode.get());
              }
              if(mIBleManager instanceof ShBleManager){
                BleArchiveManager.get().initShBleManager();
              }
              mIBleManager.init(callBack);
            }

            @Override
            public void onError(@NonNull Throwable t) {
              // The fallback runs only when no delegate is set; if one already exists, neither a
              // new delegate nor a callBack result comes from here.
              if (mIBleManager == null) {
                mIBleManager = SbcBleManager.get(recordMode.get());
                mIBleManager.init(callBack);
              }
            }

            @Override
            public void onComplete() {

            }
          });
    } catch (Throwable throwable) {
      // If building the request throws, for example when startParams is null, the error is
      // printed and the Sbc manager is used as in onError.
      throwable.printStackTrace();
      if (mIBleManager == null) {
        mIBleManager = SbcBleManager.get(recordMode.get());
        mIBleManager.init(callBack);
      }
    }

  }

  @Override
  public boolean isBleInit() {
    // Null-safe like isBleConnected, getConnectedMac, isRecording and the listener methods: with
    // no delegate it answers false.
    if (mIBleManager == null) {
      return false;
    }
    return mIBleManager.isBleInit();
  }


  @Override
  public void startSearch(IMyBleSearchCallback callback) {
    // Forwarding methods without a null check, such as this one, need init to have set a delegate
    // and destroy not to have cleared it.
    mIBleManager.startSearch(callback);
  }

  @Override
  public void connectDevice(String mac, IMyBleConnectCallback callback, boolean isConnectSync) {
    mIBleManager.connectDevice(mac, callback, isConnectSync);
  }

  @Override
  public void cancelConnect(String mac, IMyBleConnectCallback callback) {
    mIBleManager.cancelConnect(mac, callback);
  }

  @Override
  public void startRecord(StartRecordCallback iStartRecordCallback) {
    mIBleManager.startRecord(iStartRecordCallback);
  }

  @Override
  public void finishRecord(finishRecordCallback callback) {
    mIBleManager.finishRecord(callback);
  }

  @Override
  public BleStatus getRecordStatus() {
    return mIBleManager.getRecordStatus();
  }

  @Override
  public boolean isBleConnected() {
    if (mIBleManager == null) {
      return false;
    }
    return mIBleManager.isBleConnected();
  }

  @Override
  public boolean isBleConnected(String mac) {
    return mIBleManager.isBleConnected(mac);
  }

  @Override
  public String getBleName(String mac) {
    return mIBleManager.getBleName(mac);
  }

  @Override
  public void sendCmd(ISendCmdCallback<String> callback, String cmd, String... params) {
    mIBleManager.sendCmd(callback, cmd, params);
  }

  @Override
  public String getConnectedMac() {
    if (mIBleManager == null) {
      return null;
    }
    return mIBleManager.getConnectedMac();
  }

  @Override
  public boolean isRecording() {
    if (mIBleManager == null) {
      return false;
    }
    return mIBleManager.isRecording();
  }


  @Override
  public void pause() {
    mIBleManager.pause();
  }

  @Override
  public void addConnectListener(IMyBleConnectCallback callback) {
    // A listener added while there is no delegate is dropped, not kept for a later delegate.
    if (mIBleManager != null) {
      mIBleManager.addConnectListener(callback);
    }
  }

  @Override
  public void removeConnectListener(IMyBleConnectCallback callback) {
    if (mIBleManager != null) {
      mIBleManager.removeConnectListener(callback);
    }
  }

  @Override
  public BleSdkType getBleSdkType() {
    return mIBleManager.getBleSdkType();
  }

  @Override
  public String getVersion() {
    return mIBleManager.getVersion();
  }

  @Override
  public boolean isSHAndSetGps() {
    return mIBleManager.isSHAndSetGps();
  }

  @Override
  public void destroy() {
    if (mIBleManager != null) {
      // The connected device is disconnected with a null callback before the delegate is
      // destroyed.
      if (mIBleManager.isBleConnected()) {
        mIBleManager.cancelConnect(mIBleManager.getConnectedMac(), null);
      }
      mIBleManager.destroy();
      // Clearing the field lets a later init choose a new delegate and makes the null-safe methods
      // report no device.
      mIBleManager = null;
    }
  }

  @Override
  public void removeBleCallbacks(List<IMyBleSearchCallback> searchCallbacks, List<IMyBleConnectCallback> connectCallbacks) {
    if (mIBleManager != null) {
      mIBleManager.removeBleCallbacks(searchCallbacks, connectCallbacks);
    }
  }

  /**
   * Joins devices as "[name,mac]" pairs with no separator, e.g. two devices give
   * "[cam1,mac1][cam2,mac2]"; an empty list gives an empty string.
   */
  public static String parse(List<BleDevice> list) {
    StringBuffer sb = new StringBuffer();
    for (BleDevice data : list) {
      sb.append("[");
      sb.append(data.getName());
      sb.append(",");
      sb.append(data.getMac());
      sb.append("]");
    }
    return sb.toString();
  }
}
