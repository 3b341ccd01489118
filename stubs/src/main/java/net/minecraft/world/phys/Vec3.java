// Stand-in for Minecraft's Vec3: not the real Vec3.
package net.minecraft.world.phys;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.util.Mth;

/** An immutable point or direction in the world. */
public class Vec3 {
    /** A JSON list of three numbers, [x, y, z]. */
    public static final Codec<Vec3> CODEC = new Codec<>() {
        // Reads only a JSON value, unlike Minecraft's codec, which works over any DynamicOps
        // format; in both, anything but a list of exactly three numbers is an error.
        public DataResult<Vec3> parse(JsonElement json) {
            if (json instanceof JsonArray array && array.size() == 3
                    && isNumber(array.get(0)) && isNumber(array.get(1)) && isNumber(array.get(2))) {
                return DataResult.success(new Vec3(array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble()));
            }
            return DataResult.error(() -> "Not a list of three numbers [x, y, z]: " + json);
        }

        public DataResult<JsonElement> encodeStart(Vec3 value) {
            JsonArray array = new JsonArray();
            array.add(value.x);
            array.add(value.y);
            array.add(value.z);
            return DataResult.success(array);
        }

        private boolean isNumber(JsonElement json) {
            return json instanceof JsonPrimitive p && p.isNumber();
        }
    };

    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    /** The point {@code delta} of the way from this to {@code to}. */
    public Vec3 lerp(Vec3 to, double delta) {
        return new Vec3(Mth.lerp(delta, x, to.x), Mth.lerp(delta, y, to.y), Mth.lerp(delta, z, to.z));
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double distanceToSqr(Vec3 other) {
        return subtract(other).lengthSqr();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
