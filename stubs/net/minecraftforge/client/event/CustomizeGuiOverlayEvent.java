// Stand-in for Forge 47: HUD customisation events; DebugText carries the F3 lines.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import net.minecraftforge.eventbus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final ArrayList<String> left;

        public DebugText(ArrayList<String> left) { this.left = left; }

        /**
         * Only the left column exists here; Forge's DebugText also has getRight.
         */
        public ArrayList<String> getLeft() { return left; }

    }
}
