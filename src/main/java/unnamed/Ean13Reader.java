/*
 * Decodes the twelve explicit digits of an EAN-13 row and derives the leading digit from the
 * parity pattern of the first six. The left half is matched against L and G patterns, then the
 * middle guard is located, then the right half is matched against L patterns only. The decoded
 * characters are appended to the caller's StringBuilder.
 */
package unnamed;

/**
 * <p>
 * Implements decoding of the EAN-13 format.
 * </p>
 */
public final class Ean13Reader extends UpcEanReader {

  /**
   * Index d holds the six-bit parity pattern for leading digit d; bit 5 - i is set when the i-th
   * left digit matched a G pattern.
   */
  public static final int[] firstDigitTable = {
          0b00_00_00, 0b00_10_11, 0b00_11_01, 0b00_11_10,
          0b01_00_11, 0b01_10_01, 0b01_11_00, 0b01_01_01,
          0b01_01_10, 0b01_10_10
  };

  public final int[] counters = new int[4];

  /**
   * Linear search over the ten patterns; the matching index becomes the leading digit, inserted
   * before the digits already appended. An unmatched pattern throws NotFoundException.
   */
  public static void determineFirstDigit(StringBuilder resultString, int encoding) throws NotFoundException {
    for (int d = 0; d < 10; d++) {
      if (encoding == firstDigitTable[d]) {
        resultString.insert(0, (char) ('0' + d));
        return;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

    @Override
	public int decodeMiddle(BitRow row, int[] startRange, StringBuilder resultString) throws NotFoundException {

    // The counters array belongs to the instance and is reused and zeroed on every call.
    int[] counters = this.counters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;
    int width = row.getSize();

    int rowOffset = startRange[1];

    int firstDigitEncoding = 0;
    // The loop also stops once the offset reaches the row width, so fewer than six digits can be
    // appended.
    for (int i = 0; i < 6 && rowOffset < width; i++) {
      int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, L_AND_G_PATTERNS);
      // Indices 10 to 19 mean a G-pattern match, so modulo 10 recovers the digit while the raw
      // value still flags parity below.
      resultString.append((char) ('0' + bestMatch % 10));
      for (int counter : counters) {
        // Advances past the four bar and space widths just measured for this digit.
        rowOffset += counter;
      }
      if (bestMatch >= 10) {
        // Example: a G match at i = 0 sets bit 5 (value 32); a G match at i = 5 sets bit 0 (value
        // 1).
        firstDigitEncoding |= 1 << 5 - i;
      }
    }

    determineFirstDigit(resultString, firstDigitEncoding);

    int[] middleRange = UpcEanReader.findGuardPattern(row, rowOffset, true, MIDDLE_PATTERN);
    rowOffset = middleRange[1];

    for (int i = 0; i < 6 && rowOffset < width; i++) {
      int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, L_PATTERNS);
      resultString.append((char) ('0' + bestMatch));
      for (int counter : counters) {
        rowOffset += counter;
      }
    }

    // Offset just past the last right-hand digit.
    return rowOffset;
  }

  @Override
  public BarcodeFormat getBarcodeFormat() {
    return BarcodeFormat.EAN_13;
  }
}
