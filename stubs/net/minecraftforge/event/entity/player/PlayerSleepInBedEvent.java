// Stand-in for Forge 47: a player tries to sleep; a problem set here keeps them awake.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
    private Player.BedSleepingProblem problem;
    public PlayerSleepInBedEvent(Player player) { super(player); }
    public Player.BedSleepingProblem getResultStatus() { return problem; }
    public void setResult(Player.BedSleepingProblem problem) { this.problem = problem; }
}
