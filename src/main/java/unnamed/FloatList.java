/*
 * Growable float list that appends at size, enlarging its backing array first when it is full.
 */
package unnamed;

import java.util.Arrays;

public final class FloatList extends FloatListBase {
  public FloatList(int i) {
    super(i, null);
  }

  public final boolean add(float f) {
    ensureCapacity(size + 1);
    float[] fArr = content;
    int i = size;
    fArr[i] = f;
    size = i + 1;
    return true;
  }

  public final void ensureCapacity(int i) {
    float[] fArr = this.content;
    if (fArr.length < i) {
      // Grows to the larger of the request and 1.5 times the current length. From 4 slots, asking
      // for 5 gives 6; from 0 slots, asking for 1 gives exactly 1.
      this.content = Arrays.copyOf(fArr, Math.max(i, (fArr.length * 3) / 2));
    }
  }
}
