package com.torbevo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import backendstub.BackendServer;

/**
 * The README's start: runs the backend replacement and the app from its launcher under Robolectric, then the steps
 * given in -Dsteps ("click TEXT; menu TITLE; pick CHOICE; type HINT=TEXT; back; wait", separated by ';'), printing each screen.
 * Its name keeps it out of `mvn test`; run it with `mvn -q test -Dtest=AppStart -Dsteps="..."`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        BackendServer backend = BackendServer.start(URI.create(System.getProperty("ccap.backend")).getPort());
        Host host = new Host().launch();
        print("start", host);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String command = step.split(" ", 2)[0];
            String argument = step.contains(" ") ? step.split(" ", 2)[1].trim() : "";
            switch (command) {
                case "click": host.click(argument); break;
                case "menu": host.menu(argument); break;
                case "pick": host.pick(argument); break;
                case "type": host.type(argument.split("=", 2)[0], argument.split("=", 2)[1]); break;
                case "back": host.back(); break;
                default: host.settle();
            }
            print(step, host);
        }
        host.stop();
        backend.stop();
    }

    private static void print(String step, Host host) {
        System.out.println("== " + step);
        for (String text : host.screen()) System.out.println("   " + text);
    }
}
