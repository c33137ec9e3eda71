// Stand-in for Forge 47 (host only): fires client registration, keeps what was registered, draws frames, runs JEI.
package net.minecraftforge.client;

import java.util.*;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.*;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientHost {
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    private static final ForgeGui GUI = new ForgeGui();
    private static Map<String, IGuiOverlay> overlays = Map.of();
    private static List<KeyMapping> keys = List.of();
    private static int mouseX, mouseY;

    public static void setup(IEventBus modBus) {
        var layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        layers.registerLayerDefinition(ModelLayers.f_171164_,
                () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0), 64, 64));
        modBus.post(layers);
        Map<ModelLayerLocation, LayerDefinition> defs = new HashMap<>();
        layers.layers.forEach((k, v) -> defs.put(k, v.get()));
        var ctx = new EntityRendererProvider.Context(defs);
        var rr = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(rr);
        RENDERERS.clear();
        rr.renderers.forEach((t, p) -> RENDERERS.put(t, p.create(ctx)));
        var ov = new RegisterGuiOverlaysEvent();
        modBus.post(ov);
        overlays = ov.overlays;
        var km = new RegisterKeyMappingsEvent();
        modBus.post(km);
        keys = km.mappings;
    }

    public static Map<EntityType<?>, EntityRenderer<?>> renderers() { return RENDERERS; }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityRenderer<T> renderer(EntityType<T> type) { return (EntityRenderer<T>) RENDERERS.get(type); }

    public static Map<String, IGuiOverlay> overlays() { return overlays; }

    public static List<KeyMapping> keyMappings() { return keys; }

    public static boolean click(int x, int y) {
        mouseX = x;
        mouseY = y;
        Screen s = Minecraft.m_91087_().f_91080_;
        return s != null && s.m_6375_(x, y, 0);
    }

    public static GuiGraphics renderFrame(int width, int height) {
        GuiGraphics g = new GuiGraphics();
        // Every overlay gets partial tick 0 and one shared ForgeGui, in registration order; Forge
        // passes the frame's real partial tick.
        for (IGuiOverlay o : overlays.values()) o.render(GUI, g, 0, width, height);
        Screen s = Minecraft.m_91087_().f_91080_;
        if (s != null) s.m_88315_(g, mouseX, mouseY, 0);
        return g;
    }

    public static List<Component> runJei(IModPlugin plugin) {
        List<Component> info = new ArrayList<>();
        plugin.registerRecipes(new IRecipeRegistration() {
            public <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... text) {
                if (!type.getIngredientClass().isInstance(ingredient)) throw new IllegalArgumentException("Not a " + type.getIngredientClass().getSimpleName() + ": " + ingredient);
                info.addAll(List.of(text));
            }
        });
        return info;
    }
}
