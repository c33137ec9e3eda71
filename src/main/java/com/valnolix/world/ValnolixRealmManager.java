/*
 * Builds and tracks an arena in the overworld and moves players in and out of it. A player is
 * teleported to the arena's arrival point: the first call builds the arena if none is recorded,
 * and a return point is stored unless the player already stands in one. Altar activations are
 * counted per arena in memory. On a server restart they are rebuilt from the blocks left standing.
 * A per-tick check catches a player falling off the floor and puts them back. purifyWorld ends the
 * ritual and sends the player to the stored return point, so it depends on a prior teleport having
 * written that point.
 */
package com.valnolix.world;

import com.valnolix.ValnolixMod;
import com.valnolix.block.AncientAltarBlock;
import com.valnolix.network.SanitySyncPacket;
import com.valnolix.network.ValnolixPackets;
import com.valnolix.network.WorldPurifiedPacket;
import com.valnolix.sanity.SanityProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The Valnolix realm behind the rift: an obsidian arena far out in the overworld with
 * three Ancient Altars around the Heart of Nightmare. Activating all three altars breaks
 * the Heart's shield; destroying the Heart purifies the world.
 */
public class ValnolixRealmManager {
    /**
     * Fixed centre of the one arena the code ever builds; standingRealms probes this same position
     * after a restart, so the two must stay equal.
     */
    private static final BlockPos FIRST_REALM = new BlockPos(40000, 200, 40000);
    /**
     * Floor spans -12..12 on both axes, a 25 by 25 square; every altar and the arrival point lie
     * inside it.
     */
    private static final int FLOOR_RADIUS = 12;
    /**
     * Wider than the floor, so the area checks still cover a player who has walked or fallen past
     * the edge.
     */
    private static final int AREA_RADIUS = 20;
    /**
     * realmOf counts a player as inside from the floor's y up to 32 above it, e.g. 200 to 232 for
     * the first arena.
     */
    private static final int HEIGHT = 32;
    /**
     * tick pulls back a player who is between the floor and 16 below it, e.g. strictly between 184
     * and 200.
     */
    private static final int FALL_DEPTH = 16;

    /**
     * Holds one arena's fixed layout and which altars have been lit; it is not saved, so after a
     * restart activeAltars comes back only from altar block states.
     */
    private static class Realm {
        final BlockPos center; // centre of the floor
        final List<BlockPos> altars;
        /**
         * A set, so activating the same altar twice does not raise the count past three.
         */
        final Set<BlockPos> activeAltars = new HashSet<>();
        final BlockPos arrival;

        Realm(BlockPos center) {
            this.center = center;
            // The three altar positions are derived from the centre with these offsets, one level
            // above the floor; for the first arena they land at x 39994, 40006 and 40000.
            this.altars = List.of(center.m_7918_(-6, 1, 4), center.m_7918_(6, 1, 4), center.m_7918_(0, 1, -7));
            this.arrival = center.m_7918_(0, 1, 10);
        }

        /**
         * Compares against the centre block's middle (+0.5) on x and z only, ignoring height; for
         * centre x 40000 a player at x 40020.5 is inside (difference 20) and one at 40021 is not
         * (20.5).
         */
        boolean inArea(double x, double z) {
            return Math.abs(x - center.m_123341_() - 0.5) <= AREA_RADIUS && Math.abs(z - center.m_123343_() - 0.5) <= AREA_RADIUS;
        }
    }

    // Realms are recorded per level while the server runs; after a restart, read back from their blocks
    private static final Map<ServerLevel, List<Realm>> REALMS = new WeakHashMap<>();

    /**
     * Returns 1 on every path; the nearest arena is the one with the smallest m_20275_ value to
     * its arrival point, and since the list holds at most one arena that one is chosen.
     */
    public static int teleportToNearestRealm(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129783_();
        // realms hands back the list kept in REALMS, so adding the new arena here records it for
        // later calls.
        List<Realm> realms = realms(player);
        if (realms.isEmpty()) {
            realms.add(buildRealm(overworld, FIRST_REALM));
        }
        // nearest stays non-null because the list was made non-empty just above.
        Realm nearest = null;
        double best = Double.MAX_VALUE;
        for (Realm realm : realms) {
            double d = player.m_20275_(realm.arrival.m_123341_(), realm.arrival.m_123342_(), realm.arrival.m_123343_());
            if (d < best) {
                best = d;
                nearest = realm;
            }
        }

        // Remember the way back, unless already inside a realm
        if (realmOf(player) == null) {
            // Only saved when the player is outside every arena, so a second teleport from inside
            // does not overwrite the way home with an arena position.
            BlockPos from = player.m_20183_();
            // Come back out beside the rift, not into it
            if (player.m_9236_().m_8055_(from).m_60713_(ValnolixMod.VALNOLIX_PORTAL.get())) {
                // When the player stands in the portal block, the point moves one block along x
                // and up to the top of that column, so purifyWorld does not drop them back into
                // the rift.
                from = player.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, from.m_7918_(1, 0, 0));
            }
            // The return point lives in the nested PlayerPersisted tag; purifyWorld reads the same
            // three keys.
            CompoundTag persisted = persisted(player);
            persisted.m_128405_("realmReturnX", from.m_123341_());
            persisted.m_128405_("realmReturnY", from.m_123342_());
            persisted.m_128405_("realmReturnZ", from.m_123343_());
        }

        // Teleports before playing the sound, so the sound plays at the player's new position.
        sendToArrival(player, overworld, nearest);
        overworld.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ValnolixMod.VALNOLIX_TELEPORT_SOUND.get(), SoundSource.PLAYERS, 1.0f, 0.7f);
        player.m_213846_(Component.m_237113_("§5[Realm] You are pulled through the rift into the Valnolix realm...§r"));
        player.m_213846_(Component.m_237113_("§7Activate the three Ancient Altars to break the shield of the Heart of Nightmare.§r"));
        return 1;
    }

    /**
     * Looks through all arenas, not only the one the player is in; returns the count of lit altars
     * after this one, or 0 when pos is no known altar, so a caller can compare the result against
     * three.
     */
    public static int activateAltar(ServerPlayer player, BlockPos pos) {
        for (Realm realm : realms(player)) {
            for (BlockPos altar : realm.altars) {
                if (altar.equals(pos)) {
                    realm.activeAltars.add(altar);
                    return realm.activeAltars.size();
                }
            }
        }
        return 0;
    }

    /**
     * Counts only for the arena the player currently stands in; outside any arena, or in another
     * level, it gives 0.
     */
    public static int getActiveAltarCount(ServerPlayer player) {
        Realm realm = realmOf(player);
        return realm == null ? 0 : realm.activeAltars.size();
    }

    /**
     * Sets ritualCompleted, restores sanity to 100 and syncs it only when the capability is
     * present, then notifies the client and returns the player home if a return point was stored.
     */
    public static void purifyWorld(ServerPlayer player) {
        CompoundTag persisted = persisted(player);
        persisted.m_128379_("ritualCompleted", true);
        player.getCapability(SanityProvider.SANITY_CAP).ifPresent(sanity -> {
            sanity.setSanity(100.0f);
            ValnolixPackets.sendToPlayer(new SanitySyncPacket(100.0f), player);
        });
        ValnolixPackets.sendToPlayer(new WorldPurifiedPacket(), player);
        player.m_213846_(Component.m_237113_("§f§lWORLD PURIFIED§r"));
        player.m_213846_(Component.m_237113_("§aThe Heart of Nightmare is destroyed. The nightmare is over.§r"));

        ServerLevel overworld = player.f_8924_.m_129783_();
        // Without a stored return point the player stays where they are; the sound below then
        // plays there.
        if (persisted.m_128441_("realmReturnX")) {
            player.m_8999_(overworld, persisted.m_128451_("realmReturnX") + 0.5, persisted.m_128451_("realmReturnY"),
                    persisted.m_128451_("realmReturnZ") + 0.5, player.m_146908_(), player.m_146909_());
        }
        overworld.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * Only the first arena whose fall zone holds the player acts, and the return stops further
     * checks this tick.
     */
    public static void tick(ServerPlayer player) {
        // Arenas exist only in the overworld, so the same coordinates in another level are
        // ignored.
        if (player.m_9236_() != player.f_8924_.m_129783_()) return;
        for (Realm realm : realms(player)) {
            double floorY = realm.center.m_123342_();
            if (realm.inArea(player.m_20185_(), player.m_20189_())
                    && player.m_20186_() < floorY && player.m_20186_() > floorY - FALL_DEPTH) {
                sendToArrival(player, player.f_8924_.m_129783_(), realm);
                player.m_213846_(Component.m_237113_("§5The realm will not let you go...§r"));
                return;
            }
        }
    }

    /**
     * Returns the arena whose column from the floor up to HEIGHT holds the player, or null; below
     * the floor falls under tick's rule instead.
     */
    private static Realm realmOf(ServerPlayer player) {
        if (player.m_9236_() != player.f_8924_.m_129783_()) return null;
        for (Realm realm : realms(player)) {
            int floorY = realm.center.m_123342_();
            if (realm.inArea(player.m_20185_(), player.m_20189_())
                    && player.m_20186_() >= floorY && player.m_20186_() <= floorY + HEIGHT) {
                return realm;
            }
        }
        return null;
    }

    private static void sendToArrival(ServerPlayer player, ServerLevel level, Realm realm) {
        // Arrival is south of the Heart, facing north towards it
        player.m_8999_(level, realm.arrival.m_123341_() + 0.5, realm.arrival.m_123342_(), realm.arrival.m_123343_() + 0.5, 180.0f, 0.0f);
    }

    /**
     * Keyed by the overworld level; computeIfAbsent rebuilds the list from the world the first
     * time a level is asked for, and the weak keys let a dropped level's entry go.
     */
    private static List<Realm> realms(ServerPlayer player) {
        return REALMS.computeIfAbsent(player.f_8924_.m_129783_(), ValnolixRealmManager::standingRealms);
    }

    /** A realm built before the server restarted still stands: its floor, and the altars lit on it. */
    private static List<Realm> standingRealms(ServerLevel level) {
        List<Realm> realms = new ArrayList<>();
        // The arena is recognised by the floor block buildRealm lays at its centre; without it the
        // list stays empty and the next teleport builds a new arena.
        if (level.m_8055_(FIRST_REALM).m_60713_(Blocks.f_50080_)) {
            Realm realm = new Realm(FIRST_REALM);
            for (BlockPos altar : realm.altars) {
                BlockState state = level.m_8055_(altar);
                // An altar counts as lit only when it is still an Ancient Altar and its ACTIVE
                // property is true; a replaced block is skipped.
                if (state.m_60713_(ValnolixMod.ANCIENT_ALTAR.get()) && state.m_61143_(AncientAltarBlock.ACTIVE)) {
                    realm.activeAltars.add(altar);
                }
            }
            realms.add(realm);
        }
        return realms;
    }

    /**
     * Creates the nested tag on first use, so later reads and writes on the returned tag land in
     * the player's persistent data.
     */
    private static CompoundTag persisted(ServerPlayer player) {
        CompoundTag nbt = player.getPersistentData();
        if (!nbt.m_128441_("PlayerPersisted")) {
            nbt.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return nbt.m_128469_("PlayerPersisted");
    }

    private static Realm buildRealm(ServerLevel level, BlockPos center) {
        // Lays the floor and empties four layers above it before placing the altars; in the
        // reverse order the clearing loop would erase the altars.
        for (int x = -FLOOR_RADIUS; x <= FLOOR_RADIUS; x++) {
            for (int z = -FLOOR_RADIUS; z <= FLOOR_RADIUS; z++) {
                level.m_7731_(center.m_7918_(x, 0, z), Blocks.f_50080_.m_49966_(), 3);
                // Clear the space above the floor
                for (int y = 1; y <= 4; y++) {
                    level.m_7731_(center.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        Realm realm = new Realm(center);
        for (BlockPos altar : realm.altars) {
            level.m_7731_(altar, ValnolixMod.ANCIENT_ALTAR.get().m_49966_(), 3);
        }
        // The Heart is placed last, at center.m_7494_(), within the cleared space.
        level.m_7731_(center.m_7494_(), ValnolixMod.HEART_OF_NIGHTMARE.get().m_49966_(), 3);
        return realm;
    }
}
