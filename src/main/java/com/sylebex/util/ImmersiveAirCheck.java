package com.sylebex.util;

import com.sylebex.SyleBex;
import com.hammy275.immersivemc.client.immersive.BlockBasedImmersiveBuilderImpl;
import com.hammy275.immersivemc.client.immersive.BuiltBlockBasedImmersiveImpl;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Отключает у иммерсивов ImmersiveMC проверку воздуха, очищая список
 * смещений проверяемых позиций в их builder.
 */
public final class ImmersiveAirCheck {

    private ImmersiveAirCheck() {
    }

    /**
     * Отключает проверку воздуха у иммерсива. Ошибка отражения не пробрасывается,
     * а только пишется в лог.
     */
    public static void disableFor(Object builtImmersive, String debugName) {
        // Any reflection or runtime failure is only logged; the immersive then keeps its air check
        // and the caller is not told.
        try {
            Field fBuilder = BuiltBlockBasedImmersiveImpl.class.getDeclaredField("builder");
            fBuilder.setAccessible(true);
            // The builder is read from the built immersive instance, so the change applies to that
            // instance's builder only.
            BlockBasedImmersiveBuilderImpl<?, ?, ?> builder =
                    (BlockBasedImmersiveBuilderImpl<?, ?, ?>) fBuilder.get(builtImmersive);
            Field fOffsets = BlockBasedImmersiveBuilderImpl.class.getDeclaredField("airCheckPositionOffsets");
            fOffsets.setAccessible(true);
            // An empty offsets list leaves no positions to check for air, which is what turns the
            // check off.
            fOffsets.set(builder, List.of());
            SyleBex.LOGGER.info("airCheck отключён для " + debugName);
        } catch (ReflectiveOperationException | RuntimeException e) {
            SyleBex.LOGGER.error("Не удалось отключить airCheck для " + debugName, e);
        }
    }
}
