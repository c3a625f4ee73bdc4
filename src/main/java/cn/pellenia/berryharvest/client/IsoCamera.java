/*
 * Orthographic camera that maps world coordinates to screen offsets from a centre point, and maps
 * screen offsets back onto a horizontal plane. project rotates by yaw about the vertical axis and
 * then tilts by elevation; ground inverts that for a given height, and pan and zoom use ground so
 * the point under the cursor stays put. Each method reads the public x, y, z, scale, yaw and
 * elevation fields at call time.
 */
package cn.pellenia.berryharvest.client;

public final class IsoCamera {
    public double x;
    public double y;
    public double z;
    public double scale = 18.0;
    public double yaw = -45.0;
    public double elevation = 30.0;

    public record Point(double x, double y) {}

    public Point project(double wx, double wy, double wz) {
        double yawRadians = Math.toRadians(this.yaw);
        double elevationRadians = Math.toRadians(this.elevation);
        double dx = wx - this.x;
        double dz = wz - this.z;
        double horizontal = Math.cos(yawRadians) * dx + Math.sin(yawRadians) * dz;
        double collapsedDepth = -Math.sin(yawRadians) * dx + Math.cos(yawRadians) * dz;
        // Screen y adds depth scaled by sin(elevation) and subtracts height scaled by
        // cos(elevation); at yaw 0, elevation 30 and scale 18, a point one block ahead at camera
        // height gives y = 9.
        return new Point(horizontal * this.scale,
                (Math.sin(elevationRadians) * collapsedDepth
                        - Math.cos(elevationRadians) * (wy - this.y)) * this.scale);
    }

    public Point ground(double sx, double sy) {
        return ground(sx, sy, this.y);
    }

    public Point ground(double sx, double sy, double height) {
        double yawRadians = Math.toRadians(this.yaw);
        double elevationRadians = Math.toRadians(this.elevation);
        double horizontal = sx / this.scale;
        // This solves project's y formula for collapsedDepth at the given height; while rotate
        // keeps elevation within 15 to 80, the sine divisor stays between about 0.26 and 0.98.
        double collapsedDepth = (sy / this.scale + Math.cos(elevationRadians) * (height - this.y))
                / Math.sin(elevationRadians);
        return new Point(this.x + Math.cos(yawRadians) * horizontal - Math.sin(yawRadians) * collapsedDepth,
                this.z + Math.sin(yawRadians) * horizontal + Math.cos(yawRadians) * collapsedDepth);
    }

    public double depth(double wx, double wy, double wz) {
        double yawRadians = Math.toRadians(this.yaw);
        double elevationRadians = Math.toRadians(this.elevation);
        return Math.cos(elevationRadians)
                * (-Math.sin(yawRadians) * (wx - this.x) + Math.cos(yawRadians) * (wz - this.z))
                + Math.sin(elevationRadians) * (wy - this.y);
    }

    public void pan(double dx, double dy) {
        // Grounding the negated screen delta moves the centre by the world distance the drag
        // covered, so the ground follows the cursor.
        Point p = ground(-dx, -dy);
        this.x = p.x();
        this.z = p.y();
    }

    public void rotate(double dx, double dy) {
        // The % operator keeps yaw within (-360, 360) with the sign of the sum.
        this.yaw = (this.yaw + dx * 0.45) % 360.0;
        this.elevation = Math.max(15.0, Math.min(80.0, this.elevation + dy * 0.35));
    }

    public void zoom(double steps, double sx, double sy) {
        zoom(steps, sx, sy, y);
    }

    public void zoom(double steps, double sx, double sy, double height) {
        Point before = this.ground(sx, sy, height);
        // Each step multiplies scale by 1.15 within 1.5 to 48, so 18 after two steps becomes about
        // 23.8; the centre then shifts by the difference, which keeps the ground point under (sx,
        // sy) in place.
        this.scale = Math.max(1.5, Math.min(48.0, this.scale * Math.pow(1.15, steps)));
        Point after = this.ground(sx, sy, height);
        this.x += before.x() - after.x();
        this.z += before.y() - after.y();
    }
}
