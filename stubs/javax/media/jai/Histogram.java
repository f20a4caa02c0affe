package javax.media.jai;

/**
 * Stand-in for Histogram of Java Advanced Imaging (JAI), which no reachable registry serves: the
 * histogram that the "histogram" operation of JAI.create makes with JAI's defaults, 256 bins of
 * width 1 over [0, 256) per band, so that bin i has the low value i.
 */
public class Histogram {
    private final int[][] bins;

    Histogram(int[][] bins) {
        this.bins = bins;
    }

    /**
     * Per band, the low value of the first bin at which the running count of pixels reaches the
     * fraction p (0 &lt; p &lt; 1) of the band's total.
     */
    public double[] getPTileThreshold(double p) {
        if (p <= 0.0 || p >= 1.0) {
            throw new IllegalArgumentException("p must be between 0 and 1: " + p);
        }
        double[] thresholds = new double[bins.length];
        for (int band = 0; band < bins.length; band++) {
            long total = 0;
            for (int count : bins[band]) {
                total += count;
            }
            long running = bins[band][0];
            int bin = 0;
            while (running < p * total) {
                running += bins[band][++bin];
            }
            thresholds[band] = bin;
        }
        return thresholds;
    }
}
