/*
 * Checks that loading registers 4 blocks, 12 items, 3 entity types and 5 sounds, that the creative
 * tab lists all 12 items and that a player gets the sanity capability. It also checks that /sanity
 * 40 succeeds while /sanity 140 fails and leaves the value at 40.
 */
package com.valnolix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraftforge.fml.Host;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest extends HostTest {
    @Test
    void loadRegistersEverything() {
        assertEquals(4, ForgeRegistries.BLOCKS.entries.size());
        assertEquals(12, ForgeRegistries.ITEMS.entries.size());
        assertEquals(3, ForgeRegistries.ENTITY_TYPES.entries.size());
        assertEquals(5, ForgeRegistries.SOUND_EVENTS.entries.size());
        assertEquals(12, ValnolixMod.VALNOLIX_TAB.get().items().size());
        assertNotNull(sanity(player));
    }

    @Test
    void sanityCommandSetsAndRefuses() {
        assertEquals(1, Host.command(player, "/sanity 40"));
        assertEquals(40f, sanity(player).getSanity());
        assertTrue(told(player, "Sanity set to 40%."));
        assertEquals(0, Host.command(player, "/sanity 140"));
        assertEquals(40f, sanity(player).getSanity());
    }
}
