package unnamed;

import java.util.List;

public class TrajectoryOptimizer
	extends BaseInterpolator
{

	/**
	 * Uses a default tolerance of 1e-3.
	 */
	public TrajectoryOptimizer(final int requiredPasses, final DerivativeFilter mode) {
		this(requiredPasses, 1e-3, mode);
	}

	public TrajectoryOptimizer(final int requiredPasses, final double tolerance,  final DerivativeFilter mode) {
		super(requiredPasses, tolerance);
		this.mode = mode;
	}

	public final DerivativeFilter mode;

	@Override
	public TimedRotation interpolate(final BaseInterpolator.Samples measurements) {
		final AbsoluteDate date = measurements.getDate();
		List<TimedRotation> perturbed = measurements.getSamples();

		// For example, 4 samples give maxRot = π/2 and rotLimitRate = -cos(π/8) ≈ -0.924; the
		// -0.9999 floor applies only for large sample counts.
		final double maxRot = 2 * Math.PI / perturbed.size();
		final double rotLimitRate = MathUtils2.max(-0.9999, -MathUtils2.cos(maxRot / 4));

		Vec3 rate;

		if (mode == DerivativeFilter.USE_R) {
			// the sample rates are not used, so estimate them from consecutive rotations
			TimedRotation lastPoint = null;

			Vec3 min = Vec3.ZERO;
			for (TimedRotation current : perturbed) {
				if (lastPoint != null) {
					min = min.add(AngularState.estimateRate(lastPoint.getRotation(), current.getRotation(), current.getDate().durationFrom(lastPoint.getDate())));
				}
				lastPoint = current;
			}

			// use the average estimated rate
			rate = new Vec3(1.0 / (perturbed.size() - 1), min);
		} else {
			Vec3 sum = Vec3.ZERO;
			for (TimedRotation current : perturbed) {
				sum = sum.add(current.getRotationRate());
			}

			// use the average sample rate
			rate = new Vec3(1.0 / perturbed.size(), sum);
		}

		// start with the identity rotation and the estimated rate
		TimedRotation transformState = new TimedRotation(
			date, Rotation.IDENTITY,
			rate, Vec3.ZERO
		);

		// Starts true so the first pass runs; inside the loop, true means a retry is needed. At
		// most n + 2 passes run.
		boolean done = true;
		for (int count = 0; done && count < perturbed.size() + 2; ++count) {
			final SampleInterpolator fitter = new SampleInterpolator();
			Rotation lastQ = Rotation.IDENTITY;
			double lastNorm = 1.0;
			done = false;

			// express each sample relative to the current reference
			for(TimedRotation state : perturbed) {
				final double dt = state.getDate().durationFrom(date);
				final AngularState transform = state.relativeTo(transformState.shiftedBy(dt));

				// keep the quaternion sign consistent with the previous sample
				lastNorm = MathUtils2.copySign(1.0, ArrayMath.linearCombination(transform.getRotation().getQ0(), lastQ.getQ0(), transform.getRotation().getQ1(), lastQ.getQ1(), transform.getRotation().getQ2(), lastQ.getQ2(), transform.getRotation().getQ3(), lastQ.getQ3()) * lastNorm);
				lastQ = transform.getRotation();

				// a rotation too close to 180 degrees requires another pass
				if (transform.getRotation().getQ0() * lastNorm < rotLimitRate) {
					done = true;
					break;
				}

				final double[][] diff = transform.toRodrigues(lastNorm);

				// The mode decides how many derivatives reach the fitter: rotation, rate and
				// acceleration, or only the first two, or rotation alone.
				switch (mode) {
					case USE_RRA:
						fitter.addSamplePoint(dt, diff[0], diff[1], diff[2]);
						break;
					case USE_RR:
						fitter.addSamplePoint(dt, diff[0], diff[1]);
						break;
					case USE_R:
						fitter.addSamplePoint(dt, new double[][] { diff[0] });
						break;
					default:
						throw new InterpolationException(null);
				}
			}

			// all samples were usable: build the interpolated state
			if (!done) {
				// Derivatives are evaluated at offset 0.0, which is the target date, up to order
				// 2.
				final AngularState end = AngularState.fromRodrigues(fitter.derivatives(0.0, 2));
				return new TimedRotation(transformState.getDate(), end.getRotation(), end.getRotationRate(), end.getRotationAcceleration()).combine(transformState);
			}

			// shift the reference by a fixed rotation and try again
			transformState = transformState.combine(new AngularState(new Rotation(Vec3.PLUS_I, maxRot, RotationConvention.VECTOR_OPERATOR), Vec3.ZERO, Vec3.ZERO));
		}

		// Reached only when every pass hit the rotation limit.
		throw new InterpolationException(null);
	}
}
