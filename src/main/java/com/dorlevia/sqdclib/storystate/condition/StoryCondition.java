/*
 * Story conditions are small predicates over a player's story state, read from data through one
 * codec that dispatches on a "type" string and can nest. Five leaf records each check one value: a
 * flag, a completed quest, a counter, a text value or the world phase. Negate, All and Any wrap
 * other conditions and evaluate them recursively. Every condition offers test for the yes/no
 * answer and explain for a readable trace of actual against expected values, and explain on a
 * composite re-runs test on its children.
 */
package com.dorlevia.sqdclib.storystate.condition;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dorlevia.sqdclib.storystate.FlagScope;
import com.dorlevia.sqdclib.storystate.Story;
import com.dorlevia.sqdclib.storystate.WorldState;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public sealed interface StoryCondition permits
        StoryCondition.Flag,
        StoryCondition.Quest,
        StoryCondition.Counter,
        StoryCondition.Phase,
        StoryCondition.Text,
        StoryCondition.Negate,
        StoryCondition.All,
        StoryCondition.Any {

    /**
     * Codec.recursive hands buildCodec a lazy self-reference, so the composite records can decode
     * nested conditions through this same dispatch while CODEC itself is still being built.
     */
    Codec<StoryCondition> CODEC = Codec.recursive("StoryCondition", StoryCondition::buildCodec);

    private static Codec<StoryCondition> buildCodec(Codec<StoryCondition> self) {
        // The "type" string selects the map codec, and that record's fields sit beside "type" in
        // the same object, for example {"type":"counter","key":"kills","at_least":3}; on encode,
        // value.type() supplies the string.
        return Codec.STRING.partialDispatch("type",
                value -> DataResult.success(value.type()),
                type -> switch (type) {
                    case Flag.TYPE -> DataResult.success(Flag.codec());
                    case Quest.TYPE -> DataResult.success(Quest.codec());
                    case Counter.TYPE -> DataResult.success(Counter.codec());
                    case Phase.TYPE -> DataResult.success(Phase.codec());
                    case Text.TYPE -> DataResult.success(Text.codec());
                    // Composite cases receive self, so their children go back through the full
                    // type dispatch and may be nested to any depth.
                    case Negate.TYPE -> DataResult.success(Negate.codec(self));
                    case All.TYPE -> DataResult.success(All.codec(self));
                    case Any.TYPE -> DataResult.success(Any.codec(self));
                    // An unrecognised type becomes a DataResult error rather than an exception, so
                    // decoding reports the problem to its caller.
                    default -> DataResult.error(() -> "Unknown story condition type: " + type);
                });
    }

    /**
     * Evaluates against the state at call time; nothing is cached between calls.
     */
    boolean test(Player player);

    String type();

    /**
     * Produces diagnostic text showing the actual value next to the expected one.
     */
    String explain(Player player);

    /**
     * Scope defaults to ANY and value defaults to true, so {"type":"flag","flag":"met_king"}
     * passes once that flag is set.
     */
    record Flag(String flag, FlagScope scope, boolean value) implements StoryCondition {
        public static final String TYPE = "flag";

        public static MapCodec<Flag> codec() {
            return RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.STRING.fieldOf("flag").forGetter(Flag::flag),
                    FlagScope.CODEC.optionalFieldOf("scope", FlagScope.ANY).forGetter(Flag::scope),
                    Codec.BOOL.optionalFieldOf("value", true).forGetter(Flag::value)
            ).apply(instance, Flag::new));
        }

        @Override
        public boolean test(Player player) {
            // The result is compared with value, so value=false passes only while the flag is not
            // set in the given scope.
            return Story.hasFlag(player, scope, flag) == value;
        }

        @Override
        public String type() {
            return TYPE;
        }

        @Override
        public String explain(Player player) {
            return "flag \"" + flag + "\" (" + scope.getSerializedName() + ") is "
                    + Story.hasFlag(player, scope, flag) + ", expected " + value;
        }
    }

    record Quest(ResourceLocation quest) implements StoryCondition {
        public static final String TYPE = "quest";

        public static MapCodec<Quest> codec() {
            return RecordCodecBuilder.mapCodec(instance -> instance.group(
                    ResourceLocation.CODEC.fieldOf("quest").forGetter(Quest::quest)
            ).apply(instance, Quest::new));
        }

        @Override
        public boolean test(Player player) {
            return Story.isQuestCompleted(player, quest);
        }

        @Override
        public String type() {
            return TYPE;
        }

        @Override
        public String explain(Player player) {
            return "quest " + quest + " completed=" + Story.isQuestCompleted(player, quest);
        }
    }

    /**
     * at_least defaults to 1, so omitting it means "the counter has reached at least 1".
     */
    record Counter(String key, int atLeast) implements StoryCondition {
        public static final String TYPE = "counter";

        public static MapCodec<Counter> codec() {
            return RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.STRING.fieldOf("key").forGetter(Counter::key),
                    Codec.INT.optionalFieldOf("at_least", 1).forGetter(Counter::atLeast)
            ).apply(instance, Counter::new));
        }

        @Override
        public boolean test(Player player) {
            // The comparison is inclusive: a counter of 3 passes at_least 3 and fails at_least 4.
            return Story.getCounter(player, key) >= atLeast;
        }

        @Override
        public String type() {
            return TYPE;
        }

        @Override
        public String explain(Player player) {
            return "counter \"" + key + "\" is " + Story.getCounter(player, key) + ", need >= " + atLeast;
        }
    }

    record Phase(String phase) implements StoryCondition {
        public static final String TYPE = "phase";

        public static MapCodec<Phase> codec() {
            return RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.STRING.fieldOf("phase").forGetter(Phase::phase)
            ).apply(instance, Phase::new));
        }

        @Override
        public boolean test(Player player) {
            // Exact, case-sensitive match against the current phase of the player's level.
            return WorldState.get(player.level()).getPhase().equals(phase);
        }

        @Override
        public String type() {
            return TYPE;
        }

        @Override
        public String explain(Player player) {
            return "phase is \"" + WorldState.get(player.level()).getPhase() + "\", expected \"" + phase + "\"";
        }
    }

    // String match; omit `equals` to require the value to be set and non-empty.
    record Text(String key, Optional<String> equals) implements StoryCondition {
        /**
         * Serialised under "string" even though the record is named Text.
         */
        public static final String TYPE = "string";

        public static MapCodec<Text> codec() {
            return RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.STRING.fieldOf("key").forGetter(Text::key),
                    Codec.STRING.optionalFieldOf("equals").forGetter(Text::equals)
            ).apply(instance, Text::new));
        }

        @Override
        public boolean test(Player player) {
            String value = Story.getString(player, key);
            // If equals is present the stored value must match it exactly; if absent, any
            // non-empty value passes.
            return equals.map(expected -> expected.equals(value)).orElse(!value.isEmpty());
        }

        @Override
        public String type() {
            return TYPE;
        }

        @Override
        public String explain(Player player) {
            String value = Story.getString(player, key);
            return "string \"" + key + "\" is \"" + value + "\""
                    + equals.map(expected -> ", expected \"" + expected + "\"").orElse(", expected set and non-empty");
        }
    }

    /**
     * Written as {"type":"not","value":{...}} and inverts its single child.
     */
    record Negate(StoryCondition value) implements StoryCondition {
        public static final String TYPE = "not";

        public static MapCodec<Negate> codec(Codec<StoryCondition> self) {
            return RecordCodecBuilder.mapCodec(instance -> instance.group(
                    self.fieldOf("value").forGetter(Negate::value)
            ).apply(instance, Negate::new));
        }

        @Override
        public boolean test(Player player) {
            return !value.test(player);
        }

        @Override
        public String type() {
            return TYPE;
        }

        @Override
        public String explain(Player player) {
            return "not( " + value.explain(player) + " )";
        }
    }

    record All(List<StoryCondition> values) implements StoryCondition {
        public static final String TYPE = "all";

        public static MapCodec<All> codec(Codec<StoryCondition> self) {
            return RecordCodecBuilder.mapCodec(instance -> instance.group(
                    self.listOf().fieldOf("values").forGetter(All::values)
            ).apply(instance, All::new));
        }

        @Override
        public boolean test(Player player) {
            // Stops at the first failing child, so later children are not evaluated; an empty list
            // yields true.
            for (StoryCondition condition : values) {
                if (!condition.test(player)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String type() {
            return TYPE;
        }

        @Override
        public String explain(Player player) {
            // Each child is tested again and listed by index, and only failures are expanded, e.g.
            // all(0:ok, 1:fail [counter "kills" is 2, need >= 3]).
            StringBuilder builder = new StringBuilder("all(");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) builder.append(", ");
                StoryCondition condition = values.get(i);
                boolean ok = condition.test(player);
                builder.append(i).append(':').append(ok ? "ok" : "fail");
                if (!ok) {
                    builder.append(" [").append(condition.explain(player)).append(']');
                }
            }
            return builder.append(')').toString();
        }
    }

    record Any(List<StoryCondition> values) implements StoryCondition {
        public static final String TYPE = "any";

        public static MapCodec<Any> codec(Codec<StoryCondition> self) {
            return RecordCodecBuilder.mapCodec(instance -> instance.group(
                    self.listOf().fieldOf("values").forGetter(Any::values)
            ).apply(instance, Any::new));
        }

        @Override
        public boolean test(Player player) {
            // Returns on the first passing child; an empty list yields false.
            for (StoryCondition condition : values) {
                if (condition.test(player)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String type() {
            return TYPE;
        }

        @Override
        public String explain(Player player) {
            // Unlike test, this walks every child even after one passes, so the output lists all
            // of them, e.g. any(0:fail [...], 1:ok).
            StringBuilder builder = new StringBuilder("any(");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) builder.append(", ");
                StoryCondition condition = values.get(i);
                boolean ok = condition.test(player);
                builder.append(i).append(':').append(ok ? "ok" : "fail");
                if (!ok) {
                    builder.append(" [").append(condition.explain(player)).append(']');
                }
            }
            return builder.append(')').toString();
        }
    }
}
