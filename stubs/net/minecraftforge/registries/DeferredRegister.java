// Stand-in for Forge 47: entries registered when the registry's RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry, modid); }
    @SuppressWarnings("unchecked")
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        // Keys outside ForgeRegistries yield a null registry here; Forge accepts any registry key.
        return new DeferredRegister<>((IForgeRegistry<B>) ForgeRegistries.BY_KEY.get(key), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        // Duplicate names are kept here, unlike Forge, which throws; the later one wins.
        entries.put(obj, sup);
        return obj;
    }

    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent event) -> {
            if (event.getForgeRegistry() != registry) return;
            entries.forEach((obj, sup) -> {
                T value = sup.get();
                registry.entries.put(obj.getId(), value);
                obj.set(value);
            });
        });
    }
}
