package com.dorlevia.sqdclib.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dorlevia.sqdclib.storystate.action.StoryAction;
import com.dorlevia.sqdclib.storystate.condition.StoryCondition;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

/**
 * A quest: a set of {@link QuestObjective}s plus when it is offered and how
 * it ends. It is <b>data, not code</b> — conditions and effects are
 * {@link StoryCondition}s and {@link StoryAction}s, so a quest can be defined
 * purely as a {@code .json} file or registered from code.
 *
 * <p>Lifecycle, in one screen:
 * <ol>
 *   <li>{@code visible_when} — should the quest be shown at all?</li>
 *   <li>{@code prerequisites} — which quests must be completed first?</li>
 *   <li>{@code on_start} → active → {@code fail_when} / objectives evaluated
 *       on each refresh.</li>
 *   <li>completed when every objective is done; failed when {@code fail_when}
 *       triggers. Either one runs its action list and records the outcome.</li>
 * </ol>
 *
 * @param schema version integer for migrations (default 1). A value newer
 *               than {@link #CURRENT_SCHEMA} is rejected at load time so a
 *               future file never silently half-parses.
 */
public record QuestDefinition(
        int schema,
        Component title,
        Optional<Component> description,
        QuestKind kind,
        List<ResourceLocation> prerequisites,
        Optional<StoryCondition> visibleWhen,
        List<QuestObjective> objectives,
        Optional<StoryCondition> failWhen,
        List<StoryAction> onStart,
        List<StoryAction> onComplete,
        List<StoryAction> onFail
) {
    /** The quest-file version this build of the mod understands. */
    public static final int CURRENT_SCHEMA = 1;

    /**
     * Only title is required. The rest default to schema 1, kind MAIN, no condition, or an empty
     * list. The field names are the JSON keys, so renaming one orphans existing files. A file with
     * only a title decodes fine, but with no objectives it can never complete through refresh().
     */
    public static final Codec<QuestDefinition> CODEC = RecordCodecBuilder.<QuestDefinition>create(instance ->
            instance.group(
                    Codec.INT.optionalFieldOf("schema", CURRENT_SCHEMA).forGetter(QuestDefinition::schema),
                    ComponentSerialization.CODEC.fieldOf("title").forGetter(QuestDefinition::title),
                    ComponentSerialization.CODEC.optionalFieldOf("description").forGetter(QuestDefinition::description),
                    QuestKind.CODEC.optionalFieldOf("kind", QuestKind.MAIN).forGetter(QuestDefinition::kind),
                    ResourceLocation.CODEC.listOf().optionalFieldOf("prerequisites", List.of())
                            .forGetter(QuestDefinition::prerequisites),
                    StoryCondition.CODEC.optionalFieldOf("visible_when").forGetter(QuestDefinition::visibleWhen),
                    QuestObjective.CODEC.listOf().optionalFieldOf("objectives", List.of())
                            .forGetter(QuestDefinition::objectives),
                    StoryCondition.CODEC.optionalFieldOf("fail_when").forGetter(QuestDefinition::failWhen),
                    StoryAction.CODEC.listOf().optionalFieldOf("on_start", List.of())
                            .forGetter(QuestDefinition::onStart),
                    StoryAction.CODEC.listOf().optionalFieldOf("on_complete", List.of())
                            .forGetter(QuestDefinition::onComplete),
                    StoryAction.CODEC.listOf().optionalFieldOf("on_fail", List.of())
                            .forGetter(QuestDefinition::onFail)
            ).apply(instance, QuestDefinition::new))
            .validate(QuestDefinition::validateSchema);

    /**
     * Only newer schemas are rejected. Older, zero or negative values pass unchanged, and nothing
     * here migrates them.
     */
    private static DataResult<QuestDefinition> validateSchema(QuestDefinition definition) {
        if (definition.schema() > CURRENT_SCHEMA) {
            // An error result makes the decode of this definition fail, rather than yielding a
            // partly read quest. The message is built lazily through the supplier.
            return DataResult.error(() -> "quest schema " + definition.schema()
                    + " is newer than this build supports (" + CURRENT_SCHEMA + ")");
        }
        return DataResult.success(definition);
    }
}
