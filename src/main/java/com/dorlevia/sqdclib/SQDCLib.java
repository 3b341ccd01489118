/*
 * Registers the library's mod-bus hooks from the constructor and fills in the story system around
 * them. It adds a per-entity story progress attachment and routes StoryBridge's quest, dialogue
 * and cutscene calls to Quests, Dialogues and Cutscenes. It also declares the network payloads in
 * each direction under one protocol version, and creates three datapack registries for quest,
 * dialogue and cutscene definitions. The two listeners fire only after the constructor has
 * attached them to the mod bus.
 */
package com.dorlevia.sqdclib;

import com.mojang.logging.LogUtils;
import com.dorlevia.sqdclib.cutscene.CutsceneDefinition;
import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.sqdclib.cutscene.net.CutsceneSeekPayload;
import com.dorlevia.sqdclib.cutscene.net.CutsceneSkipPayload;
import com.dorlevia.sqdclib.cutscene.net.CutsceneStartPayload;
import com.dorlevia.sqdclib.cutscene.net.CutsceneStopPayload;
import com.dorlevia.sqdclib.cutscene.net.PlayVideoPayload;
import com.dorlevia.sqdclib.cutscene.net.QteResultPayload;
import com.dorlevia.sqdclib.cutscene.net.QteStartPayload;
import com.dorlevia.sqdclib.cutscene.net.StandInPayload;
import com.dorlevia.sqdclib.cutscene.net.VideoFinishedPayload;
import com.dorlevia.sqdclib.dialogue.DialogueDefinition;
import com.dorlevia.sqdclib.dialogue.Dialogues;
import com.dorlevia.sqdclib.dialogue.net.DialogueClosePayload;
import com.dorlevia.sqdclib.dialogue.net.DialogueOpenPayload;
import com.dorlevia.sqdclib.dialogue.net.DialogueSelectPayload;
import com.dorlevia.sqdclib.dialogue.net.DialogueSubmitPayload;
import com.dorlevia.sqdclib.music.net.MusicStartPayload;
import com.dorlevia.sqdclib.music.net.MusicStopPayload;
import com.dorlevia.sqdclib.quest.QuestDefinition;
import com.dorlevia.sqdclib.quest.Quests;
import com.dorlevia.sqdclib.storystate.StoryProgress;
import com.dorlevia.sqdclib.storystate.action.StoryBridge;
import com.dorlevia.sqdclib.storystate.net.WorldStatePayload;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

/**
 * SQDC lib mod entry point.
 */
@Mod(SQDCLib.MOD_ID)
public final class SQDCLib {

    public static final String MOD_ID = "sqdclib";
    /** Single source of truth for the network protocol version. */
    public static final String NETWORK_VERSION = "4";

    private static final Logger LOGGER = LogUtils.getLogger();

    // --- Attachments ---------------------------------------------------
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MOD_ID);

    /**
     * The factory passes the holder through only when it is a Player and otherwise builds
     * StoryProgress with null. copyOnDeath carries the progress over to the respawned player. sync
     * uses StoryProgress.SYNC_HANDLER to send it to clients.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<StoryProgress>> STORY_PROGRESS =
            ATTACHMENT_TYPES.register("story_progress", () ->
                    AttachmentType.serializable(holder -> new StoryProgress(
                                    holder instanceof net.minecraft.world.entity.player.Player p ? p : null))
                            .copyOnDeath()
                            .sync(StoryProgress.SYNC_HANDLER)
                            .build());

    public SQDCLib(IEventBus modEventBus, ModContainer modContainer) {
        // The deferred register must be attached to the mod bus, or STORY_PROGRESS never gets
        // bound to a registered attachment type.
        ATTACHMENT_TYPES.register(modEventBus);

        // Both listeners are bound to this instance and run during startup, when NeoForge posts
        // the payload and new-registry events on the mod bus.
        modEventBus.addListener(this::registerPayloads);
        modEventBus.addListener(this::registerDataPackRegistries);

        // Each starter is handed over as a method reference, so a call routed through StoryBridge
        // lands in Quests, Dialogues or Cutscenes. The wiring happens once in the constructor,
        // before any world loads.
        StoryBridge.questStarter(Quests::start);
        StoryBridge.questCompleter(Quests::complete);
        StoryBridge.dialogueStarter(Dialogues::start);
        StoryBridge.cutsceneStarter(Cutscenes::play);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Every payload below shares this version string, and NeoForge compares it between client
        // and server when they connect.
        PayloadRegistrar registrar = event.registrar(NETWORK_VERSION);

        // playToClient payloads are sent by the server and handled on the client; playToServer
        // payloads go the other way. The handler runs on the receiving side.
        registrar.playToClient(WorldStatePayload.TYPE, WorldStatePayload.STREAM_CODEC, WorldStatePayload::handle);
        registrar.playToClient(DialogueOpenPayload.TYPE, DialogueOpenPayload.STREAM_CODEC, DialogueOpenPayload::handle);
        registrar.playToClient(DialogueClosePayload.TYPE, DialogueClosePayload.STREAM_CODEC, DialogueClosePayload::handle);
        // Selection and submit replies come back from the client, pairing with the open and close
        // payloads the server sends above.
        registrar.playToServer(DialogueSelectPayload.TYPE, DialogueSelectPayload.STREAM_CODEC, DialogueSelectPayload::handle);
        registrar.playToServer(DialogueSubmitPayload.TYPE, DialogueSubmitPayload.STREAM_CODEC, DialogueSubmitPayload::handle);

        registrar.playToClient(CutsceneStartPayload.TYPE, CutsceneStartPayload.STREAM_CODEC, CutsceneStartPayload::handle);
        registrar.playToClient(CutsceneStopPayload.TYPE, CutsceneStopPayload.STREAM_CODEC, CutsceneStopPayload::handle);
        registrar.playToClient(CutsceneSeekPayload.TYPE, CutsceneSeekPayload.STREAM_CODEC, CutsceneSeekPayload::handle);
        // Skip is the only cutscene message a client sends; start, stop and seek all come from the
        // server.
        registrar.playToServer(CutsceneSkipPayload.TYPE, CutsceneSkipPayload.STREAM_CODEC, CutsceneSkipPayload::handle);

        registrar.playToClient(QteStartPayload.TYPE, QteStartPayload.STREAM_CODEC, QteStartPayload::handle);
        registrar.playToServer(QteResultPayload.TYPE, QteResultPayload.STREAM_CODEC, QteResultPayload::handle);

        registrar.playToClient(StandInPayload.TYPE, StandInPayload.STREAM_CODEC, StandInPayload::handle);

        registrar.playToClient(MusicStartPayload.TYPE, MusicStartPayload.STREAM_CODEC, MusicStartPayload::handle);
        registrar.playToClient(MusicStopPayload.TYPE, MusicStopPayload.STREAM_CODEC, MusicStopPayload::handle);

        registrar.playToClient(PlayVideoPayload.TYPE, PlayVideoPayload.STREAM_CODEC, PlayVideoPayload::handle);
        // Video finished is the client's answer to PlayVideoPayload, just as QteResultPayload
        // answers QteStartPayload.
        registrar.playToServer(VideoFinishedPayload.TYPE, VideoFinishedPayload.STREAM_CODEC, VideoFinishedPayload::handle);
    }

    private void registerDataPackRegistries(DataPackRegistryEvent.NewRegistry event) {
        // The same codec is passed as the network codec, so the registry's entries are also sent
        // to connected clients rather than staying server-only.
        event.dataPackRegistry(Quests.REGISTRY_KEY, QuestDefinition.CODEC, QuestDefinition.CODEC);
        event.dataPackRegistry(Dialogues.REGISTRY_KEY, DialogueDefinition.CODEC, DialogueDefinition.CODEC);
        event.dataPackRegistry(Cutscenes.REGISTRY_KEY, CutsceneDefinition.CODEC, CutsceneDefinition.CODEC);
        // Logs the three registry ids once creation is requested. A datapack's files must sit
        // under the namespace and path of these ids to be loaded.
        LOGGER.info("[sqdclib] datapack registries registered: {} {} {}",
                Quests.REGISTRY_KEY.location(), Dialogues.REGISTRY_KEY.location(), Cutscenes.REGISTRY_KEY.location());
    }
}
