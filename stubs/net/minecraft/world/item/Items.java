// Stand-in for Minecraft 1.20.1: vanilla items the mod uses.
package net.minecraft.world.item;

/**
 * Each is a plain Item here, unlike Minecraft, whose sword, armour, ender pearl and written book
 * use their own classes.
 */
public class Items {
    public static final Item f_41852_ = new Item("air");
    public static final Item f_42329_ = new Item("dirt");
    public static final Item f_42383_ = new Item("iron_sword");
    public static final Item f_42406_ = new Item("bread");
    public static final Item f_42412_ = new Item("arrow");
    public static final Item f_42415_ = new Item("diamond");
    public static final Item f_42416_ = new Item("iron_ingot");
    public static final Item f_42417_ = new Item("gold_ingot");
    public static final Item f_42436_ = new Item("golden_apple");
    public static final Item f_42468_ = new Item("iron_helmet");
    public static final Item f_42469_ = new Item("iron_chestplate");
    public static final Item f_42500_ = new Item("bone");
    public static final Item f_42583_ = new Item("rotten_flesh");
    public static final Item f_42584_ = new Item("ender_pearl");
    public static final Item f_42594_ = new Item("cobblestone");
    public static final Item f_42615_ = new Item("written_book");
}
