// Stand-in for Forge 47: a reference to a registered object, filled at registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private Object value;
    RegistryObject(ResourceLocation id) { this.id = id; }
    /**
     * Filled only by DeferredRegister; Forge resolves the value from the registry itself.
     */
    void set(Object v) { value = v; }
    public ResourceLocation getId() { return id; }
    public boolean isPresent() { return value != null; }
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) throw new NullPointerException("not registered yet: " + id);
        return (T) value;
    }
}
