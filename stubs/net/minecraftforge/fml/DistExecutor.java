// Stand-in for Forge 47: runs side-specific code; this host is client and server at once.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) { toRun.get().run(); }
}
