package com.lornera.chenjunwuliudriver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's main (mvn -q test-compile exec:java): runs AppLauncher under Robolectric. */
public class RunApp {
    /** The stand-in server's seed account. */
    static final String PHONE = "13800138000";
    static final String PASSWORD = "123456";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
