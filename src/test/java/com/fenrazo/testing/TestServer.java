/*
 * Runs one in-process Server for the whole test JVM, created on the first control call. Each
 * Robolectric sandbox has its own copy of this class's statics, so the server is shared through a
 * Function kept in the system properties. Each public command becomes a string action (fresh,
 * stop, last:uri, list:name) that this Function dispatches. answerLast delays one route by
 * swapping in a one-shot proxy, and await pumps the main looper until a condition holds.
 */
package com.fenrazo.testing;

import android.os.Looper;

import com.fenrazo.common.R;
import com.fenrazo.server.Server;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用的后台替身：在 server_url 的端口上于本进程内启动一次，每个测试前从 seed.json 重置。
 */
public final class TestServer {

    /** 各个 Robolectric 沙箱共用同一个服务器（端口只有一个），经系统属性取得 */
    private static final String KEY = "com.fenrazo.testing.TestServer";

    private TestServer() {
    }

    /** 启动（只一次）并把状态重置为 seed.json */
    public static void fresh() {
        control("fresh");
    }

    /** 停下服务器（之后的请求得到网络异常）；fresh() 再启动 */
    public static void stop() {
        control("stop");
    }

    /** 下一次对 uri 的请求先让出服务器一秒再处理，其间到达的请求先得到回复 */
    public static void answerLast(String uri) {
        control("last:" + uri);
    }

    /** 服务器状态中一个列表（如 "confirmedMessages"）的 JSON 文本 */
    public static String list(String name) {
        return control("list:" + name);
    }

    @SuppressWarnings("unchecked")
    private static synchronized String control(String action) {
        // System properties and java.util.function.Function are the same objects in every sandbox,
        // while Server and this class are loaded again per sandbox. Storing a Function lets a
        // later sandbox reach the first sandbox's server without touching its classes.
        Object handle = System.getProperties().get(KEY);
        if (handle == null) {
            try {
                // The seed path is built from the basedir system property, or from "." when it is
                // unset, giving for example ./stubs/server/seed.json.
                final Server server = new Server(RuntimeEnvironment.getApplication().getString(R.string.server_url),
                        System.getProperty("basedir", ".") + "/stubs/server/seed.json");
                handle = (Function<String, String>) a -> {
                    try {
                        if (a.equals("stop")) {
                            server.stop();
                        } else if (a.startsWith("list:")) {
                            return server.state(a.substring(5));
                        } else if (a.startsWith("last:")) {
                            answerLast(server, a.substring(5));
                        } else {
                            // Any action other than stop, list: or last: counts as fresh: it
                            // starts the server only if it is not running, then resets it to the
                            // seed.
                            if (!server.isAlive()) {
                                server.start(Server.SOCKET_READ_TIMEOUT, true);
                            }
                            server.reset();
                        }
                        return null;
                    } catch (IOException e) {
                        // Function.apply cannot throw checked exceptions, so they are wrapped
                        // here.
                        throw new UncheckedIOException(e);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                };
                System.getProperties().put(KEY, handle);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return ((Function<String, String>) handle).apply(action);
    }

    /** 把 uri 的接口换成只用一次的包装：在服务器锁内 wait，锁放开一秒，再交回原接口 */
    @SuppressWarnings("unchecked")
    private static void answerLast(Server server, String uri) throws ReflectiveOperationException {
        Field field = Server.class.getDeclaredField("routes");
        field.setAccessible(true);
        // Takes Server's private routes map, keyed by request uri, so one route can be replaced in
        // place.
        Map<String, Object> routes = (Map<String, Object>) field.get(server);
        Object api = routes.get(uri);
        Class<?> type = Class.forName(Server.class.getName() + "$Api", false, Server.class.getClassLoader());
        routes.put(uri, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Restores the original route before anything else, so only the next request to uri is
            // delayed.
            routes.put(uri, api);
            // wait gives up server's monitor, which the caller must hold, for up to one second, so
            // requests that lock the server meanwhile are answered first; it then takes the
            // monitor back.
            server.wait(1000);
            // setAccessible allows the call even when Api is not public to this package.
            method.setAccessible(true);
            try {
                return method.invoke(api, args);
            } catch (InvocationTargetException e) {
                // Rethrows the route's own exception instead of the reflective wrapper.
                throw e.getCause();
            }
        }));
    }

    /** 让主线程消息队列运行，直到条件成立；10 秒内不成立则测试失败 */
    public static void await(BooleanSupplier condition) {
        // Each round idles the main looper, checks the condition, and only then tests the
        // ten-second deadline, so a condition met during the last idle still passes; rounds are
        // about 20 ms apart.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("等待超时（10 秒）");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
