/*
 * Runs a per-player altar ritual. On first login it builds an altar and a dungeon entrance sign in
 * the overworld, stores both positions in the player's persisted data, and gives a written book
 * that lists them. Right-clicking that exact altar, when the stored flags and required items allow
 * it, consumes the items and registers a RitualInstance in activeRituals under the player's UUID.
 * tick then advances that instance one step per call. It checks distance and enclosure, runs the
 * fake messages, steers hostile mobs and scores their hits against the altar's health, and spawns
 * escalating waves. The ritual ends by wandering off, altar destruction or completion, and each of
 * these removes the map entry.
 */
package com.valnolix.sanity;

import com.valnolix.ValnolixMod;
import com.valnolix.dungeon.DungeonManager;
import com.valnolix.entity.ValnolixEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valnolix")
public class RitualManager {
    /**
     * Mutable per-ritual state, read and updated only by tick. timer counts ticks down,
     * fakeMsgCooldown and fakeMsgPending form a two-phase countdown for the fake failure message,
     * and finalValnolixUUID remembers the spawned observer so any ending can remove it.
     */
    public static class RitualInstance {
        public final BlockPos altarPos;
        /**
         * Ticks left. It starts at the duration passed in, which is 2400 from onBlockRightClick,
         * and reaches 0 on the completing tick.
         */
        public int timer; 
        /**
         * 400 ticks before the first chance of a fake failure message; it only counts down while
         * no fake message is pending.
         */
        public int fakeMsgCooldown = 20 * 20;
        /**
         * Nonzero while a fake failure message waits for its reveal; tick sets it to 60 and sends
         * the reveal when it counts down to 0.
         */
        public int fakeMsgPending = 0;
        /**
         * Set before the spawn attempt, so the observer is tried once per ritual even when entity
         * creation fails.
         */
        public boolean finalValnolixSpawned = false;
        public UUID finalValnolixUUID = null;
        /**
         * Starts at 300, and tick also uses 300 as the divisor for the displayed percentage, so
         * changing one requires changing the other.
         */
        public int altarHealth = 300; 

        public RitualInstance(BlockPos altarPos, int duration) {
            this.altarPos = altarPos;
            this.timer = duration;
        }
    }

    /**
     * Holds one ritual per player UUID, in memory only. onBlockRightClick adds entries, and tick
     * removes them on wandering off, altar destruction or completion.
     */
    private static final Map<UUID, RitualInstance> activeRituals = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled. The rest of the method reads and writes the tag under
        // Player.PERSISTED_NBT_TAG, creating and attaching it first if absent so that later writes
        // are kept.
        if (event.getEntity() instanceof ServerPlayer player) {
            net.minecraft.nbt.CompoundTag nbt = player.getPersistentData();
            net.minecraft.nbt.CompoundTag persistedNbt;
            if (nbt.m_128441_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG)) {
                persistedNbt = nbt.m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
            } else {
                persistedNbt = new net.minecraft.nbt.CompoundTag();
                nbt.m_128365_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persistedNbt);
            }
            // The valnolixBookGiven flag makes the whole setup run once per player data, because
            // it is written only after the altar, dungeon and book are done.
            if (!persistedNbt.m_128471_("valnolixBookGiven")) {
                ServerLevel level = (ServerLevel) player.m_9236_();
                ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
                // Uses the overworld if the server returns one, otherwise the player's current
                // level; spawnPos coordinates come from the player's own level either way.
                ServerLevel targetLevel = (overworld != null) ? overworld : level;
                BlockPos spawnPos = player.m_20183_();
                // The altar is placed before the dungeon search because findSafeDungeonLocation
                // needs altarCenter to keep the entrance away from it.
                BlockPos altarCenter = findSafeRitualLocation(targetLevel, spawnPos);
                buildAltar(targetLevel, altarCenter);
                BlockPos dungeonEntryPos = findSafeDungeonLocation(targetLevel, spawnPos, altarCenter);
                DungeonManager.assignDungeon(player, dungeonEntryPos, true);
                generateDungeonEntrance(targetLevel, dungeonEntryPos);
                // The pages are JSON text components, and pages one and two embed the altar and
                // dungeon coordinates that were just chosen.
                ItemStack book = new ItemStack(Items.f_42615_);
                net.minecraft.nbt.CompoundTag tag = book.m_41784_();
                tag.m_128359_("title", "Ritual Guide");
                tag.m_128359_("author", "Unknown");
                net.minecraft.nbt.ListTag pages = new net.minecraft.nbt.ListTag();
                pages.add(net.minecraft.nbt.StringTag.m_129297_("{\"text\":\"Something watches from the dark.\\n\\nIt does not belong here.\\n\\nNeither do you.\\n\\n\\n--- Ritual Altar ---\\nX: " + altarCenter.m_123341_() + "\\nY: " + altarCenter.m_123342_() + "\\nZ: " + altarCenter.m_123343_() + "\"}"));
                pages.add(net.minecraft.nbt.StringTag.m_129297_("{\"text\":\"--- First Sign ---\\n(Dungeon Path)\\nX: " + dungeonEntryPos.m_123341_() + "\\nY: " + dungeonEntryPos.m_123342_() + "\\nZ: " + dungeonEntryPos.m_123343_() + "\\n\\nFollow the signs from here to locate the Dark Mine and find the Dark Relic.\"}"));
                pages.add(net.minecraft.nbt.StringTag.m_129297_("{\"text\":\"Defeat the Valnolix to get Nightmare Essence.\\n\\nThe true Nightmare will emerge at night. Defeat it to obtain the Nightmare Core.\\n\\nFind the Dark Relic in the Dark Mine.\\n\\nBring all three to the altar.\"}"));
                pages.add(net.minecraft.nbt.StringTag.m_129297_("{\"text\":\"Required for the ritual:\\n\\n- Nightmare Essence (hold in hand)\\n- Nightmare Core (from the boss)\\n- Dark Relic (from the dungeon)\\n\\nThen pray you remember how to run.\"}"));
                pages.add(net.minecraft.nbt.StringTag.m_129297_("{\"text\":\"Notes:\\n\\nnever tell her to come\\n\\nShe only sustained damage to her legs.\"}"));
                tag.m_128365_("pages", pages);
                // If m_36054_ reports that the book did not go into the inventory, it is passed to
                // m_36176_ instead.
                if (!player.m_150109_().m_36054_(book)) {
                    player.m_36176_(book, false);
                }
                persistedNbt.m_128379_("valnolixBookGiven", true);
                // onBlockRightClick compares a clicked block against ritualX/Y/Z, so these must
                // equal the position where buildAltar placed the altar block.
                persistedNbt.m_128405_("ritualX", altarCenter.m_123341_());
                persistedNbt.m_128405_("ritualY", altarCenter.m_123342_());
                persistedNbt.m_128405_("ritualZ", altarCenter.m_123343_());
                persistedNbt.m_128405_("dungeonX", dungeonEntryPos.m_123341_());
                persistedNbt.m_128405_("dungeonY", dungeonEntryPos.m_123342_());
                persistedNbt.m_128405_("dungeonZ", dungeonEntryPos.m_123343_());
                // Both flags start false. onBlockRightClick refuses to start a ritual until
                // valnolixDefeated is true and refuses once ritualCompleted is true.
                persistedNbt.m_128379_("valnolixDefeated", false);
                persistedNbt.m_128379_("ritualCompleted", false);
            }
        }
    }

    /**
     * Picks a random surface point 180 to 300 blocks from spawnPos, using the same terrain tests
     * as findSafeRitualLocation plus one more rule: the squared distance to altarPos must exceed
     * 14400, which keeps the two sites over 120 blocks apart. Example: spawn at x 0, z 0 with
     * angle 0 and distance 200 gives x 200, z 0; with the altar at x 0, z -160, the squared
     * distance is 40000 plus 25600 plus the height term, well above 14400.
     */
    private static BlockPos findSafeDungeonLocation(ServerLevel level, BlockPos spawnPos, BlockPos altarPos) {
        Random random = new Random();
        for (int attempt = 0; attempt < 100; ++attempt) {
            double angle = random.nextDouble() * 2.0 * Math.PI;
            // nextInt(121) yields 0 to 120, so distance spans 180 to 300 inclusive. The int casts
            // truncate toward zero, so an offset of -0.7 becomes 0.
            double distance = 180.0 + random.nextInt(121);
            int x = spawnPos.m_123341_() + (int) (Math.cos(angle) * distance);
            int z = spawnPos.m_123343_() + (int) (Math.sin(angle) * distance);
            BlockPos targetPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE, new BlockPos(x, 64, z));
            BlockPos below = targetPos.m_7495_();
            // Rejects surfaces at Y 50 or below and at 120 or above, so accepted sites lie between
            // Y 51 and 119.
            if (targetPos.m_123342_() <= 50 || targetPos.m_123342_() >= 120) continue;
            // Each failed test skips to the next random attempt rather than adjusting the spot.
            // The tests examine both the site and the block beneath it.
            if (level.m_8055_(below).m_60795_()) continue;
            if (level.m_8055_(below).m_60713_(Blocks.f_49990_)) continue;
            if (level.m_8055_(targetPos).m_60713_(Blocks.f_49990_)) continue;
            if (!level.m_6425_(targetPos).m_76178_()) continue;
            if (!level.m_6425_(below).m_76178_()) continue;
            if (level.m_8055_(below).m_60713_(Blocks.f_49991_)) continue;
            // A site is returned only if it passes every terrain test and is also more than 120
            // blocks from the altar; otherwise the loop keeps trying.
            if (targetPos.m_123331_(altarPos) > 14400.0) return targetPos; // 120 blocks distance squared
        }
        // Reached after 100 failed attempts. This fallback, 180 blocks along Direction.SOUTH from
        // spawnPos, skips both the terrain tests and the altar distance rule.
        return level.m_5452_(Heightmap.Types.WORLD_SURFACE, spawnPos.m_5484_(Direction.SOUTH, 180));
    }

    /**
     * Marks the dungeon entry with a base block and, on it, a glowing red standing sign showing
     * three lines of text and a blank fourth. The text is written into the sign entity's tag under
     * front_text, and the tag is then reloaded.
     */
    private static void generateDungeonEntrance(ServerLevel level, BlockPos dungeonEntryPos) {
        // The sign goes at the m_122012_ neighbour of dungeonEntryPos, not on the entry itself.
        BlockPos signPos = dungeonEntryPos.m_122012_();
        // Base block for the sign to stand on
        level.m_46597_(signPos, Blocks.f_50079_.m_49966_());
        // Standing sign with rotation 0 on top of the base block
        level.m_46597_(signPos.m_7494_(), Blocks.f_50095_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 0));
        
        // If no SignBlockEntity is found at the sign position, the sign stays blank and no error
        // is raised.
        if (level.m_7702_(signPos.m_7494_()) instanceof SignBlockEntity sign) {
            net.minecraft.nbt.CompoundTag signTag = sign.m_187482_();
            String[] lines = {"§cAbandoned Mine", "§7Go down...", "§8Danger", ""};
            net.minecraft.nbt.CompoundTag frontText = new net.minecraft.nbt.CompoundTag();
            net.minecraft.nbt.ListTag messages = new net.minecraft.nbt.ListTag();
            // Each line becomes a JSON text component string, the form in which sign messages are
            // stored. All four entries are written, so the messages list is full.
            for (String line : lines) {
                messages.add(net.minecraft.nbt.StringTag.m_129297_(net.minecraft.network.chat.Component.Serializer.m_130703_(net.minecraft.network.chat.Component.m_237113_(line))));
            }
            frontText.m_128365_("messages", messages);
            frontText.m_128379_("has_glowing_text", true);
            frontText.m_128359_("color", "red");
            signTag.m_128365_("front_text", frontText);
            // Reloading the edited tag applies the text to the entity. The block update with flag
            // 3 then sends the change to clients, passing the same state as old and new because
            // only entity data changed.
            sign.m_142466_(signTag);
            level.m_7260_(signPos.m_7494_(), sign.m_58900_(), sign.m_58900_(), 3);
        }
    }

    /**
     * Tries up to 50 random surface spots 150 to 300 blocks from spawnPos and returns the first
     * that passes the terrain tests. It has no distance rule. After 50 failures it returns the
     * surface 150 blocks along Direction.NORTH from spawnPos, without any checks.
     */
    private static BlockPos findSafeRitualLocation(ServerLevel level, BlockPos spawnPos) {
        Random random = new Random();
        for (int attempt = 0; attempt < 50; ++attempt) {
            double angle = random.nextDouble() * 2.0 * Math.PI;
            // nextInt(151) gives 0 to 150, so distance spans 150 to 300. Example: angle pi/2 with
            // distance 200 puts the probe at spawn x and spawn z plus 200, because the tiny cosine
            // term truncates to 0.
            double distance = 150.0 + random.nextInt(151);
            int x = spawnPos.m_123341_() + (int) (Math.cos(angle) * distance);
            int z = spawnPos.m_123343_() + (int) (Math.sin(angle) * distance);
            BlockPos targetPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE, new BlockPos(x, 64, z));
            BlockPos below = targetPos.m_7495_();
            // Accepted surfaces lie between Y 51 and 119.
            if (targetPos.m_123342_() <= 50 || targetPos.m_123342_() >= 120) continue;
            if (level.m_8055_(below).m_60795_()) continue;
            if (level.m_8055_(below).m_60713_(Blocks.f_49990_)) continue;
            if (level.m_8055_(targetPos).m_60713_(Blocks.f_49990_)) continue;
            if (!level.m_6425_(targetPos).m_76178_()) continue;
            if (!level.m_6425_(below).m_76178_()) continue;
            if (level.m_8055_(below).m_60713_(Blocks.f_49991_)) continue;
            return targetPos;
        }
        return level.m_5452_(Heightmap.Types.WORLD_SURFACE, spawnPos.m_5484_(Direction.NORTH, 150));
    }

    /**
     * Builds the altar around center. It lays a 3x3 base layer one block below, places the
     * f_50723_ block at center, clears the two positions above it, and puts f_50174_ blocks at the
     * four diagonal corners at center height. onBlockRightClick only recognises the f_50723_ block
     * at the stored coordinates, so center must stay the altar position.
     */
    private static void buildAltar(ServerLevel level, BlockPos center) {
        // Shifting block X and Z right by 4 gives chunk coordinates, flooring for negative values
        // (x -17 gives chunk -2). The chunk is requested before any block is set.
        level.m_7726_().m_7587_(center.m_123341_() >> 4, center.m_123343_() >> 4, ChunkStatus.f_62326_, true);

        // cy is the layer directly under center, and the loops cover x and z offsets from -1 to 1,
        // nine positions in all.
        int cy = center.m_123342_() - 1;
        for (int x = -1; x <= 1; ++x) {
            for (int z = -1; z <= 1; ++z) {
                BlockPos pos = new BlockPos(center.m_123341_() + x, cy, center.m_123343_() + z);
                // Flag 3 updates neighbours and sends the change to clients.
                level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
            }
        }
        // Altar block
        level.m_7731_(center, Blocks.f_50723_.m_49966_(), 3);
        // Clear the space above the altar
        level.m_7731_(center.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        // On completion, tick places the portal at altarPos.m_7494_(), the position cleared just
        // before this line.
        level.m_7731_(center.m_6630_(2), Blocks.f_50016_.m_49966_(), 3);
        // Corner blocks
        BlockPos c1 = new BlockPos(center.m_123341_() - 1, center.m_123342_(), center.m_123343_() - 1);
        BlockPos c2 = new BlockPos(center.m_123341_() + 1, center.m_123342_(), center.m_123343_() - 1);
        BlockPos c3 = new BlockPos(center.m_123341_() - 1, center.m_123342_(), center.m_123343_() + 1);
        BlockPos c4 = new BlockPos(center.m_123341_() + 1, center.m_123342_(), center.m_123343_() + 1);
        // The corners share center's Y, so they sit above the corner cells of the base layer.
        level.m_7731_(c1, Blocks.f_50174_.m_49966_(), 3);
        level.m_7731_(c2, Blocks.f_50174_.m_49966_(), 3);
        level.m_7731_(c3, Blocks.f_50174_.m_49966_(), 3);
        level.m_7731_(c4, Blocks.f_50174_.m_49966_(), 3);

    }

    /**
     * Starts a ritual when a player right-clicks their own altar. The clicked block must be
     * f_50723_ at exactly the stored ritualX/Y/Z, so altars of other players are ignored. The
     * checks then run in order: no ritual already active, ritual not yet completed,
     * valnolixDefeated set, Nightmare Essence in the used hand, then Dark Relic and Nightmare Core
     * in the inventory. Each refusal sends a message and cancels the event, except a wrong held
     * item, which only sends the message.
     */
    @SubscribeEvent
    public static void onBlockRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_) return; // Server side only
        net.minecraft.world.entity.player.Player player = event.getEntity();
        BlockPos clickedPos = event.getPos();
        
        net.minecraft.world.level.block.state.BlockState state = event.getLevel().m_8055_(clickedPos);
        if (state.m_60713_(Blocks.f_50723_)) { // Altar block
            net.minecraft.nbt.CompoundTag nbt = player.getPersistentData();
            if (nbt.m_128441_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG)) {
                net.minecraft.nbt.CompoundTag persisted = nbt.m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
                // A player without ritualX, meaning no setup from onPlayerLoggedIn, falls through
                // silently.
                if (persisted.m_128441_("ritualX")) {
                    int rx = persisted.m_128451_("ritualX");
                    int ry = persisted.m_128451_("ritualY");
                    int rz = persisted.m_128451_("ritualZ");
                    if (clickedPos.m_123341_() == rx && clickedPos.m_123342_() == ry && clickedPos.m_123343_() == rz) {
                        // Checked first, so that a second click during a ritual cannot replace the
                        // running RitualInstance through put and reset its timer.
                        if (activeRituals.containsKey(player.m_20148_())) {
                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cThe ritual is already active!§r"));
                            event.setCanceled(true);
                            return;
                        }
                        
                        if (persisted.m_128471_("ritualCompleted")) {
                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aThe ritual has already been completed!§r"));
                            event.setCanceled(true);
                            return;
                        }

                        // Must have defeated Valnolix
                        if (!persisted.m_128471_("valnolixDefeated")) {
                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cYou must defeat the Valnolix first!§r"));
                            event.setCanceled(true);
                            return;
                        }

                        // The stack is read from the hand named in the event, not always the main
                        // hand.
                        ItemStack held = player.m_21120_(event.getHand());
                        if (held.m_150930_(ValnolixMod.NIGHTMARE_ESSENCE.get())) {
                            // Must have Dark Relic in inventory
                            boolean hasRelic = player.m_7500_() || player.m_150109_().m_36063_(new ItemStack(ValnolixMod.DARK_RELIC.get()));
                            if (!hasRelic) {
                                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eYou must have a Dark Relic in your inventory to start the ritual!§r"));
                                event.setCanceled(true);
                                return;
                            }

                            // Must have Nightmare Core
                            boolean hasCore = player.m_7500_() || player.m_150109_().m_36063_(new ItemStack(ValnolixMod.NIGHTMARE_CORE.get()));
                            if (!hasCore) {
                                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eYou must have a Nightmare Core (from the boss) to start the ritual!§r"));
                                event.setCanceled(true);
                                return;
                            }

                            // When m_7500_ on the player is true, both item checks above and all
                            // consumption here are skipped, so the ritual starts without anything
                            // being taken.
                            if (!player.m_7500_()) {
                                // One essence comes off the held stack. The loops below each take
                                // one item from the first slot holding a relic or a core and then
                                // break, so matching stacks in other slots are untouched.
                                held.m_41774_(1);
                                // Consume Dark Relic as well
                                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                                    ItemStack stack = player.m_150109_().m_8020_(i);
                                    if (stack.m_150930_(ValnolixMod.DARK_RELIC.get())) {
                                        stack.m_41774_(1);
                                        break;
                                    }
                                }
                                // Consume Nightmare Core
                                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                                    ItemStack stack = player.m_150109_().m_8020_(i);
                                    if (stack.m_150930_(ValnolixMod.NIGHTMARE_CORE.get())) {
                                        stack.m_41774_(1);
                                        break;
                                    }
                                }
                            }
                            
                            // 2400 ticks is the 2 minutes announced below at 20 ticks per second.
                            // tick hard-codes 20 * 120 as totalTicks, so the two values must stay
                            // equal.
                            activeRituals.put(player.m_20148_(), new RitualInstance(clickedPos, 20 * 120));
                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§c§lDEFEND THE RITUAL!§r"));
                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§7The ritual has begun. Defend the altar for 2 minutes!§r"));
                            event.getLevel().m_5594_(null, clickedPos, net.minecraft.sounds.SoundEvents.f_12563_, net.minecraft.sounds.SoundSource.AMBIENT, 1.0F, 0.8F);
                            // Cancelling keeps the click from going on to the block's normal use.
                            event.setCanceled(true);
                        } else {
                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eYou must hold Nightmare Essence in your hand to start the ritual.§r"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the player's ritual by one step per call; the second counts, the 2-minute length
     * and every 20-tick cadence assume one call per game tick. The steps run in a fixed order:
     * distance failure, enclosure punishment, fake messages, status bar, mob steering and altar
     * damage, destruction check, observer spawn, wave spawn, completion. Because destruction is
     * checked before completion, an altar brought to 0 on the last tick still fails.
     */
    public static void tick(ServerPlayer player) {
        if (player.m_9236_().f_46443_) return;
        UUID uuid = player.m_20148_();
        // Players without an entry in activeRituals are left untouched.
        if (!activeRituals.containsKey(uuid)) return;
        
        RitualInstance ritual = activeRituals.get(uuid);
        // The first call after starting already drops 2400 to 2399, so elapsed below is 1 on that
        // call.
        ritual.timer--;

        // The ritual fails if the player strays too far from the altar
        double distanceSq = player.m_20275_(ritual.altarPos.m_123341_() + 0.5, ritual.altarPos.m_123342_() + 0.5, ritual.altarPos.m_123343_() + 0.5);
        // The limit is 75 squared, 5625, measured to the centre of the altar block. Example:
        // standing 60 east and 50 north gives 3600 plus 2500, 6100, plus any height difference, so
        // the ritual fails.
        if (distanceSq > (75.0 * 75.0)) {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§c§oYou wandered too far from the altar! The ritual has failed.§r"));
            player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12556_, net.minecraft.sounds.SoundSource.AMBIENT, 1.0F, 0.5F);
            despawnFinalValnolix(ritual, player); // Despawn lingering Nightmare
            activeRituals.remove(uuid);
            return;
        }

        // Punish players who wall themselves in
        if (player.f_19797_ % 20 == 0) {
            // The enclosure test runs only when the player's f_19797_ counter is a multiple of 20,
            // so a player who stays boxed in gets fresh effects and another Vex about once a
            // second.
            ServerLevel level = (ServerLevel)player.m_9236_();
            if (isPlayerBoxedIn(level, player)) {
                player.m_240418_(net.minecraft.network.chat.Component.m_237113_("§c§oThe ritual energy suffocates you inside the enclosed space!§r"), true);
                // Both effects last 100 ticks, with amplifiers 1 and 0, and are reapplied every 20
                // ticks while the player stays enclosed, so they never lapse in that time.
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19615_, 100, 1));
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19604_, 100, 0));
                
                // Spawn a Vex to bully them
                net.minecraft.world.entity.monster.Vex vex = net.minecraft.world.entity.EntityType.f_20491_.m_20615_(level);
                if (vex != null) {
                    vex.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.0f, 0.0f);
                    // The Vex is positioned, prepared with m_6518_ as MOB_SUMMONED, and added to
                    // the level before it is aimed at the player.
                    vex.m_6518_(level, level.m_6436_(player.m_20183_()), net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED, null, null);
                    level.m_7967_(vex);
                    vex.m_6710_(player);
                    level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12500_, net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 1.0f);
                }
            }
        }

        // Fake "RITUAL FAILED" message, followed by "IT LIED"
        if (ritual.fakeMsgPending > 0) {
            // The pending countdown runs 60 ticks from the fake message and sends the reveal once
            // when it hits 0. Meanwhile the cooldown stays frozen, because it only runs in the
            // else branch.
            ritual.fakeMsgPending--;
            if (ritual.fakeMsgPending == 0) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§d§oIT LIED.§r"));
                player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11850_, net.minecraft.sounds.SoundSource.AMBIENT, 1.0F, 0.5F);
            }
        } else {
            ritual.fakeMsgCooldown--;
            if (ritual.fakeMsgCooldown <= 0) {
                Random fakeRand = new Random();
                // A fake message can only fire with more than 240 ticks (12 s) left, and then with
                // a 20% chance. The cooldown is reset whether or not it fires.
                if (ritual.timer > 20 * 12 && fakeRand.nextFloat() < 0.2f) {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§c§lRITUAL FAILED!§r"));
                    player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12556_, net.minecraft.sounds.SoundSource.AMBIENT, 0.8F, 1.2F);
                    ritual.fakeMsgPending = 60; // 3 seconds delay
                }
                // 300 plus nextInt(200) gives 300 to 499 ticks, 15 to just under 25 seconds, until
                // the next chance.
                ritual.fakeMsgCooldown = 15 * 20 + fakeRand.nextInt(10 * 20); // 15 to 25 seconds
            }
        }

        // The status bar shows once every 20 ticks but is held back while a fake message is
        // pending, so live numbers do not contradict the fake failure during that window.
        if (ritual.fakeMsgPending == 0 && ritual.timer % 20 == 0) {
            int secs = ritual.timer / 20;
            // The integer percent is taken from the starting health of 300. Example: 170 gives
            // 17000 / 300 = 56, shown yellow; 89 gives 29, shown red; 180 and above gives 60 or
            // more, shown green.
            int percent = (ritual.altarHealth * 100) / 300;
            String hpColor = "§a";
            if (percent < 30) hpColor = "§c";
            else if (percent < 60) hpColor = "§e";
            player.m_240418_(net.minecraft.network.chat.Component.m_237113_("§6Altar Health: " + hpColor + percent + "% §f| §c" + secs + "s remaining"), true);
        }

        // Mobs will target the altar
        ServerLevel level = (ServerLevel)player.m_9236_();
        // Only mobs inside this box around the altar are steered or can damage it, and they are
        // not limited to mobs the ritual spawned.
        AABB area = new AABB(ritual.altarPos).m_82400_(40.0D);
        List<Mob> mobs = level.m_45976_(Mob.class, area);

        for (Mob mob : mobs) {
            // Only mobs implementing Enemy are considered.
            if (!(mob instanceof Enemy)) continue;

            double distToPlayer = player.m_20280_(mob);
            // If it's far from the player or has no target, we override its pathing to walk it to the altar
            if (distToPlayer > 64.0D || mob.m_5448_() == null) {
                mob.m_21573_().m_26519_(ritual.altarPos.m_123341_() + 0.5D, ritual.altarPos.m_123342_() + 1.0D, ritual.altarPos.m_123343_() + 0.5D, 1.0D);
            }

            // Damage the altar if close enough AND has line of sight (Vexes ignore walls)
            double distToAltar = mob.m_20275_(ritual.altarPos.m_123341_() + 0.5D, ritual.altarPos.m_123342_() + 1.0D, ritual.altarPos.m_123343_() + 0.5D);
            // 9.0 is a squared distance, like the 75 * 75 test above, so mobs within 3 blocks of
            // the point above the altar qualify.
            if (distToAltar <= 9.0D) {
                // The ray runs from the mob's m_146892_ position to a point 1.2 above the altar
                // base. It tests block colliders and ignores fluids.
                net.minecraft.world.level.ClipContext context = new net.minecraft.world.level.ClipContext(mob.m_146892_(), new Vec3(ritual.altarPos.m_123341_() + 0.5D, ritual.altarPos.m_123342_() + 1.2D, ritual.altarPos.m_123343_() + 0.5D), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, mob);
                BlockHitResult result = level.m_45547_(context);
                // Line of sight holds when the ray hits nothing or stops at the altar block
                // itself, and Vexes pass regardless.
                boolean hasLineOfSight = mob instanceof net.minecraft.world.entity.monster.Vex || result.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS || result.m_82425_().equals(ritual.altarPos);

                // Gated on the mob's own tick counter modulo 20, so each qualifying mob lands
                // about one hit per second rather than one every tick.
                if (hasLineOfSight && mob.f_19797_ % 20 == 0) {
                    if (mob instanceof net.minecraft.world.entity.monster.Creeper creeper) {
                        creeper.m_32312_(); // Force ignite
                        // This blast uses ExplosionInteraction.NONE, unlike the BLOCK value used
                        // when the altar is destroyed. The 50-point loss comes from the line
                        // below, not from the blast, so six creepers take the altar from 300 to 0.
                        level.m_254849_(creeper, ritual.altarPos.m_123341_() + 0.5D, ritual.altarPos.m_123342_() + 1.0D, ritual.altarPos.m_123343_() + 0.5D, 3.0F, Level.ExplosionInteraction.NONE);
                        ritual.altarHealth -= 50; // Massive explosion hits altar hard
                        // Clamped at 0 so the shown percentage never goes negative; the
                        // destruction check happens after the loop.
                        if (ritual.altarHealth < 0) ritual.altarHealth = 0;
                        // The creeper is removed with m_146870_, the same call
                        // despawnFinalValnolix uses, so it cannot count against the altar again on
                        // a later tick.
                        creeper.m_146870_(); // Consume the creeper on explosion!
                        level.m_5594_(null, ritual.altarPos, net.minecraft.sounds.SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.HOSTILE, 1.5F, 1.0F);
                        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§c§lWARNING: A Creeper exploded on the altar!§r"));
                    } else {
                        // Other mobs deal 1 point per hit and Wither Skeletons 2. A lone zombie
                        // hitting once a second would need 300 seconds, longer than the 120-second
                        // ritual.
                        int dmg = 1;
                        if (mob instanceof net.minecraft.world.entity.monster.WitherSkeleton) {
                            dmg = 2; // Wither skeletons hit extra hard
                        }
                        ritual.altarHealth -= dmg;
                        if (ritual.altarHealth < 0) ritual.altarHealth = 0;
                        // The swing, sound and particles are cosmetic; damage is applied only
                        // through altarHealth.
                        mob.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND); // Attack the altar
                        level.m_5594_(null, ritual.altarPos, net.minecraft.sounds.SoundEvents.f_12599_, net.minecraft.sounds.SoundSource.HOSTILE, 0.5F, 0.7F);
                        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123798_, ritual.altarPos.m_123341_() + 0.5D, ritual.altarPos.m_123342_() + 1.2D, ritual.altarPos.m_123343_() + 0.5D, 3, 0.1D, 0.1D, 0.1D, 0.05D);
                    }
                }
            }
        }

        // Check altar destruction
        if (ritual.altarHealth <= 0) {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§c§lRITUAL ALTAR DESTROYED!§r"));
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cThe dark entities have consumed the altar.§r"));
            // Blow up the altar
            level.m_254849_(null, ritual.altarPos.m_123341_() + 0.5D, ritual.altarPos.m_123342_() + 1.0D, ritual.altarPos.m_123343_() + 0.5D, 4.0F, Level.ExplosionInteraction.BLOCK);
            despawnFinalValnolix(ritual, player);
            activeRituals.remove(uuid);
            return;
        }

        // True Nightmare appears as observer at 10s remaining
        if (ritual.timer <= 200 && !ritual.finalValnolixSpawned) {
            ritual.finalValnolixSpawned = true;
            ValnolixEntity finalValnolix = ValnolixMod.VALNOLIX.get().m_20615_(level);
            if (finalValnolix != null) {
                // Find a random location nearby
                Random fr = new Random();
                double angle = fr.nextDouble() * 2.0 * Math.PI;
                // dist spans 20 to 29 blocks from the altar, and the Y value comes from the
                // WORLD_SURFACE heightmap at that column.
                double dist = 20.0 + fr.nextInt(10);
                int fx = ritual.altarPos.m_123341_() + (int)(Math.cos(angle) * dist);
                int fz = ritual.altarPos.m_123343_() + (int)(Math.sin(angle) * dist);
                BlockPos fPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE, new BlockPos(fx, 64, fz));
                finalValnolix.m_7678_(fPos.m_123341_() + 0.5, fPos.m_123342_(), fPos.m_123343_() + 0.5, 0, 0);
                finalValnolix.setObserver(true);
                level.m_7967_(finalValnolix);
                // The UUID is stored so that every ending path can remove this entity through
                // despawnFinalValnolix.
                ritual.finalValnolixUUID = finalValnolix.m_20148_();
            }
        }

        // Mob spawning increases as time passes: base for the first third,
        // moderate for the second third, heavy for the last third.
        
        int totalTicks = 20 * 120;
        // elapsed counts ticks since the start, 2400 minus timer. The tier thresholds fall at 800
        // and 1600, and because each comparison is strict, elapsed 800 is still base tier and 1600
        // is still moderate.
        int elapsed = totalTicks - ritual.timer;
        
        // Spawn rate calculation: ticks between spawns
        int spawnInterval = 120; // Base 6s
        // Intervals of 120, 100 and 80 ticks give 6, 5 and 4 seconds between waves.
        if (elapsed > totalTicks * 2 / 3) spawnInterval = 80; // Heavy 4s
        else if (elapsed > totalTicks / 3) spawnInterval = 100; // Moderate 5s
        
        // The modulo uses timer rather than elapsed, but 2400 divides evenly by 120, 100 and 80,
        // so the result is the same either way. Example: timer 1500 means elapsed 900, the
        // moderate tier, and 1500 % 100 is 0, so a wave spawns. At timer 0 the remainder is 0, so
        // a wave also spawns on the completing tick.
        if (ritual.timer % spawnInterval == 0) {
            Random random = new Random();
            int count;
            if (elapsed > totalTicks * 2 / 3) {
                // Heavy waves spawn 2 or 3 mobs; the other two tiers spawn 1 or 2.
                count = 2 + random.nextInt(2); // 2-3 heavy!
            } else if (elapsed > totalTicks / 3) {
                count = 1 + random.nextInt(2); // 1-2 moderate
            } else {
                count = 1 + random.nextInt(2); // 1-2 base
            }
            
            for (int i = 0; i < count; ++i) {
                double angle = random.nextDouble() * 2.0 * Math.PI;
                // Spawn points lie 8 to 15 blocks from the altar, on the WORLD_SURFACE heightmap.
                double dist = 8.0 + random.nextInt(8);
                int sx = ritual.altarPos.m_123341_() + (int)(Math.cos(angle) * dist);
                int sz = ritual.altarPos.m_123343_() + (int)(Math.sin(angle) * dist);
                BlockPos spawnPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE, new BlockPos(sx, 64, sz));
                float typeRoll = random.nextFloat();
                EntityType<?> type;
                
                // The tier is worked out again here from elapsed with the same thresholds, so
                // count and mob types always agree. Heavy picks five types at 20% each, moderate
                // splits 25/25/20/15/15, and base splits 40/30/30. f_20491_ is the Vex type also
                // used for the enclosure punishment.
                if (elapsed > totalTicks * 2 / 3) {
                    // Heavy tier
                    if (typeRoll < 0.2f) type = EntityType.f_20497_;
                    else if (typeRoll < 0.4f) type = EntityType.f_20495_;
                    else if (typeRoll < 0.6f) type = EntityType.f_20558_;
                    else if (typeRoll < 0.8f) type = EntityType.f_20458_;
                    else type = EntityType.f_20491_; // Vex
                } else if (elapsed > totalTicks / 3) {
                    // Moderate tier
                    if (typeRoll < 0.25f) type = EntityType.f_20554_;
                    else if (typeRoll < 0.5f) type = EntityType.f_20558_;
                    else if (typeRoll < 0.7f) type = EntityType.f_20458_;
                    else if (typeRoll < 0.85f) type = EntityType.f_20524_;
                    else type = EntityType.f_20491_;
                } else {
                    // Base tier
                    if (typeRoll < 0.4f) type = EntityType.f_20501_;
                    else if (typeRoll < 0.7f) type = EntityType.f_20479_;
                    else type = EntityType.f_20524_;
                }
                
                net.minecraft.world.entity.Entity entity = type.m_20615_(level);
                // Types whose created entity is not a Mob, including a null result, are skipped
                // with no retry.
                if (entity instanceof Mob mob) {
                    mob.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, 0.0F, 0.0F);
                    // Mobs get stronger as time passes
                    if (elapsed > totalTicks / 3) {
                        // From the moderate tier on, every spawned mob gets this effect for 600
                        // ticks, 30 seconds, at amplifier 0.
                        mob.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19596_, 600, 0)); // 30s Speed I
                        
                        // Equip Zombies and Husks with gear randomly in the heavy phase
                        if ((mob instanceof net.minecraft.world.entity.monster.Zombie || mob instanceof net.minecraft.world.entity.monster.Husk) && elapsed > totalTicks * 2 / 3) {
                            // Half of heavy-tier Zombies and Husks get a head item. Of those, half
                            // also get a chest item and 30% a main-hand item, so 15% of all such
                            // mobs end up holding one.
                            if (random.nextFloat() < 0.5f) { // 50% chance for gear
                                mob.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
                                if (random.nextBoolean()) mob.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
                                if (random.nextFloat() < 0.3f) mob.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
                            }
                        }
                    }

                    // Equipment is set before m_6518_ is called, and the mob is aimed at the
                    // player only after it has been added to the level.
                    mob.m_6518_(level, level.m_6436_(spawnPos), net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED, null, null);
                    level.m_7967_(mob);
                    mob.m_6710_(player); // Hostile to player as well
                    level.m_5594_(null, spawnPos, net.minecraft.sounds.SoundEvents.f_12598_, net.minecraft.sounds.SoundSource.HOSTILE, 0.8F, 1.0F);
                }
            }
        }

        // Completion runs after the wave spawn, so mobs from the final wave remain around the
        // opened rift.
        if (ritual.timer <= 0) {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§a§lRITUAL COMPLETE!§r"));
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§dThe dark rift has opened at the altar. Step inside to confront the source.§r"));
            
            // Open the rift (set block above altar to portal)
            level.m_7731_(ritual.altarPos.m_7494_(), ValnolixMod.VALNOLIX_PORTAL.get().m_49966_(), 3);
            
            // Mark rift as opened in player data
            net.minecraft.nbt.CompoundTag nbt = player.getPersistentData();
            // riftOpened is written only when the persisted tag exists; onPlayerLoggedIn creates
            // that tag for every server player at login.
            if (nbt.m_128441_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG)) {
                net.minecraft.nbt.CompoundTag persisted = nbt.m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
                persisted.m_128379_("riftOpened", true);
            }

            despawnFinalValnolix(ritual, player);
            player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11860_, net.minecraft.sounds.SoundSource.AMBIENT, 1.0F, 1.0F);
            
            // The lightning strikes the altar's centre after the portal block has been set.
            LightningBolt bolt = EntityType.f_20465_.m_20615_(player.m_9236_());
            if (bolt != null) {
                bolt.m_6027_(ritual.altarPos.m_123341_() + 0.5, ritual.altarPos.m_123342_() + 0.5, ritual.altarPos.m_123343_() + 0.5);
                player.m_9236_().m_7967_(bolt);
            }
            // Removing the entry ends the ritual: the next call to tick returns at the containsKey
            // check.
            activeRituals.remove(uuid);
        }
    }

    /**
     * Removes the observer spawned with 10 seconds left, looking it up by its stored UUID in the
     * player's current level. The UUID is cleared even when no entity is found, so later calls do
     * nothing.
     */
    private static void despawnFinalValnolix(RitualInstance ritual, ServerPlayer player) {
        if (ritual.finalValnolixUUID != null && player.m_9236_() instanceof ServerLevel serverLevel) {
            net.minecraft.world.entity.Entity entity = serverLevel.m_8791_(ritual.finalValnolixUUID);
            if (entity != null) {
                entity.m_146870_();
            }
            ritual.finalValnolixUUID = null;
        }
    }

    /**
     * Counts 13 positions around the player: the four sides at feet and head level, plus the block
     * two above and its four sides. A position counts when m_60838_ is true for it or its block is
     * a LeavesBlock. With the threshold at 11, up to two open positions still count as enclosed;
     * for example, a pillar open on one side at both feet and head scores 11 and is punished.
     */
    private static boolean isPlayerBoxedIn(ServerLevel level, ServerPlayer player) {
        BlockPos pos = player.m_20183_();
        int solidCount = 0;
        
        // Check 13 blocks: the four sides at feet, head and above-head level, plus directly above the head
        BlockPos feetPos = pos;
        BlockPos headPos = pos.m_7494_();
        BlockPos abovePos = pos.m_6630_(2);

        BlockPos[] checkPositions = {
            feetPos.m_122012_(), feetPos.m_122019_(), feetPos.m_122029_(), feetPos.m_122024_(),
            headPos.m_122012_(), headPos.m_122019_(), headPos.m_122029_(), headPos.m_122024_(),
            abovePos, abovePos.m_122012_(), abovePos.m_122019_(), abovePos.m_122029_(), abovePos.m_122024_()
        };

        for (BlockPos p : checkPositions) {
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(p);
            if (state.m_60838_(level, p) || state.m_60734_() instanceof net.minecraft.world.level.block.LeavesBlock) {
                solidCount++;
            }
        }

        // If at least 11 of 13 spots are solid, they are boxed in.
        return solidCount >= 11;
    }
}
