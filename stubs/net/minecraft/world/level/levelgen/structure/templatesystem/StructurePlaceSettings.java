// Stand-in for Minecraft 1.20.1: placement settings (mirror and rotation are kept, only NONE is applied).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private boolean ignoreEntities;
    public StructurePlaceSettings m_74377_(Mirror mirror) { this.mirror = mirror; return this; }
    public StructurePlaceSettings m_74379_(Rotation rotation) { this.rotation = rotation; return this; }
    public StructurePlaceSettings m_74392_(boolean ignore) { ignoreEntities = ignore; return this; }
}
