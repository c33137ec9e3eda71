// Stand-in for Forge 47: events about a player.
package net.minecraftforge.event.entity.player;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    private final Player player;
    public PlayerEvent(Player player) { super(player); this.player = player; }
    @Override public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static class BreakSpeed extends PlayerEvent {
        private final Optional<BlockPos> pos;
        private float newSpeed;
        public BreakSpeed(Player player, float speed, BlockPos pos) { super(player); this.newSpeed = speed; this.pos = Optional.ofNullable(pos); }
        public Optional<BlockPos> getPosition() { return pos; }
        public float getNewSpeed() { return newSpeed; }
        public void setNewSpeed(float speed) { newSpeed = speed; }
    }
}
