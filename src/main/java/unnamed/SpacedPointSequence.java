/*
 * Holds dates more than minDistance apart and turns them into a switching value for an event
 * detector. New dates go only before the first or after the last entry, taking the opposite flag
 * of that neighbour, so flags alternate along the list. u records the state's date, moves
 * selectedIndex with findNearestEntry and returns the V result in the order the flag picks.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Keeps a sequence of dates that lie at least a minimum duration apart.
 */
public class SpacedPointSequence
        extends AbstractDetector
        implements TimeStamped {

    public static class SpacedEntry
            implements TimeStamped {
        /**
         * Adjacent entries always hold opposite values, since entries are only added at the ends.
         */
        public final boolean flipped;

        @Override
        public AbsoluteDate m() {
            return this.point;
        }

        public boolean isFlipped() {
            return flipped;
        }

        public final AbsoluteDate point;

        public SpacedEntry(AbsoluteDate point, boolean flipped) {
            this.point = point;
            this.flipped = flipped;
        }
    }

    public final double minDistance;
    /**
     * Index of the entry used last; -1 means no entries, which addPoint, m and u test.
     */
    public int selectedIndex = -1;

    /**
     * Date from the last u call; read only when the first entry is added, null making it flipped.
     */
    public AbsoluteDate lastPoint = null;

    public final ArrayList<SpacedEntry> entries = new ArrayList<>();

    public SpacedPointSequence(DetectionSettings settings, EventHandler handler, double minDistance, TimeStamped... entries) {
        super(settings, handler);
        // Set before the loop because addPoint reads it; dates where an existing entry's
        // m().f0(date) holds are skipped, not reported.
        this.minDistance = minDistance;
        for (TimeStamped entry : entries) {
            AbsoluteDate date = entry.m();
            boolean noneMatch = this.entries.stream().noneMatch(e -> e.m().f0(date));
            if (noneMatch) {
                addPoint(date);
            }
        }
    }

    public void addPoint(AbsoluteDate point) {
        if (selectedIndex < 0) {
            boolean flipped = lastPoint == null || point.V(lastPoint) > 0;
            selectedIndex = 0;
            this.entries.add(new SpacedEntry(point, flipped));
            return;
        }

        final int arraySize = entries.size() - 1;
        final AbsoluteDate first = this.entries.get(0).m();
        final AbsoluteDate last = this.entries.get(arraySize).m();
        if (first.V(point) > minDistance) {
            final boolean flipped = !this.entries.get(0).isFlipped();
            this.entries.add(0, new SpacedEntry(point, flipped));
            // Inserting at 0 shifts every entry right, so selectedIndex 2 becomes 3 and still
            // names the same entry.
            ++selectedIndex;
        } else if (point.V(last) > minDistance) {
            final boolean flipped = !this.entries.get(arraySize).isFlipped();
            this.entries.add(new SpacedEntry(point, flipped));
        } else {
            // A date that passes neither end test is reported with both V values and not stored.
            ErrorReporter.report(ErrorCode.EVENT_DATE_TOO_CLOSE, new Object[]{point, first, last, minDistance,
                    first.V(point), point.V(last)});
        }
    }

    @Override
    public SpacedPointSequence y(DetectionSettings settings, EventHandler handler) {
        // The copy rebuilds through the constructor, so selectedIndex and lastPoint start fresh
        // and flags are recomputed with the first added entry flipped.
        return new SpacedPointSequence(settings, handler, minDistance, entries.toArray(new SpacedEntry[0]));
    }

    public final SpacedEntry findNearestEntry(AbsoluteDate t) {
        // Throws IndexOutOfBoundsException when selectedIndex is -1, so the list must be
        // non-empty, as u checks first.
        SpacedEntry current = this.entries.get(selectedIndex);
        final double dt = t.V(current.m());
        boolean decided = false;
        // Walks one step at a time from the cached index and stops at the first failing
        // comparison, so nearby dates cost few steps.
        if (dt < 0 && selectedIndex > 0) {
            while (selectedIndex > 0 && !decided) {
                if (t.V(this.entries.get(selectedIndex - 1).m()) < this.entries.get(selectedIndex).m().V(t)) {
                    selectedIndex--;
                } else {
                    decided = true;
                }
            }
        } else if (dt > 0 && selectedIndex < entries.size() - 1) {
            final int size = entries.size() - 1;
            while (selectedIndex < size && !decided) {
                if (t.V(this.entries.get(selectedIndex + 1).m()) > this.entries.get(selectedIndex).m().V(t)) {
                    ++selectedIndex;
                } else {
                    decided = true;
                }
            }
        }
        return this.entries.get(selectedIndex);
    }

    public SpacedPointSequence withMinDistance(double minDistance) {
        // Entries the new minimum rejects are reported by addPoint and left out of the copy.
        return new SpacedPointSequence(
                h(), getHandler(),
                minDistance,
                entries.toArray(new SpacedEntry[0]));
    }

    @Override
    public AbsoluteDate m() {
        return selectedIndex < 0 ? null : (this.entries.get(selectedIndex)).m();
    }

    @Override
    public double u(SpacecraftState s) {
        lastPoint = s.m();
        if (selectedIndex < 0) return -1;
        SpacedEntry point = findNearestEntry(lastPoint);
        return point.isFlipped()
                ? lastPoint.V(point.m())
                : point.m().V(lastPoint);
    }

    public SpacedPointSequence(TimeStamped... entries) {
        this(new DetectionSettings(DateIntervals.maxCheckFor(entries), 1e-10, 100),
                new DefaultEventHandler(),
                1.0,
                entries);
    }
}
