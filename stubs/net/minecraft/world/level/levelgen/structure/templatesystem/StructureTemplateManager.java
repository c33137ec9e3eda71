// Stand-in for Minecraft 1.20.1: loads data/<ns>/structures/<path>.nbt from the classpath.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    /**
     * Reads the classpath on every call with no cache, unlike Minecraft's manager.
     */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/structures/" + id.getPath() + ".nbt";
        try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? Optional.empty() : Optional.of(new StructureTemplate(NbtIo.m_128939_(in)));
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
