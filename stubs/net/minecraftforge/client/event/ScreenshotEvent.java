// Stand-in for Forge 47: fired with the image of a screenshot being taken.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraftforge.eventbus.api.Event;

public class ScreenshotEvent extends Event {
    private final NativeImage image;

    public ScreenshotEvent(NativeImage image) { this.image = image; }

    public NativeImage getImage() { return image; }
}
