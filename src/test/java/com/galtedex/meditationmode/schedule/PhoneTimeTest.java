package com.galtedex.meditationmode.schedule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tests of the schedules run on the phone's clock and WorkManager of PhoneTime. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.work")
public abstract class PhoneTimeTest {

    @Before
    public void setUpPhoneTime() throws Exception {
        PhoneTime.setUp();
    }

    @After
    public void tearDownPhoneTime() {
        PhoneTime.tearDown();
    }
}
