package com.zalrevio.ykxjlib.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.manager.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The badge screen's list, on a RecyclerView laid out as BadgeListFragment sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeAdapterTest {

    private int height = 1600;
    private RecyclerView list;
    private BadgeAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new MyLinearLayoutManager(activity));
        adapter = new BadgeAdapter(new BadgeAdapter.IItemClickCallback() {
            public void onConnectBle(String address) {
            }

            public void onRefreshList(View v) {
            }

            public void onSelectBle(BleDevice bleDevice) {
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    @Test
    public void theCheckedBadgeIsShownInUse() throws Exception {
        List<BleDevice> paired = devices("A");
        List<BleDevice> available = devices("B", "C");
        adapter.updateList(paired, available, null);
        assertShown("已配对的设备", "A", "可用设备", "B", "C");
        adapter.updateList(paired, available, "mac-B");
        assertShown("已配对的设备", "A", "可用设备", "B in use", "C");
        adapter.updateList(paired, available, "mac-C");
        assertShown("已配对的设备", "A", "可用设备", "B", "C in use");
    }

    @Test
    public void scrollingWhileAShorterListArrivesShowsThatList() throws Exception {
        height = 300;
        adapter.updateList(null, devices("A", "B", "C", "D", "E", "F", "G", "H", "I", "J"), null);
        settle();
        list.scrollBy(0, 200);
        adapter.updateList(null, devices("A", "B"), null);
        list.scrollBy(0, 100);
        assertShown("可用设备", "A", "B");
    }

    @Test
    public void theListAfterACheckIsClearedIsReplacedByTheNextOne() throws Exception {
        adapter.updateList(null, devices("A", "B"), "mac-A");
        assertShown("可用设备", "A in use", "B");
        adapter.updateList(null, devices("X", "Y"), null);
        assertShown("可用设备", "X", "Y");
        adapter.updateList(null, devices("A", "B"), null);
        assertShown("可用设备", "A", "B");
    }

    private static List<BleDevice> devices(String... names) {
        List<BleDevice> devices = new ArrayList<>();
        for (String name : names) {
            devices.add(new BleDevice(name, "mac-" + name));
        }
        return devices;
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** Lets the differ's background diff land, then lays the list out. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layout();
        }
    }

    /** Settles the list until it shows the expected rows, for at most 10 s. */
    private void assertShown(String... expected) throws InterruptedException {
        List<String> rows = null;
        for (int i = 0; i < 20 && !Arrays.asList(expected).equals(rows); i++) {
            settle();
            try {
                rows = shown();
            } catch (NullPointerException e) {
                rows = null; // a row not laid out yet
            }
        }
        assertEquals(Arrays.asList(expected), rows);
    }

    /** Each row bound at each adapter position: a title, or a name with " in use" when so shown. */
    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.tv_title);
            if (title != null) {
                rows.add(title.getText().toString());
            } else {
                boolean inUse = row.findViewById(R.id.tv_badge_status).getVisibility() == View.VISIBLE;
                rows.add(((TextView) row.findViewById(R.id.tv_badge_name)).getText() + (inUse ? " in use" : ""));
            }
        }
        return rows;
    }
}
