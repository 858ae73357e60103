/*
 * Calls the default uncaught-exception handler directly, then checks that StandIn's "crashes" list
 * holds exactly one report whose log contains the exception's message.
 */
package com.velletia;

import com.velletia.standin.StandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The application's crash handler keeps a crash's report and uploads it. */
public class CrashReportTest extends AppTestCase {

    @Test
    public void anUncaughtExceptionIsReportedToTheServer() {
        // Calling the handler directly keeps the exception from being thrown on the test thread,
        // which would end the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("播放器崩溃"));
        assertEquals(1, StandIn.list("crashes").size());
        assertTrue(StandIn.list("crashes").get(0).getAsJsonObject().get("log").getAsString().contains("播放器崩溃"));
    }
}
