package com.galtedex.meditationmode.monitor;

import org.junit.After;

/** The supervision tests leave no singleton behind for the tests that follow them. */
public abstract class MonitorTestBase {
    @After
    public void leaveNoSingletons() {
        MonitorHost.clear();
    }
}
