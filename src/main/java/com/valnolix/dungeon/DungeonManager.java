package com.valnolix.dungeon;

import com.valnolix.ValnolixMod;
import com.valnolix.entity.ValnolixEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Manages dungeon instances, one per player.
 */
public class DungeonManager {

    public static class DungeonInstance {
        /** The entry point of the dungeon (at surface) */
        public final BlockPos surfaceEntry;
        /** The origin of the dungeon's internal space */
        public final BlockPos origin;
        /** Has Valnolix been spawned in this dungeon? */
        public boolean valnolixAwakened = false;
        /** Accumulated "noise" level */
        public int noiseLevel = 0;
        /** Valnolix respawn cooldown ticks */
        public int valnolixRespawnCooldown = 0;
        /** Last position of the player while inside the dungeon (null when outside) */
        public Vec3 lastPos;

        /** Tracks which corridor rooms have spawned monsters */
        public final boolean[] roomSpawned = new boolean[5];
        /** Tracks which corridor rooms have been cleared */
        public final boolean[] roomCleared = new boolean[5];

        // Bounds for player-specific detection within the instance
        public final int minX, maxX, minZ, maxZ, minY, maxY;

        public DungeonInstance(BlockPos origin, BlockPos surface) {
            this.origin = origin;
            this.surfaceEntry = surface;
            // Bounding box of the dungeon interior
            this.minX = origin.m_123341_() - 1;
            this.maxX = origin.m_123341_() + 12;
            this.minZ = origin.m_123343_() - 1;
            this.maxZ = origin.m_123343_() + 67;
            this.minY = origin.m_123342_();
            this.maxY = origin.m_123342_() + 5;
        }

        public boolean isPlayerInside(BlockPos playerPos) {
            return playerPos.m_123341_() >= minX && playerPos.m_123341_() <= maxX &&
                   playerPos.m_123343_() >= minZ && playerPos.m_123343_() <= maxZ &&
                   playerPos.m_123342_() >= minY && playerPos.m_123342_() <= maxY;
        }
    }

    // Map: player UUID -> their active dungeon instance
    private static final Map<UUID, DungeonInstance> activeDungeons = new HashMap<>();

    /**
     * Assigns a dungeon for this player and generates its structure. Unless silent,
     * tells the player the entrance coordinates. If a dungeon already exists for
     * this player, does nothing.
     */
    public static void assignDungeon(ServerPlayer player, BlockPos surfaceEntry, boolean silent) {
        // Don't re-assign if already has a dungeon
        if (activeDungeons.containsKey(player.m_20148_())) return;

        ServerLevel level = player.m_284548_();
        Random rand = new Random();

        // Generate the dungeon structure
        BlockPos dungeonOrigin = DarkMineDungeonGenerator.generate(level, surfaceEntry, rand);

        // Generation runs before the map entry exists and only when there was none, so a second
        // call for the same player never regenerates.
        DungeonInstance instance = new DungeonInstance(dungeonOrigin, surfaceEntry);
        activeDungeons.put(player.m_20148_(), instance);

        if (!silent) {
            // Tell the player where the entrance is
            player.m_213846_(Component.m_237113_(
                "§8[Valnolix] §7Ancient mine entrance: §fX=" +
                surfaceEntry.m_123341_() + " Y=" + surfaceEntry.m_123342_() + " Z=" + surfaceEntry.m_123343_()
            ));
        }
    }

    public static void assignDungeon(ServerPlayer player, BlockPos surfaceEntry) {
        assignDungeon(player, surfaceEntry, false);
    }

    /**
     * Called every server tick for a player.
     * Manages: player bounds tracking, arena room monster spawning and room clearing.
     */
    public static void tick(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        DungeonInstance inst = activeDungeons.get(uuid);
        if (inst == null) {
            // Rebuild the instance from persisted player data
            CompoundTag nbt = player.getPersistentData();
            if (nbt.m_128441_("PlayerPersisted")) {
                CompoundTag persisted = nbt.m_128469_("PlayerPersisted");
                // Only dungeonX is checked; dungeonY and dungeonZ are read on the assumption they
                // were written alongside it.
                if (persisted.m_128441_("dungeonX")) {
                    BlockPos entry = new BlockPos(
                        persisted.m_128451_("dungeonX"),
                        persisted.m_128451_("dungeonY"),
                        persisted.m_128451_("dungeonZ")
                    );
                    // The origin comes from the entry through a fixed offset (-5, -20, 1). It has
                    // to match the origin the generator returns for that entry, or the bounds,
                    // rooms and doors all shift. Room progress is not stored, so a rebuilt
                    // instance starts with every room unspawned. This also runs after
                    // onPlayerDeath dropped the entry, as long as the persisted dungeonX remains.
                    inst = new DungeonInstance(entry.m_7918_(-5, -20, 1), entry);
                    activeDungeons.put(uuid, inst);
                }
            }
        }

        if (inst == null) return;

        BlockPos playerPos = player.m_20183_();
        if (!inst.isPlayerInside(playerPos)) {
            // Leaving the bounds clears lastPos and skips all arena logic, so rooms are only
            // triggered and checked while the player is inside.
            inst.lastPos = null;
            return;
        }

        ServerLevel level = player.m_284548_();

        // --- Arena trigger ---
        int relativeZ = playerPos.m_123343_() - inst.origin.m_123343_();
        // Java division and remainder truncate toward zero. So relativeZ = -1 (the minZ row) gives
        // index 0 and offset -1, and the offset test rejects it. Example: relativeZ = 31 gives
        // room 2 at offset 3, which triggers that room.
        int roomIndex = relativeZ / 14;
        int roomOffsetZ = relativeZ % 14;

        // Rooms repeat every 14 blocks, and only offsets 1 to 7 of each period count as the room.
        // Offsets 8 to 13 never trigger. roomSpawned is set before spawning, so each room fires
        // once per instance.
        if (roomIndex >= 0 && roomIndex < 5 && roomOffsetZ >= 1 && roomOffsetZ <= 7 && !inst.roomSpawned[roomIndex]) {
            inst.roomSpawned[roomIndex] = true;
            player.m_213846_(Component.m_237113_("§cMonsters are appearing! Defeat them to open the path."));
            spawnMonstersForRoom(level, inst, roomIndex);
        }

        // --- Arena clear check ---
        for (int i = 0; i < 5; i++) {
            if (inst.roomSpawned[i] && !inst.roomCleared[i]) {
                int roomZStart = inst.origin.m_123343_() + i * 14 + 1;
                int roomZEnd = roomZStart + 6;

                // The box covers x + 1 to + 10, y + 1 to + 4, and the room's seven z rows;
                // roomZEnd + 1 closes the last row. A monster standing outside this box does not
                // keep the room closed.
                AABB roomAABB = new AABB(
                        inst.origin.m_123341_() + 1, inst.origin.m_123342_() + 1, roomZStart,
                        inst.origin.m_123341_() + 10, inst.origin.m_123342_() + 4, roomZEnd + 1
                );

                List<Monster> monsters = level.m_45976_(Monster.class, roomAABB);

                boolean hasArenaMonsters = false;
                for (Monster m : monsters) {
                    if (!(m instanceof ValnolixEntity)) { // Ignore Valnolix if he wanders into the arena
                        hasArenaMonsters = true;
                        break;
                    }
                }

                // If there are no arena monsters left, the room is clear!
                if (!hasArenaMonsters) {
                    inst.roomCleared[i] = true;
                    player.m_213846_(Component.m_237113_("§aRoom " + (i + 1) + " cleared!"));

                    // Open the door to the next room
                    if (i < 4) {
                        // Offset 8 + i * 14 is the row right after room i ends, since roomZEnd is
                        // 14i + 7. Room 4 has no door after it, hence i < 4.
                        BlockPos doorPos = inst.origin.m_7918_(5, 2, 8 + i * 14);
                        BlockState doorState = level.m_8055_(doorPos);
                        if (doorState.m_60734_() instanceof DoorBlock door) {
                            door.m_153165_(null, level, doorState, doorPos, true); // Open the door
                        }
                    }
                }
            }
        }

        // lastPos is set only after the arena work, on ticks spent inside.
        inst.lastPos = player.m_20182_();
    }

    /**
     * Spawns 2 + 2 * roomIndex monsters in a specific arena room. The first two rooms
     * mix two monster types; later rooms add a third.
     */
    private static void spawnMonstersForRoom(ServerLevel level, DungeonInstance inst, int roomIndex) {
        // Room 0 gets 2 monsters; room 4 gets 10.
        int count = 2 + roomIndex * 2;
        Random rand = new Random();

        for (int i = 0; i < count; i++) {
            EntityType<? extends Monster> type;
            float r = rand.nextFloat();
            if (roomIndex == 0) {
                // Room 0 is 70% the first type. Room 1 is an even split. Rooms 2 to 4 split
                // 40/40/20, adding the third type.
                type = r < 0.7f ? EntityType.f_20501_ : EntityType.f_20524_;
            } else if (roomIndex == 1) {
                type = r < 0.5f ? EntityType.f_20501_ : EntityType.f_20524_;
            } else {
                if (r < 0.4f) {
                    type = EntityType.f_20501_;
                } else if (r < 0.8f) {
                    type = EntityType.f_20524_;
                } else {
                    type = EntityType.f_20479_;
                }
            }

            Monster monster = type.m_20615_(level);
            if (monster != null) {
                // Spawns land at x + 2 to + 8, y + 2, and z 14i + 2 to 14i + 6. That is inside the
                // clear-check box, so every spawn counts toward the room.
                int rx = inst.origin.m_123341_() + 2 + rand.nextInt(7);
                int rz = inst.origin.m_123343_() + roomIndex * 14 + 2 + rand.nextInt(5);
                int ry = inst.origin.m_123342_() + 2;
                monster.m_6034_(rx + 0.5, ry, rz + 0.5);
                level.m_7967_(monster);
            }
        }
    }

    /**
     * Awakens Valnolix in this dungeon: spawns him targeting the player and tags him
     * as this player's dungeon Valnolix.
     */
    public static void awakenValnolix(ServerPlayer player, DungeonInstance inst) {
        inst.valnolixAwakened = true;
        // 600 ticks at 20 ticks per second.
        inst.valnolixRespawnCooldown = 600; // 30 seconds
        inst.noiseLevel = 0;
        ServerLevel level = player.m_284548_();
        // z + 59 lies inside room 4, which covers rows 57 to 63.
        BlockPos spawnPos = inst.origin.m_7918_(5, 2, 59);
        ValnolixEntity valnolix = ValnolixMod.VALNOLIX.get().m_20615_(level);
        if (valnolix != null) {
            valnolix.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
            valnolix.m_6710_(player);
            level.m_7967_(valnolix);
            // Tag so we know it's a dungeon Valnolix
            CompoundTag tag = new CompoundTag();
            // despawnDungeonValnolix matches on both keys, and breakBlocksInPath stops on
            // isDungeonValnolix. The tag is only written if the entity was created; the sound and
            // messages are sent either way.
            tag.m_128379_("isDungeonValnolix", true);
            tag.m_128359_("ownerUUID", player.m_20148_().toString());
            valnolix.getPersistentData().m_128391_(tag);
        }
        level.m_5594_(null, player.m_20183_(),
            ValnolixMod.VALNOLIX_AMBIENT_SOUND.get(),
            SoundSource.HOSTILE, 1.0f, 0.8f);
        player.m_213846_(Component.m_237113_("§4§l... VALNOLIX ..."));
        player.m_213846_(Component.m_237113_("§cHe was waiting for you!"));
    }

    /**
     * Forgets a dead player's dungeon instance.
     */
    public static void onPlayerDeath(ServerPlayer player) {
        DungeonInstance inst = activeDungeons.get(player.m_20148_());
        if (inst == null) return;
        // We don't destroy the dungeon; just remove the instance reference
        // so the player gets a new one if they try again.
        activeDungeons.remove(player.m_20148_());
    }

    /**
     * Despawns any dungeon Valnolix that belongs to a specific player.
     */
    public static void despawnDungeonValnolix(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Only entities within 200 blocks of the player's box are found; an owned Valnolix farther
        // away stays.
        level.m_45976_(ValnolixEntity.class, player.m_20191_().m_82400_(200))
            .forEach(valnolix -> {
                CompoundTag tag = valnolix.getPersistentData();
                if (tag.m_128471_("isDungeonValnolix")) {
                    String ownerStr = tag.m_128461_("ownerUUID");
                    if (ownerStr.equals(player.m_20148_().toString())) {
                        valnolix.m_146870_();
                    }
                }
            });
    }

    public static boolean hasDungeon(UUID uuid) { return activeDungeons.containsKey(uuid); }
    public static DungeonInstance getDungeon(UUID uuid) { return activeDungeons.get(uuid); }
}
