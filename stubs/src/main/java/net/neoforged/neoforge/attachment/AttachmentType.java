// Stand-in for NeoForge's AttachmentType: not the real AttachmentType.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;

import net.neoforged.neoforge.common.util.INBTSerializable;

/** Data attached to an entity: made by the factory on first use, saved, copied on death, synced. */
public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> factory;
    private final boolean copyOnDeath;
    private final AttachmentSyncHandler<T> syncHandler;

    private AttachmentType(Builder<T> builder) {
        this.factory = builder.factory;
        this.copyOnDeath = builder.copyOnDeath;
        this.syncHandler = builder.syncHandler;
    }

    /**
     * Keeps only the factory: unlike NeoForge's serializable, no serializer built from
     * INBTSerializable is recorded, so this type itself saves and loads nothing.
     */
    public static <S extends INBTSerializable<?>> Builder<S> serializable(Function<IAttachmentHolder, S> factory) {
        return new Builder<>(factory);
    }

    public T create(IAttachmentHolder holder) {
        return factory.apply(holder);
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public AttachmentSyncHandler<T> syncHandler() {
        return syncHandler;
    }

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> factory;
        private boolean copyOnDeath;
        private AttachmentSyncHandler<T> syncHandler;

        private Builder(Function<IAttachmentHolder, T> factory) {
            this.factory = factory;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(AttachmentSyncHandler<T> handler) {
            this.syncHandler = handler;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
