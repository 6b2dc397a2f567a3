/*
 * Gives each solar system body an orientation model as a function of date. create picks a subclass
 * per body. Each subclass returns a fixed or time-dependent pair of angles from getCoordinates and
 * a rotation angle from getLongitude. Time arguments come from getDays and getCenturies, which
 * measure the date against the reference epoch and scale held by the shared TimeSystem. Constants
 * are in degrees and results pass through MathUtils2.toRadians. Earth and Fallback also override
 * getTopocentric.
 */
package unnamed;

/**
 * Orientation model of a solar system body, selected per body by {@link #create}.
 */
public abstract class PlanetPosition implements BodyOrientation {

    /**
     * Supplies the reference epoch and scale that getDays and getCenturies measure from, shared by
     * every calculation of one instance.
     */
    public final TimeSystem time;

    public PlanetPosition(TimeSystem time) {
        this.time = time;
    }

    /**
     * @param body the requested body; bodies without a model of their own get a fallback
     * @param time the time of the calculation
     * @return a new {@code PlanetPosition}
     */
    public static PlanetPosition create(SolarSystem.Body body, TimeSystem time) {
        // Each listed body returns from its own case, and any other enum value falls out of the
        // switch to Fallback. A null body throws NullPointerException when the switch reads it.
        switch (body) {
            case SUN:
                return new Sun(time);
            case MERCURY:
                return new Mercury(time);
            case VENUS:
                return new Venus(time);
            case EARTH:
                return new Earth(time);
            case MOON:
                return new Moon(time);
            case MARS:
                return new Mars(time);
            case JUPITER:
                return new Jupiter(time);
            case SATURN:
                return new Saturn(time);
            case URANUS:
                return new Uranus(time);
            case NEPTUNE:
                return new Neptune(time);
            case PLUTO:
                return new Pluto(time);
        }
        return new Fallback(time);
    }

    // days since the reference epoch
    public double getDays(AbsoluteDate date) {
        // The duration is divided by 86400, so it is taken in seconds: 43200 gives 0.5 days, and
        // dates before the epoch give negative values.
        return date.durationFrom(time.getReferenceEpoch(), time.getReferenceScale()) / 86400.0;
    }

    // centuries of 36525 days since the reference epoch
    public double getCenturies(AbsoluteDate date) {
        // 3.15576E9 equals 36525 × 86400, so this is getDays divided by 36525: 3652.5 days give
        // 0.1.
        return date.durationFrom(time.getReferenceEpoch(), time.getReferenceScale()) / 3.15576E9;
    }

    // CLASSES

    public static class Pluto extends PlanetPosition {

        /**
         * Fixed angles computed once per instance; getCoordinates returns this same object for
         * every date.
         */
        public final Vec3 position = new Vec3(
                MathUtils2.toRadians(132.993),
                MathUtils2.toRadians(-6.163)
        );

        public Pluto(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            return position;
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            // The angle is linear in days and not reduced to one turn. After 10 days it is 302.695
            // + 563.625225 = 866.320225 degrees before conversion.
            return MathUtils2.toRadians(302.695 + 56.3625225 * getDays(date));
        }
    }

    public static class Neptune extends PlanetPosition {

        public Neptune(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            // One periodic argument drives both angles: its sine shifts the first by up to 0.7
            // degrees and its cosine shifts the second by up to 0.51.
            final double dayC = getCenturies(date);
            final SinCos tmp1 = MathUtils2.sinCos(MathUtils2.toRadians(357.85 + 52.316 * dayC));
            return new Vec3(
                    MathUtils2.toRadians(299.36 + 0.7 * tmp1.sin()),
                    MathUtils2.toRadians(43.46 - 0.51 * tmp1.cos())
            );
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            final double dayC = getCenturies(date);
            final double tmp1 = MathUtils2.toRadians(357.85 + 52.316 * dayC);
            // The same argument is recomputed here, so getLongitude does not depend on
            // getCoordinates having been called first.
            return MathUtils2.toRadians(253.18 + 536.3128492 * getDays(date) - 0.48 * MathUtils2.sin(tmp1));
        }
    }

    public static class Uranus extends PlanetPosition {

        /**
         * Fixed angles built once and returned for every date.
         */
        public final Vec3 position = new Vec3(
                MathUtils2.toRadians(257.311),
                MathUtils2.toRadians(-15.175)
        );

        public Uranus(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            return position;
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            // The rate is subtracted, so the angle falls with time: at 1 day it is 203.81 −
            // 501.1600928 = −297.3500928 degrees.
            return MathUtils2.toRadians(203.81 - 501.1600928 * getDays(date));
        }
    }

    public static class Saturn extends PlanetPosition {

        public Saturn(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            // Both angles drift linearly with centuries and have no periodic terms. At one century
            // they are 40.553 and 83.533 degrees.
            final double dayC = getCenturies(date);
            return new Vec3(
                    MathUtils2.toRadians(40.589 - 0.036 * dayC),
                    MathUtils2.toRadians(83.537 - 0.004 * dayC)
            );
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            return MathUtils2.toRadians(38.9 + 810.7939024 * getDays(date));
        }
    }

    public static class Jupiter extends PlanetPosition {

        public Jupiter(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            // Five periodic arguments, each linear in centuries, are evaluated once with sinCos.
            // The first angle adds their sines to a linear drift, and the second adds their
            // cosines.
            final double dayC = getCenturies(date);
            final double tmp1 = MathUtils2.toRadians(99.360714 + 4850.4046 * dayC);
            final double tmp2 = MathUtils2.toRadians(175.895369 + 1191.9605 * dayC);
            final double tmp3 = MathUtils2.toRadians(300.323162 + 262.5475 * dayC);
            final double tmp4 = MathUtils2.toRadians(114.012305 + 6070.2476 * dayC);
            final double tmp5 = MathUtils2.toRadians(49.511251 + 64.3000 * dayC);
            final SinCos tmp1Trig = MathUtils2.sinCos(tmp1);
            final SinCos tmp2Trig = MathUtils2.sinCos(tmp2);
            final SinCos tmp3Trig = MathUtils2.sinCos(tmp3);
            final SinCos tmp4Trig = MathUtils2.sinCos(tmp4);
            final SinCos tmp5Trig = MathUtils2.sinCos(tmp5);
            return new Vec3(
                    MathUtils2.toRadians(268.056595 - 0.006499 * dayC + 0.000117 * tmp1Trig.sin() +
                                         0.000938 * tmp2Trig.sin() +
                                         0.001432 * tmp3Trig.sin() +
                                         0.000030 * tmp4Trig.sin() +
                                         0.002150 * tmp5Trig.sin()),
                    MathUtils2.toRadians(64.495303 + 0.002413 * dayC + 0.000050 * tmp1Trig.cos() +
                                         0.000404 * tmp2Trig.cos() +
                                         0.000617 * tmp3Trig.cos() -
                                         0.000013 * tmp4Trig.cos() +
                                         0.000926 * tmp5Trig.cos())
            );
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            // At 1 day this is 284.95 + 870.536 = 1155.486 degrees, not reduced to a single turn.
            return MathUtils2.toRadians(284.95 + 870.536 * getDays(date));
        }
    }

    public static class Mars extends PlanetPosition {

        public Mars(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            // Linear drift only, so at zero centuries the angles are the constant terms 317.68143
            // and 52.88650 degrees.
            final double dayC = getCenturies(date);
            return new Vec3(
                    MathUtils2.toRadians(317.68143 - 0.1061 * dayC),
                    MathUtils2.toRadians(52.88650 - 0.0609 * dayC)
            );
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            return MathUtils2.toRadians(176.630000 + 350.89198226 * getDays(date));
        }
    }

    public static class Moon extends PlanetPosition {

        public Moon(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            // Uses both time measures: the periodic arguments advance per day, while the two
            // linear drift terms use centuries.
            final double dayC = getCenturies(date);
            final double dayD = getDays(date);

            final double tmp1 = MathUtils2.toRadians(125.0450 - 0.0529921 * dayD);
            final double tmp2 = MathUtils2.toRadians(250.0890 - 0.1059842 * dayD);
            final double tmp3 = MathUtils2.toRadians(260.0080 + 13.0120009 * dayD);
            final double tmp4 = MathUtils2.toRadians(176.6250000 + 13.3407154 * dayD);
            final double tmp5 = MathUtils2.toRadians(311.5890 + 26.4057084 * dayD);
            final double tmp6 = MathUtils2.toRadians(134.9630 + 13.0649930 * dayD);
            final double tmp8 = MathUtils2.toRadians(15.1340 - 0.1589763 * dayD);
            final double tmp9 = MathUtils2.toRadians(25.0530 + 12.9590088 * dayD);

            // Sine and cosine are computed once per argument because both angle formulas reuse
            // them. tmp6 feeds only one cosine term and is evaluated directly.
            final SinCos tmp1Trig = MathUtils2.sinCos(tmp1);
            final SinCos tmp2Trig = MathUtils2.sinCos(tmp2);
            final SinCos tmp3Trig = MathUtils2.sinCos(tmp3);
            final SinCos tmp4Trig = MathUtils2.sinCos(tmp4);
            final SinCos tmp5Trig = MathUtils2.sinCos(tmp5);
            final SinCos tmp8Trig = MathUtils2.sinCos(tmp8);
            final SinCos tmp9Trig = MathUtils2.sinCos(tmp9);

            return new Vec3(
                    MathUtils2.toRadians(269.9949 + 0.0031 * dayC - 3.8787 * tmp1Trig.sin() - 0.1204 * tmp2Trig.sin() +
                                         0.0700 * tmp3Trig.sin() - 0.0172 * tmp4Trig.sin() +
                                         0.0072 * tmp5Trig.sin() -
                                         0.0052 * tmp8Trig.sin() +
                                         0.0043 * tmp9Trig.sin()),
                    MathUtils2.toRadians(66.5392 + 0.0130 * dayC + 1.5419 * tmp1Trig.cos() + 0.0239 * tmp2Trig.cos() -
                                         0.0278 * tmp3Trig.cos() +
                                         0.0068 * tmp4Trig.cos() -
                                         0.0029 * tmp5Trig.cos() +
                                         0.0009 * MathUtils2.cos(tmp6) +
                                         0.0008 * tmp8Trig.cos() -
                                         0.0009 * tmp9Trig.cos())
            );
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            // Recomputes its own arguments from days, a longer list than getCoordinates uses, so
            // the two methods stay independent of each other.
            final double dayD = getDays(date);

            final double tmp1 = MathUtils2.toRadians(125.0450 - 0.0529921 * dayD);
            final double tmp2 = MathUtils2.toRadians(250.0890 - 0.1059842 * dayD);
            final double tmp3 = MathUtils2.toRadians(260.0080 + 13.0120009 * dayD);
            final double tmp4 = MathUtils2.toRadians(176.6250000 + 13.3407154 * dayD);
            final double tmp5 = MathUtils2.toRadians(0.9856003 * dayD + 357.529);
            final double tmp6 = MathUtils2.toRadians(311.5890 + 26.4057084 * dayD);
            final double tmp7 = MathUtils2.toRadians(134.9630 + 13.0649930 * dayD);
            final double tmp8 = MathUtils2.toRadians(276.6170 + 0.3287146 * dayD);
            final double tmp9 = MathUtils2.toRadians(34.2260 + 1.7484877 * dayD);
            final double tmp10 = MathUtils2.toRadians(15.1340 - 0.1589763 * dayD);
            final double tmp11 = MathUtils2.toRadians(119.7430 + 0.0036096 * dayD);
            final double tmp12 = MathUtils2.toRadians(239.9610000 + 0.1643573 * dayD);
            final double tmp13 = MathUtils2.toRadians(25.0530 + 12.9590088 * dayD);


            // Base angle with a tiny quadratic term, 38.3213 + 13.17635815·d − 1.4e-12·d². At d =
            // 1 this is about 51.49765815 degrees before the periodic sum is added.
            final double dayE = 38.3213 + (13.17635815 - 1.4e-12 * dayD) * dayD;
            return MathUtils2.toRadians(dayE + 3.5610 * MathUtils2.sin(tmp1) + 0.1208 * MathUtils2.sin(tmp2) -
                                         0.0642 * MathUtils2.sin(tmp3) + 0.0158 * MathUtils2.sin(tmp4) +
                                         0.0252 * MathUtils2.sin(tmp5) - 0.0066 * MathUtils2.sin(tmp6) -
                                         0.0047 * MathUtils2.sin(tmp7) - 0.0046 * MathUtils2.sin(tmp8) +
                                         0.0028 * MathUtils2.sin(tmp9) + 0.0052 * MathUtils2.sin(tmp10) +
                                         0.0040 * MathUtils2.sin(tmp11) + 0.0019 * MathUtils2.sin(tmp12) -
                                         0.0044 * MathUtils2.sin(tmp13));
        }
    }

    public static class Earth extends PlanetPosition {

        public Earth(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            // At zero centuries the angles are 0 and 90 degrees, drifting by −0.641 and −0.557
            // degrees per century.
            final double dayC = getCenturies(date);
            return new Vec3(
                    MathUtils2.toRadians(0.000 - 0.641 * dayC),
                    MathUtils2.toRadians(90.000 - 0.557 * dayC)
            );
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            // After one day the angle is 190.147 + 360.9856235 = 551.1326235 degrees, which is one
            // turn plus 191.1326235.
            return MathUtils2.toRadians(190.147 + 360.9856235 * getDays(date));
        }

        @Override
        public Vec3 getTopocentric(AbsoluteDate date) {
            // The first angle is the first getCoordinates angle shifted by 90 degrees, and the
            // second is always 0. At zero centuries this gives 90 degrees and 0.
            final double dayC = getCenturies(date);
            return new Vec3(
                    MathUtils2.toRadians(dayC * -0.641 + 0.000 + 90.000),
                    0d
            );
        }
    }

    public static class Venus extends PlanetPosition {

        /**
         * Fixed angles built once and returned for every date.
         */
        public final Vec3 position = new Vec3(
                MathUtils2.toRadians(272.76),
                MathUtils2.toRadians(67.16)
        );

        public Venus(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            return position;
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            // Negative rate, so the angle falls by about 1.48 degrees per day from 160.20.
            return MathUtils2.toRadians(160.20 - 1.4813688 * getDays(date));
        }
    }

    public static class Mercury extends PlanetPosition {

        public Mercury(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            // Slow linear drift only: at one century the angles are 280.9769 and 61.4094 degrees.
            final double dayC = getCenturies(date);
            return new Vec3(
                    MathUtils2.toRadians(281.0097 - 0.0328 * dayC),
                    MathUtils2.toRadians(61.4143 - 0.0049 * dayC)
            );
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            final double dayD = getDays(date);
            // tmp1 stays in degrees because it is summed with the periodic corrections before the
            // single toRadians at the end. tmp2 to tmp6 are in radians since they feed sin, and
            // their rates are 1 to 5 times 4.092335.
            final double tmp1 = 6.1385025 * dayD + 329.5469;
            final double tmp2 = MathUtils2.toRadians(4.092335 * dayD + 174.791086);
            final double tmp3 = MathUtils2.toRadians(8.184670 * dayD + 349.582171);
            final double tmp4 = MathUtils2.toRadians(12.277005 * dayD + 164.373257);
            final double tmp5 = MathUtils2.toRadians(16.369340 * dayD + 339.164343);
            final double tmp6 = MathUtils2.toRadians(20.461675 * dayD + 153.955429);
            return MathUtils2.toRadians(tmp1 + 0.00993822 * MathUtils2.sin(tmp2) - 0.00104581 * MathUtils2.sin(tmp3) -
                                         0.00010280 * MathUtils2.sin(tmp4) - 0.00002364 * MathUtils2.sin(tmp5) -
                                         0.00000532 * MathUtils2.sin(tmp6));
        }
    }

    public static class Sun extends PlanetPosition {


        /**
         * Fixed angles shared by every date.
         */
        public final Vec3 position = new Vec3(
                MathUtils2.toRadians(286.13),
                MathUtils2.toRadians(63.87)
        );

        public Sun(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            return position;
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            // At 1 day this is 84.176 + 14.1844 = 98.3604 degrees.
            return MathUtils2.toRadians(84.176 + getDays(date) * 14.1844000);
        }
    }

    // FALLBACKS

    public static class Fallback extends PlanetPosition {

        public Fallback(TimeSystem time) {
            super(time);
        }

        @Override
        public Vec3 getCoordinates(AbsoluteDate date) {
            // Bodies without a model get fixed unit vectors and a zero angle, so results stay
            // defined but never change with the date.
            return Vec3.PLUS_K;
        }

        @Override
        public double getLongitude(AbsoluteDate date) {
            return 0;
        }

        @Override
        public Vec3 getTopocentric(AbsoluteDate date) {
            // Returns PLUS_I, unlike the PLUS_K from getCoordinates.
            return Vec3.PLUS_I;
        }
    }
}
