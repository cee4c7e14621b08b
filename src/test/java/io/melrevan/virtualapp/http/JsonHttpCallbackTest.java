/*
 * Exercises OkhttpRequestUtil.get and post against an in-process com.sun HttpServer that answers
 * by path suffix. An envelope status of 1 reaches onSuccess, 2 onNoData and 0 onFailure; an HTTP
 * 500 reaches onError with 500, and an unreachable server onError with -1. Each request gets a
 * Recorder that logs hook names in call order and whether every hook ran on the main looper. The
 * test pumps that looper until finish arrives. setUp points AppConfig.primaryBaseUrl at the server
 * for each test, and tearDown clears it.
 */
package io.melrevan.virtualapp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.OkhttpRequestUtil;

/**
 * The request envelope's branches, against a local server that answers per path and echoes what
 * it received.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonHttpCallbackTest {

    /**
     * Started on a free port in setUp and stopped in tearDown; otherAnswersReachTheirHooks also
     * stops it part-way to make the next request fail to connect.
     */
    private HttpServer server;

    /**
     * The echo answer's data object parses into this class; its fields match the JSON keys, so the
     * parsed data is the request as the server received it.
     */
    public static class Echo {
        String method;
        String query;
        String body;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back below for the base URL; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the whole request body; read returns -1 at the end, and the > 0 test also
            // stops on a zero-length read.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String answer;
            int code = 200;
            // Matching on the suffix means api/echo and the other paths reach these branches
            // whatever prefix the request carries.
            if (path.endsWith("/echo")) {
                // The method, query and body are pasted into the JSON without escaping, so an
                // echoed value must contain no quote or backslash; plain form text like game_id=12
                // qualifies.
                answer = "{\"status\":1,\"message\":\"\",\"data\":{\"method\":\"" + exchange.getRequestMethod()
                        + "\",\"query\":\"" + exchange.getRequestURI().getRawQuery() + "\",\"body\":\"" + body + "\"}}";
            } else if (path.endsWith("/list")) {
                answer = "{\"status\":1,\"message\":\"\",\"data\":[{\"a\":1}]}";
            } else if (path.endsWith("/none")) {
                answer = "{\"status\":2,\"message\":\"暂无数据\",\"data\":null}";
            } else if (path.endsWith("/fail")) {
                answer = "{\"status\":0,\"message\":\"参数错误\",\"data\":null}";
            } else {
                // Any other path, such as api/broken, gets HTTP 500 with a body that is not JSON.
                code = 500;
                answer = "oops";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the String length, because the 暂无数据 and 参数错误
            // messages use multi-byte characters.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The trailing slash lets relative paths such as api/echo be appended directly.
        AppConfig.primaryBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that nothing later keeps sending requests to this stopped server.
        AppConfig.primaryBaseUrl = null;
    }

    /** Records the hooks called, in order, and whether they ran on the main thread. */
    private static class Recorder<T> extends JsonHttpCallback<T> {
        /**
         * Hook names in the order they were called; await stops once finish is among them.
         */
        final List<String> calls = new ArrayList<>();
        T data;
        /**
         * Starts true and is ANDed on every hook, so a single hook run off the main thread leaves
         * it false for good.
         */
        boolean onMain = true;

        Recorder(java.lang.reflect.Type type) {
            // The type tells JsonHttpCallback what to parse data into; with String.class, data
            // arrives as its raw JSON text.
            super(RuntimeEnvironment.getApplication(), type);
        }

        private void record(String call) {
            // Robolectric runs the test on the main looper's thread, so hooks posted back and run
            // by idleMainLooper pass this check, while a hook called straight from a network
            // thread clears onMain.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            calls.add(call);
        }

        @Override
        public void onStart(int id) {
            record("start");
        }

        @Override
        public void onSuccess(T response, int id) {
            data = response;
            record("success");
        }

        @Override
        public void onNoData(int code, String message) {
            record("noData " + code + " " + message);
        }

        @Override
        public void onFailure(int code, String message) {
            record("failure " + code + " " + message);
        }

        @Override
        public void onError(int code, String message) {
            record("error " + code);
        }

        @Override
        public void onFinish(int id) {
            record("finish");
        }

        /**
         * Polls for up to 10 s, idling the main looper every 10 ms so that hooks posted from the
         * network thread run. On timeout it returns anyway, and the assertion on calls fails
         * instead.
         */
        Recorder<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (!calls.contains("finish") && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return this;
        }
    }

    @Test
    public void postSendsFormAndParsesDataOnMainThread() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The value is an Integer, so the form has to carry its string form, game_id=12.
        params.put("game_id", 12);
        Recorder<Echo> post = new Recorder<>(Echo.class);
        OkhttpRequestUtil.post(RuntimeEnvironment.getApplication(), "api/echo", params, post);
        post.await();
        // The exact order is checked: start first, success next, finish last, with no noData,
        // failure or error between them.
        assertEquals("[start, success, finish]", post.calls.toString());
        assertTrue(post.onMain);
        assertEquals("POST", post.data.method);
        // The echoed body is the form-encoded POST body; the message argument prints it if the
        // assertion fails.
        assertTrue(post.data.body, post.data.body.contains("game_id=12"));

        Recorder<Echo> get = new Recorder<>(Echo.class);
        // With get, the same params must land in the query string instead of a body.
        OkhttpRequestUtil.get(RuntimeEnvironment.getApplication(), "api/echo", params, get);
        assertEquals("GET", get.await().data.method);
        assertTrue(get.data.query, get.data.query.contains("game_id=12"));
    }

    @Test
    public void stringTypeGetsRawJsonOfData() throws Exception {
        Recorder<String> raw = new Recorder<>(String.class);
        OkhttpRequestUtil.post(RuntimeEnvironment.getApplication(), "api/list", new HashMap<>(), raw);
        // The array under data comes back as its own JSON text, without the surrounding envelope.
        assertEquals("[{\"a\":1}]", raw.await().data);
    }

    @Test
    public void otherAnswersReachTheirHooks() throws Exception {
        Recorder<String> none = new Recorder<>(String.class);
        // A null params map is accepted by both post and get.
        OkhttpRequestUtil.post(RuntimeEnvironment.getApplication(), "api/none", null, none);
        assertEquals("[start, noData 2 暂无数据, finish]", none.await().calls.toString());

        Recorder<String> fail = new Recorder<>(String.class);
        OkhttpRequestUtil.get(RuntimeEnvironment.getApplication(), "api/fail", null, fail);
        assertEquals("[start, failure 0 参数错误, finish]", fail.await().calls.toString());

        Recorder<String> http = new Recorder<>(String.class);
        OkhttpRequestUtil.post(RuntimeEnvironment.getApplication(), "api/broken", null, http);
        // A non-2xx status reaches onError with the HTTP code and is not parsed as an envelope.
        assertEquals("[start, error 500, finish]", http.await().calls.toString());

        // After the stop, the next connection fails, and the failure reaches onError with code -1.
        server.stop(0);
        Recorder<String> offline = new Recorder<>(String.class);
        OkhttpRequestUtil.post(RuntimeEnvironment.getApplication(), "api/echo", null, offline);
        assertEquals("[start, error -1, finish]", offline.await().calls.toString());
    }

    @Test
    public void noDataFallsBackToFailureWhenNotOverridden() throws Exception {
        List<String> calls = new ArrayList<>();
        // Only onFailure and onFinish are overridden, so the status-2 answer has no onNoData
        // override to land in.
        ContextHttpCallback callback = new ContextHttpCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void onFailure(int code, String message) {
                calls.add("failure " + code);
            }

            @Override
            public void onFinish(int id) {
                calls.add("finish");
            }
        };
        OkhttpRequestUtil.get(RuntimeEnvironment.getApplication(), "api/none", null, callback);
        long end = System.currentTimeMillis() + 10_000;
        while (!calls.contains("finish") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The no-data status 2 reaches onFailure as its code; there is no start entry because
        // onStart is not overridden.
        assertEquals("[failure 2, finish]", calls.toString());
    }
}
