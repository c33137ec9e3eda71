/*
 * Spawns a camp or a watchtower some distance from a player in the overworld, at random intervals.
 * Each structure is tied to one mine entrance per player. The server player-tick handler rolls the
 * chance and calls tryGenerateStructure, which picks a surface spot and rejects it if it is too
 * close to earlier ones. It then builds a structure through generateCamp or generateTower, and
 * each of those first checks ground with onSolidGround. Their chests are filled by fillChestLoot,
 * which adds a book holding the entrance coordinates. The player's persistent NBT holds the
 * entrance and the structure list, and is written back only after a structure is built.
 */
package com.valnolix.world;

import com.valnolix.ValnolixMod;
import com.valnolix.dungeon.DungeonManager;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Изредка (шанс 1 на 150 при проверке каждые 5 секунд) спавнит структуру:
 * - либо заброшенный лагерь (костёр, сундук и табличка)
 * - либо старую смотровую башню
 */
@Mod.EventBusSubscriber(modid = "valnolix")
public class HorrorStructureGenerator {

    /**
     * One generator shared by every player and every method here, including the chest loot rolls.
     */
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts only in the END phase, so each tick is handled once. The level flag test and the
        // ServerPlayer pattern below keep the rest on the server side, where the cast to
        // ServerLevel holds.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Не спавним в креативе/спектаторе
        if (player.m_7500_() || player.m_5833_()) return;

        // Проверяем раз в 5 секунд (100 тиков)
        if (player.f_19797_ % 100 != 0) return;

        ServerLevel level = (ServerLevel) player.m_9236_();

        // Только в обычном мире
        if (level.m_46472_() != Level.f_46428_) return;

        // Шанс 1 на 150 при каждой проверке
        if (RANDOM.nextInt(150) != 0) return;

        // With a check every 100 ticks and a 1-in-150 roll, an attempt comes on average once per
        // 15000 ticks of the player's tick counter. That is about 750 seconds at 20 ticks per
        // second, and the attempt can still fail.
        tryGenerateStructure(level, player);
    }

    /**
     * Returns true only when a structure was built and its data saved to the player. It returns
     * false when the spot is too close to an earlier structure or when the chosen generator
     * rejects the ground.
     */
    public static boolean tryGenerateStructure(ServerLevel level, ServerPlayer player) {
        // Выбираем позицию в радиусе 60–89 блоков от игрока
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        // The distance is an integer from 60 to 89, and the int casts below truncate toward zero.
        // For example, angle 0 and dist 75 give sx = player x + 75 and sz = player z + 0.
        double dist = 60 + RANDOM.nextInt(30);
        int sx = player.m_20183_().m_123341_() + (int)(Math.cos(angle) * dist);
        int sz = player.m_20183_().m_123343_() + (int)(Math.sin(angle) * dist);
        // The y of 64 only selects the column. The heightmap lookup replaces it with the surface
        // height of that column.
        BlockPos surfacePos = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, new BlockPos(sx, 64, sz));

        CompoundTag nbt = player.getPersistentData();
        CompoundTag persisted = nbt.m_128441_("PlayerPersisted") ? nbt.m_128469_("PlayerPersisted") : new CompoundTag();

        // Проверка расстояния от других структур (≥ 200 блоков)
        ListTag list = persisted.m_128437_("HorrorStructures", 8); // 8 = TAG_String
        for (int i = 0; i < list.size(); i++) {
            String[] parts = list.m_128778_(i).split(",");
            if (parts.length == 3) {
                int px = Integer.parseInt(parts[0]);
                int pz = Integer.parseInt(parts[2]);
                // The stored point is moved to the candidate's own y, so only horizontal distance
                // counts. Stored 0,70,0 against a candidate at 150,64,100 gives 22500 + 10000 =
                // 32500, which is below 40000, so the candidate is rejected.
                double dSq = surfacePos.m_123331_(new BlockPos(px, surfacePos.m_123342_(), pz));
                if (dSq < 200*200) return false;
            }
        }

        // Вход в шахту: уже назначенный игроку или новая точка в 30–49 блоках по каждой оси
        boolean alreadyHasDungeon = persisted.m_128441_("dungeonX");
        BlockPos dungeonEntryPos;
        if (alreadyHasDungeon) {
            // The entry saved by an earlier success is reused, so every structure for this player
            // points to the same mine.
            dungeonEntryPos = new BlockPos(persisted.m_128451_("dungeonX"), persisted.m_128451_("dungeonY"), persisted.m_128451_("dungeonZ"));
        } else {
            // Each axis gets its own random sign and an offset of 30 to 49. The new entry
            // therefore lies between about 42 and 69 blocks from the structure, measured
            // diagonally.
            int dx = surfacePos.m_123341_() + (RANDOM.nextBoolean() ? 1 : -1) * (30 + RANDOM.nextInt(20));
            int dz = surfacePos.m_123343_() + (RANDOM.nextBoolean() ? 1 : -1) * (30 + RANDOM.nextInt(20));
            dungeonEntryPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, new BlockPos(dx, 64, dz));
        }

        // Генерация одной из структур
        boolean generateCamp = RANDOM.nextBoolean();
        boolean success;
        if (generateCamp) {
            success = generateCamp(level, surfacePos, dungeonEntryPos);
            if (success) {
                player.m_213846_(Component.m_237113_("§8You feel an unsettling breeze... An abandoned camp lies nearby.§r"));
            }
        } else {
            success = generateTower(level, surfacePos, dungeonEntryPos);
            if (success) {
                player.m_213846_(Component.m_237113_("§8A strange silhouette rises in the distance... An observation tower.§r"));
            }
        }

// Если структура успешно сгенерирована — сохраняем координаты
        if (success) {
            // Если данжа ещё нет — назначаем НОВЫЙ данж
            if (!alreadyHasDungeon) {
                // Called only for a newly chosen entrance, and before the marker sign is placed.
                DungeonManager.assignDungeon(player, dungeonEntryPos, true);
                BlockPos signPos = dungeonEntryPos.m_122012_();                      // 1 блок к северу от входа
                // The sign stands on the block placed one step north of the entrance. That block's
                // state is the default one, with no properties set.
                level.m_46597_(signPos, Blocks.f_50079_.m_49966_());
                // Rotation 0 of the standing sign; the camp sign uses 8, the opposite facing of
                // the 16 steps.
                level.m_46597_(signPos.m_7494_(), Blocks.f_50095_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 0));

                if (level.m_7702_(signPos.m_7494_()) instanceof SignBlockEntity sign) {
                    CompoundTag signTag = sign.m_187482_();

                    // Строки на передней стороне
                    String[] lines = {"§cAbandoned Mine", "§7Descend below...", "§8DANGER", ""};

                    CompoundTag frontText = new CompoundTag();
                    ListTag messages = new ListTag();
                    for (String line : lines) {
                        Component comp = Component.m_237113_(line);
                        // Each line is stored as a JSON text component string, the form the sign's
                        // messages list is read in.
                        String json = Component.Serializer.m_130703_(comp);
                        messages.add(StringTag.m_129297_(json));
                    }
                    frontText.m_128365_("messages", messages);
                    frontText.m_128379_("has_glowing_text", true);
                    frontText.m_128359_("color", "red");

                    signTag.m_128365_("front_text", frontText);

                    // The edited tag is loaded back into the block entity. The block update with
                    // flag 3 then notifies neighbours and sends the change to clients, so the new
                    // text becomes visible.
                    sign.m_142466_(signTag);
                    level.m_7260_(signPos.m_7494_(), sign.m_58900_(), sign.m_58900_(), 3);
                }
                // Сохраняем новый данж в NBT
                persisted.m_128405_("dungeonX", dungeonEntryPos.m_123341_());
                persisted.m_128405_("dungeonY", dungeonEntryPos.m_123342_());
                persisted.m_128405_("dungeonZ", dungeonEntryPos.m_123343_());
            }

            // Сохраняем координаты структуры
            list.add(StringTag.m_129297_(surfacePos.m_123341_() + "," + surfacePos.m_123342_() + "," + surfacePos.m_123343_()));
            persisted.m_128365_("HorrorStructures", list);

            nbt.m_128365_("PlayerPersisted", persisted);
            // The sound plays at the player's position, not at the structure.
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 1.0f, 0.8f);
            return true;
        }
        return false;
    }

    // ─── Генератор заброшенного лагеря ────────────────────────────────────────
    public static boolean generateCamp(ServerLevel level, BlockPos center, BlockPos dungeonPos) {
        // Вся площадка на твёрдой земле: проверить до того, как что-то расчищать
        if (!onSolidGround(level, center)) return false;
        // Clears a 5x5 area three blocks high, starting at the surface level itself.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.m_46597_(center.m_7918_(x, 0, z), Blocks.f_50016_.m_49966_());
                level.m_46597_(center.m_7918_(x, 1, z), Blocks.f_50016_.m_49966_());
                level.m_46597_(center.m_7918_(x, 2, z), Blocks.f_50016_.m_49966_());
            }
        }

        // The campfire's CampfireBlock property is set to false.
        level.m_46597_(center, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false));

        // Four logs sit two blocks from the centre, one on each side. Two are set on axis X and
        // two on axis Z.
        level.m_46597_(center.m_122013_(2), Blocks.f_49999_.m_49966_().m_61124_(BlockStateProperties.f_61365_, Direction.Axis.X));
        level.m_46597_(center.m_122020_(2), Blocks.f_49999_.m_49966_().m_61124_(BlockStateProperties.f_61365_, Direction.Axis.X));
        level.m_46597_(center.m_122030_(2), Blocks.f_49999_.m_49966_().m_61124_(BlockStateProperties.f_61365_, Direction.Axis.Z));
        level.m_46597_(center.m_122025_(2), Blocks.f_49999_.m_49966_().m_61124_(BlockStateProperties.f_61365_, Direction.Axis.Z));

        level.m_46597_(center.m_122012_().m_122029_(), Blocks.f_50033_.m_49966_());
        level.m_46597_(center.m_122019_().m_122024_(), Blocks.f_50033_.m_49966_());

        // The chest sits one step then two steps away from the centre, inside the cleared area,
        // and faces south.
        BlockPos chestPos = center.m_122012_().m_122025_(2);
        level.m_46597_(chestPos, Blocks.f_50087_.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH));
        BlockEntity be = level.m_7702_(chestPos);
        if (be instanceof ChestBlockEntity chest) {
            fillChestLoot(chest, RANDOM, dungeonPos);
        }

        BlockPos signPos = center.m_122019_().m_122030_(2);
        // Rotation 8 turns this sign half a turn from the entrance sign, which uses rotation 0.
        level.m_46597_(signPos, Blocks.f_50095_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 8));

        if (level.m_7702_(signPos) instanceof SignBlockEntity sign) {
            CompoundTag signTag = sign.m_187482_();

            String[] lines = {
                    "Something watches",
                    "from the dark.",
                    "Don’t turn",
                    "around."
            };

            CompoundTag frontText = new CompoundTag();
            ListTag messages = new ListTag();
            for (String line : lines) {
                Component comp = Component.m_237113_(line);
                String json = Component.Serializer.m_130703_(comp);
                messages.add(StringTag.m_129297_(json));
            }
            frontText.m_128365_("messages", messages);
            // Unlike the entrance sign, this text does not glow and is coloured dark red.
            frontText.m_128379_("has_glowing_text", false);
            frontText.m_128359_("color", "dark_red");   // мрачно-красный цвет

            signTag.m_128365_("front_text", frontText);

            sign.m_142466_(signTag);
            level.m_7260_(signPos, sign.m_58900_(), sign.m_58900_(), 3);
        }

        // Once the ground check passes, this always returns true, even if the chest or sign block
        // entity is missing.
        return true;
    }

    // ─── Генератор старой смотровой башни ─────────────────────────────────────
    public static boolean generateTower(ServerLevel level, BlockPos center, BlockPos dungeonPos) {
        if (!onSolidGround(level, center)) return false;

        // The shaft is 10 blocks high, from y+0 to y+9 above the surface position.
        int height = 10;
        for (int y = 0; y < height; y++) {
            // Corner posts sit at (±1, ±1). The cells (±1, 0) and (0, 1) are never set, so
            // whatever was there stays.
            level.m_46597_(center.m_7918_(-1, y, -1), Blocks.f_49999_.m_49966_());
            level.m_46597_(center.m_7918_(1, y, -1), Blocks.f_49999_.m_49966_());
            level.m_46597_(center.m_7918_(-1, y, 1), Blocks.f_49999_.m_49966_());
            level.m_46597_(center.m_7918_(1, y, 1), Blocks.f_49999_.m_49966_());

            level.m_46597_(center.m_7918_(0, y, 0), Blocks.f_50705_.m_49966_());
            // The ladder at (0, -1) faces north against the centre column set on the line above.
            level.m_46597_(center.m_7918_(0, y, -1), Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.NORTH));

            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    if (x == 0 && z == 0) continue;
                    // Skips the whole inner 3x3, so only the 16 outer cells of each layer are
                    // cleared.
                    if (Math.abs(x) <= 1 && Math.abs(z) <= 1) continue;
                    level.m_46597_(center.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
                }
            }
        }

        int platformY = height;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Оставляем проём в полу над лестницей (0, z=-1)
                if (x == 0 && z == -1) {
                    // The gap at (0, -1) lines up with the ladder column below, giving access to
                    // the platform.
                    level.m_46597_(center.m_7918_(x, platformY, z), Blocks.f_50016_.m_49966_());
                } else {
                    level.m_46597_(center.m_7918_(x, platformY, z), Blocks.f_50705_.m_49966_()); // стандартный пол
                }
                // Очищаем пространство над платформой
                level.m_46597_(center.m_7918_(x, platformY + 1, z), Blocks.f_50016_.m_49966_());
                level.m_46597_(center.m_7918_(x, platformY + 2, z), Blocks.f_50016_.m_49966_());
                level.m_46597_(center.m_7918_(x, platformY + 3, z), Blocks.f_50016_.m_49966_());
            }
        }

        // Ограждение по периметру
        for (int i = -2; i <= 2; i++) {
            // Пропускаем середину передней стены (x = 0, z = -2)
            if (i != 0) {
                // Skipping i = 0 leaves an opening in the z = -2 railing. The x = ±2 loops still
                // fill that side's corners.
                level.m_46597_(center.m_7918_(i, platformY + 1, -2), Blocks.f_50132_.m_49966_());
            }
            level.m_46597_(center.m_7918_(i, platformY + 1, 2), Blocks.f_50132_.m_49966_());
            level.m_46597_(center.m_7918_(-2, platformY + 1, i), Blocks.f_50132_.m_49966_());
            level.m_46597_(center.m_7918_(2, platformY + 1, i), Blocks.f_50132_.m_49966_());
        }

        int roofY = platformY + 4;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.m_46597_(center.m_7918_(x, roofY, z), Blocks.f_50398_.m_49966_());
            }
        }

        // Corner pillars from y+11 to y+13 hold up the roof. Their first block repeats the railing
        // corner at y+11.
        for (int y = platformY + 1; y < roofY; y++) {
            level.m_46597_(center.m_7918_(-2, y, -2), Blocks.f_50132_.m_49966_());
            level.m_46597_(center.m_7918_(2, y, -2), Blocks.f_50132_.m_49966_());
            level.m_46597_(center.m_7918_(-2, y, 2), Blocks.f_50132_.m_49966_());
            level.m_46597_(center.m_7918_(2, y, 2), Blocks.f_50132_.m_49966_());
        }

        // The chest stands on the platform at (1, 11, 1), inside the railing.
        BlockPos chestPos = center.m_7918_(1, platformY + 1, 1);
        level.m_46597_(chestPos, Blocks.f_50087_.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
        BlockEntity be = level.m_7702_(chestPos);
        if (be instanceof ChestBlockEntity chest) {
            fillChestLoot(chest, RANDOM, dungeonPos);
        }

        return true;
    }

    // ─── Площадка 5x5 под лагерем или башней стоит на твёрдой земле ───────────
    private static boolean onSolidGround(ServerLevel level, BlockPos center) {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Any air block among the 25 under the 5x5 footprint rejects the site. For the
                // tower, only the ground under its base is checked.
                if (level.m_8055_(center.m_7918_(x, -1, z)).m_60795_()) return false;
            }
        }
        return true;
    }

    // ─── Одинаковый лут для сундуков в лагере и на башне ─────────────────────
    private static void fillChestLoot(ChestBlockEntity chest, Random rand, BlockPos dungeonPos) {
        int slots = chest.m_6643_();
        // Clears the chest first, so the loot below is the chest's only contents.
        chest.m_6211_();

        // Each stack goes to a random slot. Syrup always appears with 1 to 3 items, a flashlight
        // with chance 0.6, and 1 to 3 batteries with chance 0.45.
        chest.m_6836_(rand.nextInt(slots), new ItemStack(ValnolixMod.CALMING_SYRUP.get(), 1 + rand.nextInt(3)));

        if (rand.nextFloat() < 0.6f) {
            chest.m_6836_(rand.nextInt(slots), new ItemStack(ValnolixMod.FLASHLIGHT.get(), 1));
        }
        if (rand.nextFloat() < 0.45f) {
            chest.m_6836_(rand.nextInt(slots), new ItemStack(ValnolixMod.BATTERY.get(), 1 + rand.nextInt(3)));
        }

        // Two more stacks are always added, with counts from 1 to 4 and from 1 to 6.
        chest.m_6836_(rand.nextInt(slots), new ItemStack(Items.f_42500_, 1 + rand.nextInt(4)));
        chest.m_6836_(rand.nextInt(slots), new ItemStack(Items.f_42583_, 1 + rand.nextInt(6)));

        // Added last, so it searches for a slot the loot above left empty.
        addDungeonCoordinateNote(chest, dungeonPos, rand);
    }

    // Записка с координатами входа в шахту
    private static void addDungeonCoordinateNote(ChestBlockEntity chest, BlockPos dungeonPos, Random rand) {
        int slots = chest.m_6643_();

        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "Lost Log");
        tag.m_128359_("author", "Miner");

        ListTag pages = new ListTag();
        // The first page embeds the entrance x, y and z inside a JSON text string, using escaped
        // newlines between lines.
        pages.add(StringTag.m_129297_("{\"text\":\"Strange noises are heard in the depths of the mine. Everyone fled.\\n\\nFinally, we gathered some supplies and barricaded the entrance.\\n\\nMine entrance coordinates:\\nX: " + dungeonPos.m_123341_() +
                    "\\nY: " + dungeonPos.m_123342_() +
                    "\\nZ: " + dungeonPos.m_123343_() + "\"}"));

        pages.add(StringTag.m_129297_("{\"text\":\"Watch out for whispers if you go inside. It does not like noises. It will wake up at the slightest sound.\\n\\nDon't forget to take an axe/tool with you to break the barricade at the door.\"}"));

        tag.m_128365_("pages", pages);

        // Кладём в случайный свободный слот
        for (int i = 0; i < slots; i++) {
            // Tries as many random slots as the chest has. If each pick hits a filled slot, the
            // book is not added.
            int slot = rand.nextInt(slots);
            if (chest.m_8020_(slot).m_41619_()) {
                chest.m_6836_(slot, book);
                break;
            }
        }
    }
}
