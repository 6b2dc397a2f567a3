/*
 * Models a one-way conversion between two compatible units as a single multiplication factor,
 * worked out once in the constructor. A table of predefined conversions is built when the class is
 * initialised.
 */
package unnamed;

// 단위 변환

public class UnitConversion {
    public final Unit fromUnit;
    public final Unit toUnit;
    public final double factor; // fromUnit.scale / toUnit.scale

    public UnitConversion(Unit from, Unit to) {
        fromUnit = from;
        toUnit   = to;
        // Compatibility is checked before factor is computed, so incompatible pairs are reported
        // through ErrorThrower using both unit names.
        if (!from.isCompatibleWith(to)) {
            ErrorThrower.throwError(ErrorCode.INCOMPATIBLE_UNITS, from.getName(), to.getName());
        }
        // For example, scales 1000 and 1 give a factor of 1000, so convert(2) returns 2000.
        factor = from.getScale() / to.getScale();
    }

    /**
     * The conversion is strictly proportional with no offset term, so 0 always maps to 0.
     */
    public double convert(double value) { return value * factor; }

    @Override public String toString() {
        return fromUnit.getName() + " → " + toUnit.getName();
    }

    // ── 사전 정의 변환 테이블 ────────────────────────────────────────────────
    public static final UnitConversion IDENTITY             = new UnitConversion(Unit.DIMENSIONLESS, Unit.DIMENSIONLESS);
    /**
     * The constants are built in declaration order during class initialisation. Any error the
     * constructor reports for one of these pairs therefore happens when UnitConversion is first
     * loaded.
     */
    public static final UnitConversion SECOND_TO_SECOND_SCALE = new UnitConversion(Unit.SECOND, Unit.DIMENSIONLESS);
    public static final UnitConversion AS_TO_SECONDS        = new UnitConversion(Unit.of("as"), Unit.ATTOSECOND);
    public static final UnitConversion MAS_TO_SECONDS       = new UnitConversion(Unit.of("mas"), Unit.ATTOSECOND);
    public static final UnitConversion MS_TO_SECONDS        = new UnitConversion(Unit.of("ms"), Unit.MILLISECOND);
    public static final UnitConversion NT_TO_SCALE          = new UnitConversion(Unit.of("nT"), Unit.NANOTESLA);
    public static final UnitConversion SECONDS_TO_MS        = new UnitConversion(Unit.SECONDS, Unit.MILLISECOND);
    public static final UnitConversion SECONDS_TO_SCALE     = new UnitConversion(Unit.SECONDS_SCALE, Unit.SCALE);
    public static final UnitConversion KM2_TO_M2            = new UnitConversion(Unit.of("km²"), Unit.of("m²"));
    public static final UnitConversion KM3_PER_S2_TO_M3_PER_S2 = new UnitConversion(Unit.of("km³/s²"), Unit.of("m³/s²"));
}
