/*
 * Decodes a barcode by trying a list of format readers in turn and returning the first result.
 * setHints builds that list from the hints, and decodeInternal walks it, optionally a second time
 * on the inverted image. decode rebuilds the list on every call, while decodeOrInit keeps an
 * existing list and builds the default one only when none exists. reset is passed on to each
 * configured reader.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Attempts to locate a barcode in a bitmap image by various formats.
 */
public final class CompositeBarcodeReader implements BarcodeReader {

  public static final BarcodeReader[] EMPTY_READERS = new BarcodeReader[0];

  public BarcodeReader[] readers;

  public Map hints;

  /**
   * Configures the readers from the given hints and decodes the image.
   */
  @Override
  public DecodeResult decode(BarcodeImage image, Map hints)
      throws BarcodeNotFoundException {
    setHints(hints);
    return decodeInternal(image);
  }

  public final DecodeResult decodeInternal(BarcodeImage image)
      throws BarcodeNotFoundException {
    // With no reader list yet, nothing is tried and the method throws not-found.
    if (readers != null) {
      for (BarcodeReader reader : readers) {
        // Interruption is checked before each reader, so an interrupted thread stops between
        // readers with not-found instead of trying the rest.
        if (Thread.currentThread().isInterrupted()) {
          throw BarcodeNotFoundException.getInstance();
        }
        try {
          return reader.decode(image, hints);
        } catch (BarcodeReadException e) {
          // continue
        }
      }

      // Only the presence of the ALSO_INVERTED key matters. The matrix is inverted in place and
      // stays inverted after this method returns or throws.
      if (hints != null && hints.containsKey(DecodeHint.ALSO_INVERTED)) {
        // Calling all readers again with inverted image
        image.getMatrix().invert();
        for (BarcodeReader reader : readers) {
          if (Thread.currentThread().isInterrupted()) {
            throw BarcodeNotFoundException.getInstance();
          }
          try {
            return reader.decode(image, hints);
          } catch (BarcodeReadException e) {
            // continue
          }
        }
      }
    }
    throw BarcodeNotFoundException.getInstance();
  }

  /**
   * Readers built by an earlier decode or setHints call are reused along with their stored hints.
   * setHints(null) runs only when no list exists yet.
   */
  public DecodeResult decodeOrInit(BarcodeImage image) throws BarcodeNotFoundException  {
    if (readers == null) {
      setHints(null);
    }
    return decodeInternal(image);
  }
  /**
   * Chooses the readers to try, and their order, from the given hints.
   */
  public void setHints(Map hints) {
    this.hints = hints;

    // TRY_HARDER counts by the presence of its key alone, and its value is never read here.
    boolean tryHarder = hints != null && hints.containsKey(DecodeHint.TRY_HARDER);
    @SuppressWarnings("unchecked")
    Collection formats =
        hints == null ? null : (Collection) hints.get(DecodeHint.POSSIBLE_FORMATS);
    Collection readers = new ArrayList<>();
    if (formats != null) {
      boolean addOneDReader =
          formats.contains(BarcodeType.UPC_A) ||
          formats.contains(BarcodeType.UPC_E) ||
          formats.contains(BarcodeType.EAN_13) ||
          formats.contains(BarcodeType.EAN_8) ||
          formats.contains(BarcodeType.CODABAR) ||
          formats.contains(BarcodeType.CODE_39) ||
          formats.contains(BarcodeType.CODE_93) ||
          formats.contains(BarcodeType.CODE_128) ||
          formats.contains(BarcodeType.ITF) ||
          formats.contains(BarcodeType.RSS_14) ||
          formats.contains(BarcodeType.RSS_EXPANDED);
      // Put 1D readers upfront in "normal" mode
      if (addOneDReader && !tryHarder) {
        readers.add(new MultiFormatBarcodeReader(hints));
      }
      if (formats.contains(BarcodeType.QR_CODE)) {
        readers.add(new QrCodeDecoder());
      }
      if (formats.contains(BarcodeType.DATA_MATRIX)) {
        readers.add(new DataMatrixDecoder());
      }
      if (formats.contains(BarcodeType.AZTEC)) {
        readers.add(new AztecDecoder());
      }
      if (formats.contains(BarcodeType.PDF_417)) {
        readers.add(new Pdf417Decoder());
      }
      if (formats.contains(BarcodeType.MAXICODE)) {
        readers.add(new MaxiCodeDecoder());
      }
      // At end in "try harder" mode
      if (addOneDReader && tryHarder) {
        readers.add(new MultiFormatBarcodeReader(hints));
      }
    }
    // Reached when there is no formats hint, or when the listed formats match none of the checks.
    // For example, formats {QR_CODE} alone never gets here and yields only QrCodeDecoder. No hints
    // at all yields MultiFormatBarcodeReader first, then QrCodeDecoder, DataMatrixDecoder,
    // AztecDecoder, Pdf417Decoder and MaxiCodeDecoder.
    if (readers.isEmpty()) {
      if (!tryHarder) {
        readers.add(new MultiFormatBarcodeReader(hints));
      }

      readers.add(new QrCodeDecoder());
      readers.add(new DataMatrixDecoder());
      readers.add(new AztecDecoder());
      readers.add(new Pdf417Decoder());
      readers.add(new MaxiCodeDecoder());

      if (tryHarder) {
        readers.add(new MultiFormatBarcodeReader(hints));
      }
    }
    this.readers = (BarcodeReader[]) readers.toArray(EMPTY_READERS);
  }

  @Override
  public void reset() {
    if (readers != null) {
      for (BarcodeReader reader : readers) {
        reader.reset();
      }
    }
  }

}
