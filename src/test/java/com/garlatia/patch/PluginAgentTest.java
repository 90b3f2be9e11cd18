/*
 * Tests PluginAgent and HostParams against Robolectric's application: that the first started
 * application is kept, that host params replace each other whole and map onto HTTP headers, and
 * when device reports are posted. Reports are caught by a JDK HttpServer on a free local port.
 * Statics survive across tests, so each test resets or replaces what it reads.
 */
package com.garlatia.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garlatia.patch.data.DiskCache;
import com.garlatia.patch.patch.Agent;
import com.garlatia.patch.util.ChannelUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginAgentTest {

    /**
     * Created only by the report test; the After hook checks for null because the other tests
     * leave it unset.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void startPluginKeepsTheFirstApplicationAndCountsOneStartup() throws Exception {
        // Before any start, checkVoice answers false and getLocalChannels returns null.
        Device.stopPlugin();
        assertFalse(PluginAgent.checkVoice("sn"));
        assertNull(PluginAgent.getLocalChannels());

        Application app = Device.startPlugin();
        // Read after one start and used only as a baseline, so startups counted earlier do not
        // matter.
        long count = DiskCache.getStartupCount();
        assertSame(app, PluginAgent.getApplication());
        assertSame(app, Agent.getContext());
        assertTrue(System.currentTimeMillis() - DiskCache.getLastStartupTime() < 60_000);
        assertTrue(PluginAgent.checkVoice("sn"));

        // A second start, with another application or with null, is ignored: the first application
        // stays and no startup is counted.
        PluginAgent.startPlugin(new Application(), false);
        PluginAgent.startPlugin(null, true);
        assertSame(app, PluginAgent.getApplication());
        assertEquals(count, DiskCache.getStartupCount());

        // Device.startPlugin clears the stored application first, so this counts as a fresh start
        // and adds exactly one.
        Device.startPlugin();
        assertEquals(count + 1, DiskCache.getStartupCount());
        assertFalse(PluginAgent.onKey(4, null));
    }

    @Test
    public void hostParamsAreReplacedWholeAndMappedOntoHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("curDomain", "{\"api\":\"http://api\",\"cdn\":\"http://cdn\"}");
        params.put("hwBrand", "b");
        params.put("User-Agent", "ua");
        HostParams.initParams(params);
        // Null and an empty map leave the previous params in place, so the first map's values are
        // still read below.
        HostParams.initParams(null);
        HostParams.initParams(new HashMap<>());
        assertEquals("http://api", HostParams.getApiDomain());
        assertEquals("http://cdn", HostParams.getCdnDomain());
        // Host params double as HTTP headers under their own names, including standard ones such
        // as User-Agent; a key never given is absent, not empty.
        assertEquals("b", HostParams.getHttpHeader().get("hwBrand"));
        assertEquals("ua", HostParams.getHttpHeader().get("User-Agent"));
        assertNull(HostParams.getHttpHeader().get("deviceId"));

        Map<String, String> other = new HashMap<>();
        other.put("curDomain", "{not json");
        other.put("channel", "c");
        // A non-empty map replaces the old one whole: hwBrand disappears, and unparsable curDomain
        // JSON yields empty domains rather than an exception.
        HostParams.initParams(other);
        assertNull(HostParams.getParam("hwBrand"));
        // ChannelUtil reads its channel from the same params.
        assertEquals("c", ChannelUtil.getChannel());
        assertEquals("", HostParams.getApiDomain());
        assertEquals("", HostParams.getCdnDomain());
    }

    @Test
    public void deviceIdAndChannelChangesReportTheDeviceToTheApiDomain() throws Exception {
        BlockingQueue<Headers> reports = new LinkedBlockingQueue<>();
        // Port 0 picks a free port, read back below to build the api domain.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/device/info", exchange -> {
            // Only POSTs are recorded; the handler answers 200 with no body (length -1) to
            // whatever arrives.
            if ("POST".equals(exchange.getRequestMethod())) {
                reports.add(exchange.getRequestHeaders());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Device.startPlugin();

        Map<String, String> params = new HashMap<>();
        params.put("curDomain", "{\"api\":\"http://127.0.0.1:" + server.getAddress().getPort() + "\"}");
        params.put("channel", "c1");
        PluginAgent.initParams(params);
        // initParams with an api domain sends one report; poll waits up to 5 seconds because the
        // upload runs on its own thread.
        assertEquals("c1", reports.poll(5, TimeUnit.SECONDS).getFirst("channel"));

        // A new deviceId triggers another report, which still carries the earlier channel.
        PluginAgent.addParam("deviceId", "d1");
        Headers report = reports.poll(5, TimeUnit.SECONDS);
        assertEquals("d1", report.getFirst("deviceId"));
        assertEquals("c1", report.getFirst("channel"));

        PluginAgent.addParam("appId", "a1");
        // Adding appId triggers no report, so nothing arrives within half a second.
        assertNull(reports.poll(500, TimeUnit.MILLISECONDS));

        // A blank api domain makes uploadDeviceInfo return early, so even a deviceId change sends
        // nothing.
        PluginAgent.addParam("curDomain", "{\"api\":\" \"}");
        PluginAgent.addParam("deviceId", "d2");
        assertNull(reports.poll(500, TimeUnit.MILLISECONDS));
    }
}
