// Stand-in for Forge 47: base of every event, with cancel state and result.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) { canceled = cancel; }
}
