package unnamed;

/**
 * A position and a velocity on top of a rotation and its rate.
 */
public interface Trajectory extends RotationProvider {

    /**
     * Get the velocity vector.
     * @return velocity vector
     */
    Vec3 getVelocity();

    /**
     * Get the position vector.
     * @return position vector
     */
    Vec3 getPosition();

    /**
     * Adds to the velocity of {@code traj} its rotation applied to the velocity of {@code offset}
     * plus the cross product of the position of {@code traj} and the rotation rate of {@code offset}.
     * @return combined velocity
     */
    static Vec3 combine(Trajectory traj, Trajectory offset) {
        final Vec3 velocity = traj.getVelocity();
        final SpatialRotation rotation = traj.getRotation();
        final Vec3 position = traj.getPosition();
        final Vec3 rate = offset.getRotationRate();
        return velocity.add(
                rotation.applyTo(
                        offset.getVelocity().add(
                                Vec3.crossProduct(position, rate))));
    }

    /**
     * Adds the position of {@code traj}, inversely rotated by the rotation of {@code frame},
     * to the position of {@code frame}.
     * @return resulting position
     */
    static Vec3 offsetFrom(Trajectory traj, Trajectory frame) {
        final Vec3 p = traj.getPosition();
        final SpatialRotation r = frame.getRotation();
        return frame.getPosition().add(r.applyInverseTo(p));
    }
}
