/*
 * Builds a five-room underground dungeon below a surface point, plus a ladder shaft that leads
 * down into it. The rooms are 11×5×9 walled boxes in a straight chain running south (+z), joined
 * by 5-block corridors. generate walks ORDER and calls buildRoom for each room's shell, torches
 * and type-specific content. For every room but the last it then sets a door in the room's south
 * opening, adds a corridor and moves the cursor 14 blocks south. The shaft is dug last so it can
 * cut through the first room's solid north wall. Room i therefore starts at z offset 14·i, and
 * DungeonBarricadeHandler hard-codes that pitch to find doors and the final chest.
 */
package com.valnolix.dungeon;

import com.valnolix.ValnolixMod;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * All methods are static and keep no state; randomness comes only from the caller's Random, so the
 * same Random sequence gives the same layout.
 */
public class DarkMineDungeonGenerator {

    /**
     * The outer layer of each dimension is wall, so the interior spans x 1..9, y 1..3 and z 1..7;
     * y=1 is the floor layer and y=2..3 is walkable air.
     */
    private static final int RW = 11;
    private static final int RH = 5;
    private static final int RD = 9;
    /**
     * Together with RD this sets the room pitch RD + CORR_LEN = 14, which DungeonBarricadeHandler
     * repeats as a literal.
     */
    private static final int CORR_LEN = 5;

    public enum RoomType {
        ENTRY, KEY_ROOM, SOUND_TRAP, HALLUCINATION, EXIT_LOOT
    }

    /**
     * Rooms are built north to south in this order, and the array index doubles as the room index,
     * so ENTRY gets no north opening and EXIT_LOOT no south one.
     */
    private static final RoomType[] ORDER = {
        RoomType.ENTRY, RoomType.KEY_ROOM, RoomType.SOUND_TRAP,
        RoomType.HALLUCINATION, RoomType.EXIT_LOOT
    };

    /**
     * Строит подземелье под surfaceEntry, возвращает BlockPos первой комнаты (origin).
     */
    public static BlockPos generate(ServerLevel level, BlockPos surfaceEntry, Random rand) {
        // Первая комната строится прямо под точкой входа
        BlockPos origin = new BlockPos(
                surfaceEntry.m_123341_() - 5,
                surfaceEntry.m_123342_() - 20,
                surfaceEntry.m_123343_() + 1
        );

        // Only z advances, so room origins sit at z offsets 0, 14, 28, 42 and 56 from origin.
        BlockPos cursor = origin;
        for (int i = 0; i < ORDER.length; i++) {
            RoomType type = ORDER[i];
            boolean hasSouthOpening = i < ORDER.length - 1;
            boolean hasNorthOpening = i > 0;

            buildRoom(level, cursor, type, rand, hasNorthOpening, hasSouthOpening);

            // Проход к следующей комнате через южную стену текущей
            if (hasSouthOpening) {
                // Дверь (2 блока высоты) на южной стене
                BlockPos doorPos = cursor.m_7918_(5, 2, RD - 1);
                // The door halves go into the south opening at (5, 2, 8) and (5, 3, 8), which
                // buildRoom has just cleared to air, with LOWER placed below UPPER.
                level.m_7731_(doorPos, Blocks.f_50166_.m_49966_()
                        .m_61124_(DoorBlock.f_52726_, Direction.SOUTH)
                        .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER),
                        3);
                level.m_7731_(doorPos.m_7494_(), Blocks.f_50166_.m_49966_()
                        .m_61124_(DoorBlock.f_52726_, Direction.SOUTH)
                        .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER),
                        3);

                // Коридор CORR_LEN блоков
                BlockPos corridorStart = cursor.m_7918_(4, 0, RD);
                // The corridor covers x 4..6 and z 9..13 relative to this room, so its open column
                // at x=5 links this south opening to the next room's north opening at z=14.
                buildCorridor(level, corridorStart, rand);

                // Следующая комната
                cursor = new BlockPos(cursor.m_123341_(), cursor.m_123342_(), cursor.m_123343_() + RD + CORR_LEN);
            }
        }

        // Построить вертикальный вход(шахта) из поверхности вниз к первой комнате
        buildEntryShaft(level, surfaceEntry, origin);

        // The first room's corner is the reference for every offset that DungeonBarricadeHandler
        // checks.
        return origin;
    }

    /**
     * Every block of the 11×5×9 box is written, replacing whatever was there; the cobweb and
     * torches come next and the typed content runs last, so it can overwrite them.
     */
    private static void buildRoom(ServerLevel level, BlockPos origin, RoomType type,
                                   Random rand, boolean hasNorthOpening, boolean hasSouthOpening) {
        // Стены и пол/потолок
        for (int x = 0; x < RW; x++) {
            for (int y = 0; y < RH; y++) {
                for (int z = 0; z < RD; z++) {
                    BlockPos pos = origin.m_7918_(x, y, z);
                    // A block is wall when it lies on any face of the box; the rest is either the
                    // floor layer (y=1) or air.
                    boolean isWall = x == 0 || x == RW - 1 || y == 0 || y == RH - 1
                            || z == 0 || z == RD - 1;
                    if (isWall) {
                        // Проём на северной стене (вход) и южной стене (выход)
                        boolean isNorthOpen = hasNorthOpening && z == 0 && x == RW / 2 && y >= 2 && y <= 3;
                        boolean isSouthOpen = hasSouthOpening && z == RD - 1 && x == RW / 2 && y >= 2 && y <= 3;
                        if (isNorthOpen || isSouthOpen) {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); // воздух (дверной проём)
                        } else {
                            level.m_7731_(pos, Blocks.f_50752_.m_49966_(), 3); // стена
                        }
                    } else if (y == 1) {
                        // Пол — cobblestone или gravel
                        BlockState floor = rand.nextFloat() < 0.2f
                                ? Blocks.f_49994_.m_49966_()  // gravel
                                : Blocks.f_50652_.m_49966_(); // cobblestone
                        level.m_7731_(pos, floor, 3);
                    } else {
                        // Воздух
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }

        // Паутина под потолком
        if (rand.nextFloat() < 0.4f) {
            // cx falls in 2..8 and cz in 2..6, so the cobweb at y=3 stays off the torch columns
            // x=1 and x=9.
            int cx = 2 + rand.nextInt(RW - 4);
            int cz = 2 + rand.nextInt(RD - 4);
            level.m_7731_(origin.m_7918_(cx, RH - 2, cz), Blocks.f_50033_.m_49966_(), 3);
        }

        // Факелы на стенах (по одному на каждой боковой стене)
        int torchY = 3;
        // Both torches sit at y=3, z = RD/2 = 4 and face into the room; buildHallucinationRoom
        // removes exactly these two positions.
        level.m_7731_(origin.m_7918_(1, torchY, RD / 2),
                Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST), 3);
        level.m_7731_(origin.m_7918_(RW - 2, torchY, RD / 2),
                Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.WEST), 3);

        // Содержимое комнаты
        switch (type) {
            case ENTRY -> buildEntryRoom(level, origin, rand);
            case KEY_ROOM -> buildKeyRoom(level, origin, rand);
            case SOUND_TRAP -> buildSoundTrapRoom(level, origin, rand);
            case HALLUCINATION -> buildHallucinationRoom(level, origin, rand);
            case EXIT_LOOT -> buildExitRoom(level, origin, rand);
        }
    }

    /**
     * The sign at (6, 2, 1) is one block east of the centre column x=5, where buildEntryShaft
     * later opens the north wall.
     */
    private static void buildEntryRoom(ServerLevel level, BlockPos origin, Random rand) {
        // Табличка с предупреждением — сбоку от прохода из шахты, на целой стене
        placeWallSign(level, origin.m_7918_(RW / 2 + 1, 2, 1), Direction.SOUTH,
                "§4── WARNING ──",
                "Monsters lurk ahead.",
                "Defeat them all to",
                "open the gates."
        );
    }

    private static void buildKeyRoom(ServerLevel level, BlockPos origin, Random rand) {
        // Сундук с припасами
        BlockPos chestPos = origin.m_7918_(2, 2, RD - 3);
        // The chest at (2, 2, 6) gets stacks in slots 0 and 1 only if the block entity there is a
        // ChestBlockEntity; otherwise it stays empty.
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.NORTH), 3);
        BlockEntity chestBE = level.m_7702_(chestPos);
        if (chestBE instanceof ChestBlockEntity chest) {
            chest.m_6836_(0, new ItemStack(Items.f_42412_, 5));
            chest.m_6836_(1, new ItemStack(Items.f_42406_, 2));
        }
        // Полка
        level.m_7731_(origin.m_7918_(RW - 3, 2, RD - 4), Blocks.f_50078_.m_49966_(), 3);
        // Two f_50078_ blocks stack at (8, 2, 5) and (8, 3, 5) against the east side.
        level.m_7731_(origin.m_7918_(RW - 3, 3, RD - 4), Blocks.f_50078_.m_49966_(), 3);
    }

    /**
     * This room gets only the common shell, possible cobweb and torches.
     */
    private static void buildSoundTrapRoom(ServerLevel level, BlockPos origin, Random rand) {
        // Без дополнительных построек
    }

    private static void buildHallucinationRoom(ServerLevel level, BlockPos origin, Random rand) {
        // Призрачная руда у боковых стен
        for (int i = 0; i < 4; i++) {
            int wx = rand.nextBoolean() ? 1 : RW - 2;
            int wz = 2 + rand.nextInt(RD - 4);
            // Four random picks of x (1 or 9) and z (2..6) at y=2; picks can repeat, so between
            // one and four ore blocks appear.
            level.m_7731_(origin.m_7918_(wx, 2, wz), ValnolixMod.GHOST_ORE.get().m_49966_(), 3);
        }
        // Убрать факелы — комната остаётся тёмной
        level.m_7731_(origin.m_7918_(1, RH - 2, RD / 2), Blocks.f_50016_.m_49966_(), 3);
        // With RH - 2 = 3 and RD / 2 = 4, this line and the one above replace buildRoom's two
        // torches with air.
        level.m_7731_(origin.m_7918_(RW - 2, RH - 2, RD / 2), Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * The chest at (5, 2, 7) becomes origin + (5, 2, 63) when this is room 4 at z offset 56, the
     * spot the handler checks; the sign goes directly above it at (5, 3, 7), facing north.
     */
    private static void buildExitRoom(ServerLevel level, BlockPos origin, Random rand) {
        // Финальный сундук и реликвия
        BlockPos chestPos = origin.m_7918_(RW / 2, 2, RD - 2);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.NORTH), 3);
        BlockEntity chestBE = level.m_7702_(chestPos);
        // Slots 0..4 are filled only when the placed block yields a ChestBlockEntity.
        if (chestBE instanceof ChestBlockEntity chest) {
            chest.m_6836_(0, new ItemStack(ValnolixMod.DARK_RELIC.get()));
            chest.m_6836_(1, new ItemStack(ValnolixMod.NIGHTMARE_ESSENCE.get()));
            chest.m_6836_(2, new ItemStack(ValnolixMod.CALMING_SYRUP.get(), 2));
            chest.m_6836_(3, new ItemStack(ValnolixMod.BATTERY.get(), 3));
            chest.m_6836_(4, new ItemStack(Items.f_42436_));
        }
        // Табличка
        placeWallSign(level, origin.m_7918_(RW / 2, 3, RD - 2), Direction.NORTH,
                "§6§lDARK LEGACY",
                "§7Bring all items to",
                "§7the ritual altar.",
                ""
        );
        // Столбы по углам
        level.m_7731_(origin.m_7918_(2, 2, 2), Blocks.f_50222_.m_49966_(), 3);
        // Each corner pillar has f_50222_ at y=2 and f_50225_ at y=3, at x 2 or 8 and z 2 or 6.
        level.m_7731_(origin.m_7918_(2, 3, 2), Blocks.f_50225_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(RW - 3, 2, 2), Blocks.f_50222_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(RW - 3, 3, 2), Blocks.f_50225_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(2, 2, RD - 3), Blocks.f_50222_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(2, 3, RD - 3), Blocks.f_50225_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(RW - 3, 2, RD - 3), Blocks.f_50222_.m_49966_(), 3);
        level.m_7731_(origin.m_7918_(RW - 3, 3, RD - 3), Blocks.f_50225_.m_49966_(), 3);
        // Факелы по стенам
        level.m_7731_(origin.m_7918_(1, 3, RD - 2),
                Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST), 3);
        // These extra torches at z=7 flank the chest, adding to the usual pair at z=4.
        level.m_7731_(origin.m_7918_(RW - 2, 3, RD - 2),
                Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.WEST), 3);
    }

    /**
     * Each of the CORR_LEN slices writes a 3×5 cross-section that is walled except the middle
     * column at y 2..3, giving a passage one wide and two tall whose air level matches the rooms.
     */
    private static void buildCorridor(ServerLevel level, BlockPos corridorStart, Random rand) {
        // Узкий 3-блочный коридор
        for (int dz = 0; dz < CORR_LEN; dz++) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < RH; y++) {
                    BlockPos pos = corridorStart.m_7918_(x, y, dz);
                    boolean isAir = (x == 1) && y >= 2 && y <= 3;
                    level.m_7731_(pos, isAir ? Blocks.f_50016_.m_49966_() : Blocks.f_50752_.m_49966_(), 3);
                }
            }
            // Паутина
            if (rand.nextFloat() < 0.2f) {
                // Each slice has an independent 20% chance of a cobweb at y=3 in the open column.
                level.m_7731_(corridorStart.m_7918_(1, RH - 2, dz), Blocks.f_50033_.m_49966_(), 3);
            }
        }
    }

    /**
     * Example: with surface y=70 the first room's origin is at y=50, so the shaft runs from y=52
     * up to 72 and ladders fill 52..70.
     */
    private static void buildEntryShaft(ServerLevel level, BlockPos surface, BlockPos dungeonOrigin) {
        int topY = surface.m_123342_();
        // bottomY is the first room's lowest air level, origin y + 2.
        int bottomY = dungeonOrigin.m_123342_() + 2;
        // The shaft column is origin x + 5 and origin z − 1, which is the rooms' centre column
        // just north of the first room's north wall.
        int shaftX = surface.m_123341_();
        int shaftZ = surface.m_123343_();

        // Шахта 1x1 с лестницей
        for (int y = bottomY; y <= topY + 2; y++) {
            BlockPos shaftPos = new BlockPos(shaftX, y, shaftZ);
            // Стены шахты
            BlockPos backPos = new BlockPos(shaftX, y, shaftZ - 1);
            // Each level is cleared to air, and the block at z − 1 is walled to back the ladder.
            level.m_7731_(shaftPos, Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(backPos, Blocks.f_50752_.m_49966_(), 3);
            // Лестница
            if (y <= topY) {
                // Ladders face south and stop at topY, so the two levels above stay open for
                // climbing out.
                level.m_7731_(shaftPos, Blocks.f_50155_.m_49966_()
                        .m_61124_(LadderBlock.f_54337_, Direction.SOUTH), 3);
            }
        }

        // Рама вокруг выхода на поверхности
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // The four horizontal neighbours at topY + 1 get f_50079_; the north one replaces the
            // back wall the loop placed there.
            BlockPos rim = new BlockPos(shaftX, topY + 1, shaftZ).m_121945_(dir);
            level.m_7731_(rim, Blocks.f_50079_.m_49966_(), 3);
        }
        // Воздух на выходе шахты
        level.m_7731_(new BlockPos(shaftX, topY + 1, shaftZ), Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(new BlockPos(shaftX, topY + 2, shaftZ), Blocks.f_50016_.m_49966_(), 3);

        // Откопать проход к комнате
        int wallZ = dungeonOrigin.m_123343_(); // z=0 стена первой комнаты
        // This opens x=5, y origin+2..+3 in the first room's north wall, which buildRoom left
        // solid because that room has no north opening. It also clears the shaft's bottom two
        // levels, replacing their ladders, so the shaft opens sideways into the room.
        for (int y = dungeonOrigin.m_123342_() + 2; y <= dungeonOrigin.m_123342_() + 3; y++) {
            level.m_7731_(new BlockPos(shaftX, y, wallZ), Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(new BlockPos(shaftX, y, shaftZ), Blocks.f_50016_.m_49966_(), 3);
        }
    }

    /**
     * Places a wall sign facing the given direction and sets its four front lines in order, each
     * wrapped as a literal Component and serialised to JSON, with glowing red text.
     */
    private static void placeWallSign(ServerLevel level, BlockPos pos, Direction facing,
                                       String l1, String l2, String l3, String l4) {
        // Ставим стена-знак
        BlockState signState = Blocks.f_50158_.m_49966_()
                .m_61124_(WallSignBlock.f_58064_, facing);
        level.m_7731_(pos, signState, 3);

        BlockEntity be = level.m_7702_(pos);
        // If the block entity is not a SignBlockEntity, the text step is skipped and the sign
        // stays blank.
        if (be instanceof SignBlockEntity sign) {
            // The sign's existing tag is taken, its front_text entry replaced, and the tag loaded
            // back through m_142466_.
            CompoundTag tag = sign.m_187482_();
            String[] lines = {l1, l2, l3, l4};
            CompoundTag front = new CompoundTag();
            ListTag msgs = new ListTag();
            for (String line : lines) {
                msgs.add(StringTag.m_129297_(
                        Component.Serializer.m_130703_(
                                Component.m_237113_(line))));
            }
            front.m_128365_("messages", msgs);
            front.m_128379_("has_glowing_text", true);
            front.m_128359_("color", "red");
            tag.m_128365_("front_text", front);
            sign.m_142466_(tag);
            // The sign's own state is passed as both old and new state, so the block itself stays
            // as it is.
            level.m_7260_(pos, sign.m_58900_(), sign.m_58900_(), 3);
        }
    }
}
