package stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A stand-in server in a JVM of its own for one test class (a class rule), and the lines it prints.
 * Robolectric puts Conscrypt first, which breaks the JDK's TLS server inside the test JVM.
 */
public class StubProcess extends ExternalResource {

    public final List<String> lines = new CopyOnWriteArrayList<>();
    private final String mainClass;
    private Process process;

    public StubProcess(String mainClass) {
        this.mainClass = mainClass;
    }

    @Override
    protected void before() throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), mainClass,
                new File("stubs").getAbsolutePath()).redirectErrorStream(true).start();
        CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.equals("ready")) ready.countDown();
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        if (!ready.await(20, TimeUnit.SECONDS)) throw new IllegalStateException("no start: " + lines);
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            // The next class's server binds the same ports.
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    /** The lines that start with the given word, that word taken off. */
    public List<String> linesOf(String word) {
        List<String> found = new ArrayList<>();
        for (String line : lines) if (line.startsWith(word + " ")) found.add(line.substring(word.length() + 1));
        return found;
    }

    /** The "request" lines the shop server printed for a path, e.g. "/v1/mall/login", oldest first. */
    public List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String line : linesOf("request")) if (line.startsWith(path + " ")) found.add(line);
        return found;
    }

    /** The action lists the ad server got for a network, e.g. "[1,3]". */
    public List<String> uploads(int sdkId) {
        List<String> found = new ArrayList<>();
        for (String line : linesOf("upload")) {
            Map<String, Object> upload = JSON.parseObject(line, Map.class);
            if (Integer.valueOf(sdkId).equals(upload.get("sdkId"))) found.add(String.valueOf(upload.get("actionList")).replace(" ", ""));
        }
        return found;
    }

    /**
     * Runs the main looper, its clock in step with real time, until done holds; then a second more,
     * so throttles clear.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
