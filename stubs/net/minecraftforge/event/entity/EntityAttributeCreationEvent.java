// Stand-in for Forge 47: mods give their living entity types their attributes.
package net.minecraftforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<?>, AttributeSupplier> map;
    public EntityAttributeCreationEvent(Map<EntityType<?>, AttributeSupplier> map) { this.map = map; }
    /**
     * A second put replaces the first here; Forge throws on a duplicate entity type.
     */
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { map.put(type, supplier); }
}
