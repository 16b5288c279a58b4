/*
 * Robolectric tests of ServiceStatus: that setMessage turns a status word into that word, a colon
 * and its meaning, and that a timed-out latch wait, copied into a status through its
 * ActionException, gives code -1 and a timeout message.
 */
package etc.obu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ActionException;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceStatusTest {

    @Test
    public void statusWordsAreTranslated() {
        ServiceStatus status = new ServiceStatus();
        status.setMessage("9302");
        assertEquals("9302:MAC错误", status.getMessage());
        // The expected text keeps the word's own case and gives the unknown-error text where the
        // word has no listed meaning.
        status.setMessage("6a82");
        assertEquals("6a82:未知错误", status.getMessage());
        status.setMessage("6C10");
        assertEquals("6C10:Le错误", status.getMessage());
    }

    @Test
    public void anUnansweredWaitTimesOutIntoTheStatus() {
        ServiceStatus status = new ServiceStatus();
        try {
            // Nothing counts this latch down, so the wait has to end in ActionException, and
            // reaching fail() means it returned instead.
            new TimeoutCountDownLatch(1, 100).awaitWithTimeout();
            fail();
        } catch (ActionException e) {
            e.copyProperty(status);
        }
        assertEquals(-1, status.getServiceCode());
        assertEquals("接口请求超时，请检查设备连接状态。。。", status.getServiceInfo());
    }
}
