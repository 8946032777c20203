package fenrorex;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraditionalConverterTest {

    @Test
    public void simplifiedTextComesBackTraditional() {
        assertEquals("語音識別", TraditionalConverter.convertToTraditional(RuntimeEnvironment.getApplication(), "语音识别"));
    }
}
