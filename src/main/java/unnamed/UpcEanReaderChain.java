package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * <p>A reader that can read all available UPC/EAN formats.</p>
 *
 */
public final class UpcEanReaderChain extends l25 {

  /**
   * Shared zero-length array that only gives toArray its element type.
   */
  public static final x08[] EMPTY_READERS = new x08[0];

  public final x08[] readers;

  public UpcEanReaderChain(Map<od1,?> hints) {
    Collection<az> possibleFormats =
        hints == null ? null : (Collection<az>) hints.get(od1.POSSIBLE_FORMATS);
    Collection<x08> chosenReaders = new ArrayList<>();
    if (possibleFormats != null) {
      // When EAN_13 and UPC_A are both requested, only the EAN-13 reader is added. Its results are
      // turned back into UPC-A in b.
      if (possibleFormats.contains(az.EAN_13)) {
        chosenReaders.add(new cw1());
      } // UPC_A is covered by EAN_13
      else if (possibleFormats.contains(az.UPC_A)) {
        chosenReaders.add(new t08());
      }
      if (possibleFormats.contains(az.EAN_8)) {
        chosenReaders.add(new dw1());
      }
      if (possibleFormats.contains(az.UPC_E)) {
        chosenReaders.add(new y08());
      }
    }
    // Null hints, no listed formats, or no UPC/EAN formats all fall back to the three default
    // readers, so readers is never empty.
    if (chosenReaders.isEmpty()) {
      chosenReaders.add(new cw1());
      // UPC-A is covered by EAN-13
      chosenReaders.add(new dw1());
      chosenReaders.add(new y08());
    }
    readers = chosenReaders.toArray(EMPTY_READERS);
  }

  @Override
  public m56 b(int rowNumber, t20 row, Map<od1,?> hints)
      throws vu4 {
    // Compute this location once and reuse it on multiple implementations
    int[] startGuardPattern = x08.o(row);
    for (x08 reader : readers) {
      try {
        // A reader that throws yy5 is skipped, and the next one is tried. Any other exception
        // propagates.
        m56 result =
            reader.l(rowNumber, row, startGuardPattern, hints);
        // An EAN-13 result starting with "0" is reported as UPC-A without that "0",
        // unless UPC-A is left out of the requested formats.
        boolean ean13MayBeUPCA =
            result.b() == az.EAN_13 &&
                result.f().charAt(0) == '0';

        Collection<az> possibleFormats =
          hints == null ? null : (Collection<az>) hints.get(od1.POSSIBLE_FORMATS);
        // Null hints, or hints without a format list, allow UPC-A.
        boolean canReturnUPCA = possibleFormats == null || possibleFormats.contains(az.UPC_A);

        if (ean13MayBeUPCA && canReturnUPCA) {
          // Transfer the metadata across
          m56 resultUPCA = new m56(result.f().substring(1),
                                                result.c(),
                                                result.e(),
                                                az.UPC_A);
          resultUPCA.g(result.d());
          return resultUPCA;
        }
        return result;
      } catch (yy5 ignored) {
        // continue
      }
    }

    // Reached only after every reader has thrown yy5.
    throw vu4.a();
  }

  @Override
  public void reset() {
    for (x08 reader : readers) {
      reader.reset();
    }
  }
}
