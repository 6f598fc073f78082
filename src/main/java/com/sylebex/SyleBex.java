/*
 * Mod entry point that connects Create blocks to ImmersiveMC and Vivecraft so they can be used in
 * VR. The constructor always registers the serverbound packet types and the ImmersiveMC block
 * handlers. On the client only, it also builds the VR-only block immersives and registers the
 * Vivecraft interact modules. The six handler constants are shared by both paths, so each client
 * immersive is built on the same handler instance that the handler registration receives. A hitbox
 * click on the client becomes either one of this mod's serverbound packets or an ImmersiveMC swap
 * packet, which the server then applies.
 */
package com.sylebex;

import com.sylebex.client.AnalogLeverInteractModule;
import com.sylebex.client.HandCrankInteractModule;
import com.sylebex.client.TrainControlsInteractModule;
import com.sylebex.client.ValveHandleInteractModule;
import com.sylebex.client.util.AnalogLeverMath;
import com.sylebex.client.util.CrankHandleMath;
import com.sylebex.handler.AnalogLeverHandler;
import com.sylebex.handler.BlazeBurnerHandler;
import com.sylebex.handler.DepotHandler;
import com.sylebex.handler.HandCrankHandler;
import com.sylebex.handler.ShaftImmersiveHandler;
import com.sylebex.handler.ValveHandleHandler;
import com.sylebex.network.AnalogLeverSetPacket;
import com.sylebex.network.HandCrankPacket;
import com.sylebex.network.RotateShaftPacket;
import com.sylebex.network.ValveHandleActivatePacket;
import com.sylebex.network.ValveHandleTurnPacket;
import com.sylebex.util.CrankBlocks;
import com.sylebex.util.ImmersiveAirCheck;
import com.hammy275.immersivemc.api.client.ImmersiveClientConstants;
import com.hammy275.immersivemc.api.client.ImmersiveClientLogicHelpers;
import com.hammy275.immersivemc.api.client.ImmersiveConfigScreenInfo;
import com.hammy275.immersivemc.api.client.ImmersiveMCClientRegistration;
import com.hammy275.immersivemc.api.client.immersive.BlockBasedImmersiveBuilder;
import com.hammy275.immersivemc.api.client.immersive.BuiltBlockBasedImmersive;
import com.hammy275.immersivemc.api.client.immersive.HitboxPositioningMode;
import com.hammy275.immersivemc.api.client.immersive.RelativeHitboxInfoBuilder;
import com.hammy275.immersivemc.api.common.ImmersiveMCRegistration;
import com.hammy275.immersivemc.api.common.immersive.NetworkStorage;
import com.simibubi.create.content.kinetics.crank.HandCrankBlock;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vivecraft.api.client.VRClientAPI;

/**
 * NeoForge finds this class through the annotation's mod id and constructs it, passing in the mod
 * event bus.
 */
@Mod(SyleBex.MODID)
public class SyleBex {
    /**
     * Serves both as the annotation's mod id and as the namespace of the payload registrar in
     * registerPackets.
     */
    public static final String MODID = "sylebex";
    /**
     * One shared logger, used by every registration callback and click handler in this class.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(SyleBex.class);

    /**
     * These handlers are static singletons because the server-side handler registration and the
     * client immersive builders must both see the same instance of each handler.
     */
    private static final ShaftImmersiveHandler SHAFT_HANDLER = new ShaftImmersiveHandler();
    private static final HandCrankHandler HAND_CRANK_HANDLER = new HandCrankHandler();
    private static final ValveHandleHandler VALVE_HANDLE_HANDLER = new ValveHandleHandler();
    private static final AnalogLeverHandler ANALOG_LEVER_HANDLER = new AnalogLeverHandler();
    private static final DepotHandler DEPOT_HANDLER = new DepotHandler();
    private static final BlazeBurnerHandler BLAZE_BURNER_HANDLER = new BlazeBurnerHandler();

    /**
     * Only registerHandlers runs at once. registerPackets runs later, when the mod bus fires the
     * payload registration event. The immersive and VR registrations are only queued here and run
     * when their own events fire.
     */
    public SyleBex(IEventBus modEventBus) {
        LOGGER.info("SyleBex загружается!");
        modEventBus.addListener(SyleBex::registerPackets);
        registerHandlers();
        // Immersives and VR modules are client-only; a dedicated server has neither API.
        if (FMLEnvironment.dist.isClient()) {
            registerImmersives();
            registerVRInteractModules();
        }
    }

    /** Registers the Vivecraft interact modules for the crank, valve, lever and train controls. */
    private void registerVRInteractModules() {
        // The lambda is stored and runs only when Vivecraft fires its client registration event.
        // All four modules are singleton INSTANCE fields, and the tick listener below drives the
        // same TrainControlsInteractModule object.
        VRClientAPI.instance().addClientRegistrationHandler(event -> {
            event.registerInteractModules(
                    HandCrankInteractModule.INSTANCE,
                    ValveHandleInteractModule.INSTANCE,
                    AnalogLeverInteractModule.INSTANCE,
                    TrainControlsInteractModule.INSTANCE
            );
            LOGGER.info("VR-модули взаимодействия зарегистрированы в Vivecraft!");
        });

        // Client-tick hook for the train controls module
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) ->
                TrainControlsInteractModule.INSTANCE.clientTick());
    }

    /**
     * Registers five payload types, all play-to-server, under the MODID namespace. The client
     * sends them, and each type's handle method runs on the receiving server. No clientbound
     * payload is registered here, so all sync back to the client goes through ImmersiveMC.
     */
    private static void registerPackets(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(MODID);
        registrar.playToServer(RotateShaftPacket.TYPE,
                RotateShaftPacket.STREAM_CODEC, RotateShaftPacket::handle);
        registrar.playToServer(HandCrankPacket.TYPE,
                HandCrankPacket.STREAM_CODEC, HandCrankPacket::handle);
        registrar.playToServer(ValveHandleTurnPacket.TYPE,
                ValveHandleTurnPacket.STREAM_CODEC, ValveHandleTurnPacket::handle);
        registrar.playToServer(ValveHandleActivatePacket.TYPE,
                ValveHandleActivatePacket.STREAM_CODEC, ValveHandleActivatePacket::handle);
        registrar.playToServer(AnalogLeverSetPacket.TYPE,
                AnalogLeverSetPacket.STREAM_CODEC, AnalogLeverSetPacket::handle);
        LOGGER.info("Пакеты зарегистрированы!");
    }

    /**
     * This runs on both physical sides because ImmersiveMC looks up handlers by the same instances
     * on the server. The surrounding log lines print immediately, while the lines inside the
     * lambda print only when ImmersiveMC later fires its handler registration event.
     */
    private void registerHandlers() {
        LOGGER.info("=== РЕГИСТРАЦИЯ HANDLERS (СЕРВЕР) ===");
        ImmersiveMCRegistration.instance().addImmersiveHandlerRegistrationHandler(registrationEvent -> {
            LOGGER.info("Регистрируем handlers на сервере...");
            registrationEvent.register(SHAFT_HANDLER);
            registrationEvent.register(HAND_CRANK_HANDLER);
            registrationEvent.register(VALVE_HANDLE_HANDLER);
            registrationEvent.register(ANALOG_LEVER_HANDLER);
            registrationEvent.register(DEPOT_HANDLER);
            registrationEvent.register(BLAZE_BURNER_HANDLER);
            LOGGER.info("Handlers зарегистрированы!");
        });
        LOGGER.info("=== КОНЕЦ registerHandlers ===");
    }

    /**
     * The six config entries are created eagerly, outside the registration callback, and are
     * captured by it. Each one must exist before its immersive's setConfigScreenInfo call inside
     * the callback.
     */
    private void registerImmersives() {
        LOGGER.info("=== РЕГИСТРАЦИЯ IMMERSIVES (КЛИЕНТ) ===");

        // The arguments are, in order: config key, display name, icon supplier, tooltip, enabled
        // supplier and change callback. Here the enabled supplier returns true, and the change
        // callback only writes a log line.
        ImmersiveConfigScreenInfo shaftConfigInfo = ImmersiveMCClientRegistration.instance()
                .createConfigScreenInfoOneItem(
                        "sylebex.shaft",
                        "Валы Create",
                        () -> new ItemStack(Items.IRON_BLOCK),
                        Component.literal("Immersive взаимодействие с валами Create"),
                        () -> true,
                        enabled -> LOGGER.info("Настройка вала изменена: " + enabled)
                );

        ImmersiveConfigScreenInfo handCrankConfigInfo = ImmersiveMCClientRegistration.instance()
                .createConfigScreenInfoOneItem(
                        "sylebex.hand_crank",
                        "Ручные ворота Create",
                        () -> new ItemStack(Items.STICK),
                        Component.literal("Immersive взаимодействие с ручными воротами Create"),
                        () -> true,
                        enabled -> LOGGER.info("Настройка ручного ворота изменена: " + enabled)
                );

        ImmersiveConfigScreenInfo valveHandleConfigInfo = ImmersiveMCClientRegistration.instance()
                .createConfigScreenInfoOneItem(
                        "sylebex.valve_handle",
                        "Медные краны Create",
                        () -> new ItemStack(Items.COPPER_INGOT),
                        Component.literal("Immersive взаимодействие с медными кранами Create"),
                        () -> true,
                        enabled -> LOGGER.info("Настройка медного крана изменена: " + enabled)
                );

        ImmersiveConfigScreenInfo analogLeverConfigInfo = ImmersiveMCClientRegistration.instance()
                .createConfigScreenInfoOneItem(
                        "sylebex.analog_lever",
                        "Аналоговые рычаги Create",
                        () -> new ItemStack(Items.LEVER),
                        Component.literal("Immersive взаимодействие с аналоговыми рычагами Create"),
                        () -> true,
                        enabled -> LOGGER.info("Настройка аналогового рычага изменена: " + enabled)
                );

        // The icon is resolved from the item registry by the create:depot id each time the
        // supplier is invoked, not when this line runs.
        ImmersiveConfigScreenInfo depotConfigInfo = ImmersiveMCClientRegistration.instance()
                .createConfigScreenInfoOneItem(
                        "sylebex.depot",
                        "Depot из Create",
                        () -> new ItemStack(BuiltInRegistries.ITEM.get(
                                ResourceLocation.fromNamespaceAndPath("create", "depot"))),
                        Component.literal("Immersive взаимодействие с Depot Create"),
                        () -> true,
                        enabled -> LOGGER.info("Настройка Depot изменена: " + enabled)
                );

        // The icon is resolved the same way as the depot's, through the create:blaze_burner
        // registry id.
        ImmersiveConfigScreenInfo blazeBurnerConfigInfo = ImmersiveMCClientRegistration.instance()
                .createConfigScreenInfoOneItem(
                        "sylebex.blaze_burner",
                        "Blaze Burner из Create",
                        () -> new ItemStack(BuiltInRegistries.ITEM.get(
                                ResourceLocation.fromNamespaceAndPath("create", "blaze_burner"))),
                        Component.literal("Immersive взаимодействие с Blaze Burner Create"),
                        () -> true,
                        enabled -> LOGGER.info("Настройка Blaze Burner изменена: " + enabled)
                );

        LOGGER.info("ConfigScreenInfo созданы");

        // All six immersives are built and registered inside this deferred callback, which
        // ImmersiveMC invokes during its immersive registration.
        ImmersiveMCClientRegistration.instance().addImmersiveRegistrationHandler(registrationEvent -> {
            LOGGER.info("ВНУТРИ registrationEvent! Создаем immersives...");

            // The shaft hitbox is a fixed 0.4 cube at the block centre, which in TOP_LITERAL space
            // is (0, -0.5, 0). A click sends only the block position, and the handler returns 0,
            // whereas the depot and burner handlers return the default cooldown.
            BuiltBlockBasedImmersive<?, ?, NetworkStorage> shaftImmersive = BlockBasedImmersiveBuilder
                    .create(SHAFT_HANDLER)
                    .addHitbox(RelativeHitboxInfoBuilder.create(
                            (info) -> new Vec3(0.0, -0.5, 0.0), 0.4, 0.4, 0.4)
                            .isInput(true).build())
                    .setPositioningMode(HitboxPositioningMode.TOP_LITERAL)
                    .setHitboxInteractHandler((info, player, hoveredSlots, hand, isOffhand) -> {
                        LOGGER.info("=== КЛИК ПО ВАЛУ === Рука: " + hand);
                        LOGGER.info("Позиция блока: " + info.getBlockPosition());
                        PacketDistributor.sendToServer(new RotateShaftPacket(info.getBlockPosition()));
                        return 0;
                    })
                    .setConfigScreenInfo(shaftConfigInfo)
                    .setVROnly(true)
                    .build();

            // The crank hitbox is a 0.3 box whose centre is recomputed from a function, so it
            // follows the handle as the crank spins instead of staying at the block centre.
            BuiltBlockBasedImmersive<?, ?, NetworkStorage> handCrankImmersive = BlockBasedImmersiveBuilder
                    .create(HAND_CRANK_HANDLER)
                    .addHitbox(RelativeHitboxInfoBuilder.create(
                            (info) -> {
                                // Пересчитываем смещение ручки на основе текущего угла вращения
                                BlockPos pos = info.getBlockPosition();
                                // This function reads the client level directly instead of taking
                                // it from the info argument, so it depends on
                                // Minecraft.getInstance() being populated.
                                Level level = Minecraft.getInstance().level;
                                if (level == null) {
                                    // Without a loaded level the handle offset can't be computed,
                                    // so the hitbox falls back to the block centre, which is (0,
                                    // -0.5, 0) in the TOP_LITERAL space.
                                    return new Vec3(0.0, -0.5, 0.0);
                                }

                                // A null result is handled the same way as a missing level: the
                                // hitbox falls back to the block centre, so a missing or replaced
                                // block entity never throws here. As an example, a handle offset
                                // of (0.1, 0.3, 0.0) from CrankHandleMath leads to a returned
                                // offset of (0.1, -0.2, 0.0) after the TOP_LITERAL shift.
                                HandCrankBlockEntity crankBE = CrankBlocks.asHandCrank(level.getBlockEntity(pos));
                                if (crankBE == null) {
                                    return new Vec3(0.0, -0.5, 0.0);
                                }

                                // Получаем текущий угол с partialTicks 1.0 для самого актуального значения
                                float angleDegrees = crankBE.getIndependentAngle(1.0f);

                                // Получаем направление ворота (FACING)
                                Direction facing = crankBE.getBlockState().getValue(HandCrankBlock.FACING);

                                // Рассчитываем относительное положение ручки
                                Vec3 rel = CrankHandleMath.getRelativeOffset(facing, angleDegrees);

                                // Смещение задано относительно центра блока, а хитбокс
                                // позиционируется в режиме TOP_LITERAL, поэтому вычитаем 0.5 по Y
                                return new Vec3(rel.x, rel.y - 0.5, rel.z);
                            },
                            0.3
                    )
                            .isInput(true).build())
                    .setPositioningMode(HitboxPositioningMode.TOP_LITERAL)
                    .setHitboxInteractHandler((info, player, hoveredSlots, hand, isOffhand) -> {
                        LOGGER.info("=== КЛИК ПО РУЧНОМУ ВОРОТУ === Рука: " + hand);
                        LOGGER.info("Позиция блока: " + info.getBlockPosition());
                        // On this path the second packet field is always false, whatever hand was
                        // used or whether sneak is held.
                        PacketDistributor.sendToServer(new HandCrankPacket(info.getBlockPosition(), false));
                        return 0;
                    })
                    .setConfigScreenInfo(handCrankConfigInfo)
                    .setVROnly(true)
                    .build();

            // The valve handle uses a single fixed 0.8 hitbox at the block centre, larger than the
            // crank's, with no per-frame offset.
            BuiltBlockBasedImmersive<?, ?, NetworkStorage> valveHandleImmersive = BlockBasedImmersiveBuilder
                    .create(VALVE_HANDLE_HANDLER)
                    .addHitbox(RelativeHitboxInfoBuilder.create(
                            new Vec3(0.0, -0.5, 0.0),
                            0.8
                    )
                            .isInput(true).build())
                    .setPositioningMode(HitboxPositioningMode.TOP_LITERAL)
                    .setHitboxInteractHandler((info, player, hoveredSlots, hand, isOffhand) -> {
                        LOGGER.info("=== КЛИК ПО МЕДНОМУ КРАНУ === Позиция: " + info.getBlockPosition());
                        // The player's sneak state at the moment of the click goes to the server
                        // as the packet's second field. The block position is the only other data
                        // sent.
                        PacketDistributor.sendToServer(new ValveHandleActivatePacket(
                                info.getBlockPosition(), player.isShiftKeyDown()));
                        return 0;
                    })
                    .setConfigScreenInfo(valveHandleConfigInfo)
                    .setVROnly(true)
                    .build();

            // The 0.35 hitbox position comes from AnalogLeverMath each time it is evaluated, based
            // on the lever block currently at that position.
            BuiltBlockBasedImmersive<?, ?, NetworkStorage> analogLeverImmersive = BlockBasedImmersiveBuilder
                    .create(ANALOG_LEVER_HANDLER)
                    .addHitbox(RelativeHitboxInfoBuilder.create(
                            (info) -> {
                                // Handle position follows the lever state,
                                // so compute its offset each time.
                                Level level = Minecraft.getInstance().level;
                                // Without a client level, the hitbox falls back to the block
                                // centre, the same fallback the crank uses.
                                return level == null ? new Vec3(0.0, -0.5, 0.0)
                                        : AnalogLeverMath.hitboxOffset(level, info.getBlockPosition());
                            },
                            0.35)
                            .isInput(true).build())
                    .setPositioningMode(HitboxPositioningMode.TOP_LITERAL)
                    .setHitboxInteractHandler((info, player, hoveredSlots, hand, isOffhand) -> {
                        LOGGER.info("=== КЛИК ПО АНАЛОГОВОМУ РЫЧАГУ === Позиция: " + info.getBlockPosition());
                        // Nudge the redstone output up/down (shift = down).
                        Level level = Minecraft.getInstance().level;
                        // The target level is computed on the client from the client's copy of the
                        // lever state. It stays 0 when there is no level or when the block entity
                        // is not an AnalogLeverBlockEntity. The value is sent without any range
                        // check in this code. For example, a state of 7 sends 8, or 6 with sneak,
                        // and a state of 0 with sneak sends -1.
                        int state = 0;
                        if (level != null && level.getBlockEntity(info.getBlockPosition())
                                instanceof AnalogLeverBlockEntity lever) {
                            state = lever.getState();
                        }
                        PacketDistributor.sendToServer(new AnalogLeverSetPacket(
                                info.getBlockPosition(),
                                state + (player.isShiftKeyDown() ? -1 : 1)));
                        return 0;
                    })
                    .setConfigScreenInfo(analogLeverConfigInfo)
                    .setVROnly(true)
                    .build();

            // The depot hitbox is a flat 0.5 × 0.36 × 0.5 box raised 0.3 above the centre, which
            // matches the item surface. Clicks are forwarded as an ImmersiveMC swap, not as a
            // custom packet.
            BuiltBlockBasedImmersive<?, ?, NetworkStorage> depotImmersive = BlockBasedImmersiveBuilder
                    .create(DEPOT_HANDLER)
                    .addHitbox(RelativeHitboxInfoBuilder.create(
                            // Хитбокс сдвинут вниз к поверхности Depot
                            new Vec3(0.0, -0.2, 0.0),
                            0.5, 0.36, 0.5)
                            .isInput(true).build())
                    .setPositioningMode(HitboxPositioningMode.TOP_LITERAL)
                    .setHitboxInteractHandler((info, player, hoveredSlots, hand, modifierPressed) -> {
                        LOGGER.info("=== КЛИК ПО DEPOT === Позиция: " + info.getBlockPosition());
                        // Отправка swap-пакета с помощью ImmersiveClientLogicHelpers
                        ImmersiveClientLogicHelpers.instance().sendSwapPacket(
                                info.getBlockPosition(),
                                List.of(0),
                                hand,
                                modifierPressed
                        );
                        // Returning the default cooldown, instead of 0, throttles repeated swaps
                        // while the hand stays inside the hitbox.
                        return ImmersiveClientConstants.instance().defaultCooldown();
                    })
                    // Отключаем перетаскивание для Depot
                    .setNoDragHitbox()
                    .setConfigScreenInfo(depotConfigInfo)
                    .setVROnly(true)
                    .build();

            // The burner hitbox is a 0.5 cube centred 0.22 above the block centre.
            BuiltBlockBasedImmersive<?, ?, NetworkStorage> blazeBurnerImmersive = BlockBasedImmersiveBuilder
                    .create(BLAZE_BURNER_HANDLER)
                    .addHitbox(RelativeHitboxInfoBuilder.create(
                            new Vec3(0.0, -0.28, 0.0),
                            0.5, 0.5, 0.5)
                            .isInput(true).build())
                    .setPositioningMode(HitboxPositioningMode.TOP_LITERAL)
                    .setHitboxInteractHandler((info, player, hoveredSlots, hand, modifierPressed) -> {
                        // The position is read once and reused for the block state lookup, the
                        // insert call and the swap packet.
                        BlockPos pos = info.getBlockPosition();
                        LOGGER.info("=== КЛИК ПО BLAZE BURNER === Позиция: " + pos);
                        // Insert the held item into the burner on the client first,
                        // then send the swap packet.
                        ItemStack inHand = player.getItemInHand(hand);
                        // An empty hand skips the client-side insert, but the swap packet below is
                        // still sent in either case, so the server always receives the click.
                        if (!inHand.isEmpty()) {
                            Level level = player.level();
                            // The held stack is passed straight to tryInsert, so whatever that
                            // method does to the stack affects the client copy of the held item
                            // before the swap packet is sent.
                            BlazeBurnerBlock.tryInsert(level.getBlockState(pos), level,
                                    pos, inHand, false, true, false);
                        }
                        ImmersiveClientLogicHelpers.instance().sendSwapPacket(
                                pos,
                                List.of(0),
                                hand,
                                modifierPressed
                        );
                        return ImmersiveClientConstants.instance().defaultCooldown();
                    })
                    // Disable drag, same as for the Depot.
                    .setNoDragHitbox()
                    .setConfigScreenInfo(blazeBurnerConfigInfo)
                    .setVROnly(true)
                    .build();

            LOGGER.info("Регистрируем immersives...");
            // All six immersives are registered before the air-check calls below. Only the crank,
            // valve and lever are passed to disableFor, so the shaft, depot and burner keep
            // ImmersiveMC's default air check.
            registrationEvent.register(shaftImmersive);
            registrationEvent.register(handCrankImmersive);
            registrationEvent.register(valveHandleImmersive);
            registrationEvent.register(analogLeverImmersive);
            registrationEvent.register(depotImmersive);
            registrationEvent.register(blazeBurnerImmersive);

            // Отключаем проверку воздуха для этих immersives.
            ImmersiveAirCheck.disableFor(handCrankImmersive, "Hand Crank");
            ImmersiveAirCheck.disableFor(valveHandleImmersive, "Valve Handle");
            // The string argument is only a label that disableFor receives alongside the
            // immersive.
            ImmersiveAirCheck.disableFor(analogLeverImmersive, "Analog Lever");

            LOGGER.info("=== РЕГИСТРАЦИЯ IMMERSIVES ЗАВЕРШЕНА ===");
        });

        // This line prints before the lines inside the callback above, because that lambda runs
        // only when ImmersiveMC later fires its registration event.
        LOGGER.info("=== КОНЕЦ registerImmersives ===");
    }
}
