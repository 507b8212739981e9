package com.lanmedex.followapp_core;

import org.junit.After;
import org.junit.Before;

import school.SchoolServer;

/** A test against a fresh school server stand-in, the app's singletons anew. */
public abstract class ServerTest {

    protected SchoolServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }
}
