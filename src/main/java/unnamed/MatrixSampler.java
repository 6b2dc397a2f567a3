/*
 * Samples a BitGrid through a QuadTransform: the centre of each output cell is mapped into the
 * source matrix, and the source bit there decides whether the cell is marked. The quad overload
 * only builds the transform from the two sets of four corners and then delegates to sampleMatrix.
 */
package unnamed;

public final class MatrixSampler extends MatrixSamplerBase {
    @Override
    public BitGrid sampleMatrixBetweenQuads(BitGrid matrix, int dimensionX, int dimensionY, float toX1, float toY1,
            float toX2, float toY2, float toX3, float toY3, float toX4, float toY4, float fromX1, float fromY1,
            float fromX2, float fromY2, float fromX3, float fromY3, float fromX4, float fromY4)
            throws MatrixNotFoundException {
        return sampleMatrix(matrix, dimensionX, dimensionY, QuadTransform.fromQuads(toX1, toY1, toX2, toY2, toX3,
                toY3, toX4, toY4, fromX1, fromY1, fromX2, fromY2, fromX3, fromY3, fromX4, fromY4));
    }

    @Override
    public BitGrid sampleMatrix(BitGrid matrix, int dimensionX, int dimensionY, QuadTransform transform)
            throws MatrixNotFoundException {
        // Zero or negative dimensions throw MatrixNotFoundException instead of producing an empty
        // grid.
        if (dimensionX > 0 && dimensionY > 0) {
            BitGrid result = new BitGrid(dimensionX, dimensionY);
            // One row of points, x then y for each cell, is reused for every row. With dimensionX
            // 3, the row for y = 0 is (0.5,0.5), (1.5,0.5), (2.5,0.5) before it is transformed.
            int max = dimensionX * 2;
            float[] points = new float[max];
            for (int y = 0; y < dimensionY; y++) {
                float f = y + 0.5f;
                for (int x = 0; x < max; x += 2) {
                    points[x] = (x / 2) + 0.5f;
                    points[x + 1] = f;
                }
                transform.apply(points);
                MatrixSamplerBase.clampPoints(matrix, points);
                for (int x = 0; x < max; x += 2) {
                    try {
                        if (matrix.isSet((int) points[x], (int) points[x + 1])) {
                            result.mark(x / 2, y);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw MatrixNotFoundException.instance();
                    }
                }
            }
            return result;
        }
        throw MatrixNotFoundException.instance();
    }
}
