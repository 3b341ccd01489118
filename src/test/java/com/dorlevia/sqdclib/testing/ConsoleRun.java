package com.dorlevia.sqdclib.testing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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

    /** The console with these packs alone. */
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
        process.getOutputStream().write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return output;
    }

    public static String run(Path world, String... lines) throws IOException, InterruptedException {
        return run(world, List.of(), lines);
    }
}
