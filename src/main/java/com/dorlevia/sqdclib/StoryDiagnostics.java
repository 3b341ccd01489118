package com.dorlevia.sqdclib;

import com.mojang.logging.LogUtils;
import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.sqdclib.dialogue.Dialogues;
import com.dorlevia.sqdclib.quest.Quests;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

/**
 * Reports, on server start, whether the three story datapack registries were created, what they
 * hold, and how many json files exist under the path Minecraft scans.
 *
 * <p>The path must carry the registry namespace as an extra directory layer:
 * {@code data/<pack_namespace>/<registry_namespace>/<registry_path>/}. When a registry is empty,
 * this check looks for files placed directly under {@code data/<pack_namespace>/<registry_path>/}
 * and prints the expected path.</p>
 */
@EventBusSubscriber(modid = SQDCLib.MOD_ID)
public final class StoryDiagnostics {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String JSON = ".json";

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // The overworld's registry access includes the datapack registries loaded for this server.
        RegistryAccess access = server.overworld().registryAccess();
        ResourceManager resources = server.getResourceManager();

        report(access, resources, Quests.REGISTRY_KEY, "story_quest");
        report(access, resources, Dialogues.REGISTRY_KEY, "story_dialogue");
        report(access, resources, Cutscenes.REGISTRY_KEY, "story_cutscene");
    }

    /** The directory path a datapack registry's files must live under. */
    public static String expectedPrefix(ResourceKey<? extends Registry<?>> key) {
        ResourceLocation id = key.location();
        // Example: a key mymod:quests gives mymod/quests, while minecraft:quests gives just
        // quests.
        return id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    private static <T> void report(RegistryAccess access, ResourceManager resources,
                                   ResourceKey<Registry<T>> key, String label) {
        String prefix = expectedPrefix(key);
        // Scans every pack namespace, so this counts json files, not registry entries. It runs
        // even when the registry is missing.
        Map<ResourceLocation, Resource> found = resources.listResources(prefix, path -> path.getPath().endsWith(JSON));

        access.registry(key).ifPresentOrElse(registry -> {
            // An empty registry means the registry exists but no file was parsed into it.
            if (registry.size() == 0) {
                LOGGER.warn("[sqdclib] {} is registered but holds no entries. Datapack directory: data/<pack_namespace>/{}/",
                        label, prefix);
                explainMissing(resources, prefix, label);
            } else {
                LOGGER.info("[sqdclib] {} holds {} entries {} loaded from {} resource file(s) under data/<pack_namespace>/{}/",
                        label, registry.size(), registry.keySet(), found.size(), prefix);
            }
        }, () -> LOGGER.error(
                "[sqdclib] {} was never created. DataPackRegistryEvent did not reach this mod, which means the mod constructor or the mod bus listener is missing.",
                label));
    }

    /**
     * Distinguishes the two failure modes: a missing registry namespace directory, or missing files.
     */
    private static void explainMissing(ResourceManager resources, String prefix, String label) {
        // Only the first slash is used, so sqdclib/a/b leaves a/b as the path without the
        // namespace layer.
        int slash = prefix.indexOf('/');
        if (slash < 0) {
            return; // minecraft namespace has no extra directory layer to check
        }
        String withoutNamespace = prefix.substring(slash + 1);
        // Finding files here means they were placed one directory too shallow.
        Map<ResourceLocation, Resource> misplaced = resources.listResources(withoutNamespace, path -> path.getPath().endsWith(JSON));
        if (!misplaced.isEmpty()) {
            LOGGER.warn(
                    "[sqdclib] {} found {} json file(s) under '{}' instead. The datapack path is missing the registry namespace layer: it must be data/<pack_namespace>/{}/, not data/<pack_namespace>/{}/",
                    label, misplaced.size(), withoutNamespace, prefix, withoutNamespace);
        } else {
            LOGGER.warn(
                    "[sqdclib] {} found no json files anywhere under '{}' or '{}'. Check that the files are present in this jar or pack, and that this is not a stale world with a fixed pack list.",
                    label, prefix, withoutNamespace);
        }
    }

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private StoryDiagnostics() {}
}
