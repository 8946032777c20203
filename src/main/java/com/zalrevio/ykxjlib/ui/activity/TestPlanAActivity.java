/*
 * A manual test screen whose buttons each trigger one step of the badge recording workflow on the
 * ShBleManager singleton: read device details, start, finish and pause a recording, transfer and
 * decode the recorded file, list files, check status and assemble archive data. The steps hand
 * data on through fields. startRecord stores the recording name that the transfer button needs,
 * the transfer listener stores the local path that the decode button needs, and the list button
 * stores the list that btn_test7 reads, so the buttons must be pressed in that order. Most actions
 * start a fresh thread per click, and private helpers exercise JSON, Gson and reflection round
 * trips.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;

import com.fenrorex.sdk.ble.Flags;
import com.fenrorex.sdk.ble.bean.DeviceBean;
import com.fenrorex.sdk.ble.bean.FileListBean;
import com.google.gson.reflect.TypeToken;
import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.BleBadgeDetailBean;
import com.zalrevio.ykxjlib.bean.FileListBeanWrapper;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.databinding.YkxjFragmentTestPlanaBinding;
import com.zalrevio.ykxjlib.db.entity.RecordArchiveBean;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.manager.ShBleManager;
import com.zalrevio.ykxjlib.presenter.XJPageViewModel;
import com.zalrevio.ykxjlib.recorder.callback.StartRecordCallback;
import com.zalrevio.ykxjlib.ui.view.BleDetailDialog;
import com.zalrevio.ykxjlib.util.Utils;
import com.zalrevio.ykxjlib.viewmodel.BadgeListViewModel;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joor.Reflect;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TestPlanAActivity extends AppCompatActivity {

    private static final String TAG = "TestEntryActivity";

    @NonNull
    private YkxjFragmentTestPlanaBinding mBinding;
    private BleDetailDialog mDialog;
    private ShBleManager mShBleManager;
    private String mFileName;
    /**
     * Written by the file-list callback and read on the btn_test7 worker thread; volatile makes a
     * newly stored list reference visible to that other thread.
     */
    private volatile List<FileListBean> mFileList;
    /**
     * Local path of the last transferred file, set by the transfer listener's onFilePath; the
     * decode button only logs an error while it is null or empty.
     */
    private String mTransferredFilePath;
    private RecordArchiveBean recordArchiveBean;
    /**
     * Gives each of the three stages before UPLOADED one third of the overall progress, adding the
     * stages already passed. The switch is on the constant TRANSFERRED, so that branch is the one
     * taken: a stage progress of 0.5 gives (0.5 + 1) / 3 = 0.5.
     */
    private double getArchivingProgress(double archivingStatusProgress) {
        double result = 0;
        switch (XJPageViewModel.ArchiveStatus.TRANSFERRED) {
            case UNTRANSFORMED:
                result = archivingStatusProgress / 3;
                break;
            case TRANSFERRED:
                result = (archivingStatusProgress + 1) / 3;
                break;
            case DECODED:
                result = (archivingStatusProgress + 2) / 3;
                break;
            case UPLOADED:
                result = 1;
                break;
            default:
                break;

        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = YkxjFragmentTestPlanaBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Invokes the manager's static getInstance reflectively through jOOR; the cast throws
        // ClassCastException at runtime if that call returns any other type.
        mShBleManager = (ShBleManager) Reflect.on(ShBleManager.class).call("getInstance").get();
        // Runtime permission requests exist only from API 23, so older devices skip this; the
        // result for request code 10 is only passed on to super in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    10
            );
        }
        findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Timber.d("run: start request");
                        // Asks the badge for the VERSION, MEMORY, ELECTRICITY and SN_NUMBER flags;
                        // the reply map is keyed by those same flags and is read back into a
                        // detail bean that is only logged.
                        mShBleManager.sendCmd(new ShBleManager._ISendCmdCallback() {
                            @Override
                            public void onCmdReceive(ArrayMap<Flags, String> map) {
                                // The connected address serves both as the bean's first field and
                                // as the key for looking up the stored device name.
                                String currentBLEName = mShBleManager.getConnectedMac();
                                String bleName = mShBleManager.getBleName(currentBLEName);
                                final BleBadgeDetailBean bleBadgeDetailBean = new BleBadgeDetailBean(currentBLEName, bleName, map.get(Flags.SN_NUMBER), map.get(Flags.MEMORY), map.get(Flags.ELECTRICITY), map.get(Flags.VERSION));
                                Timber.d("onCmdReceive: bleBadgeDetailBean = " + bleBadgeDetailBean);
                            }
                        }, "", Flags.VERSION, Flags.MEMORY, Flags.ELECTRICITY, Flags.SN_NUMBER);
                    }
                }).start();
            }
        });
        findViewById(R.id.btn_test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("onClick: hahah");
                BadgeSettingsActivity.start(TestPlanAActivity.this);
            }
        });
        findViewById(R.id.btn_test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecord();
            }
        });
        findViewById(R.id.btn_test3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mShBleManager.finishRecord(new IBleManager.finishRecordCallback() {
                            @Override
                            public void onFinishRecord() {

                            }
                        });
                    }
                }).start();
            }
        });
        findViewById(R.id.btn_test4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfer needs the recording name that startRecord stored, so before a recording
                // has started this click does nothing.
                if (!TextUtils.isEmpty(mFileName)) {
                    ShBleManager.ITransferListener iTransferListener = new ShBleManager.ITransferListener() {
                        @Override
                        public void onFilePath(String fileName, String filePath) {
                            Timber.d("onFilePath() called with: fileName = [" + fileName + "], filePath = [" + filePath + "]");
                            // Stored for the decode button, which reads it from its own worker
                            // thread.
                            mTransferredFilePath = filePath;

                        }

                        @Override
                        public void onTransferStart() {
                            Timber.d("onTransferStart() called");
                        }

                        @Override
                        public void onTransferComplete() {
                            Timber.d("onTransferComplete() called");
                        }

                        @Override
                        public void onTransferProgress(double progress) {
                            Timber.d("onTransferProgress() called with: progress = [" + progress + "]");
                        }

                        @Override
                        public void onTransferError(int error) {

                        }
                    };
                    // Unlike most buttons, the transfer is started on the UI thread, and the
                    // listener only logs start, progress and completion.
                    mShBleManager.startTransfer(getApplicationContext(), mFileName, iTransferListener);
                }

            }
        });
        findViewById(R.id.btn_test5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The path must come from an earlier transfer; an unset path leads to the
                        // error log below instead of a decode.
                        if (!TextUtils.isEmpty(mTransferredFilePath)) {
                            mShBleManager.decodeFile(getApplicationContext(), mTransferredFilePath, new ShBleManager.IDecodeListener() {
                                @Override
                                public void onDecodeProgress(int schedule) {
                                    Timber.d("onDecodeProgress() called with: size = [" + schedule + "]");
                                }

                                @Override
                                public void onDecodeComplete(String fileName, String decodeFilePath) {
                                    Timber.d("onDecodeComplete() called with: fileName = [" + fileName + "], path = [" + decodeFilePath + "]");
                                }

                                @Override
                                public void onDecodeError() {

                                }
                            });
                        } else {
                            Timber.e("run: mTransferredFilePath = " + mTransferredFilePath);
                        }
                    }
                }).start();
            }
        });
        findViewById(R.id.btn_test6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mShBleManager.requestFileList(new ShBleManager.IRequestFileListCallback() {
                            @Override
                            public void onGetFileList(List<FileListBean> list) {
                                Timber.d("onGetFileList() called with: list = [" + parse(list) + "]");
                                // Keeps the raw list for btn_test7; parse is used only to build
                                // the logged form.
                                mFileList = list;
                            }
                        });
                    }
                }).start();
            }
        });
        findViewById(R.id.btn_test7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field once into a local so the null check, the empty check and
                        // get(0) all act on the same list even if a new list arrives meanwhile;
                        // only the first entry is logged.
                        List<FileListBean> fileList = mFileList;
                        if (fileList != null && !fileList.isEmpty()) {
                            Timber.d("start delete FileListBean = " + new FileListBeanWrapper(fileList.get(0)));
                        }
                    }
                }).start();
            }
        });
        findViewById(R.id.btn_test8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getBleStatus();
                    }
                }).start();
            }
        });
        findViewById(R.id.btn_test9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mShBleManager.pause();
                    }
                }).start();
            }
        });
        findViewById(R.id.btn_test10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                      startArchive();
                    }
                }).start();
            }
        });
    }

    /**
     * Fills an archive record with sign id "123" and the current mFileName, and a RecordParams
     * with a fixed sign id and org code; the view model is built directly on the application from
     * AppInitImpl.
     */
    private void startArchive() {
        BadgeListViewModel model = new BadgeListViewModel(AppInitImpl.getApplication());
        RecordArchiveBean archiveBean = new RecordArchiveBean();

        archiveBean.signId = String.valueOf(123);
        archiveBean.fileName = mFileName;

        RecordParams params = new RecordParams();
        params.setSignId("111");
        params.setOrgCode("fangzhiadmin_test");
    }

    /**
     * Called on a worker thread from btn_test8; the isRecording result is not kept.
     */
    private void getBleStatus() {
        mShBleManager.isRecording();
    }

    /**
     * Wraps each bean in a FileListBeanWrapper so the log line prints the wrappers; an empty list
     * yields an empty list, while a null list throws NullPointerException at the loop.
     */
    private List parse(List<FileListBean> list) {
        ArrayList<FileListBeanWrapper> wrappers = new ArrayList<>();
        for (FileListBean bean : list) {
            wrappers.add(new FileListBeanWrapper(bean));
        }
        return wrappers;
    }

    private void startRecord() {
        Timber.d("startRecord() called");
        // The callback hands back the recording's serial name on the badge.
        mShBleManager.startRecord(new StartRecordCallback() {
            @Override
            public void isRecording(String fileSerialNumber) {
                Timber.d("isRecording() called with: name = [" + fileSerialNumber + "]");
                // The recording's file name on the badge, which the transfer test (btn_test4) takes.
                mFileName = fileSerialNumber;
            }
        });
    }

    /**
     * getMethod finds only public methods, so testFunc must stay public for this lookup and for
     * test() to work. Logging the Type array directly prints the array's identity rather than
     * List<Person>.
     */
    private void testReflect() {
        try {
            Method method = TestPlanAActivity.this.getClass().getMethod("testFunc", List.class);
            final Type[] types = method.getGenericParameterTypes();
            Timber.d("testReflect: genericParameterTypes = " + types);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reflective target whose generic parameter type, List<Person>, is what test() passes to Gson.
     */
    public void testFunc(List<Person> people) {
        Timber.d("testFunc() called with: people = [" + people + "]");
    }

    /**
     * Builds a four-element JSON array, reads element 3 back as JSON text, lets Gson turn it into
     * List<Person> using testFunc's generic parameter type, then invokes testFunc with the result.
     * Element 3 comes from createJSONArray, so testFunc receives Person("sampleuser0", 80),
     * Person("sampleuser1", 81) and Person("sampleuser2", 82). Any failure is only printed, and
     * the array is logged either way.
     */
    private void test() {
        JSONArray jsonArray = new JSONArray();
        try {
            // Suffix -1 gives name "sampleuser-1" and age 79.
            JSONObject person = createJSONObject(-1);
            jsonArray.put(0, "hahah1");
            jsonArray.put(1, person);
            jsonArray.put(2, 5555);
            jsonArray.put(3, createJSONArray());



            Method method = TestPlanAActivity.this.getClass().getMethod("testFunc", List.class);
            final Type[] types = method.getGenericParameterTypes();
            // getString(3) yields the nested array's JSON text, and types[0] is the parameterized
            // List<Person>, so Gson builds Person elements; passing the raw List class instead
            // would give generic maps.
            Object obj = Utils.gson.fromJson(jsonArray.getString(3), types[0]);

            method.invoke(this, new Object[]{obj});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("test: jsonArray = " + jsonArray);
    }

    /**
     * The suffix is appended to the name and added to 80 for the age: suffix 2 gives
     * {"name":"sampleuser2","age":82}.
     */
    private static JSONObject createJSONObject(int suffix) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "sampleuser" + suffix);
            jsonObject.put("age", 80 + suffix);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Element type for Gson in test(); the field names match the JSON keys name and age, which is
     * how Gson fills them.
     */
    static class Person {
        String name;
        int age;

        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        @Override
        public String toString() {
            return "Person{" +
                    "name='" + name + '\'' +
                    ", age=" + age +
                    '}';
        }
    }

    /**
     * Puts the objects for suffixes 0, 1 and 2 at indexes 0 to 2; on a JSONException the loop
     * stops and the partial array is returned.
     */
    private static JSONArray createJSONArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 3; i++) {
            try {
                jsonArray.put(i, createJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return jsonArray;
    }

    /**
     * Produces [50,51,52], with value 50 + i at index i, and stops early on a JSONException.
     */
    private static JSONArray createJSONArray1() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 3; i++) {
            try {
                jsonArray.put(i, 50 + i);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return jsonArray;
    }

    /**
     * Round-trips two DeviceBean objects through Gson. The TypeToken subclass keeps
     * List<DeviceBean> past erasure so the parsed elements are DeviceBean, and the first loop runs
     * while the list is still empty, so it logs nothing.
     */
    private void testGson() {
        ArrayList<DeviceBean> deviceBeans = new ArrayList<>();
        for (DeviceBean db : deviceBeans) {
            Timber.d("testGson: bean = " + db);
        }
        deviceBeans.add(new DeviceBean("mac1", "name1"));
        deviceBeans.add(new DeviceBean("mac2", "name2"));
        final String s = Utils.gson.toJson(deviceBeans);
        Timber.d("testGson: s = " + s);
        final List<DeviceBean> gsonList = Utils.gson.fromJson(s, new TypeToken<List<DeviceBean>>(){}.getType());
        Timber.d("testGson: list = " + gsonList);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps one dialog instance and replaces its arguments on each call; the bean travels as a
     * Parcelable under "key_ble_detail" and the dialog is shown under the tag "BleDetailDialog".
     */
    public void showBleDetailDialog(BleBadgeDetailBean bleBadgeDetailBean) {
        if (mDialog == null) {
            mDialog = new BleDetailDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_ble_detail", bleBadgeDetailBean);
        mDialog.setArguments(bundle);
        mDialog.show(getSupportFragmentManager(), "BleDetailDialog");
    }
}
