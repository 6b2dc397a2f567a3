/*
 * Decodes one barcode row by asking a list of format readers in turn and returning the first
 * success. The constructor picks the readers from the POSSIBLE_FORMATS hint. It falls back to
 * every supported format when that hint is absent or names none of them. reset is forwarded to
 * each chosen reader.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Reads one-dimensional barcodes by trying each configured format reader in turn.
 */
public final class MultiFormatBarcodeReader extends LinearBarcodeReader {

    /**
     * Typed empty array, so toArray yields a LinearBarcodeReader[].
     */
    public static final LinearBarcodeReader[] EMPTY = new LinearBarcodeReader[0];

    public final LinearBarcodeReader[] readers;

    public MultiFormatBarcodeReader(Map hints) {
        Collection possibleFormats =
          hints == null ? null : (Collection) hints.get(DecodeHint.POSSIBLE_FORMATS);
      // True when the hint key is present, whatever its non-null value.
      boolean useCode39CheckDigit =
          hints != null && hints.get(DecodeHint.ASSUME_CODE_39_CHECK_DIGIT) != null;

      Collection readers = new ArrayList<>();
      if (possibleFormats != null) {
        // Any of these four formats adds a single UpcEanReaderChain, which receives the full
        // hints.
        if (possibleFormats.contains(BarcodeType.EAN_13) ||
            possibleFormats.contains(BarcodeType.UPC_A) ||
            possibleFormats.contains(BarcodeType.EAN_8) ||
            possibleFormats.contains(BarcodeType.UPC_E)) {
          readers.add(new UpcEanReaderChain(hints));
        }
        if (possibleFormats.contains(BarcodeType.CODE_39)) {
          readers.add(new Code39RowReader(useCode39CheckDigit));
        }
        if (possibleFormats.contains(BarcodeType.CODE_93)) {
          readers.add(new Code93RowReader());
        }
        if (possibleFormats.contains(BarcodeType.CODE_128)) {
          readers.add(new Code128RowReader());
        }
        if (possibleFormats.contains(BarcodeType.ITF)) {
          readers.add(new ItfRowReader());
        }
        if (possibleFormats.contains(BarcodeType.CODABAR)) {
          readers.add(new CodabarRowReader());
        }
        if (possibleFormats.contains(BarcodeType.RSS_14)) {
          readers.add(new Rss14RowReader());
        }
        if (possibleFormats.contains(BarcodeType.RSS_EXPANDED)) {
          readers.add(new RssExpandedRowReader());
        }
      }
      // Also covers a hint that lists only unsupported formats. Here Code 39 uses its no-argument
      // constructor, so the check-digit hint is ignored.
      if (readers.isEmpty()) {
        readers.add(new UpcEanReaderChain(hints));
        readers.add(new Code39RowReader());
        readers.add(new CodabarRowReader());
        readers.add(new Code93RowReader());
        readers.add(new Code128RowReader());
        readers.add(new ItfRowReader());
        readers.add(new Rss14RowReader());
        readers.add(new RssExpandedRowReader());
      }
      this.readers = (LinearBarcodeReader[]) readers.toArray(EMPTY);
    }

    @Override
    public DecodeResult decodeRow(int rowNumber, RowBits row, Map hints) throws BarcodeNotFoundException {
        // Order matters: the first reader that decodes wins. Only BarcodeReadException is
        // swallowed; when every reader fails, the not-found exception from getInstance is thrown.
        for (LinearBarcodeReader reader : readers) {
          try {
            return reader.decodeRow(rowNumber, row, hints);
          } catch (BarcodeReadException re) {
            // continue
          }
        }
        throw BarcodeNotFoundException.getInstance();
    }

    @Override
    public void reset() {
        for (LinearBarcodeReader reader : readers) {
          reader.reset();
        }
    }

}
