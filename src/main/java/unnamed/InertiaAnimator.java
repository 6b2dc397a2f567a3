/*
 * Builds a two-level chain of reference frames that follow a body. The body's motion comes from an
 * InertiaModel state and its orientation from an InertiaSpec. The inertial layer is built on the
 * supplied model: it moves with the body, using the body's velocity scaled by speedY, and is
 * turned so that the spec's primary and secondary axes line up with Z and X. The rotating layer is
 * built on the inertial layer and spins about Z by the spec's angle. getModel exposes the inertial
 * layer.
 */
package unnamed;

public class InertiaAnimator implements ModelSource {
    public final InertiaSpec spec;
    public final String label;
    public final GravityModel inertialLayer;
    public final GravityModel rotatingLayer;
    public final double speedX;
    public final double speedY;


    public final String id;

    public final InertiaModel.Config config;
    /**
     * Not serialized, being transient; both transform helpers read position and velocity from it
     * at each date.
     */
    public final transient InertiaModel.State state;

    public InertiaAnimator(String label, String id, InertiaModel.Config config,
            InertiaModel.State state, double speedX, double speedY, InertiaSpec spec,
            GravityModel model, String inertialLayerId, String rotatingLayerId) {
        this.label = label;
        this.speedX = speedX;
        this.speedY = speedY;
        this.id = id;
        this.config = config;
        this.state = state;
        this.spec = spec;
        // The inertial layer must be assigned before the rotating layer is built, because
        // RotatingLayer reads it through getInertialLayer as its base model; reversing these two
        // lines would hand it null.
        this.inertialLayer = new InertialLayer(model, inertialLayerId);
        this.rotatingLayer = new RotatingLayer(rotatingLayerId);
    }

    public static InertiaSpec getSpec(InertiaAnimator animator) {
        return animator.spec;
    }

    public static String getLabel(InertiaAnimator animator) {
        return animator.label;
    }

    public static GravityModel getInertialLayer(InertiaAnimator animator) {
        return animator.inertialLayer;
    }

    /**
     * Takes the body's position and velocity at date, wraps them with speedY, and re-expresses the
     * result from the inertial layer's parent into model.
     */
    public FrameTransform createFrameTransform(Epoch date, GravityModel model) {
        PosVel coordinates = state.getPosition(date);
        FrameTransform transform = new FrameTransform(date, speedY, coordinates);
        return getModel().getParent().transformTo(model, date).transformCoordinates(transform);
    }

    /**
     * Scales the velocity at date by speedY and maps it into model using only the static part of
     * the transform.
     */
    public Vec3 createInertialTransform(Epoch date, GravityModel model) {
        Vec3 velocity = state.getVelocity(date).scale(speedY);

        return getModel().getParent().staticTransformTo(model, date).transformVector(velocity);
    }

    @Override
    public GravityModel getModel() {
        return inertialLayer;
    }

    // Turns about the spin axis by the spec's angle; the rate is estimated over a 10 unit step.
    public class RotatingLayer extends GravityModel {
        /**
         * A null layerId names the layer with the label plus "/rotating".
         */
        public RotatingLayer(String layerId) {
            super(InertiaAnimator.getInertialLayer(InertiaAnimator.this), new TransformSource() {
                @Override
                public TransformSet getTransform(Epoch date) {
                    double angle = InertiaAnimator.getSpec(InertiaAnimator.this).getAngle(date);
                    double laterAngle = InertiaAnimator.getSpec(InertiaAnimator.this).getAngle(date.shiftedBy(10.0));
                    // Rate example: an angle of 0.5 at date and 0.7 ten units later gives (0.7 -
                    // 0.5) / 10 = 0.02 about Z.
                    return new TransformSet(date, new MotionVector(Vec3.UNIT_Z, angle, FrameType.FRAME_TRANSFORM), new Vec3((laterAngle - angle) / 10.0, Vec3.UNIT_Z));
                }
            }, layerId == null ? InertiaAnimator.getLabel(InertiaAnimator.this) + "/rotating" : layerId, false);
        }
    }

    public class InertialLayer extends GravityModel {
        /**
         * A null layerId names the layer with the label plus "/inertial".
         */
        public InertialLayer(GravityModel parentModel, String layerId) {
            super(parentModel, new TransformSource() {
                @Override
                public TransformSet getTransform(Epoch date) {
                    // Translating by the negated body position puts the body at the layer's
                    // origin. The rotation then aligns the spec's primary and secondary axes with
                    // Z and X, and the two are combined in that order.
                    PosVel position = InertiaAnimator.this.createFrameTransform(date, parentModel);
                    TransformSet translation = new TransformSet(date, position.negated());
                    Vec3 primary = InertiaAnimator.getSpec(InertiaAnimator.this).getPrimaryAxis(date);
                    Vec3 secondary = InertiaAnimator.getSpec(InertiaAnimator.this).getSecondaryAxis(date);
                    TransformSet rotation = new TransformSet(date, new MotionVector(primary, secondary, Vec3.UNIT_Z, Vec3.UNIT_X));
                    return new TransformSet(date, translation, rotation);
                }

                @Override
                public DerivativeSet getStaticTransform(Epoch date) {
                    // Static counterpart: uses the negated scaled velocity and the same axis
                    // alignment.
                    Vec3 velocity = InertiaAnimator.this.createInertialTransform(date, parentModel);
                    Vec3 primary = InertiaAnimator.getSpec(InertiaAnimator.this).getPrimaryAxis(date);
                    Vec3 secondary = InertiaAnimator.getSpec(InertiaAnimator.this).getSecondaryAxis(date);

                    final MotionVector rotation = new MotionVector(primary, secondary, Vec3.UNIT_Z, Vec3.UNIT_X);

                    DerivativeSet newDerivativeSet = DerivativeSet.of(date, velocity.negate(), rotation);
                    return newDerivativeSet;
                }
            }, layerId == null ? InertiaAnimator.getLabel(InertiaAnimator.this) + "/inertial" : layerId, true);
        }
    }
}
