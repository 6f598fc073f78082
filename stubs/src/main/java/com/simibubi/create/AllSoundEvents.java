// Stand-in for Create: Create's own sounds.
package com.simibubi.create;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public final class AllSoundEvents {
    public static final SoundEntry DEPOT_SLIDE = new SoundEntry("depot_slide");

    private AllSoundEvents() {
    }

    public static final class SoundEntry {
        private final SoundEvent event;

        SoundEntry(String path) {
            event = new SoundEvent(ResourceLocation.fromNamespaceAndPath("create", path));
        }

        public SoundEvent getMainEvent() {
            return event;
        }

        public void playOnServer(Level level, BlockPos pos) {
            level.playSound(null, pos, event, SoundSource.BLOCKS, 1f, 1f);
        }
    }
}
