package com.dorlevia.sqdclib.testing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the README's start command as a separate process: the console on a world folder with the
 * example pack, the test pack and any extra packs (or with given packs alone), fed the given lines
 * on standard input.
 */
public final class ConsoleRun {

    private ConsoleRun() {
    }

    /** Everything the console printed, standard output and log lines together. */
    public static String run(Path world, List<String> extraPacks, String... lines) throws IOException, InterruptedException {
        List<String> packs = new ArrayList<>(List.of("stubs/example", "src/test/resources/packs/testing"));
        packs.addAll(extraPacks);
        return runWithPacks(world, packs, lines);
    }

    /**
     * The console with these packs alone. A line {@code wait <ms>} is not sent: it lets that much
     * real time pass once the lines before it have been sent, for what plays on the wall clock.
     */
    public static String runWithPacks(Path world, List<String> packs, String... lines) throws IOException, InterruptedException {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "net.minecraft.client.main.Main", "--world", world.toString()));
        for (String pack : packs) {
            command.add("--pack");
            command.add(pack);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuffer output = new StringBuffer();
        CompletableFuture<Void> reading = CompletableFuture.runAsync(() -> new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).lines()
                .forEach(line -> output.append(line).append('\n')));
        // The lines go in once the player has joined, so a wait counts from there.
        while (process.isAlive() && output.indexOf("[console] Dev joined") < 0) Thread.sleep(20);
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                if (line.startsWith("wait ")) {
                    Thread.sleep(Long.parseLong(line.substring("wait ".length())));
                } else {
                    in.write(line + "\n");
                    in.flush();
                }
            }
            in.write("stop\n");
        }
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        reading.join();
        return output.toString();
    }

    public static String run(Path world, String... lines) throws IOException, InterruptedException {
        return run(world, List.of(), lines);
    }

    /** The README's start command itself, through Maven (already compiled), with one pack and no lines. */
    public static String start(Path world, String pack) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("mvn", "-q", "exec:java", "-Dexec.args=--world " + world + " --pack " + pack)
                .redirectErrorStream(true).start();
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }
}
