/*
 * Checks that the verification core's GcmMessageHandlerService queues an incoming push as exactly
 * one pending JobScheduler job. That job targets libverify's GcmMessageDeliverService, so pushes
 * received here are processed by the libverify delivery path. JobIntentService's static enqueuer
 * map is cleared first so the job reaches the JobScheduler of this test's application.
 */
package ru.pelraro.verify.core.gcm;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.pelraro.libverify.gcm.GcmMessageDeliverService;

@RunWith(RobolectricTestRunner.class)
public class VerifyGcmMessageHandlerServiceTest {

    /**
     * JobIntentService keeps its enqueuers (with the JobScheduler of the application they were
     * made for) in a static map; each test has a new application, so the map starts empty.
     */
    @Before
    public void forgetEnqueuersOfEarlierTests() throws Exception {
        // If the support library's private field is renamed, getDeclaredField throws
        // NoSuchFieldException and setup fails.
        java.lang.reflect.Field field = android.support.v4.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        field.setAccessible(true);
        ((java.util.Map<?, ?>) field.get(null)).clear();
    }

    @Test
    public void pushIsQueuedForTheLibverifyDeliverService() {
        Context context = RuntimeEnvironment.getApplication();
        // This is the handler in ru.pelraro.verify.core.gcm, not the libverify class of the same
        // name.
        GcmMessageHandlerService service = Robolectric.buildService(GcmMessageHandlerService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("from", "YOUR_GCM_SENDER_ID");
        bundle.putString("data", "{\"action\":\"completed\",\"session_id\":\"s-9\"}");

        service.onMessageReceived(new RemoteMessage(bundle));

        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        // Only the target class is checked here, not the job id.
        assertEquals(GcmMessageDeliverService.class.getName(), jobs.get(0).getService().getClassName());
    }
}
