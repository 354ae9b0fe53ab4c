package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs a stand-in server in a JVM of its own and keeps the lines it prints. */
public class StubProcess {

    public final List<String> lines = new CopyOnWriteArrayList<>();
    private final Process process;

    public StubProcess(String mainClass) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass, new File("stubs").getAbsolutePath())
                .redirectErrorStream(true).start();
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

    /** The lines that start with the given word, that word taken off. */
    public List<String> linesOf(String word) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String line : lines) if (line.startsWith(word + " ")) found.add(line.substring(word.length() + 1));
        return found;
    }

    public void stop() {
        process.destroy();
    }
}
