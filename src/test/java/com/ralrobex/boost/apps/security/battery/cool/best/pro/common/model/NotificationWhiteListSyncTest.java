/*
 * Tests that an app on the notification white list served by the config host keeps its
 * notifications, while an app not on the list has its notifications intercepted. A local HTTP
 * server answers every path with the same shifted JSON body and records each path it is asked for.
 * The "basemodules.host" property points the app at that server. The test then clears
 * DataSyncHelper's singleton, replays the SiSS start intent from launch, and polls
 * AppListDefaults.shouldIntercept until the list takes effect. Finally it posts two notifications
 * to a bound HgNMS listener and checks which one is stored and which stays active.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.NotificationInterceptTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.HgNMS;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.SiSS;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationWhiteListSyncTest {

    /**
     * The application Robolectric built for this test; its queue of started services still holds
     * the intents sent at launch, which the loop below drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so a later test in the same JVM is
        // never left pointing at this port.
        System.clearProperty("basemodules.host");
        server.stop(0);
    }

    @Test
    public void appsOnTheWhiteListFromTheConfigHostAreLeftAlone() throws Exception {
        // the config host's data, each character moved the way StringDecoder.decode(text, -15) undoes
        StringBuilder body = new StringBuilder();
        // Each character is raised by 15 code points, so '{' (123) is sent as 138. The list holds
        // only CHAT, with a timeOut of 3600000 ms, one hour.
        for (char c : ("{\"data\":{\"list\":[\"" + CHAT + "\"],\"timeOut\":3600000}}").toCharArray()) {
            body.append((char) (c + 15));
        }
        // Shifted characters above 127 take two bytes in UTF-8, so the Content-Length has to come
        // from this array and not from the string length.
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        // The handler runs on the server's thread while the test thread reads the list, so the
        // list is copy-on-write.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port; getAddress reads it back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body; the recorded paths let the test require exactly one
        // request, to the white-list endpoint.
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("basemodules.host", "http://127.0.0.1:" + server.getAddress().getPort());
        install(GAME, false);
        install(CHAT, false);

        // the sync service the application started at launch, with the helper of this process
        Field helper = DataSyncHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Setting the static field to null means the next use builds a new helper in this test's
        // process.
        helper.set(null, null);
        Intent sync = null;
        // Drains every service started at launch and keeps the last intent whose component is
        // SiSS; sync stays null if none was started.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            sync = SiSS.class.getName().equals(started.getComponent().getClassName()) ? started : sync;
        }
        // Builds the service from that intent and delivers one start command (flags 0, startId 1),
        // which starts the fetch.
        Robolectric.buildService(SiSS.class, sync).create().startCommand(0, 1);
        // The sync runs off the test thread, so each condition is polled up to 500 × 10 ms = 5 s
        // rather than checked once.
        for (int i = 0; i < 500 && !AppListDefaults.shouldIntercept(app, GAME); i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 500 && AppListDefaults.shouldIntercept(app, CHAT); i++) {
            Thread.sleep(10);
        }
        // A second fetch, or a request to any other path, fails here.
        assertEquals(Arrays.asList("/config/notifyWhiteLists"), asked);

        HgNMS listener = bindListener();
        StatusBarNotification chat = post(listener, CHAT, 1, "Hi", 1000L, 0);
        post(listener, GAME, 2, "Bonus", 1000L, 0);
        // awaitStored waits for one stored entry, and it must be GAME's; CHAT's notification must
        // remain the listener's only active one.
        assertEquals(GAME, awaitStored(1).get(0).pkg);
        assertEquals(Arrays.asList(chat), Arrays.asList(listener.getActiveNotifications()));
    }
}
