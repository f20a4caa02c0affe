package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Locale;

/**
 * Stand-in for the JAI operation registry of Java Advanced Imaging, which no reachable registry
 * serves: the three operations that make a bilevel page ("bandCombine", "histogram",
 * "binarize"), computed at once with java.awt.image rasters.
 */
public final class JAI {
    private JAI() {
    }

    public static RenderedOp create(String name, PlanarImage src) {
        return create(name, new ParameterBlock().addSource(src.getAsBufferedImage()));
    }

    public static RenderedOp create(String name, PlanarImage src, Object param) {
        return create(name, new ParameterBlock().addSource(src.getAsBufferedImage()).add(param));
    }

    /**
     * bandCombine: parameter a one-row matrix with one column per source band plus a constant;
     * the single byte band of the result is the sum, rounded and clamped to 0..255.
     * histogram: the source, with the property "histogram" (256 bins of width 1 per band).
     * binarize: parameter a Double threshold; a 1-bit image, 1 (white) where band 0 &gt;= threshold.
     */
    public static RenderedOp create(String name, ParameterBlock pb) {
        Raster src = pb.getRenderedSource(0).getData();
        int w = src.getWidth();
        int h = src.getHeight();
        int bands = src.getNumBands();
        int x0 = src.getMinX();
        int y0 = src.getMinY();
        switch (name.toLowerCase(Locale.ROOT)) {
            case "bandcombine": {
                double[][] matrix = (double[][]) pb.getObjectParameter(0);
                // A matrix of more than one row throws here, unlike JAI, whose bandCombine makes
                // one band per row.
                if (matrix.length != 1) {
                    throw new IllegalArgumentException("bandCombine: only a one-row matrix is supported");
                }
                BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
                WritableRaster out = dst.getRaster();
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        double sum = matrix[0][bands];
                        for (int b = 0; b < bands; b++) {
                            sum += matrix[0][b] * src.getSampleDouble(x0 + x, y0 + y, b);
                        }
                        out.setSample(x, y, 0, (int) Math.max(0, Math.min(255, Math.round(sum))));
                    }
                }
                return new RenderedOp(dst, null, null);
            }
            case "histogram": {
                int[][] bins = new int[bands][256];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        for (int b = 0; b < bands; b++) {
                            double v = src.getSampleDouble(x0 + x, y0 + y, b);
                            if (v >= 0 && v < 256) {
                                bins[b][(int) v]++;
                            }
                        }
                    }
                }
                RenderedImage image = pb.getRenderedSource(0);
                return new RenderedOp(PlanarImage.wrapRenderedImage(image).getAsBufferedImage(), "histogram", new Histogram(bins));
            }
            case "binarize": {
                double threshold = ((Number) pb.getObjectParameter(0)).doubleValue();
                BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
                WritableRaster out = dst.getRaster();
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        out.setSample(x, y, 0, src.getSampleDouble(x0 + x, y0 + y, 0) >= threshold ? 1 : 0);
                    }
                }
                return new RenderedOp(dst, null, null);
            }
            default:
                throw new IllegalArgumentException("Unknown operation: " + name);
        }
    }
}
