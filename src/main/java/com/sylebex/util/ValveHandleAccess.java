package com.sylebex.util;

import com.sylebex.SyleBex;
import com.simibubi.create.content.kinetics.crank.ValveHandleBlockEntity;

import java.lang.reflect.Field;

/**
 * Доступ к полям угла в ValveHandleBlockEntity через Java Reflection.
 * Поля ищутся один раз; при неудаче доступ помечается недоступным.
 */
public final class ValveHandleAccess {

    /** Значение, которое проставляется в {@code inUse}. */
    public static final int KEEP_ALIVE_TICKS = 3;

    private static Field startAngle;
    private static Field targetAngle;
    private static Field totalUseTicks;
    private static boolean resolved;
    private static boolean available;

    private ValveHandleAccess() {
    }

    public static boolean isAvailable() {
        return resolve();
    }

    /**
     * Runs once: resolved is set before the lookups, so a failed lookup is never retried and later
     * calls return the cached result.
     */
    private static synchronized boolean resolve() {
        if (resolved) return available;
        resolved = true;
        try {
            startAngle = openField("startAngle");
            targetAngle = openField("targetAngle");
            totalUseTicks = openField("totalUseTicks");
            // Set only after all three fields are found; if any lookup fails, none are used.
            available = true;
            SyleBex.LOGGER.info("Доступ к полям угла ValveHandleBlockEntity получен");
        } catch (ReflectiveOperationException | RuntimeException e) {
            available = false;
            SyleBex.LOGGER.error("Не удалось получить доступ к полям угла ValveHandleBlockEntity", e);
        }
        return available;
    }

    private static Field openField(String name) throws ReflectiveOperationException {
        Field field = ValveHandleBlockEntity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Знак, которым экранный угол переводится в систему координат блока. */
    private static int renderMultiplier(ValveHandleBlockEntity valve) {
        // The step is +1 or -1 by facing, and backwards flips it again; for example, a facing with
        // step -1 on a backwards valve gives +1.
        int step = CrankBlocks.facingOf(valve.getBlockState()).getAxisDirection().getStep();
        return valve.backwards ? -step : step;
    }

    /** Угол колеса, как его возвращает getIndependentAngle при partialTicks = 0. */
    public static double renderedAngle(ValveHandleBlockEntity valve) {
        return valve.getIndependentAngle(0);
    }

    /**
     * Ставит колесо на заданный экранный угол: startAngle и targetAngle
     * получают одно и то же значение, totalUseTicks — 1.
     */
    public static void holdAt(ValveHandleBlockEntity valve, double screenAngleDegrees) {
        if (!resolve()) return;
        // The angle is rounded to whole degrees before the sign is applied: 44.6 with multiplier
        // -1 stores -45.
        int raw = Math.round((float) screenAngleDegrees) * renderMultiplier(valve);
        try {
            startAngle.setInt(valve, raw);
            targetAngle.setInt(valve, raw);
            // Equal start and target with one use tick keeps the wheel fixed at raw instead of
            // animating toward another angle.
            totalUseTicks.setInt(valve, 1);
        } catch (IllegalAccessException e) {
            // A write failure marks access unavailable, but resolve still returns the cached true,
            // so later calls try again.
            available = false;
            SyleBex.LOGGER.error("Не удалось записать угол колеса медного крана", e);
        }
    }

    /**
     * То же, что {@link #holdAt}, но при ненулевой скорости ещё и продлевает
     * {@code inUse} до {@link #KEEP_ALIVE_TICKS}.
     */
    public static void holdAtOnClient(ValveHandleBlockEntity valve, double screenAngleDegrees) {
        holdAt(valve, screenAngleDegrees);
        // inUse is only raised, never lowered, and is left alone while the speed is zero.
        if (valve.getSpeed() != 0 && valve.inUse < KEEP_ALIVE_TICKS) {
            valve.inUse = KEEP_ALIVE_TICKS;
        }
    }

    /** Выставляет {@code inUse} в {@link #KEEP_ALIVE_TICKS}. */
    public static void keepGenerating(ValveHandleBlockEntity valve) {
        valve.inUse = KEEP_ALIVE_TICKS;
    }
}
