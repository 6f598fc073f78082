package com.sylebex.vr;

import com.sylebex.SyleBex;

import net.minecraft.world.phys.Vec3;

/**
 * Вычисляет скорость поворота рукоятки по изменениям позиции VR контроллера.
 */
public class VRControllerTracker {

    private static Vec3 lastPosition = null;
    private static long lastTime = 0;
    private static float currentSpeed = 0.0f;

    /**
     * Обновляет позицию контроллера и вычисляет скорость.
     */
    public static void updatePosition(Vec3 position) {
        long currentTime = System.currentTimeMillis();

        // The first sample after a reset only records position and time; the speed stays at its
        // old value.
        if (lastPosition != null && lastTime > 0) {
            long deltaTime = currentTime - lastTime;
            // A zero or negative clock step is skipped so there is no division by zero, but the
            // position is still updated.
            if (deltaTime > 0) {
                // Скорость в блоках в секунду
                double distance = position.distanceTo(lastPosition);
                double speedBlocks = distance / (deltaTime / 1000.0);

                // Halves blocks per second and caps it at 128; for example, 0.1 blocks in 50 ms is
                // 2 blocks/s, giving speed 1.
                currentSpeed = (float)speedBlocks / 2.0f;
                currentSpeed = Math.min(currentSpeed, 128.0f); // не больше 128

                SyleBex.LOGGER.debug("VR скорость: " + currentSpeed);
            }
        }

        // Fields are static, so one tracker is shared by every caller.
        lastPosition = position;
        lastTime = currentTime;
    }

    /**
     * Возвращает текущую скорость рукоятки.
     */
    public static float getSpeed() {
        return currentSpeed;
    }

    /**
     * Сбрасывает трекер.
     */
    public static void reset() {
        lastPosition = null;
        lastTime = 0;
        currentSpeed = 0.0f;
    }
}
