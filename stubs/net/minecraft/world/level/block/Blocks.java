// Stand-in for Minecraft 1.20.1: vanilla blocks the mod places or checks, as plain named blocks.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Apart from the door, sign, chest, torch, ladder, campfire and light entries, each is a plain
 * Block with no state properties, unlike the game, where water and lava are liquids with a level
 * and oak logs have an axis.
 */
public class Blocks {
    /**
     * The game's Blocks has no such map; here it maps "minecraft:"-prefixed names to blocks for
     * lookups by name.
     */
    public static final Map<String, Block> BY_NAME = new HashMap<>();
    public static final Block f_50016_ = named("air", new Block(p(0f, 0).m_60910_()) { @Override public boolean isAir() { return true; } });
    public static final Block f_50069_ = named("stone", new Block(p(1.5f, 0)));
    public static final Block f_152550_ = named("deepslate", new Block(p(3f, 0)));
    public static final Block f_50080_ = named("obsidian", new Block(p(50f, 0)));
    public static final Block f_50752_ = named("bedrock", new Block(p(-1f, 0)));
    public static final Block f_50723_ = named("crying_obsidian", new Block(p(50f, 10)));
    public static final Block f_50174_ = named("soul_lantern", new Block(p(3.5f, 10)));
    public static final Block f_49990_ = named("water", new Block(p(100f, 0)));
    public static final Block f_49991_ = named("lava", new Block(p(100f, 15)));
    public static final Block f_49994_ = named("gravel", new Block(p(0.6f, 0)));
    public static final Block f_49999_ = named("oak_log", new Block(p(2f, 0)));
    public static final Block f_50033_ = named("cobweb", new Block(p(4f, 0)));
    public static final Block f_50074_ = named("gold_block", new Block(p(3f, 0)));
    public static final Block f_50078_ = named("bookshelf", new Block(p(1.5f, 0)));
    public static final Block f_50079_ = named("mossy_cobblestone", new Block(p(2f, 0)));
    public static final Block f_50087_ = named("chest", new ChestBlock(p(2.5f, 0)));
    public static final Block f_50090_ = named("diamond_block", new Block(p(5f, 0)));
    public static final Block f_50095_ = named("oak_sign", new StandingSignBlock(p(1f, 0)));
    public static final Block f_50132_ = named("oak_fence", new Block(p(2f, 0)));
    public static final Block f_50134_ = named("netherrack", new Block(p(0.4f, 0)));
    public static final Block f_50135_ = named("soul_sand", new Block(p(0.5f, 0)));
    public static final Block f_50140_ = named("soul_wall_torch", new WallTorchBlock(p(0f, 10)));
    public static final Block f_50142_ = named("nether_portal", new Block(p(-1f, 11)));
    public static final Block f_50155_ = named("ladder", new LadderBlock(p(0.4f, 0)));
    public static final Block f_50158_ = named("oak_wall_sign", new WallSignBlock(p(1f, 0)));
    public static final Block f_50166_ = named("iron_door", new DoorBlock(p(5f, 0)));
    public static final Block f_50222_ = named("stone_bricks", new Block(p(1.5f, 0)));
    public static final Block f_50225_ = named("chiseled_stone_bricks", new Block(p(1.5f, 0)));
    public static final Block f_50268_ = named("emerald_block", new Block(p(5f, 0)));
    public static final Block f_50330_ = named("redstone_block", new Block(p(5f, 0)));
    public static final Block f_50398_ = named("dark_oak_slab", new Block(p(2f, 0)));
    public static final Block f_50450_ = named("magma_block", new Block(p(0.5f, 3)));
    public static final Block f_50652_ = named("cobblestone", new Block(p(2f, 0)));
    public static final Block f_50683_ = named("campfire", new CampfireBlock(p(2f, 0).m_60953_(s -> s.m_61143_(CampfireBlock.f_51227_) ? 15 : 0)));
    public static final Block f_50705_ = named("oak_planks", new Block(p(2f, 0)));
    public static final Block f_152480_ = named("light", new LightBlock(p(-1f, 0)));

    private static Properties p(float hardness, int light) { return Properties.m_284310_().m_60913_(hardness, hardness).m_60953_((BlockState s) -> light); }
    private static Block named(String name, Block block) { block.name = name; BY_NAME.put("minecraft:" + name, block); return block; }
}
