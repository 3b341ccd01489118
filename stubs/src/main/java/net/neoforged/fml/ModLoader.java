// Stand-in for FML's mod loading: not the real FML.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds each META-INF/neoforge.mods.toml on the class path, scans the classes beside it, constructs
 * the @Mod class and registers the @EventBusSubscriber classes, as FML does on a client.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    /** A loaded mod and the folder its classes and resources come from. */
    public record LoadedMod(ModContainer container, Path root) {
    }

    public static List<LoadedMod> loadMods() {
        List<LoadedMod> mods = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Path toml = Path.of(url.toURI());
                Matcher matcher = MOD_ID.matcher(Files.readString(toml));
                // Only the first modId in the file is read, so a toml declaring several mods loads
                // just one here, unlike FML, which loads each declared mod.
                if (!matcher.find()) continue;
                Path root = toml.getParent().getParent();
                mods.add(load(matcher.group(1), root, loader));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return mods;
    }

    private static LoadedMod load(String modId, Path root, ClassLoader loader) throws IOException {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modBus);
        Class<?> modClass = null;
        for (Class<?> type : scan(root, loader)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) continue;
            // This host is a client with an integrated server, so client-only subscribers load too.
            if (!Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            IEventBus bus = subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS;
            try {
                bus.register(type);
            } catch (RuntimeException e) {
                LOGGER.error("[loader] {} refused the listeners of {}: {}", subscriber.bus(), type.getName(), e.getMessage());
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class for " + modId);
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer) works here; FML
            // also accepts a constructor taking any subset of its allowed parameter types, Dist
            // among them.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e);
        }
        LOGGER.info("[loader] loaded mod {}", modId);
        return new LoadedMod(container, root);
    }

    private static List<Class<?>> scan(Path root, ClassLoader loader) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // Not loadable here: nothing for the loader to register.
                }
            }
        }
        return classes;
    }
}
