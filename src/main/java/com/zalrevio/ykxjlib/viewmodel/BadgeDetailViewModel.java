/*
 * Supplies badge details to observers through a LiveData field: requestBleDetail waits two seconds
 * on a new thread, then posts a fixed detail record.
 */
package com.zalrevio.ykxjlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

public class BadgeDetailViewModel extends AndroidViewModel {

    public MutableLiveData<BleDetail> mData = new MutableLiveData<>();

    public BadgeDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void requestBleDetail() {
        new Thread(() -> {
            try {
                // If interrupted, the stack trace is printed and the record is posted early
                // anyway.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BleDetail bleDetail = new BleDetail(0.52d, 0.88d, "v1.33", "1.1655646", "张三的工牌");
            // postValue is used because this runs off the main thread; observers receive the value
            // on the main thread.
            mData.postValue(bleDetail);
        }).start();
    }

    public static class BleDetail {
        public double electricity;
        public double memory;
        public String version;
        public String id;
        public String name;

        public BleDetail(double electricity, double memory, String version, String id, String name) {
            this.electricity = electricity;
            this.memory = memory;
            this.version = version;
            this.id = id;
            this.name = name;
        }
    }
}
