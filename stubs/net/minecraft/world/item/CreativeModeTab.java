// Stand-in for Minecraft 1.20.1: a creative tab listing items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public interface Output { void m_246326_(ItemLike item); }
    public interface ItemDisplayParameters {}
    public interface DisplayItemsGenerator { void m_257865_(ItemDisplayParameters params, Output output); }

    private final DisplayItemsGenerator generator;
    private CreativeModeTab(Builder b) { generator = b.generator; }

    public static Builder builder() { return new Builder(); }
    public List<Item> items() {
        List<Item> items = new ArrayList<>();
        generator.m_257865_(null, i -> items.add(i.m_5456_()));
        return items;
    }

    public static class Builder {
        private DisplayItemsGenerator generator;
        /**
         * Title and icon are dropped, whereas the game's builder keeps them.
         */
        public Builder m_257941_(Component title) { return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
