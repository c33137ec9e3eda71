/*
 * Runs a three-stage nightmare sequence for individual players, using arenas built at fixed
 * overworld coordinates above y=150. teleportToNightmare builds the stage-1 arena from two
 * structure templates, records where the player came from in ACTIVE_PLAYERS and moves them in.
 * onPlayerTick then advances each registered player by the block under their feet: from stage 1 to
 * a generated corridor, then to a generated maze, then back out through exitNightmare.
 * ACTIVE_PLAYERS is the only shared state, and every shown removal goes through exitNightmare,
 * which restores the saved dimension, position, rotation and game mode. The other event handlers
 * use that map, or the fixed zones, to block building, breaking, explosions, mob spawns and fatal
 * damage.
 */
package com.valnolix.sanity;

import com.valnolix.ValnolixMod;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "valnolix")
public class NightmareManager {
    /**
     * A player counts as in the nightmare exactly while their UUID has an entry here; the entry
     * holds everything exitNightmare needs to send them back. Concurrent because event handlers
     * and stage code all read and write it.
     */
    private static final Map<UUID, PlayerNightmareState> ACTIVE_PLAYERS = new ConcurrentHashMap<>();
    private static final Logger LOGGER = LogUtils.getLogger();

    public static boolean isPlayerInNightmare(Player player) {
        return ACTIVE_PLAYERS.containsKey(player.m_20148_());
    }

    /**
     * Tests a position against the three arena areas rather than against any player, so it also
     * covers explosions and spawns with no player involved.
     */
    public static boolean isPosInNightmareZone(double x, double y, double z) {
        // Everything built here sits at y=220 to 224, so anything below 150 is outside even when x
        // and z match.
        if (y < 150) return false;
        // Each square is 400 blocks wide, centred on a stage origin: 30000 for stage 1, 31000 for
        // the corridor and 32000 for the maze. For example, corridor blocks from x=31000 to 31120
        // at z=31000 to 31004 fall inside the second square.
        if (x >= 29800 && x <= 30200 && z >= 29800 && z <= 30200) return true;
        if (x >= 30800 && x <= 31200 && z >= 30800 && z <= 31200) return true;
        if (x >= 31800 && x <= 32200 && z >= 31800 && z <= 32200) return true;
        return false;
    }

    /**
     * Per-player record kept for the whole stay: the five return fields are fixed at entry, and
     * the three counters are changed by switchToStage and onPlayerTick.
     */
    public static class PlayerNightmareState {
        public final ResourceKey<Level> returnDimension;
        public final Vec3 returnPos;
        public final float returnYRot;
        public final float returnXRot;
        public final GameType returnGameMode;
        /**
         * Counts server ticks since entry; onPlayerTick uses its multiples of 160 and 100 to time
         * effects and sounds.
         */
        public int ticksInNightmare;
        public int stage;
        /**
         * While above zero, onPlayerTick skips the fall check, so a teleport between stages is not
         * mistaken for a fall.
         */
        public int transitionCooldownTicks;

        public PlayerNightmareState(ResourceKey<Level> returnDimension, Vec3 returnPos, float returnYRot, float returnXRot, GameType returnGameMode) {
            this.returnDimension = returnDimension;
            this.returnPos = returnPos;
            this.returnYRot = returnYRot;
            this.returnXRot = returnXRot;
            this.returnGameMode = returnGameMode;
            this.ticksInNightmare = 0;
            // Every stay starts in stage 1; only switchToStage changes this.
            this.stage = 1; 
            this.transitionCooldownTicks = 0;
        }
    }

    /**
     * The arena is built before anything about the player is recorded. If the templates fail to
     * load, the player gets a message and is neither registered nor moved.
     */
    public static void teleportToNightmare(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129783_();
        BlockPos spawnPos = new BlockPos(30000, 220, 30000);

        // Generate Stage 1
        boolean success = generateNightmareMap(overworld, spawnPos);
        if (!success) {
            player.m_213846_(Component.m_237113_("§cThe nightmare failed to manifest.§r"));
            return;
        }

        // The return data is read before the teleport below; reading it afterwards would record
        // the arena as the place to return to.
        ResourceKey<Level> returnDim = player.m_9236_().m_46472_();
        Vec3 returnPos = player.m_20182_();
        float returnYRot = player.m_146908_();
        float returnXRot = player.m_146909_();
        GameType returnGM = player.f_8941_.m_9290_();

        PlayerNightmareState state = new PlayerNightmareState(returnDim, returnPos, returnYRot, returnXRot, returnGM);
        // From here on, the other handlers treat the player as in the nightmare.
        ACTIVE_PLAYERS.put(player.m_20148_(), state);

        player.m_143403_(GameType.ADVENTURE); 
        
        // Load arena widths
        StructureTemplateManager manager = overworld.m_215082_();
        // 48 is used when a template is missing, so the search below still has an x range.
        int leftWidth = 48;
        int rightWidth = 48;
        java.util.Optional<StructureTemplate> leftOpt = manager.m_230407_(new ResourceLocation("valnolix", "labirentsol"));
        if (leftOpt.isPresent()) {
            leftWidth = leftOpt.get().m_163801_().m_123341_();
        }
        java.util.Optional<StructureTemplate> rightOpt = manager.m_230407_(new ResourceLocation("valnolix", "labirentsagtarafbasla"));
        if (rightOpt.isPresent()) {
            rightWidth = rightOpt.get().m_163801_().m_123341_();
        }
        // The two templates are placed side by side along x, so their widths added together give
        // the x extent of stage 1 to search. For example, 48 + 48 gives 96.
        int totalWidth = leftWidth + rightWidth;

        // Find gold block in Stage 1
        BlockPos goldPos = findGoldBlock(overworld, spawnPos, totalWidth);
        double tx, ty, tz;
        if (goldPos != null) {
            tx = goldPos.m_123341_() + 0.5;
            ty = goldPos.m_123342_() + 1.0;
            tz = goldPos.m_123343_() + 0.5;
        } else {
            // Fallback near the structure origin
            tx = spawnPos.m_123341_() + 3.5;
            // A fixed height of 222 is used because no block was found to stand on.
            ty = 222.0;
            tz = spawnPos.m_123343_() + 3.5;
        }

        // Teleport to Stage 1
        player.m_8999_(overworld, tx, ty, tz, 0.0f, 0.0f);
        
        // Apply blindness/darkness for atmosphere
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false, true)); 
        // 100 and 80 ticks are 5 and 4 seconds of effects at 20 ticks per second.
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false, true)); 

        overworld.m_6263_(null, tx, ty, tz, ValnolixMod.VALNOLIX_AMBIENT_SOUND.get(), net.minecraft.sounds.SoundSource.AMBIENT, 1.0f, 0.5f);

        player.m_213846_(Component.m_237113_("§4Stage 1: The Swapped Maze. Find the Emerald Block...§r"));
    }

    /**
     * Sets the stage and cooldown for any value of nextStage, but only 2 and 3 build an area and
     * move the player.
     */
    public static void switchToStage(ServerPlayer player, int nextStage) {
        PlayerNightmareState state = ACTIVE_PLAYERS.get(player.m_20148_());
        // Players without an entry are ignored, so this cannot pull an outsider into the
        // nightmare.
        if (state == null) return;

        ServerLevel overworld = player.f_8924_.m_129783_();
        state.stage = nextStage;
        // Suppresses the y<210 fall check in onPlayerTick while the player is moved to the new
        // area.
        state.transitionCooldownTicks = 40; // 2 seconds transition cooldown

        if (nextStage == 2) {
            // Stage 2: Long Corridor
            BlockPos startPos = new BlockPos(31000, 220, 31000);
            // The corridor is rebuilt each time, which also clears any walls that handleStage2Tick
            // sealed during an earlier run.
            generateStage2Corridor(overworld, startPos);
            
            // Teleport player to start
            player.m_8999_(overworld, 31002.5, 221.0, 31002.5, 0.0f, 0.0f);
            
            // Apply intense effects for trials
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false, true)); 
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, true)); 
            
            overworld.m_6263_(null, 31002.5, 221.0, 31002.5, ValnolixMod.VALNOLIX_TELEPORT_SOUND.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.7f);
            player.m_213846_(Component.m_237113_("§4Stage 2: The Endless Corridor. Keep moving forward...§r"));
        } else if (nextStage == 3) {
            // Stage 3: 21x21 custom maze puzzle + traps
            BlockPos startPos = new BlockPos(32000, 220, 32000);
            // The arena is shared: a new layout would wall in a player already in the maze
            if (ACTIVE_PLAYERS.values().stream().noneMatch(other -> other != state && other.stage == 3)) {
                // A size of 21 leaves odd cells 1 to 19 as path cells; the teleport below lands on
                // cell (1,1), where the maze search starts, so it is always open.
                generateStage3Maze(overworld, startPos, 21);
            }
            
            // Teleport player to maze start
            player.m_8999_(overworld, 32001.5, 221.0, 32001.5, 0.0f, 0.0f);
            
            // Effects last 60 ticks, 3 seconds.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false, true)); 
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, true)); 
            
            overworld.m_6263_(null, 32001.5, 221.0, 32001.5, ValnolixMod.VALNOLIX_TELEPORT_SOUND.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.7f);
            player.m_213846_(Component.m_237113_("§4Stage 3: The Maze of Trials. Find the Redstone Shrine...§r"));
        }
    }

    /**
     * takeDamage chooses between the failure outcome (health loss and the waking message) and the
     * success outcome (the victory message).
     */
    public static void exitNightmare(ServerPlayer player, boolean takeDamage) {
        // The entry is removed before anything else, so a second call finds null and does nothing,
        // and later handlers no longer treat the player as in the nightmare.
        PlayerNightmareState state = ACTIVE_PLAYERS.remove(player.m_20148_());
        if (state != null) {
            ServerLevel returnLevel = player.f_8924_.m_129880_(state.returnDimension);
            // If the saved dimension cannot be resolved, the player is sent to the overworld, but
            // still at the saved coordinates.
            if (returnLevel == null) {
                returnLevel = player.f_8924_.m_129783_();
            }

            // The game mode is restored before the teleport, undoing the ADVENTURE mode set on
            // entry.
            player.m_143403_(state.returnGameMode);
            player.m_8999_(returnLevel, state.returnPos.f_82479_, state.returnPos.f_82480_, state.returnPos.f_82481_, state.returnYRot, state.returnXRot);

            if (takeDamage) {
                // Takes 6 health but never leaves less than 2. For example, 20 becomes 14, and 5
                // becomes 2.
                player.m_21153_(Math.max(2.0f, player.m_21223_() - 6.0f)); 
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12320_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.8f);
                player.m_213846_(Component.m_237113_("§cYou woke up from the nightmare...§r"));
            } else {
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12275_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                player.m_213846_(Component.m_237113_("§aYou conquered the nightmare! Your sanity is restored.§r"));
            }
        }
    }

    /**
     * Scans a box starting at startPos, totalWidth blocks along x, 64 along z and 20 high, and
     * returns the first match in x, then z, then y order. With a width of 96 this is 122,880
     * lookups.
     */
    private static BlockPos findGoldBlock(ServerLevel level, BlockPos startPos, int totalWidth) {
        for (int x = 0; x < totalWidth; x++) {
            for (int z = 0; z < 64; z++) {
                for (int y = 0; y < 20; y++) {
                    BlockPos checkPos = startPos.m_7918_(x, y, z);
                    if (level.m_8055_(checkPos).m_60713_(Blocks.f_50074_)) {
                        return checkPos;
                    }
                }
            }
        }
        // Null tells the caller to use its fixed fallback position.
        return null;
    }

    /**
     * Returns false only when either template is missing; in that case nothing is placed.
     */
    private static boolean generateNightmareMap(ServerLevel level, BlockPos spawnPos) {
        ResourceLocation leftLoc = new ResourceLocation("valnolix", "labirentsol");
        ResourceLocation rightLoc = new ResourceLocation("valnolix", "labirentsagtarafbasla");
        
        StructureTemplateManager manager = level.m_215082_();
        java.util.Optional<StructureTemplate> leftOpt = manager.m_230407_(leftLoc);
        java.util.Optional<StructureTemplate> rightOpt = manager.m_230407_(rightLoc);
        
        if (leftOpt.isPresent() && rightOpt.isPresent()) {
            StructureTemplate left = leftOpt.get();
            StructureTemplate right = rightOpt.get();
            
            // Spawn right arena first at spawnPos. 
            StructurePlaceSettings settings = new StructurePlaceSettings()
                    .m_74377_(Mirror.NONE)
                    .m_74379_(Rotation.NONE)
                    .m_74392_(false);
            
            // The last argument, 2, is the block update flag, the same one used by every setBlock
            // call in this code.
            right.m_230328_(level, spawnPos, spawnPos, settings, level.m_213780_(), 2);
            
            // Spawn left arena at rightX + rightWidth in the same Z range
            Vec3i rightSize = right.m_163801_();
            // A template with no x size falls back to 48, so the left template never lands on top
            // of the right one.
            int rightWidth = rightSize.m_123341_() > 0 ? rightSize.m_123341_() : 48;
            
            // The left template starts directly after the right one's width; findGoldBlock relies
            // on this layout to cover both.
            BlockPos leftSpawnPos = spawnPos.m_122030_(rightWidth);
            left.m_230328_(level, leftSpawnPos, leftSpawnPos, settings, level.m_213780_(), 2);
            
            return true;
        } else {
            LOGGER.error("Failed to load nightmare structures!");
            return false;
        }
    }

    /**
     * Builds a hollow box at startPos covering x 0 to 120, z 0 to 4 and y 0 to 4. That is 3,025
     * block writes, leaving an air channel 3 wide and 3 high from x=1 to 119.
     */
    private static void generateStage2Corridor(ServerLevel level, BlockPos startPos) {
        // Long enclosed corridor, inner height 3, length 121 along the X axis
        for (int x = 0; x <= 120; x++) {
            for (int z = 0; z <= 4; z++) {
                for (int y = 0; y <= 4; y++) {
                    BlockPos p = startPos.m_7918_(x, y, z);
                    // Any cell on an outer face of the box is solid.
                    if (z == 0 || z == 4 || y == 0 || y == 4 || x == 0 || x == 120) {
                        // Walls, floor and ceiling
                        level.m_7731_(p, Blocks.f_50752_.m_49966_(), 2);
                    } else {
                        // Air inside
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        // Exit block at x=115 marks the end of the corridor
        BlockPos exitBlock = startPos.m_7918_(115, 1, 2);
        // Placed at floor level in the middle lane (world 31115, 221, 31002), so a player walking
        // on it triggers the stage-3 check in onPlayerTick.
        level.m_7731_(exitBlock, Blocks.f_50090_.m_49966_(), 2);
    }

    /**
     * The maze grid is carved first, and blocks are placed from it afterwards. The grid index maps
     * to world x and z offsets from startPos, and every column is 5 blocks tall.
     */
    private static void generateStage3Maze(ServerLevel level, BlockPos startPos, int size) {
        // Maze grid of 0 (wall) and 1 (path)
        int[][] maze = new int[size][size];
        // Zero-initialised, so every cell starts as wall until the search carves it.
        boolean[][] visited = new boolean[size][size];

        // Generate paths using DFS
        generateMazeDFS(maze, visited, 1, 1, size);

        // Set maze floor, walls and ceiling
        // Height: y=0 is floor, y=1..3 maze, y=4 is ceiling
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                for (int y = 0; y <= 4; y++) {
                    BlockPos p = startPos.m_7918_(x, y, z);
                    // The floor, the ceiling and the outer ring are always solid, whatever the
                    // grid says.
                    if (y == 0 || y == 4 || x == 0 || x == size - 1 || z == 0 || z == size - 1) {
                        level.m_7731_(p, Blocks.f_50752_.m_49966_(), 2);
                    } else if (maze[x][z] == 0) {
                        level.m_7731_(p, Blocks.f_50752_.m_49966_(), 2);
                    } else {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2); // Air
                    }
                }
            }
        }

        // Put the shrine exit block at size - 2, size - 2
        BlockPos exitBlock = startPos.m_7918_(size - 2, 1, size - 2);
        // For size 21 the exit sits at cell (19,19), an odd cell, so it is always reached by the
        // carving.
        level.m_7731_(exitBlock, Blocks.f_50330_.m_49966_(), 2); // Redstone block

        // Place random traps along the maze paths, except at the start and exit cells
        java.util.Random rand = new java.util.Random();
        // Only interior path cells get traps. The start cell (1,1) and the exit cell are excluded,
        // so the player never spawns on a trap and the exit block is never overwritten.
        for (int x = 1; x < size - 1; x++) {
            for (int z = 1; z < size - 1; z++) {
                if (maze[x][z] == 1 && (x != 1 || z != 1) && (x != size - 2 || z != size - 2)) {
                    BlockPos trapPos = startPos.m_7918_(x, 1, z);
                    // One roll per path cell: below 0.06 (6%) places a block in the walkway, 0.06
                    // to 0.12 (6%) and 0.12 to 0.16 (4%) replace the floor under the cell, and the
                    // other 84% stay plain.
                    float roll = rand.nextFloat();
                    if (roll < 0.06f) {
                        // Trap block in the path
                        level.m_7731_(trapPos, Blocks.f_50033_.m_49966_(), 2);
                    } else if (roll < 0.12f) {
                        // Trap block in the floor
                        level.m_7731_(trapPos.m_7495_(), Blocks.f_50135_.m_49966_(), 2);
                    } else if (roll < 0.16f) {
                        // Trap block in the floor
                        level.m_7731_(trapPos.m_7495_(), Blocks.f_50450_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    /**
     * Recursive depth-first carving over odd cells. Each step jumps two cells and opens the cell
     * in between, so every odd interior cell is reached exactly once and the paths form a tree
     * without loops. For size 21 that is 100 cells, so recursion is at most 100 deep.
     */
    private static void generateMazeDFS(int[][] maze, boolean[][] visited, int cx, int cz, int size) {
        visited[cx][cz] = true;
        maze[cx][cz] = 1;

        // Steps of 2 keep the walk on odd coordinates; the even cells between them are the walls.
        int[][] dirs = {{0, -2}, {0, 2}, {-2, 0}, {2, 0}};
        shuffleArray(dirs);

        for (int[] dir : dirs) {
            int nx = cx + dir[0];
            int nz = cz + dir[1];
            // Targets must stay inside 1 to size-2, so the outer ring is never carved.
            if (nx > 0 && nx < size - 1 && nz > 0 && nz < size - 1 && !visited[nx][nz]) {
                // Knock down the wall between
                int mx = cx + dir[0] / 2;
                int mz = cz + dir[1] / 2;
                maze[mx][mz] = 1;
                generateMazeDFS(maze, visited, nx, nz, size);
            }
        }
    }

    /**
     * Fisher–Yates shuffle: each position from the end swaps with a random index at or below it,
     * so all orders of the four directions are equally likely.
     */
    private static void shuffleArray(int[][] array) {
        java.util.Random rand = new java.util.Random();
        for (int i = array.length - 1; i > 0; i--) {
            int index = rand.nextInt(i + 1);
            int[] temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Makes the corridor close in: a wall is sealed five blocks behind the player as they move
     * along x.
     */
    private static void handleStage2Tick(ServerPlayer player) {
        int px = player.m_20183_().m_123341_();
        // 31005 < px < 31115 keeps the sealed x between 31001 and 31109. Walls stay inside the
        // corridor and never reach the exit block at 31115.
        if (px > 31005 && px < 31115) {
            BlockPos startPos = new BlockPos(31000, 220, 31000);
            // For example, at px=31050 the wall goes at x=31045, a grid offset of 45.
            int closeX = px - 5;
            BlockPos checkPos = startPos.m_7918_(closeX - 31000, 1, 2);
            // The centre cell of that slice decides, so each slice is sealed at most once per
            // corridor build; afterwards it is solid and this check fails.
            if (player.m_9236_().m_8055_(checkPos).m_60795_()) {
                // Place wall behind
                for (int z = 1; z <= 3; z++) {
                    for (int y = 1; y <= 3; y++) {
                        BlockPos wallPos = startPos.m_7918_(closeX - 31000, y, z);
                        player.m_9236_().m_7731_(wallPos, Blocks.f_50752_.m_49966_(), 2);
                    }
                }
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11668_, net.minecraft.sounds.SoundSource.HOSTILE, 0.7f, 0.5f);
            }
        }
    }

    // -------------------------------------------------------------------------
    // PLAYER TICKER
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the server side is handled, which is what makes the cast to ServerPlayer valid.
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            ServerPlayer serverPlayer = (ServerPlayer) event.player;
            PlayerNightmareState state = ACTIVE_PLAYERS.get(serverPlayer.m_20148_());
            if (state != null) {
                // Incremented first, so the first periodic effect comes at tick 160 rather than on
                // entry.
                state.ticksInNightmare++;

                if (state.stage == 2) {
                    handleStage2Tick(serverPlayer);
                }

                // Check the block under the player for the stage exit blocks
                BlockPos belowPos = serverPlayer.m_20183_().m_7495_();
                BlockState belowState = serverPlayer.m_9236_().m_8055_(belowPos);

                // Each stage only reacts to its own exit block, so standing on a later stage's
                // block early does nothing.
                if (state.stage == 1 && belowState.m_60713_(Blocks.f_50268_)) {
                    switchToStage(serverPlayer, 2);
                } else if (state.stage == 2 && belowState.m_60713_(Blocks.f_50090_)) {
                    switchToStage(serverPlayer, 3);
                } else if (state.stage == 3 && belowState.m_60713_(Blocks.f_50330_)) {
                    // Exit Nightmare successfully
                    exitNightmare(serverPlayer, false);
                    // The reward is given after exitNightmare, so the sanity is added at the
                    // return position, after the game mode has been restored.
                    serverPlayer.getCapability(com.valnolix.sanity.SanityProvider.SANITY_CAP).ifPresent(sanity -> {
                        sanity.addSanity(30.0f); // Reward player for completing the Maze
                    });
                }

                // Periodic Ambient Effects (every 8 seconds)
                if (state.ticksInNightmare % 160 == 0) {
                    // Re-applied every 160 ticks (8 s) for 80 ticks, so the effects cover half of
                    // each cycle.
                    serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, false, false, true));
                    serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false, true));
                }

                // Random Spooky Sound cues
                if (state.ticksInNightmare % 100 == 0 && serverPlayer.m_9236_().m_213780_().m_188501_() < 0.6f) {
                    // The sound is offset up to 5 blocks either way on x and z from the player.
                    // Otherwise the whisper plays at the player's own position. Both happen on 60%
                    // of 100-tick marks.
                    double sx = serverPlayer.m_20185_() + (serverPlayer.m_9236_().m_213780_().m_188500_() - 0.5) * 10.0;
                    double sy = serverPlayer.m_20186_();
                    double sz = serverPlayer.m_20189_() + (serverPlayer.m_9236_().m_213780_().m_188500_() - 0.5) * 10.0;
                    if (serverPlayer.m_9236_().m_213780_().m_188499_()) {
                        serverPlayer.m_9236_().m_6263_(null, sx, sy, sz, SoundEvents.f_12450_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.6f);
                    } else {
                        serverPlayer.m_9236_().m_6263_(null, serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), ValnolixMod.WHISPER_SOUND.get(), net.minecraft.sounds.SoundSource.AMBIENT, 0.6f, 0.5f);
                    }
                }

                // The fall check only runs once the cooldown has reached zero. After a stage
                // switch that is 40 ticks, since the value set by switchToStage is decremented
                // from the following tick.
                if (state.transitionCooldownTicks > 0) {
                    state.transitionCooldownTicks--;
                } else {
                    // Fall failsafe / Void escape
                    if (serverPlayer.m_20186_() < 210) {
                        // Falling below y=210, ten blocks under the arenas, moves a stage-1 player
                        // on to stage 2. In later stages it ends the nightmare with the damage
                        // penalty.
                        if (state.stage == 1) {
                            switchToStage(serverPlayer, 2);
                        } else {
                            exitNightmare(serverPlayer, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * PREVENT DEATH: Escape to real world if health would drop to 1 or below.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Applies only to registered players; the same damage outside the nightmare is left
        // untouched.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (isPlayerInNightmare(player)) {
                float currentHealth = player.m_21223_();
                float damage = event.getAmount();
                // Any hit leaving 1 or less is caught. For example, 5 health and 4 damage gives 1,
                // so the hit is cancelled.
                if (currentHealth - damage <= 1.0f) {
                    event.setCanceled(true); // Block the fatal hit
                    // exitNightmare then applies max(2, 2 - 6), so the player leaves with exactly
                    // 2 health.
                    player.m_21153_(2.0f); // Set health to a minimum
                    exitNightmare(player, true); // Teleport out with a harsh penalty
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Cancelled for registered players wherever the block is, not only inside the zones.
        if (event.getPlayer() instanceof ServerPlayer player) {
            if (isPlayerInNightmare(player)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Mirrors the break handler, so arena layouts cannot be changed by the player while
        // inside.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (isPlayerInNightmare(player)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(net.minecraftforge.event.level.ExplosionEvent.Detonate event) {
        // Decided by the explosion's origin: clearing the affected-block list keeps the arena
        // blocks standing, while this handler leaves other explosion effects alone.
        if (!event.getLevel().m_5776_()) {
            Vec3 pos = event.getExplosion().getPosition();
            if (isPosInNightmareZone(pos.f_82479_, pos.f_82480_, pos.f_82481_)) {
                // An explosion centred outside the zones can still reach arena blocks, since only
                // the origin is checked.
                event.getAffectedBlocks().clear();
            }
        }
    }

    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!event.getLevel().m_5776_()) {
            double x = event.getX();
            double y = event.getY();
            double z = event.getZ();
            if (isPosInNightmareZone(x, y, z)) {
                // Both the spawn flag and the event are cancelled, so no mob finalised inside a
                // zone appears.
                event.setSpawnCancelled(true);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (isPlayerInNightmare(player)) {
                // The player is sent back to their return point before leaving, so they are not
                // left in the arena without a map entry to bring them back.
                exitNightmare(player, false); // No penalty on logout/protect player data
            }
        }
    }
}
