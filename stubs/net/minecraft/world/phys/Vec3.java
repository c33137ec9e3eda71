// Stand-in for Minecraft 1.20.1: double 3D vector.
package net.minecraft.world.phys;

public class Vec3 {
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }
    public double m_82526_(Vec3 o) { return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_; }
    public Vec3 m_82541_() {
        double l = Math.sqrt(m_82526_(this));
        return l < 1.0E-4 ? new Vec3(0, 0, 0) : new Vec3(f_82479_ / l, f_82480_ / l, f_82481_ / l);
    }
    public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
