package com.cydetec.common.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calroto.vr.R;
import com.cydetec.common.vr.prompt.VrSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Job 29: the house-viewing prompt shows the agent, the house card and a running countdown; an
 * appointment card's response closes the prompt for the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgScreenPromptActivityTest {

    @Test
    public void showsTheCardWithACountdownAndClosesOnResponse() {
        Application app = RuntimeEnvironment.getApplication();
        VrSdk.mApplicationContext = app;
        String house = "{\"houseName\":\"Lakeside 3F\",\"houseCode\":\"H7\",\"price\":\"300\",\"price_text\":\"万\"}";
        Intent intent = new Intent(app, MsgScreenPromptActivity.class)
                .putExtras(MsgScreenPromptActivity.buildArguments("", "Agent Li", 11L, 22L, house, "u1", "a1", 30_000L));
        ActivityController<MsgScreenPromptActivity> prompt = Robolectric.buildActivity(MsgScreenPromptActivity.class, intent).setup();
        MsgScreenPromptActivity activity = prompt.get();
        assertTrue(MsgScreenPromptActivity.isActive);
        assertEquals("Agent Li", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("Lakeside 3F", ((TextView) activity.findViewById(R.id.tv_house_source_title)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:27", ((TextView) activity.findViewById(R.id.tv_countdown)).getText().toString());

        activity.findViewById(R.id.ll_response_immediately).performClick();
        assertTrue(activity.isFinishing());
    }
}
